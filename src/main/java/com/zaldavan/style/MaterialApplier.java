/*
 * Gives each mapped path a pen: a copy of the last non-null source pen set to width 0.15, or a new
 * black pen of width 0.15 if no pen was set.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Face;
import imaging.Matrix2;
import imaging.Path;
import imaging.Drawable3;
import imaging.Pen;

class MaterialApplier implements Evaluator {
	
	private Pen smoothStep; // Pen


	@Override
	public Path mapPath(Path path, Face face, Matrix2 transform, Bounds strain) {  
        
		path.setPen(this.smoothStep != null ? this.smoothStep : new Pen(ArgbColor.BLACK, 0.15F)); 
		
        return path;  
    }


	@Override
	public void setPaint(Drawable3 context) {
	}


	@Override
	public void setSource(Pen material) {
		
		// A null material keeps whichever pen was set before.
		if (material != null) {
			
			this.smoothStep = material.copy();
			
			this.smoothStep.setWidth(0.15F);
		}
	}


}
