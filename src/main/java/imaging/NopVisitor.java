/*
 * Provides empty implementations of many visit callbacks, each declared to throw VisitorException,
 * so a subclass overrides only the events it handles and inherits no-ops for the rest. Every body
 * is empty, so no state is kept, no call order is checked and no exception is actually raised
 * here. The parameters of methods such as visitPair, visitName or visitAttribute are accepted and
 * ignored.
 */
package imaging;

/**
 * Used as is, an instance discards every event passed to it; a subclass that overrides a method
 * here replaces an empty body and needs no call to super.
 */
public class NopVisitor {

	public void visitStart() throws VisitorException {
	}

	public void visitEnd() throws VisitorException {
	}

	public void visitBegin() throws VisitorException {
	}

	public void visitFinish() throws VisitorException {
	}

	public void visitOpen() throws VisitorException {
	}

	public void visitClose() throws VisitorException {
	}

	public void visitGroup() throws VisitorException {
	}

	public void visitItem() throws VisitorException {
	}

	public void visitPair(int count, String key, String value) throws VisitorException {
	}

	public void visitRecord() throws VisitorException {
	}

	public void visitCount(int count) throws VisitorException {
	}

	public void visitRecordEnd() throws VisitorException {
	}

	public void visitLength(int length) throws VisitorException {
	}

	public void visitSegment() throws VisitorException {
	}

	public void visitOffset(int offset) throws VisitorException {
	}

	public void visitSegmentEnd() throws VisitorException {
	}

	public void visitName(int length, String value) throws VisitorException {
	}

	public void visitMark() throws VisitorException {
	}

	public void visitUnmark() throws VisitorException {
	}

	public void visitFlag() throws VisitorException {
	}

	public void visitPosition() throws VisitorException {
	}

	public void visitSpan() throws VisitorException {
	}

	public void visitSpanEnd() throws VisitorException {
	}

	public void visitEnabled(boolean enabled) throws VisitorException {
	}

	public void visitReset() throws VisitorException {
	}

	public void visitVisible(boolean visible) throws VisitorException {
	}

	public void visitStep() throws VisitorException {
	}

	public void visitDepth(int level) throws VisitorException {
	}

	public void visitStepEnd() throws VisitorException {
	}

	public void visitStride(int stride) throws VisitorException {
	}

	public void visitRow() throws VisitorException {
	}

	public void visitColumn(int column) throws VisitorException {
	}

	public void visitRowEnd() throws VisitorException {
	}

	public void visitWidth(int width) throws VisitorException {
	}

	public void visitHeight() throws VisitorException {
	}

	public void visitScale(int resolution) throws VisitorException {
	}

	public void visitTail() throws VisitorException {
	}

	public void visitFlagged(boolean mask) throws VisitorException {
	}

	public void visitValue(double code) throws VisitorException {
	}

	public void visitText(String value) throws VisitorException {
	}

	public void visitAttribute(String name, String value) throws VisitorException {
	}

	public void visitProperty(String name, String value) throws VisitorException {
	}

	public void visitLast() throws VisitorException {
	}

}
