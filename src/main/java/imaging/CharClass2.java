package imaging;

/**
 * Provides character classification utilities.
 */
public class CharClass2
{
	/**
	 * Determines whether a Unicode character is classified as a digit.
	 * @param character a Unicode character.
	 * @return <b>true</b> if the character is classified as a digit; otherwise, <b>false</b>.
	 */
	public static boolean isDigit(char character)
	{
		return java.lang.Character.isDigit(character);
	}

	/**
	 * Determines whether a Unicode character is classified as a decimal digit in the ASCII range.
	 * @param character a Unicode character.
	 * @return <b>true</b> if the character is classified as a decimal digit; otherwise, <b>false</b>.
	 */
	public static boolean isAsciiDigit(char character)
	{
		return character >= '0' && character <= '9';
	}

	/**
	 * Determines whether a character is weak.
	 * @param character a character.
	 * @return <b>true</b> if the character is weak; otherwise, <b>false</b>.
	 */
	public static boolean isBidiWeak(char character)
	{
		// Classes 0 and 1 count as weak.
		int type = JoiningTypes.getBidiClass(character);
		return type == 0 || type == 1;
	}

	/**
	 * Determines whether a Unicode character is classified as a numeric character based on the rules of bidirectional symbol processing.
	 * @param character a Unicode character.
	 * @return <b>true</b> if the character is classified as a numeric character; otherwise, <b>false</b>.
	 */
	public static boolean isBidiNumeric(char character)
	{
		// Classes 13 through 21 count as numeric in bidirectional processing.
		switch (JoiningTypes.getBidiClass(character))
		{
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				return true;
		}
		return false;
	}

	/**
	 * Determines whether a Unicode character has no bidirectional symbol applied to it.
	 * @param character a Unicode character.
	 * @return <b>true</b> if the character has no bidirectional symbol; otherwise, <b>false</b>.
	 */
	public static boolean isBidiNone(char character)
	{
		return JoiningTypes.getBidiType(character) == 0;
	}

	/**
	 * Determines whether a character belongs to the Hebrew or Arabic Unicode blocks.
	 * @param character a character.
	 * @return <b>true</b> if the character is a Hebrew or Arabic character; otherwise, <b>false</b>.
	 */
	public static boolean isRtl(char character)
	{
		return isHebrew(character) || isArabicChar(character);
	}

	/**
	 * Indicates whether a character is in the block of modern or ancient Hebrew language letters
	 * represented in Unicode.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is in the set of Hebrew language letters; otherwise, <b>false</b>.
	 */
	public static boolean isHebrew(char character)
	{
		// Covers the Hebrew block and the Hebrew presentation forms.
		return (character >= '\u0590' && character <= '\u05FF') || (character >= '\uFB1D' && character <= '\uFB4F');
	}

	/**
	 * Indicates whether a character is in the block of Arabic language letters
	 * represented in Unicode.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is in the set of Arabic language letters; otherwise, <b>false</b>.
	 */
	public static boolean isArabicChar(char character)
	{
		return isArabicCodePoint(character);
	}

	/**
	 * Indicates whether a character is in the block of Arabic language letters
	 * represented in Unicode.
	 * @param codePoint a code point to be tested.
	 * @return <b>true</b> if the code point is in the set of Arabic language letters; otherwise, <b>false</b>.
	 */
	public static boolean isArabicCodePoint(int codePoint)
	{
		// Covers the Arabic, Arabic Supplement and both Arabic presentation-form ranges.
		return (codePoint >= '\u0600' && codePoint <= '\u06FF') || (codePoint >= '\u0750' && codePoint <= '\u077F') || (codePoint >= '\uFB50' && codePoint <= '\uFDFF') || (codePoint >= '\uFE70' && codePoint <= '\uFEFF');
	}

	/**
	 * Indicates whether a character is an ASCII or Arabic delimiter.
	 * @param character a character to be tested.
	 * @param includeMathOperators determines whether math operators are taken into account. 
	 * @return <b>true</b> if the character is a number delimiter; otherwise, <b>false</b>.
	 */
	public static boolean isDelimiter(char character, boolean includeMathOperators)
	{
		// Operators are checked only when includeMathOperators is true, because && binds tighter
		// than ||.
		return isAsciiSeparator(character) || isArabicPunctuation(character) || includeMathOperators && isSignOperator(character);
	}

	/**
	 * Indicates whether a character is an ASCII number separator.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is a number delimiter; otherwise, <b>false</b>.
	 */
	private static boolean isAsciiSeparator(char character)
	{
		switch (character)
		{
			case ':':
			case ',':
			case '.':
				return true;
		}
		return false;
	}

