/*
 * A Composite whose children are Polygons, with a plane vector, an index, an order and a surface
 * Pen. accept wraps the visits of its polygons between visitPath and leavePath. transform turns
 * the plane with a Matrix2 and renormalises it. When no plane is given, the constructor uses
 * (0,0,1).
 */
package imaging;

public class Face extends Composite{

	
	public Face(Vector3 plane, int index, int order, Pen surface) {
		mOrder = order;
		mPlane = plane;
		mIndex = index;
		mSurface = surface;
	}

	
	public Face(int index, int order, Pen surface) {
		this(new Vector3(0,0,1),index,order,surface);
	}

	@Override
	public void accept(Visitor2 v) throws Exception {
		v.visitPath(this);
		super.accept(v);
		v.leavePath(this);
	}

	
	public void transform(Matrix2 ct)
	{
		mPlane.transform(ct);
		mPlane.normalize();
	}
	
	public int indexOfPolygon(Polygon polygon)
	{	

		return super.indexOfChild(polygon);
	}
	
	/**
	 * The clone shares the plane Vector3 and the surface Pen with the original; only the polygon
	 * list is rebuilt.
	 */
	public Face copyFace() { 
		return (Face) super.copy(); }
	
	public int polygonCount()
	{
		return super.childCount();
	}
	
	public Polygon getPolygon(int index) 
	{ 
		return (Polygon) super.getChild(index);
	}
	
	public Vector3 getPlane() 
	{ 
		return mPlane;
	}
	
	public int getIndex() 
	{ 
		return mIndex; 
	}
	
	public int getOrder() 
	{ 
		return mOrder; }
	
	public Pen getSurface() 
	{ 
		return mSurface; }
	
	
	@Override
    public Element3 getChild(int index) { return getPolygon(index);}
	
	@Override
	public Element3 copy() { return copyFace(); }
	
	private Vector3 mPlane;
	private int mIndex;
	private int mOrder;
	private Pen mSurface;
	
}
