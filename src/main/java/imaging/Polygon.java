/*
 * A Composite whose children are Point3s. accept wraps the visits of its points between visitClose
 * and leaveClose. Winding is taken from the sign of the area swept around the centroid in the x-y
 * plane, with z ignored. It is forced by reversing the point list in place.
 */
package imaging;

public class Polygon extends Composite{

	
	public Polygon() {
	}
	
	@Override
	public void accept(Visitor2 v) throws Exception {
		v.visitClose(this); 
		super.accept(v);
		v.leaveClose(this);
	}

	
	public void ensureCounterClockwise()
	{	
		// A zero sum, as for an empty or collinear polygon, is not counter-clockwise, so this
		// reverses such a polygon.
		if(!isCounterClockwise()){
			reverse();
		} 
	}
	
	

	public void ensureClockwise()
	{
		if (isCounterClockwise()) {
	        reverse();
	    }	
		
	}
	
	public int indexOfPoint(Point3 point) { return super.indexOfChild(point); }

	public Polygon copyPolygon() {
		return (Polygon) super.copy();
	}

	public int getPointCount() { return childCount(); }

	public Point3 getPoint(int index) {
		return (Point3) super.getChild(index); 
	}
	
	@Override
	public Element3 getChild(int index) { return getPoint(index);}

	@Override
	public Element3 copy() { return copyPolygon();
	
	}
	
	/**
	 * Sums the signed cross products of the edges about the centroid; a positive sum means
	 * counter-clockwise. The closing edge from the last point to the first is also summed.
	 */
	private boolean isCounterClockwise()
	{
		// The square (0,0),(1,0),(1,1),(0,1) has centroid (0.5,0.5); each edge adds 0.5, so the
		// sum is 2 and the square counts as counter-clockwise.
		float correction=0f;
		int pos=0;
		boolean t;
		Point3 centroid;
		centroid=centroid();
		
		for (int i = 0; i < childCount(); i++) {
			pos++;
			if(pos==childCount()){pos=0;}
				
			Point3 smallPoint=getPoint(i);
            Point3 bigPoint=getPoint(pos);
			
            correction+=(float)((smallPoint.getX()-centroid.getX())*(bigPoint.getY()-centroid.getY())-
                    (bigPoint.getX()-centroid.getX())*(smallPoint.getY()-centroid.getY()));
          }
        if(correction>0){t=true;}
        else{t=false;}
		
		return t;
	}
	
	private Point3 centroid(){
        
        float centerX=0f,centerY=0f,centerZ=0f;
        Point3 point;
       
      for (int iter = 0; iter < childCount(); iter++){
        	
        	centerX+=(float)getPoint(iter).getX();
        	centerY+=(float)getPoint(iter).getY();
        	centerZ+=(float)getPoint(iter).getZ();
        	
        }
        // An empty polygon divides 0f by 0 here, giving NaN coordinates.
        point = new Point3(centerX/childCount(), centerY/childCount(), centerZ/childCount());
		
		return point;
    }
	 
}
