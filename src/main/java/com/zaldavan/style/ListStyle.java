/*
 * List style with a list of levels, a consecutive-numbering flag that starts false, and a bullet
 * glyph.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class ListStyle extends StyleState
{
  private ArrayList levels;
  private boolean consecutiveNumbering;
  private Glyph bulletStyle;
  
  
  ListStyle()
  {
    consecutiveNumbering = false;
    levels = new ArrayList();
    // The loop runs nine times, passing null for levels, so getLevels starts out with one empty
    // entry per level.
    for (int i = 0; i < 9; ++i)
    {
      ListUtils.addAndGetIndex(levels, null);
    }
  }

  
  Glyph getBulletStyle()
  {
    return bulletStyle;
  }

  void setBulletStyle(Glyph bulletStyle)
  {
    this.bulletStyle = bulletStyle;
  }


  ArrayList getLevels()
  {
    return levels;
  }

  
  boolean isConsecutiveNumbering()
  {
    return consecutiveNumbering;
  }

  void setConsecutiveNumbering(boolean consecutiveNumbering)
  {
    this.consecutiveNumbering = consecutiveNumbering;
  }
}
