/*
 * Supplies Portuguese word tables and joining strings to the NumberSpeller base class, and spells
 * hundreds itself. spellNumberCore picks a cardinal or ordinal hundreds word. The getters hand the
 * base class the cardinal and ordinal tables for ones and tens, the large-scale names and some
 * fixed words.
 */
package com.zaldavan.style;

class PortugueseNumberWords extends NumberSpeller
{
	/**
	 * Nineteen cardinal words, one through nineteen. The ordinals table below holds the matching
	 * nineteen ordinal forms in the same positions.
	 */
	private static String[] units = new String[] {
			"um",

			"dois",

			"tr\u00eas",

			"quatro",

			"cinco",

			"seis",

			"sete",

			"oito",

			"nove",

			"dez",

			"onze",

			"doze",

			"treze",

			"catorze",

			"quinze",

			"dezasseis",

			"dezassete",

			"dezoito",

			"dezanove"
	};

	private static String[] ordinals = new String[] {
			"primeiro",

			"segundo",

			"terceiro",

			"quarto",

			"quinto",

			"sexto",

			"s\u00e9timo",

			"oitavo",

			"nono",

			"d\u00e9cimo",

			"d\u00e9cimo primeiro",

			"d\u00e9cimo segundo",

			"d\u00e9cimo terceiro",

			"d\u00e9cimo quarto",

			"d\u00e9cimo quinto",

			"d\u00e9cimo sexto",

			"d\u00e9cimo s\u00e9timo",

			"d\u00e9cimo oitavo",

			"d\u00e9cimo nono"
	};

	/**
	 * Eight entries, twenty through ninety, and tensOrdinals matches them position for position.
	 */
	private static String[] tens = new String[] {
			"vinte",

			"trinta",

			"quarenta",

			"cinquenta",

			"sessenta",

			"setenta",

			"oitenta",

			"noventa"
	};

	private static String[] tensOrdinals = new String[] {
			"vig\u00e9simo",

			"trig\u00e9simo",

			"quadrag\u00e9simo",

			"quinquag\u00e9simo",

			"sexag\u00e9simo",

			"septuag\u00e9simo",

			"octag\u00e9simo",

			"nonag\u00e9simo"
	};

	private static String[] hundreds = new String[] {
			"cento",

			"duzentos",

			"trezentos",

			"quatrocentos",

			"quinhentos",

			"seiscentos",

			"setecentos",

			"oitocentos",

			"novecentos"
	};

	private static String[] hundredsOrdinals = new String[] {
			"cent\u00e9simo",

			"ducent\u00e9simo",

			"tricent\u00e9simo",

			"quadrigent\u00e9simo",

			"quingent\u00e9simo",

			"seiscent\u00e9simo",

			"septigent\u00e9simo",

			"octigent\u00e9simo",

			"nongent\u00e9simo"
	};

	/**
	 * Three scale names, starting at thousand.
	 */
	private static String[] largeScales = new String[] {
			"mil",

			"milh\u00e3o",

			"bili\u00e3o"
	};

	@Override
	void spellNumberCore(StringBuilder buffer, int value, boolean plural, boolean appendHundred, boolean grammaticalForm)
	{
		// A bare hundred is "cem" rather than "cento".
		if (value == 1 && !appendHundred && plural)
		{
			appendWord(buffer, "cem", true);
			return;
		}
		String hundred = hundreds[value - 1];
		String ordinalName = plural ? hundred : hundredsOrdinals[value - 1];
		appendWord(buffer, ordinalName, plural);
	}

	@Override
	protected String getUnitLabel()
	{
		return "\u00e9simo";
	}

	/**
	 * The hyphen and the joiner are both " e ", so compound parts are linked the same way
	 * whichever one the base class uses.
	 */
	@Override
	protected String getHyphen()
	{
		return " e ";
	}

	@Override
	protected String getJoiner()
	{
		return " e ";
	}

	@Override
	boolean usesFeminine()
	{
		return false;
	}

	@Override
	String getLabel()
	{
		return "e";
	}

	/**
	 * Returns "zero" whatever the flag is.
	 */
	@Override
	String getWordForm(boolean useSemanticFilter)
	{
		return "zero";
	}

	/**
	 * getOnesFeminine and getTensFeminine return the cardinal tables, and the two Masculine
	 * getters return the ordinal tables.
	 */
	@Override
	protected String[] getOnesFeminine()
	{
		return units;
	}

	@Override
	protected String[] getTensFeminine()
	{
		return tens;
	}

	@Override
	protected String[] getOnesMasculine()
	{
		return ordinals;
	}

	@Override
	protected String[] getTensMasculine()
	{
		return tensOrdinals;
	}

	@Override
	String[] getNumberWords()
	{
		return largeScales;
	}
}
