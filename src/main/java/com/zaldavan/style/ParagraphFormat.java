/*
 * Holds seventeen formatting values as a CachedValue: integers, flags, tabs and nested shading,
 * borders and floater properties. The constructor fills each default from Settings, converting
 * several through Units.convert, and points borders and shading at two shared frozen ownerless
 * defaults. equals and updateHash cover the same seventeen values, with nested ones compared by
 * their own equality. This lets intern map equal formats onto one instance per owner, and copy
 * gives the nested values fresh copies in an unfrozen format.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;
import imaging.Units;

class ParagraphFormat extends CachedValue {
	private Shading shading;
	private BorderSet borders;
	private FloaterProperties floaterProperties;
	private int alignment;
	private boolean keepWithNext;
	private boolean keepTogether;
	private PreferredWidth tabs;
	private int styleIndex;
	private int spaceBefore;
	private int spaceAfter;
	private int indentLeft;
	private int indentRight;
	private int indentFirst;
	private boolean suppressed;
	private boolean firstInBlock;
	// false until set: no field in the paragraph is updated from its linked layout
	private boolean updatable;
	private boolean fieldScope;
	/**
	 * These two defaults are built frozen and shared by every format the constructor makes, until
	 * a setter replaces them.
	 */
	private static BorderSet DEFAULT_BORDERS = new BorderSet(null, true);
	private static Shading DEFAULT_SHADING = new Shading(null, true);
	/**
	 * The Settings values are read once at class load, and each cast assumes the stored type;
	 * spaceBefore and alignment are used as stored, while spaceAfter and the three indents pass
	 * through Units.convert.
	 */
	private static int DEFAULT_ALIGNMENT = (Integer) Settings.getValue(3050);
	private static boolean DEFAULT_KEEP_TOGETHER = (Boolean) Settings.getValue(3180);
	private static boolean DEFAULT_FIRST_IN_BLOCK = (Boolean) Settings.getValue(3220);
	/**
	 * True only when setting 3030 holds 2.
	 */
	private static boolean DEFAULT_KEEP_WITH_NEXT = ((Integer) Settings.getValue(3030)).intValue() == 2;
	private static PreferredWidth DEFAULT_TABS = (PreferredWidth) Settings.getValue(3020);
	private static int DEFAULT_SPACE_BEFORE = (Integer) Settings.getValue(3060);
	private static int DEFAULT_SPACE_AFTER = Units.convert(((Integer) Settings.getValue(3090)).intValue());
	private static int DEFAULT_INDENT_LEFT = Units.convert(((Integer) Settings.getValue(3070)).intValue());
	private static int DEFAULT_INDENT_RIGHT = Units.convert(((Integer) Settings.getValue(3100)).intValue());
	private static int DEFAULT_INDENT_FIRST = Units.convert(((Integer) Settings.getValue(3080)).intValue());

	ParagraphFormat(StyleOwner owner) {
		// styleIndex, suppressed, updatable and fieldScope keep their zero or false start.
		// floaterProperties stays null until getFloaterProperties first creates one.
		super(owner);

		borders = DEFAULT_BORDERS;
		shading = DEFAULT_SHADING;
		alignment = DEFAULT_ALIGNMENT;
		keepTogether = DEFAULT_KEEP_TOGETHER;
		keepWithNext = DEFAULT_KEEP_WITH_NEXT;
		firstInBlock = DEFAULT_FIRST_IN_BLOCK;
		tabs = DEFAULT_TABS;
		spaceBefore = DEFAULT_SPACE_BEFORE;
		spaceAfter = DEFAULT_SPACE_AFTER;
		indentLeft = DEFAULT_INDENT_LEFT;
		indentRight = DEFAULT_INDENT_RIGHT;
		indentFirst = DEFAULT_INDENT_FIRST;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(sameKind(obj)))
			return false;

		ParagraphFormat other = (ParagraphFormat) obj;

		// Nested values are read through the lazy getters, so comparing a format whose
		// floaterProperties is still null first creates one on that side.
		return getSpaceBefore() == other.getSpaceBefore()
				&& getSpaceAfter() == other.getSpaceAfter()
				&& getIndentLeft() == other.getIndentLeft()
				&& getIndentRight() == other.getIndentRight()
				&& getIndentFirst() == other.getIndentFirst()
				&& getStyleIndex() == other.getStyleIndex()
				&& ObjectUtils.equalsNullSafe(getTabs(), other.getTabs())
				&& isKeepTogether() == other.isKeepTogether()
				&& isKeepWithNext() == other.isKeepWithNext()
				&& isFirstInBlock() == other.isFirstInBlock()
				&& getAlignment() == other.getAlignment()
				&& ObjectUtils.equalsNullSafe(getShading(), other.getShading())
				&& ObjectUtils.equalsNullSafe(getBorders(), other.getBorders())
				&& ObjectUtils.equalsNullSafe(getFloaterProperties(), other.getFloaterProperties())
				&& isSuppressed() == other.isSuppressed()
				&& isUpdatable() == other.isUpdatable()
				&& isFieldScope() == other.isFieldScope();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void updateHash() {
		// The values are mixed in the same order equals lists them, so a field added to one method
		// must also be added to the other.
		mixObject(getSpaceBefore());
		mixObject(getSpaceAfter());
		mixObject(getIndentLeft());
		mixObject(getIndentRight());
		mixObject(getIndentFirst());
		mixObject(getStyleIndex());
		mixIn(getTabs());
		mixObject(isKeepTogether());
		mixObject(isKeepWithNext());
		mixObject(isFirstInBlock());
		mixObject(getAlignment());

		mixIn(getShading());
		mixIn(getBorders());
		mixIn(getFloaterProperties());

		mixObject(isSuppressed());
		mixObject(isUpdatable());
		mixObject(isFieldScope());
	}

	int getSpaceBefore() {
		return spaceBefore;
	}

	void setSpaceBefore(int value) {
		checkMutable();
		spaceBefore = value;
	}

	int getSpaceAfter() {
		return spaceAfter;
	}

	void setSpaceAfter(int value) {
		checkMutable();
		spaceAfter = value;
	}

	int getIndentLeft() {
		return indentLeft;
	}

	void setIndentLeft(int value) {
		checkMutable();
		indentLeft = value;
	}

	int getIndentRight() {
		return indentRight;
	}

	void setIndentRight(int value) {
		checkMutable();
		indentRight = value;
	}

	int getIndentFirst() {
		return indentFirst;
	}

	void setIndentFirst(int value) {
		checkMutable();
		indentFirst = value;
	}

	int getStyleIndex() {
		return styleIndex;
	}

	void setStyleIndex(int value) {
		checkMutable();
		styleIndex = value;
	}

	PreferredWidth getTabs() {
		return tabs;
	}

	void setTabs(PreferredWidth value) {
		checkMutable();
		tabs = value;
	}

	boolean isKeepTogether() {
		return keepWithNext;
	}

	void setKeepTogether(boolean value) {
		checkMutable();
		keepWithNext = value;
	}

	boolean isKeepWithNext() {
		return keepTogether;
	}

	void setKeepWithNext(boolean value) {
		checkMutable();
		keepTogether = value;
	}

	/**
	 * Key 3220 (w:hideMark, RTF \clhidemark): the cell's end mark counts for nothing when it is
	 * the cell's only content (PartKey.isPageBreakFirst).
	 */
	boolean isFirstInBlock() {
		return firstInBlock;
	}

	void setFirstInBlock(boolean value) {
		checkMutable();
		firstInBlock = value;
	}

	int getAlignment() {
		return alignment;
	}

	void setAlignment(int value) {
		checkMutable();
		alignment = value;
	}

	Shading getShading() {
		// Null only after setShading(null), because the constructor installs DEFAULT_SHADING; the
		// replacement is unfrozen and bound to this format's owner.
		if (null == shading)
			shading = new Shading(owner, false);

		return shading;
	}

	void setShading(Shading value) {
		checkMutable();
		shading = value;
	}

	BorderSet getBorders() {
		// Null only after setBorders(null), for the same reason; the new set starts with every
		// side at DEFAULT.
		if (null == borders)
			borders = new BorderSet(owner, false);

		return borders;
	}

	void setBorders(BorderSet value) {
		checkMutable();
		borders = value;
	}

	/**
	 * The frame the paragraph floats in; created lazily like the shading and borders.
	 */
	FloaterProperties getFloaterProperties() {
		if (null == floaterProperties)
			floaterProperties = new FloaterProperties(owner, false);

		return floaterProperties;
	}

	void setFloaterProperties(FloaterProperties value) {
		checkMutable();
		floaterProperties = value;
	}

	boolean isSuppressed() {
		return suppressed;
	}

	void setSuppressed(boolean value) {
		checkMutable();
		suppressed = value;
	}

	/** The paragraph's fields take their result from a linked layout (FieldUpdater.updateLinkedField). */
	boolean isUpdatable() {
		return updatable;
	}

	void setUpdatable(boolean value) {
		checkMutable();
		updatable = value;
	}

	/** The paragraph is a field scope for the layouts inside it (FieldUpdater.findFieldSource). */
	boolean isFieldScope() {
		return fieldScope;
	}

	void setFieldScope(boolean value) {
		checkMutable();
		fieldScope = value;
	}

	/**
	 * True when every value is the default, as the format an empty slot yields. Like equals, this
	 * hashes and so freezes the format.
	 */
	boolean isEmpty() {
		return equals(new ParagraphFormat(null));
	}

	/**
	 * This format's cell options as a property store; key 3180 (the wrap flag that
	 * isEnabled reads) holds the value this format took from default 3180.
	 */
	Settings getOptions() {
		Settings options = new Settings();
		options.setValue(3180, keepTogether);
		return options;
	}

	static ParagraphFormat intern(ParagraphFormat value) {
		if (null == value)
			value = new ParagraphFormat(null);

		if (null == value.owner)
			return value;

		if (value.isCached())
			return value;

		// The lookup goes by equals and hashCode; on a miss the value itself is stored and becomes
		// the instance that later equal formats map to.
		ParagraphFormat temp = (ParagraphFormat) value.owner.paragraphFormatCache.get(value);

		if (null == temp) {
			temp = value;
			value.owner.paragraphFormatCache.put(value, value);
		}

		return temp;
	}

	static ParagraphFormat copy(ParagraphFormat value) {
		if (null == value)
			return new ParagraphFormat(null);

		ParagraphFormat temp = new ParagraphFormat(value.owner);

		temp.setSpaceBefore(value.getSpaceBefore());
		temp.setSpaceAfter(value.getSpaceAfter());
		temp.setIndentLeft(value.getIndentLeft());
		temp.setIndentRight(value.getIndentRight());
		temp.setIndentFirst(value.getIndentFirst());
		temp.setStyleIndex(value.getStyleIndex());
		// The tabs value is shared by reference, while shading, borders and floater properties
		// below each get their own copy.
		temp.setTabs(value.getTabs());
		temp.setKeepTogether(value.isKeepTogether());
		temp.setKeepWithNext(value.isKeepWithNext());
		temp.setFirstInBlock(value.isFirstInBlock());
		temp.setUpdatable(value.isUpdatable());
		temp.setFieldScope(value.isFieldScope());
		temp.setAlignment(value.getAlignment());
		temp.setShading(Shading.copy(value.getShading()));
		// Copying the shared DEFAULT_BORDERS yields an unfrozen ownerless set, so the copy's
		// borders can be edited without touching the default.
		temp.setBorders(BorderSet.copy(value.getBorders()));
		temp.setFloaterProperties(FloaterProperties.copy(value.getFloaterProperties()));
		return temp;
	}
}
