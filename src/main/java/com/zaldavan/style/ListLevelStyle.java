/*
 * Holds the settings of one list level: start number, number style, label pattern, alignment,
 * indents, tab stops, paragraph and character properties, the linked paragraph style and a picture
 * bullet index. An instance either owns these settings, or, when built with a master, is a view
 * whose every setting accessor reads and writes the master through getEffective, while keeping its
 * own fallback store and character cache. Character properties are exposed through the
 * IndexedStore methods, and fetchAt fills unset values from the fallback chain. Validating setters
 * throw on out-of-range input, while the IfValid variants ignore it.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.KeyedObjectSet;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.Units;

/**
 * Represents per-level document's list attributes.
 */
public class ListLevelStyle implements IndexedStore, Cloneable
{
    boolean dirty;

    private Document2 document;
	private int level;

	private int start = 1;

	private int numberFormat;

	private String text = "";

	private int alignment;

	private boolean restart;

	boolean legal;

	boolean tentative;

	private int trailingCharacter;

	private int textIndent;

	private int leftIndent;

	/**
	 * Reference to paragraph properties for this list level.
	 */
	private CharacterRun paragraphProps = new CharacterRun();

	/**
	* Reference to character properties for this list level.
	*/
	private BorderProperties characterProps = new BorderProperties();

	/**
	 * Index of the picture bullet shape for this list level, or -1.
	 */

	private int pictureBulletIndex = -1;

	private boolean keepNext;

	private int tabPosition;

	private int hangingIndent;

	/**
	 * The level's template code (w:tplc).
	 */
	private int templateCode;

	private boolean keepLines;

	private boolean pageBreakBefore;

	/**
	 * Stores the index of the style attached
	 * to this list level; 4095 when there is none.
	 */
	private int styleIndex = 4095;

	private CharacterFormat characterCache;

	private IndexedStore fallback;

	private ListLevelStyle master;

	/**
	 * The level is clamped into 0..8, and textIndent starts one below the given level, which is
	 * the value hasCustomTextIndent treats as no custom indent.
	 */
	ListLevelStyle(final Document2 document, final int level)
	{
		this.document = document;
		this.level = clampLevel(level);
		this.textIndent = level - 1;
	}

	/**
	 * Builds a view: the setting accessors go through getEffective, so reads and writes land on
	 * master, while fallback, document and characterCache stay this object's own.
	 */
	ListLevelStyle(final ListLevelStyle master, final IndexedStore fallback)
	{
		this.document = master.document;
		this.master = master;
		this.fallback = fallback;
	}

	/**
	 * Object.clone copies fields shallowly, so both property sets are replaced by copies to keep
	 * the clone from editing this level's properties. The character cache is dropped because it
	 * was built for this object and its document.
	 */
	ListLevelStyle cloneFor(final Document2 document) throws Exception {
		final ListLevelStyle clone = (ListLevelStyle) cloneParagraph();
		clone.document = document;
		clone.paragraphProps =
				(CharacterRun) this.paragraphProps
						.copyAttributes();
		clone.characterProps =
				(BorderProperties) this.characterProps
						.copyAttributes();
		clone.characterCache = null;
		return clone;
	}

// Compares two list levels.

	 boolean isEquivalentTo(final ListLevelStyle other, final KeyedObjectSet m)
	{
		if (!this.matchesFormat(other)) return false;

		// Both property sets are compared while ignoring the ListNode2.builtinIndex key.
		if (!this.getCharacterProps()
				.isEqualIgnoring(other.getCharacterProps(), ListNode2.builtinIndex))
			return false;

		if (!this.getParagraphProps()
				.isEqualIgnoring(other.getParagraphProps(), ListNode2.builtinIndex))
			return false;

		// Linked styles are compared through ListNode2.isSameBase using the map m.
		if (!ListNode2.isSameBase(this.getStyle(), other.getStyle(), m))
        	return false;

		return true;
	}

	 /**
	  * The IfValid setters apply the same range checks as the public setters, but they leave the
	  * value unchanged instead of throwing.
	  */
	 void setStartIfValid(final int start) {
		if (isValidStart(start)) getEffective().start = start;
	}

	 void setTextIndentIfValid(final int textIndent) {
		if (isValidTextIndent(textIndent))
			getEffective().textIndent = textIndent;
	}

	 void setTextIfValid(final String text) {
		if (isValidText(text)) getEffective().text = text;
	}

	 /**
	  * setValue leaves exactly one tab stop, so tab 0 here is the list tab it has just added.
	  */
	 void setValueAndFlag(final double valueTwips) {
		setValue(valueTwips);

		getParagraphProps().getTabStops().getTab(0)
				.setEnabled(true);
	}


