/*
 * Builds minor-formatting-loss layout warnings whose text is the caller's message followed by
 * where it happened. For a document node that location is the node and its ancestors, innermost
 * first, each named by nodeTypeName plus a detail from nodeDetails such as an ordinal, name, id or
 * shortened text. Other context objects add nothing, because describeSource and describeOrigin
 * return empty strings.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

class MessageFormatter
{
  static WarningInfo createMessage(String format, Object s)
  {
    return new WarningInfo(
      WarningType.MINOR_FORMATTING_LOSS, WarningSource.LAYOUT,
          StringUtils2.format("{0}{1}", format, describeContext(s)));
  }

  /**
   * Types are tested in the order BookmarkElement, DocumentPart, LayoutOwner; anything else, null
   * included, yields an empty string.
   */
  private static String describeContext(Object end)
  {
    String ser;

    // Describes a document node with its ancestors.
    if (end instanceof BookmarkElement)
      ser = describeChain((BookmarkElement)end);

    else if (end instanceof DocumentPart)
      ser = describeSource((DocumentPart)end);

    else if (end instanceof LayoutOwner)
      ser = describeOrigin((LayoutOwner)end);

    // Ignores other contexts.
    else
      ser = "";

	  // Only a non-empty description gets the line break, tab and "At " prefix, so an unsupported
	  // context leaves the message unchanged.
	  if (Checks.hasText(ser))
	    ser = "\r\n\tAt " + ser;

	  return ser;
  }

  //
  // Describes the node and its ancestors up to the document.
  //
  private static String describeChain(BookmarkElement node)
  {
	  if (node == null)
      return "";

	  StringBuilder s = new StringBuilder();

	  BookmarkElement c = node;
	  // Walks parents upward; body nodes (type 3) are left out and the loop stops before a
	  // document (1) or glossary document (29), so a run in the second paragraph of the first
	  // section gives "Run '...', Paragraph 2, Section 1".
	  while (c != null)
	  {
      // Skips body nodes.
      if (c.getNodeType() != 3)
      {
        // Stops at the document or glossary document.
        if ((c.getNodeType() == 1 || c.getNodeType() == 29))
          break;

        // Writes comma separator.
        if (c != node)
          TextBuilders.appendIfNotNull(s,", ");
        // Writes node descriptor.
        TextBuilders.appendIfNotNull(s,describeNode(c));
      }

      c = c.getParent();
	  }
    
	  return s.toString();
  }

  //
  // Writes a descriptive string of the specified node.
  //
  private static String describeNode(BookmarkElement node)
  {
    return StringUtils2.format("{0}{1}", nodeTypeName(node), nodeDetails(node));
  }

  static String nodeTypeName(BookmarkElement node)
  {
    // Codes 22 to 24 all read as Field and 19, 31 and 32 as Comment; footnote, shape and
    // header/footer codes cast the node to a subtype for a finer name, so a node whose code does
    // not fit its class throws ClassCastException.
    switch (node.getNodeType())
    {
      case 0:                       return "Any";
      case 1:                       return "Document";
      case 29:                      return "Glossary Document";
      case 2:                       return "Section";
      case 3:                       return "Body";
      case 5:                       return "Table";
      case 6:                       return "Row";
      case 7:                       return "Cell";

      case 8:                       return "Paragraph";
      case 21:                      return "Run";
      case 22 :
      case 23 :
      case 24 :
        return "Field";
      case 25 :                     return "Form Field";
      case 9:                       return "Bookmark Start";
      case 10:                      return "Bookmark End";
      case 20:                      return ((ListItem3)node).getType() == FootnoteType.FOOTNOTE?
                                        "Footnote" : "Endnote";

      case 18:                      return ((Block)node).getMarkupLanguage() == 1?
                                        "Shape" : "DrawingML Object";
      case 17:                      return "Group Shape";

      case 26:                      return "Special Character";

      case 33 :                     return "OfficeMath Object";

      case 19:
      case 31:
      case 32:                      return "Comment";

      case 4:                       switch (((CellRange)node).getBorderStyle())
                                    {
                                      case HeaderFooterType.HEADER_EVEN:        return "Even Page Header";
                                      case HeaderFooterType.HEADER_PRIMARY:        return "Primary Header";
                                      case HeaderFooterType.FOOTER_EVEN:        return "Even Page Footer";
                                      case HeaderFooterType.FOOTER_PRIMARY:        return "Primary Footer";
                                      case HeaderFooterType.HEADER_FIRST:        return "First Page Header";
                                      case HeaderFooterType.FOOTER_FIRST:        return "First Page Footer";
                                      default:       return "Undefined";
                                    }

      case 27:                      return "Smart Tag";
      case 28:                      return "Structured Document Tag";
      case 30:                      return "Building Block";

      case 36:                      return "Null";
      case 35:                      return "System";

      default: break;
    }

    // Marks undefined node element.
    return "Undefined";
  }

  //
  // Returns additional text information about the node.
  //
  private static String nodeDetails(BookmarkElement node)
  {
    // Footnotes, form fields, math objects and fields get no detail and return an empty string.
    switch (node.getNodeType())
    {
      case 20:
      case 25:
      case 33:
        break;

      // Writes ordinal of the node among same-kind siblings.
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
        return StringUtils2.format(" {0}", Integer.toString(nodeOrdinal(node)));

      case 9:
        return StringUtils2.format(" '{0}'", ((NamedNode)node).getName());

      case 10:
        return StringUtils2.format(" '{0}'", ((BookmarkEnd)node).getName());

      case 17 :
      case 18 :
        // VML shapes are shown by id and name, other markup by width x height.
        return ((Container)node).getMarkupLanguage() == ShapeMarkupLanguage.VML? StringUtils2.format(" Id:{0} '{1}'",
                ((Container)node).getShapeId(), ((Container)node).getName()) :
               StringUtils2.format(" {0}x{1}",
                ((Container)node).getWidth(),
                ((Container)node).getHeight());

      case 22:
      case 23 :
      case 24:
        break;

      case 19:
        // Comment text and run text are shortened by Checks.truncate with a limit of 10.
        return StringUtils2.format(" Id:{0} '{1}'", ((FieldNode)node).getRevision(), Checks.truncate(((FieldNode)node).getTextContent(), 10));

      case 31:
        return StringUtils2.format(" Id:{0}", ((IndexedNode)node).getLevel());

      case 32:
        return StringUtils2.format(" Id:{0}", ((NumberingRefElement)node).getValue());

      case 21:
        return StringUtils2.format(" '{0}'", Checks.truncate(node.getTextContent(), 10));

      case 26 :
        String ss = ((ContentItem)node).getText();
        // The first character is split into high and low bytes so the hex text always has both,
        // e.g. char 0x0007 gives bytes 0x00 and 0x07.
        byte[] bs = new byte[2];
        bs[0] = (byte)((ss.charAt(0)>>8) & 0xFF);
        bs[1] = (byte)(ss.charAt(0) & 0xFF);
        return StringUtils2.format(" '\\x{0}'", Checks.toHexString(bs));

      default:
        break;
    }

    return "";
  }

  //
  // Returns the 1-based ordinal of the node among siblings of the same kind.
  //
  private static int nodeOrdinal(BookmarkElement node)
  {
    // Counts earlier siblings of the same node type from 1: a paragraph preceded by a table and
    // two paragraphs gets 3. The node must have a parent.
    int ordinal = 1;

    BookmarkElement c = node.getParent().getFirstChild();

    while (c != null && c != node)
    {
      if (c.getNodeType() == node.getNodeType())
        ordinal++;

      c = c.getNextSibling();
    }

    return ordinal;
  }

  private static String describeSource(DocumentPart source)
  {
    return "";
  }

  private static String describeOrigin(LayoutOwner origin)
  {
    return "";
  }  
}
