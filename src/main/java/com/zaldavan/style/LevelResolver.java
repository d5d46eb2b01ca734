/*
 * Maps a style or a paragraph to a heading level from 1 to 9. It shifts the zero-based outline
 * level and keeps the result only if the context's level rules contain it; otherwise it may use
 * the context's fallback, or it returns -1. A paragraph is resolved through its style's entry in
 * the document's style collection.
 */
package com.zaldavan.style;

class LevelResolver {

	private OutlineContext context;

	LevelResolver(OutlineContext ec) {
		context = ec;
	}

	int levelOf(ListNode2 target) throws Exception {
		boolean isHeaderOrFooterHierarchical = context.isHeaderMode() || context.isFooterMode();

		// In header or footer mode a level is resolved only when header/footer mapping is enabled;
		// outside those modes it is always resolved.
		if ((context.isHeaderFooterMappingEnabled() || !isHeaderOrFooterHierarchical)) {
			return resolveLevel(target, context.getLevelRules());
		}

		return -1;
	}

	private int resolveLevel(ListNode2 target, LevelSet styleRules) throws Exception {
		if (target.getFormat() == null) {
			return -1;
		}

		int t = shiftLevel(target.getFormat().getOutlineLevel());
		if (styleRules.contains(t)) {
			return t;
		}

		// No rule for this level; fall back only when allowed.
		if (!context.isFallbackEnabled()) {
			return -1;
		}

		return context.getFallbackLevel(target);
	}

	int levelOfParagraph(Element2 target) throws Exception {
		return resolveParagraphLevel(target, context.getLevelRules());
	}

	int resolveParagraphLevel(Element2 target, LevelSet styleRules) throws Exception {
		BorderProperties pf = target.getAttributes();

		NodeCollection bookmarkNodes = target.getRootDocument().getStyles();
		int startIndex = bookmarkNodes.getByIndex(pf.getStyleIndex(), 10).getIndexValue();
		ListNode2 bm = bookmarkNodes.get(startIndex, false);

		return (bm != null) ? this.resolveLevel(bm, styleRules) : -1;

	}

	/**
	 * Example: 0 gives 1 and 8 gives 9, while 9 or a negative value gives -1.
	 */
	static int shiftLevel(int level) {
		switch (level) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 9;
			default:
				return -1;
		}
	}

}
