package com.zaldavan.style;

 public class PageNumberField
   extends FieldBase
 {
   @Override
   FieldResult resolveResult() throws Exception {
     // Renders the current page number from the page info.
     FormatBase page = getTreeCompiler().getDispatch().findResolution(this);
     return page != null ? new TextFieldResult(this, page) : null;
   }
 }
