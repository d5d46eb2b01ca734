/*
 * Writes a list of color modifiers as prefixed XML child elements through the context's DmlWriter.
 * writeModifiers walks the list in order, and writeModifier picks a tag by the modifier's kind
 * number, from 0 for alpha to 27 for tint. Most kinds go through writeValueModifier, which writes
 * one element whose val attribute is scaled by PercentUtils.scaleToEmu. comp, gamma, gray, inv and
 * invGamma become empty elements, and hue and hueOff write the angle's degrees through writeGroup.
 * The kind numbers must match those the modifier classes return, such as 6 for HueOffsetTransform,
 * or the cast in each case fails.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.StringUtils2;

class ColorModifierWriter {
	/**
	 * Elements come out in list order, and an empty list writes nothing. Each element must be a
	 * PathItem, or the cast throws ClassCastException.
	 */
	static void writeModifiers(String prefix, ArrayList modifiers, DmlContext context) {
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();) {
			PathItem modifier = (PathItem) iterator.next();
			writeModifier(prefix, modifier, context);
		}
	}

	private static void writeModifier(String prefix, PathItem modifier, DmlContext context) {
		DmlWriter writer = context.getWriter();
		// Each case casts to the class ColorReader creates for that tag, so a kind number paired
		// with another class throws ClassCastException; for example, kind 13 (hueMod) must be a
		// SaturationEffect. Kinds outside 0 to 27, such as 28 for ColorTransformChain, reach the
		// default and throw IllegalArgumentException.
		switch (modifier.getKind()) {
			case 0: // alpha
				writeAlpha(prefix, (ChannelInvert)modifier, writer);
				break;
			case 1: // alphaMod
				writeAlphaMod(prefix, (ChannelScale)modifier, writer);
				break;
			case 2: // alphaOff
				writeAlphaOff(prefix, (ChannelOffset)modifier, writer);
				break;
			case 3: // blue
				writeBlue(prefix, (TintModifier)modifier, writer);
				break;
			case 4: // blueMod
				writeBlueMod(prefix, (AlphaModifier)modifier, writer);
				break;
			case 5: // blueOff
				writeBlueOff(prefix, (BrightnessModifier)modifier, writer);
				break;
			// These five kinds carry no value, so their element has no attributes and the modifier
			// object itself is never read.
			case 6: // comp
				writeComp(prefix, writer);
				break;
			case 7: // gamma
				writeGamma(prefix, writer);
				break;
			case 8: // gray
				writeGray(prefix, writer);
				break;
			case 9: // green
				writeGreen(prefix, (GreenModifier)modifier, writer);
				break;
			case 10: // greenMod
				writeGreenMod(prefix, (GreenMod)modifier, writer);
				break;
			case 11: // greenOff
				writeGreenOff(prefix, (GreenOff)modifier, writer);
				break;
			case 12: // hue
				writeHue(prefix, (HueEffect)modifier, writer);
				break;
			case 13: // hueMod
				writeHueMod(prefix, (SaturationEffect)modifier, writer);
				break;
			case 14: // hueOff
				writeHueOff(prefix, (HueShiftEffect)modifier, writer);
				break;
			case 15: // inv
				writeInv(prefix, writer);
				break;
			case 16: // invGamma
				writeInvGamma(prefix, writer);
				break;
			case 17: // lum
				writeLum(prefix, (SetOperation)modifier, writer);
				break;
			case 18: // lumMod
				writeLumMod(prefix, (MultiplyOperation2)modifier, writer);
				break;
			case 19: // lumOff
				writeLumOff(prefix, (AddOperation)modifier, writer);
				break;
			case 20: // red
				writeRed(prefix, (AlphaSetTransform)modifier, writer);
				break;
			case 21: // redMod
				writeRedMod(prefix, (ValueScaleTransform)modifier, writer);
				break;
			case 22: // redOff
				writeRedOff(prefix, (AlphaOffsetTransform)modifier, writer);
				break;
			case 23: // sat
				writeSat(prefix, (BrightnessSetTransform)modifier, writer);
				break;
			case 24: // satMod
				writeSatMod(prefix, (BrightnessScaleTransform)modifier, writer);
				break;
			case 25: // satOff
				writeSatOff(prefix, (ShiftEffect)modifier, writer);
				break;
			case 26: // shade
				writeShade(prefix, (ColorScaler)modifier, writer);
				break;
			case 27: // tint
				writeTint(prefix, (ColorAdjuster)modifier, writer);
				break;
			default:
				throw new IllegalArgumentException("Unexpected Dml color modifier type.");
		}
	}

	/**
	 * getAngle returns the amount that ColorReader.readModifierValue stored through setAngle, not
	 * a hue angle.
	 */
	private static void writeAlpha(String prefix, ChannelInvert modifier, DmlWriter writer) {
		writeValueModifier("alpha", prefix, modifier.getAngle(), writer);
	}

	private static void writeAlphaMod(String prefix, ChannelScale modifier, DmlWriter writer) {
		writeValueModifier("alphaMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeAlphaOff(String prefix, ChannelOffset modifier, DmlWriter writer) {
		writeValueModifier("alphaOff", prefix, modifier.getAngle(), writer);
	}

	private static void writeBlue(String prefix, TintModifier modifier, DmlWriter writer) {
		writeValueModifier("blue", prefix, modifier.getAngle(), writer);
	}

	private static void writeBlueMod(String prefix, AlphaModifier modifier, DmlWriter writer) {
		writeValueModifier("blueMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeBlueOff(String prefix, BrightnessModifier modifier, DmlWriter writer) {
		writeValueModifier("blueOff", prefix, modifier.getAngle(), writer);
	}

	private static void writeComp(String prefix, DmlWriter writer) {
		writer.writeEmptyElement(StringUtils2.format("{0}:comp", prefix));
	}

	private static void writeGamma(String prefix, DmlWriter writer) {
		writer.writeEmptyElement(StringUtils2.format("{0}:gamma", prefix));
	}

	private static void writeGray(String prefix, DmlWriter writer) {
		writer.writeEmptyElement(StringUtils2.format("{0}:gray", prefix));
	}

	private static void writeGreen(String prefix, GreenModifier modifier, DmlWriter writer) {
		writeValueModifier("green", prefix, modifier.getAngle(), writer);
	}

	private static void writeGreenMod(String prefix, GreenMod modifier, DmlWriter writer) {
		writeValueModifier("greenMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeGreenOff(String prefix, GreenOff modifier, DmlWriter writer) {
		writeValueModifier("greenOff", prefix, modifier.getAngle(), writer);
	}

	/**
	 * Hue and hueOff hold an Angle rather than a scaled amount, so the degrees are passed to
	 * writeGroup together with the qualified val name as one name/value array, skipping
	 * scaleToEmu.
	 */
	private static void writeHue(String prefix, HueEffect modifier, DmlWriter writer) {
		writer.writeGroup(StringUtils2.format("{0}:hue", prefix), new Object[] {
			PrefixedNames.qualify(prefix, "val"),
					modifier.getColor().getDegrees()
		});
	}

	private static void writeHueMod(String prefix, SaturationEffect modifier, DmlWriter writer) {
		writeValueModifier("hueMod", prefix, modifier.getAngle(), writer);
	}

	/**
	 * Same shape as writeHue with the hueOff tag; both take the angle from getColor.
	 */
	private static void writeHueOff(String prefix, HueShiftEffect modifier, DmlWriter writer) {
		writer.writeGroup(StringUtils2.format("{0}:hueOff", prefix), new Object[] {
			PrefixedNames.qualify(prefix, "val"),
					modifier.getColor().getDegrees()
		});
	}

	private static void writeInv(String prefix, DmlWriter writer) {
		writer.writeEmptyElement(StringUtils2.format("{0}:inv", prefix));
	}

	private static void writeInvGamma(String prefix, DmlWriter writer) {
		writer.writeEmptyElement(StringUtils2.format("{0}:invGamma", prefix));
	}

	private static void writeLum(String prefix, SetOperation modifier, DmlWriter writer) {
		writeValueModifier("lum", prefix, modifier.getAngle(), writer);
	}

	private static void writeLumMod(String prefix, MultiplyOperation2 modifier, DmlWriter writer) {
		writeValueModifier("lumMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeLumOff(String prefix, AddOperation modifier, DmlWriter writer) {
		writeValueModifier("lumOff", prefix, modifier.getAngle(), writer);
	}

	private static void writeRed(String prefix, AlphaSetTransform modifier, DmlWriter writer) {
		writeValueModifier("red", prefix, modifier.getAngle(), writer);
	}

	private static void writeRedMod(String prefix, ValueScaleTransform modifier, DmlWriter writer) {
		writeValueModifier("redMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeRedOff(String prefix, AlphaOffsetTransform modifier, DmlWriter writer) {
		writeValueModifier("redOff", prefix, modifier.getAngle(), writer);
	}

	private static void writeSat(String prefix, BrightnessSetTransform modifier, DmlWriter writer) {
		writeValueModifier("sat", prefix, modifier.getAngle(), writer);
	}

	private static void writeSatMod(String prefix, BrightnessScaleTransform modifier, DmlWriter writer) {
		writeValueModifier("satMod", prefix, modifier.getAngle(), writer);
	}

	private static void writeSatOff(String prefix, ShiftEffect modifier, DmlWriter writer) {
		writeValueModifier("satOff", prefix, modifier.getAngle(), writer);
	}

	private static void writeShade(String prefix, ColorScaler modifier, DmlWriter writer) {
		writeValueModifier("shade", prefix, modifier.getAngle(), writer);
	}

	private static void writeTint(String prefix, ColorAdjuster modifier, DmlWriter writer) {
		writeValueModifier("tint", prefix, modifier.getAngle(), writer);
	}

	/**
	 * Builds the tag as prefix:name, so prefix a and name lumMod give a:lumMod, and qualifies val
	 * with the same prefix. The stored value goes through scaleToEmu, the counterpart of the
	 * emuToScale that ColorReader applies when reading.
	 */
	private static void writeValueModifier(String name, String prefix, double value, DmlWriter writer) {
		String tag = StringUtils2.format("{0}:{1}", prefix, name);
		// Start and end must stay paired, and the attribute is written between them so that it
		// lands on this element.
		writer.writeStartElement(tag);
		writer.writeDouble(PrefixedNames.qualify(prefix, "val"), PercentUtils.scaleToEmu(value));
		writer.writeEndElement();
	}
}
