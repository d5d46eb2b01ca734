package com.zaldavan.style;

import imaging.Face;
import imaging.ListUtils;
import imaging.Point3;
import imaging.Polygon;
import imaging.Vector3;

import java.util.ArrayList;

/**
 * Builds, for each face, segments from every point to a copy of it with Z set to the negated value.
 */
class ScaleInvariantTransform implements Filter {
	
    @Override
    public Face[] apply(Face[] faces, float value) {  
    	
    	return ScaleInvariantTransform.applyScale(faces, value);
    }


	private static Face[] applyScale(Face[] faces, float value) {
		
		ArrayList pairs = new ArrayList();
		Face[] result = new Face[faces.length];

		for (int i = 0; i < faces.length; i++) {
			
			Face face = faces[i];

			Vector3 normal = new Vector3();
	    	
			// Each output face gets a new normal and one two-point polygon per input point; the
			// input polygons themselves are not carried over.
			Face ceilingFace = new Face(normal, 8, face.getOrder(), face.getSurface());
			
			for (int j = 0; j < face.polygonCount(); j++) {
				
				Polygon polygon = face.getPolygon(j);

				for (int k = 0; k < polygon.getPointCount(); k++) {
					
					Point3 top = polygon.getPoint(k).getSelf();
					Point3 bottom = top.getSelf();
					// Z is set to -value regardless of the point's own Z, so every copy lies on
					// one plane.
					bottom.setZ(-value);
					
					// Segment from the point to its copy
					Polygon diffPolygon = new Polygon();
					diffPolygon.indexOfPoint(top);
					diffPolygon.indexOfPoint(bottom);
					
					ceilingFace.indexOfPolygon(diffPolygon);
				}
			}
			
			result[i] = ceilingFace;
		}
	
		ListUtils.addAllArray(pairs, result);
	
		return (Face[])ListUtils.toTypedArray(pairs, Face.class);
	}  
}
