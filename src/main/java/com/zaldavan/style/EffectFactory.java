/*
 * Creates evaluators: either a Shader lit by two point samples taken from the start and end
 * coordinates of the render properties, or a plain MaterialApplier.
 */
package com.zaldavan.style;

class EffectFactory
{
	static Evaluator createShader(RenderProps props, boolean sharedPass, int depth)
	{
		PointSample2[] list = new PointSample2[] { new PointSample2(props.getStartX(), props.getStartY(), props.getStartZ()), new PointSample2(props.getEndX(), props.getEndY(), props.getEndZ()) };
		return new Shader(list, props, sharedPass, depth);
	}

	static Evaluator createDefaultEffect()
	{
		return new MaterialApplier();
	}
}
