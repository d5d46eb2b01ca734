package com.zaldavan.style;

import java.util.ArrayList;

class SectionVisitor extends ElementVisitor
{
  private Document2 document;
  private String path;
  private DocumentExportSource source;
  private EventFilter filter;

  private int depth;
  private ArrayList pages;
  private PageInfo current;
  private int index;
  private imaging.FontCache cache;
  private boolean hasPath;
  private String title;
  private String baseName;
  private String extension;

  private static imaging.RegexPattern pattern = new imaging.RegexPattern("[^-_a-zA-Z0-9 ]*", 0);

  SectionVisitor(Document2 document, String path, DocumentExportSource source, EventFilter filter)
    throws Exception
  {
    this.document = document;
    this.path = path;
    this.source = source;
    this.filter = filter;

    this.pages = new ArrayList();
    this.cache = new imaging.FontCache(false);
    title = imaging.StringUtils2.trim(((Context) this.document).getBuiltInProperties().getTitle());
    if (!imaging.Checks.hasText(title))
    {
      title = "untitled";
    }
    hasPath = imaging.Checks.hasText(this.path);
    if (hasPath)
    {
      baseName = imaging.StringDecoder.getBaseName(this.path);
      extension = imaging.StringDecoder.getExtension(this.path);
    }
    else
    {
      baseName = pattern.replaceAll(title, "");
      if (!imaging.Checks.hasText(baseName))
      {
        baseName = "untitled";
      }
    }
    if (!imaging.Checks.hasText(extension))
    {
      extension = ".html";
    }
    enter();

    this.document.accept(this);
    this.index = -1;
  }

  PageInfo nextPage()
  {
    int next = index + 1;
    boolean found = next < pages.size();
    if (found)
    {
      index = next;
      return (PageInfo)pages.get(next);
    }
    return null;
  }

  boolean hasNextPage()
  {
    return (index + 1 < pages.size());
  }

  PageInfo getPage(String id)
  {
    return (PageInfo)cache.get(id);
  }

  @Override
  public int visit(ElementWrapper n)
  {
    if (n.isFirstChild())
    {
			current = new PageInfo();
			current.firstField = n;
			setPageNames(current);
			imaging.ListUtils.addAndGetIndex(pages, current);
    }
    else if (!isSkipping())
    {
      int flags = source.getSplitCriteria();
      boolean split = (flags & DocumentSplitCriteria.SECTION_BREAK) != 0;
      if (!split && (flags & 3) != 0)
      {
        int section = n.getProperties().getSectionStart();
        split = (flags & DocumentSplitCriteria.PAGE_BREAK) != 0 &&
                (section == 2 || section == 4 || section == 3) ||
                (flags & DocumentSplitCriteria.COLUMN_BREAK) != 0 && section == 1;
      }
      if (split)
      {
        addBoundary(n, 0, n, 0);
      }
    }
    return 0;
  }

  @Override
  public int visit(Document3 n) throws Exception
  {
    if (!isSkipping() && !isInsideContent())
    {
      int flags = source.getSplitCriteria();
			if ((flags & 9) != 0)
      {
        StyleOutput f = n.getFormat();
        boolean split = (flags & DocumentSplitCriteria.PAGE_BREAK) != 0 && f.isPageBreakBefore() ||
          (flags & DocumentSplitCriteria.HEADING_PARAGRAPH) != 0 && isBookmarkLevel(f) &&
            imaging.StringUtils2.trim(n.getTextContent()).length() != 0;
        if (split)
        {
          addBoundary(n, 0, n, 0);
        }
      }
    }
    return 0;
  }

  @Override
  public int visit(TextElement2 n)
  {
    handleText(n);
    return 0;
  }

  @Override
  public int visit(ContentItem n)
  {
    handleText(n);
    return 0;
  }

  @Override
  public int visit(NamedNode n)
  {
    if (!isSkipping())
    {
      cache.put(n.getName(), current);
    }
    return 0;
  }

  @Override
  public int leave(RangeHolder n)
  {
    enter();
    return 0;
  }

  @Override
  public int visit(RangeHolder n)
  {
    // The walk starts one level in, so the main body's own content is back at depth zero.
    exit();
    return 0;
  }

  @Override
  public int visit(Block2 n)
  {
    enter();
    return 0;
  }

  @Override
  public int leave(Block2 n)
  {
    exit();
    return 0;
  }

  @Override
  public int leave(Block n)
  {
    exit();
    return 0;
  }

