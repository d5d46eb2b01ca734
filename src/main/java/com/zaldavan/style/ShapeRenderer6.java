package com.zaldavan.style;

import imaging.Descriptor;
import imaging.EncodedImage;
import imaging.ImageObject;
import imaging.Leg;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.Matrix2;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Point3;
import imaging.Drawable;
import imaging.ShapeTransforms;
import imaging.Vector3;
import imaging.Visitor;

/**
 * Base renderer for shapes.
 */
abstract class ShapeRenderer6 extends Visitor {

    
    /** The render properties. */
    protected RenderProps params;
    
    /** The mode passed to the shape transforms. */
    protected int mode;
    
    /** The descriptor currently being visited. */
    private Descriptor currentNode;
    
    /** The root of the output tree. */
    private Descriptor rootNode;
    
    /** The output container new items are added to. */
    private Descriptor tailNode;
	
    /** Whether the collected geometry has been emitted. */
    private boolean processed;
    
    /** Transform applied to legs, translated by the property offsets. */
    private Matrix startMatrix; 
    
    /** Accumulated transform of the visited descriptors. */
    private Matrix endMatrix; 
    
    /** Collects the geometry and builds the output nodes. */
    private PathBuilder writer;

    
    ShapeRenderer6(RenderProps params, int orientation) {

        this.params = params;
        this.mode = orientation;

        this.startMatrix = new Matrix();
        // Only legs are moved by the property offsets; paths and images are not.
        this.startMatrix.translate(this.params.getOffsetX(), this.params.getOffsetY());

        this.endMatrix = new Matrix();
    }


    /**
     * Visits the given tree and returns the output tree.
     */
    Descriptor process(Descriptor root) throws Exception {
        
    	// The builder and root are new for each call, while tailNode, endMatrix and processed keep
    	// their values between calls.
    	this.writer = new PathBuilder(this.params.getDepth(), this.params.getExtrusion());
    	
        this.rootNode = new Descriptor();

        root.accept(this);

        return this.rootNode;
    }
    
    
    /** 
     * Starts a new output container for the descriptor.
     */
    @Override
    public void enter(Descriptor descriptor) throws Exception {
        
        // Owner transforms only accumulate. Exit does not undo them, so later descriptors also see
        // the transforms of earlier ones.
        if (descriptor.getTransform() != null)
            this.endMatrix.multiply(descriptor.getTransform(), 1);
        
        this.currentNode = descriptor;
        
        // The first container is placed under the root.
        if (this.tailNode == null)
            this.tailNode = this.rootNode;
            
        // Each descriptor gets its own container with the same owner, so the output nesting
        // follows the input nesting.
        Descriptor container = new Descriptor();
        this.tailNode.add(container);
        this.tailNode = container;
        this.tailNode.setTransform(descriptor.getTransform());
           
        super.enter(descriptor);
    }
    
    
	/**
	 * Restores the previous container.
     */
    @Override
    public void exit(Descriptor descriptor) throws Exception {
        
        // Emit the collected geometry if it has not been emitted yet
        if (!this.processed) 
            emitStart();
            
        // Emission happens before stepping up, so drawables land in this descriptor's container.
        this.tailNode = (Descriptor)this.tailNode.getParent();
		
        super.exit(descriptor);
    }

