/*
 * Resolves a direction value for a merge field from the nearest preceding field whose text yields
 * one, and caches results for the source given at construction. indexOf validates the field index,
 * resolveIndex walks backward and fills the cache, and resetCache sets every slot to -1 so later
 * lookups recompute.
 */
package com.zaldavan.style;

import imaging.Conversions;
import imaging.JoiningTypes;

class MergeIndexCache {
	private FieldEvaluatorEngine source;
	private int[] indexCache;

	MergeIndexCache(MailMerge mailMerge, FieldEvaluatorEngine source)
			throws Exception {
		int fieldCount = source.getCount();
		if (fieldCount < 0) {
			throwInvalidSource();
		}

		this.source = source;
		// Slot n holds the result found at or before field n. The last field needs no slot because
		// lookups only read fields below the requested one, and sources with 0 or 1 fields get no
		// array.
		indexCache = fieldCount > 1 ? new int[fieldCount - 1] : null;

		resetCache();
	}

	private void throwInvalidSource() {
		throw new IllegalStateException(
			"Implementation of IMailMergeDataSourceCore is not valid.");
	}

	void resetCache() {
		if (indexCache == null) {
			return;
		}

		for (int i = 0; i < indexCache.length; i++) {
			indexCache[i] = -1;
		}
	}

	int indexOf(FieldEvaluatorEngine source, String fieldName, boolean isWithin)
			throws Exception {
		if (!isWithin) {
			return -1;
		}

		int fieldIndex = source.indexOf(fieldName);
		if (!NameUtil.isValidIndex(source, fieldIndex)) {
			throwInvalidSource();
		}

		return resolveIndex(source, fieldIndex);
	}

	private int resolveIndex(FieldEvaluatorEngine source, int fieldIndex)
			throws Exception {
		Object fieldValue = null;
		int result = -1;
		int i = fieldIndex;

		// Walk back over the preceding fields until one yields a result;
		// for the own source the result is cached for the scanned range.
		while ((result == -1) && (i != 0)) {
			--i;

			if (source == this.source) {
				result = indexCache[i];
				if (result != -1) {
					break;
				}
			}

			Object[] fv = { null };
			boolean is0Found = !source.getItem(i, fv);
			fieldValue = fv[0];
			if (is0Found) {
				throwInvalidSource();
			}

			result = textDirection(fieldValue);
		}

		// When no preceding field gave a direction, or fieldIndex was 0, the result defaults to 0.
		if (result == -1) {
			result = 0;
		}

		// Example: asking for field 3 when field 2 gives -1 and field 1 gives 1 stops with i at 1
		// and stores 1 in slots 1 and 2. A later query for field 2 or 3 then hits the cache.
		if ((source == this.source) && (indexCache != null)) {
			for (int n = i; n < fieldIndex; n++) {
				indexCache[n] = result;
			}
		}

		return result;
	}

	private int textDirection(Object value) {
		if ((value == null) || Conversions.isNull(value)) {
			return -1;
		}

		String valueText = value.toString();
		// Scans from the last character and skips characters of other categories; a string with no
		// character of category 0, 3, 4 or 15 gives -1.
		for (int i = valueText.length() - 1; i >= 0; --i) {
			int bidiCategory = JoiningTypes.getPrimaryProperty(valueText
					.charAt(i));
			switch (bidiCategory) {
			case 3:
			case 4:
				return 1;

			case 0:
			case 15:
				return 0;
			}

		}

		return -1;
	}
}
