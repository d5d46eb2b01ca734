/*
 * Computes a 2D bounding rectangle for a box projected through a camera-like transform, using
 * static fields as shared scratch state. Each entry point first runs one of two loaders, which
 * fill the fields from either a rendered picture node and its scene camera or a ShapeExtrusion. It
 * then calls projectedBounds, which reads those fields. projectedBounds builds the eight corners
 * of a box as wide and high as clipRect, with its front face at zOffset and its back face at
 * -depthScale. It transforms them and returns the min and max of their X and Y. Because the state
 * is static, concurrent calls overwrite each other's fields between load and projection.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Matrix2;
import imaging.PackedPointF;
import imaging.Point3;
import imaging.Units;

/**
 * Calculates projected bounding rectangles of shapes by simulating 3D rotation.
 */
class BoundsHelper {
	/**
	 * Only its width and height are read, both for the corner points and for the centre of
	 * rotation. When full is false, the loaders store a new default Bounds instead of the node
	 * size or the form's clip rectangle.
	 */
	private static Bounds clipRect;
	
	/**
	 * loadFromRender sets this to 0 and loadFromState copies it from the form; projectedBounds
	 * returns Bounds.EMPTY when it is 2.
	 */
	private static int mode;
	/**
	 * Checked first by projectedBounds, so when it is false, stale values in the other fields are
	 * never read.
	 */
	private static boolean valid;
	
	private static float depthScale;
	private static float zOffset;
	
	private static float offsetX;
	private static float offsetY;
	private static float offsetZ;
	
	/**
	 * Chooses the base matrix: true gives a plain rotation by rotation, false gives a projection
	 * through the pivot and perspective point.
	 */
	private static boolean flipped;
	private static float rotation;
	
	private static int centerX;
	private static int centerY;
	
	private static float pivotX;
	private static float pivotY;
	
	/**
	 * Z coordinate of the point that buildBaseMatrix hands to Matrix2.projection.
	 */
	private static float perspective;
	
	/**
	 * Uses the render loader without the full flag, so clipRect is a default Bounds rather than
	 * the render size.
	 */
	static Bounds computeBounds(PictureNodeBase node) {
		BoundsHelper.loadFromRender(node, false);
		return projectedBounds();
	}
	
	static Bounds computeBoundsWithClip(ShapeExtrusion form) {
		BoundsHelper.loadFromState(form, true);
		return projectedBounds();
	}
	
	static Bounds computeBoundsWithoutClip(ShapeExtrusion form) {
		BoundsHelper.loadFromState(form, false);
		return projectedBounds();
	}
	
	private static void loadFromRender(PictureNodeBase node, boolean full) {
		// Both the scene and the margin are dereferenced below, so the loader stops here when
		// either is missing.
		valid = node.getScene3d() != null && 
				(node.getMargin() != null);
		
		if(!valid) {
			return;
		}
		
		mode = 0;
		depthScale = (float) node.getMargin().getExtrusionHeight();
		
		zOffset = 0f;
		
		pivotX = 0f;
		pivotY = 0f;
		
		final DrawState drawInfo;
		// A camera that carries its own fill supplies the angles directly; otherwise the preset
		// registered for the camera's type is used.
		if(node.getScene3d().getCamera().getFill() != null) {
			drawInfo = node.getScene3d().getCamera();
		}
		else {
			drawInfo = PresetCameras.getPreset(node.getScene3d().getCamera().getType());
		}
		
		offsetX = -(float) drawInfo.getFill().getLatitude().getDegrees();
		offsetY = -(float) drawInfo.getFill().getLongitude().getDegrees();
		offsetZ = -(float) drawInfo.getFill().getRevolution().getDegrees();
		
		final int cameraRank = PresetCameras.getCameraRank(node.getScene3d().getCamera().getType());
		// Camera ranks 0 and 2 take the plain-rotation path in buildBaseMatrix; every other rank
		// takes the projection path.
		flipped = (cameraRank == 0 || cameraRank == 2);
		rotation = PresetCameras.getPresetRotation(node.getScene3d().getCamera().getType());
		centerX = Units.roundedPixels((float) node.getRenderSize().getWidthPixels() / 2f);
		centerY = Units.roundedPixels((float) node.getRenderSize().getHeightPixels() / 2f);
		
		// The 0.01 keeps the divisor non-zero at a rotation of exactly 0 degrees, which gives 8e6
		// / 0.01 = 8e8.
		perspective = (float) (8e6 / 
				(drawInfo.getRotation().toDegrees() + 0.01));
		
		clipRect = full ?
				new Bounds(0f, 0f,
						(float) node.getRenderSize().getWidthPixels(),
						(float) node.getRenderSize().getHeightPixels()) :
				new Bounds();
	}
	
