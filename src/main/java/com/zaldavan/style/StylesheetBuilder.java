/*
 * Collects curve records into a PathStartOp that the constructor attaches to the third path.
 * onLine advances a shared index once per call and uses it to decide which curves to keep.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Drawable;
import imaging.PathStartOp;

class StylesheetBuilder extends ChannelBase
{	
	private PathStartOp styleTarget;
	private int index;
	
	StylesheetBuilder()
	{
		initStrokes();
	}
	
	@Override
	void onLine(int update, CurveSegment record, int perimeter)
	{
		switch (update){
		case 0:
		{
			switch (this.index){
			case 0: case 1:
				this.styleTarget.add(record.getCurve());
				index++;
				break;
			case 6:case 7:
				// Curves at index 6 and 7 go to the front, so for updates of kind 0 the kept
				// curves end up in the order 6, 7, 0, 1; an update of kind 1 appends its curve at
				// any index.
				this.styleTarget.insert(index - 6,record.getCurve());
				index++;
				break;
			default:
				index++;
				break;
			}
		}
		break;
		case 1:
			this.styleTarget.add(record.getCurve());
			//Falls through to advance the index..
		default:
			index++;
			break;
		}		
	}
	
	private void initStrokes()
	{
		styleTarget = new PathStartOp();
		imaging.Path print = getThirdPath();
		print.add((Drawable)styleTarget);
	}
	
}
