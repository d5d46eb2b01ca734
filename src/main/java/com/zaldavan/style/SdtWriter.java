/*
 * Writes a structured document tag as WordprocessingML. openSdt starts w:sdt, writes the w:sdtPr
 * property block and an optional w:sdtEndPr, then opens w:sdtContent and leaves both elements open
 * for the caller's content. closeSdt must follow to close them. Inside the property block, the
 * OOXML compliance level decides whether w15 elements such as repeating sections and w15 data
 * bindings are emitted. The control-type switch then hands each type to a helper that writes its
 * own element.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class SdtWriter {
	/**
	 * Leaves two elements open, w:sdt and w:sdtContent, so the caller writes the tag's content
	 * next and then calls closeSdt on the same writer. Both property blocks are written before
	 * w:sdtContent starts.
	 */
	static void openSdt(Frame sdt, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("w:sdt");
		writeSdtProperties(sdt, context);
		writeSdtEndProperties(sdt, context);
		writer.writeStartElement("w:sdtContent");
	}

	/**
	 * The two exits pair with the two start elements left open by openSdt: w:sdtContent first,
	 * then w:sdt. Calling this without a matching openSdt closes whatever elements enclose the
	 * current position.
	 */
	static void closeSdt(DmlWriter writer) {
		writer.exitElement();
		writer.exitElement();
	}

	private static void writeSdtProperties(Frame sdt, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();
		// True for every compliance value other than ECMA_376_2006. It gates the w15
		// repeating-section elements and the w15 data binding further down.
		boolean extended = context.getCompliance() != OoxmlCompliance.ECMA_376_2006;
		writer.writeStartElement("w:sdtPr");
		// Run properties go first inside w:sdtPr, and only when the collection is non-empty.
		if (sdt.getRunProperties().size() != 0) {
			MathRunWriter.writeRunProperties(sdt.getRunProperties(), null, false, context);
		}

		writer.writeString("w:alias", sdt.getAlias());
		writer.writeString("w:tag", sdt.getTag());
		writer.writeValue("w:id", sdt.getId());
		// Zero means neither lock flag is set, so no w:lock element is written.
		int lock = lockMode(sdt.isContentLocked(), sdt.isSdtLocked());
		if (lock != 0) {
			writer.writeString("w:lock", NumberingValues.lockName(lock));
		}

		writePlaceholder(writer, sdt);
		if (sdt.isTemporary()) {
			writer.writeEmptyElement("w:temporary");
		}

		if (sdt.isShowingPlaceholder()) {
			writer.writeEmptyElement("w:showingPlcHdr");
		}

		writeDataBinding(writer, sdt, extended);
		if (sdt.hasLabel()) {
			writer.writeValue("w:label", sdt.getLabel());
		}

		// A tab index of zero counts as unset and is omitted.
		if (sdt.getTabIndex() != 0) {
			writer.writeValue("w:tabIndex", sdt.getTabIndex());
		}

		writeControlType(sdt.getSdtProperties(), writer);
		if (sdt.getRepeatingSection() != null && extended) {
			writeRepeatingSection(sdt.getRepeatingSection(), writer);
		}

		if (sdt.isRepeatingSectionItem() && extended) {
			writer.writeEmptyElement("w15:repeatingSectionItem");
		}

		writer.exitElement();
	}

	private static void writePlaceholder(DmlWriter writer, Frame sdt) {
		// Needs both a non-null placeholder object and a name that Checks.hasText accepts;
		// otherwise no w:placeholder is written.
		if (sdt.getPlaceholder() != null && Checks.hasText(sdt.getPlaceholderName())) {
			writer.writeStartElement("w:placeholder");
			writer.writeString("w:docPart", sdt.getPlaceholderName());
			writer.exitElement();
		}

	}

	private static void writeDataBinding(DmlWriter writer, Frame sdt, boolean extended) {
		if (sdt.getDataBinding() != null) {
			// Bindings in this namespace are written only for extended output
			if (StringUtils2.equals(sdt.getDataBinding().getNamespace(), XmlNamespaces.lookupUri(21, false))) {
				// In non-extended output a binding in this namespace is dropped entirely, not
				// written as w:dataBinding. Bindings in any other namespace always use
				// w:dataBinding with the same three attributes.
				if (!extended) {
					return;
				}

				writer.writeStartElement("w15:dataBinding");
			} else {
				writer.writeStartElement("w:dataBinding");
			}

			writer.writeAttributeString("w:prefixMappings", sdt.getDataBinding().getPrefixMappings());
			writer.writeAttributeString("w:xpath", sdt.getDataBinding().getXpath());
			writer.writeAttributeString("w:storeItemID", sdt.getDataBinding().getStoreItemId());
			writer.exitElement();
		}

	}

	private static void writeRepeatingSection(NamedFlags section, DmlWriter writer) {
		writer.writeStartElement("w15:repeatingSection");
		// The section title is always written. w15:doNotAllowInsertDeleteSection appears, with
		// value 1, only when isEnabled is true.
		writer.writeGroup("w15:sectionTitle", new Object[] { "w:val", section.getText() });
		if (section.isEnabled()) {
			writer.writeGroup("w15:doNotAllowInsertDeleteSection", new Object[] { "w:val", Integer.valueOf(1) });
		}

		writer.exitElement();
	}

	private static void writeControlType(SdtProperties control, DmlWriter writer) {
		// Each case casts the control to the subtype its type number expects, so a type that does
		// not match the runtime class raises ClassCastException. Type 0 writes nothing, and any
		// type outside 0 to 13 throws IllegalStateException.
		switch (control.getType()) {
		case 0:
			break;
		case 1:
			writer.writeEmptyElement("w:bibliography");
			break;
		case 2:
			writer.writeEmptyElement("w:citation");
			break;
		case 3:
			writer.writeEmptyElement("w:equation");
			break;
		case 4:
		case 5:
			// Types 4 and 5 share one list writer: 4 produces w:dropDownList and 5 produces
			// w:comboBox.
			writeDropDownList(control.getType() == 4 ? "w:dropDownList" : "w:comboBox", ((CloneableBorderNode) control).getBorders(), writer);
			break;
		case 6:
			writeDate((ListNode3) control, writer);
			break;
		case 7:
			writeDocPartControl("w:docPartList", (CloneableStringNode) control, writer);
			break;
		case 8:
			writeDocPartControl("w:docPartObj", (CloneableStringNode) control, writer);
			break;
		case 9:
			writer.writeEmptyElement("w:group");
			break;
		case 10:
			writer.writeEmptyElement("w:picture");
			break;
		case 11:
		case 12:
			BoolTypedNode textControl = (BoolTypedNode) control;
			// Type 11 writes w:richText and type 12 writes w:text. Both carry the multiLine flag
			// taken from isFlag.
			writeTextControl(writer, textControl.getType() == 11, textControl.isFlag());
			break;
		case 13:
			writeCheckbox((CheckBoxProperties) control, writer);
			break;
		default:
			throw new IllegalStateException("Please report exception.");
		}

	}

	private static void writeCheckbox(CheckBoxProperties checkbox, DmlWriter writer) {
		writer.writeStartElement("w14:checkbox");
		// The checked state is written as 1 or 0. Each symbol code is formatted with the "{0:x4}"
		// pattern and paired with its font in the same element.
		writer.writeGroup("w14:checked", new Object[] { "w14:val", Integer.valueOf(checkbox.isChecked() ? 1 : 0) });
		writer.writeGroup("w14:checkedState", new Object[] { "w14:val", StringUtils2.format("{0:x4}", new Object[] { Integer.valueOf(checkbox.getCheckedSymbol().getCode()) }), "w14:font", checkbox.getCheckedSymbol().getFont() });
		writer.writeGroup("w14:uncheckedState", new Object[] { "w14:val", StringUtils2.format("{0:x4}", new Object[] { Integer.valueOf(checkbox.getUncheckedSymbol().getCode()) }), "w14:font", checkbox.getUncheckedSymbol().getFont() });
		writer.exitElement();
	}

	private static void writeTextControl(DmlWriter writer, boolean richText, boolean multiLine) {
		writer.writeStartElement(richText ? "w:richText" : "w:text");
		writer.writeTrueOnly("w:multiLine", multiLine);
		writer.exitElement();
	}

	private static void writeDropDownList(String elementName, ItemCollection items, DmlWriter writer) {
		writer.writeStartElement(elementName);
		// The lastValue attribute is written right after the start element and before any
		// w:listItem child, so it lands on the list element itself. It is written only when a
		// selected item exists.
		if (items.getSelectedItem() != null) {
			writer.writeAttributeString("w:lastValue", items.getSelectedItem().getValue());
		}

		// Writes one w:listItem per item, in index order. An empty collection yields an empty list
		// element.
		for (int i = 0; i < items.getCount(); ++i) {
			writer.writeStartElement("w:listItem");
			DataBinding2 item = items.get(i);
			writer.writeAttributeString("w:value", item.getValue());
			writer.writeAttributeString("w:displayText", item.getDisplayText());
			writer.exitElement();
		}

		writer.exitElement();
	}

	private static void writeDate(ListNode3 date, DmlWriter writer) {
		writer.writeStartElement("w:date");
		// The full date is omitted when it matches DateTimeValue.MIN_VALUE, and the language is
		// omitted when the id is -1.
		if (!DateTimeValue.areEqual(date.getNumberFormat(), DateTimeValue.MIN_VALUE)) {
			writer.writeAttributeString("w:fullDate", NumberFormat2.formatIsoZoned(date.getNumberFormat()));
		}

		// dateFormat comes from getListName, storeMappedDataAs from getStartValue and calendar
		// from getLevel.
		writer.writeString("w:dateFormat", date.getListName());
		if (date.getListId() != -1) {
			writer.writeString("w:lid", LanguageCodes.getName(date.getListId(), true));
		}

		writer.writeString("w:storeMappedDataAs", NumberingValues.storeMappedAsName(date.getStartValue()));
		writer.writeString("w:calendar", NumberingValues.calendarName(date.getLevel()));
		writer.exitElement();
	}

	private static void writeDocPartControl(String elementName, CloneableStringNode docPart, DmlWriter writer) {
		writer.writeStartElement(elementName);
		writer.writeString("w:docPartGallery", docPart.getLabel());
		writer.writeString("w:docPartCategory", docPart.getTextValue());
		// w:docPartUnique is written only when isAuto is true.
		if (docPart.isAuto()) {
			writer.writeEmptyElement("w:docPartUnique");
		}

		writer.exitElement();
	}

	private static void writeSdtEndProperties(Frame sdt, DmlContext context) throws Exception {
		// When there are no end run properties, the whole w:sdtEndPr element is omitted.
		if (sdt.getEndRunProperties().size() != 0) {
			DmlWriter writer = context.getWriter();
			writer.writeStartElement("w:sdtEndPr");
			MathRunWriter.writeRunProperties(sdt.getEndRunProperties(), null, false, context);
			writer.exitElement();
		}

	}

	// Maps the two lock flags to the lock value passed to NumberingValues.lockName
	private static int lockMode(boolean contentLocked, boolean sdtLocked) {
		int mode;
		// For example, contentLocked true with sdtLocked false gives 3, both flags true give 2,
		// only sdtLocked gives 1, and neither gives 0.
		if (contentLocked && sdtLocked) {
			mode = 2;
		} else if (contentLocked) {
			mode = 3;
		} else if (sdtLocked) {
			mode = 1;
		} else {
			mode = 0;
		}

		return mode;
	}
}
