/*
 * Implements the Printer callbacks against the document tree. Range checks and cloning go to
 * NodeRangeOperation and NodeCloner. Text writes select the first element in a Section and then
 * apply NodeMover2 operation 0 to the range, and image writes go to the image data of the first
 * element cast to Block. Chart series writing shares state across calls: begin stores the Block,
 * its flattened PathSegment array and the per-range type codes, and writePoint indexes into them.
 * end or endEmpty then clears that state, so writePoint works only between begin and one of those
 * two calls.
 */
package com.zaldavan.style;

import java.awt.image.BufferedImage;
import java.util.Map;
import imaging.ByteSink;
import imaging.Printer;
import imaging.SourceInputStream;

/**
 * Applies range edits to document elements. Chart data follows begin, then writePoint, then end
 * or endEmpty.
 */
class DocumentCopyHandler implements Printer {
  
  /**
   * Section built from the constructor's Context; findSection returns it only for elements whose
   * parent story is this Section's story.
   */
  private Section section;
  private HandleTree handles;
  private Block form;
  /**
   * Set by begin and nulled by clearState; ranges[i] pairs with rangeTypes[i], and writePoint uses
   * one index for both.
   */
  private PathSegment[] ranges;
  private int[] rangeTypes;
  
  DocumentCopyHandler(Context context, HandleTree handles) throws Exception {
    this.section = new Section(context);
    this.handles = handles;
  }
  
  @Override
  public boolean canProcess(Object first, Object last) {
    return NodeRangeOperation.canMove((BookmarkElement)first, (BookmarkElement)last);
  }
  
  @Override
  public String getRangeError(Object first, Object last) {
    int moveMode = NodeRangeOperation.classifyMove((BookmarkElement)first, (BookmarkElement)last);
    // Mode 0 maps to the stories-or-tables message; every other mode returns null, which reports
    // no error.
    if (moveMode == 0) {
      return "Can not copy or remove document contents between different stories or cells of different tables.";
    } else{
      return null;
    }
  }
  
  @Override
  public void cloneRange(Object first, Object last, Map table) throws Exception {
    NodeCloner.cloneRange((BookmarkElement)first, (BookmarkElement)last, table, handles);
  }
  
  @Override
  public void writeEntry(Object first, Object last, String text, boolean isSpace) throws Exception {
    BookmarkElement firstElement = (BookmarkElement)first;
    BookmarkElement lastElement = (BookmarkElement)last;
    
    Section section = findSection(firstElement);
    section.select(firstElement);
    // isSpace inserts the text and selects it; otherwise it is written before the selection.
    if (isSpace) {
      section.insert(text, true);
    } else {
      section.replace(text);
    }
    // After the text is written, operation 0 is applied to the whole first..last range through
    // NodeMover2, the same call applyOperation makes with a caller-chosen code.
    NodeMover2.applyOperation(firstElement, lastElement, 0);
  }
  
  /**
   * Picks the constructor-built Section when the element sits in its story; otherwise uses the
   * HandleTree's own section.
   */
  private Section findSection(BookmarkElement probe) {
    if (probe.getParentStory() == section.getStory()) {
      return section;
    } else {
      return handles.getTree();
    }
  }
  
  @Override
  public void writeImageBytes(Object first, Object last, byte[] bytes) throws Exception {
    StringUtil target = resolveTarget(first, last);
    target.setBytes(bytes);
  }
  
  @Override
  public void writeImageStream(Object first, Object last, ByteSink value) throws Exception {
    StringUtil target = resolveTarget(first, last);
    // The sink is wrapped as a SourceInputStream for setStream and closed in finally, so it is
    // closed even when setStream throws; a null sink sets a null stream instead.
    if (value != null) {
      try {
        target.setStream(new SourceInputStream(value));
      } finally {
        if (value != null) {
          value.close();
        }
      }
    } else {
      target.setStream(null);
    }
  }
  
  @Override
  public void writeBufferedImage(Object first, Object last, BufferedImage bitmap) throws Exception {
    StringUtil target = resolveTarget(first, last);
    target.setBitmap(bitmap);
  }
  
  @Override
  public void writeImageString(Object first, Object last, String imageFile) throws Exception {
    StringUtil target = resolveTarget(first, last);
    target.setFilePath(imageFile);
  }
  
  private static StringUtil resolveTarget(Object first, Object last) throws Exception {
    Block story = castToStory(first, last);
    return story.getImageData();
  }
  
  /**
   * Only the first element is used, and it must be a Block or the cast throws ClassCastException.
   */
  private static Block castToStory(Object first, Object last) {
    BookmarkElement firstNode = (BookmarkElement)first;
    BookmarkElement lastNode = (BookmarkElement)last;
    
    return (Block)firstNode;
  }
  
  @Override
  public void begin(Object first, Object last, int[] rangeTypes) {
    // Range types of 0 leave a range untouched; applyRanges rebuilds the data holders of every
    // other range so writePoint can append to them.
    form = castToStory(first, last);
    ranges = RangeUtils.getRangeArray(form);
    this.rangeTypes = rangeTypes;
    RangeUtils.applyRanges(ranges, this.rangeTypes);
  }
  
  @Override
  public void writePoint(int index, Object low, Object high, Object first) {
    RangeUtils.insertValues(ranges[index], rangeTypes[index],
                            low, high, first);
  }
  
  @Override
  public void end() {
    // NaN points are dropped before the Block is unlinked from the handle tree; after clearState,
    // begin must run again before the next writePoint.
    RangeUtils.releaseRanges(ranges, rangeTypes);
    handles.unlink(form);
    clearState();
  }
  
  @Override
  public void endEmpty() {
    // Unlike end, the Block's handle is discarded and the Block itself is removed from the
    // document.
    handles.discard(form);
    form.remove();
    clearState();
  }
  
  private void clearState() {
    form = null;
    ranges = null;
    rangeTypes = null;
  }

  @Override
  public Object applyOperation(Object first, Object last, int operation) throws Exception {
    return NodeMover2.applyOperation((BookmarkElement)first, (BookmarkElement)last, operation);
  }
  
  @Override
  public void finish() {
    handles.clearAll();
  }
}
