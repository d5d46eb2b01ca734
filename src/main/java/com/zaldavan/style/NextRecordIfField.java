/*
 * Field with three text arguments whose resolved value is either shown or used only to apply
 * render flags.
 */
package com.zaldavan.style;

 public class NextRecordIfField
   extends FieldBase
 {
   @Override
   FieldResult resolveResult() throws Exception {
     FormatBase lookup = getTreeCompiler().getDispatch().findResolution(this);
     if (lookup == null) {
       // With no resolution, the field exports a fixed placeholder text instead of a value.
       return RenderUtil.createExportJob(this, "«Next Record If»");
     }
     if (lookup.isStringType()) {
       // A string result is shown as the value. Any other type only applies the flags and yields
       // no result.
       return new ValueRenderer(this, lookup.asString());
     }
     RenderUtil.applyFlags(this);
     return null;
   }


   
   FormatBase getLookup() throws Exception {
     return FormulaEvaluator.evaluate(this, new ExpressionSource(getFieldCode()));
   }


   
   public String getTitle() throws Exception {
     // Arguments 0 and 2 are read through getArgumentTextOr with false, while argument 1 uses
     // getArgumentText.
     return getFieldCode().getArgumentTextOr(0, false);
   }
   
   public void setTitle(String title) throws Exception {
     getFieldCode().setArgument(0, title);
   }


   
   public String getSubtitle() throws Exception {
     return getFieldCode().getArgumentText(1);
   }
   
   public void setSubtitle(String title) throws Exception {
     getFieldCode().setArgument(1, title);
   }


   
   public String getNote() throws Exception {
     return getFieldCode().getArgumentTextOr(2, false);
   }
   
   public void setNote(String title) throws Exception {
     getFieldCode().setArgument(2, title);
   }
 }
