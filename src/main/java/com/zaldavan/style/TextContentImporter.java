package com.zaldavan.style;

import java.util.Iterator;
import imaging.Checks;
import imaging.MatchGroups;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

/**
 * Writes layout text nodes as OpenDocument text, splitting runs of special whitespace into
 * separate elements.
 */
class TextContentImporter
{
  private ExportContext context;
  private StyleWriter spanHandler;
  private FrameExporter spanTracker;
  /**
   * Groups: 1 is a special tab, 2 a special line break, 3 a special space, 4 other text. Each
   * match fills exactly one group.
   */
  private static RegexPattern SPAN_SPLIT_PATTERN = new RegexPattern(
    "(" + TextPatterns.SPECIAL_TAB + ")|" +
    "(" + TextPatterns.SPECIAL_LINE_BREAK + ")|" +
    "(" + TextPatterns.SPECIAL_SPACE + ")|" +
    "([^" + TextPatterns.SPECIAL_TAB + TextPatterns.SPECIAL_LINE_BREAK + TextPatterns.SPECIAL_SPACE + "]*)",
    0);
  /**
   * Groups: 1 is a tab, 2 a line break, 3 a run of spaces (4 is its inner repeat), 5 other text. A
   * run of three spaces becomes one match with a count of 3.
   */
  private static RegexPattern TEXT_SPLIT_PATTERN = new RegexPattern(
    "(" + TextPatterns.STR_09 + ")|" +
    "(" + TextPatterns.STR_0B + ")|" +
    "((" + TextPatterns.STR_20 + "){1,})|" +
    "([^" + TextPatterns.STR_09 + TextPatterns.STR_20 + TextPatterns.STR_0B + "]*)",
    0);


  TextContentImporter(ExportContext context)
  {
    this.context = context;
    spanHandler = new StyleWriter(this.context);
    spanTracker = new FrameExporter(this.context);
  }
  

  void importTextNode(BaseLayoutEntity node) throws Exception
  {
    if (context.isTextSuppressed())
    {
      return;
    }

    // Wrap the text in a styled span when needed.
    boolean needSpan = needsSpanWrapper(node);
    if (needSpan)
    {
      startSpan();
    }
    writeTextContent(node);

    if (needSpan)
    {
      endSpan();
    }
  }

  
  private boolean needsSpanWrapper(BaseLayoutEntity node)
  {
    // No wrapper is added when the frame exporter handles the node itself, or when a span with the
    // current style is already open.
    return !spanTracker.shouldExport(node.getFirstChild()) && !(context.isSpanOpen() && context.isSpanStyleCurrent());
  }
  
  
  void startSpan() throws Exception
  {
    XmlWriter2 xmlWriter = context.getXmlWriter();
    xmlWriter.startElement("text:span");
    // Every startSpan must be matched by an endSpan, or the XML will be unbalanced.
    xmlWriter.writeAttribute("text:style-name", spanHandler.nextTableStyleName());
    context.setSpanOpen(true);
  }

  
  void endSpan() throws Exception
  {
    context.getXmlWriter().endElement("text:span");
    context.setSpanOpen(false);
  }


  /**
   * Generate the node as a OpenDocument span that contains a formatted substring of the node.
   */
  int processTextNode(BaseLayoutEntity node) throws Exception
  {
    String text = node.getTextContent();
    boolean specialWhitespace = containsSpecialWhitespace(text);

    if (shouldSkipNode(node, text, specialWhitespace))
    {
      // Skipped nodes still report 0, the same as normal output.
      return 0;
    }
    
    if (context.isLayoutMode() && (!context.isTextSuppressed() || specialWhitespace) && needsSpanWrapper(node))
    {
      // Direct formatting of whitespace characters is done using special functions.
      if (specialWhitespace)
      {
        importWhitespaceRuns(node);
      }
      else
      {
        spanHandler.writeNode(node);
      }
    }
    else if (context.isFrameMode())
    {
      FieldImporter fieldImporter = new FieldImporter(context);
      if (fieldImporter.shouldSkip(node))
        return 1;

      fieldImporter.begin(node);
      if (specialWhitespace)
      {
        importStyledSpans(node);
      }
      else
      {
        importTextNode(node);
      }
      fieldImporter.end(node);
    }

    return 0; // Normal output.
  }

  
  private boolean shouldSkipNode(BaseLayoutEntity node, String text, boolean specialWhitespace)
  {
    if (StringUtils2.equals(text, TextPatterns.IGNORED_MARKER) || StringUtils2.equals(text, TextPatterns.IGNORED_SEPARATOR) ||
      isTextWritable(text, specialWhitespace) ||
      (!node.getFirstChild().isVisible() && context.isHidingInvisibleText()))
    {
      return true;
    }
    return false;
  }

  
  private static boolean containsSpecialWhitespace(String text)
  {
    // Any one of the three special characters makes the node take the whitespace-run path.
    return (text.indexOf(TextPatterns.SPECIAL_TAB) != -1) ||
      (text.indexOf(TextPatterns.SPECIAL_LINE_BREAK) != -1) ||
      (text.indexOf(TextPatterns.SPECIAL_SPACE) != -1);
  }


