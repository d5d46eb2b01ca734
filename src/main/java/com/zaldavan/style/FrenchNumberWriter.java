/*
 * Spells numbers in French for the NumberSpeller base class: spellNumber covers values below 100
 * and spellNumberCore the hundreds word. Below 70 the words come from belowSeventy, 70 to 79 are
 * soixante plus 10 to 19, and 81 to 99 are quatre-vingt plus the remainder, joined by joiner. The
 * base class's masculine and feminine tables are not supported here, and asking for them throws
 * UnsupportedOperationException.
 */
package com.zaldavan.style;

class FrenchNumberWriter extends NumberSpeller
{
	@Override
	void spellNumber(StringBuilder result, int number, boolean isFeminine, boolean finalWord, boolean ordinal, boolean asMoney)
	{
		// Zero writes no word at all.
		if (number == 0)
			return;
		
		// For example 74 gives tens 7 and units 4.
		int tens = number / 10;
		int units = number - 10 * tens;
		
		if (number < 70)
		{
			// The special word is used for 1 only when it is not feminine, not the final word and
			// not ordinal.
			if (number == 1 && !isFeminine && !finalWord && !ordinal)
				appendWord(result, "premier", true);
			else
				appendWord(result, belowSeventy(number, isFeminine), true);
		}
		else if (number < 80)
		{
			// 70s are prefixed with 60
			String value = tensWord(6, true) + joiner(7, units) + belowSeventy(number - 60, isFeminine);
			// Worked: 71 gives soixante, then " et ", then onze when isFeminine is true; 75 gives
			// soixante-quinze; 77 gives soixante-dix-sept because belowSeventy(17) builds
			// dix-sept.
			appendWord(result, value, true);
		}
		else if (number == 80)
		{
			// The flags are tested in order, so asMoney wins over ordinal.
			if (asMoney)
			{
				appendWord(result, "quatre-vingts", true);	// Gets 's', unlike other uses of 80
			}
			else if (ordinal)
			{
				appendWord(result, "quatre-vingt", true);
			}
			else
			{
				appendWord(result, "quatre-vingti\u00e8me", true);
			}
		}
		else
		{
			// 81 and up are prefixed with 80
			String value = "quatre-vingt" + joiner(tens, units) + belowSeventy(number - 80, isFeminine);
			// Worked: 81 has tens 8, so joiner gives a hyphen and the result is quatre-vingt-un;
			// 91 uses belowSeventy(11) and gives quatre-vingt-onze.
			appendWord(result, value, true);
		}
	}

	@Override
	void spellNumberCore(StringBuilder result, int value, boolean isFemale, boolean ordinal, boolean ajoutHundredPlural)
	{
		// adds_s is passed as centWord's isFeminine, and ordinal as its isHundredPlural.
		boolean adds_s = isFemale || ordinal;
		
		// For 1 no unit word is written, so only the hundreds word appears. For example, 3 with
		// adds_s true and ordinal false gives trois cents.
		if (value != 1)
			appendWord(result, unitWord(value, true), true);

		appendWord(result, centWord(value, adds_s, ordinal), true);
	}

	@Override
	void appendUnit(StringBuilder result) // drops a trailing 'e' before the base class handles the text
	{
		// result must be non-empty, or charAt(-1) throws StringIndexOutOfBoundsException.
		if (result.charAt(result.length() - 1) == 'e')
			result.setLength(result.length() - 1);
		
		super.appendUnit(result);
	}

	@Override
	protected String getUnitLabel(){ return "i\u00e8me"; }
	@Override
	boolean usesFeminine(){ return false; }
	@Override
	String getLabel(){ return "et"; }
	@Override
	String getWordForm(boolean isFemale){ return "z\u00e9ro"; }
	@Override
	String[] getNumberWords(){ return thousands; }

	@Override
	protected String[] getOnesMasculine()
	{
		throw new UnsupportedOperationException("The OrdinalFirst19 property not actual for FrenchTextualNumber");
	}

	@Override
	protected String[] getOnesFeminine()
	{
		throw new UnsupportedOperationException("The CardinalFirst19 property not actual for FrenchTextualNumber");
	}

	@Override
	protected String[] getTensMasculine()
	{
		throw new UnsupportedOperationException("The OrdinalTens property not actual for FrenchTextualNumber");
	}

	@Override
	protected String[] getTensFeminine()
	{
		throw new UnsupportedOperationException("The CardinalTens property not actual for FrenchTextualNumber");
	}

	/**
	 * Indexed by value minus one and covers 1 to 16; higher values are composed from tens and
	 * units.
	 */
	private static String[] units =
	{ 
		"un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix", "onze", "douze", "treize", "quatorze", "quinze", "seize"
	};

	private static String[] ordinalUnits =
	{
		"uni\u00e8me", "deuxi\u00e8me", "troisi\u00e8me", "quatri\u00e8me", "cinqui\u00e8me", "sixi\u00e8me", "septi\u00e8me", "huiti\u00e8me", "neuvi\u00e8me", "dixi\u00e8me", "onzi\u00e8me",
		"douzi\u00e8me", "treizi\u00e8me", "quatorzi\u00e8me", "quinzi\u00e8me", "seizi\u00e8me"
	};

	/**
	 * Indexed by the tens digit minus one, from dix (1) to soixante (6); 70, 80 and 90 are built
	 * in spellNumber.
	 */
	private static String[] tens = { "dix", "vingt", "trente", "quarante", "cinquante", "soixante" };

	private static String[] ordinalTens =
	{
		"dixi\u00e8me", "vingti\u00e8me", "trenti\u00e8me", "quaranti\u00e8me", "cinquanti\u00e8me", "soixanti\u00e8me"
	};

	private static String[] thousands = { "mille", "million", "milliard" };

	/**
	 * value must be 1 to 16, or the array index is out of bounds; isCardinal true picks the plain
	 * word, false the -ième form.
	 */
	private String unitWord(int value, boolean isCardinal)
	{
		int index = value - 1;
		return isCardinal ? units[index] : ordinalUnits[index];
	}

	private String tensWord(int value, boolean isCardinal)
	{
		int index = value - 1;
		return isCardinal ? tens[index] : ordinalTens[index];
	}

	private String centWord(int value, boolean isFeminine, boolean isHundredPlural)
	{
		if (!isFeminine)
			return "centi\u00e8me";
		else if (isHundredPlural || value == 1)
			return "cent";
		else
			return "cents";
	}

	private String joiner(int tens, int units)
	{
		// " et " is used only when units is 1 and tens is 7 or less, as in vingt et un or soixante
		// et onze; every other pair joins with a hyphen, as in quatre-vingt-un.
		return (tens <= 7 && units == 1) ? " et " : "-";
	}

	private String belowSeventy(int value, boolean isFeminine)
	{
		// Zero and negative values give an empty string, and so do values of 70 and above.
		if (value <= 0)
			return "";

		// 1 to 16 have their own words.
		else if (value < 17)
			return unitWord(value, isFeminine);

		else if (value >= 70)
			return "";

		else
		{
			int tens = value / 10;
			int units = value - 10 * tens;
			// isFeminine is passed on as the cardinal flag. Round tens take their form from it,
			// while other values always use the plain tens word, e.g. 42 gives quarante-deux.
			if (units == 0)
			{
				return tensWord(tens, isFeminine);
			}
			else
			{
				String tensWord = tensWord(tens, true);
				return tensWord + joiner(tens, units) + unitWord(units, isFeminine);	// for example, quarante et un
			}
		}
	}
}