	/**
	 * Lengths go through emuToPoints and angles through fromFixedPoint; offsetZ is always 0 on
	 * this path.
	 */
	private static void loadFromState(ShapeExtrusion form, boolean full) {
		valid = form.isValid();
		
		mode = form.getMode();
		
		depthScale = (float) Units.emuToPoints(form.getDepthScale());
		zOffset = (float) Units.emuToPoints(form.getZOffset());
		
		offsetX = (float) Units.fromFixedPoint(form.getOffsetX());
		offsetY = (float) Units.fromFixedPoint(form.getOffsetY());
		offsetZ = 0f;
		
		flipped = form.isTopLayer();
		rotation = (float) Units.fromFixedPoint(form.getRotation());
		
		centerX = form.getCenterX();
		centerY = form.getCenterY();
		
		pivotX = (float) Units.emuToPoints(form.getPositionX());
		pivotY = (float) Units.emuToPoints(form.getPositionY());
		
		perspective = (float) Units.emuToPoints(form.getPositionZ());
		
		clipRect = full ?
				form.getClipRect() :
				new Bounds();
	}
	
	private static Bounds projectedBounds() {
		if(!valid || mode == 2) {
			return Bounds.EMPTY;
		}
		
		Matrix2 baseMatrix = buildBaseMatrix();
		
		Matrix2 transformMatrix = buildTransform();
		
		// Folds the centred rotation and the base matrix into one matrix, so each corner needs
		// only one transformPoint call.
		transformMatrix.multiply(baseMatrix);
		
		Point3[] points = new Point3[8];	//8 vertices
		points[0] = new Point3(0f, 0f, zOffset);
		points[1] = new Point3(clipRect.getWidth(), 0f, zOffset);
		points[2] = new Point3(clipRect.getWidth(), clipRect.getHeight(), zOffset);
		points[3] = new Point3(0f, clipRect.getHeight(), zOffset);
		
		points[4] = new Point3(0f, 0f, -depthScale);
		points[5] = new Point3(clipRect.getWidth(), 0f, -depthScale);
		points[6] = new Point3(clipRect.getWidth(), clipRect.getHeight(), -depthScale);
		points[7] = new Point3(0f, clipRect.getHeight(), -depthScale);
		
		// Starting at the opposite extremes lets the first transformed corner set all four limits.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		
		for(int i = 0; i < points.length; i++) {
			points[i] = transformMatrix.transformPoint(points[i]);
			
			if(points[i].getX() < minX) {
				minX = (float) points[i].getX();
			}
			if(points[i].getY() < minY) {
				minY = (float) points[i].getY();
			}
			
			if(points[i].getX() > maxX) {
				maxX = (float) points[i].getX();
			}
			if(points[i].getY() > maxY) {
				maxY = (float) points[i].getY();
			}
		}
		
		return Bounds.of(minX, minY, maxX, maxY);
	}
	
	private static Matrix2 buildTransform() {
		final Matrix2 transform = new Matrix2();
		
		// Translating to the centre, rotating, then translating back makes the rotation pivot on
		// the box centre. For example, a 200 by 100 box rotates about (100, 50). The Y angle is
		// negated here.
		transform.translate(-clipRect.getWidth() / 2f,
				-clipRect.getHeight() / 2f, 0.0);
		transform.rotate(offsetX, -offsetY, offsetZ);
		transform.translate(clipRect.getWidth() / 2f,
				clipRect.getHeight() / 2f, 0.0);
		
		return transform;
	}
	
	private static Matrix2 buildBaseMatrix() {
		Matrix2 baseMatrix;
		if(flipped) {
			baseMatrix = Matrix2.fromAngle(rotation);
		}
		else {
			// Packs a point at half the size plus the size times the fixed-point centre. For
			// example, a width of 200 with fromFixedPoint(centerX) equal to 0.25 gives 100 + 50 =
			// 150.
			long ptc = PackedPointF.pack(
					clipRect.getWidth() / 2f 
							+ (clipRect.getWidth() * 
							(float) Units.fromFixedPoint(centerX)),
					clipRect.getHeight() / 2f +
							(clipRect.getHeight() * 
							(float) Units.fromFixedPoint(centerY))); 
			
			baseMatrix = Matrix2.projection(new Point3(
					pivotX,
					pivotY,
					perspective), ptc);
		}
		return baseMatrix;
	}
}
