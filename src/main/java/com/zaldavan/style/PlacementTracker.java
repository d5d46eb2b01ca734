/*
 * Tracks a run of text elements, keeping the seeding element's cell format and colors together
 * with a horizontal span. init resets the span and seeds it from an element; update and addItem
 * widen it. addItem snapshots the current span and style into a new UnderlineRenderer.
 * needsRelayout and isRegionChanged compare a candidate element against the tracked state, and
 * addItemAndApply draws every collected renderer onto a stack.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ListUtils;
import imaging.PackedPointF;
import java.util.ArrayList;

class PlacementTracker
{
   private ElementNode node;
   private CharacterFormat style;
   private ArgbColor region;
   private ArgbColor color2;
   private ArgbColor color3;
   private float minPos;
   private float maxPos;
   private ArrayList items = new ArrayList();
   private UnderlineMetrics lineInfo;
   /**
    * The largest y seen across updates; init does not reset it.
    */
   private float maxExtent = 0;

   PlacementTracker(ElementNode element, ArgbColor color) throws Exception
   {
      this.lineInfo = new UnderlineMetrics(element);
      this.init(element, color);
   }

   void update(ElementNode element) throws Exception
   {
      // update changes only the node, extent, line info and span, never the style or colors.
      this.maxExtent = Math.max(this.maxExtent, PackedPointF.getY(element.getValue()));
      this.lineInfo.accumulate(element);
      this.node = element;
      this.updateBounds(element, true);
   }

   void init(ElementNode element, ArgbColor color) throws Exception
   {
      this.style = element.getCellFormat();
      this.region = color;
      this.color2 = DrawingSink.shadowColor(element);
      this.color3 = DrawingSink.embossColor(element);
      this.minPos = Float.MAX_VALUE;
      // Starting at the float extremes lets the first updateBounds set both ends.
      this.maxPos = -3.4028235E38F;
      this.updateBounds(element, true);
   }

   void addItem(ElementNode element, boolean extend) throws Exception
   {
      this.updateBounds(element, extend);
      // Each renderer captures min and max as they are at this call, so later widening does not
      // move it.
      UnderlineRenderer renderer = new UnderlineRenderer(this, this.style, this.region, this.color2, this.color3, this.minPos, this.maxPos);
      ListUtils.addAndGetIndex(this.items, renderer);
   }

   void addItemAndApply(ElementNode element, boolean extend, RenderStack stack) throws Exception
   {
      this.addItem(element, extend);

      // Every renderer collected so far is drawn on each call, including those drawn by earlier
      // calls.
      for(int index = 0; index < this.items.size(); ++index)
         ((UnderlineRenderer)this.items.get(index)).draw(stack);

   }

   // 0 = lowered or plain baseline, 1 = raised, 2 = suppressed or displayed
   private static int classify(ElementNode element) throws Exception
   {
      // A position of exactly zero counts as lowered only when the element is not suppressed. A
      // suppressed element with zero position falls through to class 2.
      boolean lowered = element.getCellFormat().getPosition() < 0.0D || element.getCellFormat().getPosition() == 0.0D && !element.getCellFormat().isSuperscript();
      // For example, position 3 with neither superscript nor subscript is class 1; with either
      // flag set it is class 2.
      return lowered ? 0 : (!element.getCellFormat().isSuperscript() && !element.getCellFormat().isSubscript() ? 1 : 2);
   }

   boolean needsRelayout(ElementNode element) throws Exception
   {
      int kind = classify(element);
      // this.node is the element most recently passed to update.
      int currentKind = classify(this.node);
      // A new run is needed when hidden text (key 130) differs, or when the underline type differs
      // (compared only if neither side is hidden), or when the classes differ. It is also needed
      // whenever either side is class 2, or when both are raised with different positions.
      return element.getCellFormat().requiresLayout() != this.style.requiresLayout() || !element.getCellFormat().requiresLayout() && !this.style.requiresLayout() && element.getCellFormat().getFontSizeIndex() != this.style.getFontSizeIndex() || kind != currentKind || kind == 2 || currentKind == 2 || kind == 1 && currentKind == 1 && element.getCellFormat().getPosition() != this.node.getCellFormat().getPosition();
   }

   boolean isRegionChanged(ElementNode element, ArgbColor color) throws Exception
   {
      // Any difference in color, style flags, weight or language id counts as a change; colors are
      // compared with ArgbColor.sameColor.
      return !ArgbColor.sameColor(color, this.region) || element.getCellFormat().getFontStyleFlags() != this.style.getFontStyleFlags() || element.getCellFormat().getFontWeight() != this.style.getFontWeight() || element.getCellFormat().getLanguageId() != this.style.getLanguageId();
   }

   float getMaxExtent()
   {
      return this.maxExtent;
   }

   UnderlineMetrics getLineInfo()
   {
      return this.lineInfo;
   }

   ElementLayout getFormat()
   {
      return this.node.getLayoutElement().getTextMetrics();
   }

   private void updateBounds(ElementNode element, boolean extend) throws Exception
   {
      float start = PackedPointF.getX(element.getValue());
      float end = PackedPointF.getX(element.getValue()) + element.getVisibleWidth();
      // With extend, the span grows to cover the element. Without it, only an element ending past
      // maxPos changes anything, and then maxPos moves to that element's start: maxPos 100 and an
      // element spanning 90 to 120 leave maxPos at 90.
      if (extend) {
         this.minPos = Math.min(this.minPos, start);
         this.maxPos = Math.max(this.maxPos, end);
      } else if (end > this.maxPos) {
         this.maxPos = start;
      }

   }
}
