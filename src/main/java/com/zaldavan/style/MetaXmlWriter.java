/*
 * Writes the document's built-in and custom properties as OpenDocument meta.xml through an
 * XmlWriter2 that the constructor creates for "/meta.xml". write emits the root and office:meta,
 * the built-in properties in a fixed order, then the user-defined properties, and finally ends the
 * document.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class MetaXmlWriter {
	private XmlWriter2 writer;
	private ExportContext document;

	MetaXmlWriter(ExportContext document) throws Exception {
		this.document = document;
		this.writer = this.document.createXmlWriter("/meta.xml");
	}

	void write() throws Exception {
		writer.writeMetaRoot(this.document);
		writer.startElement("office:meta");

		writeProperties();
		writeUserDefinedProperties();

		writer.endElement("office:meta");
		writer.writeEndDocument();
	}

	private void writeProperties() throws Exception {
		Builder props = this.document.getDocument().getBuiltInProperties();

		// The generator text depends on whether the font table reports a licence.
		writer.writeElement("meta:generator",
				(this.document.getFontTable().isLicensed() ? "Aspose.Words for Java 15.8.0.0" : "Aspose.Words"));
		writer.writeElement("dc:title", props.getTitle());

		// Description and subject are omitted when they have no text; title, initial creator and
		// creator are always written.
		if (Checks.hasText(props.getComments()))
			writer.writeElement("dc:description", props.getComments());

		if (Checks.hasText(props.getSubject()))
			writer.writeElement("dc:subject", props.getSubject());

		writeKeywords(props);
		writer.writeElement("meta:initial-creator", props.getAuthor());
		writeDocumentProperty("CreateTime", "meta:creation-date");
		writer.writeElement("dc:creator", props.getLastModifiedBy());
		writeDocumentProperty("LastSavedTime", "dc:date");
		writeDocumentProperty("LastPrinted", "meta:print-date");
		writeTemplate(props);
		writeEditingInfo(props);
		writeStatistics(props);
	}

	private void writeStatistics(Builder props) {
		writer.writeElement("meta:document-statistic", "meta:page-count", props.getPages(), "meta:paragraph-count",
				props.getParagraphs(), "meta:row-count", props.getRowCount(), "meta:word-count",
				props.getWords(), "meta:character-count", props.getCharactersWithSpaces(),
				"meta:non-whitespace-character-count", props.getCharacters());
	}

	private void writeKeywords(Builder docInfo) {
		if (!Checks.hasText(docInfo.getKeywords()))
			return;

		// Keywords are split on commas, one element each; for example "a,b" gives two meta:keyword
		// elements.
		String[] keywords = StringUtils2.splitOnChar(docInfo.getKeywords(), ',');
		for (int i = 0; i < keywords.length; ++i)
			writer.writeElement("meta:keyword", keywords[i]);
	}

	private void writeEditingInfo(Builder docInfo) {
		writer.writeElement("meta:editing-cycles", docInfo.getRevisionNumber());
		String duration = formatDuration(docInfo.getTotalEditingTime());
		if (Checks.hasText(duration))
			writer.writeElement("meta:editing-duration", duration);
	}

	private void writeTemplate(Builder docInfo) throws Exception {
		if (!Checks.hasText(docInfo.getTemplate()))
			return;

		// No template element is written when the template's base name equals "normal", ignoring
		// case.
		String template =StringDecoder.getBaseName(docInfo.getTemplate());
		if (template == null || "normal".equals(template.toLowerCase()))
			return;

		writer.writeElement("meta:template", "xlink:href", docInfo.getTemplate(), "xlink:type", "simple");
	}

	/**
	 * Converts minutes into an ISO 8601 duration and leaves out zero parts. For example, 135 gives
	 * "PT2H15M" and 60 gives "PT1H". Zero or negative input returns null, so writeEditingInfo
	 * writes no element.
	 */
	private static String formatDuration(int editingMinutes) {
		if (editingMinutes <= 0)
			return null;

        final String minutes = formatDurationPart(editingMinutes % 60, 'M');
        final String hours = formatDurationPart(editingMinutes / 60, 'H');

        return StringUtils2.format("PT{0}{1}", hours, minutes);
	}

	private static String formatDurationPart(long val, char indicator) {
		return (val == 0) ? "" : StringUtils2.format("{0}{1}", val, indicator);
	}

	/**
	 * Writes the element only when the raw value is a DateTimeValue that differs from MIN_VALUE;
	 * otherwise nothing is written.
	 */
	private void writeDocumentProperty(String name, String xmlName) {
		DocumentProperty property = this.document.getDocument().getBuiltInProperties().getProperty(name);

		if (!(property.getRawValue() instanceof DateTimeValue))
			return;

		DateTimeValue value = property.getRawDate();
		if (!DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE))
			writer.writeElement(xmlName, NumberFormat2.formatIsoLocal(value));
	}

	private void writeUserDefinedProperties() {
		// Value types 0–4 are converted to text, and any other type is skipped without writing an
		// element.
		for (DocumentProperty property : this.document.getDocument().getCustomProperties()) {
			Object propertyValue = property.getRawValue();
			String text;

			switch (property.getValueType()) {
			case 0: // boolean
				text = NumberFormat2.booleanToString(((Boolean) propertyValue).booleanValue());
				break;
			case 1: // date
				text = NumberFormat2.formatIsoLocal((DateTimeValue) propertyValue);
				break;
			case 2: // double
				text = NumberFormat2.formatDouble(((Double) propertyValue).doubleValue());
				break;
			case 3: // integer
				text = NumberFormat2.intToString(((Integer) propertyValue).intValue());
				break;
			case 4: // string
				text = (String) propertyValue;
				break;
			default:
				continue;
			}

			writer.startElement("meta:user-defined");
			writer.writeAttribute("meta:name", property.getName());
			// The value-type name is mapped from the same numeric type that chose the conversion
			// above.
			writer.writeAttribute("meta:value-type", FormatMappings.dataTypeName(property.getValueType()));
			writer.writeText(text);
			writer.endElement("meta:user-defined");
		}
	}
}
