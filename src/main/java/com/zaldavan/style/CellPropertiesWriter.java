/*
 * Writes one table cell's property set as a w:tcPr element through the context's XmlWriter.
 * writeCellProps returns at once for a null or empty set. When the set carries revision
 * properties, it first writes the body of a copy that clearAll3 has reduced. It then opens a
 * w:tcPrChange through writeRange and writes the full set inside it, wrapped in an inner w:tcPr
 * when context.isEmpty() is true. writeCellPropsBody collects values by key and emits the children
 * in a fixed order, so output order does not depend on input order.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class CellPropertiesWriter {
	static void writeCellProps(Settings diff, WriteContext context) throws Exception {
		if (diff == null) {
			return;
		}

		if (diff.size() == 0) {
			return;
		}

		ElementContainer properties = diff;
		XmlWriter writer = context.getBounds();
		writer.startElement("w:tcPr");
		if (properties.getRevisionProps() != null) {
			// The copy is changed by clearAll3, so the original set still holds everything that
			// goes into the change block below.
			ElementContainer previous = (ElementContainer) properties.copyAttributes();
			previous.clearAll3();
			writeCellPropsBody(previous, context);
			writer.writeRange(properties.getRevisionProps(), "w:tcPrChange", context.getPageCount());
			if (context.isEmpty()) {
				writer.startElement("w:tcPr");
			}

			writeCellPropsBody(properties, context);
			if (context.isEmpty()) {
				writer.endElement();
			}

			writer.writeBody();
		} else {
			writeCellPropsBody(properties, context);
		}

		writer.endElement();
	}

	private static void writeCellPropsBody(PropertyCollection properties, WriteContext context) throws Exception {
		// Read once; it picks between element name variants (w:hMerge/w:hmerge, w:vMerge/w:vmerge,
		// w:textDirection/w:textFlow) and is passed to the text direction mapping.
		boolean specDirective = context.isEmpty();
		XmlWriter writer = context.getBounds();
		PreferredWidth width = null;
		String hMerge = null;
		String vMerge = null;
		LineFormat2 top = null;
		LineFormat2 left = null;
		LineFormat2 bottom = null;
		LineFormat2 right = null;
		LineFormat2 diagDown = null;
		LineFormat2 diagUp = null;
		LineFormat2 horizontal = null;
		LineFormat2 vertical = null;
		BackgroundInfo fill = null;
		Boolean autoFit = null;
		String spaceTop = null;
		String spaceLeft = null;
		String spaceBottom = null;
		String spaceRight = null;
		String textDirection = null;
		Boolean fitText = null;
		String verticalAlign = null;
		Boolean hideMark = null;
		Integer gridSpan = null;

		// Each case overwrites its variable, so when a key occurs twice the later value wins;
		// unknown keys are ignored.
		for (int i = 0; i < properties.size(); ++i) {
			int id = properties.keyAt(i);
			Object value = properties.valueAt(i);
			switch (id) {
			case 3020:
				width = (PreferredWidth) value;
				break;
			case 3030:
				vMerge = ValueConverter.restartModeToString(((Integer) value).intValue());
				break;
			case 3040:
				hMerge = ValueConverter.restartModeToString(((Integer) value).intValue());
				break;
			case 3050:
				textDirection = MathJcMapper.textDirectionName(((Integer) value).intValue(), specDirective);
				break;
			case 3060:
				verticalAlign = ValueConverter.verticalAlignToString(((Integer) value).intValue());
				break;
			case 3070:
				spaceTop = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 3080:
				spaceBottom = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 3090:
				spaceLeft = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 3100:
				spaceRight = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 3110:
				top = (LineFormat2) value;
				break;
			case 3120:
				left = (LineFormat2) value;
				break;
			case 3130:
				bottom = (LineFormat2) value;
				break;
			case 3140:
				right = (LineFormat2) value;
				break;
			case 3150:
				diagDown = (LineFormat2) value;
				break;
			case 3160:
				diagUp = (LineFormat2) value;
				break;
			case 3170:
				fill = (BackgroundInfo) value;
				break;
			case 3180:
				// Stored inverted because it is written as w:noWrap: a stored true becomes noWrap
				// false.
				autoFit = !(Boolean) value;
				break;
			case 3190:
				fitText = (Boolean) value;
				break;
			case 3200:
				horizontal = (LineFormat2) value;
				break;
			case 3210:
				vertical = (LineFormat2) value;
				break;
			case 3220:
				// Only a true value is kept, so a false flag leaves hideMark null, as if the key
				// were absent.
				if ((Boolean) value) {
					hideMark = true;
				}
				break;
			case 3900:
				gridSpan = (Integer) value;
			}
		}

		// Emission order below is fixed and independent of the order the keys were found in.
		writer.writeMeasure("w:tcW", width);
		// gridSpan is emitted only above 1 and only when the horizontal merge mode is not
		// "restart": a span of 3 with no merge is written, a span of 1 is not.
		if (!"restart".equals(hMerge) && gridSpan != null && gridSpan.intValue() > 1) {
			writer.writeValue("w:gridSpan", gridSpan);
		}

		String name = specDirective ? "w:hMerge" : "w:hmerge";
		// "continue" becomes an empty element; any other mode, including none, goes through
		// writeString.
		if ("continue".equals(hMerge)) {
			writer.writeEmptyElement(name);
		} else {
			writer.writeString(name, hMerge);
		}

		name = specDirective ? "w:vMerge" : "w:vmerge";
		if ("continue".equals(vMerge)) {
			writer.writeEmptyElement(name);
		} else {
			writer.writeString(name, vMerge);
		}

		// Arguments are paired as element name then border, so the diagonal keys 3150 and 3160
		// land in w:tl2br and w:tr2bl.
		writer.writeElementGroup("w:tcBorders", "w:top", top, "w:left", left, "w:bottom", bottom, "w:right", right, "w:insideH", horizontal, "w:insideV", vertical, "w:tl2br", diagDown, "w:tr2bl", diagUp);
		writer.writeShadingProps(fill);
		writer.writeValue("w:noWrap", autoFit);
		writer.writeBorderSides("w:tcMar", spaceTop, spaceLeft, spaceBottom, spaceRight);
		writer.writeString(specDirective ? "w:textDirection" : "w:textFlow", textDirection);
		writer.writeValue("w:tcFitText", fitText);
		writer.writeString("w:vAlign", verticalAlign);
		writer.writeValue("w:hideMark", hideMark);
	}
}
