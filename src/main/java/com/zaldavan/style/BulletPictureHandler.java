/*
 * Looks up style id in the context's document, records any non-null name on the context, and
 * disables the context for "_PictureBullets".
 */
package com.zaldavan.style;

class BulletPictureHandler extends ContextHandler
{
  @Override
  protected void apply(Arc context, int id)
  {
    ListNode2 style =
      context.getDocument().getStyles().get(id);

    if (style.getName() != null)
    {
      if ("_PictureBullets".equals(style.getName())) {
        context.setEnabled(false);
      }
      context.getStyleNames().add(style.getName());
    }
  }
}
