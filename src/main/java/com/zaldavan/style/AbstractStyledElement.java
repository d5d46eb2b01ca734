package com.zaldavan.style;

/**
 * Styled element whose properties are created on first read.
 */
abstract class AbstractStyledElement extends FillableElement {
	private ImageExtensions properties;
	private Scene3d styleRef;

	@Override
	public ShapeFrame getModel() {
		if (properties == null)
			properties = new ImageExtensions();
		return properties;
	}

	void setProperties(ImageExtensions props) {
		properties = props;
		applyAttributes(props);
	}

	Scene3d getStyleRef() {
		return styleRef;
	}

	void setStyleRef(Scene3d ref) {
		styleRef = ref;
	}

	/**
	 * Unlike getModel, this returns null when no properties have been set and never creates
	 * them.
	 */
	ShapeFrame peekProperties() {
		return properties;
	}
}
