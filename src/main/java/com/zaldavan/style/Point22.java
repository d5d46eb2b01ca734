package com.zaldavan.style;

import imaging.StringUtils2;

class Point22 {
	private IndexCode xCode;
	private IndexCode yCode;

	Point22(IndexCode dimX, IndexCode dimY) {
		this.xCode = dimX;
		this.yCode = dimY;
	}
	
	IndexCode getX() {
		return this.xCode;
	}
	
	IndexCode getY() {
		return this.yCode;
	}
	
	@Override
	public String toString() {
		// Both codes must be non-null, or this throws NullPointerException.
		return StringUtils2.format("X:{0}, Y:{1}", new Object[] { getX().toString(), getY().toString() });
	}
}
