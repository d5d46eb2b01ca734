package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

abstract class DiffApplier extends TransformerBase {
   private TextSource leftText;
   private TextSource rightText;
   private int leftPos;
   private int rightPos;
   private int offset;

   protected DiffApplier(TextSource leftText, TextSource rightText, RevisionOptions options) {
      super(options);
      this.leftText = leftText;
      this.rightText = rightText;
   }

   protected void run() throws Exception {
      DiffHunk[] hunks = (new Differ()).diff(this.leftString(), this.rightString());
      ArrayList hunkList = new ArrayList(hunks.length);
      DiffHunk[] source = hunks;
      int count = hunks.length;

      for(int index = 0; index < count; ++index) {
         DiffHunk hunk = source[index];
         ListUtils.addAndGetIndex(hunkList, hunk);
      }

      int sizeBefore = hunkList.size();
      this.mergeAdjacent(hunkList);
      int sizeAfter = hunkList.size();
      this.logMessage(StringUtils2.format("{{Optimizer: {0}->{1}}}", new Object[]{sizeBefore, sizeAfter}));
      Iterator iterator = hunkList.iterator();

      int gap;
      while(iterator.hasNext()) {
         DiffHunk hunk = (DiffHunk)iterator.next();
         gap = hunk.startA + this.offset - this.getLeftPos();
         if (gap > 0) {
            this.syncEqual(gap);
         }

         this.applyChange(hunk);
      }

      gap = this.leftString().length() - this.getLeftPos();
      if (gap > 0) {
         this.syncEqual(gap);
      }

   }

   protected void finish() {
      this.leftText.flush();
   }

   protected abstract int countEqualRun(int length) throws Exception;

   protected abstract void deleteRun(int length) throws Exception;

   protected abstract void keepRun(int length) throws Exception;

   protected abstract int countEqualMarker(char marker) throws Exception;

   protected abstract void deleteMarker(char marker);

   protected abstract void keepMarker(char marker) throws Exception;

   private void syncEqual(int length) throws Exception {
      String leftPart = this.escapeText(this.leftString().substring(this.leftPos, this.leftPos + length));
      String rightPart = this.escapeText(this.rightString().substring(this.rightPos, this.rightPos + length));
      this.logMessage(StringUtils2.format("=(A:{0} B:{1} L:{2}) \'{3}\', \'{4}\'", new Object[]{this.leftPos, this.rightPos, length, leftPart, rightPart}));
      if (!StringUtils2.equals(leftPart, rightPart)) {
         throw new IllegalStateException("NC sync failed.");
      } else {
         this.keepEqual(length);
      }
   }

   private void applyChange(DiffHunk hunk) throws Exception {
      int start;
      String display;
      if (hunk.countA > 0) {
         start = this.offset + hunk.startA;
         if (this.leftPos != start) {
            throw new IllegalStateException("DEL sync failed.");
         }

         String deleted = this.leftString().substring(start, start + hunk.countA);
         display = this.escapeText(deleted);
         this.logMessage(StringUtils2.format("-(A:{0}|{3} L:{1}) \'{2}\'", new Object[]{start, hunk.countA, display, hunk.startA}));
         this.deleteSpan(hunk.countA);
         if (this.leftPos != start + hunk.countA) {
            throw new IllegalStateException("DEL sync failed.");
         }
      }

      if (hunk.countB > 0) {
         start = this.offset + hunk.startA + hunk.countA;
         int rightStart = hunk.startB;
         if (this.leftPos != start || this.rightPos != rightStart) {
            throw new IllegalStateException("INS sync failed.");
         }

         String inserted = this.rightString().substring(rightStart, rightStart + hunk.countB);
         display = this.escapeText(inserted);
         this.logMessage(StringUtils2.format("+(A:{0}|{4} B:{1}|{5} L:{2}) \'{3}\'", new Object[]{start, rightStart, hunk.countB, display, hunk.startA, hunk.startB}));
         int insertedLength = this.countInserted(hunk.countB);
         this.offset += insertedLength;
         if (this.leftPos != start + insertedLength || this.rightPos != rightStart + hunk.countB) {
            throw new IllegalStateException("INS sync failed.");
         }
      }

   }

