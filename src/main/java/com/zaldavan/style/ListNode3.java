/*
 * Node of type 6 whose setters for list id, list name and number format set restart to true
 * whenever the new value differs from the old one. Changing the level or start value does not
 * affect restart, and only setRestart(false) clears it.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import imaging.StringUtils2;

class ListNode3 extends SdtProperties {
   private String listName = "";
   private DateTimeValue numberFormat = DateTimeValue.MIN_VALUE;
   private int level = 0;
   /**
    * Starts at -1, so a first setListId(-1) on a new node leaves restart false, while setListId(3)
    * sets it.
    */
   private int listId = -1;
   private int startValue = 1;
   private boolean restart;

   @Override
   int getType() {
      return 6;
   }

   int getListId() {
      return this.listId;
   }

   void setListId(int listId) {
      if(this.listId != listId) {
         this.setRestart(true);
      }

      this.listId = listId;
   }

   String getListName() {
      return this.listName;
   }

   void setListName(String listName) {
      // Compared through StringUtils2.equals, as numberFormat is through DateTimeValue.areEqual,
      // before the new value is stored.
      if(!StringUtils2.equals(this.listName, listName)) {
         this.setRestart(true);
      }

      this.listName = listName;
   }

   int getLevel() {
      return this.level;
   }

   void setLevel(int level) {
      this.level = level;
   }

   DateTimeValue getNumberFormat() {
      return this.numberFormat;
   }

   void setNumberFormat(DateTimeValue numberFormat) {
      if(!DateTimeValue.areEqual(this.numberFormat, numberFormat)) {
         this.setRestart(true);
      }

      this.numberFormat = numberFormat;
   }

   int getStartValue() {
      return this.startValue;
   }

   void setStartValue(int startValue) {
      this.startValue = startValue;
   }

   boolean isRestart() {
      return this.restart;
   }

   void setRestart(boolean restart) {
      this.restart = restart;
   }
}
