/*
 * Holds colour and layout options and turns revision formatting into coloured output.
 * applyFormatting checks five level rules against the matching revision on a BorderProperties and
 * picks a colour per author through lookupColor. It then writes colour, style or flags onto a
 * copy. Authors without a stored colour get palette entries in turn, so the name map grows as new
 * authors appear. The static registry maps small keys, and any value with an alpha byte, to
 * ArgbColor instances, and defaultColor and the palette come from it.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.DictStore;
import imaging.ObjectUtils;

import java.util.HashMap;

class ShadingPalette {
	private boolean enabled;
	private boolean locked;
	private boolean visible;
	/**
	 * Maps a name to a colour; lookupColor adds entries, and the entry count picks the next
	 * palette slot.
	 */
	private HashMap colorsByName = new HashMap<>();
	/**
	 * Five slots; slot i is checked against the revision that styleNameAt reads for the same i.
	 */
	private LevelRule[] levelRules = {
			LevelRule.FIRST,
			LevelRule.SECOND,
			LevelRule.THIRD,
			LevelRule.FOURTH,
			LevelRule.FIFTH
	};
	/**
	 * Eight colours handed out in turn by lookupColor.
	 */
	private static ArgbColor[] defaultPalette;
	private int depth = 5;
	/**
	 * Instance fields are set after the static block has run, so key 11 is already registered
	 * here.
	 */
	private ArgbColor defaultColor = resolveColor(11);
	private float scaleFactor = 0.576F;
	/** 0 keeps the page's colours, 1 turns the finished page to grey levels (RenderVisitor.applyRotation). */
	private int rotationMode;
	/** Whether page label entries skipped since the last label are written with empty text. */
	private boolean labelGapsFilled;
	/**
	 * Shared by all instances; resolveColor may add to it on any call.
	 */
	private static DictStore colorRegistry = new DictStore();

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isLocked() {
		return locked;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void putColor(String name, ArgbColor color) {
		this.colorsByName.put(name, color);
	}

	BorderProperties applyFormatting(BorderProperties props) throws Exception {
		if(!props.hasFormatting()) {
			return props;
		}
		BorderProperties result = props;
		// Later slots overwrite colour and style set by earlier ones, so a move-to author in slot
		// 4 wins over an insert in slot 0.
		for(int i = 0; i <= 4; ++i) {
			int type = this.typeAt(i);
			// A kind of 0 disables the slot.
			if(type != 0) {
				String name = styleNameAt(props, i);
				if(name != null) {
					ArgbColor nameColor = this.lookupColor(name);
					if(nameColor != null) {
						ArgbColor color = this.colorAt(i);
						if(color != null) {
							// WHITE_NO_ALPHA stands for the color assigned to the name
							if(ArgbColor.sameColor(color, ArgbColor.WHITE_NO_ALPHA)) {
								color = nameColor;
							}
							// the input is copied before the first change
							if(ObjectUtils.isSameReference(result, props)) {
								result = (BorderProperties)props.copyAttributes();
							}
							result.setColor(color);
							// Kind 1 and any unlisted kind set only the colour.
							switch(type) {
								case 4:
									result.setStyle(1);
									result.setBorderColor(color);
									break;
								case 5:
									result.setStyle(3);
									result.setBorderColor(color);
									break;
								case 6:
									result.setFlagI(FontSupport.FALSE);
									result.setFlagC(FontSupport.TRUE);
									break;
								case 7:
									result.setFlagC(FontSupport.FALSE);
									result.setFlagI(FontSupport.TRUE);
									break;
								case 8:
									result.setFlagD(FontSupport.TRUE);
									break;
								case 2:
									result.setFlagA(FontSupport.TRUE);
									result.setFlagE(FontSupport.TRUE);
									break;
								case 3:
									result.setFlagB(FontSupport.TRUE);
									result.setFlagF(FontSupport.TRUE);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * A rule with no color stored under its name takes the author's color (WHITE_NO_ALPHA).
	 */
	private ArgbColor colorAt(int index) {
		ArgbColor color = (ArgbColor)this.colorsByName.get(this.levelRules[index].getLookupName());
		return color != null ? color : ArgbColor.WHITE_NO_ALPHA;
	}

	private int typeAt(int index) {
		return this.levelRules[index].getKind();
	}

	private static String styleNameAt(BorderProperties props, int index) {
		switch(index) {
			case 0:
				if(props.hasInsertRevision()) {
					return props.getFirst().getAuthor();
				}
				break;
			case 1:
				if(props.hasDeleteRevision()) {
					return props.getLast().getAuthor();
				}
				break;
			case 2:
				if(props.getRevisionProps() != null) {
					return props.getRevisionProps().getAuthor();
				}
				break;
			case 3:
				if(props.hasMoveFromRevision()) {
					return props.getMoveFromRevision().getAuthor();
				}
				break;
			case 4:
				if(props.hasMoveToRevision()) {
					return props.getMoveToRevision().getAuthor();
				}
		}
		return null;
	}

	/**
	 * Copies the first rules.length entries. A shorter array leaves the later slots as they were,
	 * and one longer than five throws ArrayIndexOutOfBoundsException.
	 */
	void setLevelRules(LevelRule[] rules) {
		for(int i = 0; i < rules.length; ++i) {
			this.levelRules[i] = rules[i];
		}
	}

	/**
	 * A name counts as known only when it is stored with a colour other than WHITE_NO_ALPHA;
	 * otherwise it is given a palette colour. With three names stored, a new name gets
	 * defaultPalette[3] and the map grows to four entries. Once eight names are stored, the cycle
	 * restarts at slot 0.
	 */
	private ArgbColor lookupColor(String name) {
		ArgbColor color = (ArgbColor)this.colorsByName.get(name);
		boolean known = this.colorsByName.containsKey(name) && !ArgbColor.sameColor(color, ArgbColor.WHITE_NO_ALPHA);
		if(!known) {
			// unknown names get the palette colors in turn
			int index = this.colorsByName.size() % 8;
			color = defaultPalette[index];
			this.putColor(name, color);
		}
		return color;
	}

	ArgbColor getDefaultColor() {
		return this.defaultColor;
	}

	void setDefaultColor(ArgbColor color) {
		this.defaultColor = color;
	}

	public float getScaleFactor() {
		return this.scaleFactor;
	}

	public void setScaleFactor(float factor) {
		this.scaleFactor = factor;
	}

	int getDepth() {
		return this.depth;
	}

	int getRotationMode() {
		return this.rotationMode;
	}

	void setRotationMode(int rotationMode) {
		this.rotationMode = rotationMode;
	}

	boolean fillsLabelGaps() {
		return this.labelGapsFilled;
	}

	void setFillsLabelGaps(boolean labelGapsFilled) {
		this.labelGapsFilled = labelGapsFilled;
	}

	/**
	 * False when locked, when no default colour is set, or when the default colour is transparent.
	 */
	boolean needsColor() {
		return !this.isLocked() && this.getDefaultColor() != null && !ArgbColor.sameColor(this.getDefaultColor(), ArgbColor.TRANSPARENT);
	}

	/**
	 * Keys without an alpha byte, like 11, only look up what the static block stored. A value such
	 * as -1 has an alpha byte and is registered under its own value, replacing any earlier entry
	 * there.
	 */
	static ArgbColor resolveColor(int argb) {
		// a value with an alpha byte is registered as a color of its own
		if((argb & -16777216) != 0) {
			colorRegistry.put(argb, new ArgbColor(argb));
		}
		return (ArgbColor)colorRegistry.get(argb);
	}

	static {
		// This block must follow colorRegistry's declaration, since static initializers run in
		// textual order. The palette is built last, after its keys exist.
		colorRegistry.put(0, ArgbColor.TRANSPARENT);
		colorRegistry.put(1, new ArgbColor(-16777216));
		colorRegistry.put(2, new ArgbColor(-13723693));
		colorRegistry.put(3, new ArgbColor(-8084645));
		colorRegistry.put(4, new ArgbColor(-13144426));
		colorRegistry.put(5, new ArgbColor(-7858140));
		colorRegistry.put(6, new ArgbColor(-2057685));
		colorRegistry.put(7, new ArgbColor(-6249559));
		colorRegistry.put(8, new ArgbColor(-11512226));
		colorRegistry.put(9, new ArgbColor(-13868492));
		colorRegistry.put(10, new ArgbColor(-3263601));
		colorRegistry.put(11, new ArgbColor(-4913106));
		colorRegistry.put(12, new ArgbColor(-14967637));
		colorRegistry.put(13, new ArgbColor(-12668990));
		colorRegistry.put(14, new ArgbColor(-10276233));
		colorRegistry.put(15, new ArgbColor(-1));
		colorRegistry.put(16, new ArgbColor(-339342));
		colorRegistry.put(18, ArgbColor.WHITE_NO_ALPHA);
		colorRegistry.put(17, null);
		defaultPalette = new ArgbColor[]{
				resolveColor(11),
				resolveColor(2),
				resolveColor(14),
				resolveColor(16),
				resolveColor(10),
				resolveColor(13),
				resolveColor(6),
				resolveColor(9)
		};
	}
}
