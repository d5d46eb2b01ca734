/*
 * Field with text in argument 0 and a \p switch that carries text, read and written with
 * getSwitchText and setSwitchText.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

 public class ReferenceField2
   extends FieldBase
   implements ResultProvider
 {
   private static final AttributeIndex flagKeys = new AttributeIndex("\\p");


   
   public String getText() throws Exception {
     return getFieldCode().getArgumentText(0);
   }
   
   public void setText(String value) throws Exception {
     getFieldCode().setArgument(0, value);
   }


   
   public String getPrintTarget() throws Exception {
     return getFieldCode().getSwitchText("\\p");
   }
   
   public void setPrintTarget(String value) throws Exception {
     getFieldCode().setSwitchText("\\p", value);
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifySwitch(String key) {
     // \p is classed 2, while the boolean switches of the other fields here are classed 1. Any
     // other key gets 0.
     switch (flagKeys.indexOf(key)) {
       case 0:
         return 2;
     } 
     return 0;
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifyArgument(int kind) {
     return 0;
   }
 }
