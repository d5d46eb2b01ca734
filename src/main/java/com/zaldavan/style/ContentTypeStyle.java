/*
 * Node filter over a context whose getPage always returns the fixed value 17.
 */
package com.zaldavan.style;

class ContentTypeStyle extends NodeFilter
{
  ContentTypeStyle(Context ctx)
  {
    super(ctx);
  }

  protected int getPage()
  {
    return 17;
  }
}
