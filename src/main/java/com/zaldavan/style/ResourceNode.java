/*
 * Layout node content of kind 1 that holds a name, an array of IfBranch parts and a NamedSeries
 * read and written through getElse and setElse.
 */
package com.zaldavan.style;

class ResourceNode extends LayoutNodeContent {

	private String name;
	private IfBranch[] parts;
	private NamedSeries style;

	@Override
	int getKind() {
		return 1;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	IfBranch[] getParts() {
		return parts;
	}

	void setParts(IfBranch[] parts) {
		this.parts = parts;
	}

	NamedSeries getElse() {
		return style;
	}

	void setElse(NamedSeries style) {
		this.style = style;
	}
}