   private void keepEqual(int remaining) throws Exception {
      int run = 0;

      while(remaining > 0) {
         char ch = this.rightString().charAt(this.rightPos + run);
         if (isMarker(ch)) {
            this.keepRun(run);
            this.keepMarker(ch);
            run = 0;
         } else {
            ++run;
         }

         --remaining;
      }

      this.keepRun(run);
   }

   private int countInserted(int remaining) throws Exception {
      int total = 0;
      int run = 0;

      while(remaining > 0) {
         char ch = this.rightString().charAt(this.rightPos + run);
         if (isMarker(ch)) {
            if (run > 0) {
               total += this.countEqualRun(run);
            }

            total += this.countEqualMarker(ch);
            run = 0;
         } else {
            ++run;
         }

         --remaining;
      }

      if (run > 0) {
         total += this.countEqualRun(run);
      }

      return total;
   }

   private void deleteSpan(int remaining) throws Exception {
      int run = 0;

      while(remaining > 0) {
         char ch = this.leftString().charAt(this.leftPos + run);
         if (isMarker(ch)) {
            this.deleteRun(run);
            this.deleteMarker(ch);
            run = 0;
         } else {
            ++run;
         }

         --remaining;
      }

      this.deleteRun(run);
   }

   private void mergeAdjacent(ArrayList hunks) {
      int index = 0;

      while(index < hunks.size() - 1) {
         if (!this.tryMerge(hunks, index)) {
            ++index;
         }
      }

   }

   private boolean tryMerge(ArrayList hunks, int index) {
      int maxGap = 2;
      DiffHunk current = (DiffHunk)hunks.get(index);
      int currentEnd = current.startA + current.countA;
      DiffHunk next = (DiffHunk)hunks.get(index + 1);
      int gap = next.startA - currentEnd;
      String gapText = this.leftString().substring(currentEnd, currentEnd + gap);
      String leftPart = this.leftString().substring(current.startA, current.startA + current.countA);
      String rightPart = this.rightString().substring(current.startB, current.startB + current.countB);
      if (gap > maxGap || containsMarker(gapText) || containsMarker(rightPart) || containsMarker(leftPart)) {
         return false;
      } else {
         current.countA += gap + next.countA;
         current.countB += gap + next.countB;
         hunks.remove(index);
         hunks.remove(index);
         hunks.add(index, current);
         return true;
      }
   }

   private static boolean containsMarker(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if (isMarker(text.charAt(i))) {
            return true;
         }
      }

      return false;
   }

   // special placeholder characters that are handled one at a time
   private static boolean isMarker(char ch) {
      switch(ch) {
      case '\u0002':
      case '\u0005':
      case '\ue001':
      case '\ue003':
      case '\ue004':
      case '\ue006':
      case '\ue008':
      case '\ue00d':
      case '\ue00f':
      case '\ue010':
      case '\ue013':
      case '\ue014':
      case '\ue015':
      case '\ue016':
      case '\ue017':
         return true;
      default:
         return false;
      }
   }

   protected boolean atEnd() {
      return this.getLeftPos() >= this.leftString().length();
   }

   protected BookmarkElement leftToken() {
      return this.leftText.fieldAt(this.leftPos);
   }

   protected BookmarkElement rightToken() {
      return this.rightText.fieldAt(this.rightPos);
   }

   protected int getLeftPos() {
      return this.leftPos;
   }

   protected void setLeftPos(int leftPos) {
      this.leftPos = leftPos;
   }

   protected int getRightPos() {
      return this.rightPos;
   }

   protected void setRightPos(int rightPos) {
      this.rightPos = rightPos;
   }

   private String leftString() {
      return this.leftText.getText();
   }

   private String rightString() {
      return this.rightText.getText();
   }

   protected String leftDisplay() {
      return this.escapeText(this.leftString());
   }

   protected String rightDisplay() {
      return this.escapeText(this.rightString());
   }

   protected int leftOriginalPos() {
      return this.leftPos - this.leftText.getShift(this.leftPos);
   }

   protected int rightOriginalPos() {
      return this.rightPos - this.rightText.getShift(this.rightPos);
   }

   protected TextSource leftSource() {
      return this.leftText;
   }

   protected TextSource rightSource() {
      return this.rightText;
   }
}
