package com.zaldavan.style;

/**
 * Format with fixed zero start and end offsets, accepting only level 5.
 */
class ResultRenderer extends Operator {

	@Override
	protected FormatBase createFormat(FormatList list) {
		return new ResultFormat(true);
	}

	@Override
	protected int getStartOffset() {
		return 0;
	}

	@Override
	protected int getEndOffset() {
		return 0;
	}

	@Override
	protected boolean isLevelSupported(int level) {
		return level == 5;
	}

}
