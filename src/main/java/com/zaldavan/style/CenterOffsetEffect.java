/*
 * Adjusts colors with a contrast matrix built from the owning NormalizedPoint. When a shape is
 * drawn, the matrix is concatenated onto the processor's metadata; a single brush instead gets its
 * color transformed.
 */
package com.zaldavan.style;

class CenterOffsetEffect extends BaseEffectRenderer2
{
	private NormalizedPoint owner;

	public CenterOffsetEffect(NormalizedPoint owner, FontTable dc)
	{
		super(owner, dc);
		this.owner = owner;
	}

	@Override
	public void drawShape(imaging.ImageProcessor2 g, int funcIndex, PathItem shape)
	{
		g.getMetadata().concatColorMatrix(offsetMatrix());
	}

	@Override
	protected imaging.ColorBrush transformColor(imaging.ColorBrush brush, PathItem shape)
	{
		return new imaging.ColorBrush(imaging.ColorMatrix.transform(brush.getColor(), offsetMatrix()));
	}

	private imaging.ColorMatrix offsetMatrix()
	{
		// Y is passed first and X second, and both are read again on each call, so changes to the
		// point take effect on the next draw.
		return imaging.ColorMatrices.createContrast((float)owner.getY(), (float)owner.getX());
	}

	@Override
	public int getDepth()
	{
		return 5;
	}
}
