package com.zaldavan.style;

import imaging.CffOperatorTable;
import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Maintains a collection of lists in the document.
 */
public class DocumentListTable implements Cloneable, Iterable<Glyph>
{
	 // region Fields
	private Document2 document;

	/**
	 * Holds a collection of List objects. These
	 * objects describe the formatting of lists in the document.
	 */
	private ArrayList lists = new ArrayList();

	/**
	 * List definitions that the lists refer to by id.
	 * */
	private ArrayList overrides = new ArrayList();

	private ArrayList pictureBullets= new ArrayList();
	/**
	 * Maps each list id to its one-based position in lists. The stored value is lists.size() just
	 * after the add, so every reader subtracts one before indexing.
	 */
	private CffOperatorTable listIdMap = new CffOperatorTable();
	/**
	 * A value of 0 means the counter has not been computed yet. nextListId then scans the lists
	 * once for the highest id.
	 */
	private int  maxListId;
	private int maxOverrideId;
	DocumentListTable(Document2 document)
	{
		this.document = document;
	}
	 
	@Override
	public Iterator iterator()
	{
		return lists.iterator();
	}
	 

	/**
	 * Returns a list created from one of the predefined list templates.
	 *
	 * @param listTemplate
	 *              The list template.
	 * @return The list.
	 */
	public Glyph getListAt(int listTemplate)
	{
		return ListTemplateFactory.create(
				this, listTemplate);
	}

	/**
	 * Adds a list that uses the given list style.
	 */
	public Glyph addListFromStyle(
			final ListNode2 listStyle) throws Exception {
		if (listStyle == null)
		{
			throw new IllegalArgumentException(
					"listStyle");
		}
		if (listStyle.getStyles() !=
				getDocument())
		{
			throw new IllegalArgumentException(
					"The list style belongs to a different document.");
		}
		// Only a style of type 4 can back a list.
		if (listStyle.getType() != 4)
		{
			throw new  IllegalArgumentException(
					"The style is not a list style.");
		}
		// The list that the style references is copied (addCopy); the new definition is then linked back
		// to the style by its index.
		Glyph list = this
				.addCopy(listStyle.getTableProperties());
		list.resolveProperties()
			.setStyleIndex(listStyle.getIndexValue());
		return list;
	}

	/**
	 * Adds a copy of the given list.
	 */
	public Glyph addCopy(
			Glyph srcList) throws Exception {
		return addCopyOf(srcList, true);
	}

	/**
	 * Adds a copy of the given list; a list from another document is copied
	 * together with its styles when {@code copyStyle} is set.
	 */
	 Glyph addCopyOf(
			Glyph srcList, boolean copyStyle) throws Exception {
		if (srcList == null)
		{
			throw new IllegalArgumentException("srcList");
		}
		Glyph newList;
		// A list from another document, with copyStyle set, goes through resolveListCopy. That
		// maps its definition, level styles and picture bullets into this document. The returned
		// id is then looked up with getListNear, so an id of 0 (source list not found) yields the
		// first list.
		if (getDocument() != srcList.getOwner()
				&& copyStyle)
		{
			newList = getListNear(
					resolveListCopy(new DocumentPair(srcList.getOwner(),getDocument(),0),
							srcList.getLevel(), false));
		}
		else
		{
			// The same document, or copyStyle off, gives a plain copy with a fresh list id and a
			// copied definition under a fresh override id.
			newList = srcList.copyFor(
					document, nextListId());
			registerList(newList);
			ListEntry entry = srcList
					.resolveProperties()
					.copyFor(
							getDocument(),
							nextOverrideId());
			addOverride(entry);
			newList.setStyleIndex(entry.getListId());
		}
		// This runs on both paths. It replaces the list-style index that addListFromStyle would
		// have set with 4095.
		newList.resolveProperties()
            .setStyleIndex(4095);
		return newList;
	}

