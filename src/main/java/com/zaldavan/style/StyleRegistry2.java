/*
 * Registry of imported styles, kept in three lists in registration order. Every style goes into
 * allStyles; a default style also goes into masterStyles when registered inside a table, or into
 * contentStyles otherwise. Lookups match on name, and also on family when one is given, and return
 * the first match in list order, so an earlier duplicate hides a later one. The scoped lookups
 * search only the default lists, while the unscoped and fallback lookups search allStyles.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;

class StyleRegistry2
{
  /**
   * Holds the default styles registered outside a table.
   */
  private ArrayList contentStyles = new ArrayList();
  /**
   * Holds the default styles registered inside a table; getAutomaticStyle and
   * getAutomaticStyleCount read this list.
   */
  private ArrayList masterStyles = new ArrayList();
  /**
   * Holds every registered style, default or not.
   */
  private ArrayList allStyles = new ArrayList();
  

  /** The number of registered styles. */
  int size()
  {
    return allStyles.size();
  }

  /** The registered style at the index, in registration order. */
  StyleBase get(int index)
  {
    return (StyleBase) allStyles.get(index);
  }

  void clear()
  {
    contentStyles.clear();
    masterStyles.clear();
    allStyles.clear();
  }
  
  
  void register(StyleBase style, boolean inTable, boolean isDefault)
  {
    // Only default styles enter the scoped lists, so a non-default style can be found only by the
    // lookups that search allStyles.
    if (isDefault)
    {
      if (inTable)
      {
        ListUtils.addAndGetIndex(masterStyles, style);
      }
      else
      {
        ListUtils.addAndGetIndex(contentStyles, style);
      }
    }
    ListUtils.addAndGetIndex(allStyles, style);
  }


  /**
   * With useScoping false, only allStyles is searched. With it true, masterStyles is searched
   * first when inTable is set, and then contentStyles.
   */
  StyleBase findStyleInScope(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    StyleBase style;
    
    if (!useScoping)
    {
      return findInList(allStyles, styleName, parentName);
    }
    
    if (inTable)
    {
      style = findInList(masterStyles, styleName, parentName);
      if (style != null)
        return style;
    }
    return findInList(contentStyles, styleName, parentName);
  }


  /**
   * findStyle, find, lookup, lookupStyle and findMasterStyle all forward their arguments unchanged
   * to findStyleInScope.
   */
  StyleBase findStyle(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    return findStyleInScope(styleName, parentName, inTable, useScoping);
  }


  StyleBase find(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    return findStyleInScope(styleName, parentName, inTable, useScoping);
  }


  StyleBase lookup(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    return findStyleInScope(styleName, parentName, inTable, useScoping);
  }


  StyleBase lookupStyle(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    return findStyleInScope(styleName, parentName, inTable, useScoping);
  }


  StyleBase findMasterStyle(String styleName, String parentName, boolean inTable, boolean useScoping)
  {
    return findStyleInScope(styleName, parentName, inTable, useScoping);
  }


  StyleBase findSectionStyle(String styleName, String parentName, boolean inTable)
  {
    return findStyleOrDefault(styleName, parentName, inTable);
  }


  void add(StyleBase style, boolean inTable, boolean isDefault)
  {
    register(style, inTable, isDefault);
  }


  void addListStyle(StyleBase style, boolean inTable, boolean isDefault)
  {
    register(style, inTable, isDefault);
  }


  /**
   * For example, a non-default style "P1" of family "paragraph" is only in allStyles: the scoped
   * search returns null, and this fallback then finds it.
   */
  StyleBase findStyleOrDefault(String styleName, String parentName, boolean inTable)
  {
    StyleBase style = findStyleInScope(styleName, parentName, inTable, true);
    return (style == null) ? findInList(allStyles, styleName, parentName) : style;
  }


  /**
   * Searches allStyles, then contentStyles, then masterStyles, and returns null when all three
   * miss.
   */
  StyleBase findStyle(String styleName, String parentName)
  {
    StyleBase style;

    // With no style name, the result is the first style of the given family whose name is blank.
    if (styleName == null)
    {
      return findByStyleName(allStyles, parentName);
    }

    style = findInList(allStyles, styleName, parentName);
    if (style == null)
    {
      style = findInList(contentStyles, styleName, parentName);
    }
    if (style == null)
    {
      style = findInList(masterStyles, styleName, parentName);
    }
    return style;
  }


  /**
   * Matches only InheritingStyle entries whose getFamily equals parentName and whose name has no
   * text.
   */
  private static StyleBase findByStyleName(ArrayList list, String parentName)
  {
    StyleBase base;
    Iterator it = list.iterator();
    
    while (it.hasNext())
    {
      base = (StyleBase)(it.next());
      if (base instanceof InheritingStyle &&
          StringUtils2.equals(Cast.as(base, InheritingStyle.class).getFamily(), parentName) &&
          !Checks.hasText(Cast.as(base, InheritingStyle.class).getName()))
      {
        return base;
      }
    }
    return null;
  }

  
  private static StyleBase findInList(ArrayList list, String styleName, String parentName)
  {
    StyleBase base;
    Iterator it = list.iterator();
    
    // Without a family, matching is by name alone, and a null styleName matches nothing.
    if (parentName == null)
    {
      while (it.hasNext())
      {
        base = (StyleBase)(it.next());
        if (styleName != null && StringUtils2.equals(base.getName(), styleName))
        {
          return base;
        }
      }
    }
    else
    {
      while (it.hasNext())
      {
        base = (StyleBase)(it.next());
        // With a family, entries that aren't InheritingStyle are passed over, and both the name
        // and getFamily must be equal.
        if (base instanceof InheritingStyle &&
            matchesFamilyAndName(styleName, parentName, base))
        {
          return base;
        }
      }
    }
    return null;
  }


  private static boolean matchesFamilyAndName(String styleName, String parentName, StyleBase base)
  {
    InheritingStyle inheriting = Cast.as(base, InheritingStyle.class);
    return (styleName != null &&
            inheriting != null &&
            StringUtils2.equals(inheriting.getName(), styleName) &&
            StringUtils2.equals(inheriting.getFamily(), parentName));
  }
  
  
  StyleBase getStyle(int index)
  {
    return (StyleBase)allStyles.get(index);
  }
  
  
  StyleBase getContentStyle(int index)
  {
    return (StyleBase)contentStyles.get(index);
  }

  
  /**
   * Reads masterStyles, which holds only the default styles registered inside a table; an
   * out-of-range index throws.
   */
  StyleBase getAutomaticStyle(int index)
  {
    return (StyleBase)masterStyles.get(index);
  }

  
  int getStyleCount()
  {
    return allStyles.size();
  }


  int getAutomaticStyleCount()
  {
    return masterStyles.size();
  }

  
  int getContentStyleCount()
  {
    return contentStyles.size();
  }
}
