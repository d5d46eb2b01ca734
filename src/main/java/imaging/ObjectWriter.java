/*
 * Writes a Drawable3 fill according to its kind, and any other kind falls back to a transparent
 * solid colour. Kind 0 is a solid colour and kind 1 is a mask image from HatchMaskCache. Kind 2 is
 * an image, kind 3 is a RectangleShape record, and kind 4 is a texture rasterised to a bitmap.
 * writeObject writes a leading byte 1 and then behaves exactly like writeShape. Image records
 * refer to the bytes by an id from SwfDocument.getImageId, so the image data itself is not written
 * here.
 */
package imaging;

class ObjectWriter extends FontSourceHolder
{

	public ObjectWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeObject(Drawable3 state) throws Exception
	{
		getSourceData().writeByte(1);
		switch (state.getKind())
		{
			case 0:
				writeEmpty((ColorBrush)state);
				break;
			case 1:
				writeLabel((ColorGradientStop)state);
				break;
			case 2:
				writeBitmap((ImageObject)state);
				break;
			case 3:
				writeShapeRecord((RectangleShape)state);
				break;
			case 4:
				writeBitmap(PaintFactory.rasterizeShape((TextureBrushObject)state));
				break;
			default:
				writeEmpty(new ColorBrush(ArgbColor.TRANSPARENT));
				break;
		}
	}

	public void writeShape(Drawable3 state) throws Exception
	{
		switch (state.getKind())
		{
			case 0:
				writeEmpty((ColorBrush)state);
				break;
			case 1:
				writeLabel((ColorGradientStop)state);
				break;
			case 2:
				writeBitmap((ImageObject)state);
				break;
			case 3:
				writeShapeRecord((RectangleShape)state);
				break;
			case 4:
				writeBitmap(PaintFactory.rasterizeShape((TextureBrushObject)state));
				break;
			default:
				writeEmpty(new ColorBrush(ArgbColor.TRANSPARENT));
				break;
		}
	}

	private void writeEmpty(ColorBrush brush) throws Exception
	{
		getSourceData().writeByte(0);
		getSourceData().writeRgbColor(brush.getColor());
	}

	/**
	 * Maps a square 32768 units wide onto the shape bounds. It translates to the bounds centre,
	 * then scales by width / 32768 and height / 32768, so bounds 100 wide give an x scale of about
	 * 0.00305. This is applied on top of the shape's own transform when it has one.
	 */
	private void writeShapeRecord(RectangleShape shape) throws Exception
	{
		final int SCALE_POINT = Short.MAX_VALUE + 1;
		getSourceData().writeByte(0x10);
		Matrix transform = shape.getTransform() != null ? shape.getTransform().copy() : new Matrix();
		transform.translate((shape.getBounds().getX() + shape.getBounds().getWidth()/2.0F),
				(shape.getBounds().getY() + shape.getBounds().getHeight()/2.0F), 0);
		transform.scale(shape.getBounds().getWidth()/SCALE_POINT, shape.getBounds().getHeight()/SCALE_POINT, 0);
		getSourceData().writeTransform(transform);

		FillStyleWriter writer = new FillStyleWriter(getSource());
		writer.writeFill(shape);
	}

	private void writeBitmap(ImageObject image) throws Exception
	{
		writeImageRecord(image.getData(), image.getTransform(), image.getWrapMode());
	}

	private void writeLabel(ColorGradientStop state) throws Exception
	{
		writeImageRecord(HatchMaskCache.getMask(state), null, 0);
	}

	/**
	 * A null transform is replaced with a new Matrix. The flag byte is 0x41 when flags equals 4
	 * and 0x40 otherwise, so writeLabel, which passes 0, always gets 0x40.
	 */
	private void writeImageRecord(byte[] data, Matrix transform, int flags) throws Exception
	{
		if (transform == null)
			transform = new Matrix();

		short id = getSource().getImageId(data);
		getSourceData().writeByte((byte)(flags == 4 ? 0x41 : 0x40) & 0xFF);
		getSourceData().writeShort(id);
		getSourceData().writeTransform(transform);
	}

}
