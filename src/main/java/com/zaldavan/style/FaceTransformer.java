/*
 * Copies faces shifted by -amount along Z, keeping each face's order and surface. Every copy gets
 * the normal (0, 0, -1) and the value 2. Each polygon is rebuilt point by point through one
 * translation matrix shared by all faces. The output keeps the input's length and order.
 */
package com.zaldavan.style;

import imaging.Face;
import imaging.Matrix2;
import imaging.Polygon;
import imaging.Vector3;

class FaceTransformer {
	
	Face[] transformFaces(Face[] input, float translateAmount) {
		return FaceTransformer.translateFaces(input,
				translateAmount);
	}
	
	private static Face[] translateFaces(Face[] input, float amount) {
		final Face[] output = new Face[input.length];
		
		final Matrix2 transformMatrix = new Matrix2();
		transformMatrix.translate(0.0, 0.0, -amount);
		
		for(int i = 0; i < input.length; i++) {
			output[i] = new Face(
					new Vector3(0.0, 0.0, -1.0),
					2,
					input[i].getOrder(),
					input[i].getSurface());
			
			for(int p = 0; p < input[i].polygonCount(); p++) {
				Polygon polygon = new Polygon();
				
				Polygon input_polygon = input[i].getPolygon(p);
				
				for(int v = 0; v < input_polygon.getPointCount(); v++) {
					polygon.indexOfPoint(transformMatrix.transformPoint(
							input_polygon.getPoint(v)));
				}
				
				output[i].indexOfPolygon(polygon);
			}
		}
		
		return output;
	}
}
