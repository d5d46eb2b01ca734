/*
 * Collects image settings passed in as numeric codes and formats most of them into attribute
 * strings. write then turns them into one v:imagedata element. Callers apply every property and
 * set the id and title before calling write. The fields carry state between those calls.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.StringUtils2;

class ImageDataWriter {

	private XmlWriter markup;
	private Container shape;
	private ImageSource imageSource;

	// Attribute values
	private byte[] imageData;
	/**
	 * Starts null and is never changed by apply; only setImageId fills it, and write uses it as
	 * the value of the source attribute.
	 */
	private String imageId = null;
	private String title = null;
	private String imageTitle = null;
	private String cropTop = null;
	private String cropBottom = null;
	private String cropLeft = null;
	private String cropRight = null;
	private String chromaKey = null;
	private String gain = null;
	private String blackLevel = null;
	private String gamma = null;
	private String embossColor = null;
	private String grayscale = null;
	private String bilevel = null;
	private String recolorTarget = null;

	ImageDataWriter(Container shape, XmlWriter markup, ImageSource imageSource) {
		this.markup = markup;
		this.shape = shape;
		this.imageSource = imageSource;
	}

	/**
	 * Casts value to the type each code expects, so a mismatched value throws ClassCastException.
	 * Codes 269, 270, 283, 285, 313, 316 and 319 are accepted but discarded, the same as unknown
	 * codes.
	 */
	void apply(int code, Object value) {
		switch (code) {
		default:
			// Ignore unrecognized values.
			break;
		case 256:
			cropTop = OfficeValueFormat.formatIntObject(value);
			break;
		case 257:
			cropBottom = OfficeValueFormat.formatIntObject(value);
			break;
		case 258:
			cropLeft = OfficeValueFormat.formatIntObject(value);
			break;
		case 259:
			cropRight = OfficeValueFormat.formatIntObject(value);
			break;
		case 263:
			chromaKey = PathFormat.formatColor((ArgbColor) value);
			break;
		case 264:
			gain = OfficeValueFormat.formatIntObject(value);
			break;
		case 265:
			blackLevel = OfficeValueFormat.formatIntObject(value);
			break;
		case 266:
			gamma = OfficeValueFormat.formatIntObject(value);
			break;
		case 268:
			// The Integer is decoded and its blue, green and red channels are passed back in that
			// order, the reverse of how they are read, with 239 as an extra leading argument.
			ArgbColor color = new ArgbColor((int) (Integer) value);
			embossColor = PathFormat.formatColor(new ArgbColor(239, color.blue(), color.green(), color.red()));
			break;
		case 269:
		case 270:
			break;
		case 282:
			// Reuses the color variable declared under case 268, since all cases share one switch
			// scope; the channels are reordered the same way but without the 239 argument.
			color = new ArgbColor((int) (Integer) value);
			recolorTarget = PathFormat.formatColor(new ArgbColor(color.blue(), color.green(), color.red()));
			break;
		case 283:
		case 285:
			break;
		case 313:
			break;
		case 316:
			break;
		case 317:
			// Formatted against a default of false, like the bilevel flag below.
			grayscale = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 318:
			bilevel = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 319:
			break;
		case 4102:
			// The raw bytes are stored without conversion; their presence alone makes write emit
			// the element and allows the href attribute.
			imageData = (byte[]) value;
			break;
		case 4103:
			title = (String) value;
			break;
		case 4104:
			imageTitle = (String) value;
			break;
		}
	}

	void write() {
		// No element is written unless at least one of these four values is set; crop, gain or
		// gamma settings alone produce nothing.
		if (imageData == null && imageTitle == null && embossColor == null && recolorTarget == null)
			return;
		markup.startElement("v:imagedata");
		// The attribute name comes from the image source, so the same id can be written under
		// different names.
		markup.writeAttribute(imageSource.getSourceAttributeName(), imageId);
		// The href is skipped when it would repeat the id; for example, title "a.png" with id
		// "a.png" writes only the source attribute.
		if (imageData != null && !StringUtils2.equals(imageTitle, imageId)) {
			markup.writeAttribute(imageSource.getHrefAttributeName(), imageTitle);
		}
		// Uses the variant that allows empty values, unlike every other attribute written here.
		markup.writeAttributeAllowEmpty("o:title", title);
		markup.writeAttribute("croptop", cropTop);
		markup.writeAttribute("cropbottom", cropBottom);
		markup.writeAttribute("cropleft", cropLeft);
		markup.writeAttribute("cropright", cropRight);
		markup.writeAttribute("chromakey", chromaKey);
		markup.writeAttribute("gain", gain);
		markup.writeAttribute("blacklevel", blackLevel);
		markup.writeAttribute("gamma", gamma);
		markup.writeAttribute("grayscale", grayscale);
		markup.writeAttribute("bilevel", bilevel);
		markup.writeAttribute("embosscolor", embossColor);
		markup.writeAttribute("recolortarget", recolorTarget);
		markup.endElement();
	}

	byte[] getImageData() {
		return imageData;
	}

	String getImageId() {
		return imageId;
	}

	/**
	 * Must be called before write, or the source attribute gets a null value.
	 */
	void setImageId(String imageId) {
		this.imageId = imageId;
	}

	String getImageTitle() {
		return imageTitle;
	}

	void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

}
