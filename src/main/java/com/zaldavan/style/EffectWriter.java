package com.zaldavan.style;

/**
 * Writes DrawingML effects (a:effectLst) and the Word 2010 text effects (w14 glow, shadow and
 * reflection), the counterpart of EffectListReader. w14 prefixes the attributes too and has no
 * rotWithShape.
 */
class EffectWriter {
	/** A null stack writes nothing; an empty one writes an empty list, which clears inherited effects. */
	static void writeEffectList(EffectStack effects, DmlContext context) throws Exception {
		if (effects == null)
			return;
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:effectLst");
		// The schema's child order: blur, fillOverlay, glow, innerShdw, outerShdw, prstShdw,
		// reflection, softEdge.
		BlurEffect blur = (BlurEffect) effects.get(4);
		// Effects are fetched in schema order (types 4, 0, 5, 1, 6, 2, 7, 3), not in the stack's
		// insertion order. Writing them in insertion order could break the required child order.
		if (blur != null)
			EffectDmlWriter.writeBlur(blur.getSettings(), context);
		ScaleBase overlay = effects.get(0);
		if (overlay != null)
			EffectDmlWriter.writeFillOverlay((FillStyleEntry) overlay, context);
		if (effects.get(5) != null)
			writeGlow((GlowEffect) effects.get(5), context, false);
		if (effects.get(1) != null)
			writeInnerShadow((ArrowSpec) effects.get(1), context);
		if (effects.get(6) != null)
			writeOuterShadow((ArcStyle) effects.get(6), context, false);
		if (effects.get(2) != null)
			writePresetShadow((PointStyle) effects.get(2), context);
		if (effects.get(7) != null)
			writeReflection((GlowStyle) effects.get(7), context, false);
		ScaleSpec softEdge = (ScaleSpec) effects.get(3);
		if (softEdge != null) {
			writer.writeStartElement("a:softEdge");
			// The radius is rounded to the nearest whole number, because the attribute is
			// integral.
			writer.writeIntAttr("rad", (int) Math.round(softEdge.getScale()));
			writer.writeEndElement();
		}
		writer.writeEndElement();
	}

	static void writeGlow(GlowEffect effect, DmlContext context, boolean w14) {
		// The prefix goes on the element and, through PrefixedNames.qualify, on each attribute
		// name.
		String prefix = w14 ? "w14" : "a";
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(prefix + ":glow");
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "rad"), (int) Math.round(effect.getRadius()));
		ColorWriter.writeColor(prefix, effect.getColor(), context);
		writer.writeEndElement();
	}

	private static void writeInnerShadow(ArrowSpec effect, DmlContext context) {
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:innerShdw");
		// ArrowSpec's line width is written as blurRad, its length as dist and its offset angle as
		// dir.
		writer.writeIntAttr("blurRad", (int) Math.round(effect.getLineWidth()));
		writer.writeIntAttr("dist", (int) Math.round(effect.getLength()));
		writer.writeIntAttr("dir", (int) Math.round(effect.getOffset().getDegrees()));
		// Inner and preset shadows exist only in the a: form, so the unprefixed colour writer is
		// used.
		ColorWriter.write(effect.getOutline(), context);
		writer.writeEndElement();
	}

	static void writeOuterShadow(ArcStyle effect, DmlContext context, boolean w14) {
		String prefix = w14 ? "w14" : "a";
		DmlWriter writer = context.getWriter();
		// In w14 the element is named shadow; in DrawingML it is outerShdw.
		writer.writeStartElement(prefix + (w14 ? ":shadow" : ":outerShdw"));
		// The inner radius is written as blurRad and the outer radius as dist.
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "blurRad"), (int) Math.round(effect.getInnerRadius()));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "dist"), (int) Math.round(effect.getOuterRadius()));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "dir"), (int) Math.round(effect.getRotation().getDegrees()));
		writeScaleAndSkew(prefix, effect.getScaleX(), effect.getScaleY(), effect.getTiltX(), effect.getTiltY(), writer);
		writer.writeAttributeString(PrefixedNames.qualify(prefix, "algn"), EnumLookup.formatAnchorPosition(effect.getEdgeType()));
		// rotWithShape exists only in the a: form; isVisible supplies its value.
		if (!w14)
			writer.writeAttribute("rotWithShape", effect.isVisible() ? "1" : "0");
		// Every attribute is written before this line, because the colour is a nested child
		// element.
		ColorWriter.writeColor(prefix, effect.getOutline(), context);
		writer.writeEndElement();
	}

	private static void writePresetShadow(PointStyle effect, DmlContext context) {
		DmlWriter writer = context.getWriter();
		writer.writeStartElement("a:prstShdw");
		writer.writeAttributeString("prst", EnumLookup.formatShadowPreset(effect.getPresetType()));
		writer.writeIntAttr("dist", (int) Math.round(effect.getDistance()));
		writer.writeIntAttr("dir", (int) Math.round(effect.getDirection().getDegrees()));
		ColorWriter.write(effect.getColor(), context);
		writer.writeEndElement();
	}

	/** A reflection has no colour. */
	static void writeReflection(GlowStyle effect, DmlContext context, boolean w14) {
		String prefix = w14 ? "w14" : "a";
		DmlWriter writer = context.getWriter();
		writer.writeStartElement(prefix + ":reflection");
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "blurRad"), (int) Math.round(effect.getBlurRadius()));
		// Fractions pass through PercentUtils.scaleToEmu before rounding, as sx and sy do.
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "stA"), (int) Math.round(PercentUtils.scaleToEmu(effect.getStartOpacity())));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "stPos"), (int) Math.round(PercentUtils.scaleToEmu(effect.getOffset())));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "endA"), (int) Math.round(PercentUtils.scaleToEmu(effect.getEndOpacity())));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "endPos"), (int) Math.round(PercentUtils.scaleToEmu(effect.getReflectionHeight())));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "dist"), (int) Math.round(effect.getDistance()));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "dir"), (int) Math.round(effect.getDirection().getDegrees()));
		// The fade direction comes from the rotation angle, separate from dir.
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "fadeDir"), (int) Math.round(effect.getRotationAngle().getDegrees()));
		writeScaleAndSkew(prefix, effect.getScaleX(), effect.getScaleY(), effect.getHorizontalSkew(), effect.getVerticalSkew(), writer);
		writer.writeAttributeString(PrefixedNames.qualify(prefix, "algn"), EnumLookup.formatAnchorPosition(effect.getAlignment()));
		if (!w14)
			writer.writeAttribute("rotWithShape", effect.isRotateWithShape() ? "1" : "0");
		writer.writeEndElement();
	}

	/**
	 * Scales are converted through scaleToEmu; skew angles are written as rounded degrees.
	 */
	private static void writeScaleAndSkew(String prefix, double scaleX, double scaleY, Angle skewX, Angle skewY, DmlWriter writer) {
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "sx"), (int) Math.round(PercentUtils.scaleToEmu(scaleX)));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "sy"), (int) Math.round(PercentUtils.scaleToEmu(scaleY)));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "kx"), (int) Math.round(skewX.getDegrees()));
		writer.writeIntAttr(PrefixedNames.qualify(prefix, "ky"), (int) Math.round(skewY.getDegrees()));
	}
}
