/*
 * Defines building-block types as int constants, with helpers to list them, turn a value into a
 * name and turn a name into a value. DEFAULT is an alias of NONE, so both share the value 0.
 */
package com.zaldavan.style;

public final class BuildingBlockType
{
  private BuildingBlockType()
  {

  }

  /**
   * Returns a new nine-entry array on each call, in declaration order. Because DEFAULT equals
   * NONE, the value 0 appears twice, first and last.
   */
  public static int values()[]
  {
    return new int[] { NONE, AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT, STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT, FORM_FIELD_HELP_TEXT, NORMAL, AUTO_CORRECT, AUTO_TEXT, ALL, DEFAULT };
  }

  /**
   * Since NONE and DEFAULT share 0, that value yields the combined name. Any value outside 0 to 7,
   * UNKNOWN_VALUE included, gets the unknown-value text rather than an exception.
   */
  public static String describe(int value)
  {
    switch (value)
    {
      case NONE:
        return "NONE | DEFAULT";
      case AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT:
        return "AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT";
      case STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT:
        return "STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT";
      case FORM_FIELD_HELP_TEXT:
        return "FORM_FIELD_HELP_TEXT";
      case NORMAL:
        return "NORMAL";
      case AUTO_CORRECT:
        return "AUTO_CORRECT";
      case AUTO_TEXT:
        return "AUTO_TEXT";
      case ALL:
        return "ALL";
      default:
        return "Unknown BuildingBlockType value.";
    }
  }

  /**
   * Matching is exact and case-sensitive. "DEFAULT" resolves to 0 like "NONE", while null,
   * lowercase or any other string falls through to the IllegalArgumentException.
   */
  public static int fromName(String name)
  {
    if ("NONE".equals(name))
      return NONE;
    if ("AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT".equals(name))
      return AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT;
    if ("STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT".equals(name))
      return STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT;
    if ("FORM_FIELD_HELP_TEXT".equals(name))
      return FORM_FIELD_HELP_TEXT;
    if ("NORMAL".equals(name))
      return NORMAL;
    if ("AUTO_CORRECT".equals(name))
      return AUTO_CORRECT;
    if ("AUTO_TEXT".equals(name))
      return AUTO_TEXT;
    if ("ALL".equals(name))
      return ALL;
    if ("DEFAULT".equals(name))
      return DEFAULT;
    throw new IllegalArgumentException("Unknown BuildingBlockType name.");
  }

  public static final int NONE = 0;
  public static final int AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT = 1;
  public static final int STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT = 2;
  public static final int FORM_FIELD_HELP_TEXT = 3;
  public static final int NORMAL = 4;
  public static final int AUTO_CORRECT = 5;
  public static final int AUTO_TEXT = 6;
  public static final int ALL = 7;
  public static final int DEFAULT = NONE;
  /**
   * Evaluates to 9, one past the highest value the other constants use.
   */
  public static final int UNKNOWN_VALUE = DEFAULT + 9;
}