    @Override
    public void enter(Path path) throws Exception {
        
        // A new path marks the geometry as pending, so the next exit emits it.
        this.processed = false;
        
        this.writer.addShape(ShapeTransforms.applyTransform(path.getFill(), this.currentNode, this.mode));
        this.writer.addStyle(path.getPen());
        this.writer.addDepth(this.params.getDepth(), path.getPen());
        
        super.enter(path);
    }
    
    
    @Override
    public void visit(EncodedImage frame) throws Exception {
        
        // Images take the transform of their own container, not of the current descriptor.
        this.writer.addShape(ShapeTransforms.applyTransform(new ImageObject(frame.getData()), frame.getParent(), this.mode));
        this.writer.addDepth(this.params.getDepth());
        this.writer.addStyle(frame.getTransform().transformBounds(frame.getBounds()));
        
        super.visit(frame);
    }
    
    
    @Override
    public void visit(Leg leg) throws Exception {
        
    	leg.transform(this.startMatrix);
    	this.writer.addShape(leg.getPoints());
        
        super.visit(leg);
    }
    
    
    /**
     * Adds the filters, evaluator and transform, then builds the output nodes.
     */
    private void emitStart() throws Exception { 
        
        // The depth filters are skipped when both depths are 0
        if (this.params.getDepth() + this.params.getExtrusion() != 0.0f) {
            
            // The test is on the sum, so depth 5 with extrusion -5 also skips these. Order:
            // geometry, face transform, split, clip.
            this.writer.addFilter(createGeometry());
            
            this.writer.addFilter(new FaceTransformer());
                
            this.writer.addFilter(new FaceSplitter());
            
            this.writer.addFilter(buildShadow());
        }
    
        this.writer.addEvaluator(createMaterialSource());       
        // The rotation pivot is the center mapped through the accumulated descriptor transform.
        this.writer.setTransform(computeTransform(this.endMatrix.transform(this.params.getCenter()), this.params.getRotationX(), this.params.getRotationY(), this.params.getRotationZ()));
        
        Drawable[] drawables = this.writer.build(defaultTransform(this.params), 
                this.params.getWidth(), this.params.getHeight());
        
        // A null build adds nothing but still marks the geometry as emitted.
        if (drawables != null)
            this.tailNode.addAll(drawables);
        
        this.processed = true;
    }
    
    
    /**
     * Computes the direction and origin point for the bounds filter.
     */
    private ClipFilter buildShadow() {
        
        Vector3 scale = new Vector3();
        
        // Type 1 points from the offset center to the origin, with Z negated, e.g. origin x 10,
        // center x 2 and position x 3 give x 5.
        if (this.params.getProjectionType() == 1) 
            scale = new Vector3(PackedPointF.getX(this.params.getOrigin()) - (PackedPointF.getX(this.params.getCenter()) + this.params.getPosition().getX()),
                PackedPointF.getY(
                        this.params.getOrigin()) - (PackedPointF.getY(this.params.getCenter()) + this.params.getPosition().getY()), -this.params.getPosition().getZ());
        else {
            float value = 0f;
            float offsetX = 0f;
            float offsetY = 0f;

            // Otherwise this is a half-length XY direction from pi minus the angle, with Z -1.
            // Angle 0 gives (0, 0, -1) and 90 degrees gives about (0, -0.5, -1).
            if (this.params.getAngle() != 0) {
                value = (float)(3.141592653589793 - MathUtil.toRadians(this.params.getAngle()));
                offsetX = (float)Math.cos(value) / 2;
                offsetY = (float)Math.sin(value) / 2;
            }

            scale = new Vector3(-offsetX, -offsetY, -1.0);
        }

        Point3 vertex = new Point3(PackedPointF.getX(this.params.getOrigin()) + this.params.getPosition().getX(),
                PackedPointF.getY(this.params.getOrigin()) + this.params.getPosition().getY(), this.params.getPosition().getZ());
    
        return createBounds(scale, vertex);
    }
    
    
    static Matrix2 defaultTransform(RenderProps params) {
    
        // Null params give a rotation by angle 0.
        if (params == null)
            return Matrix2.fromAngle(0.0);
        
        // Type 1 builds a projection from the position and the origin; every other type rotates by
        // the angle.
        if (params.getProjectionType() != 1)
            return Matrix2.fromAngle(params.getAngle());
            
        return Matrix2.projection(new Point3(params.getPosition().getX(), params.getPosition().getY(), 
                params.getPosition().getZ()), params.getOrigin());
    }
    
    
    /**
     * Rotates about origin: moves it to 0, rotates, then moves back. Only X and Y are shifted.
     */
    static Matrix2 computeTransform(long origin, float rotateX, float rotateY, float rotateZ) {
        
        Matrix2 matrix = new Matrix2();
        matrix.translate(-PackedPointF.getX(origin), -PackedPointF.getY(origin), 0.0);
        matrix.rotate(rotateX, rotateY, rotateZ);
        matrix.translate(PackedPointF.getX(origin), PackedPointF.getY(origin), 0.0);
        
        return matrix;
    }
    

    /**
     * Returns the evaluator added after the filters.
     */
    protected abstract Evaluator createMaterialSource();
    
    
    /** 
     * Returns the first filter added when the depths are not zero.
     */
    protected abstract Filter createGeometry();
    
    
    /** 
     * Creates the filter from the computed direction and origin point.
     */
    protected abstract ClipFilter createBounds(Vector3 scale, Point3 vertex);
}
