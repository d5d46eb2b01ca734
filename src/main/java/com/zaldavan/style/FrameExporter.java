package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;

class FrameExporter {
  private ExportContext context;
  private StyleWriter styleWriter;
  private Document3 frameAncestor;

  FrameExporter(ExportContext context) {
    this.context = context;
    styleWriter = new StyleWriter(this.context);
  }

  int export(Document3 document3) throws Exception {
    BookmarkElement boundaryNode = context.getCurrentNode();
    if (!needsFrame(document3, boundaryNode) && !isAnchoredObject(document3)) {
      XmlWriter2 xmlWriter = context.getXmlWriter();
      char styleStartChar = firstStyleChar(document3);
      char styleEndChar = lastStyleChar(boundaryNode);
      boolean hasPageBreak = matchesBreak(styleStartChar, styleEndChar, '\f');
      boolean hasSectionBreak = matchesBreak(styleStartChar, styleEndChar, '\u000e');
      boolean needsTextWrapper = needsWrapper(hasPageBreak, hasSectionBreak);
      boolean isFloatingTextFrame = isNested(document3, Cast.as(boundaryNode, Document3.class));
      if (context.isLayoutMode()) {
        if (isFloatingTextFrame) {
          frameAncestor = findFrameAncestor(document3);
          if (frameAncestor != null) {
            exportStyles(frameAncestor, needsTextWrapper, hasPageBreak, hasSectionBreak);
          }
          styleWriter.writeDateField(document3);
        }
        if (isTopLevel(document3)) {
          exportStyles(document3, needsTextWrapper, hasPageBreak, hasSectionBreak);
        }
      } else if (context.isFrameMode()) {
        if (isFloatingTextFrame) {
          writeFrame(document3);
        }
        exportContent(document3, needsTextWrapper, xmlWriter);
      }
      return 0;
    }
    return 0;
  }

  private void writeFrame(Document3 document3) throws Exception {
    String ANCHOR_TYPE_CHARACTER = "char";
    String ANCHOR_TYPE_PAGE = "page";
    String DEFAULT_HEIGHT = "2.54cm";
    String DEFAULT_WIDTH = "0cm";
    XmlWriter2 xmlWriter = context.getXmlWriter();
    CharacterRun characterRun = document3.getParagraphFormat();
    frameAncestor = findFrameAncestor(document3);
    if (frameAncestor != null) {
      xmlWriter.beginElement(context.getParagraphTag(frameAncestor));
      xmlWriter.writeAttributeString("text:style-name", styleWriter.nextParagraphStyleName());
    }
    xmlWriter.writeStartElement("draw:frame");
    xmlWriter.writeAttributeString("svg:x", AttributeUtil.format(Integer.valueOf(characterRun.getStartChars())));
    xmlWriter.writeAttributeString("svg:y", AttributeUtil.format(Integer.valueOf(characterRun.getEndChars())));
    if (characterRun.hasPositionOffset() && characterRun.getPositionOffset() != 0) {
      xmlWriter.writeAttributeString("svg:width", AttributeUtil.format(Integer.valueOf(characterRun.getPositionOffset())));
    }
    if (characterRun.hasFrameWrap()) {
      if (characterRun.getFrameAnchor() == 1) {
        xmlWriter.writeAttributeString("svg:height", AttributeUtil.format(Integer.valueOf(characterRun.getFrameWrap())));
      }
    } else if (characterRun.getFrameAnchor() != 2) {
      xmlWriter.writeAttribute("svg:height", DEFAULT_HEIGHT);
    }
    xmlWriter.writeAttributeString("draw:style-name", styleWriter.nextFrameName());
    xmlWriter.writeAttribute("text:anchor-type", isPageAnchored(characterRun) ? ANCHOR_TYPE_PAGE : ANCHOR_TYPE_CHARACTER);
    xmlWriter.writeAttribute("draw:z-index", "0");
    xmlWriter.writeStartElement("draw:text-box");
    if (characterRun.hasFrameWrap() && characterRun.getFrameAnchor() != 1) {
      xmlWriter.writeAttributeString("fo:min-height", AttributeUtil.format(Integer.valueOf(characterRun.getFrameWrap())));
    }
    if (!characterRun.hasPositionOffset() || characterRun.getPositionOffset() == 0) {
      xmlWriter.writeAttribute("fo:min-width", DEFAULT_WIDTH);
    }
  }

