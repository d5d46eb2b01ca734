/*
 * Base of the effect types. Each reports an integer type, carries an enabled flag that starts
 * false, and copies itself as a shallow field-by-field clone.
 */
package com.zaldavan.style;

abstract class ScaleBase implements Cloneable {
   private boolean enabled;

   abstract int getType();

   boolean isFlagged() {
      return false;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   ScaleBase copy() {
      return (ScaleBase)this.cloneObject();
   }

   protected Object cloneObject() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
