/*
 * Records shape-lock flags from numeric codes and writes them as one o:lock element with
 * v:ext="edit". Whether the element appears depends on a counter that only some codes raise. write
 * emits the aspect-ratio, vertex, text and shape-type values.
 */
package com.zaldavan.style;

class ShapeLockWriter {

	private XmlWriter markup;

	// Internal state
	private int count = 0;

	// Attribute values
	private String prop119 = null;
	private String aspectRatio = null;
	private String prop121 = null;
	private String prop122 = null;
	private String prop123 = null;
	private String vertices = null;
	private String text = null;
	private String prop126 = null;
	private String prop127 = null;
	private String shapeType = null;

	ShapeLockWriter(XmlWriter markup) {
		this.markup = markup;
	}

	void apply(int code, Object value) {
		switch (code) {
		default:
			// Ignore unrecognized values.
			break;
		case 119:
			prop119 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 120:
			// Code 120 counts even when false, so an explicit false aspect ratio still produces
			// the element.
			aspectRatio = OfficeValueFormat.formatBooleanObject(value);
			count++;
			break;
		case 121:
			prop121 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 122:
			prop122 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 123:
			prop123 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 124:
			// A false value leaves the field untouched and is not counted, so false alone adds no
			// element; codes 125 and 828 work the same way.
			if ((Boolean) value) {
				vertices = OfficeValueFormat.formatBooleanIfChanged(value, false);
				count++;
			}
			break;
		case 125:
			if ((Boolean) value) {
				this.text = OfficeValueFormat.formatBooleanIfChanged(value, false);
				count++;
			}
			break;
		case 126:
			prop126 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 127:
			prop127 = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 828:
			if ((Boolean) value) {
				shapeType = OfficeValueFormat.formatBooleanIfChanged(value, false);
				count++;
			}
			break;
		}
	}

	void write() {
		// Nothing is written unless code 120 was applied or code 124, 125 or 828 was applied as
		// true.
		if (count <= 0)
			return;
		markup.startElement("o:lock");
		markup.writeAttribute("v:ext", "edit");
		markup.writeAttribute("aspectratio", aspectRatio);
		markup.writeAttribute("verticies", vertices);
		markup.writeAttribute("text", text);
		markup.writeAttribute("shapetype", shapeType);
		markup.endElement();
	}

}
