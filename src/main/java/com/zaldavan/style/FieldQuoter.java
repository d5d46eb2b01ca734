/*
 * Writes a field in two steps that must run in order. openWriter begins the field, keeps it in
 * currentField and writes the field code. startTableRow then writes the body and post-processes
 * the result range. When update is locked, attribute 130 is removed from the field's elements;
 * otherwise the range is rebuilt with a ReferenceRewriter. After that, quote text elements are
 * added at whichever end lacks one.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.Cast;
import imaging.Checks;

/**
 * Writes a field whose code is fieldInstruction() followed by writeBody(). The result text is then
 * wrapped in double quotes when Checks.hasWhitespace asks for them.
 */
abstract class FieldQuoter extends RtfMainDestination {
  /**
   * Set by openWriter and read by startTableRow, which fails if openWriter has not run first.
   */
  private CellField currentField;

  protected FieldQuoter(RtfReaderContext context) {
    super(context);
  }

  protected void openWriter() throws Exception {
    currentField = getOutput().beginField();
    getOutput().writeText(fieldInstruction());
  }

  protected void startTableRow() throws Exception {
    // The result range runs from the node two siblings after the field start to the cursor's node.
    // It is taken before the space and the body are written.
    ListItemSource output = new ListItemSource(currentField.getNextSibling().getNextSibling(), getOutput().getCursor().getCurrentNode());
    getOutput().writeText(" ");
    writeBody();
    Drawable builder = getOutput().getElementBuilder();
    // With update locked, every node from the field to the builder is visited and attribute 130 is
    // dropped from each Element2; other node kinds are skipped.
    if (currentField.getDocument().getFieldOptions().isUpdateLocked()) {
      for (Iterator iter = new ListItemSource(currentField, builder).iterator(); iter.hasNext();) {
        BookmarkElement child = (BookmarkElement) iter.next();
        Element2 childElement = Cast.as(child, Element2.class);
        if (childElement == null) {
          continue;
        }
        childElement.getAttributes().removeKey(130);
      }
    }
    else {
      SubtreeRebuilder.rebuild(output, currentField, new ReferenceRewriter(output, true));
    }
    String fieldResult = TextExtractor.extract(output);
    boolean startsWithQuote = fieldResult.startsWith("\"");
    boolean endsWithQuote = fieldResult.endsWith("\"");
    // Text already wrapped in quotes, or text without whitespace, is left alone. For example, a b
    // gets quotes on both sides, while "a b gets only a closing quote.
    if (startsWithQuote && endsWithQuote) {
      return;
    }
    if (!Checks.hasWhitespace(fieldResult)) {
      return;
    }
    if (!startsWithQuote) {
      // walk forward to the first element of the result
      BookmarkElement current = output.getEnd().getNode().nextPreOrder(null);
      BookmarkElement node;
      // Stops at the first Element2 at or after the range start; the node after the range end
      // bounds nextUntil.
      for (node = output.getStart().getNode(); node != null && !(node instanceof Element2); node = node.nextUntil(current)) {
      }
      // The quote copies that element's attributes, so it takes on the same formatting as the
      // result text.
      TextElement2 te = new TextElement2(getProperties(), "\"", (BorderProperties) ((Element2) node).getAttributes().copyAttributes());
      node.getParent().insertBefore(te, node);
    }
    if (!endsWithQuote) {
      // walk backward to the last element of the result
      BookmarkElement current = output.getStart().getNode().previousNode();
      BookmarkElement node;
      // Mirror walk from the range end back to the last Element2, bounded by the node before the
      // range start.
      for (node = output.getEnd().getNode(); node != null && !(node instanceof Element2); node = node.previousUntil(current)) {
      }
      TextElement2 te = new TextElement2(getProperties(), "\"", (BorderProperties) ((Element2) node).getAttributes().copyAttributes());
      node.getParent().insertAfter(te, node);
    }
  }

  /**
   * Field code text written right after the field begins.
   */
  protected abstract String fieldInstruction();

  /**
   * Writes the field body after the separating space; its output becomes part of the result range
   * that startTableRow examines.
   */
  protected abstract void writeBody() throws Exception;
}
