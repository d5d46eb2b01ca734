/*
 * Accumulates the transform of a shape nested inside other shapes. Each instance holds its own
 * frame, a working copy of that frame, an anchor matrix, a local matrix, signed scale factors, a
 * rotation, and width and height ratios. createChild builds the instance for a nested frame from
 * the enclosing one in a fixed order: it positions the copy through the enclosing local matrix,
 * derives the ratios, builds a local matrix for ImageExtensions frames, and then combines anchor,
 * rotation and flip signs. transformPoint and getBoundingOffset turn the accumulated state into
 * the matrices used by TransformStack.mapPoint.
 */
package com.zaldavan.style;

import imaging.Matrix;
import imaging.MathUtil;
import imaging.PackedPointF;

 class ShapeTransform
{
	private double rotation;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private Matrix anchorMatrix = new Matrix();
	private Matrix localMatrix = new Matrix();
	private ShapeFrame parentShape;
	private ShapeFrame childShape;
	private double widthRatio = 1.0;
	private double heightRatio = 1.0;

	ShapeTransform()
	{
		this(new ShapeFrame());
	}

	 private ShapeTransform(ShapeFrame parent)
	 {
		 setParentShape(parent);
		 // parentShape keeps the frame as given, while childShape receives parent.copy(); the
		 // later steps translate and reset only childShape.
		 setChildShape(parent.copy());
	 }
	 
	 Matrix getBoundingOffset() 
      {
          long parentKey = getParentShape().getCenterKey();
          long childKey = getChildShape().getCenterKey();
          long childWorldKey = getAnchorMatrix().transform(childKey);
          Matrix boundingOffset = new Matrix();
          // The two translations add up to the anchor-mapped child center minus the frame's cached
          // point. With a mapped center of (50,40), a center of (30,20) and a cached point of
          // (10,10), the total is (40,30).
          boundingOffset.translate(PackedPointF.getX(childWorldKey) - PackedPointF.getX(parentKey), PackedPointF.getY(childWorldKey) - PackedPointF.getY(parentKey));
          float originalX = PackedPointF.getX(getParentShape().getCachedKey());
          float originalY = PackedPointF.getY(getParentShape().getCachedKey());
          boundingOffset.translate(PackedPointF.getX(parentKey) - originalX, PackedPointF.getY(parentKey) - originalY);
          return boundingOffset;
      }

	 Matrix transformPoint(float x, float y)
	 {
		 Matrix mat = new Matrix();
		 float originalX = PackedPointF.getX(getParentShape().getCachedKey());
		 float originalY = PackedPointF.getY(getParentShape().getCachedKey());
		 mat.translate(-originalX, -originalY, 1);
		 double roughWidthRatio = getWidthRatio() * x;
		 double roughHeightRatio = getHeightRatio() * y;
		 mat.scale((float)roughWidthRatio, (float)roughHeightRatio, 1);
		 mat.scale((float)getScaleX(), (float)getScaleY(), 1);
		 mat.rotate((float)MathUtil.toDegrees(getRotation()), 1);
		 // Each factor is 1 plus the scaled ratio minus the ratio. With cached x 10, widthRatio
		 // 0.5 and x 3, the factor is 1 + 1.5 - 0.5 = 2, so the shift is 20; with x 1 the shift is
		 // exactly the cached point.
		 mat.translate(originalX * (float)(1.0 + roughWidthRatio - getWidthRatio()), originalY * (float)(1.0 + roughHeightRatio - getHeightRatio()), 1);
		 return mat;
	}

	ShapeTransform createChild(ShapeFrame child)
	{
		// Order matters: applyChildOffset reads the enclosing ratios and local matrix;
		// applyFlippedScale must set this instance's ratios before alignConnectors scales by them;
		// and applyParentTransform uses the frame copy after it has been translated.
		ShapeTransform ct = new ShapeTransform(child);
		ct.applyChildOffset(this);
		ct.applyFlippedScale(this);
		ct.alignConnectors();
		ct.applyParentTransform(this);
		return ct;
	}

	private void applyFlippedScale(ShapeTransform parent)
	 {
		 // The ratios are the enclosing ratios times this frame's scale, swapped when
		 // isVerticalRotation holds. Enclosing ratios of (2,3) with unit scale give (2,3) normally
		 // and (3,2) when swapped.
		 if (ShapeTransform.isVerticalRotation(getParentShape().getRotation()))
		 {
			 setWidthRatio(parent.getHeightRatio() * getParentShape().getScaleX());
			 setHeightRatio(parent.getWidthRatio() * getParentShape().getScaleY());
		 }
		 else
		 {
			 setWidthRatio(parent.getWidthRatio() * getParentShape().getScaleX());
			 setHeightRatio(parent.getHeightRatio() * getParentShape().getScaleY());
		 }
	 }

