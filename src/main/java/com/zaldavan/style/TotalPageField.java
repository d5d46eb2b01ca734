/*
 * Renders the context's total page count as this field's text result.
 */
package com.zaldavan.style;

 public class TotalPageField
   extends FieldBase
 {
   @Override
   FieldResult resolveResult() {
     IntValue page = new IntValue(getContext().getPageCount());
     return new TextFieldResult(this, page);
   }
 }
