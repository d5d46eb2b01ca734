package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DateFactory;
import imaging.PackedDimension;

 public class ShadingField
   extends FieldBase
   implements ResultProvider
 {
   @Override
   FieldResult resolveResult() {
     Context renderEnv = getContext();
     DateNode value = new DateNode(DateFactory.normalize(renderEnv.getBuiltInProperties().getLastPrinted()));
     return new TextFieldResult(this, value);
   }


   
   public boolean isHidden() throws Exception {
     return getFieldCode().hasSwitch("\\h");
   }
   
   public void setHidden(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\h", flag);
   }


   
   public boolean isShrinkable() throws Exception {
     return getFieldCode().hasSwitch("\\s");
   }
   
   public void setShrinkable(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\s", flag);
   }


   
   public boolean isUnderlined() throws Exception {
     return getFieldCode().hasSwitch("\\u");
   }
   
   public void setUnderlined(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\u", flag);
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifySwitch(String key) {
     switch (flagKeys.indexOf(key)) {
       case 0:
       case 1:
       case 2:
         return 1;
     } 
     return 2;
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifyArgument(int kind) {
     return 0;
   }
   
  /**
   * Being static final, it is set when the class initializes, so its place below the methods does
   * not matter.
   */
  private static final AttributeIndex flagKeys = new AttributeIndex("\\h", "\\s", "\\u");
 }
