package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;

/**
 * The legacy 3-D effect (VML extrusion) of a shape, read from the shape's properties 640 to 767:
 * depths and lighting in EMU or 16.16 fixed point, angles in 16.16 fixed-point degrees.
 */
class ShapeExtrusion
{
	private Block shape;

	ShapeExtrusion(Block shape)
	{
		this.shape = shape;
	}

	/**
	 * Whether the shape is drawn extruded (on, 700).
	 */
	boolean isValid()
	{
		// The cast unboxes, so a null property throws NullPointerException. Every getter here
		// relies on its property being set.
		return (Boolean) shape.getProperty(700);
	}

	/**
	 * How the extrusion is rendered (render, 713): 0 solid, 1 wireframe, 2 bounding cube.
	 */
	int getMode()
	{
		return (Integer) shape.getProperty(713);
	}

	/**
	 * The extrusion depth behind the shape (backdepth, 645) and in front of it (foredepth, 644).
	 */
	int getDepthScale()
	{
		return (Integer) shape.getProperty(645);
	}

	int getZOffset()
	{
		// Returns the front depth (644), while getDepthScale returns the back depth.
		return (Integer) shape.getProperty(644);
	}

	/**
	 * The rotation of the extruded shape about the x axis (705) and the y axis (704).
	 */
	int getOffsetX()
	{
		// In 16.16 fixed point, 2949120 (45 × 65536) is 45 degrees.
		return (Integer) shape.getProperty(705);
	}

	int getOffsetY()
	{
		return (Integer) shape.getProperty(704);
	}

	/**
	 * The skew angle of a parallel projection (skewangle, 720).
	 */
	int getRotation()
	{
		return (Integer) shape.getProperty(720);
	}

	/**
	 * The viewpoint origin (718, 719) as a fraction of the shape's width and height.
	 */
	int getCenterX()
	{
		return (Integer) shape.getProperty(718);
	}

	int getCenterY()
	{
		return (Integer) shape.getProperty(719);
	}

	/**
	 * The viewpoint of a perspective projection (viewpoint, 715 to 717).
	 */
	int getPositionX()
	{
		return (Integer) shape.getProperty(715);
	}

	int getPositionY()
	{
		return (Integer) shape.getProperty(716);
	}

	int getPositionZ()
	{
		return (Integer) shape.getProperty(717);
	}

	/**
	 * Whether the projection is parallel rather than perspective (765).
	 */
	boolean isTopLayer()
	{
		return (Boolean) shape.getProperty(765);
	}

	/**
	 * The box the extrusion is projected from: the shape's own width and height.
	 */
	Bounds getClipRect()
	{
		// The origin is 0,0, so the box is in the shape's own coordinates rather than at its page
		// position.
		return new Bounds(0f, 0f, (float) shape.getWidth(), (float) shape.getHeight());
	}

	long getSize()
	{
		return shape.getSize();
	}

	/**
	 * The shape's per-axis effect-extent flags (Block.getLockX/getLockY, null where unset): where
	 * set, the shadow offset and scale take the part of the bounds that reaches past the edge.
	 */
	Object getFitX()
	{
		return shape.getLockX();
	}

	Object getFitY()
	{
		return shape.getLockY();
	}

	/**
	 * The color of the front face, the shape's fill color.
	 */
	java.awt.Color getColor()
	{
		return shape.getColor();
	}

	/**
	 * The color of the extruded sides (color, 647); transparent where the front face's is used.
	 */
	ArgbColor getShadowColor()
	{
		return (ArgbColor) shape.getProperty(647);
	}

	/**
	 * The position of the key light (lightposition, 723 to 725) and of the fill light
	 * (lightposition2, 727 to 729).
	 */
	int getPivotX()
	{
		return (Integer) shape.getProperty(723);
	}

	int getPivotY()
	{
		return (Integer) shape.getProperty(724);
	}

	int getPivotZ()
	{
		return (Integer) shape.getProperty(725);
	}

	/**
	 * The fill light's position, 727 to 729, mirrors the key light's 723 to 725.
	 */
	int getAnchorX()
	{
		return (Integer) shape.getProperty(727);
	}

	int getAnchorY()
	{
		return (Integer) shape.getProperty(728);
	}

	int getAnchorZ()
	{
		return (Integer) shape.getProperty(729);
	}

	/**
	 * The intensity of the key light (lightlevel, 726) and of the fill light (lightlevel2, 730).
	 */
	int getBlurRadius()
	{
		return (Integer) shape.getProperty(726);
	}

	int getTiltX()
	{
		// Returns the fill light's intensity, 730.
		return (Integer) shape.getProperty(730);
	}

	/**
	 * Whether the key light (766) and the fill light (767) are harsh.
	 */
	boolean isVisible()
	{
		return (Boolean) shape.getProperty(766);
	}

	boolean isEnabled()
	{
		return (Boolean) shape.getProperty(767);
	}

	/**
	 * The ambient brightness (brightness, 722).
	 */
	int getZoom()
	{
		return (Integer) shape.getProperty(722);
	}

	/**
	 * The specular (specularity, 640) and diffuse (diffusity, 641) reflection of the surface.
	 */
	int getPadding()
	{
		return (Integer) shape.getProperty(640);
	}

	int getMargin()
	{
		return (Integer) shape.getProperty(641);
	}

	/**
	 * Whether the surface is metallic (metal, 701), which scales its highlights.
	 */
	boolean isClipped()
	{
		return (Boolean) shape.getProperty(701);
	}

	/**
	 * Whether the front face ignores the lighting (lightface, 703, off).
	 */
	boolean isFlipped()
	{
		// Negated, so a stored true gives false here.
		return !(Boolean) shape.getProperty(703);
	}
}
