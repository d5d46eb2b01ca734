/*
 * Picks the renderer for a parsed effect by its getKind value and casts the effect to the type
 * that renderer takes; kinds without a case yield null.
 */
package com.zaldavan.style;

/* default */class EffectResolver {
	/* default */static EffectOutput create(DmlEffect effect, FontTable tctx) {
		// Kinds 0 to 5 share one renderer; an effect whose class does not match its kind's cast
		// throws ClassCastException.
		switch (effect.getKind()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return new ImageScaler((ScaleValue) effect, tctx);

			case 7:
				return new FillRenderer ((FillStyle) effect, tctx);

			case 8:
				return new LineStyleRenderer ((LineStyle2) effect, tctx);

			case 9:
				return new DualColorFillApplier ((DualColorChoice) effect, tctx);

			case 11:
				return new DuotoneRenderer ((DuotoneEffect) effect, tctx);

			case 13:
				return new AbstractParser ((GrayscaleEffect) effect, tctx);

			case 15:
				return new CenterOffsetEffect((NormalizedPoint) effect, tctx);

			default:
				return null;
		}
	}

}