  private void importWhitespaceRuns(BaseLayoutEntity node) throws Exception
  {
    // Handle whitespace with span elements for each text segment.
    Document3 frame = node.getFirstChild();
    // The pattern's last group can match an empty string, so the loop may see empty matches; each
    // emptiness check below guards against that.
    Iterable runs = SPAN_SPLIT_PATTERN.matchAll(node.getTextContent());
    Iterator it = runs.iterator();
    RegexMatch match;
    MatchGroups groups;
    
    while (it.hasNext())
    {
      groups = (match = (RegexMatch)it.next()).getGroups();
      // Boundary whitespace is not written with its own style, but the text in the same match is
      // still checked below.
      if (hasSpecialContent(groups) && !isBoundarySpace(node, match.start()))
      {
        // Export line breaks.
        if (hasLineBreak(groups))
        {
          spanHandler.writeWhitespace(frame, false, true);
        }

        // Export tabs.
        if (hasTab(groups))
        {
          spanHandler.writeWhitespace(frame, true, false);
        }

        // Export whitespace.
        if (hasSpace(groups))
        {
          spanHandler.writeWhitespace(frame, false, false);
        }
      }

      // Export string.
      if (Checks.hasText(groups.getGroup(4).getText()) && !context.isTextSuppressed())
      {
        spanHandler.writeNode(node);
      }
    }
  }

  
  private static boolean hasSpecialContent(MatchGroups groups)
  {
    return hasLineBreak(groups) || hasTab(groups) || hasSpace(groups);
  }

  
  private static boolean hasSpace(MatchGroups groups)
  {
    return Checks.hasText(groups.getGroup(3).getText());
  }

  
  private static boolean hasTab(MatchGroups groups)
  {
    return Checks.hasText(groups.getGroup(1).getText());
  }

  
  private static boolean hasLineBreak(MatchGroups groups)
  {
    return Checks.hasText(groups.getGroup(2).getText());
  }
  
  
  /**
   * Works on a clone of the frame's parent and of the frame, so the text pieces are added to the
   * copy and the source tree is left unchanged.
   */
  private void importStyledSpans(BaseLayoutEntity node) throws Exception
  {
    Document3 frame = node.getFirstChild();
            
    // Write initial styles.
    BookmarkSource wrapper = (BookmarkSource) frame.getParent().cloneNode(true);
    Document3 writer = (Document3) frame.cloneNode(true);
    wrapper.appendChild(writer);

    // Write the frame text.
    Iterable runs = SPAN_SPLIT_PATTERN.matchAll(node.getTextContent());
    String text;
    Iterator it = runs.iterator();
    RegexMatch match;
    MatchGroups groups;
    
    while (it.hasNext())
    {
      groups = (match = (RegexMatch)it.next()).getGroups();
      if (hasSpecialContent(groups) && !isBoundarySpace(node, match.start()))
      {
        spanTracker.exportFrame(frame);
      }

      // Output a text node.
      text = groups.getGroup(4).getText();
      if (Checks.hasText(text))
      {
        // Each text piece becomes its own clone of the node, carrying the node's formatting, with
        // its text replaced by that piece.
        TextElement2 textElement = (TextElement2) node.cloneNode(true);
        writer.getChildNodes().add(textElement);
        textElement.setText(text);
        importTextNode(textElement);
      }
    }
  }

  
  private boolean isBoundarySpace(BaseLayoutEntity node, int offset)
  {
    // Whitespace at the start of a block, inside a cell field, before a drawable or at the very end
    // of the node is not written with its own style.
    return ((offset == 0 && node.isFirstChild()) ||
      (context.getCurrentField() instanceof CellField) ||
      node.getNextSibling() instanceof Drawable ||
      (offset == node.getTextContent().length() - 1 && node.getNextSibling() == null));
  }


  /**
   * The group order decides the output; a space run is written as a single spaces element with a
   * count.
   */
  private void writeTextContent(BaseLayoutEntity node) throws Exception
  {
    XmlWriter2 xmlWriter = context.getXmlWriter();
    
    // First convert all special characters that don't map to printable UTF-16 characters to normal ones.
    String text = normalizeSpecialChars(node.getTextContent());

    Iterator it = TEXT_SPLIT_PATTERN.matchAll(text).iterator();
    MatchGroups groups;
    String s;
    
    while (it.hasNext())
    {
      groups = ((RegexMatch)it.next()).getGroups();

      // Character sequence
      s = groups.getGroup(5).getText();
      if (Checks.hasText(s))
      {
        xmlWriter.writeText(s);
      }

      // Spaces
      s = groups.getGroup(3).getText();
      if (Checks.hasText(s))
      {
        writeSpaces(s.length());
      }

      // Tabs
      if (Checks.hasText(groups.getGroup(1).getText()))
      {
        writeTab();
      }

      // LineBreaks
      if (Checks.hasText(groups.getGroup(2).getText()))
      {
        xmlWriter.writeRaw("<text:line-break/>");
      }
    }
  }


  private void writeTab() throws Exception
  {
    context.getXmlWriter().writeRaw("<text:tab/>");
  }


  private void writeSpaces(int spaceCount) throws Exception
  {
    // Zero or negative counts write nothing. One space writes the short form, and three write a
    // spaces element with a count of 3.
    if (spaceCount <= 0)
      return;

    context.getXmlWriter().writeRaw(spaceCount == 1 ? "<text:s/>" : StringUtils2.format("<text:s text:c=\"{0}\"/>", spaceCount));
  }


  private static String normalizeSpecialChars(String s)
  {

    if (s != null)
    {
      // Non-breaking hyphen and optional hyphen markers are converted to their unicode characters.
      s = s.replace((char)0x001E, (char)0x2011).replace((char)0x001F, (char)0x00AD);
    }
    return s;
  }


  /**
   * Tests whether the text has nothing to write on its own.
   * 
   * @param text 	The text to check.
   * @param specialWhitespace 	Whether the text contains special whitespace.
   * @return True if the writer's filtered text is empty and the text holds no special whitespace, tab or line break.
   */
  private boolean isTextWritable(String text, boolean specialWhitespace)
  {
    return (!Checks.hasText(context.getXmlWriter().filterText(text)) && !specialWhitespace && text.indexOf(TextPatterns.STR_0B) == -1 && text.indexOf(TextPatterns.STR_09) == -1);
  }

}