  @Override
  public int visit(Block n)
  {
    enter();
    return 0;
  }

  @Override
  public int visit(ListItem3 n)
  {
    enter();
    return 0;
  }

  @Override
  public int leave(ListItem3 n)
  {
    exit();
    return 0;
  }

  @Override
  public int visit(FieldNode n)
  {
    enter();
    return 0;
  }

  @Override
  public int leave(FieldNode n)
  {
    exit();
    return 0;
  }

  @Override
  public int visit(CellField n)
  {
    startSkipping();
    return 0;
  }

  @Override
  public int visit(NestedField n)
  {
    if (!filter.shouldSkip(n.getIndex()))
    {
      stopSkipping();
    }
    return 0;
  }

  @Override
  public int visit(Drawable n)
  {
    if (n.getFlag())
    {
      if (filter.shouldSkip(n.getIndex()))
      {
        stopSkipping();
      }
    }
    else
    {
      stopSkipping();
    }
    return 0;
  }


  private void handleText(BaseLayoutEntity n)
  {
    if (!isSkipping() && !isInsideContent())
    {
			int flags = source.getSplitCriteria();
			boolean splitByPageBreaks = (flags & DocumentSplitCriteria.PAGE_BREAK) != 0;
			boolean splitByColumnBreaks = (flags & DocumentSplitCriteria.COLUMN_BREAK) != 0;
			if (splitByPageBreaks || splitByColumnBreaks)
      {
        String s = n.getTextContent();
        int length = s.length();
        for (int i = 0; i < length; i++)
        {
          switch (s.charAt(i))
          {
            case '\f' -> {
              if (splitByPageBreaks) markBoundary(n, i, length);
            }
						case '\u000e' -> {
							if (splitByColumnBreaks) markBoundary(n, i, length);
						}
					}
				}
      }
    }
  }

  private boolean isBookmarkLevel(StyleOutput f) throws Exception
  {
    int level = LevelResolver.shiftLevel(f.getOutlineLevel());
    return StyleIds.isHeadingLevel(level) && level <= source.getDocumentSplitHeadingLevel();
  }

  private void markBoundary(BookmarkElement node, int offset, int len)
  {
    BookmarkElement end = node;
    int endOffset = offset + 1;
    if (endOffset >= len)
    {
      end = node.getNextSibling();
      endOffset = 0;
      // Climb up until an ancestor with a following sibling is found.
      for (BookmarkElement prev = node; end == null && (prev = prev.getParent()) != null; end = prev.getNextSibling())
      {
      }
    }
    addBoundary(node, offset, end, endOffset);
  }

  private void addBoundary(BookmarkElement start, int startOffset, BookmarkElement end, int endOffset)
  {
    boolean emptyPara = false;
    if (startOffset == 0 && current.firstOffset == 0)
    {
      // Check for an empty paragraph.
      BookmarkElement prev = start;
      for (BookmarkSource parent = prev.getParent(); parent != null && isContiguous(parent, prev); parent = (prev = parent).getParent())
      {
        // Reaching the first node of the current page means nothing lies before the boundary.
        if (parent == current.firstField)
        {
          emptyPara = true;
          break;
        }
      }
    }
    if (!emptyPara)
    {
      current.lastField = start;
      current.lastOffset = startOffset;
      if (end != null)
      {
        current = new PageInfo();
        current.firstField = end;
        current.firstOffset = endOffset;
        setPageNames(current);
				imaging.ListUtils.addAndGetIndex(pages, current);
      }
    }
  }

  /**
   * Checks whether none of the children before the limit is of a break causing type.
   */
  private static boolean isContiguous(BookmarkSource parent, BookmarkElement limit)
  {
    boolean contiguous = true;
    for (BookmarkElement c = parent.getFirstChild(); c != limit; c = c.getNextSibling())
    {
      switch (c.getNodeType())
      {
        case 5:
        case 8:
        case 17:
        case 18:
        case 21:
        case 26:
          contiguous = false;
          break;
      }
      if (!contiguous)
      {
        break;
      }
    }
    return contiguous;
  }

  private void setPageNames(PageInfo page)
  {
    boolean firstPage = pages.size() == 0;    
    String postfix = firstPage ? "" : imaging.StringUtils2.format("-{0:D2}", (Object)pages.size());
    page.fileName = baseName + postfix + extension;
    page.name = title + postfix;
  }

  private void enter()
  {
    depth++;
  }

  private void exit()
  {
    depth--;
  }

  private boolean isInsideContent()
  {
    return depth > 0;
  }
}