	/**
	 * Searches for a list by ListId and returns found, or null.
	 */
	public Glyph findListById(
			int listId) {
		// Stored positions are one-based. A position outside the current range gives null rather
		// than throwing.
		int i = listIdMap.get(listId);
		if (CffOperatorTable.isMissingValue(i))
            return null;
		--i;
		if (i >= 0 && i < size())
            return get(i);
		return null;
	}

	/**
	 * Gets a list that is "close" to the provided list id. If the collection is empty,
	 * a new list is created first.
	 *
	 * @param listId The list id.
	 * @return A list from the collection.
	 */
	Glyph getListNear(int listId)
	{
		Glyph list;

		// This makes sure get(i) below has something to return: an empty table first gains a
		// type-2 list.
		if (size() == 0) createList(2);

		int i = listIdMap.get(listId);

		// An unknown id is used as id - 1 and then clamped. With 3 lists, unknown id 7 gives 6,
		// clamped to 2; id 0 gives -1, clamped to 0.
		if (CffOperatorTable.isMissingValue(i)) i = listId - 1; else--i;

		if (i < 0)
			i = 0;
		else if (i >= size())
			i = size() - 1;

		list = get(i);
		return list;
	}

	/**
	 * Gets the list nearest to the given id, or the list it refers to when it is marked.
	 *
	 * @param listId The list id.
	 */
	Glyph getList(int listId)
	{
		Glyph l = getListNear(listId);
		// A marked list is replaced by the base list its border resolves to.
		if (l.isMarked())
			l = l.getBorder().getTableProperties();
		return l;
	}

	/**
	 * Appends a new list with the given type and its definition.
	 *
	 * @param listType The list type.
	 * @return The new list.
	 */
	Glyph createList(
			int listType )
	{
		// Override ids and list ids come from separate counters. The list refers to its definition
		// through its style index.
		ListEntry entry = createOverride(listType, nextOverrideId());
		Glyph listStyle = new Glyph(document, nextListId());
		listStyle.setStyleIndex(entry.getListId());
		registerList(listStyle);
		return listStyle;
	}

	/**
	 * Creates and adds a list definition.
	 *
	 * @param listType The list type.
	 */
	private ListEntry createOverride(
			int listType, int listId)
	{
		// The same id is passed for both id arguments.
		ListEntry o = new ListEntry(document, listId, listType, listId);
		addOverride(o);
		return o;
	}

	/*= ===========================================================
					 protected, package
	 ============================================================ */

	void registerList(
			Glyph listStyle)
	{
		// A list whose id is already mapped is not added, so ids stay unique in lists and
		// listIdMap.
		if (!listIdMap
				.containsKey(
						listStyle.getLevel()))
		{
			ListUtils
					.addAndGetIndex(
							lists,listStyle);
			listIdMap.add(
					listStyle.getLevel(),
					lists.size());
		}
	}

	void addOverride(ListEntry o)
	{
		ListUtils
				.addAndGetIndex(
						overrides, o);
	}

	ListEntry getOverride(int index)
	{
		return (ListEntry) overrides.get(index);
	}

	ListEntry findOrCreateOverride(
	        int listId)
    {
        // An unknown id falls back to the first definition. A new type-2 definition is created
        // only when none exist.
        int i = indexOfOverride(listId);
        if (i >= 0)
            return getOverride(i);
        if (overrideCount() > 0)
            return getOverride(0);
        return createOverride(
                2, listId);
    }

	int indexOfOverride(int listId)
	{
		int i;
		for (i = 0; i < overrideCount(); i++)
		{
			if (getOverride(i).getListId() == listId)
				return i;
		}
		return -1;
	}

	/**
	 * The index of the first list after the given one whose definition (its style index) is
	 * missing, or -1 when every such list has its definition.
	 */
	int checkListDefinitions(int after)
	{
		for (int i = after + 1; i < size(); i++)
		{
			if (indexOfOverride(get(i).getStyleIndex()) < 0)
				return i;
		}
		return -1;
	}

