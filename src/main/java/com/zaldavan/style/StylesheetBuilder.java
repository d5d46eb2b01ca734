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
				this.styleTarget.apply(record.getPoints());
				index++;
				break;
			case 6:case 7:
				this.styleTarget.apply(index - 6,record.getPoints());
				index++;
				break;
			default:
				index++;
				break;
			}
		}
		break;
		case 1:
			this.styleTarget.apply(record.getPoints());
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
