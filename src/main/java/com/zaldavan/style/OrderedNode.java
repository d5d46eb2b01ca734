/*
 * A ShapeRenderer6 that supplies its factory pieces: a shader built with the ascending flag and
 * mode, a ClipFilter taking the shadow X from params truncated to int, and a BevelOutliner for
 * geometry.
 */
package com.zaldavan.style;

import imaging.Point3;
import imaging.Vector3;

class OrderedNode extends ShapeRenderer6
{
	private boolean ascending;

	OrderedNode(RenderProps props, int filterMode, boolean ascending)
	{
		super(props, filterMode);
		this.ascending = ascending;
	}

	@Override
	protected Evaluator createMaterialSource()
	{
		return EffectFactory.createShader(params, ascending, mode);
	}

	@Override
	protected ClipFilter createBounds(Vector3 camera, Point3 light) 
	{
		return new ClipFilter(true, camera, light, (int) params.getShadowX());
	}

	@Override
	protected Filter createGeometry(){ return new BevelOutliner(); }
}
