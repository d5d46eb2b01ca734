/*
 * Decides once, at construction, whether a character run needs fallback handling, and takes its
 * start from the footer's first row height; endOffset is always zero.
 */
package com.zaldavan.style;

import imaging.Cast;

class CharRunState {
   private int start;
   private int endOffset;
   private boolean needsFallback = false;

   CharRunState(Context context, Block2 footer) {
      if(context.getDocumentVersion() != LoadFormat.DOC && context.getDocumentVersion() != LoadFormat.DOT) {
         this.needsFallback = true;
      } else {
         TableStyle tgp = footer.getRows().get(0).getProperties();
         Sheet possibleSheet = Cast.cast(context.getStyles().getStyle(tgp.getBorderSpacing(), false), Sheet.class);
         if(possibleSheet != null) {
            this.needsFallback |= FontNames.hasMissingFont(possibleSheet);
         }

         int orientation = tgp.getWidth();
         // The |= keeps any missing-font result, and the flag is also set when bit 512 or bit 1024
         // is clear: 1536 adds nothing, while 512 alone sets it.
         this.needsFallback |= (orientation & 512) == 0 || (orientation & 1024) == 0;
      }

      this.start = footer.getFirstRowHeight();
      this.endOffset = 0;
   }

   int getStart() {
      return this.start;
   }

   int getEndOffset() {
      return this.endOffset;
   }

   boolean needsFallbackFlag() {
      return this.needsFallback;
   }
}
