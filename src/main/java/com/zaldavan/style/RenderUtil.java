/*
 * Computes result flags for a field from its name, whether mail merge is allowed, and the mail
 * merge settings. The public variants differ only in that allowance and in taking an explicit
 * MailMerge or the field context's one.
 */
package com.zaldavan.style;

class RenderUtil {
	static void applyFlags(FieldBase field) throws Exception {
		applyFlagsFor(field, (MailMerge) null);
	}

	static void applyFlagsFor(FieldBase field, MailMerge state) throws Exception {
		computeFlags(field, state, true);
	}

	static void applyFlagsNoMerge(FieldBase field) throws Exception {
		applyFlagsNoMergeFor(field, null);
	}

	static void applyFlagsNoMergeFor(FieldBase field, MailMerge state) throws Exception {
		computeFlags(field, state, false);
	}

	/**
	 * Bits: 1 unless the field is MERGEBARCODE, 2 when mail merge is allowed, 4 for cleanup and 8
	 * for region mode; a field named MERGEFIELD with merge allowed, cleanup off and region mode on
	 * gets 1|2|8 = 11.
	 */
	private static void computeFlags(FieldBase field, MailMerge state, boolean allowMailMerge) throws Exception {
		if (state == null) {
			state = field.getContext().getMailMerge();
		}

		int flags = 0;
		if (!field.getFieldCode().getName().equals("MERGEBARCODE")) {
			flags |= 1;
		}

		if (allowMailMerge) {
			flags |= 2;
		}

		if (state.isCleanupEnabled()) {
			flags |= 4;
		}

		if (state.isRegionMode()) {
			flags |= 8;
		}

		field.setResultFlags(flags);
	}

	/**
	 * During an active mail merge a TextFieldResult is returned; otherwise flags are applied from
	 * the same MailMerge and null is returned.
	 */
	static FieldResult createExportJob(FieldBase field, String imageName) throws Exception {
		MailMerge state = field.getContext().getMailMerge();
		if (state.isActive()) {
			return new TextFieldResult(field, imageName);
		} else {
			applyFlagsFor(field, state);
			return null;
		}
	}
}
