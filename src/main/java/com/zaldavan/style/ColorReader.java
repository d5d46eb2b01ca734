/*
 * Parses DrawingML color elements from an XmlReader into FillSource models with their lists of
 * color modifiers. readColor scans the children of the current element and hands each color tag to
 * readSingleColor, which wraps the reader in a one-use ColorReader and dispatches by tag to one
 * method per color type. Each of those methods reads the color's own value, then calls
 * readModifiers to collect the child modifier elements in document order. One AttributeIndex,
 * colorTags, serves both dispatches: positions 0 to 5 are color tags and 6 to 33 are modifier
 * tags.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.AttributeIndex;
import imaging.ListUtils;

class ColorReader extends BaseXmlParser {
	private XmlReader reader;
	/**
	 * The switch cases below use these positions, so inserting a name shifts every later case. A
	 * modifier's position is its ColorModifierWriter kind plus 6; for example, alpha is 6 here and
	 * kind 0 there.
	 */
	private static final AttributeIndex colorTags = new AttributeIndex("hslClr", "prstClr", "schemeClr", "scrgbClr", "srgbClr", "sysClr", "alpha", "alphaMod", "alphaOff", "blue", "blueMod", "blueOff", "comp", "gamma", "gray", "green", "greenMod", "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma", "lum", "lumMod", "lumOff", "red", "redMod", "redOff", "sat", "satMod", "satOff", "shade", "tint");

	private ColorReader(XmlReader reader) {
		this.reader = reader;
	}

	public static FillSource readColor(XmlReader reader) {
		String parent = reader.getName();
		FillSource model = null;
		// Loops until seekElement finds no more children of parent. When several color elements
		// appear, the last one wins, and any other child goes to rejectTag.
		while (reader.seekElement(parent)) {
			switch (colorTags.indexOf(reader.getName())) {
				case 0: // hslClr
				case 1: // prstClr
				case 2: // schemeClr
				case 3: // scrgbClr
				case 4: // srgbClr
				case 5: // sysClr
					FillSource color = readSingleColor(reader);
					if (color != null)
						model = color;
					break;
				default:
					rejectTag(reader);
					break;
			}
		}
		return model;
	}

	public static FillSource readSingleColor(XmlReader reader) {
		return new ColorReader(reader).readColorByTag();
	}

	/**
	 * Reached directly through readSingleColor, so the tag may be anything; an unknown tag goes to
	 * rejectTag and null is returned.
	 */
	private FillSource readColorByTag() {
		switch (colorTags.indexOf(reader.getName())) {
			case 0: // hslClr
				return readHslColor();
			case 1: // prstClr
				return readPresetColor();
			case 2: // schemeClr
				return readSchemeColor();
			case 3: // scrgbClr
				return readScrgbColor();
			case 4: // srgbClr
				return readSrgbColor();
			case 5: // sysClr
				return readSystemColor();
			default:
				rejectTag(reader);
				break;
		}
		return null;
	}

	/**
	 * The label comes from readString, and lastClr defaults to an empty string, the same default
	 * ColorWriter passes when writing it.
	 */
	private FillSource readSystemColor() {
		LabelFormat color = new LabelFormat();
		color.setLabel(reader.readString(""));
		color.setPattern(reader.getAttributeValue("lastClr", ""));
		color.setChildren(readModifiers());
		return color;
	}

	/**
	 * Each color reader calls this after reading its own attributes, and it returns an empty list
	 * when no modifiers follow. Value modifiers get their number through readModifierValue. comp,
	 * gamma, gray, inv and invGamma carry no value and are added as fresh objects, while hue and
	 * hueOff keep the raw number as an Angle.
	 */
	private ArrayList readModifiers() {
		ArrayList list = new ArrayList();
		String parent = reader.getName();
		while (reader.seekElement(parent)) {
			switch (colorTags.indexOf(reader.getName())) {
				case 6: // alpha
					ListUtils.addAndGetIndex(list, readModifierValue(new ChannelInvert()));
					break;
				case 7: // alphaMod
					ListUtils.addAndGetIndex(list, readModifierValue(new ChannelScale()));
					break;
				case 8: // alphaOff
					ListUtils.addAndGetIndex(list, readModifierValue(new ChannelOffset()));
					break;
				case 9: // blue
					ListUtils.addAndGetIndex(list, readModifierValue(new TintModifier()));
					break;
				case 10: // blueMod
					ListUtils.addAndGetIndex(list, readModifierValue(new AlphaModifier()));
					break;
				case 11: // blueOff
					ListUtils.addAndGetIndex(list, readModifierValue(new BrightnessModifier()));
					break;
				case 12: // comp
					ListUtils.addAndGetIndex(list, new HueOffsetTransform());
					break;
				case 13: // gamma
					ListUtils.addAndGetIndex(list, new DefaultTypedNode());
					break;
				case 14: // gray
					ListUtils.addAndGetIndex(list, new GrayModifier());
					break;
				case 15: // green
					ListUtils.addAndGetIndex(list, readModifierValue(new GreenModifier()));
					break;
				case 16: // greenMod
					ListUtils.addAndGetIndex(list, readModifierValue(new GreenMod()));
					break;
				case 17: // greenOff
					ListUtils.addAndGetIndex(list, readModifierValue(new GreenOff()));
					break;
				case 18: // hue
					addHue(list);
					break;
				case 19: // hueMod
					ListUtils.addAndGetIndex(list, readModifierValue(new SaturationEffect()));
					break;
				case 20: // hueOff
					addHueOffset(list);
					break;
				case 21: // inv
					ListUtils.addAndGetIndex(list, new InvertEffect());
					break;
				case 22: // invGamma
					ListUtils.addAndGetIndex(list, new LuminanceEffect());
					break;
				case 23: // lum
					ListUtils.addAndGetIndex(list, readModifierValue(new SetOperation()));
					break;
				case 24: // lumMod
					ListUtils.addAndGetIndex(list, readModifierValue(new MultiplyOperation2()));
					break;
				case 25: // lumOff
					ListUtils.addAndGetIndex(list, readModifierValue(new AddOperation()));
					break;
				case 26: // red
					ListUtils.addAndGetIndex(list, readModifierValue(new AlphaSetTransform()));
					break;
				case 27: // redMod
					ListUtils.addAndGetIndex(list, readModifierValue(new ValueScaleTransform()));
					break;
				case 28: // redOff
					ListUtils.addAndGetIndex(list, readModifierValue(new AlphaOffsetTransform()));
					break;
				case 29: // sat
					ListUtils.addAndGetIndex(list, readModifierValue(new BrightnessSetTransform()));
					break;
				case 30: // satMod
					ListUtils.addAndGetIndex(list, readModifierValue(new BrightnessScaleTransform()));
					break;
				case 31: // satOff
					ListUtils.addAndGetIndex(list, readModifierValue(new ShiftEffect()));
					break;
				case 32: // shade
					ListUtils.addAndGetIndex(list, readModifierValue(new ColorScaler()));
					break;
				case 33: // tint
					ListUtils.addAndGetIndex(list, readModifierValue(new ColorAdjuster()));
					break;
				default:
					rejectTag(reader);
					break;

			}
		}
		return list;
	}

	/**
	 * Reads the element's number, with 0.0 as the default, and converts it with emuToScale before
	 * storing it through setAngle; ColorModifierWriter applies scaleToEmu on the way out.
	 */
	private AbstractAngle readModifierValue(AbstractAngle modifier) {
		modifier.setAngle(PercentUtils.emuToScale(reader.readDouble(0.0)));
		return modifier;
	}

	private void addHueOffset(ArrayList list) {
		HueShiftEffect offset = new HueShiftEffect();
		offset.setColor(new Angle(reader.readDouble(0.0)));
		ListUtils.addAndGetIndex(list, offset);
	}

	private void addHue(ArrayList list) {
		HueEffect hue = new HueEffect();
		hue.setColor(new Angle(reader.readDouble(0.0)));
		ListUtils.addAndGetIndex(list, hue);
	}

	private FillSource readSrgbColor() {
		SolidColor color = new SolidColor();
		color.setValue(reader.readString(""));
		color.setChildren(readModifiers());
		return color;
	}

	/**
	 * Each channel is parsed by parsePercent from the r, g or b attribute, with an empty string
	 * passed when the attribute is missing.
	 */
	private FillSource readScrgbColor() {
		RgbColor color = new RgbColor();
		color.setRed(PercentUtils.parsePercent(reader.getAttributeValue("r", "")));
		color.setGreen(PercentUtils.parsePercent(reader.getAttributeValue("g", "")));
		color.setBlue(PercentUtils.parsePercent(reader.getAttributeValue("b", "")));
		color.setChildren(readModifiers());
		return color;
	}

	/**
	 * The label phClr yields an EffectContainer, which ColorWriter writes back as schemeClr with
	 * val phClr. Any other label is turned into an index by EnumLookup.parseSchemeColor.
	 */
	private FillSource readSchemeColor() {
		String label = reader.readString("");
		if ("phClr".equals(label)) {
			EffectContainer color = new EffectContainer();
			color.setChildren(readModifiers());
			return color;
		}
		SchemeColorValue color = new SchemeColorValue();
		color.setSchemeIndex(EnumLookup.parseSchemeColor(label));
		color.setChildren(readModifiers());
		return color;
	}

	private FillSource readPresetColor() {
		NamedColor color = new NamedColor();
		color.setName(reader.readString(""));
		color.setChildren(readModifiers());
		return color;
	}

	/**
	 * The lum attribute is stored through setSaturation and sat through setHueAngle. ColorWriter
	 * reads them back through the same pair of getters, so each value returns to its own attribute
	 * when written.
	 */
	private FillSource readHslColor() {
		ColorTransformEffect color = new ColorTransformEffect();
		color.setColor(new Angle(reader.getIntAttribute("hue", 0)));
		color.setSaturation(PercentUtils.parsePercent(reader.getAttributeValue("lum", "")));
		color.setHueAngle(PercentUtils.parsePercent(reader.getAttributeValue("sat", "")));
		color.setChildren(readModifiers());
		return color;
	}
}
