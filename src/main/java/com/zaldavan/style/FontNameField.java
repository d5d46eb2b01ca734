/*
 * Field whose argument 0 holds text and whose \f switch is a boolean flag, read and set through
 * the field code.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

 public class FontNameField
   extends FieldBase
   implements ResultProvider
 {
   private static final AttributeIndex flagKeys = new AttributeIndex("\\f");


   
   public String getText() throws Exception {
     return getFieldCode().getArgumentText(0);
   }
   
   public void setText(String value) throws Exception {
     getFieldCode().setArgument(0, value);
   }


   
   public boolean isKeepTogether() throws Exception {
     return getFieldCode().hasSwitch("\\f");
   }
   
   public void setKeepTogether(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\f", flag);
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifySwitch(String key) {
     // \f is classed 1 and every other key 0; classifyArgument below gives 0 for every kind.
     switch (flagKeys.indexOf(key)) {
       case 0:
         return 1;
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