  private static boolean isPageAnchored(CharacterRun characterRun) {
    return characterRun.getShadingStyle() == 1 && characterRun.getShadingPattern() == 1;
  }

  private boolean matchesBreak(char styleFirstChar, char styleLastChar, char breakChar) {
    return (styleFirstChar == breakChar || styleLastChar == breakChar) && !context.isStripFormatting();
  }

  private void exportContent(Document3 document3, boolean needsWrapper, XmlWriter2 writer) throws Exception {
    if (isTopLevel(document3)) {
      context.setTableCount(0);
    }
    String tagName = context.getParagraphTag(document3);
    if (needsWrapper) {
      context.beginParagraph(document3, tagName);
      writer.writeStartElement(tagName);
    }
    if (hasListParagraph(document3)) {
      writeListItems(document3);
    }
    if (isTopLevel(document3)) {
      context.beginParagraph(document3, tagName);
    }
  }

  private void exportStyles(Document3 document3, boolean needsWrapper, boolean styleFirstChar, boolean styleLastChar) throws Exception {
    if (needsWrapper) {
      styleWriter.writeWhitespace(document3, false, false);
    }
    styleWriter.writeWhitespace(document3, styleFirstChar, styleLastChar);
  }

  private boolean needsWrapper(boolean styleFirstChar, boolean styleLastChar) {
    return (styleFirstChar || styleLastChar) && context.getCurrentNode() == null;
  }

  private Document3 findFrameAncestor(Document3 document3) {
    Document3 frameAncestor = Cast.as(context.getCurrentNode(), Document3.class);
    boolean parentOfFrameAnchoredElement = frameAncestor != null && context.isFrameParagraph(frameAncestor);
    if (parentOfFrameAnchoredElement && !hasSingleShape(document3)) {
      return null;
    }
    Document3 document = Cast.as(document3.getNextSibling(), Document3.class);
    while (document != null) {
      if (!context.isFrameParagraph(document)) {
        return isFrameContainer(document) ? document3 : document;
      }
      document = Cast.as(document.getNextSibling(), Document3.class);
    }
    return document3;
  }

  private boolean isTopLevel(Document3 document3) {
    Document3 outer = Cast.as(context.getCurrentNode(), Document3.class);
    return document3.isInShape() || document3.isInCell() || context.isFrameParagraph(document3) || outer == null || !context.isFrameParagraph(outer);
  }

  private boolean isNested(Document3 document3, Document3 docAnchor) {
    return context.isFrameParagraph(document3) && (docAnchor == null || !context.isFrameParagraph(docAnchor) || !document3.getParagraphFormat().hasSameFormatting(docAnchor.getParagraphFormat()) || isFrameContainer(docAnchor));
  }

  int exportEnd(Document3 document3) throws Exception {
    if (context.isFrameMode()) {
      boolean isFrameParent = context.isFrameParagraph(document3);
      boolean isNestedFrame = isNested(document3, Cast.as(document3.getNextSibling(), Document3.class));
      if (!needsFrame(document3, document3) || isFrameParent && isFloatingTextFrame(document3, document3)) {
        context.getXmlWriter().endElement(context.getParagraphTag(document3));
        if (hasListParagraph(document3)) {
          closeListItems(document3);
        }
        if (isNestedFrame) {
          context.getXmlWriter().endElement("draw:text-box");
          context.getXmlWriter().endElement("draw:frame");
          if (findFrameAncestor(document3) == document3) {
            context.getXmlWriter().endElement(context.getParagraphTag(document3));
          } else if (hasParentFrame(document3) && frameAncestor != null) {
            context.getXmlWriter().endElement(context.getParagraphTag(frameAncestor));
          }
        }
      }
    }
    context.setCurrentParagraph(document3);
    context.exportNode(document3, document3.getParentSection());
    return 0;
  }

