/*
 * Supplies German words to the number speller: cardinal and ordinal tables for 1 to 19 and for the
 * tens 20 to 90, the large-unit names, and the connectors and suffixes the base class puts between
 * parts. It spells the hundreds part itself, and every boolean override here returns true.
 */
package com.zaldavan.style;

class GermanNumberWords extends NumberSpeller {
  private static String[] ONES = new String[]{"ein", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn", "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"};
  private static String[] TENS = new String[]{"zwanzig", "dreißig", "vierzig", "fünfzig", "sechzig", "siebzig", "achtzig", "neunzig"};
  private static String[] ORDINAL_ONES = new String[]{"erste", "zweite", "dritte", "vierte", "fünfte", "sechste", "siebente", "achte", "neunte", "zehnte", "elfte", "zwölfte", "dreizehnte", "vierzehnte", "fünfzehnte", "sechzehnte", "siebzehnte", "achtzehnte", "neunzehnte"};
  private static String[] ORDINAL_TENS = new String[]{"zwanzigste", "dreißigste", "vierzigste", "fünfzigste", "sechzigste", "siebzigste", "achtzigste", "neunzigste"};
  private static String[] LARGE_UNITS = new String[]{"tausend", "million", "millarde"};

  @Override
  void spellNumberCore(StringBuilder builder, int number, boolean joined, boolean trailing, boolean keepOne) {
    if (number != 1 || keepOne) {
      this.appendWord(builder, ONES[number - 1], false);
    }

    this.appendWord(builder, "hundert", false);
    if (!joined && !trailing) {
      this.appendWord(builder, "ste", false);
    }

  }

  @Override
  boolean isSpecialCase(int numberValue) {
    return true;
  }

  @Override
  protected String getUnitLabel() {
    return "ste";
  }

  @Override
  boolean usesFeminine() {
    return true;
  }

  @Override
  String getLabel() {
    return "und";
  }

  @Override
  String getWordForm(boolean capital) {
    return capital ? "null" : "nullte";
  }

  @Override
  String[] getNumberWords() {
    return LARGE_UNITS;
  }

  @Override
  boolean isZeroAllowed() {
    return true;
  }

  @Override
  protected boolean useAlternateOrder() {
    return true;
  }

  @Override
  protected String getSpace() {
    return "";
  }

  @Override
  protected String getJoiner() {
    return "";
  }

  @Override
  protected String getHyphen() {
    return "und";
  }

  @Override
  protected String[] getOnesMasculine() {
    return ORDINAL_ONES;
  }

  @Override
  protected String[] getOnesFeminine() {
    return ONES;
  }

  @Override
  protected String[] getTensMasculine() {
    return ORDINAL_TENS;
  }

  @Override
  protected String[] getTensFeminine() {
    return TENS;
  }
}
