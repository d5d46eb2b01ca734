/*
 * Supplies a field's target paragraph and range updater from the wrapped FieldBase.
 */
package com.zaldavan.style;

import imaging.Cast;

class RenderSourceProvider implements FieldSource {
	private FieldBase context;

	RenderSourceProvider(FieldBase context) {
		this.context = context;
	}

	@Override
	public BaseLayoutEntity getTargetParagraph() {
		for (BookmarkElement linkParagraph : (Iterable<BookmarkElement>) this.context.getRange(1)) {
			if (linkParagraph.getNodeType() == 21) {
				return (BaseLayoutEntity) linkParagraph;
			}
		}

		BaseLayoutEntity enclosingParagraph = Cast.as(this.context.getStart().getEnclosingBlock(), BaseLayoutEntity.class);
		if (enclosingParagraph != null) {
			return enclosingParagraph;
		} else {
			return this.context.getStart();
		}
	}

	@Override
	public RangeHandler createUpdater() throws Exception {
		if (ValueCheck.getUpdateMode(this.context.getKind()) != 0) {
			this.context.setNeedsUpdate(false);
			if (ValueCheck.isMergeLink(this.context.getKind())) {
				return new LinkMerger(this.context.getChildren());
			} else {
				return new ShapeRenderer4(this.context.getChildren(), this.context.getStartFrame(), this.context.getEndFrame());
			}
		} else {
			return null;
		}
	}
}
