/*
 * Renders the current page number from the context's page info as this field's text result.
 */
package com.zaldavan.style;

 public class PageNumberField
   extends FieldBase
 {
   @Override
   FieldResult resolveResult() {
     IntValue page = new IntValue(getContext().getPageInfo().getPageNumber());
     return new TextFieldResult(this, page);
   }
 }
