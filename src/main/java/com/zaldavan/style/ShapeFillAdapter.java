package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import java.awt.Color;

/**
	Provides access to the fill format used by a shape.
*/
public class ShapeFillAdapter
{
	/**
	 * Created lazily, and only used while the host is a VML shape.
	 */
	private FillProperties fillFormat;
	private Block host;
	
	ShapeFillAdapter(Block shape)
	{
		host = shape;
		// Attaches the fill to the host as soon as the adapter is constructed.
		getFillFormat().setAttributeStore(host);
	}
	
	void setFillData(byte[] value)
	{
		getFillFormat().setPictureData(value);
	}
	
	/**
	 * Returns or sets the solid fill color.
	 */
	public Color getColor()
	{
		return getBackColorValue().toAwtColor();
	}
	
	/**
	 * Color alpha is also written as the fill opacity, for example alpha 128 gives 128/255 ≈
	 * 0.502. A fully opaque color leaves the opacity unchanged.
	 */
	public void setColor(Color value)
	{
		setColorValue(ArgbColor.fromAwtColor(value));
		// Reads the color back from the fill format after storing it, so this depends on setColor
		// updating the back color.
		if (getBackColorValue().alpha() < 255) {
			setOpacityLevel((double)getBackColorValue().alpha() / 255.0);
		}
	}
	
	/**
	 * Returns or sets the opacity level of the fill.
	 */
	public double getOpacityLevel()
	{
		return getFillFormat().getOpacity();
	}
	
	public void setOpacityLevel(double value)
	{
		getFillFormat().setOpacity(value);
	}
	
	/**
	 * Indicates whether the fill is visible.
	 */
	public boolean isVisible()
	{
		return getFillFormat().isFilled();
	}
	
	public void setVisible(boolean value)
	{
		getFillFormat().setFilled(value);
	}
	
	public byte[] getFillData() throws Exception
	{
		return getFillFormat().getPictureData();
	}
	
	ArgbColor getForeColorValue()
	{
		return getFillFormat().getSecondColor();
	}
	
	ArgbColor getBackColorValue()
	{
		return getFillFormat().getFillColor();
	}
	
	void setColorValue(ArgbColor value)
	{
		getFillFormat().setFillColor(value);
	}
	
	boolean isGradient()
	{
		if (isNewFillType())
			return ((FillAttributes)getFillFormat()).isGradient();
		return false;
	}
	
	double getRotation()
	{
		return getFillFormat().getSecondOpacity();
	}
	
	LabeledValue[] getGradientStops()
	{
		return getFillFormat().getColorStops();
	}
	
	double getFocusX()
	{
		return isNewFillType()
			? ((FillAttributes)getFillFormat()).getFocusX()
			: 0.0;
	}
	
	double getFocusY()
	{
		return isNewFillType()
			? ((FillAttributes)getFillFormat()).getFocusY()
			: 0.0;
	}
	
	int getPatternType()
	{
		return isNewFillType()
			? ((FillAttributes)getFillFormat()).getPercentage()
			: 0;
	}
	
	/**
	 * Shapes other than type 1 derive the fill type from the shape builder: builder type 0 gives
	 * 3, 4 gives 1, and 5 or any unlisted type gives 0.
	 */
	int getFillType()
	{
		if (isNewFillType())
			return ((FillAttributes)getFillFormat()).getFillType();
		
		return fillTypeOf(((FillableElement)host.getDmlNode()).getFill());
	}
	
	/**
	 * The fill type of a DrawingML fill, as getFillType gives it for a shape that is not type 1
	 * (FillableElement's fill view gives the same).
	 */
	static int fillTypeOf(ShapeFill fill)
	{
		switch (fill.getType())
		{
			case 0:
				return 3;
				
			case 1:
				// Builder type 1 is cast without checking; the geometry then decides between the
				// mapped alignment, 7 or 10 for a regular shape, or 4 otherwise.
				GradientFill2 fillAdapter = (GradientFill2)fill;
				PresetShapeGeometry geometry = Cast.as(fillAdapter.getAlgorithm(), PresetShapeGeometry.class);
				
				if (geometry != null)
					return ShapeConverter.mapAlignment(geometry.getShapeType());
				GeometryBounds regularShape = Cast.as(fillAdapter.getAlgorithm(), GeometryBounds.class);
				if (regularShape != null)
					return regularShape.isRotated()
						? 7
						: 10;
				return 4;
				
			case 4:
				return 1;
				
			case 5:
				return 0;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Has no effect unless the shape type is 1.
	 */
	void setFillType(int value)
	{
		if (isNewFillType())
			((FillAttributes)getFillFormat()).setFillType(value);
	}
	
	double getTransparency()
	{
		return getFillFormat().getAngle();
	}
	
	// VML shapes keep their own fill format; DrawingML shapes use their DrawingML node's.
	FillProperties getFillFormat()
	{
		// If the host's markup language changes, the lazily created LocalFillFormat is kept but no
		// longer used.
		if (isNewFillType())
		{
			if (fillFormat == null)
				fillFormat = new FillAttributes();
			return fillFormat;
		}
		return ((FillFormatHolder)host.getDmlNode()).getFillFormat();
	}
	
	private boolean isNewFillType()
	{
		return (host.getMarkupLanguage() == ShapeMarkupLanguage.VML);
	}
}
