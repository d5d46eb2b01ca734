package com.zaldavan.style;

/**
 * Provides access to the list formatting of a paragraph.
 */
public class ListFormat
{
    /**
     * The list id lives in property 1120 and the level in 1110. The resolved level is cached, and
     * every setter clears that cache.
     */
    private PageStore properties;
    private IndexedStore paragraph;
	private DocumentListTable lists;
	private  ListLevelStyle cachedLevel;

	ListFormat(
			PageStore properties,
			IndexedStore paragraph,
			DocumentListTable lists)
	{
		this.properties = properties;
		this.paragraph = paragraph;
		this.lists = lists;
	}

	/**
	 * Applies a bulleted list to a range.
	 */
	public void applyBulletList()
	{
		// Above 2046 lists a warning is logged, but the list is still applied.
		if(lists.size() > 2046 )
		{
			ReportLogger.addWarningMessage(lists.getDocument().getPrintOptions(),
				WarningSource.VALIDATOR,
				"List count exceed maximum allowed, document can have problem while opened in MS Word.");
		}		
		setListId( lists.getListAt( ListTemplate.BULLET_DEFAULT ).getLevel());
		setLevel(0);
		invalidateCache();
	}

	/**
	 * Applies a numbered list to a range.
	 */
	public void applyNumberedList()
	{
		if(lists.size() > 2046 )
		{
			ReportLogger.addWarningMessage(lists.getDocument().getPrintOptions(),
				WarningSource.VALIDATOR,
				"List count exceed maximum allowed, document can have problem while opened in MS Word.");
		}
		
		setListId( lists
                .getListAt( ListTemplate.NUMBER_DEFAULT )
                .getLevel());
		setLevel(0);
		invalidateCache();
	}

	/**
	 * Removes the specified list from the target range.
	 */
	public void removeNumbers()
	{
		setList(null);
		invalidateCache();
	}

	/**
	 * Makes a target range more indented for an outline list.
	 */
	public void increaseLevel() throws Exception {
		// Levels run from 0 to 8, matching ListLevelStyle.isValidLevel.
		if (getLevel() < 8)
		{
			setLevel(getLevel() + 1);
			invalidateCache();
		}
	}

	/**
	 * Makes a target range less indented for an outline list.
	 */
	public void decreaseLevel() throws Exception {
		if (getLevel() > 0)
		{
			setLevel(getLevel() - 1);
			invalidateCache();
		}
	}

	/**
	 * Gets the list level of the target range.
	 */
	public int getLevel() throws Exception {
		return ((Integer) properties.readItem(
                1110)).intValue();
	}

	/**
	 * Sets the list level of the target range.
	 */
	public void setLevel(
			int value)
	{
		properties.setFlags(1110,
                    Integer.valueOf(value));
		invalidateCache();
	}

	public boolean isInList() throws Exception {
		return getListId() != 0;
	}

	public Glyph getList() throws Exception {
		int listId = getListId();
		
		// For a nonzero id, getListNear always returns a list, so an id missing from the table
		// still resolves to a nearby one.
		return (listId != 0) ? lists.getListNear(listId) : null;
	}

	/**
	 * Sets the targeted range's list.
	 * @param list the list, or null to remove the list.
	 */
	public void setList(
			Glyph list)
	{
		if (list == null)
		{
			setListId(0);
			setLevel(0);
        }
		else
		{
			if (list.getOwner() != lists.getDocument())
			{
				throw new IllegalArgumentException(
						"The list belongs to a different document.");
			}
            if (list.isFlagged()) {
                throw new IllegalArgumentException("The list is a definition of a list style.");
            }
			setListId(list.getLevel());
		}
		invalidateCache();
	}

	/**
	 * Gets settings of target range's list level.
	 */
	public ListLevelStyle getListLevel()
	{
		try
		{
			if (cachedLevel == null)
			{
				Glyph list = getList();
				ListLevelStyle lvl = null;
				if (list != null) lvl = list.getEffectiveOverride(getLevel());
                // Setters on this wrapper write through to the shared level. Its character lookups
                // fall back to the paragraph.
                cachedLevel = (lvl != null) ? new ListLevelStyle(lvl, paragraph): null;
			}
			return cachedLevel;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	int getListId() throws Exception {
		return ((Integer) properties.readItem(
                1120)).intValue();
	}

	void setListId(int listId)
	{
		properties.setFlags(
                1120, Integer.valueOf(listId));
		// The cache is cleared first so that getListLevel below reads the new list's level.
		invalidateCache();
		if (listId != 0 && properties.getItem(1160
		        ) != null && getListLevel() != null) {
            int lng = (Integer) properties.getItem(1160);
            // A stored 0 is removed. Otherwise the level's space before and after are added: 100
            // with 360 before and 0 after gives 460.
            if (lng == 0) {
                properties.removeItem(1160);
            } else {
                lng += getListLevel().getParagraphProps().getSpaceBefore() +
                       getListLevel().getParagraphProps().getSpaceAfter();
                properties.setFlags( 1160, Integer.valueOf(lng) );
            }
        }
	}

	private void invalidateCache()
	{
        cachedLevel = null;
    }
}
