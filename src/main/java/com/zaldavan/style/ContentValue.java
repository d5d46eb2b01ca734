package com.zaldavan.style;

/**
 * Represents the content value for CSS.  
 */
class ContentValue implements Attribute2, Cloneable
{
  // display name
  private String name;
  
  // the bookmark source 
  private BookmarkSource formula;
  
  @Override
  public boolean hasNext()
  {
    return false;
  }

  @Override
  public Attribute2 next() throws Exception
  {
    // copy the value by explicit cloning 
    ContentValue script = (ContentValue) cloneSelf();
    // The formula is copied as well so the copy does not share it; a null formula makes this
    // throw.
    script.formula = (BookmarkSource) formula.cloneNode(true);
    return script;
  }

  /**
   * Returns the formula.
   * @return the formula
   */
  BookmarkSource getFormula()
  {
    return formula;
  }

  /**
   * Updates the formula.
   * @param formula the formula
   */
  void setFormula(BookmarkSource formula)
  {
    this.formula = formula;
  }
  
  /**
   * Updates the name.
   * @param name the name
   */
  void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns a copy of the value by explicit cloning.
   * @return the value copy
   */
  protected Object cloneSelf()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
