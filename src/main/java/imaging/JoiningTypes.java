package imaging;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UCharacterDirection;
import com.ibm.icu.lang.UProperty;
import com.ibm.icu.lang.UScript;
import com.ibm.icu.text.Normalizer2;

/**
 * Unicode character data for bidirectional layout and normalization.
 */
public class JoiningTypes
{
	/**
	 * Bidi classes in the order of UAX #9 (L, LRE, LRO, R, AL, RLE, RLO, PDF, EN, ES, ET, AN, CS,
	 * NSM, BN, B, S, WS, ON, LRI, RLI, FSI, PDI), indexed by ICU direction.
	 */
	private static final int[] bidiOrder = new int[UCharacterDirection.CHAR_DIRECTION_COUNT];

	/**
	 * Used by classify: indexed by ICU category, the values are in UAX #44 order.
	 */
	private static final int[] categoryOrder = {
		29, 0, 1, 2, 3, 4, 5, 7, 6, 8, 9, 10, 22, 23, 24, 25, 26, 28, 27, 12, 13, 14, 11, 17, 18, 19,
		20, 21, 15, 16 };

	/** The general categories indexed by ICU category, numbered in the order of their codes. */
	private static final int[] codeOrder = {
		2, 9, 5, 8, 6, 7, 12, 11, 10, 13, 14, 15, 29, 27, 28, 0, 1, 3, 4, 17, 22, 18, 16, 21, 25,
		23, 24, 26, 20, 19 };

	static
	{
		// This order must match the UAX #9 order given above; moving one entry changes the classes
		// returned.
		int[] icu = {
			UCharacterDirection.LEFT_TO_RIGHT, UCharacterDirection.LEFT_TO_RIGHT_EMBEDDING,
			UCharacterDirection.LEFT_TO_RIGHT_OVERRIDE, UCharacterDirection.RIGHT_TO_LEFT,
			UCharacterDirection.RIGHT_TO_LEFT_ARABIC, UCharacterDirection.RIGHT_TO_LEFT_EMBEDDING,
			UCharacterDirection.RIGHT_TO_LEFT_OVERRIDE, UCharacterDirection.POP_DIRECTIONAL_FORMAT,
			UCharacterDirection.EUROPEAN_NUMBER, UCharacterDirection.EUROPEAN_NUMBER_SEPARATOR,
			UCharacterDirection.EUROPEAN_NUMBER_TERMINATOR, UCharacterDirection.ARABIC_NUMBER,
			UCharacterDirection.COMMON_NUMBER_SEPARATOR, UCharacterDirection.DIR_NON_SPACING_MARK,
			UCharacterDirection.BOUNDARY_NEUTRAL, UCharacterDirection.BLOCK_SEPARATOR,
			UCharacterDirection.SEGMENT_SEPARATOR, UCharacterDirection.WHITE_SPACE_NEUTRAL,
			UCharacterDirection.OTHER_NEUTRAL, UCharacterDirection.LEFT_TO_RIGHT_ISOLATE,
			UCharacterDirection.RIGHT_TO_LEFT_ISOLATE, UCharacterDirection.FIRST_STRONG_ISOLATE,
			UCharacterDirection.POP_DIRECTIONAL_ISOLATE };
		// Inverts the list, so ICU direction icu[i] maps to position i; for example, RIGHT_TO_LEFT
		// maps to 3.
		for (int i = 0; i < icu.length; i++)
			bidiOrder[icu[i]] = i;
	}

	/**
	 * Gets the bidi class of a character: 0 L, 3 R, 4 AL, 8 EN, 11 AN, 13 NSM, 14 BN, 15 B, 16 S,
	 * 17 WS, 18 ON (UAX #9 order).
	 */
	public static int getPrimaryProperty(char ch)
	{
		// ICU directions not in the list keep the default 0, which is L.
		return bidiOrder[UCharacter.getDirection(ch)];
	}

	/**
	 * Gets the general category in UAX #44 order: 0 Lu, 1 Ll, 2 Lt, 3 Lm, 4 Lo, 5 Mn, 6 Mc, 7 Me,
	 * 8 Nd, ... 25 Cc, 26 Cf, 27 Cs, 28 Co, 29 Cn.
	 */
	public static int classify(char ch)
	{
		// Only a char is taken, so a surrogate half gets the surrogate category, 27 (Cs).
		return categoryOrder[UCharacter.getType(ch)];
	}

	/**
	 * Gets the general category in the order of its two-letter codes: 0 Cc, 1 Cf, 2 Cn, 3 Co, 4 Cs,
	 * 5 Ll, 6 Lm, 7 Lo, 8 Lt, 9 Lu, 10 Mc, 11 Me, 12 Mn, 13 Nd, 14 Nl, 15 No, 16 Pc, 17 Pd, 18 Pe,
	 * 19 Pf, 20 Pi, 21 Po, 22 Ps, 23 Sc, 24 Sk, 25 Sm, 26 So, 27 Zl, 28 Zp, 29 Zs.
	 */
	public static int getBidiClass(char ch)
	{
		// Only a char is taken, so a surrogate half gets 4 (Cs).
		return codeOrder[UCharacter.getType(ch)];
	}

	/**
	 * Gets the script of a character as an ICU script code: 0 for the common characters (spaces,
	 * digits, punctuation) that carry no direction of their own, 1 inherited, 2 Arabic and so on.
	 */
	public static int getBidiType(char ch)
	{
		return UScript.getScript(ch);
	}

	/**
	 * Gets the canonical combining class; 0 for starters.
	 */
	public static int getTertiaryProperty(char ch)
	{
		return UCharacter.getCombiningClass(ch);
	}

	/**
	 * Gets the one-step (compatibility or canonical) decomposition of a character, or null when it
	 * has none.
	 */
	public static String getTransitionAlphabet(char ch)
	{
		// The NFKD data holds canonical decompositions as well as compatibility ones, so both
		// kinds come back.
		return Normalizer2.getNFKDInstance().getRawDecomposition(ch);
	}

	/**
	 * Gets the decomposition type in UCD order: 0 canonical, 1 compat, 2 circle, ... 16 wide,
	 * 17 none.
	 */
	public static int getPatternProperty(char ch)
	{
		int type = UCharacter.getIntPropertyValue(ch, UProperty.DECOMPOSITION_TYPE);
		// ICU numbers NONE as 0 and canonical as 1, so subtracting one gives the UCD order
		// (canonical becomes 0), and NONE moves to COUNT - 1, which is 17.
		return type == UCharacter.DecompositionType.NONE ? UCharacter.DecompositionType.COUNT - 1 : type - 1;
	}

	/**
	 * Gets the primary composite of a base and a combining mark, or U+FFFF when they don't compose.
	 */
	public static char getMappedChar(char ch, char mark)
	{
		int composed = Normalizer2.getNFCInstance().composePair(ch, mark);
		// composePair gives a negative value when there is no composite, and a value above U+FFFF
		// cannot fit a char, so both cases return U+FFFF.
		return composed < 0 || composed > Character.MAX_VALUE ? '\uffff' : (char)composed;
	}
}
