/*
 * Writes a list of DML effects as DrawingML effect elements through the context's writer, choosing
 * an element writer from each effect's kind code 0 to 16. Each writer opens its element, adds
 * attributes or nested colors and fills, and closes it, so start and end calls stay balanced.
 * Alpha modulation calls writeEffects again for its nested list.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class EffectDmlWriter {
	static void writeEffects(ArrayList effects, DmlContext context) throws Exception {
		for (DmlEffect effect : (ArrayList<DmlEffect>)effects) {
			// Each kind code must match the effect's runtime class, because the case casts to a
			// fixed type; a mismatch throws ClassCastException. An unknown code throws
			// IllegalArgumentException, and any elements already written stay in the output.
			switch (effect.getKind()) {
			case 0: writeAlphaBiLevel((NumberValue2)effect, context); break; 
			case 1: writeAlphaCeiling(context); break; 
			case 2: writeAlphaFloor(context); break; 
			case 3: writeAlphaInverse((PointValue)effect, context); break; 
			case 4: writeAlphaModulate((ListValue)effect, context); break; 
			case 5: writeAlphaModulateFixed((ScaleValue)effect, context); break; 
			case 6: writeAlphaReplace((DoubleTerm)effect, context); break; 
			case 7: writeBiLevel((FillStyle)effect, context); break; 
			case 8: writeBlur((LineStyle2)effect, context); break;	
			case 9: writeColorChange((DualColorChoice)effect, context); break; 
			case 10: writeColorReplace((ColorChoice)effect, context); break; 
			case 11: writeDuotone((DuotoneEffect)effect, context); break; 
			case 12: writeFillOverlay(((FillOverlayEffect)effect).getEntry(), context); break; 
			case 13: writeGrayscale(context); break; 
			case 14: writeHsl((TintEffect)effect, context); break; 
			case 15: writeLum((NormalizedPoint)effect, context); break; 
			case 16: writeTint((PointKey)effect, context); break; 
			default: 
				throw new IllegalArgumentException("Unexpected Dml effect type."); 
			} 
		} 
	} 

	private static void writeAlphaBiLevel(NumberValue2 effect, DmlContext context) { 
	    DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:alphaBiLevel"); 
		// Fractional values pass through PercentUtils.scaleToEmu before writing, and every
		// percentage-like attribute in this class uses the same conversion.
		writer.writeAttribute("thresh", PercentUtils.scaleToEmu(effect.getValue())); 
		writer.writeEndElement(); 
	} 

	private static void writeAlphaCeiling(DmlContext context) { 
	    // Kinds 1, 2 and 13 carry no data, so only an empty element is written and the effect
	    // object is not read.
	    context.getWriter().writeEmptyElement("a:alphaCeiling"); 
	} 

	private static void writeAlphaFloor(DmlContext context) { 
	    context.getWriter().writeEmptyElement("a:alphaFloor"); 
	} 

	private static void writeAlphaInverse(PointValue effect, DmlContext context) { 
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:alphaInv"); 
		ColorWriter.write(effect.getPoint(), context); 
		writer.writeEndElement(); 
	} 

	private static void writeAlphaModulate(ListValue effect, DmlContext context) throws Exception { 
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:alphaMod"); 
		// The nested effects sit inside an a:cont container. The recursive dispatch accepts any
		// kind there, including another alpha modulation. The two end calls close a:cont first and
		// then a:alphaMod.
		writer.writeStartElement("a:cont"); 
		writeEffects(effect.getItems(), context); 
		writer.writeEndElement(); 
		writer.writeEndElement(); 
	} 

	private static void writeAlphaModulateFixed(ScaleValue effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:alphaModFix"); 
		writer.writeAttribute("amt", PercentUtils.scaleToEmu(effect.getValue())); 
		writer.writeEndElement(); 
	} 

	private static void writeAlphaReplace(DoubleTerm effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:alphaRepl"); 
		writer.writeAttribute("a", PercentUtils.scaleToEmu(effect.getValue())); 
		writer.writeEndElement(); 
	} 

	private static void writeBiLevel(FillStyle effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:biLevel"); 
		writer.writeAttribute("thresh", PercentUtils.scaleToEmu(effect.getAmount())); 
		writer.writeEndElement(); 
	} 

	static void writeBlur(LineStyle2 effect, DmlContext context) { 
	    DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:blur"); 
		// rad comes from getAlpha and grow from isVisible. This writer is not private, so it can
		// also be called from outside this dispatch.
		writer.writeAttribute("rad", effect.getAlpha()); 
		writer.writeAttribute("grow", effect.isVisible()); 
		writer.writeEndElement(); 
	} 

	private static void writeColorChange(DualColorChoice effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:clrChange"); 
		// useA is written before the a:clrFrom child so that it lands on a:clrChange itself, and
		// it appears only when isInvert() is false.
		if (!effect.isInvert()) {
			writer.writeAttribute("useA", effect.isInvert()); 
		} 
		writer.writeStartElement("a:clrFrom"); 
		ColorWriter.write(effect.getFirstColor(), context); 
		writer.writeEndElement(); 
		writer.writeStartElement("a:clrTo"); 
		ColorWriter.write(effect.getSecondColor(), context); 
		writer.writeEndElement(); 
		writer.writeEndElement(); 
	} 

	private static void writeColorReplace(ColorChoice effect, DmlContext context) { 
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:clrRepl"); 
		ColorWriter.write(effect.getColor(), context); 
		writer.writeEndElement(); 
	} 

	private static void writeDuotone(DuotoneEffect effect, DmlContext context) { 
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:duotone"); 
		// The duotone's two colors are written directly as children, with no wrapper elements,
		// first getFrom and then getTo, so only their order tells them apart.
		ColorWriter.write(effect.getFrom(), context); 
		ColorWriter.write(effect.getTo(), context); 
		writer.writeEndElement(); 
	} 

	static void writeFillOverlay(FillStyleEntry effect, DmlContext context) throws Exception { 
	    DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:fillOverlay"); 
		// The blend mode is stored as an index and turned into attribute text by
		// EnumLookup.formatBlendMode. The fill child follows and is written by FillWriter with the
		// flag false.
		writer.writeAttributeString("blend", EnumLookup.formatBlendMode(effect.getIndex())); 
		FillWriter.writeFill(effect.getFill(), context, false); 
		writer.writeEndElement(); 
	} 

	private static void writeGrayscale(DmlContext context) { 
	    context.getWriter().writeEmptyElement("a:grayscl");
	} 

	private static void writeHsl(TintEffect effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:hsl"); 
		// hue is written in degrees with no scaling, while lum and sat are scaled fractions taken
		// from getAmount and getOffset.
		writer.attribute("hue", effect.getColor().getDegrees()); 
		writer.attribute("lum", PercentUtils.scaleToEmu(effect.getAmount())); 
		writer.attribute("sat", PercentUtils.scaleToEmu(effect.getOffset())); 
		writer.writeEndElement(); 
	} 

	private static void writeLum(NormalizedPoint effect, DmlContext context) { 
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:lum"); 
		// The stored x and y are mapped from the range 0..1 to -1..1 before scaling. For example,
		// x = 0.75 gives 0.5 and x = 0.5 gives 0.
		writer.writeDouble("bright", PercentUtils.scaleToEmu(effect.getX() * 2.0 - 1.0)); 
		writer.writeDouble("contrast", PercentUtils.scaleToEmu(effect.getY() * 2.0 - 1.0)); 
		writer.writeEndElement(); 
	} 

	private static void writeTint(PointKey effect, DmlContext context) { 
		DmlWriter writer = context.getWriter(); 
		writer.writeStartElement("a:tint"); 
		// amt comes from the point's x and hue from its y. Both are scaled as fractions, unlike
		// the hue in degrees that writeHsl writes.
		writer.writeAttribute("amt", PercentUtils.scaleToEmu(effect.getX())); 
		writer.writeAttribute("hue", PercentUtils.scaleToEmu(effect.getY())); 
		writer.writeEndElement(); 
	} 
}
