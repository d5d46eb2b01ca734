package com.zaldavan.style;

import imaging.Point3;
import imaging.Vector3;

/**
 * Supplies the list-specific factories and items the base layout builds from; items are created
 * with the first flag false.
 */
class ListLayout extends ListLayoutBase
{
 	ListLayout(
	   RenderProps1 hf,
	   int marginLeft)
  {
    super(hf, marginLeft);
  }

  @Override
  protected LayoutFactory createFactory()
  {
    return LayoutDefaults.create();
  }

  @Override
  protected ItemFactory createItemFactory()
  {
    return new ListItemFactory();
  }

  @Override
  protected ListLayoutItem createItem(Vector3 tr, Point3 ab)
  {
    return new ListLayoutItem(false, tr, ab, LayoutUtil.create());
  }
}
