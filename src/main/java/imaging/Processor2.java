package imaging;

/**
 * Provides ability
 * to apply changes in the layout.
 */
public interface Processor2 {

	/**
	 * Updates the specified set of text chunks.
	 * @param context Processing context.
	 * @param chunks The list of text chunks to process.
	 */
	void process(TextSegment context, SegmentOp[] chunks);
}
