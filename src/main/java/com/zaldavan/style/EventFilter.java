package com.zaldavan.style;

import java.util.HashMap;
import imaging.Cast;
import imaging.Checks;

/**
 * Decides which field content is skipped and dispatches field starts and ends to the writers.
 */
abstract class EventFilter {

  private boolean inline;
  private boolean inList;
  private TextRunWriter writer;
  private LinkWriterBase sink;
  private HashMap pending;
  private boolean inTag;
  
  protected EventFilter(Context text, boolean skipTags, boolean skipLists, 
      TextRunWriter writer, LinkWriterBase sink) {
    this.inline = skipTags;
    this.inList = skipLists;
    this.writer = writer;
    this.sink = sink;
    pending = StepVisitor.mapByKey((BookmarkElement)text);
  }
  
  void handleTag(CellField tag) throws Exception {
    // Only tags mapped when constructed are dispatched; the others are ignored.
    FieldBase handler = (FieldBase)pending.get(tag);
    if (handler != null)
      dispatch(handler);
  }
  
  void handleCommand(Drawable cmd) throws Exception {
    switch (cmd.getIndex()) {
      // Type 13 ends the inline-tag mode set by dispatch; type 88 closes the link opened there.
      case 13: inTag = false; break;
      case 88: sink.end(); break;
    }
  }
  
  abstract int writeFormField(FormFieldEnd field) throws Exception;

  /**
   * Kinds 6 and 57 are always skipped; 37 only inside a tag when not inline; 70 only when lists
   * are not kept.
   */
  boolean shouldSkip(int kind) {
    switch (kind) {
      case 6:
      case 57: return true;
      case 37:
        return inTag && !inline;
      case 70: return !inList;
    }
    return false;
  }

  boolean isInlineMark(TextElement2 glyph) {
    if (inline || !inTag) {
      return false;
    }
    // A glyph is an inline mark only when it directly follows a type 37 tag and has special text.
    CellField tag = Cast.as(glyph.getPrevSibling(), CellField.class);
    if (tag == null || tag.getIndex() != 37)
      return false;
    return Checks.isSpecial(glyph.getText());
  }
  
  protected void dispatch(FieldBase field) throws Exception {
    switch (field.getStart().getIndex()) {
      case 13: inTag = true; break;
      case 31:
        field.getStart().remove();
        break;
      case 33:
        field.setResultText("1");
        break;
      case 50:
      case 51:
        writer.processParagraph(field);
        break;
      case 57:
        writer.processElement(field);
        break;
      case 88:
        NameFieldAction markup = (NameFieldAction)field;
        // The link takes the format of the text run just before its separator, or null if there is
        // none.
        CharacterFormat lastFormat = null;
        if (markup.getSeparator() != null && markup.getSeparator().getPrevSibling() instanceof TextElement2) {
          lastFormat = ((TextElement2)markup.getSeparator().getPrevSibling()).getCursor();
        }
        sink.begin(markup.buildName(), markup.getLastName(), false, lastFormat);
        break;
      default:
        if (ValueCheck.isSupported(field.getStart().getIndex()))
          writer.processRuns(field);
    }
  }

}