	/**
	 * A label pattern is valid when it is non-null, at most 30 characters long and free of U+FFFF.
	 * The empty string passes.
	 */
	static boolean isValidText(final String text) {
		if (text == null) return false;
		if (text.length() > 30)
            return false;
		if (text.indexOf(Character.MAX_VALUE) >= 0) return false;
		return true;
	}

	/**
	 * Matches the characters 0 through 8 inclusive.
	 */
	static boolean isControlChar(final char ch) {
		return ch >= '\0' && ch <= '\b';
	}


	private boolean matchesFormat(final ListLevelStyle other)
	{
		// Double-valued positions and indents are compared approximately through MathUtil, and
		// every other field must match exactly. Picture bullets must match both by index and by
		// being the same Block instance.
		return this.getNumberStyle() == other.getNumberStyle() &&
				StringUtils2.equals( this.getNumberFormat(), other.getNumberFormat() ) &&
				this.getAlignment() == other.getAlignment() &&
				this.getNumberingType() ==
						other.getNumberingType() &&
				this.isLegal() == other.isLegal() &&
				this.getTextIndent() ==
						other.getTextIndent() &&
				this.hasCustomTextIndent() ==
						other.hasCustomTextIndent() &&
				this.getTrailingCharacter() ==
						other.getTrailingCharacter() &&
				this.getPictureBulletIndex() ==
						other.getPictureBulletIndex() &&
				this.getPictureBullet() ==
						other.getPictureBullet() &&
				this.getLevel() ==
						other.getLevel() &&
				MathUtil.isApproximatelyEqual(this.getValue(),
						other.getValue()) &&
				MathUtil.isApproximatelyEqual(this
								.getTotalIndent(),
						other.getTotalIndent()) &&
				MathUtil.isApproximatelyEqual(this
								.getLeadingIndent(),
						other
								.getLeadingIndent());
	}



	/**
	 * Gets the first number in this list level.
	 */
	public int getStart()
	{
		return getEffective().start;
	}

	public void setStart(
			int value)
	{
		if (!isValidStart(value))
		{
			throw new IllegalArgumentException("Parameter name: value");
		}
		getEffective().start = value;
	}

	/**
	 * Gets or sets the number format for this list level.
	 */
	public int getNumberStyle()
	{
		return getEffective().numberFormat;
	}

	public void setNumberStyle(
			int value)
	{
		getEffective().numberFormat = value;
	}

	// Groups the number formats into three kinds.
	int getNumberingType()
	{
		// Nine number style codes map to 1, codes 45 and 47 map to 2, and every other code,
		// including unknown ones, maps to 3.
		switch (getNumberStyle())
		{
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
				return 1;

			case 45:
			case 47:
				return 2;

			default:
				return 3;
		}
	}


	/**
	 * Gets the display pattern for this list level.
	 */
	public String getNumberFormat()
	{
		return getEffective().text;
	}

	public void setNumberFormat( String value)
	{
		if (!isValidText(value))
		{
			throw new IllegalArgumentException("value");
		}
		getEffective().text = value;
	}

	/**
	 * Gets the alignment of the number for this list level.
	 */
	public int getAlignment()
	{
		return getEffective().alignment;
	}

	public void setAlignment(
			int value)
	{
		getEffective().alignment = (value);
	}

	public boolean isRestart()
	{
		return getEffective().restart;
	}

	public void setRestart(
			boolean value)
	{
		getEffective().restart = value;
	}

	/**
	 * Gets or sets what follows the label: 0 a tab, 1 a space, 2 nothing.
	 */
	public int getTrailingCharacter()
	{
		return getEffective().trailingCharacter;
	}

	public void setTrailingCharacter(int value)
	{
		getEffective().trailingCharacter = value;
	}

	/**
	 * Tells whether labels of this level show every level in arabic numbers (legal numbering).
	 */
	public boolean isLegal()
	{
		return getEffective().legal;
	}

	public void setLegal(boolean value)
	{
		getEffective().legal = value;
	}

	public int getTextIndent()
	{
		return getEffective().textIndent;
	}

	public void setTextIndent(
			 int value)
	{
		if (!isValidTextIndent(value))
		{
			throw new IllegalArgumentException("Parameter name: value");
		}
		getEffective().textIndent = value;
	}

	public int getLeftIndent() {
        return getEffective().leftIndent;
    }

    public void setLeftIndent(
			 int value)
	{
		getEffective().leftIndent = value;
	}


