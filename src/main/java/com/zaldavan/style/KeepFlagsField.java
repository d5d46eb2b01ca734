/*
 * Field with a description in argument 0 and three boolean switches, \f, \h and \p. Each switch is
 * read with hasSwitch and written with setSwitchBoolean on the field code. The class adds no
 * result logic of its own.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

 public class KeepFlagsField extends FieldBase implements ResultProvider
 {
   private static final AttributeIndex flagKeys = new AttributeIndex("\\f", "\\h", "\\p");


   
   public String getDescription() throws Exception {
     return getFieldCode().getArgumentText(0);
   }
   
   public void setDescription(String text) throws Exception {
     getFieldCode().setArgument(0, text);
   }


   
   public boolean isKeepTogether() throws Exception {
     return getFieldCode().hasSwitch("\\f");
   }
   
   public void setKeepTogether(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\f", flag);
   }


   
   public boolean isHidden() throws Exception {
     return getFieldCode().hasSwitch("\\h");
   }
   
   public void setHidden(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\h", flag);
   }


   
   public boolean isPrintable() throws Exception {
     return getFieldCode().hasSwitch("\\p");
   }
   
   public void setPrintable(boolean text) throws Exception {
     getFieldCode().setSwitchBoolean("\\p", text);
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifySwitch(String key) {
     // Positions 0 to 2 of flagKeys, the three switches above, are classed 1, and any other key
     // gets 0.
     switch (flagKeys.indexOf(key)) {
       case 0:
       case 1:
       case 2:
         return 1;
     } 
     return 0;
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifyArgument(int kind) {
     // Every argument kind is classed 0.
     return 0;
   }
 }
