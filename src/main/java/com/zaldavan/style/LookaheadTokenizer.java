/*
 * Merges runs of consecutive text tokens (type 4) from the symbol tokenizer into one token, with
 * one token of lookahead. Text accumulates in the reused buffered token. The first non-text token
 * ends the run and waits in pending while the merged text is returned. The next call then hands
 * out the waiting token without reading input.
 */
package com.zaldavan.style;

import imaging.ByteSink;

class LookaheadTokenizer extends SymbolDestination {

   /**
    * 0 means no run is open, 1 means text is being collected into buffered, and 2 means merged
    * text was returned and a held token waits in pending.
    */
   private int state;
   private RtfToken buffered;
   private RtfToken pending;
   private RtfToken current;


   LookaheadTokenizer(ByteSink source) {
      super(source);
      buffered = new RtfToken();
   }

   @Override
   void parseNext() throws Exception {
      switch(state) {
      case 0:
      case 1:
         readMerged();
         return;
      case 2:
         // Nothing is read here, so the superclass token buffer that pending refers to still holds
         // the held token.
         current = pending;
         pending = null;
         state = 0;
         return;
      default:
         throw new IllegalStateException("Unknown state.");
      }
   }

   // Joins consecutive text tokens into one buffered token.
   private void readMerged() throws Exception {
      while(true) {
         super.parseNext();
         current = super.getTokenBuffer();
         if(current.getType() != 4) {
            break;
         }

         appendText();
      }

      finishMerge();
   }

   private void appendText() throws Exception {
      switch(state) {
      case 0:
         buffered.reset(4);
         buffered.appendRaw(current.getRaw());
         state = 1;
         return;
      case 1:
         buffered.appendRaw(current.getRaw());
         return;
      default:
         throw new IllegalStateException("Unexpected state.");
      }
   }

   private void finishMerge() {
      switch(this.state) {
      case 0:
         break;
      case 1:
         pending = current;
         current = buffered;
         state = 2;
         break;
      default:
         throw new IllegalStateException("Unexpected state.");
      }

   }

   @Override
   RtfToken getTokenBuffer() {
      return current;
   }
}