  private static boolean hasParentFrame(Document3 document3) {
    return document3.isEndOfSection() || (Cast.as(document3.getNextSibling(), Document3.class) != null && isFrameContainer(Cast.as(document3.getNextSibling(), Document3.class)));
  }

  private boolean hasListParagraph(Document3 document3) {
    return document3.isListItem() && !(document3.getParent() instanceof FieldNode) && !context.isTrackChanges();
  }

  private boolean needsFrame(Document3 document3, BookmarkElement bookmark) {
    if (context.getMode() == 6) {
      return true;
    }
    if (isSimpleGraphic(document3)) {
      return true;
    }
    if (!context.isInlineNode(document3) && context.isRestricted()) {
      return true;
    }
    if (isFrameContainer(document3)) {
      return true;
    }
    return isFloatingTextFrame(document3, bookmark);
  }

  private static boolean isSimpleGraphic(Document3 document3) {
    Block shape = Cast.as(document3.getParent(), Block.class);
    return shape != null && shape.getParent() instanceof Columns && document3.isFirstChild() && document3.isLastChild() && hasSingleGraphic(document3) && hasSingleGraphic(document3);
  }

  private static boolean hasSingleGraphic(Document3 document3) {
    NodeList4 shapes = document3.getChildNodes();
    return shapes.getCount() == 1 && shapes.get(0) instanceof Block && ((Block)shapes.get(0)).isImage();
  }

  private boolean isAnchoredObject(Document3 document3) {
    return isTextBoxShape(document3) || hasWrapObject(document3);
  }

