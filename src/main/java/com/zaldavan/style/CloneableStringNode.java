/*
 * Node with a text value, label and auto flag whose copy is a plain Object.clone; because the
 * fields are Strings and a boolean, the copy holds no mutable state shared with the original.
 */
package com.zaldavan.style;

abstract class CloneableStringNode extends SdtProperties implements Cloneable {
   private boolean auto;
   /**
    * Both text fields start as empty strings, not null.
    */
   private String label = "";
   private String textValue = "";

   @Override
   SdtProperties copy() {
      return (CloneableStringNode)this.copyObject();
   }

   String getTextValue() {
      return this.textValue;
   }

   void setTextValue(String textValue) {
      this.textValue = textValue;
   }

   String getLabel() {
      return this.label;
   }

   void setLabel(String label) {
      this.label = label;
   }

   boolean isAuto() {
      return this.auto;
   }

   void setAuto(boolean auto) {
      this.auto = auto;
   }

   @Override
   protected Object copyObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
