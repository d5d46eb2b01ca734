/*
 * Integer codes for the source of a field update's culture, with lookups between code and constant
 * name. Unknown codes give a message text, unknown names throw IllegalArgumentException, and
 * CULTURE_RESERVED_2 is covered by neither lookup nor by getSourceValues.
 */
package com.zaldavan.style;

public final class FieldUpdateCultureSource {
	public static final int CURRENT_THREAD = 0;
	public static final int FIELD_CODE = 1;
	public static final int CULTURE_RESERVED_2 = 2;
	private FieldUpdateCultureSource() { }
	public static String getSourceName(int enumValue) {
		switch (enumValue) {
			case 0:
				return "CURRENT_THREAD";
			case 1:
				return "FIELD_CODE";
			default:
				return "Unknown FieldUpdateCultureSource value.";
		}
	}

	public static int getSourceValue(String enumName) {
		if ("CURRENT_THREAD".equals(enumName)) {
			return 0;
		}
		if ("FIELD_CODE".equals(enumName)) {
			return 1;
		}
		throw new IllegalArgumentException("Unknown FieldUpdateCultureSource name.");
	}

	public static int[] getSourceValues() {
		return new int[] { 0, 1 };
	}
}
