package com.zaldavan.style;

/**
 * Where a field's updated result goes, chosen by its merge format (see
 * FieldFormatter.createFormatter): the paragraph that receives it and the updater that writes it.
 */
interface FieldSource {
	/**
	 * Declared to throw, so finding the target paragraph can fail the update that asked for it.
	 */
	BaseLayoutEntity getTargetParagraph() throws Exception;

	/** The updater for the result; null when the field's kind is not updated. */
	RangeHandler createUpdater() throws Exception;
}