	public CharacterFormat getCharacterCache() {
		if (characterCache == null)
		{
			characterCache = new CharacterFormat(this,
					document);
		}
		return characterCache;

	}

	public double getValue() {

		// The level's tab position is read from the first tab stop. With no tab map, or an empty
		// one, it is 0.
		if (getParagraphProps().getTabStops() != null &&
				getParagraphProps().getTabStops()
						.getCount() > 0)
		{
			return getParagraphProps().getTabStops().getTab(0)
					.getPosition();
		}
		return 0;
	}


	public void setValue(double value) {

		// The tab map is created on first use. Clearing it afterwards drops every earlier stop,
		// not only the list tab.
		if (getParagraphProps().getTabStops() == null)
		{
			getParagraphProps()
					.setTabStops(new TabStopMap());
		}
		getParagraphProps().getTabStops().clear();
		getParagraphProps().getTabStops().addTab(value, TabAlignment.LIST, TabLeader.NONE);
	}

	public double getTotalIndent() {
		// The total indent is the sum of spaceBefore and spaceAfter, converted with
		// pixelsFromCentimetres.
		return Units.pixelsFromCentimetres(getParagraphProps().getSpaceBefore() +
				getParagraphProps().getSpaceAfter());
	}

	public void setTrailingIndent(final double indent)
    {
		// spaceAfter holds whatever the total leaves after spaceBefore. For example, if the indent
		// converts to 720 twips and spaceBefore is 200, spaceAfter becomes 520.
		int extraSpace = Units.pointsToTwips(indent) - getParagraphProps().getSpaceBefore();

		this.getParagraphProps().setSpaceAfter(extraSpace);
	}

	public double getLeadingIndent() {
		return Units.pixelsFromCentimetres(getParagraphProps().getSpaceBefore());
	}


	public void setLeadingIndent(final double indent)
	{
		// The total is read before spaceBefore changes. setTrailingIndent then recomputes
		// spaceAfter against the new spaceBefore, so the old total is applied again. Reading the
		// total after the change would already include the new spaceBefore.
		final double totalIndentTBefore = getTotalIndent();
		final int total = Units.pointsToTwips(indent);
		getParagraphProps().setSpaceBefore(total);
		setTrailingIndent(totalIndentTBefore);
	}

	/**
	 * Gets or sets the style linked to this list level, or null if there is none.
	 */
	public ListNode2 getStyle()
	{
		// 4095 is the marker for no linked style, and it is also the field's default.
		if (getStyleIndex() == 4095) return null;
		return document.getStyles().getStyle(
                getStyleIndex(), true);
	}

	public void setStyle(ListNode2 value)
	{
		if (value == null)
		{
			setStyleIndex(4095);
		}
		else
		{
			// Only paragraph styles (type 1) of this same document can be linked. Null unlinks the
			// style by storing 4095.
			if (value.getType() != 1)
			{
				throw new IllegalArgumentException(
						"The style must be a paragraph style.");
			}
			if (value.getStyles() != document)
			{
				throw new IllegalArgumentException(
						"The style must belong to this document.");
			}
			setStyleIndex(value.getIndexValue());
		}
	}

	 int getStyleIndex() {
		return getEffective().styleIndex;
	}

	 void setStyleIndex(final int value) {
		getEffective().styleIndex = value;
	}

	 CharacterRun getParagraphProps() {
		return getEffective().paragraphProps;
	}

	 BorderProperties getCharacterProps() {
		return getEffective().characterProps;
	}

	 int getPictureBulletIndex() {
		return getEffective().pictureBulletIndex;
	}

	 void setPictureBulletIndex(final int value) {
		getEffective().pictureBulletIndex = value;
	}

	 boolean hasPictureBullet() {
		return getPictureBullet() != null;
	}

	 Block getPictureBullet() {
		// Any index outside the document's picture bullet store, such as the default -1, yields
		// null, which hasPictureBullet reports as no bullet.
		if (getPictureBulletIndex() < 0 ||
				getPictureBulletIndex() >=
						document.getLists().pictureBulletCount())
		{
			return null;
		}
		return document.getLists().getPictureBullet(getPictureBulletIndex());
	}

	 int getLevel() {
		return getEffective().level;
	}

	

	

	 boolean hasCustomTextIndent() {
		// A text indent equal to level - 1 counts as the default, and any other value is custom.
		return getEffective().textIndent !=
				getEffective().level - 1;
	}


	 boolean isKeepNext() {
		return getEffective().keepNext;
	}

	 void setKeepNext(final boolean value) {
		getEffective().keepNext = value;
	}

	 boolean isPageBreakBefore() {
		return getEffective().pageBreakBefore;
	}

