/*
 * Holds one ChangeMetadata reference, read and replaced through getChange and setChange.
 */
package com.zaldavan.style;

class ChartTarget {
	private ChangeMetadata metadata;

	ChangeMetadata getChange() {
		return this.metadata;
	}

	void setChange(ChangeMetadata value) {
		this.metadata = value;
	}
}
