/*
 * Plain mutable holder for a text value and two independent booleans; text stays null and both
 * flags stay false until set.
 */
package com.zaldavan.style;

class NamedFlags {
   private String text;
   private boolean enabled;
   private boolean hidden;

   String getText() {
      return this.text;
   }

   void setText(String text) {
      this.text = text;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   boolean isHidden() {
      return this.hidden;
   }

   void setHidden(boolean hidden) {
      this.hidden = hidden;
   }
}
