/*
 * Restricts which referenced elements may be rewritten and normalises the characters appended.
 * Inline elements and BaseLayoutContainer instances are refused; any other element is accepted
 * only when its parent matches the parent of the first accepted element, and a different parent
 * throws. Characters that CharClass calls space-like are appended as a plain space.
 */
package com.zaldavan.style;

import imaging.CharClass;

class TextSequenceWriter extends ReferenceRewriter {
	private BookmarkSource expectedType;

	TextSequenceWriter(ListItemSource converter) {
		super(converter, true);
	}

	@Override
	protected boolean isAllowed(BookmarkElement ref, BookmarkElement current) {
		if (!NodeTypes.isInline(current) && !(current instanceof BaseLayoutContainer)) {
			if (this.expectedType == null) {
				// The first accepted element fixes the parent that every later one must share for
				// this writer's lifetime.
				this.expectedType = ref.getParent();
			} else if (this.expectedType != ref.getParent()) {
				throw IndexEntryField.unsupportedIndexEntry();
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	protected StringBuilder appendChar(StringBuilder builder, char charCode, int charVariant) {
		return super.appendChar(builder, CharClass.isSpaceLike(charCode) ? ' ' : charCode, charVariant);
	}
}
