/*
 * Orders Face objects for drawing. Two faces that Orientation reports as both front-facing or both
 * back-facing compare by getOrder. Equal orders, or mixed facing, fall back to getIndex. Only
 * faces that still tie compare by depth, the smallest distance from any of their points to the
 * viewpoint.
 */
package imaging;

import java.util.Comparator;

public class DepthComparator
 implements Comparator
{
	public DepthComparator(Point3 viewpoint)
	{

		mViewpoint = viewpoint;
		mDepthCache = new ObjectDoubleHashMap();

	}


	public int compare(Object lhs, Object rhs)
	{

		Face f1 = (Face)lhs;
		Face f2 = (Face)rhs;

		int order_comp = 0;

		if((Orientation.isFrontFacing(f1.getIndex()) && Orientation.isFrontFacing(f2.getIndex())) ||
				(Orientation.isBackFacing(f1.getIndex()) && Orientation.isBackFacing(f2.getIndex())))
		{
			order_comp = f1.getOrder() - f2.getOrder();
		}

		if(order_comp == 0)
		{
			order_comp = f1.getIndex() - f2.getIndex();
		}
		
		if(order_comp != 0){ return order_comp;}

	
		
		// The nearer face sorts first: depths 2 and 5 give signum(-3), which is -1.
		return (int)Math.signum(depthOf(f1) - depthOf(f2));

	}


	private float depthOf(Face face)
	{
		// Each face's depth is computed once and cached for the life of this comparator, so points
		// moved after the first comparison are not seen.
		double depth= mDepthCache.get(face);

		if(!ObjectDoubleHashMap.isNoEntryValue(depth)) {
			
			return (float)depth;
		}

		// nearest distance from any polygon point to the viewpoint
		float d = Float.MAX_VALUE;

		// A face with no polygons or points keeps Float.MAX_VALUE and sorts after any face that
		// has points.
		for(int i = 0; i < face.childCount(); i++)
		{
			Polygon polygon=face.getPolygon(i);
			

			for(int t = 0; t < polygon.childCount(); t++){
				float tmp = CurveMath2.distance3D(polygon.getPoint(t), mViewpoint);

				if(tmp < d) {
					d = tmp;
				}
			}
		}

		mDepthCache.put(face, d);

		return d;

	}

	
	private Point3 mViewpoint;
	private ObjectDoubleHashMap mDepthCache;
}
