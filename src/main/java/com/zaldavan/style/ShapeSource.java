package com.zaldavan.style;

/**
 * The result source of a field with \* CHARFORMAT (merge format 53), and of merge formats 0 and
 * 55 when the field name is not valid: the new result takes the formatting of the first character
 * of the field code, so no old result is kept or restored.
 */
class ShapeSource implements FieldSource {
	private FieldBase context;

	ShapeSource(FieldBase context) {
		this.context = context;
	}

	/** The first run of the field code; the field start when the code holds no run. */
	@Override
	public BaseLayoutEntity getTargetParagraph() {
		for (BookmarkElement codeRun : this.context.getRange(0)) {
			if (codeRun.getNodeType() == 21) {
				return (BaseLayoutEntity) codeRun;
			}
		}
		// Reached only when no entry of the code range has node type 21.
		return this.context.getStart();
	}

	@Override
	public RangeHandler createUpdater() {
		// No old result is kept, so there is no updater to restore it after the update.
		return null;
	}
}