	DocumentListTable copyFor(
			Document2 doc,CopyOptions c) throws Exception {
		// Object.clone shares every collection with this table, so each one is replaced before
		// being filled.
		DocumentListTable clone = (DocumentListTable) cloneList();
		// This is set before copying so that registerList and addPictureBullet work against the
		// target document.
		clone.document = doc;
		clone.listIdMap = new CffOperatorTable();
		clone.lists = new ArrayList();
		for (Glyph list : (ArrayList<Glyph>) lists)
		{
			// Ids are kept, so the counters copied along with the clone stay valid for it.
			clone.registerList(list.copyFor(doc, list.getLevel()));
		}
		clone.overrides = new ArrayList();
		for (ListEntry o : (ArrayList<ListEntry>) overrides)
		{
			clone.addOverride(o.copyFor(doc,
					o.getListId()));
		}
		clone.pictureBullets = new ArrayList();
		for (Object item: pictureBullets)
		{
			Block srcShape = (Block) item;
			Block h =
					(Block) srcShape
							.cloneNode(true, c);
			// This must come before addPictureBullet, which rejects shapes owned by another
			// document.
			h.setDocument(doc);
			clone.addPictureBullet(h);
		}
		return clone;
	}

	int resolveList(
			DocumentPair pair, int listId) throws Exception {
		return resolveListCopy(pair, listId, true);
	}

	/**
	 * Makes a clone of a list definition in the context of a document copy.
	 *
	 * @param pair      State.
	 * @param listId    Id of the list to clone.
	 * @param copyStyle Whether the list style linked to the source list is copied too.
	 * @return The id of the list in this collection, or 0 if the source list does not exist.
	 */
	private int resolveListCopy(
	        DocumentPair pair,
            int listId,
            boolean copyStyle) throws Exception
    {
        // matchesB maps source list ids to target ids, so a list already copied in this operation
        // is reused.
        int mappedId = pair.getMatchesB().get(listId);
        if (!CffOperatorTable.isMissingValue(mappedId)) return mappedId;

        Glyph listA = pair.getLeftStore().findListById(listId);
        // A return of 0 tells the caller the source list does not exist.
        if (listA == null) return 0;

        Glyph listB = listA.copyFor(document, nextListId());

        // The list is registered and recorded before its style and levels are resolved. A lookup
        // of the same id during that work therefore finds the mapping instead of copying again.
        registerList(listB);
        pair.getMatchesB().add(listId, listB.getLevel());
        // onlyA maps source definition ids to target ones, so source lists that share a definition
        // also share the copied one.
        int overrideIndex = pair.getOnlyA().get(listA.getStyleIndex());
        if (!CffOperatorTable.isMissingValue(overrideIndex))
        {
            listB.setStyleIndex(overrideIndex);
        }
        else
        {
            ListEntry overr = listA.resolveProperties().copyFor(document,
                    nextOverrideId());
            addOverride(overr);
            listB.setStyleIndex(overr.getListId());

            pair.getOnlyA().add(listA.getStyleIndex(), listB.getStyleIndex());

            // The linked list style is resolved into the target only when copyStyle is set.
            if (copyStyle && listA.getBorder() != null) overr.setStyleIndex(pair.getRightPool()
                    .resolveStyle(pair, listA.getBorder())
                    .getIndexValue());

            ListLevelCollection2 lvlsA = listA.resolveProperties().getProperties();
            ListLevelCollection2 lvlsB = listB.resolveProperties().getProperties();

            // Each level's paragraph style and picture bullet are remapped to the target document.
            for (int i = 0; i < lvlsA.getLevelCount(); i++)
            {
                ListLevelStyle lvlA = lvlsA.getLevelAt(i);
                ListLevelStyle lvlB = lvlsB.getLevelAt(i);

                copyLevelStyle(pair, lvlA, lvlB);
                copyLevelPicture(pair, lvlA, lvlB);
            }
        }
        return listB.getLevel();
    }

