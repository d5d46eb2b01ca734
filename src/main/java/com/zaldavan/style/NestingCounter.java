/*
 * Tracks how deep a walk over document nodes is inside fields. visit adjusts a nesting level and
 * an active-field count at each marker node and recurses into composites only when asked.
 */
package com.zaldavan.style;

class NestingCounter {

	private int nestingLevel;
	private int activeFields;

	NestingCounter() {
		this(false);
	}

	NestingCounter(final boolean nested) {
		this(false, nested);
	}

	/**
	 * A container starts one level deep and active; nested alone only starts it active.
	 */
	NestingCounter(final boolean container, final boolean nested) {
		super();
		if (container) {
			this.nestingLevel++;
		}
		if (container || nested) {
			this.activeFields++;
		}
	}

	void visit(final BookmarkElement root, final boolean includeChildren) {
		if (root.isComposite()) {
			if (!includeChildren) {
				return;
			}
			BookmarkElement el = ((BookmarkSource) root).getFirstChild();
			while (el != null) {
				this.visit(el, true);
				el = el.getNextSibling();
			}
		} else {
			switch (root.getNodeType()) {
			case 24:
				// The end marker closes the nesting level only when its flag is unset or it is
				// skipped, since a flagged end follows a separator that already closed it. Begin,
				// separator, end thus moves nesting +1, -1, 0 and active +1, 0, -1.
				if (!((Drawable) root).getFlag() || ((Drawable) root).isSkipped()) {
					this.popNesting();
				}
				this.popActive();
				break;
			case 22:
				++this.nestingLevel;
				++this.activeFields;
				break;
			case 23:
				if (!((NestedField) root).isSkipped()) {
					this.popNesting();
				}
				break;
			}
		}
	}

	private void popNesting() {
		--this.nestingLevel;
	}

	private void popActive() {
		--this.activeFields;
	}

	boolean isNested() {
		return this.nestingLevel != 0;
	}

	boolean isActive() {
		return this.activeFields != 0;
	}
}
