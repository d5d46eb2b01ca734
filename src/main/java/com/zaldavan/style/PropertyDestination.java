/*
 * Collects one custom document property at a time and stores it, typed, in the document's custom
 * properties. Keyword groups 22, 23 and 24 supply the name, value and extra text, and a \proptype
 * control supplies the type. A new name commits any property still open, as do the end of a
 * code-23 value group and finishing a code-21 group. createChild keeps those three groups in this
 * same destination, so all fields accumulate here.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import imaging.NumberFormat2;
import imaging.UtcOffset;

class PropertyDestination extends RtfDestination {

   private int propType;
   private String propName;
   private String propValue;
   private String propExtra;


   PropertyDestination(RtfReaderContext context) {
      super(context);
   }

   @Override
   void endControl() {
      if(this.currentKeyword().getCode() == 23) {
         this.commitProperty();
      }

   }

   @Override
   void finish() {
      if(this.currentKeyword().getCode() == 21) {
         this.commitProperty();
      }

   }

   @Override
   void handleControl(RtfToken token) throws Exception {
      if("\\proptype".equals(token.readText())) {
         int value = PropertyValueParser2.parsePropertyType(Integer.toString(token.parseNumber()));
         // An unrecognised type comes back as Integer.MIN_VALUE and leaves the previous propType
         // in place.
         if(value != Integer.MIN_VALUE) {
            this.propType = value;
         }
      }

   }

   @Override
   void handleValue(RtfToken token) {
      switch(this.currentKeyword().getCode()) {
      case 22:
         this.commitProperty();
         this.propName = token.getRaw();
         break;
      case 23:
         this.propValue = token.getRaw();
         break;
      case 24:
         this.propExtra = token.getRaw();
      }

   }

   private void commitProperty() {
      // Without a name nothing is stored and the collected fields are kept.
      if(Checks.hasText(this.propName)) {
         AttributeBuilder builder = this.writer.getDocument().getCustomProperties();
         switch(this.propType) {
         case 0:
            // Any value other than "0" counts as true, including a missing value.
            builder.put(this.propName, Boolean.valueOf(!"0".equals(this.propValue)));
            break;
         case 1:
            DateTimeValue value = NumberFormat2.parseDateFormat(this.propValue);
            // A date that fails to parse comes back as MIN_VALUE and is dropped; parsed dates are
            // stored twelve hours later.
            if(!DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE)) {
               DateTimeValue adjusted = DateTimeValue.add(value, UtcOffset.fromHours(12.0D));
               builder.put(this.propName, adjusted);
            }
            break;
         case 2:
            double doubleValue = NumberFormat2.parseDoubleLenient(this.propValue);
            if(!Double.isNaN(doubleValue)) {
               builder.put(this.propName, Double.valueOf(doubleValue));
            }
            break;
         case 3:
            int intValue = NumberFormat2.parseIntPrefix(this.propValue);
            if(intValue != Integer.MIN_VALUE) {
               builder.put(this.propName, Integer.valueOf(intValue));
            }
            break;
         case 4:
            // A missing value is stored as an empty string; extra text, when present, is set as
            // the property's string value.
            DocumentProperty prop = builder.put(this.propName, this.propValue != null? this.propValue:"");
            if(Checks.hasText(this.propExtra)) {
               prop.setStringValue(this.propExtra);
            }
         }

         this.propName = null;
         this.propValue = null;
         this.propExtra = null;
         // 8 matches no case above, so the next property is stored only once a \proptype sets its
         // type.
         this.propType = 8;
      }
   }

   @Override
   RtfDestination createChild(RtfKeyword keyword) {
      switch(keyword.getCode()) {
      case 22:
      case 23:
      case 24:
         return this;
      default:
         return null;
      }
   }
}
