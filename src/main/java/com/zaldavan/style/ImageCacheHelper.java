/*
 * Turns a field into a DISPLAYBARCODE field. register builds new code text from the field's parsed
 * code, then sets the format id, result text and flags and clears the old parameters. switchKind
 * classifies barcode switches: \t, \d and \x stand alone, the other eight take a value, and
 * unknown names get 0.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

import java.util.Collection;

import imaging.AttributeIndex;

class ImageCacheHelper {

	private static final AttributeIndex switchTable = new AttributeIndex("\\t", "\\d", "\\x", "\\h", "\\r", "\\s", "\\f",
			"\\b", "\\p", "\\c", "\\q");

	static void register(final FieldBase f) throws Exception {
		final String name = "DISPLAYBARCODE";
		// The code text is built before the field is changed below.
		final String fc = buildBarcodeCode(f, name);
		f.setFormatId(FieldType.FIELD_DISPLAY_BARCODE);
		f.setResultText(fc);
		f.clearParameters();
		f.setResultFlags(1);
	}

	private static String buildBarcodeCode(final FieldBase f, final String fieldName) throws Exception {
		final ParameterReader ai = f.getFieldCode();
		// The first argument counts as quoted only if it both starts and ends with a quote;
		// otherwise quotes are added, e.g. 12345 becomes "12345".
		final boolean quoted = ai.getArgumentText(0).startsWith("\"") && ai.getArgumentText(0).endsWith("\"");
		final StringBuilder sb = new StringBuilder();
		if (fieldName == null) {
			TextBuilders.appendIfNotNull(sb, ai.getName());
		} else {
			TextBuilders.appendIfNotNull(sb, fieldName);
		}
		TextBuilders.appendIfNotNull(sb, " ");
		if (!quoted) {
			TextBuilders.appendIfNotNull(sb, "\"");
		}
		TextBuilders.appendIfNotNull(sb, ai.getArgumentText(0));
		if (!quoted) {
			TextBuilders.appendIfNotNull(sb, "\"");
		}
		for (int i = 1; i < ai.getArguments().size(); i++) {
			TextBuilders.appendIfNotNull(sb, " ");
			TextBuilders.appendIfNotNull(sb, ai.getArgument(i).getText());
		}
		// Each switch is written as its label, a space, then its value's raw text.
		for (final Property2 v : (Collection<Property2>) ai.getSwitches()) {
			TextBuilders.appendIfNotNull(sb, " ");
			TextBuilders.appendIfNotNull(sb, v.getLabel());
			TextBuilders.appendIfNotNull(sb, " ");
			TextBuilders.appendIfNotNull(sb, v.getDetail().getText());
		}
		return sb.toString();
	}

	static int switchKind(final String name) {
		switch (switchTable.indexOf(name)) {
		case 0:
		case 1:
		case 2:
			return 1;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			return 2;
		default:
			return 0;
		}
	}
}
