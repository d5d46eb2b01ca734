/*
 * Serves as the property store for a paragraph's list label. Reads and writes go to the character
 * properties of the paragraph's current list level through a ListFormat chosen once at
 * construction, and writes throw when the paragraph has no list level. fetchAt resolves a value
 * through a chain: the paragraph, then the root properties, then the root style's numbering
 * properties, and finally style 0's numbering properties. setLabel supplies the label strings and
 * level counter that the label and level queries read.
 */
package com.zaldavan.style;

import imaging.Intent;

/**
 * Format store for the list label of a paragraph.
 */
public class ParagraphListFormat implements IndexedStore {

	private Document3 paragraph;
	private ListFormat format;

	private CharacterFormat cache;
	private  String[] labelStrings;
	private ListCounter levelInfo;

	 ParagraphListFormat(Document3 paragraph)
			throws Exception {
		this.paragraph = paragraph;
		Document2 document = paragraph.getDocument();
		// The cast to Context is reached only when the node type is not 29, because || stops at
		// the first true test. The plain list format is used for node type 29, in compatible mode,
		// or when the paragraph format has no content. Otherwise the layout list format is used.
		if (document.getNodeType() == 29 ||
				((Context) document).getRootNode()
						.getSettings()
						.isCompatible() ||
				!paragraph.getParagraphFormat().hasContent())
		{
			format = this.paragraph.getListFormat();
		}
		else
		{
			format = this.paragraph
					.getLayoutListFormat();
		}
	}
	
	void setLabel(final String[] labelStrings,final ListCounter levelInfo)
	{
		this.labelStrings = labelStrings;
		this.levelInfo = levelInfo;
	}
	
	ListCounter getLevelInfo() {
			return levelInfo;
	}

	public CharacterFormat getPropertyCache() {
		if (cache == null) {
			cache = new CharacterFormat(this,
					paragraph.getDocument());
		}
		return cache;
	}

	boolean hasLabel() {
		return Intent.hasItems(labelStrings);
	}

	 String[] getLabelStrings() {
		return labelStrings;
	}
	
	public String getLabelText()
	{
		return Intent.concat(getLabelStrings());
	}

	public int getListLevel() {
		// Without a counter, the level is 0 and getListType returns 2.
		return (levelInfo == null) ? 0 : levelInfo.getCount();
	}

	 int getListType()
	{
		return levelInfo == null ? 2 : levelInfo.currentLevel().getTrailingCharacter();
	}

	 ListLevelStyle getListParagraph() {
		return format.getListLevel();
	}
	@Unstable
	@Deprecated
	@Override
	public  int getLengthAt(
			final int settingIndex)
	{
		final ListLevelStyle lvl = format
				.getListLevel();
		// When the paragraph has no list level, the read members return 0, null or 0 instead of
		// throwing.
		return (lvl != null) ? lvl.getCharacterProps()
				.getInt(settingIndex) : 0;
	}


	@Unstable
	@Deprecated
	@Override
	public  Object readAt(
			int index)
	{

		final ListLevelStyle lvl = format
				.getListLevel();
		return (lvl != null) ? lvl.getCharacterProps()
				.getObject(index) : null;
	}

	@Unstable
	@Deprecated
	@Override
	public  int readCount()
	{

		final ListLevelStyle lvl = format
				.getListLevel();
		return (lvl != null) ? lvl.getCharacterProps()
				.size() : 0;
	}

	@Unstable
	@Deprecated
	@Override
	public   Object fetchAt(
			int index) throws Exception {
		// Indices 140, 80 and 300 skip the paragraph lookup, and 60 and 70 skip it too when the
		// level's number style is 23. Index 140 also skips the root properties, so its value comes
		// from a style's numbering.
		if (index != 140 &&
				index != 80 &&
				index != 300)
		{
			boolean isGlyph = false;
			if (index == 60 ||
					index == 70)
			{
				final ListLevelStyle lvl = format
						.getListLevel();
				isGlyph = lvl != null &&
						lvl.getNumberStyle() == 23;
			}
			if (!isGlyph)
			{
				Object v = paragraph.fetchAt(index);
				if (v != null) return resolveProperty(v, index);
			}
		}
		if (paragraph
				.getRoot()
				.getProperties() != null &&
				index != 140)
		{
			Object rootValue = paragraph
					.getRoot()
					.getProperties()
					.getProperty(index);
			if (rootValue != null) return rootValue;
		}
		final ListNode2 listStyle = paragraph
				.getDocument()
				.getStyles()
				.getStyle(paragraph
						.getRoot()
						.getStyleIndex());
		if (listStyle != null &&
				listStyle.getNumbering() != null)
		{
			return listStyle.getNumbering()
					.getProperty(index);
		}
		return paragraph
				.getDocument()
				.getStyles()
				.getStyle(0)
				.getNumbering()
				.getProperty(index);
	}

	 BorderProperties getBorderProperties(
			boolean isSeparator,int index) throws Exception {
		BorderProperties p =
				 paragraph.getBorder(index);
		// Keys 140, 130 and 370 are always removed, and 80 and 300 are removed unless isSeparator
		// is set. Keys 60 and 70 go when the number style is 23. Removal runs before the copy, so
		// for a separator the level's character properties can supply those keys again.
		p.removeKey(140);
		p.removeKey(130);
		p.removeKey(370);
		if (!isSeparator)
		{
			p.removeKey(80);
			p.removeKey(300);
		}
		final ListLevelStyle lvl = format
				.getListLevel();
		if (lvl != null)
		{
			if (lvl.getNumberStyle() == 23)
			{
				p.removeKey(70);
				p.removeKey(60);
			}
			if (isSeparator)
			{
				lvl.getCharacterProps()
						.copyTo(p);
			}
		}
		return p;
	}

	@Unstable
	@Deprecated
	@Override
	public void storeAt(
			int capLetter,
			Object value)
	{

		ListLevelStyle lvl = format
				.getListLevel();
		// Writes need a list level to hold them. Without one, failNotInList throws.
		if (lvl != null)
		{
			lvl.getCharacterProps()
					.setValue(capLetter, value);
		}
		else
		{
			failNotInList();
		}
	}

	@Unstable
	@Deprecated
	@Override
	public  void removeAt(
			int settingIndex)
	{

		ListLevelStyle lvl = format
				.getListLevel();
		if (lvl != null)
		{
			lvl.getCharacterProps()
					.removeKey(settingIndex);
		}
		else
		{
			failNotInList();
		}
	}

	@Unstable
	@Deprecated
	@Override
	public  void reset()
	{
		final ListLevelStyle lvl = format
				.getListLevel();
		if (lvl != null)
		{
			lvl.getCharacterProps()
					.clearAttributes();
		}
		else
		{
			failNotInList();
		}
	}

	private static void failNotInList()
	{
		throw new IllegalStateException(
				"Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
	}

	private  Object resolveProperty(
			Object value,int propertyIndex) throws Exception {
		// FontSupport values are resolved against the root properties before being returned.
		if (value instanceof FontSupport)
		{
			value = ((FontSupport) value).resolve(
					paragraph.getRoot()
							.getProperties(),propertyIndex);
		}
		return value;
	}
}