	private void applyChildOffset(ShapeTransform parent)
	{
		// Moves the frame copy by the distance its center travels under the enclosing local
		// matrix.
		long childCenter = getChildShape().getCenterKey();
		long worldXY = parent.getLocalMatrix().transform(childCenter);
		getChildShape().translate(PackedPointF.getX(worldXY) - PackedPointF.getX(childCenter), PackedPointF.getY(worldXY) - PackedPointF.getY(childCenter));
		
		if (ShapeTransform.isVerticalRotation(getParentShape().getRotation()))
			getChildShape().translate(parent.getHeightRatio(), parent.getWidthRatio());
		else
			getChildShape().translate(parent.getWidthRatio(), parent.getHeightRatio());
	}

	private static boolean isVerticalRotation(Angle rotation)
	{
		double s = rotation.getSine();
        return s >= 45.0 && s < 135.0 || s >= 225.0 && s < 315.0;
	}
	
	private void applyParentTransform(ShapeTransform parent)
	{
		Matrix childTransform = getChildShape().buildTransform();
		// The enclosing anchor is not multiplied directly: this instance works on the result of
		// copy() and multiplies in the frame's own transform.
		setAnchorMatrix(parent.getAnchorMatrix().copy());
		getAnchorMatrix().multiply(childTransform, 0);
		int shapeType = getParentShape().getType();
		// Type 1 flips horizontally, type 2 vertically and type 3 both, as XfrmReader sets them.
		// Each flip negates the inherited scale, so two nested flips on the same axis return it to
		// positive.
		boolean flipH = shapeType == 1 || shapeType == 3;
		boolean flipV = shapeType == 2 || shapeType == 3;
		setRotation(parent.getRotation() + getParentShape().getRotation().getCosine());
		setScaleX(parent.getScaleX() * (flipH ? -1.0 : 1.0));
		setScaleY(parent.getScaleY() * (flipV ? -1.0 : 1.0));
	}

	private void alignConnectors()
	{
		ShapeFrame shape = getChildShape();
		// Frames that are not ImageExtensions keep the initial local matrix. For an
		// ImageExtensions frame, the local matrix is the copy scaled by the current ratios and
		// shifted by the difference between the two frames' origins, after which the copy is
		// reset.
		if (!(shape instanceof ImageExtensions)) return;
		ImageExtensions childShape = (ImageExtensions)shape;
		ImageExtensions parentShape = (ImageExtensions)getParentShape();
		float dx = PackedPointF.getX(childShape.getOriginKey()) - PackedPointF.getX(parentShape.getOriginKey());
		float dy = PackedPointF.getY(childShape.getOriginKey()) - PackedPointF.getY(parentShape.getOriginKey());
		setLocalMatrix(childShape.scaleBy(getWidthRatio(), getHeightRatio()));
		getLocalMatrix().translate(dx, dy, 0);
		childShape.reset();
	}

	private double getWidthRatio()
	{
		 return widthRatio;
	}

	private void setWidthRatio(double value)
	{
		 widthRatio = value;
	}

	private double getHeightRatio()
	{
		 return heightRatio;
	}

	private void setHeightRatio(double value)
	{
		 heightRatio = value;
	}

	double getScaleX()
	{
		 return scaleX;
	}

	void setScaleX(double value)
	{
		 scaleX = value;
	}

	double getScaleY()
	{
		 return scaleY;
	}

	void setScaleY(double value)
	{
		 scaleY = value;
	}

	double getRotation()
	{
		 return rotation;
	}


	void setRotation(double value)
	{
		 rotation = value;
	}

	private ShapeFrame getParentShape() 
	{
		// Creates an empty frame on demand, so this getter and getChildShape never return null.
		if (parentShape == null) parentShape = new ShapeFrame();
		return parentShape;
	}

	private void setParentShape(ShapeFrame value)
	{
		parentShape = value;
	}

	private ShapeFrame getChildShape()
	{
		if (childShape == null) childShape = new ShapeFrame();
		return childShape;
	}

	private void setChildShape(ShapeFrame value)
	{
		childShape = value;
	}

	private Matrix getLocalMatrix()
	{
		return localMatrix;
	}

	private void setLocalMatrix(Matrix value)
	{
		localMatrix = value;
	}

	private Matrix getAnchorMatrix()
	{
		return anchorMatrix;
	}

	private void setAnchorMatrix(Matrix value)
	{
		anchorMatrix = value;
	}
}
