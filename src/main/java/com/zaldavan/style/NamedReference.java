/*
 * Plain holder pairing a name with a ChartTarget.
 */
package com.zaldavan.style;

class NamedReference {

	/**
	 * Leaves name and target null until set.
	 */
	NamedReference() {

	}

	private String name;

	private ChartTarget target;

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	ChartTarget getTarget() {
		return target;
	}

	void setTarget(ChartTarget target) {
		this.target = target;
	}

}
