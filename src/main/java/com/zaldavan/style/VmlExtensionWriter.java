package com.zaldavan.style;

import java.util.HashMap;

import imaging.ArgbColor;

/**
 * Collects the 3-D (o:extrusion) properties of a shape, ids 640 to 767, and writes the element
 * once, in the forms that VmlElementReader reads back: fixed-point values as fractions or with an
 * f suffix, depths and the viewpoint as points, skew amount as a percentage.
 */
class VmlExtensionWriter {
	private XmlWriter writer;
	private HashMap<Integer, Object> values = new HashMap<Integer, Object>();
	/**
	 * Counts apply calls with a non-false value, repeats of a key included. Only zero versus more
	 * matters.
	 */
	private int writtenCount = 0;

	VmlExtensionWriter(XmlWriter writer) {
		this.writer = writer;
	}

	/**
	 * As with the shadow, a property given only as Boolean false does not count towards writing
	 * the element.
	 */
	void apply(int key, Object value) {
		if (!(value instanceof Boolean) || ((Boolean) value).booleanValue())
			writtenCount++;
		// A later value for a key replaces the earlier one.
		values.put(key, value);
	}

	void write() {
		if (writtenCount <= 0) {
			return;
		}

		writer.writeStartElement("o:extrusion");
		writer.writeAttribute("v:ext", "view");
		// Attributes are written in this fixed order.
		writer.writeAttributeString("on", bool(700));
		// Property 765 false is the perspective projection; parallel is the default.
		if (Boolean.FALSE.equals(values.get(765)))
			writer.writeAttribute("type", "perspective");
		// These enumerated values, like 646, 721 and 647 below, are written only when present,
		// because their values are cast and unboxed.
		if (values.containsKey(713))
			writer.writeAttributeString("render", FormulaNames.formatExtrusionType(((Integer) values.get(713)).intValue()));
		// The origin uses fixed-point values, while the viewpoint below uses lengths in points.
		writer.writePair("viewpointorigin", fixed(718), fixed(719));
		writer.writeTriple("viewpoint", length(715), length(716), length(717));
		if (values.containsKey(646))
			writer.writeAttributeString("plane", FormulaNames.formatRotationAxis(((Integer) values.get(646)).intValue()));
		writer.writeAttributeString("skewangle", fixed(720));
		if (values.containsKey(721))
			writer.writeAttributeString("skewamt", OfficeValueFormat.formatPercent(((Integer) values.get(721)).intValue()));
		writer.writeAttributeString("foredepth", length(644));
		writer.writeAttributeString("backdepth", length(645));
		writer.writeTriple("orientation", plain(706), plain(707), plain(708));
		writer.writeAttributeString("orientationangle", fixed(709));
		writer.writeAttributeString("lockrotationcenter", bool(763));
		writer.writeAttributeString("autorotationcenter", bool(764));
		writer.writeTriple("rotationcenter", fixed(710), fixed(711), length(712));
		// The reader stores the first rotation angle in 705 and the second in 704.
		writer.writePair("rotationangle", fixed(705), fixed(704));
		if (values.containsKey(647))
			writer.writeAttributeString("color", PathFormat.formatColor((ArgbColor) values.get(647)));
		writer.writeAttributeString("shininess", plain(642));
		writer.writeAttributeString("specularity", fixed(640));
		writer.writeAttributeString("diffusity", fixed(641));
		writer.writeAttributeString("metal", bool(701));
		writer.writeAttributeString("edge", length(643));
		writer.writeAttributeString("facet", fixed(714));
		writer.writeAttributeString("lightface", bool(703));
		writer.writeAttributeString("brightness", fixed(722));
		writer.writeTriple("lightposition", plain(723), plain(724), plain(725));
		writer.writeAttributeString("lightlevel", fixed(726));
		writer.writeAttributeString("lightharsh", bool(766));
		writer.writeTriple("lightposition2", plain(727), plain(728), plain(729));
		writer.writeAttributeString("lightlevel2", fixed(730));
		writer.writeAttributeString("lightharsh2", bool(767));
		writer.writeEndElement();
	}

	// Absent values give "", which writeAttributeString skips and the pair and triple forms leave
	// as empty slots.

	// 16.16 fixed-point values, which the reader takes as unitless fractions or with an f suffix.
	private String fixed(int key) {
		Object value = values.get(key);
		// Any non-null value is passed on, whatever its type.
		return value == null ? "" : OfficeValueFormat.formatIntObject(value);
	}

	// Lengths in EMU, written in points.
	private String length(int key) {
		Object value = values.get(key);
		// Values under length keys must be Integers because of the cast.
		return value == null ? "" : OfficeValueFormat.formatColor(((Integer) value).intValue());
	}

	private String plain(int key) {
		Object value = values.get(key);
		// Written with toString, so orientation and light positions go out unconverted.
		return value == null ? "" : value.toString();
	}

	private String bool(int key) {
		Object value = values.get(key);
		// Absent flags are left out rather than written as false.
		return value == null ? "" : OfficeValueFormat.formatBooleanObject(value);
	}
}
