/*
 * Stores SVG style values by numeric id and resolves a lookup in three levels: a value set on this
 * element, then one inherited from an ancestor, then the static default. inherit builds a child's
 * style by copying only the ids in inheritableIds, while set and parseStyle fill this element's
 * own values from attributes and style declarations. The number, length and color getters parse
 * the resolved string.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.NumberFormat2;

class StyleProperties {
	private String[] attributes;
	private String[] inheritedAttributes;
	private RenderContext context;
	private static String[] defaultValues;
	private static int[] inheritableIds;
	/**
	 * The 62 slots match ATTRIBUTE_NAMES, whose ids run from 1 to 61, with slot 0 unused.
	 */
	private static int ATTRIBUTE_COUNT = 62;

	static {
		defaultValues = new String[ATTRIBUTE_COUNT];
		defaultValues[2] = "Times New Roman";
		defaultValues[3] = "12";
		defaultValues[6] = "normal";
		defaultValues[8] = "normal";
		defaultValues[36] = "#000000";
		defaultValues[60] = "start";
		defaultValues[19] = "visible";
		defaultValues[51] = "1";
		defaultValues[37] = "1";
		// Only the font properties 1 to 8, visibility, fill, stroke and stroke-width pass to
		// children; fill-opacity and stroke-opacity do not, so a child falls back to their default
		// of "1".
		inheritableIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 19, 36, 45, 52};
	}

	/**
	 * Attribute names by id, in the order of the SVG 1.1 property index; id 0 is unused.
	 */
	private static final String[] ATTRIBUTE_NAMES = {null,
			"font", "font-family", "font-size", "font-size-adjust", "font-stretch", "font-style",
			"font-variant", "font-weight", "direction", "letter-spacing", "text-decoration",
			"unicode-bidi", "word-spacing", "clip", "color", "cursor", "display", "overflow",
			"visibility", "clip-path", "clip-rule", "mask", "opacity", "enable-background", "filter",
			"flood-color", "flood-opacity", "lighting-color", "stop-color", "stop-opacity",
			"pointer-events", "color-interpolation", "color-interpolation-filters", "color-profile",
			"color-rendering", "fill", "fill-opacity", "fill-rule", "image-rendering", "marker",
			"marker-end", "marker-mid", "marker-start", "shape-rendering", "stroke",
			"stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin",
			"stroke-miterlimit", "stroke-opacity", "stroke-width", "text-rendering",
			"alignment-baseline", "baseline-shift", "dominant-baseline",
			"glyph-orientation-horizontal", "glyph-orientation-vertical", "kerning", "text-anchor",
			"writing-mode"};

	/**
	 * Returns the id of a style attribute name, or 0 for an unknown name.
	 */
	static int getAttributeId(String name) {
		// Starting at 1 skips the null entry at 0; an unmatched or null name yields 0.
		for (int id = 1; id < ATTRIBUTE_NAMES.length; id++) {
			if (ATTRIBUTE_NAMES[id].equals(name))
				return id;
		}
		return 0;
	}

	StyleProperties(RenderContext context) {
		this.attributes = new String[ATTRIBUTE_COUNT];
		this.inheritedAttributes = new String[ATTRIBUTE_COUNT];
		this.context = context;
	}

	String get(int attributeId) {
		String attribute = this.attributes[attributeId];
		if (attribute == null) {
			attribute = this.inheritedAttributes[attributeId];
		}
		if (attribute == null) {
			attribute = defaultValues[attributeId];
		}
		return attribute;
	}

	float getNumber(int attributeId) {
		return (float) NumberFormat2.parseDoubleStrict(get(attributeId));
	}

	float getLength(int attributeId) {
		return SvgValueParser.parseLength(get(attributeId), this.context);
	}

	ArgbColor getColor(int attributeId) {
		return Util.parseColor(get(attributeId));
	}

	StyleProperties inherit() {
		StyleProperties nodeStyle = new StyleProperties(this.context);
		int[] ids = inheritableIds;
		int count = ids.length;
		for (int index = 0; index < count; index++) {
			int id = ids[index];
			// The parent's own value is copied after its inherited one, so it takes precedence: a
			// fill set on the parent wins over a fill the parent inherited.
			String value = this.inheritedAttributes[id];
			if (value != null) {
				nodeStyle.inheritedAttributes[id] = value;
			}
			value = this.attributes[id];
			if (value != null) {
				nodeStyle.inheritedAttributes[id] = value;
			}
		}
		return nodeStyle;
	}

	void set(String name, String value) {
		int id = getAttributeId(name);
		// Unknown names map to 0 and are dropped, so non-style attributes passed here have no
		// effect.
		if (id != 0) {
			this.attributes[id] = value;
		}
	}

	void parseStyle(String attributes) {
		String[] declarations = StringUtils2.splitOnChar(attributes, ';');
		int count = declarations.length;
		for (int index = 0; index < count; index++) {
			String[] parts = StringUtils2.splitOnChar(declarations[index], ':');
			// Declarations without a colon are skipped; for "fill: red; stroke:blue" the trimmed
			// values are stored at ids 36 and 45.
			if (parts.length >= 2) {
				int attrId = getAttributeId(StringUtils2.trim(parts[0]));
				// A declaration never replaces a value already set on this element, whether by an
				// attribute read earlier or by an earlier declaration.
				if (attrId != 0 && this.attributes[attrId] == null) {
					this.attributes[attrId] = StringUtils2.trim(parts[1]);
				}
			}
		}
	}
}
