/*
 * Spells small numbers as words into a StringBuilder, taking word tables, separators and digit
 * order from subclass hooks. spellNumber uses the ones table for 1–19 and the tens table, with an
 * optional ones word, from 20 up. Zero and negatives append nothing. Each word is added after a
 * separator only if the builder already holds text.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

abstract class NumberSpeller {

  void spellNumber(StringBuilder words, int value, boolean ordinal,
      boolean feminine, boolean appendSpace, boolean useHyphen) {
    boolean separate = feminine && ordinal && !useAlternateOrder();
    if (value < 20) {
      if (value > 0) {
        String word;
        // The ordinal flag, not the feminine flag, selects the table passed to getOnesName.
        if (value == 1 && useAlternateOrder() && ordinal && !appendSpace)
          word = "eins";
        else
          word = getOnesName(value, ordinal);
        appendWordSeparated(words, word, true, 
            separate ? getHyphen() : getSpace());
      }
    } else {
      // For 47, tens is 4 and ones is 7, and getTensName reads index 2.
      int tens = value / 10;
      int ones = value - (tens * 10);
      if (ones == 0) {
        appendWord(words, getTensName(tens, ordinal), true);
      } else {
        String separator = 
            ordinal || useAlternateOrder() ? getHyphen() : getSpace();
        // In the alternate order, the ones word always comes from the feminine table, whatever the
        // ordinal flag.
        String word;
        // the alternate order puts the ones before the tens
        if (useAlternateOrder())
          word = getOnesName(ones, true) + separator + getTensName(tens, ordinal);
        else
          word = getTensName(tens, ordinal) + separator + getOnesName(ones, ordinal);
        appendWordSeparated(words, word, true, 
            separate ? getJoiner() : getSpace());
      }
    }
  }
  
  abstract void spellNumberCore(StringBuilder words, int value, boolean ordinal,
      boolean feminine, boolean useHyphen);
  
  void appendUnit(StringBuilder words) {
    TextBuilders.appendIfNotNull(words, getUnitLabel());
  }
  
  void appendWord(StringBuilder text, String word, boolean def) {
    appendWordSeparated(text, word, def, getSpace());
  }
  
  protected static void appendWordSeparated(StringBuilder text, String word,
      boolean def, String separator) {
    // The first word in an empty builder gets no leading separator.
    if (def && text.length() != 0)
      TextBuilders.appendIfNotNull(text, separator);
    TextBuilders.appendIfNotNull(text, word);
  }
  
  protected String getOnesName(int ones, boolean feminine) {
    // The table is 1-based by value, so ones 1 reads index 0.
    int index = ones - 1;
    String[] names = feminine ? getOnesFeminine() : getOnesMasculine();
    return names[index];
  }
  
  protected String getTensName(int tens, boolean feminine) {
    int index = tens - 2;
    String[] names = feminine ? getTensFeminine() : getTensMasculine();
    return names[index];
  }
    
  protected abstract String getUnitLabel(); 
  
  boolean isSpecialCase(int weirdness) {
    return false;
  }
  
  /**
   * Skipping is allowed once already skipping, otherwise only for non-special cases; by default
   * nothing is special, so this returns true.
   */
  boolean allowsSkip(boolean afterSkipping, int weirdness) { 
    return afterSkipping || !isSpecialCase(weirdness); 
  }
    
  abstract String getLabel();
  
  protected boolean useAlternateOrder() { return false; }
  
  protected String getSpace() { return " "; }
  
  protected String getHyphen() { return "-"; }
  
  protected String getJoiner() { return " "; }
  
  boolean isFractional() { return false; }
  
  boolean isZeroAllowed() { return false; }
  
  abstract String getWordForm(boolean ordinal);
  
  abstract String[] getNumberWords();
  
  protected abstract String[] getOnesMasculine();
  
  protected abstract String[] getOnesFeminine();
  
  protected abstract String[] getTensMasculine();
  
  protected abstract String[] getTensFeminine();
  
  abstract boolean usesFeminine();
}
