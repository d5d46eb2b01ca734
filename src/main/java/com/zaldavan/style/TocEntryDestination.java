/*
 * Writes a TC field for a table-of-contents entry group, with " TC  " as the instruction and
 * switches added by writeBody. handleControl records \tcl as the level and \tcf as a field
 * character, and passes other controls to the base class. Keyword code 126 calls openWriter on
 * entry and startTableRow on exit, each before the base handling.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

class TocEntryDestination extends FieldQuoter {

   private int tcLevel;
   private Object tcFieldChar;
   private boolean emitNewline;
   private static final AttributeIndex tcKeywords = new AttributeIndex(new String[]{"\\tcl", "\\tcf"});


   TocEntryDestination(RtfReaderContext context, boolean include) {
      super(context);
      tcLevel = 1;
      emitNewline = include;
   }

   @Override
   void beginControl(RtfToken text) throws Exception {
      if(currentKeyword().getCode() == 126) {
         super.openWriter();
      }

      super.beginControl(text);
   }

   @Override
   void endControl() throws Exception {
      if(currentKeyword().getCode() == 126) {
         super.startTableRow();
      }

      super.endControl();
   }

   @Override
   protected void writeBody() throws Exception {
      // The include flag given to the constructor adds the \n switch.
      if(emitNewline) {
         getOutput().writeText("\\n");
      }

      // Level 1 is the constructor default and is left out.
      if(tcLevel != 1) {
         getOutput().writeText(StringUtils2.format(" \\l {0}", new Object[]{Integer.valueOf(tcLevel)}));
      }

      if(tcFieldChar != null) {
         getOutput().writeText(StringUtils2.format(" \\f {0}", new Object[]{(Character)tcFieldChar}));
      }

   }

   @Override
   void handleControl(RtfToken token) throws Exception {
      switch(tcKeywords.indexOf(token.readText())) {
      case 0:
         tcLevel = token.parseNumber();
         break;
      case 1:
         // Stored as a boxed Character, which writeBody writes after the \f switch.
         tcFieldChar = (char)token.parseNumber();
         break;
      default:
         super.handleControl(token);
      }

   }

   @Override
   protected String fieldInstruction() {
      return " TC  ";
   }
}
