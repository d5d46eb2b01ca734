/*
 * Walks a CFF DICT byte array. Operands pushed by the caller collect in a pending list until an
 * operator is applied, which stores that list under the operator in the table and starts a fresh
 * list.
 */
package imaging;

import java.util.ArrayList;

class DictReader {

	private byte[] data;
	private int position;
	private ArrayList operands;
	private DictStore table;

	public DictReader(byte[] data) {

		this.operands = new ArrayList();
		this.table = new DictStore();
		this.data = data;

	}

	public byte readByte() {

		// Reading past the end throws, so running out in the middle of a value is reported as
		// invalid data.
		if (this.position >= this.data.length) {
			throw new IllegalStateException("Invalid CFF DICT data.");
		}

		return this.data[this.position++];

	}

	public void pushInt(int value) {
		ListUtils.addAndGetIndex(this.operands, Integer.valueOf(value));
	}

	public void pushDouble(double value) {
		ListUtils.addAndGetIndex(this.operands, Double.valueOf(value));
	}

	public void applyOperator(int op) {

		this.table.put(op, this.operands);
		// The list is replaced rather than cleared, so the list just stored is left untouched.
		this.operands = new ArrayList();

	}

	public DictStore getTable() {
		return this.table;
	}

	public boolean atEnd() {
		return this.position >= this.data.length;
	}

}