    private static void copyLevelStyle(
            DocumentPair pair, ListLevelStyle srcLvl,
            ListLevelStyle dstLvl) throws Exception
    {
        ListNode2 nuStyle = srcLvl.getStyle();
        if (nuStyle != null)
        {
            // Only paragraph styles (type 1) are carried over. A level linked to any other kind of
            // style ends up with none.
            ListNode2 newNuStyle = (nuStyle.getType() == 1)
                    ? pair.getRight().getStyles()
                    .resolveStyle(pair, nuStyle)
                    : null;
            dstLvl.setStyle(newNuStyle);
        }
    }

    private static void copyLevelPicture(
            DocumentPair pair, ListLevelStyle A,
            ListLevelStyle B) throws Exception
    {
        if (!A.hasPictureBullet()) return;

        // onlyB maps source picture bullet indices to target ones, so a bullet shared by several
        // levels is copied once.
        int mappedPictureIndex = pair.getOnlyB().get(A.getPictureBulletIndex());
        if (!CffOperatorTable.isMissingValue(mappedPictureIndex))
            B.setPictureBulletIndex(mappedPictureIndex);
        else
        {
            Block shape = A.getPictureBullet();
            Block h = (Block) pair.getRight().copyNode(shape, true);
            B.setPictureBulletIndex(pair.getRightStore().addPictureBullet(h));
            pair.getOnlyB().add(
                    A.getPictureBulletIndex(), B.getPictureBulletIndex());
        }
    }


    int nextOverrideId()
    {
        // The first call scans for the highest definition id; later calls only increment. With ids
        // 3 and 5 this returns 6, then 7.
        if (maxOverrideId == 0)
        {
            for (ListEntry o : (ArrayList<ListEntry>) overrides)
            {
                maxOverrideId = Math.max(maxOverrideId, o.getListId());
            }
        }
        return ++maxOverrideId;
    }

    /**
     * Generates a new list id, one above the highest id in use.
     */
    private int nextListId()
    {
        if (maxListId == 0)
        {
            for (Glyph list : (ArrayList<Glyph>) lists)
            {
                maxListId = Math.max(maxListId, list.getLevel());
            }
        }
        return ++maxListId;
    }

	public int size()
	{
		return lists.size();
	}


	public Glyph get(int index)
	{
		return (Glyph) lists.get(index);
	}

	Glyph findListByName(String name)
	{
		if (!Checks.hasText(name))
            return null;
		for (ListEntry o : (ArrayList<ListEntry>) overrides)
		{
			if (Checks.equalsIgnoreCase(o.getText(), name))
			{
				for (Glyph list : (ArrayList<Glyph>) lists)
				{
					if (list.getStyleIndex() == o.getListId())
						return list;
				}
				// A definition matched by name with no list pointing at it means lists and
				// overrides are out of step.
				throw new IllegalStateException("ListCollection has invalid state.");
			}
		}
		return null;
	}


	public Document2 getDocument()
	{
		return document;
	}

	int overrideCount()
	{
		return overrides.size();
	}

	int pictureBulletCount()
	{
		return pictureBullets.size();
	}

	CffOperatorTable getListIds()
	{
		return listIdMap;
	}

	ArrayList getOverrides()
	{
		return overrides;
	}

	/**
	 * Append an image to be used as a picture bullet.
	 * @param  h shape
	 * @return storage index of the picture bullet image.
	 */
	int addPictureBullet(
            final Block h){
        // The shape must be detached and owned by this document. Its position in pictureBullets
        // becomes the index that levels store.
        if (h == null)
        {
            throw new IllegalArgumentException(
                    "shape");
        }
        if (h.getParent() != null)
        {
            throw new IllegalArgumentException(
                    "The picture bullet shape must have no parent node.");
        }
        if (h.getDocument() !=
                document)
        {
            throw new IllegalArgumentException(
                    "The picture bullet shape must belong to this document.");
        }
        h.markPictureBullet(true);
        int index = ListUtils
                .addAndGetIndex(this.pictureBullets, h);
        return index;
    }

	Block getPictureBullet(int index)
	{
		return (Block) pictureBullets.get(index);
	}

