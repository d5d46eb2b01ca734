package com.zaldavan.style;

import imaging.Descriptor;

class ShadowRenderStep extends BaseEffectRenderer {
	private GlowEffect shadow;

	public ShadowRenderStep(GlowEffect shadow, RenderContext3 context, int index) {
		super(context, index);
		this.shadow = shadow;
	}

	@Override
	public Descriptor apply(Descriptor descriptor) throws Exception {
		// All work is done by EffectStackVisitor, which reads the effect back through getShadow.
		return EffectStackVisitor.apply(descriptor, this, context);
	}

	GlowEffect getShadow() {
		return shadow;
	}
}
