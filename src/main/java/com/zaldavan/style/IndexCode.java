/*
 * Encodes an int as a code plus an offset. Values 0, 1 and 2 map to codes 1 to 3, values 3 to 132
 * to code 4 with offset value-3, and anything else to code 5 with offset value-256; getValue
 * reverses the mapping.
 */
package com.zaldavan.style;

class IndexCode {
	private int code;
	private int extra;
	
	IndexCode() {
		this(0, 0);
	}
	
	IndexCode(int code, int extra) {
		this.code = code;
		this.extra = extra;
	}
	
	IndexCode(int value) {
		this.extra = 0;
		
		switch (value) {
		case 0:
			this.code = 1;
			break;

		case 1:
			this.code = 2;
			break;
			
		case 2:
			this.code = 3;
			break;
			
		default:
			if (value >= 3 && value <= 132) {
				this.code = 4;
				this.extra = value - 3;
			}
			else {
				// For example, 300 gives code 5 with extra 44, and -1 gives extra -257.
				this.code = 5;
				this.extra = value - 256;
			}
			
			break;
		}
	}
	
	int getValue() {
		int ret = this.extra;
		
		// A code outside 1 to 5, such as the 0 from the no-argument constructor, returns the raw
		// extra.
		switch (this.code) {
		case 1:
			ret = 0;
			break;

		case 2:
			ret = 1;
			break;

		case 3:
			ret = 2;
			break;

		case 4:
			ret = 3 + this.extra;
			break;
			
		case 5:
			ret = 256 + this.extra;
			break;
		}
		
		return ret;
	}
	
	int getCode() {
		return this.code;
	}
	
	int getExtra() {
		return this.extra;
	}
}
