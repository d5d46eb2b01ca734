/*
 * Renders the document property named by argument 0, looking in the custom properties first and
 * then in the built-in ones. Values of type 1 are formatted as dates with patterns taken from
 * NumberFormat2, and every other value is shown through toString. A custom date gets the short
 * date only, while a built-in date also gets an hour and minute part.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateFactory;
import imaging.DateTimeValue;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.NumberFormat2;

public class PropertyNameFunction extends FieldBase {

  /**
   * Finds the first 'h' or 'H' outside single-quoted literals, doubled when the same letter
   * repeats (the group 3 backreference), so group 2 is "h", "hh", "H" or "HH".
   */
  private static RegexPattern NAME_PATTERN = new RegexPattern("\\A([^']*'[^']*')*?[^']*?((h|H)\\3?)", 0);
  /**
   * Matches, starting where the previous match ended, the text up to a run of 'y' outside quotes;
   * group 3 holds the run's second 'y' if there is one.
   */
  private static RegexPattern PROPERTY_PATTERN = new RegexPattern("\\G(([^']*'[^']*')*?[^']*?)y(y?)y*", 0);

  @Override
  FieldResult resolveResult() throws Exception {

    if (!Checks.hasText(this.getPropertyName())) {
      return new ValueRenderer(this, "Error! No property name supplied.");
    }

    Context context = getContext();

    // A custom property hides a built-in property of the same name.
    DocumentProperty property = context.getCustomProperties().get(this.getPropertyName());

    boolean isCustomProperty = property != null;

    if (!isCustomProperty) {
      property = context.getBuiltInProperties().get(this.getPropertyName());
    }

    if (property == null) {
      return new ValueRenderer(this, "Error! Unknown document property name.");
    }

    return new TextFieldResult(this, formatProperty(property, isCustomProperty));
  }

  private static String formatProperty(DocumentProperty property,
                                       boolean isCustomProperty) {

    if (property.getValueType() != 1) {
      return property.toString();
    }

    DateTimeValue value = DateFactory.normalize(property.getRawDate());

    // rewrite the year part of the short date pattern:

    String datePattern = NumberFormat2.shortDatePattern();
    // A one-letter year becomes "yy", and a year of two or more letters becomes "yyyy". For "yy",
    // $3 is "y", giving "yy" + "yy"; "M/d/y" becomes "M/d/yy".
    datePattern = PROPERTY_PATTERN.replaceAll(datePattern, "$1yy$3$3");

    if (isCustomProperty) {
      return value.format(datePattern);
    }

    // determine hour pattern for "h" or "H" fields in NumberFormat2:

    String hourPattern = NumberFormat2.longDatePattern();
    RegexMatch match = NAME_PATTERN.match(hourPattern);

    // When the long date pattern has no h or H, "H" is used.
    String hour = "H";
    if (match.isFound()) {
      hour = match.getGroups().getGroup(2).getText();
    }

    // determine the separator placed before the "mm" field:

    String monthDelimiter = NumberFormat2.monthPattern();
    // Only a one-character separator is accepted; null or longer text falls back to ':'.
    if (monthDelimiter == null || monthDelimiter.length() != ":".length()) {
      monthDelimiter = ":";
    }

    // The separator is quoted as a literal, giving a pattern such as "M/d/yyyy H':'mm".
    String dateTimePattern = StringUtils2.format(
        "{0} {1}'{2}'mm",
        new Object[]{datePattern, hour, monthDelimiter});

    return value.format(dateTimePattern);
  }

  String getPropertyName() throws Exception {
    return getFieldCode().getArgumentText(0);
  }
}