	/**
	 * Indicates whether a character is the Arabic comma, decimal or thousands separator.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is the Arabic delimiter; otherwise, <b>false</b>.
	 */
	public static boolean isArabicPunctuation(char character)
	{
		switch (character)
		{
			case '\u060C': //Arabic comma
			case '\u066B': //Arabic decimal separator
			case '\u066C': //Arabic thousands separator
				return true;
		}
		return false;
	}

	/**
	 * Indicates whether a character is a math operator.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is a math operator; otherwise, <b>false</b>.
	 */
	public static boolean isSignOperator(char character)
	{
		switch (character)
		{
			case '-':
			case '+':
			case '/':
			case '%':
				return true;
		}
		return false;
	}

	/**
	 * Determines whether a character is a double-width character in any East-asian script.
	 * @param character a character.
	 * @return <b>true</b> if the character is double-width in an East-asian script; otherwise, <b>false</b>.
	 */
	public static boolean isWideChar(char character)
	{
		// Unlike isEastAsian, this also counts CJK punctuation.
		return isKana(character) || isCjkIdeograph(character) || isFullwidth(character) || isCjkPunctuation(character);
	}

	/**
	 * Determines whether a character is an East-asian character.
	 * @param character a character.
	 * @return <b>true</b> if the character is an East-asian character; otherwise, <b>false</b>.
	 */
	public static boolean isEastAsian(char character)
	{
		return isKana(character) || isCjkIdeograph(character) || isFullwidth(character);
	}

	/**
	 * Determines whether a character is a CJK ideograph.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is a CJK ideograph; otherwise, <b>false</b>.
	 */
	public static boolean isCjkIdeograph(char character)
	{
		return character >= '\u4E00' && character <= '\u9FFF';
	}

	/**
	 * Determines whether a character belongs to either hiragana or katakana syllabaries.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is a hiragana or katakana character; otherwise, <b>false</b>.
	 */
	public static boolean isKana(char character)
	{
		return character >= '\u3040' && character <= '\u30FF';
	}

	/**
	 * Determines whether a string contains a character belonging to either
	 * hiragana or katakana syllabaries.
	 * @param string a string to be tested.
	 * @return <b>true</b> if the string contains a hiragana or katakana character; otherwise, <b>false</b>.
	 */
	public static boolean containsKana(String string)
	{
		// Throws NullPointerException on a null string. Returns false on an empty one.
		for(int i = 0; i < string.length(); i++)
			if (isKana(string.charAt(i)))
				return true;
		return false;
	}

	/**
	 * Determines whether a character is a fullwidth character.
	 * @param character a character.
	 * @return <b>true</b> if the character is a fullwidth character; otherwise, <b>false</b>.
	 */
	public static boolean isFullwidth(char character)
	{
		return character >= '\uFF01' && character <= '\uFF60' || character >= '\uFFE0' && character <= '\uFFE6';
	}

	/**
	 * Determines whether a character is a Korean alphabet character.
	 * @param character a character.
	 * @return <b>true</b> if the character is a hangul character; otherwise, <b>false</b>.
	 */
	public static boolean isHangul(char character)
	{
		// Covers the Hangul syllables range only, not the jamo.
		return character >= '\uAC00' && character <= '\uD7AF';
	}

	/**
	 * Determines whether a character is double-width in any East-asian or Korean script.
	 * @param character a character.
	 * @return <b>true</b> if the character is double-width; otherwise, <b>false</b>.
	 */
	public static boolean isWideScript(char character)
	{
		return isWideChar(character) || isHangul(character);
	}

	/**
	 * Indicates whether a character is in the block of East Asian languages punctuation.
	 * @param character a character to be tested.
	 * @return <b>true</b> if the character is in the CJK Symbols and Punctuation Unicode block;
	 * otherwise, <b>false</b>.
	 */
	public static boolean isCjkPunctuation(char character)
	{
		return character >= '\u3000' && character <= '\u303F';
	}
	
	public static boolean isVerticalForm(char character)
	{
		return character >= '\uFE30' && character <= '\uFE4F';
	}
	
	public static boolean isMathOperator(char character)
	{
		return character >= '\u2200' && character <= '\u22FF';
	}

	/**
	 * The font slot a character is drawn with: 0 high ANSI (key 240; from U+0080, the symbol-font
	 * private range and supplementary characters among them), 1 East-asian, 2 complex script,
	 * 3 ASCII (U+0000-U+007F).
	 */
	public static int classOf(char character)
	{
		if (isRtl(character) || character >= '\u0900' && character <= '\u0DFF' || character >= '\u0E00' && character <= '\u0EFF')
			return 2;
		return isWideScript(character) ? 1 : character < '\u0080' ? 3 : 0;
	}
}
