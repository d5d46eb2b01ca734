package com.zaldavan.style;

/**
 * Paragraph-level formatting, including list membership and pagination flags.
 */
class ParagraphStyle extends StyleState
{
  private StylesContainer properties;
  private TabStopList tabStops;
  private ParagraphBorder dropCap = new ParagraphBorder();
  private int listId;
  private String listStyleName;
  private int outlineLevel;
  private int listLevel;
  private boolean restartNumbering;
  private boolean keepWithNext;
  private boolean keepTogether;
  private boolean widowsControl;
  private boolean orphansControl;
  private boolean suppressLineNumbers;
  
  
  ParagraphStyle()
  {
    properties = new StylesContainer();
    tabStops = new TabStopList();
    // -1 means no outline level has been set; the importer stores levels starting at 0.
    outlineLevel = -1;
    // List levels start at 1, unlike the outline level.
    listLevel = 1;
    restartNumbering = false;
    suppressLineNumbers = false;
  }
  
  
  /**
   * The text direction its style:writing-mode gives a cell (3050): a paragraph style keeps none,
   * so 0; a graphic style keeps tb-rl as text flow 3 (key 136).
   */
  int getNumberValue()
  {
    return 0;
  }

  int getListLevel()
  {
    return listLevel;
  }
  void setListLevel(int listLevel)
  {
    this.listLevel = listLevel;
  }

  
  boolean isRestartNumbering()
  {
    return restartNumbering;
  }

  void setRestartNumbering(boolean restartNumbering)
  {
    this.restartNumbering = restartNumbering;
  }

  
  int getOutlineLevel()
  {
    return outlineLevel;
  }

  void setOutlineLevel(int outlineLevel)
  {
    this.outlineLevel = outlineLevel;
  }


  boolean isKeepWithNext()
  {
    return keepWithNext;
  }

  void setKeepWithNext(boolean keepWithNext)
  {
    this.keepWithNext = keepWithNext;
  }


  boolean isKeepTogether()
  {
    return keepTogether;
  }

  void setKeepTogether(boolean keepTogether)
  {
    this.keepTogether = keepTogether;
  }

  
  boolean isWidowsControl()
  {
    return widowsControl;
  }

  void setWidowsControl(boolean widowsControl)
  {
    this.widowsControl = widowsControl;
  }

  
  boolean isOrphansControl()
  {
    return orphansControl;
  }

  void setOrphansControl(boolean orphansControl)
  {
    this.orphansControl = orphansControl;
  }

  
  boolean isSuppressLineNumbers()
  {
    return suppressLineNumbers;
  }

  void setSuppressLineNumbers(boolean suppressLineNumbers)
  {
    this.suppressLineNumbers = suppressLineNumbers;
  }

  
  StylesContainer getProperties()
  {
    return properties;
  }

  ParagraphBorder getDropCap()
  {
    return dropCap;
  }

  TabStopList getTabStops()
  {
    return tabStops;
  }


  int getListId()
  {
    return listId;
  }

  void setListId(int id)
  {
    listId = id;
  }

  
  String getListStyleName()
  {
    return listStyleName;
  }

  void setListStyleName(String value)
  {
    listStyleName = value;
  }

  /**
   * The fo:break-before and fo:break-after of the style, kept in the flags that the importers read:
   * a page break before starts a new master page (orphans control), a column break before or after
   * puts a column break at the paragraph's start (widows control) or end (keep together), and a page
   * break after breaks the page before the next paragraph (keep with next).
   */
  void setPageBreakBefore(boolean value)
  {
    orphansControl = value;
  }

  void setColumnBreakBefore(boolean value)
  {
    widowsControl = value;
  }

  void setPageBreakAfter(boolean value)
  {
    keepWithNext = value;
  }

  void setColumnBreakAfter(boolean value)
  {
    keepTogether = value;
  }
}
