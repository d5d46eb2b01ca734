/*
 * Caches up to six wrap layouts per section style, one per type 6 to 11, and makes copies bound to
 * a frame. createWrapLayout picks a type from leading or trailing, title-page and even/odd
 * settings. It then finds a prototype along the section chain and links a fresh copy to it.
 */
package com.zaldavan.style;

class SectionStyle2 {
	private WrapLayout2[] cache = new WrapLayout2[6];
	
	WrapLayout2 getOrCreate(PartSource source, int type, boolean createIfNecessary) {
		int slot = indexForType(type);
		WrapLayout2 layout = cache[slot];

		// Creates only when asked and a source is given; findLayout passes a null source, so it
		// only reads the cache.
		if (layout == null && source != null && createIfNecessary) {
			layout = new WrapLayout2(source, type);
			cache[slot] = layout;
		}
		
		return layout;
	}
	
	static WrapLayout2 createWrapLayout(SectionBreak frame, boolean isLeading) throws Exception {
		int type = resolveType(frame, isLeading);
		WrapLayout2 prototype = findLayout(frame.getSectionLayout(), type, true);
		
		if (prototype == null)
			return null;
		
		WrapLayout2 copy = new WrapLayout2(frame.getPartSource(), type);
		PartCopier.link(prototype, copy);
		copy.setFrame(frame);
		
		return copy;
	}
	
	static WrapLayout2 findLayout(SectionLayout editable, int type, boolean createIfNeeded) throws Exception {
		WrapLayout2 prototype = null;
		
		// The search stops at the first section in the chain whose style holds the type.
		for (SectionLayout chainNode = editable; chainNode != null && prototype == null; chainNode = chainNode.getNextLayout()) {
			if (chainNode.getSectionStyle() != null)
				prototype = chainNode.getSectionStyle().getOrCreate(null, type, createIfNeeded);
		}
		
		return prototype;
	}

	private int indexForType(int type) {
		// Types 6 to 11 map to slots 0 to 5; type 9 uses slot 3 and type 12 throws.
		int slot = type - 6;

		if (0 <= slot && slot < cache.length)
			return slot;

		throw new IllegalArgumentException("Parameter name: storyType");
	}

	private static int resolveType(SectionBreak frame, boolean isLeading) {
		// Defaults are 7 leading and 9 trailing. The first frame of a title-page section uses 10
		// and 11, taking priority. With even-and-odd set, frames other than the first row use 6
		// and 8.
		int type = (isLeading) ? 7 : 9;
		SectionLayout parentSection = frame.getSectionLayout();

		if (parentSection.getPageSetup().isTitlePage() && frame == frame.getSectionLayout().getFirstFrame().getSectionBreak())
			type = (isLeading) ? 10 : 11;
		else if (parentSection.getDocument().getContentModel().getSettings().evenAndOddHeaders && !frame.isFirstRow())
			type = (isLeading) ? 6 : 8;
		
		return type;
	}
}
