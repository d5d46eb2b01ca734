/*
 * Reads annotation elements from the XML reader held by a ParseContext and turns them into
 * bookmark and comment nodes, revision marks, or revision records of paragraph, section, cell,
 * table and run properties. Each entry point except readParagraphBlock builds a CommentInfo from
 * the reader, returns when it has no id, and branches on the position of its type in TAG_NAMES.
 * Formatting bodies are mostly walked as annotation, then content, then one property element, with
 * other children skipped. Insertion and deletion bodies are read by processContentBlock, which
 * calls processAnnotation again for nested annotations, so the two recurse.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class AnnotationParser
{
  /**
   * Case labels in every switch below are positions in this list: index 0 is Word.Bookmark.Start
   * and 13 is annotation. Inserting or reordering a name therefore shifts every branch.
   */
  private final static AttributeIndex TAG_NAMES =
    new AttributeIndex(
      "Word.Bookmark.Start",
      "Word.Bookmark.End",
      "Word.Comment.Start",
      "Word.Comment.End",
      "Word.Insertion",
      "Word.Deletion",
      "Word.Numbering",
      "Word.Formatting",
      "content",
      "pPr",
      "sectPr",
      "rPr",
      "r",
      "annotation");

  //
  // Parses a bookmark, comment or revision annotation.
  //
  static void processAnnotation(ParseContext rd) throws Exception
  {
    XmlReader r = rd.getReader();

    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;
    
    switch (TAG_NAMES.indexOf(co.getType()))
    {
      case 0 : // Word.Bookmark.Start
        // Stores key-value pairs of bookmark ids with names.
        rd.getStore().put(co.getId(), co.getName());
          
        // Creates bookmark node.
        NamedNode bs = new NamedNode(rd.getRoot(), co.getName());

        // Copies column span information into bookmark node.
        if (co.getColFirst() >= 0 && co.getColLast() >= 0)
        {
          // The span is stored as first column and one past the last: colFirst 1 and colLast 3
          // give level 1 and sub-level 4. Neither is set unless both are non-negative.
          bs.setLevel(co.getColFirst());
          bs.setSubLevel(co.getColLast() + 1);
        }
          
        // Adds bookmark node.
        rd.insertNode(bs);
        break;
        
      case 1 : // Word.Bookmark.End
        // Loads bookmark name from key-value pairs.
        String name = (String)rd.getStore().get(co.getId());
        // An end whose id has no stored start, or whose start was already closed and removed, adds
        // no node, so each start pairs with at most one end.
        if (name != null)
        {
          // Adds paired bookmark end node.
          rd.insertNode(new BookmarkEnd(rd.getRoot(), name));
          // Removes parent bookmark start item from store.
          rd.getStore().remove(co.getId());
        }
        break;
        
      case 2 : // Word.Comment.Start
        rd.insertNode(new IndexedNode(rd.getRoot(), co.getId()));
        break;
        
      case 3 : // Word.Comment.End
        rd.insertNode(new NumberingRefElement(rd.getRoot(), co.getId()));
        break;

      case 4 : // Word.Insertion
        // The start and end calls surround processContentBlock so that the runs and nested
        // annotations it reads fall between them; type 0 marks an insertion and 1 a deletion, as
        // in the other methods here.
        rd.revisions.startInsertion(createRevisionMark(co, 0));
        processContentBlock(rd);
        rd.revisions.endInsertion();
        break;
        
      case 5 : // Word.Deletion
        rd.revisions.startDeletion(createRevisionMark(co, 1));
        processContentBlock(rd);
        rd.revisions.endDeletion();
        break;
        
      default :
        // Any other type, numbering and formatting included, is only passed to reportUnknown, and
        // its children are not read here.
        rd.reportUnknown(co.getType());
        break;
    }
  }

  //
  // Adds an insertion or numbering annotation to the given run.
  //
  public static void writeAnnotation(
    CharacterRun style,
    XmlReader r)
  {
    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

	  // Author and date are set before the type is checked, so an unexpected type still builds the
	  // state but never attaches it to the run.
	  final TableStyleState fmt = new TableStyleState();
	  fmt.setAuthor(co.getAuthor());
	  fmt.setDate(co.getDate());

	  switch (TAG_NAMES.indexOf(co.getType()))
	  {
      case 4 : // Word.Insertion
        fmt.setDirty(true);
        style.setListLevel(fmt);
        break;
        
      case 6 : // Word.Numbering
        parseFormatSpec(fmt, co.getOriginal());
        fmt.setEnabled(true);
        style.setListLevel(fmt);
        break;
        
      default :
        r.report(WarningType.UNEXPECTED_CONTENT, WarningSource.WORD_ML, "Unexpected annotation type.");
        break;
	  }
  }

  //
  // Decodes the original text of a numbering annotation.
  //
  static void parseFormatSpec(TableStyleState fmt, String original)
  {
    int i = 0;
    int level = 0;

    StringBuilder cbs = new StringBuilder();

    // Each level is '%', a level digit, then width and height digits each two characters further
    // on, optionally followed by one literal character. For "%1a2b3c." level 0 gets flag 1, width
    // 2 and height 3, and the title becomes char 0 followed by '.'.
    while (i < original.length() && original.charAt(i) == '%')
    {
      i++;
      // The level digit is stored counted from '1', so '1' becomes char 0, and the flag records
      // the title length right after it, the placeholder's one-based position.
      cbs.append((char)(original.charAt(i) - '1'));
      fmt.getFlags()[level] = (byte)cbs.length();

      i += 2;
      fmt.getWidths()[level] = original.charAt(i) - '0';
      i += 2;
      fmt.getHeights()[level] = original.charAt(i) - '0';
      i += 2;

      // A following '%' starts the next level with no literal in between.
      if (i < original.length() && original.charAt(i) != '%')
      {
        cbs.append(original.charAt(i));
        i++;
      }

      level++;
    }

    fmt.setTitle(cbs.toString());
  }

  //
  // Parses a formatting annotation with changed paragraph properties.
  //
  public static void processContentAnnotation(
    ParseContext rd,
    CharacterRun style,
    BorderProperties bdr) throws Exception
  {
    XmlReader r = rd.getReader();

    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

    switch (TAG_NAMES.indexOf(co.getType()))
    {
      // Only a pPr inside content is passed to TableEmitter.writeCell together with the
      // CommentInfo; other children at either level are skipped with skipElement.
      case 7 : // Word.Formatting
        while (r.seekElement("annotation"))
        {
          switch (TAG_NAMES.indexOf(r.getName()))
          {
            case 8 : // content
              while (r.seekElement("content"))
              {
                switch (TAG_NAMES.indexOf(r.getName()))
                {
                  case 9 : // pPr
                    TableEmitter.writeCell(rd, style, bdr, co);
                    break;
                  default :
                    r.skipElement();
                    break;
                }
              }
              break;
              
            default :
              r.skipElement();
              break;
          }
        }
        break;

	  default :
        rd.reportUnknown(co.getType());
  		  break;
	  }	
  }	
 
  //
  // Parses a formatting annotation with changed section properties.
  //
  public static void readNodeAnnotation(
	  DataStyle bl, 
    ParseContext rd) throws Exception
  {
	  XmlReader r = rd.getReader();

	  CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

    switch (TAG_NAMES.indexOf(co.getType()))
    {
      case 7 : // Word.Formatting
        while (r.seekElement("annotation"))
        {
          switch (TAG_NAMES.indexOf(r.getName()))
          {
            case 8 : // content
              while (r.seekElement("content"))
              {
                switch (TAG_NAMES.indexOf(r.getName()))
                {
                  case 10 : // sectPr
                    // copyAttributes is called before clearAttributes so cr comes from the
                    // attributes held before the sectPr is read; after reading, the refilled block
                    // becomes cr's content, and cr with author and date becomes the block's
                    // revision properties.
                    ElementContainer cr = (ElementContainer)bl.copyAttributes();
                    bl.clearAttributes();
                    // The cleared block is read into, as SectionPropertiesReader reads a sectPr.
                    SectionParser.readSectionProperties(rd, bl);
                    cr.setContent((PropertyCollection)bl);

                    bl.setRevisionProps(new RevisionProperties(cr, co.getAuthor(), co.getDate()));
                    break;
                    
                  default :
                    r.skipElement();
                    break;
                }
              }
              break;
              
            default :
              r.skipElement();
              break;
          }
        }
        break;
        
      default : rd.reportUnknown(co.getType());
                break;
    }
  }  
  
  //
  // Parses a formatting annotation into the given properties.
  //
  public static void readShapeAnnotation(Settings cp, ParseContext rd) throws Exception
  {
	  XmlReader r = rd.getReader();

    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

    switch (TAG_NAMES.indexOf(co.getType()))
    {
      case 7 : // Word.Formatting
        while (r.seekElement("annotation"))
        {
          switch (TAG_NAMES.indexOf(r.getName()))
          {
            case 8 : // content
              // Same order as readNodeAnnotation, but cell properties are read straight from the
              // content element by TcPrParser, with no inner search for a property element.
              ElementContainer   cr = (ElementContainer)cp.copyAttributes();
              cp.clearAttributes();
              TcPrParser.readTcPr(rd, cp);
              cr.setContent((PropertyCollection)cp);

              cp.setRevisionProps(new RevisionProperties(cr, co.getAuthor(), co.getDate()));
              
              break;
              
            default :
              r.skipElement();
              break;
          }
        }
        break;
        
      default : rd.reportUnknown(co.getType());
                break;
    }
  }

  //
  // Parses a revision or formatting annotation of the given properties.
  //
  static void processTrackedChange(
    ParseContext rd,
    TableStyle tb) throws Exception
  {
    processTrackedChangeMode(rd, tb, true);
  }

  static void processTrackedDeletion(
    ParseContext rd,
    TableStyle tb) throws Exception
  {
    processTrackedChangeMode(rd, tb, false);
  }

  /**
   * hasBlocks selects what a formatting body holds: true reads table properties with parseTblPr,
   * false reads row properties; processTrackedChange and processTrackedDeletion only fix this
   * flag.
   */
  public static void processTrackedChangeMode(
    ParseContext rd,
    TableStyle tb,
    boolean hasBlocks) throws Exception
  {
    XmlReader r = rd.getReader();
    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

    switch (TAG_NAMES.indexOf(co.getType()))
    {
      case 4 : // Word.Insertion
        addRevisionMark(tb, co, 0);
        break;

      case 5 : // Word.Deletion
        addRevisionMark(tb, co, 1);
        break;

      case 7 : // Word.Formatting
        while (r.seekElement("annotation"))
        {
          switch (TAG_NAMES.indexOf(r.getName()))
          {
            case 8 : // content
              processChangeBody(rd, tb, co, hasBlocks);
              break;

            default :
              r.skipElement();
              break;
          }          
        }
        break;

      default:
        rd.reportUnknown(co.getType());
        break;
    }
  }

  private static void processChangeBody(
    ParseContext rd,
    TableStyle t,
    CommentInfo co,
    boolean hasBlocks) throws Exception
  {
    ElementContainer wr = t.getElement();
    // The element's attributes are cleared only when it already has content; t is then filled by
    // the chosen parser and set as that element's content, and wr with author and date becomes t's
    // revision properties.
    if (wr.hasContent())
      wr.clearAttributes();

    t.setFlag(10010);

    // Parses annotation body.
    if (hasBlocks)
      TableProperties.parseTblPr(t, rd, false);
    else
      TableRowPropertiesReader.readTableRowProperties(t, rd);
      
    wr.setContent((PropertyCollection)t);

    t.setRevisionProps(new RevisionProperties(wr, co.getAuthor(), co.getDate()));    
  }

  private static void addRevisionMark(
    TableStyle e,
    CommentInfo co, 
    int type)
  {
    // Type 0 (insertion) goes to the secondary slot and 1 (deletion) to the primary one; callers
    // here pass only 0 or 1.
    switch (type)
    {
      case 0:
        e.setSecondary(new IndexedClone(type, co.getAuthor(), co.getDate()));
        break;
      case 1:
        e.setPrimary(new IndexedClone(type, co.getAuthor(), co.getDate()));
        break;
      default:
        throw new IllegalArgumentException("Unexpected revision type.");
    }

  }

  //
  // Parses a revision annotation or changed run properties into the given properties.
  //
  public static void writeRevisionContent(
    BorderProperties bdr, ParseContext rd) throws Exception
  {
    XmlReader r = rd.getReader();

    CommentInfo co = new CommentInfo(r);

    if (!co.hasId())
      return;

     switch (TAG_NAMES.indexOf(co.getType()))
    {
      case 4 : // Word.Insertion
        // Insertion and deletion marks are stored under keys 14 and 12 of the border properties.
        bdr.setValue(14,
          createRevisionMark(co, 0));
        break;

      case 5 : // Word.Deletion
        bdr.setValue(12,
          createRevisionMark(co, 1));
        break;

      case 7 : // Word.Formatting
        while (r.seekElement("annotation"))
        {
          switch (TAG_NAMES.indexOf(r.getName()))
          {        
            case 8 : // content
              while (r.seekElement("content"))
              {
                switch (TAG_NAMES.indexOf(r.getName()))
                {
                  // Each rPr inside content goes to TableEmitter.writeRow with the CommentInfo.
                  case 11 : // rPr
                    TableEmitter.writeRow(rd, bdr, co);
                    break;

                  default :
                    r.skipElement();
                    break;
                }
              }
              break;

            default :
              r.skipElement();
              break;
          }
        }
        break;

      // Unlike the other entry points, unknown types are ignored here without a report.
      default :
    	  break;
	  }
  }

  private static IndexedClone createRevisionMark(CommentInfo co, int type)
  {
	  IndexedClone b = new IndexedClone(type);
    b.setAuthor(co.getAuthor());
    b.setDate(co.getDate());
	  return b;
  }

  //
  // Parses the runs and nested annotations of a revision annotation.
  //
  private static void processContentBlock(ParseContext rd) throws Exception
  {
    XmlReader r = rd.getReader();

    while (r.seekElement("annotation"))
    {
      switch (TAG_NAMES.indexOf(r.getName()))
      {
        case 8 : // content
          while (r.seekElement("content"))
          {
            switch (TAG_NAMES.indexOf(r.getName()))
            {
              // Nested annotations recurse through processAnnotation, so an insertion inside a
              // deletion is handled at any depth.
              case 12 : // r
                RunReader.readRun(rd);
                break;

              case 13 : // annotation
                processAnnotation(rd);
                break;

              default :
                r.skipElement();
                break;
            }
          }
          break;

        default :
          r.skipElement();
          break;
      }
    }
  }

  //
  // Reads a comment annotation.
  //
  static FieldNode readParagraphBlock(
	  BorderProperties bdr,
    ParseContext rd) throws Exception
  {
	  RevisionTracker sv = rd.revisions;
	  // A fresh RevisionTracker is installed while the comment body is read, keeping its revisions
	  // apart from the caller's tracker; the saved one is put back before each return.
	  rd.revisions = new RevisionTracker();

    XmlReader r = rd.getReader();

    CommentInfo co = new CommentInfo(r);

    // Must be a comment.
    if (!co.isComment())
    {
      rd.revisions = sv;
      return null;
    }

    // The node is built with the caller's border properties and filled from content by BodyReader;
    // no id is required here, only isComment.
    FieldNode fn = new FieldNode(rd.getRoot(), bdr);
	  fn.setName(co.getName());
	  fn.setAuthor(co.getAuthor());
    fn.setInitials(co.getInitials());
    fn.setDateValue(co.getDate());

    while (r.seekElement("annotation"))
    {
      switch (TAG_NAMES.indexOf(r.getName()))
      {
        case 8 : // content
          BodyReader.parseWithContext(rd, fn);
          break;
          
        default :
          r.skipElement();
          break;
      }
    }
    
    rd.revisions = sv;
	  return fn;
  }
}
