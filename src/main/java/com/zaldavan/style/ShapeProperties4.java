/*
 * Image fill for a shape. parseSpec loads the image bytes from its ShapeData and runs the painter
 * over the data's child styles. It then sets the image bounds and applies the shadow effect, then
 * a centred transform when hidden is set, and finally a scale from the context's offsetY and
 * scaleX. With no bytes it returns a transparent brush instead. Data, padding, shadow and painter
 * are created on first use, with GlowEffect2 as the default shadow and EffectChainApplier as the
 * default painter.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Doubles;
import imaging.Drawable3;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.ImageObject;
import imaging.Matrix;
import imaging.PackedPointF;

class ShapeProperties4 extends ShapeFill {
	private ShapeData data;
	private ShapeEffect shadow;
	private long geometryFlags;
	private boolean hidden;
	private PaddingRect effects = new PaddingRect();
	private Painter renderHelper;
	
	@Override
	Drawable3 parseSpec(ShapeContext context) throws Exception {
		// getAltPaint never returns null, but its bytes are null when there is neither raw data
		// nor a loadable path.
		byte[] bytes = getAltPaint().getBytes();
		if (bytes == null)
			return new ColorBrush(ArgbColor.TRANSPARENT);
		ImageObject imageobject = new ImageObject(bytes);
		getRenderHelper().paint(imageobject, context, getAltPaint()
				.getChildren());
		// The shadow effect sets the wrap mode and fit first; the hidden and offset transforms are
		// multiplied onto that result.
		applyImage(imageobject, context, bytes);
		applyHiddenTransform(imageobject, context);
		applyOffsetTransform(imageobject, context);
		return imageobject;
	}
	
	@Override
	ShapeFill copy() {
		// Nested objects are copied deeply only when set. renderHelper is not copied, so the copy
		// builds a default painter when first needed.
		ShapeProperties4 shapeproperties2 = new ShapeProperties4();
		shapeproperties2.setGeometryFlags(getGeometryFlags());
		shapeproperties2.setHidden(isHidden());
		if (effects != null)
			shapeproperties2.effects = effects.copy();
		if (shadow != null)
			shapeproperties2.shadow = shadow.copy();
		if (data != null)
			shapeproperties2.data = data.copy();
		return shapeproperties2;
	}
	
	@Override
	public int hashCode() {
		// Calling getEffects, getShadow and getAltPaint creates defaults for any missing part, so
		// those null tests always pass.
		int i = 0;
		i ^= getType();
		i ^= Doubles.hash(getGeometryFlags());
		i ^= Doubles.hash(isHidden());
		if (getEffects() != null)
			i ^= getEffects().hashCode();
		if (getShadow() != null)
			i ^= getShadow().hashCode();
		if (getAltPaint() != null)
			i ^= getAltPaint().hashCode();
		return i;
	}
	
	@Override
	ArgbColor parseColorSpec(ShapeContext context) {
		return ArgbColor.BLACK;
	}
	
	@Override
	int getType() {
		return 0;
	}
	
	/**
	 * Source rectangle from the origin to (f, f1), inset by the effects padding.
	 */
	Bounds computeBounds(float f, float f1) {
		Bounds bounds = new Bounds(0.0F, 0.0F, f, f1);
		return getEffects().insetBounds(bounds);
	}
	
	private void applyImage(ImageObject imageobject, ShapeContext context,
			byte[] bytes) throws Exception {
		ImageFrame rasterstream = adjustFrame(ImageFormats
				.readInfo(bytes));
		imageobject.setBounds(computeBounds(rasterstream.getWidth(),
				rasterstream.getHeight()));
		getShadow().apply(imageobject, context, rasterstream);
	}
	
	/**
	 * Only the low 32 bits of geometryFlags decide whether to adjust. When any is set, the frame
	 * is rebuilt from its corners with the full flags value passed twice.
	 */
	private ImageFrame adjustFrame(ImageFrame rasterstream) {
		if ((getGeometryFlags() & 0xffffffffL) == 0L)
			return rasterstream;
		return ImageFrame.fromCorners(rasterstream.getX(), rasterstream
				.getY(), rasterstream.getMaxX(), rasterstream.getMaxY(),
				getGeometryFlags(), getGeometryFlags());
	}
	
	private void applyHiddenTransform(ImageObject imageobject,
			ShapeContext context) {
		if (!isHidden())
			return;
		// Built around the shape centre: bounds of 200x100 give (100, 50).
		Matrix matrix = DimensionFactory.createScaledDimension(context, PackedPointF
				.pack(context.getBounds().getWidth() / 2.0F, context
						.getBounds().getHeight() / 2.0F));
		imageobject.getTransform().multiply(matrix, 1);
	}
	
	private static void applyOffsetTransform(ImageObject imageobject,
			ShapeContext context) {
		// A negative factor flips the image, so the shift is the full width or height to bring it
		// back into the box. For example, offsetY -1 on width 200 gives a shift of 200, while any
		// factor of 0 or more gives 0.
		float f = context.getOffsetY() < 0.0D ? context.getBounds()
				.getWidth() : 0.0F;
		float f1 = context.getScaleX() < 0.0D ? context.getBounds()
				.getHeight() : 0.0F;
		Matrix matrix = new Matrix((float) context.getOffsetY(), 0.0F, 0.0F,
				(float) context.getScaleX(), f, f1);
		imageobject.getTransform().multiply(matrix, 1);
	}
	
	@Override
	byte[] getPayload() throws Exception {
		// The same bytes that parseSpec draws, including any loaded from the path.
		return getAltPaint().getBytes();
	}
	
	ShapeData getAltPaint() {
		if (data == null)
			data = new ShapeData();
		return data;
	}
	
	void setAltPaint(ShapeData shapedata) {
		data = shapedata;
	}
	
	long getGeometryFlags() {
		return geometryFlags;
	}
	
	void setGeometryFlags(long value) {
		geometryFlags = value;
	}
	
	boolean isHidden() {
		return hidden;
	}
	
	void setHidden(boolean flag) {
		hidden = flag;
	}
	
	PaddingRect getEffects() {
		if (effects == null)
			effects = new PaddingRect();
		return effects;
	}
	
	void setEffects(PaddingRect paddingrect) {
		effects = paddingrect;
	}
	
	ShapeEffect getShadow() {
		if (shadow == null)
			shadow = new GlowEffect2();
		return shadow;
	}
	
	void setShadow(ShapeEffect shapeeffect) {
		shadow = shapeeffect;
	}
	
	Painter getRenderHelper() {
		if (renderHelper == null)
			renderHelper = new EffectChainApplier();
		return renderHelper;
	}	
}
