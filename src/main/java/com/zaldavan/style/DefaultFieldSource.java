package com.zaldavan.style;

/**
 * The result source of merge formats 0 and 55 when the field name is valid: the field keeps the
 * formatting its result already has, so no run gives the new result its formatting and no
 * updater rewrites it.
 */
class DefaultFieldSource implements FieldSource {
	@Override
	public BaseLayoutEntity getTargetParagraph() {
		// Null, because no paragraph is given the new result's formatting.
		return null;
	}

	@Override
	public RangeHandler createUpdater() {
		// Null, because no updater rewrites the result.
		return null;
	}
}
