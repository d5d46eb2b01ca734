/*
 * Orders AnnotationItem objects by computeTextWidth, then by getSpan when those tie. A null
 * argument, or a null from Cast.as, raises IllegalArgumentException; the catch wraps that and any
 * other exception in RuntimeException.
 */
package com.zaldavan.style;

import imaging.Cast;
import java.util.Comparator;

class AnnotationComparator implements Comparator {
	@Override
	public int compare(Object x, Object y) {
		try {
			if (x == null || y == null)
				throw new IllegalArgumentException();

			AnnotationItem ix = Cast.as(x, AnnotationItem.class);
			AnnotationItem iy = Cast.as(y, AnnotationItem.class);

			if (ix == null || iy == null)
				throw new IllegalArgumentException("Unexpected parameter type");

			int result = Integer.compare(ix.computeTextWidth(), iy.computeTextWidth());

			if (result == 0)
				result = Integer.compare(ix.getSpan(), iy.getSpan());

			return result;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}
}