  private static boolean hasWrapObject(Document3 document3) {
    for (Drawable drawable : (NodeList4<Drawable>)document3.createRange(24, false)) {
      if (ValueCheck.isEmbedded(drawable) && ((!drawable.isLastChild() && drawable.isFirstChild()) || document3.getChildNodes().getCount() == 1)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isTextBoxShape(Document3 document3) {
    BookmarkElement shape = document3.getFirstChild();
    return shape != null && shape.getNodeType() == 22 && ValueCheck.isEmbedded((CellField)shape);
  }

  private static boolean isFrameContainer(Document3 document3) {
    return document3.isEndOfSection() && !document3.hasChildren() && !document3.isFloating() && !document3.getParentStory().isSpecial();
  }

  private void writeListItems(Document3 document3) throws Exception {
    XmlWriter2 xmlWriter = context.getXmlWriter();
    int listLevel = document3.getListFormat().getLevel();
    int level = computeLevel(document3, context.getCurrentParagraph(), lastListItem());
    if (needsListStart(document3)) {
      boolean useNestedSyntax = context.getFontTable().isOdf11();
      xmlWriter.writeStartElement("text:list");
      xmlWriter.writeAttribute("text:style-name", StringUtils2.format("LS{0}", new Object[] {document3.getListFormat().getList().getLevel()}));
      if (!useNestedSyntax) {
        xmlWriter.writeAttributeString("xml:id", listName(context.getWriter().size()));
      }
      String listReference = listContinuation(document3);
      if (Checks.hasText(listReference)) {
        if (useNestedSyntax) {
          xmlWriter.writeAttribute("text:continue-numbering", "true");
        } else {
          xmlWriter.writeAttribute("text:continue-list", listReference);
        }
      }
      xmlWriter.writeStartElement("text:list-item");
    }
    if (needsListItemEnd(document3)) {
      xmlWriter.writeStartElement("text:list-item");
    }
    while (listLevel > level) {
      xmlWriter.writeStartElement("text:list");
      xmlWriter.writeStartElement("text:list-item");
      listLevel--;
    }
  }

  private boolean shouldWrapText(Document3 document3, Document3 document) {
    return (isFrameContainer(document) || document3.isEndOfSection()) && context.getCurrentRun().getNextSibling() != null;
  }

  private static String listName(int listIndex) {
    return listIndex != -1 ? StringUtils2.format("list{0}", new Object[] {listIndex}) : null;
  }

  private String listContinuation(Document3 document3) throws Exception {
    if (document3.getListFormat().getListLevel().getNumberStyle() == 23) {
      return null;
    }
    FxList list = context.getWriter();
    for (int i = 0; i < list.size(); i++) {
      Document3 listElement = list.getFx(i);
      if (listElement.isListItem() && document3.getListFormat().getListId() == listElement.getListFormat().getListId()) {
        if (!context.getFontTable().isOdf11()) {
          return listName(i);
        }
        if (i == list.size() - 1) {
          return listName(i);
        }
      }
    }
    return null;
  }

  private void closeListItems(Document3 document3) throws Exception {
    XmlWriter2 xmlWriter = context.getXmlWriter();
    int listLevel = document3.getListFormat().getLevel();
    int level = computeCloseLevel(document3, Cast.as(document3.getNextSibling(), Document3.class), findListParent(document3));
    if (needsOpenList(document3)) {
      xmlWriter.writeEndElement();
      xmlWriter.writeEndElement();
    }
    if (needsCloseList(document3)) {
      xmlWriter.writeEndElement();
    }
    while (listLevel > level) {
      xmlWriter.writeEndElement();
      xmlWriter.writeEndElement();
      listLevel--;
    }
    ListUtils.addAndGetIndex(context.getWriter(), document3);
  }

  private boolean needsListStart(Document3 document3) throws Exception {
    int listId = document3.getListFormat().getListId();
    Document3 frameParent = Cast.as(context.getCurrentNode(), Document3.class);
    Document3 parentList = lastListItem();
    int parentListId = parentList == null ? -1 : parentList.getListFormat().getListId();
    return frameParent == null || !frameParent.isListItem() || parentListId != listId || ((document3.isInCell() || document3.getParent() instanceof ListItem3) && document3.isFirstChild());
  }

  private boolean needsListItemEnd(Document3 document3) throws Exception {
    int listId = document3.getListFormat().getListId();
    int listLevel = document3.getListFormat().getLevel();
    Document3 doc_frame_parent = Cast.as(context.getCurrentNode(), Document3.class);
    Document3 parentList = lastListItem();
    int parentListId = parentList == null ? -1 : parentList.getListFormat().getListId();
    int level = computeLevel(document3, doc_frame_parent, parentList);
    return doc_frame_parent != null && doc_frame_parent.isListItem() && parentListId == listId && listLevel <= level && (!document3.isInCell() || !document3.isFirstChild());
  }

  private int computeLevel(Document3 document3, Document3 doc_frame_parent, Document3 parentList) throws Exception {
    if (isLevelReset(document3, doc_frame_parent, parentList)) {
      return 0;
    } else {
      return parentList.getListFormat().getLevel();
    }
  }

  private boolean isLevelReset(Document3 document3, Document3 doc_frame_parent, Document3 parentList) {
    return parentList == null || (doc_frame_parent != null && (!doc_frame_parent.isListItem() || doc_frame_parent.isLevelReset() || isNewGroup(doc_frame_parent, document3) || shouldWrapInFrame(doc_frame_parent) || isDrawingTextBox(document3)));
  }

  private static boolean isDrawingTextBox(Document3 document3) {
    return document3.getParent() instanceof ListItem3 && document3.isFirstChild();
  }

  private int computeCloseLevel(Document3 document3, Document3 document, Document3 parentList) throws Exception {
    if (isCloseReset(document3, document, parentList)) {
      return 0;
    } else {
      return parentList.getListFormat().getLevel();
    }
  }

  private boolean isCloseReset(Document3 document3, Document3 document, Document3 parentList) {
    return parentList == null || (document != null && (!document.isListItem() || isNewGroup(document3, document) || shouldWrapInFrame(document3) || isDrawingTextBox(document3)));
  }

  private boolean isNewGroup(Document3 document3, Document3 document) {
    return document3.isBased() || document.isEndOfCell() || document3.isEndOfSection();
  }

  private boolean shouldWrapInFrame(Document3 document3) {
    return (isFrameContainer(document3) || document3.isEndOfSection()) && context.getCurrentRun().getNextSibling() != null;
  }

  private boolean needsOpenList(Document3 document3) throws Exception {
    int listId = document3.getListFormat().getListId();
    Document3 frameParent = Cast.as(document3.getNextSibling(), Document3.class);
    Document3 parentList = findListParent(document3);
    int parentListId = parentList == null ? -1 : parentList.getListFormat().getListId();
    return frameParent == null || !frameParent.isListItem() || parentListId != listId || document3.getParent() instanceof Block2 || (document3.isInCell() && document3.isLastChild()) || shouldWrapText(document3, frameParent);
  }

  private boolean needsCloseList(Document3 document3) throws Exception {
    int listId = document3.getListFormat().getListId();
    int listLevel = document3.getListFormat().getLevel();
    Document3 doc_frame_parent = Cast.as(document3.getNextSibling(), Document3.class);
    Document3 parentList = findListParent(document3);
    int parentListId = parentList == null ? -1 : parentList.getListFormat().getListId();
    int level = computeCloseLevel(document3, doc_frame_parent, parentList);
    return doc_frame_parent != null && doc_frame_parent.isListItem() && parentListId == listId && listLevel >= level && (!document3.isInCell() || !document3.isLastChild()) && !shouldWrapText(document3, doc_frame_parent);
  }

  private Document3 lastListItem() {
    return context.getWriter().size() > 0 ? context.getWriter().getFx(context.getWriter().size() - 1) : null;
  }

  private static Document3 findListParent(Document3 document3) {
    if (isListBoundary(document3)) {
      return null;
    } else {
      BookmarkElement ancestor = document3.isBased() ? document3.getBaseFrame().getParent() : document3.getParent();
      while (ancestor != null && !(ancestor instanceof Block2)) {
        Document3 document = Cast.as(ancestor, Document3.class);
        if (document != null && document.isListItem()) {
          return document;
        }
        ancestor = Cast.as(ancestor.getParent(), Document3.class);
      }
      return null;
    }
  }

  private static boolean isListBoundary(Document3 document3) {
    Document3 docAncestor = Cast.as(document3.getParent(), Document3.class);
    return document3.isLastChild() || docAncestor != null && isFrameContainer(docAncestor);
  }

  void exportFrame(Document3 document3) throws Exception {
    context.setStripFormatting(true);
    if (!isAnchoredObject(document3)) {
      exportEnd(document3);
    }
    export(document3);
    context.setStripFormatting(false);
  }

  private static char firstStyleChar(Document3 document3) {
    if (document3 != null && document3.getStyle() != null) {
      String styleName = document3.getStyle().getName();
      if (Checks.hasText(styleName)) {
        return styleName.charAt(0);
      }
    }
    return 0;
  }

  private static char lastStyleChar(BookmarkElement boundaryNode) {
    Document3 boundaryFrame = Cast.as(boundaryNode, Document3.class);
    if (boundaryFrame != null && boundaryFrame.getRuns().getCount() > 0) {
      TextElement2 textNode = boundaryFrame.getLastRun();
      if (textNode == null) {
        return 0;
      } else {
        String xmlText = textNode.getText();
        if (Checks.hasText(xmlText) && xmlText.length() > 1) {
          return xmlText.charAt(xmlText.length() - 1);
        } else {
          return 0;
        }
      }
    }
    return 0;
  }

  private boolean isFloatingTextFrame(Document3 document3, BookmarkElement bookmark) {
    if (bookmark == null || !(bookmark instanceof Document3)) {
      return false;
    }
    Document3 doc_frame_anchor = (Document3)bookmark;
    return !context.isFrameParagraph(document3) && !hasSingleShape(doc_frame_anchor) && doc_frame_anchor.getNextSibling() instanceof Document3 && !doc_frame_anchor.isInCell() && !document3.isInShape() && (doc_frame_anchor.getParagraphFormat().containsKey(1450) || doc_frame_anchor.getParagraphFormat().containsKey(1440));
  }

  private boolean hasSingleShape(Document3 document3) {
    return document3.getChildNodes().getCount() == 1 && Cast.as(document3.getChildNodes().get(0), Block.class) != null;
  }

  boolean shouldExport(Document3 document3) {
    return isFloatingTextFrame(document3, document3);
  }
}
