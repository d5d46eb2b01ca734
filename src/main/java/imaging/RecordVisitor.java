package imaging;

/**
 * Callbacks of a walk over a record stream: records, segments, spans, steps and rows with their
 * values; a callback throws VisitorException to stop the walk. NopVisitor ignores them all.
 */
public interface RecordVisitor {
	void visitStart() throws VisitorException;
	void visitEnd() throws VisitorException;
	void visitBegin() throws VisitorException;
	void visitFinish() throws VisitorException;
	void visitOpen() throws VisitorException;
	void visitClose() throws VisitorException;
	void visitGroup() throws VisitorException;
	void visitItem() throws VisitorException;
	void visitPair(int count, String key, String value) throws VisitorException;
	void visitRecord() throws VisitorException;
	void visitCount(int count) throws VisitorException;
	void visitRecordEnd() throws VisitorException;
	void visitLength(int length) throws VisitorException;
	void visitSegment() throws VisitorException;
	void visitOffset(int offset) throws VisitorException;
	void visitSegmentEnd() throws VisitorException;
	void visitName(int length, String value) throws VisitorException;
	void visitMark() throws VisitorException;
	void visitUnmark() throws VisitorException;
	void visitFlag() throws VisitorException;
	void visitPosition() throws VisitorException;
	void visitSpan() throws VisitorException;
	void visitSpanEnd() throws VisitorException;
	void visitEnabled(boolean enabled) throws VisitorException;
	void visitReset() throws VisitorException;
	void visitVisible(boolean visible) throws VisitorException;
	void visitStep() throws VisitorException;
	void visitDepth(int level) throws VisitorException;
	void visitStepEnd() throws VisitorException;
	void visitStride(int stride) throws VisitorException;
	void visitRow() throws VisitorException;
	void visitColumn(int column) throws VisitorException;
	void visitRowEnd() throws VisitorException;
	void visitWidth(int width) throws VisitorException;
	void visitHeight() throws VisitorException;
	void visitScale(int resolution) throws VisitorException;
	void visitTail() throws VisitorException;
	void visitFlagged(boolean mask) throws VisitorException;
	void visitValue(double code) throws VisitorException;
	void visitText(String value) throws VisitorException;
	void visitAttribute(String name, String value) throws VisitorException;
	void visitProperty(String name, String value) throws VisitorException;
	void visitLast() throws VisitorException;
}
