package com.zaldavan.style;

/**
 * One item of a drop-down list or combo box control: the text shown and the value stored.
 */
class DataBinding2 {
   private final String displayText;
   private final String value;

   /**
    * Both texts are stored as given, without checks.
    */
   DataBinding2(String displayText, String value) {
      this.displayText = displayText;
      this.value = value;
   }

   String getDisplayText() {
      return displayText;
   }

   String getValue() {
      return value;
   }
}
