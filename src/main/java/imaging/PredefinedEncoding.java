/*
 * A predefined encoding, identified only by its number 0 or 1, with nothing to write and size 0.
 */
package imaging;

class PredefinedEncoding extends Encoding {

	private int code;

	public PredefinedEncoding(int code) {
		this.code = code;
	}

	public static boolean isStandard(int i) {
		return i == 0 || i == 1 ? true : false;
	}

	@Override
	public int lookup(int code) {
		// Returns the stored number for any code.
		return this.code;
	}

	@Override
	public void write(OffsetWriter writer) {
	}

	@Override
	public int size() {
		return 0;
	}

}
