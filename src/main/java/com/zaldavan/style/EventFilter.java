/*
 * Acts on fields while text is written. The constructor maps the context's field tags to field
 * handlers, and handleTag looks each tag up and dispatches on the field's start index, updating
 * the writer, the link sink or the field itself. A TOC field start sets inTag and a TOC command
 * clears it. While inTag is set and inline skipping is off, page-reference fields are skipped and
 * special glyphs right after them count as inline marks.
 */
package com.zaldavan.style;

import java.util.HashMap;
import imaging.Cast;
import imaging.Checks;

abstract class EventFilter {

  private boolean inline;
  private boolean inList;
  private TextRunWriter writer;
  private LinkWriterBase sink;
  /**
   * Raw map from tag to field handler; tags missing from it are ignored by handleTag.
   */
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
    FieldBase handler = (FieldBase)pending.get(tag);
    if (handler != null)
      dispatch(handler);
  }
  
  void handleCommand(Drawable cmd) throws Exception {
    switch (cmd.getIndex()) {
      // A hyperlink command closes the link that dispatch opened with sink.begin.
      case FieldType.FIELD_TOC: inTag = false; break;
      case FieldType.FIELD_HYPERLINK: sink.end(); break;
    }
  }
  
  abstract int writeFormField(FormFieldEnd field) throws Exception;

  /**
   * Set and symbol fields are always skipped, and form text inputs are skipped only when the
   * constructor's skipLists argument was false.
   */
  boolean shouldSkip(int kind) {
    switch (kind) {
      case FieldType.FIELD_SET:
      case FieldType.FIELD_SYMBOL: return true;
      case FieldType.FIELD_PAGE_REF:
        return inTag && !inline;
      case FieldType.FIELD_FORM_TEXT_INPUT: return !inList;
    }
    return false;
  }

  /**
   * Needs the glyph's previous sibling to be a page-reference CellField; any other sibling, or
   * none, gives false.
   */
  boolean isInlineMark(TextElement2 glyph) {
    if (inline || !inTag) {
      return false;
    }
    CellField tag = Cast.as(glyph.getPrevSibling(), CellField.class);
    if (tag == null || tag.getIndex() != FieldType.FIELD_PAGE_REF)
      return false;
    return Checks.isSpecial(glyph.getText());
  }
  
  protected void dispatch(FieldBase field) throws Exception {
    switch (field.getStart().getIndex()) {
      case FieldType.FIELD_TOC: inTag = true; break;
      case FieldType.FIELD_DATE:
        // The date field's start node is taken out of the tree.
        field.getStart().remove();
        break;
      case FieldType.FIELD_PAGE:
        // Page fields always get the text "1" here.
        field.setText("1");
        break;
      case FieldType.FIELD_GO_TO_BUTTON:
      case FieldType.FIELD_MACRO_BUTTON:
        writer.processParagraph(field);
        break;
      case FieldType.FIELD_SYMBOL:
        writer.processElement(field);
        break;
      case FieldType.FIELD_HYPERLINK:
        NameFieldAction markup = (NameFieldAction)field;
        CharacterFormat lastFormat = null;
        // The format comes from the text element just before the separator; with no separator, or
        // another kind of node there, it stays null.
        if (markup.getSeparator() != null && markup.getSeparator().getPrevSibling() instanceof TextElement2) {
          lastFormat = ((TextElement2)markup.getSeparator().getPrevSibling()).getCursor();
        }
        sink.begin(markup.buildName(), markup.getLastName(), false, lastFormat);
        break;
      default:
        // Any other field kind is written as runs only when ValueCheck supports its index.
        if (ValueCheck.isSupported(field.getStart().getIndex()))
          writer.processRuns(field);
    }
  }

}