	/**
	 * Copies the list level paragraph formatting of the applied properties to the direct properties,
	 * or clears the spacing and list tabs when the applied properties have no list.
	 *
	 * @param forAppliedStyle the applied paragraph properties
	 * @param forDirectTarget the direct paragraph properties to update
	 */
	void applyListInfo(
	        CharacterRun forAppliedStyle,
	        CharacterRun forDirectTarget) throws Exception
    {
        ListLevelStyle lvl = getLevelFor(forAppliedStyle);

        // The missing level tab is added before the level's paragraph properties are copied over
        // the direct ones.
        if (lvl != null) {
            addMissingLevelId(forDirectTarget);
            lvl.getParagraphProps().copyTo(forDirectTarget);
        }
        else
        {

            // With no list and a zero left indent, spacing is cleared. Alignment-6 tabs then
            // become alignment 7 and adjacent tabs are merged.
            if (forAppliedStyle.isLeftIndentZero())
            {

                forDirectTarget.setSpaceAfter(0);
                forDirectTarget.setSpaceBefore(0);


                if (forDirectTarget.containsKey(1140))
                {

                    for (int ts = 0; ts < forDirectTarget
                            .getTabStops()
                            .getCount(); ts++)
                    {

                        TabStop tab = forDirectTarget
                                .getTabStops()
                                .getTab(ts);
                        if (tab.getAlignment() == TabAlignment.LIST)
                        {
                            tab.setAlignment(7);
                        }
                    }

                    forDirectTarget
                            .getTabStops()
                            .mergeAdjacentTabs();
                }
            }
        }
    }

	ListLevelStyle getLevelFor(
	        CharacterRun paragraphProps)
    {
        // The left indent value is read as a list id and the right indent as a level. A value of 0
        // means no list.
        int leftInd = paragraphProps.getLeftIndent();
        if (leftInd == 0) return null;

        Glyph list = getList(leftInd);
        return list.getEffectiveOverride(paragraphProps.getRightIndent());
    }



	void removeList(
			int listId)
	{
		// Positions above the removed one shift down by one. Removing position 2 of 1, 2, 3 turns
		// the entry at 3 into 2.
		CffOperatorTable m = new CffOperatorTable(listIdMap.count() - 1);
		int listIndex = listIdMap.get(listId);
		if (CffOperatorTable.isMissingValue(listIndex))
		{
			throw new IllegalArgumentException("Parameter name: listId");
		}
		listIdMap.remove(listId);
		CffOperatorTable.IntEntryCursor cursor = listIdMap.cursor();
		while (cursor.moveNext())
		{
			int key = cursor.key();
			int value = cursor.value();
			if (value < listIndex)
				m.put(key, value);
			else if (value > listIndex)
				m.put(key, value - 1);
		}
		// The stored position is one-based, while lists is indexed from zero.
		lists.remove(listIndex-1);
		listIdMap = m;
	}

	private static void addMissingLevelId(
            CharacterRun blockProps){
        // Alignment-7 tabs are collected first. Then the first alignment-6 tab with no alignment-7
        // tab at its raw position gets an alignment-7 tab at the same position.
        if (!blockProps.containsKey(1140))
            return;


        final TabStopMap levelTabs = new TabStopMap();
        for (int i = 0; i < blockProps.getTabStops()
                .getCount(); i++)
        if (blockProps.getTabStops()
                .getTab(i)
                .getAlignment() == 7)
        levelTabs.addTab(blockProps.getTabStops().getTab(i).copy());

        for (int i = 0; i < blockProps.getTabStops()
                .getCount(); i++)
        if (blockProps.getTabStops()
                .getTab(i)
                .getAlignment() == TabAlignment.LIST &&
                levelTabs.getTabByIndex(blockProps.getTabStops()
                        .getTab(i)
                        .getRawPosition()) == null)
            {
                final TabStop listTab = new TabStop(
                        blockProps.getTabStops()
                                .getTab(i)
                                .getPosition(), 7,
                        TabLeader.NONE);
                blockProps.getTabStops()
                        .addTab(listTab);
            // The loop stops after one addition, so it never continues over the tab collection it
            // has just changed.
            break;
            }
    }

    protected Object cloneList()
    {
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
