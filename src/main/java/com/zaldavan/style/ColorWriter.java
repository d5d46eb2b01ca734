/*
 * Writes a FillSource color model as a prefixed DrawingML color element, mirroring ColorReader.
 * writeColor picks a method by the color's kind, 0 to 6. Each method opens the element, writes the
 * color's own attributes, appends its modifiers through ColorModifierWriter and closes the
 * element. A null color writes nothing, and any other kind throws IllegalArgumentException.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.StringUtils2;

class ColorWriter {
	/**
	 * Uses the a prefix, so elements come out as a:srgbClr, a:schemeClr and so on.
	 */
	static void write(FillSource color, DmlContext context) {
		writeColor("a", color, context);
	}

	static void writeColor(String prefix, FillSource color, DmlContext context) {
		if (color == null) {
			return;
		}
		// Kinds 3 and 5 both become schemeClr. Kind 3 is the phClr placeholder read as
		// EffectContainer, and kind 5 is a scheme index read as SchemeColorValue.
		switch (color.getKind()) {
			case 0: // srgbClr
				writeSrgbColor(prefix, (SolidColor)color, context);
				break;
			case 1: // hslClr
				writeHslColor(prefix, (ColorTransformEffect)color, context);
				break;
			case 2: // scrgbClr
				writeScrgbColor(prefix, (RgbColor)color, context);
				break;
			case 3: // schemeClr phClr
				writeSchemeColor(prefix, (EffectContainer)color, context);
				break;
			case 4: // prstClr
				writePresetColor(prefix, (NamedColor)color, context);
				break;
			case 5: // schemeClr
				writeMappedSchemeColor(prefix, (SchemeColorValue)color, context);
				break;
			case 6: // sysClr
				writeSysColor(prefix, (LabelFormat)color, context);
				break;
			default:
				throw new IllegalArgumentException("Unexpected Dml color type.");
		}
	}

	private static void writeSrgbColor(String prefix, SolidColor color, DmlContext context) {
		String name = StringUtils2.format("{0}:srgbClr", prefix);
		DmlWriter writer = context.getWriter();

		writer.writeStartElement(name);
		writer.writeAttribute(PrefixedNames.qualify(prefix, "val"), color.getValue());
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writeHslColor(String prefix, ColorTransformEffect color, DmlContext context) {
		String name = StringUtils2.format("{0}:hslClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		// Hue is written as the angle's degrees. sat comes from getHueAngle and lum from
		// getSaturation, matching where ColorReader stored them.
		writer.writeDouble(PrefixedNames.qualify(prefix, "hue"), color.getColor().getDegrees());
		writer.writeAttribute(PrefixedNames.qualify(prefix, "sat"), PercentUtils.formatPercent(color.getHueAngle()));
		writer.writeAttribute(PrefixedNames.qualify(prefix, "lum"), PercentUtils.formatPercent(color.getSaturation()));
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writeScrgbColor(String prefix, RgbColor color, DmlContext context) {
		String name = StringUtils2.format("{0}:scrgbClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		// A component that MathUtil.isZero treats as zero is written as the literal 0 instead of
		// going through formatPercent.
		writer.writeAttribute(PrefixedNames.qualify(prefix, "r"), !MathUtil.isZero(color.getRed()) ? PercentUtils.formatPercent(color.getRed()) : "0");
		writer.writeAttribute(PrefixedNames.qualify(prefix, "g"), !MathUtil.isZero(color.getGreen()) ? PercentUtils.formatPercent(color.getGreen()) : "0");
		writer.writeAttribute(PrefixedNames.qualify(prefix, "b"), !MathUtil.isZero(color.getBlue()) ? PercentUtils.formatPercent(color.getBlue()) : "0");
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writeSchemeColor(String prefix, EffectContainer color, DmlContext context) {
		String name = StringUtils2.format("{0}:schemeClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		writer.writeAttribute(PrefixedNames.qualify(prefix, "val"), "phClr");
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writePresetColor(String prefix, NamedColor color, DmlContext context) {
		String name = StringUtils2.format("{0}:prstClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		writer.writeAttribute(PrefixedNames.qualify(prefix, "val"), color.getName());
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writeMappedSchemeColor(String prefix, SchemeColorValue color, DmlContext context) {
		String name = StringUtils2.format("{0}:schemeClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		// formatSchemeColor turns the stored index into the val label; ColorReader built that
		// index with parseSchemeColor.
		writer.writeAttribute(PrefixedNames.qualify(prefix, "val"), EnumLookup.formatSchemeColor(color.getSchemeIndex()));
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}

	private static void writeSysColor(String prefix, LabelFormat color, DmlContext context) {
		String name = StringUtils2.format("{0}:sysClr", prefix);
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		writer.writeAttribute(PrefixedNames.qualify(prefix, "val"), color.getLabel());
		// lastClr goes through writeWithDefault with an empty string as the default, the same
		// default ColorReader uses when the attribute is missing.
		writer.writeWithDefault(PrefixedNames.qualify(prefix, "lastClr"), color.getPattern(), "");
		ColorModifierWriter.writeModifiers(prefix, color.getChildren(), context);
		writer.writeEndElement();
	}
}
