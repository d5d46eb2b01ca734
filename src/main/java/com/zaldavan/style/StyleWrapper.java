package com.zaldavan.style;

import java.util.ArrayList;
import imaging.IndexLookup;

/**
 * Answers field index lookups from the wrapped ImageLookup and switches to the fallback when that
 * lookup reports -1. Only a call with an empty column list decides the switch. Calls with columns
 * reuse the last decision, and before any empty-list call they return 0.
 */
class StyleWrapper implements IndexLookup {
	private ImageLookup lookup;
	private IndexLookup fallback;
	private boolean useFallback;

	StyleWrapper(ImageLookup lookup, IndexLookup fallback) {
		this.lookup = lookup;
		this.fallback = fallback;
	}

	@Override
	public int indexOf(ArrayList columns, String fieldName) throws Exception {
		if (columns.size() == 0) {
			int i = lookup.getFieldIndex();
			useFallback = i == -1;

			return useFallback ? fallback.indexOf(columns, fieldName) : i;
		}

		return useFallback ? fallback.indexOf(columns, fieldName) : 0;
	}
}
