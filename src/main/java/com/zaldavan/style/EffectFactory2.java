/*
 * Builds DmlEffect objects from the reader's current XML element. create looks the element name up
 * in a fixed name table and dispatches to a builder. Each builder reads attributes and, for
 * container effects, child elements through seekElement loops; alphaMod calls back into create for
 * each child of cont. Elements with no matching case are passed to rejectAttribute and produce
 * null.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;

class EffectFactory2 extends BaseXmlParser {
	/**
	 * Table positions are the case numbers used below: 0 to 16 are effects handled by create, 17
	 * to 22 are fills inside fillOverlay, 23 is cont inside alphaMod, and 24 and 25 are the colors
	 * inside clrChange.
	 */
	private static final AttributeIndex effectNames = new AttributeIndex("biLevel", "clrChange", "grayscl", "lum",
			"duotone", "blur", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix",
			"alphaRepl", "clrRepl", "fillOverlay", "hsl", "tint", "blipFill", "gradFill", "grpFill", "pattFill",
			"noFill", "solidFill", "cont", "clrFrom", "clrTo");
	
	static DmlEffect create(ReaderContext rctx) throws Exception {
		final XmlReader xf = rctx.getReader();
		// Names at 17 and above reach the default branch, so they are rejected when met outside
		// their parent element.
		int type = effectNames.indexOf(xf.getName());
		DmlEffect result;
		switch (type) {
			case 0:
				result = createBiLevel(rctx);
				break;

			case 1:
				result = createClrChange(rctx);
				break;

			case 2:
				result = createGrayscale();
				break;

			case 3:
				result = createLum(rctx);
				break;

			case 4:
				result = createDuotone(rctx);
				break;

			case 5:
				result = createBlur(rctx);
				break;

			case 6:
				result = createAlphaBiLevel(rctx);
				break;

			case 7:
				result = new InheritValue();
				break;

			case 8:
				result = new InitialValue();
				break;

			case 9:
				result = createAlphaInv(rctx);
				break;

			case 10:
				result = createAlphaMod(rctx);
				break;

			case 11:
				result = createAlphaModFix(rctx);
				break;

			case 12:
				result = createAlphaRepl(rctx);
				break;

			case 13:
				result = createClrRepl(rctx);
				break;

			case 14:
				result = new FillOverlayEffect(createFillOverlay(rctx));
				break;

			case 15:
				result = createHsl(rctx);
				break;

			case 16:
				result = createTint(rctx);
				break;

			default:
				// Reject in all other cases
				rejectAttribute(xf);
				// A rejected element yields null, which callers must skip, as createAlphaMod does.
				result = null;
				break;
		}
		return result;
	}

	/* default */static PointKey createTint(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		PointKey pt = new PointKey();
		pt.setX(PercentUtils.emuToScale(xf.getDoubleAttribute("amt", 0)));
		pt.setY(PercentUtils.emuToScale(xf.getDoubleAttribute("hue", 0)));
		return pt;
	}

	/* default */static TintEffect createHsl(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		TintEffect effect = new TintEffect();
		// hue goes into an Angle unscaled, while lum and sat are scaled percentages.
		effect.setColor(new Angle(xf.getDoubleAttribute("hue", 0)));
		effect.setAmount(PercentUtils.emuToScale(xf.getDoubleAttribute("lum", 0)));
		effect.setOffset(PercentUtils.emuToScale(xf.getDoubleAttribute("sat", 0)));
		return effect;
	}

	/* default */static FillStyleEntry createFillOverlay(ReaderContext rctx) throws Exception {
		final XmlReader xf = rctx.getReader();
		FillStyleEntry container = new FillStyleEntry();
		// A missing blend attribute is parsed from an empty string.
		container.setBlendMode(EnumLookup.parseBlendMode(xf.getAttributeValue("blend", "")));
		// Each fill child read in this loop replaces the previous one, so the last fill wins.
		while (xf.seekElement("fillOverlay")) {
			switch (effectNames.indexOf(xf.getName())) {
				case 17: // blipFill
				case 18: // gradFill
				case 19: // grpFill
				case 20: // pattFill
				case 21: // noFill
				case 22: // solidFill
					// Read fill data
					container.setFill(FillParser.parse(rctx));
					break;
				default:
					rejectAttribute(xf);
					break;
			}
		}
		return container;
	}

	/* default */static ColorChoice createClrRepl(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		ColorChoice container = new ColorChoice();
		container.setColor(ColorReader.readColor(xf));
		return container;
	}

	/* default */static DoubleTerm createAlphaRepl(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		DoubleTerm container = new DoubleTerm();
		container.setValue(PercentUtils.emuToScale(xf.getDoubleAttribute("a", 0)));
		return container;
	}

	/* default */static ScaleValue createAlphaModFix(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		ScaleValue container = new ScaleValue();
		// When amt is absent the default is 100000, not the 0 the other builders use.
		container.setValue((PercentUtils.emuToScale(xf.getDoubleAttribute("amt", 100000))));
		return container;
	}

	/* default */static ListValue createAlphaMod(ReaderContext rctx) throws Exception {
		final XmlReader xf = rctx.getReader();
		ListValue container = new ListValue();
		while (xf.seekElement("alphaMod")) {
			switch (effectNames.indexOf(xf.getName())) {
				case 23: //cont
					// Each effect nested in cont is built by a recursive create call; null results
					// are left out of the list.
					while (xf.seekElement("cont")) {
						DmlEffect ox = create(rctx);
						if (ox != null)
							ListUtils.addAndGetIndex(container.getItems(), ox);
					}
					break;

				default:
					rejectAttribute(xf);
					break;
			}
		}
		return container;
	}

	/* default */static PointValue createAlphaInv(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		PointValue pt = new PointValue();
		pt.setPoint(ColorReader.readColor(xf));
		return pt;
	}

	/* default */static NumberValue2 createAlphaBiLevel(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		NumberValue2 pt = new NumberValue2();
		pt.setValue(PercentUtils.emuToScale(xf.getDoubleAttribute("thresh", 0)));
		return pt;
	}

	/* default */static LineStyle2 createBlur(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		LineStyle2 pt = new LineStyle2();
		// rad is stored as read, without the percentage scaling used elsewhere; grow defaults to
		// true.
		pt.setAlpha(xf.getDoubleAttribute("rad", 0));
		pt.setVisible(xf.getBooleanAttribute("grow", true));
		return pt;
	}

	/* default */static FillStyle createBiLevel(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		FillStyle pt = new FillStyle();
		pt.setAmount(PercentUtils.emuToScale(xf.getDoubleAttribute("thresh", 0)));
		return pt;
	}

	/* default */static DualColorChoice createClrChange(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		DualColorChoice replacement = new DualColorChoice();
		// useA defaults to true; the loop scans children under the element's own name, where
		// clrFrom sets the first color and clrTo the second.
		replacement.setInvert(xf.getBooleanAttribute("useA", true));
		String name = xf.getName();
		while (xf.seekElement(name)) {
			switch (effectNames.indexOf(xf.getName())) {
				case 24:
					replacement.setFirstColor(ColorReader.readColor(xf));
					break;

				case 25:
					replacement.setSecondColor(ColorReader.readColor(xf));
					break;

				default:
					rejectAttribute(xf);
					break;
			}
		}
		return replacement;
	}

	/* default */static GrayscaleEffect createGrayscale() {
		return new GrayscaleEffect();
	}

	/* default */static NormalizedPoint createLum(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		NormalizedPoint point = new NormalizedPoint();
		point.setX((readBrightness(xf)));
		point.setY((readContrast(xf)));
		return point;
	}

	/* default */static DuotoneEffect createDuotone(ReaderContext rctx) {
		final XmlReader xf = rctx.getReader();
		DuotoneEffect effect = new DuotoneEffect();
		String name = xf.getName();
		// The first child color becomes from and the second becomes to; with only one child, to
		// stays unset.
		if (xf.seekElement(name))
			effect.setFrom(ColorReader.readSingleColor(xf));
		if (xf.seekElement(name))
			effect.setTo(ColorReader.readSingleColor(xf));
		return effect;
	}

	private static double readBrightness(XmlReader xf) {
		double brightness = PercentUtils.emuToScale(xf.getDoubleAttribute("bright", 0.00));
		// Shifts the scaled value up by 1 and halves it: for example, -1 gives 0, 0 gives 0.5 and
		// 1 gives 1.
		return (brightness + 1) / 2.0;
	}

	private static double readContrast(XmlReader xf) {
		double contrast = PercentUtils.emuToScale(xf.getDoubleAttribute("contrast", 0.00));
		// Uses the same shift and halving as readBrightness.
		return (contrast + 1) / 2.0;
	}

}
