package com.zaldavan.style;

/**
 * Styled element whose properties are created on first read.
 */
abstract class AbstractStyledElement extends FillableElement {
	private StyleProperties properties;
	private Scene3d styleRef;

	@Override
	public ShapeFrame getProperties() {
		if (properties == null)
			properties = new StyleProperties();
		return properties;
	}

	void setProperties(StyleProperties props) {
		properties = props;
		attachProperties(props);
	}

	Scene3d getStyleRef() {
		return styleRef;
	}

	void setStyleRef(Scene3d ref) {
		styleRef = ref;
	}

	/**
	 * Unlike getProperties, this returns null when no properties have been set and never creates
	 * them.
	 */
	ShapeFrame peekProperties() {
		return properties;
	}
}