	 void setPageBreakBefore(final boolean value) {
		getEffective().pageBreakBefore = value;
	}

	 boolean isKeepLines() {
		return getEffective().keepLines;
	}

	 void setKeepLines(final boolean value) {
		getEffective().keepLines = value;
	}

	 int getTabPosition() {
		return getEffective().tabPosition;
	}

	 void setTabPosition(final int value) {
		getEffective().tabPosition = value;
	}

	 int getHangingIndent() {
		return getEffective().hangingIndent;
	}

	 void setHangingIndent(final int value) {
		getEffective().hangingIndent = value;
	}

	 void setTemplateCode(final int value) {
		getEffective().templateCode = value;
	}

	static boolean isValidLevel(final int level) {
		// Valid levels are 0 to 8. clampLevel maps anything else to 0, so 9 or -1 both become 0.
		return level >= 0 && level < 9;
	}

	static int clampLevel(final int value) {
		return isValidLevel(value) ? value : 0;
	}

	/**
	 * Returns true if both list levels have the same list format.
	 */
	static boolean isSameListFormat(final ListLevelStyle listA, final ListLevelStyle listB) {
		// This compares a different field set from matchesFormat, including keep-next, page break,
		// start, hanging indent, tab position, both font families and the colour.
		return listA.isKeepNext() == listB.isKeepNext()
				&&
				listA.getNumberStyle() == listB.getNumberStyle()
				&&
				StringUtils2.equals(
                        listA.getNumberFormat(), listB.getNumberFormat())
				&&
				StringUtils2.equals(
                        listA.getCharacterProps().getFontFamily(),
						listB.getCharacterProps().getFontFamily())
				&&
				StringUtils2.equals(
                        listA.getCharacterProps().getAltFontFamily(),
						listB.getCharacterProps().getAltFontFamily())
				&&
				listA.getHangingIndent() == listB.getHangingIndent()
				&&
				listA.getTabPosition() == listB.getTabPosition()
				&&
				listA.isPageBreakBefore() == listB.isPageBreakBefore()
				&&
				listA.getStart() ==listB.getStart()
				&&
				ArgbColor.sameColor(listA.getCharacterProps().getColor(),listB.getCharacterProps().getColor());

	}

	private static boolean isValidStart(final int value) {
		// Start numbers are limited to 0..32767.
		return value >= 0 && value <= 32767;
	}

	private static boolean isValidTextIndent(final int value) {
		// Text indents are limited to -1..8.
		return value >= -1 && value < 9;
	}

	private ListLevelStyle getEffective() {
		// Returns the master for a view, or this object otherwise. Every setting accessor goes
		// through it, so views share the master's state.
		return master != null ? master : this;
	}

	
	@Unstable
	@Deprecated
	@Override
	public  int getLengthAt(
			int settingIndex)
	{
		// The IndexedStore members read and write the effective level's character properties by
		// setting index.
		return this.getCharacterProps()
				.getInt(settingIndex);
	}

	@Unstable
	@Deprecated
	@Override
	public  Object readAt(
			int index)
	{

		return this.getCharacterProps()
				.getObject(index);
	}

	@Unstable
	@Deprecated
	@Override
	public   int readCount()
	{

		return this.getCharacterProps()
				.size();
	}

	@Unstable
	@Deprecated
	@Override
	public  Object fetchAt(
			int index) throws Exception {
		// Without a fallback, the BorderProperties default is returned. Indices 70 and 60 always
		// take their default and are never inherited. Other indices take the fallback's own value,
		// or recurse into its fetchAt when that value is unset.
		if (this.fallback == null) return BorderProperties
                .defaultValue(index);
		if (index == 70 ||
				index == 60)
		{
			return BorderProperties.defaultValue(index);
		}
		Object value = this.fallback.readAt(index);
		return value != null ? value : fallback.fetchAt(index);
	}


	@Unstable
	@Deprecated
	@Override
	public void storeAt(
			int index, Object value)
	{
		getCharacterProps()
				.setValue(index, value);
	}

	@Unstable
	@Deprecated
	@Override
	public void removeAt(int settingIndex)
	{
		getCharacterProps().removeKey(settingIndex);
	}

	@Unstable
	@Deprecated
	@Override
	public  void reset()
	{
		getCharacterProps().clear();
	}

	protected Object cloneParagraph()
	{
		// The class implements Cloneable, so the checked exception is turned into an unchecked one
		// rather than being declared.
		try
		{

			return (this.clone());
		}
		catch (CloneNotSupportedException e)
		{

			throw new IllegalStateException(e);
		}
	}
	
	

}
