package imaging;

import java.util.ArrayList;

/**
 * Gives every line of a text the same base direction (0 left-to-right, 1 right-to-left), whatever
 * lines came before it.
 */
public class FixedOrder implements IndexLookup {
	/**
	 * Shared instances; of always returns one of these two.
	 */
	private static final FixedOrder LEFT_TO_RIGHT = new FixedOrder(0);
	private static final FixedOrder RIGHT_TO_LEFT = new FixedOrder(1);

	private final int direction;

	private FixedOrder(int direction) {
		this.direction = direction;
	}

	public static FixedOrder of(boolean rightToLeft) {
		return rightToLeft ? RIGHT_TO_LEFT : LEFT_TO_RIGHT;
	}

	/**
	 * The direction of a Windows locale id: right-to-left for the languages written so (Arabic,
	 * Hebrew, Urdu, Farsi, Syriac, Divehi, Pashto, Uyghur), read from the primary language bits.
	 */
	public static FixedOrder of(int localeId) {
		// The low 10 bits of a locale id are its primary language; sublanguage bits are ignored.
		switch (localeId & 0x3FF) {
			case 0x01: case 0x0D: case 0x20: case 0x29: case 0x5A: case 0x65: case 0x63: case 0x80:
				return RIGHT_TO_LEFT;
			default:
				return LEFT_TO_RIGHT;
		}
	}

	@Override
	public int indexOf(ArrayList collection, String search) {
		// Ignores its arguments: every line gets the fixed direction.
		return direction;
	}
}
