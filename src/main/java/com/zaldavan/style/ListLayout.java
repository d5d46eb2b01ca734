/*
 * Configures ShapeRenderer6 with a default effect as material source, a ScaleInvariantTransform as
 * geometry, and a ClipFilter built with false and the inherited mode.
 */
package com.zaldavan.style;

import imaging.Point3;
import imaging.Vector3;

class ListLayout extends ShapeRenderer6
{
 	ListLayout(
	   RenderProps hf,
	   int marginLeft)
  {
    super(hf, marginLeft);
  }

  @Override
  protected Evaluator createMaterialSource()
  {
    return EffectFactory.createDefaultEffect();
  }

  @Override
  protected Filter createGeometry()
  {
    return new ScaleInvariantTransform();
  }

  @Override
  protected ClipFilter createBounds(Vector3 tr, Point3 ab)
  {
    return new ClipFilter(false, tr, ab, mode);
  }
}
