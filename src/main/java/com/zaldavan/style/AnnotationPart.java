/*
 * Creates one AnnotationItem on the first createView for part type 8 or 32 and reuses it on later
 * calls; any other type throws. getLeft and getRight return that item, which is null until then.
 */
package com.zaldavan.style;

class AnnotationPart extends LayoutNode2 {
	private AnnotationItem annotation;

	@Override
	LayoutOwner newInstance() {
		return new AnnotationPart();
	}

	@Override
	LayoutView createView(DocumentPart owner) {

		switch (owner.getType()) {
		case 8:
		case 32:
			if (annotation == null) {
				annotation = new AnnotationItem();
				annotation.setLayoutOwner(this);

			}
			return annotation;
		default:
			throw new IllegalStateException("Unexpected part type.");
		}
	}

	@Override
	DocumentPart getLeft() {
		return annotation;
	}

	@Override
	DocumentPart getRight() {
		return annotation;
	}

	LayoutElement getDelegate() {
		return getNode();
	}

}
