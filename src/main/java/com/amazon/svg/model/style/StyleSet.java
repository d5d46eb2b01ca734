package com.amazon.svg.model.style;

import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;

/**
 * The style of one SVG shape.
 */
public class StyleSet extends StyleMap
{
  public boolean hasStyle(StyleKey key)
  {
    // A missing key and a key whose value is null both count as unset.
    return get(key) != null;
  }

  public void setStyle(StyleKey key, StyleValue value)
  {
    put(key, value);
  }
}
