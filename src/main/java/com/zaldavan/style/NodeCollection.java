package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.StringUtils2;

/**
 * The document's style sheet: its styles in order, their aliases and the default run and paragraph
 * properties. A new or cleared collection holds "Normal" (index 0) and "Default Paragraph Font"
 * (index 10).
 */
class NodeCollection implements Iterable<ListNode2>
{
	private Document2 document;
	private ArrayList<ListNode2> styles = new ArrayList<ListNode2>();
	private ArrayList<String[]> aliases = new ArrayList<String[]>();
	private BorderProperties defaultCharProps = new BorderProperties();
	private CharacterRun defaultParagraphProps = new CharacterRun();
	private StyleFlags styleFlags = new StyleFlags();
	private boolean runDefaultsDefined;
	private boolean paragraphDefaultsDefined;
	/** The standard styles the sheet was made with; a style read in for their index replaces them. */
	private ArrayList<ListNode2> standardStyles = new ArrayList<ListNode2>();

	NodeCollection(Document2 document)
	{
		this.document = document;
		addStandardStyles();
	}

	private void addStandardStyles()
	{
		// The list is cleared first, so it holds only the objects made this time, which isReserved
		// compares against.
		standardStyles.clear();
		standardStyles.add(ListNode2.create(1, 0, 0, "Normal"));
		// Type 2 is the character style type, as create uses it for the note references.
		standardStyles.add(ListNode2.create(2, 10, 65, "Default Paragraph Font"));
		for (ListNode2 style : standardStyles)
			addStyle(style, null);
	}

	NodeCollection copyFor(Document2 document) throws Exception
	{
		NodeCollection copy = new NodeCollection(document);
		// The constructor added fresh standard styles. They are removed here so that the copy
		// holds exactly this sheet's styles, in the same order.
		copy.clear();
		for (int i = 0; i < this.styles.size(); i++)
		{
			// The alias arrays are passed as they are, so the copy shares them with this sheet.
			copy.addStyle(this.styles.get(i).copy(), this.aliases.get(i));
		}
		copy.defaultCharProps = (BorderProperties)this.defaultCharProps.copyAttributes();
		copy.defaultParagraphProps = (CharacterRun)this.defaultParagraphProps.copyAttributes();
		copy.styleFlags = this.styleFlags.copy();
		copy.runDefaultsDefined = this.runDefaultsDefined;
		copy.paragraphDefaultsDefined = this.paragraphDefaultsDefined;
		return copy;
	}

	Document2 getDocument()
	{
		return this.document;
	}

	int size()
	{
		return this.styles.size();
	}

	int getCount()
	{
		return size();
	}

	int getStyleCount()
	{
		return size();
	}

	ListNode2 get(int position)
	{
		return this.styles.get(position);
	}

	ListNode2 getAt(int position)
	{
		return get(position);
	}

	ListNode2 getStyle(int position)
	{
		return get(position);
	}

	public Iterator<ListNode2> iterator()
	{
		return this.styles.iterator();
	}

	/** Adds a user-defined style of the type under the next free index. */
	ListNode2 add(int type, String name)
	{
		// Built-in index 4094 marks a user-defined style.
		ListNode2 style = ListNode2.create(type, nextIndex(), 4094, name);
		addStyle(style, null);
		return style;
	}

	/** The maker of built-in styles (create): the collection itself. */
	NodeCollection getBuiltIns()
	{
		return this;
	}

	/**
	 * Adds the built-in style with the identifier under its reserved index (StyleIds.mapIstd: Heading
	 * 1-9 at 1-9) or else the next free index, under the name Word
	 * gives it (MathJcMapper.styleIdName). The footnote and endnote references (38, 42) are
	 * character styles, as StylesImporter.applyNoteListStyle makes them, and so is the annotation
	 * reference (39) that a comment's runs take (FieldNode); the others paragraph styles.
	 */
	ListNode2 create(int builtinId)
	{
		int type = builtinId == 38 || builtinId == 39 || builtinId == 42 ? 2 : 1;
		// 4095 means the identifier has no reserved index, so the next free index is used.
		int index = StyleIds.mapIstd(builtinId);
		ListNode2 style = ListNode2.create(type, index != 4095 ? index : nextIndex(), builtinId, MathJcMapper.styleIdName(builtinId, ""));
		// A heading gets its outline level (Heading n = level n-1), as a loaded one does in validate.
		style.ensureOutlineLevel();
		addStyle(style, null);
		return style;
	}

	/** The list table of the document whose styles these are. */
	DocumentListTable getListTable()
	{
		return this.document.getLists();
	}

	void remove(ListNode2 style)
	{
		int position = indexOf(style);
		if (position >= 0)
		{
			removeAt(position);
		}
	}

	/**
	 * Adds a style with its alias names (may be null). A style with the same index or name is
	 * replaced.
	 */
	void addStyle(ListNode2 style, String[] aliasNames)
	{
		// A match by index wins over a match by name, and only one style is removed. If a
		// different style holds the same name, it stays.
		int position = indexOf(findByIndex(style.getIndexValue(), false));
		if (position < 0)
		{
			position = indexOf(findByName(style.getName(), false));
		}
		if (position >= 0)
		{
			removeAt(position);
		}
		// The old holder is removed before this point, so only the new style is attached to this
		// sheet.
		style.setStyleSheet(this);
		this.styles.add(style);
		// aliases stays parallel to styles: every add and removal touches both lists at the same
		// position.
		this.aliases.add(aliasNames != null ? aliasNames : new String[0]);
	}

	private int indexOf(ListNode2 style)
	{
		return style != null ? this.styles.indexOf(style) : -1;
	}

	private void removeAt(int position)
	{
		// The removed style is detached from this sheet.
		this.styles.remove(position).setStyleSheet(null);
		this.aliases.remove(position);
	}

	private void clear()
	{
		while (!this.styles.isEmpty())
		{
			// Removing from the end avoids shifting the remaining entries of both lists.
			removeAt(this.styles.size() - 1);
		}
	}

	/**
	 * Puts the style of this name into its document's own style sheet: a copy of it, with its
	 * aliases, replaces the style of the same index or name there (addStyle). Nothing changes when
	 * this is that sheet, which holds the style already, or when no style has the name.
	 */
	void save(String name) throws Exception
	{
		NodeCollection target = this.document != null ? this.document.getStyles() : null;
		int position = indexOf(findByName(name, false));
		// Nothing happens without a document, when this is the document's own sheet, or when the
		// name is unknown.
		if (target == null || target == this || position < 0)
		{
			return;
		}
		// A copy is passed, so the target never shares a style object with this sheet, although it
		// does share the alias array.
		target.addStyle(this.styles.get(position).copy(), this.aliases.get(position));
	}

	/** Removes every style but the standard ones, which are made anew. */
	void clearStyles()
	{
		clear();
		addStandardStyles();
	}

	/** Finds a style by its index, or by its built-in index when byBuiltin is set. */
	ListNode2 findByIndex(int index, boolean byBuiltin)
	{
		for (ListNode2 style : this.styles)
		{
			// The first style in collection order wins when several share an index.
			if ((byBuiltin ? style.getBuiltinIndex() : style.getIndexValue()) == index)
			{
				return style;
			}
		}
		return null;
	}

	ListNode2 getStyle(int index, boolean byBuiltin)
	{
		return findByIndex(index, byBuiltin);
	}

	/** The style of the index, else the style of the fallback index (4095: none). */
	ListNode2 getByIndex(int index, int fallbackIndex)
	{
		ListNode2 style = findByIndex(index, false);
		// A fallback of 4095 turns off the second lookup, so that value is never searched for.
		if (style == null && fallbackIndex != 4095)
		{
			style = findByIndex(fallbackIndex, false);
		}
		return style;
	}

	ListNode2 findByIndex(int index, int fallbackIndex)
	{
		return getByIndex(index, fallbackIndex);
	}

	ListNode2 getStyleAt(int index, int fallbackIndex)
	{
		return getByIndex(index, fallbackIndex);
	}

	ListNode2 get(int index, boolean byBuiltin)
	{
		return findByIndex(index, byBuiltin);
	}

	ListNode2 find(int index, boolean byBuiltin)
	{
		return findByIndex(index, byBuiltin);
	}

	ListNode2 findStyle(int index, int fallbackIndex)
	{
		return getByIndex(index, fallbackIndex);
	}

	/** The style of the built-in identifier; the built-in style is added when the sheet has none. */
	ListNode2 getStyleAt(int builtinId)
	{
		ListNode2 style = findByIndex(builtinId, true);
		// A missing built-in style is added as a side effect, so this lookup can change the sheet.
		return style != null ? style : getBuiltIns().create(builtinId);
	}

	ListNode2 styleAt(int index)
	{
		return findByIndex(index, false);
	}

	/** StyleOutput.setStyleId's lookup: the built-in style of the identifier, added when the sheet has none. */
	ListNode2 getStyleByIndex(int index)
	{
		return getStyleAt(index);
	}

	ListNode2 getById(int index)
	{
		return getStyleAt(index);
	}

	ListNode2 getByIdentifier(int builtinIndex)
	{
		return findByIndex(builtinIndex, true);
	}

	ListNode2 findByIdentifier(int builtinIndex)
	{
		return findByIndex(builtinIndex, true);
	}

	boolean contains(int builtinIndex)
	{
		return getByIdentifier(builtinIndex) != null;
	}

	/**
	 * A built-in index other than 4094 (user defined) that a style of the collection already has,
	 * other than a standard style, which a style read in for that index replaces (addStyle).
	 */
	boolean isReserved(int builtinIndex)
	{
		// 4094 is shared by every user-defined style, so it is never reserved.
		if (builtinIndex == 4094)
			return false;
		ListNode2 style = getByIdentifier(builtinIndex);
		// A standard style still in place does not reserve its index, because a style read in for
		// that index replaces it.
		return style != null && !standardStyles.contains(style);
	}

	/** The lowest free index from 14 up; lower indexes are kept for the fixed styles. */
	int nextIndex()
	{
		// With 14 and 15 taken and 16 free, this returns 16. Gaps are filled before higher numbers
		// are used.
		int index = 14;
		while (findByIndex(index, false) != null)
		{
			index++;
		}
		return index;
	}

	/** Finds a style by its name or one of its aliases. */
	ListNode2 findByName(String name, boolean ignoreCase)
	{
		if (name == null)
		{
			return null;
		}
		// A style's name is checked before its aliases, and earlier styles win, so the first match
		// in collection order is returned.
		for (int i = 0; i < this.styles.size(); i++)
		{
			if (nameMatches(this.styles.get(i).getName(), name, ignoreCase))
			{
				return this.styles.get(i);
			}
			for (String alias : this.aliases.get(i))
			{
				if (nameMatches(alias, name, ignoreCase))
				{
					return this.styles.get(i);
				}
			}
		}
		return null;
	}

	private static boolean nameMatches(String a, String b, boolean ignoreCase)
	{
		// b is the name searched for and is never null here, so a null style name or alias simply
		// fails to match.
		return ignoreCase ? b.equalsIgnoreCase(a) : b.equals(a);
	}

	ListNode2 getByName(String name)
	{
		return findByName(name, false);
	}

	ListNode2 getByName(String name, boolean ignoreCase)
	{
		return findByName(name, ignoreCase);
	}

	ListNode2 findByName(String name)
	{
		return findByName(name, false);
	}

	ListNode2 findStyle(String name)
	{
		return findByName(name, false);
	}

	ListNode2 styleByName(String name, boolean ignoreCase)
	{
		return findByName(name, ignoreCase);
	}

	ListNode2 getStyleByName(String name)
	{
		return getByName(name);
	}

	/** The style's aliases joined with commas, after its name when includeName is set. */
	String getAliasString(ListNode2 style, boolean includeName)
	{
		int position = this.styles.indexOf(style);
		// A style that is not in this sheet has no aliases here, so only its name can come back.
		String joined = position >= 0 ? String.join(",", this.aliases.get(position)) : "";
		if (!includeName)
		{
			return joined;
		}
		// A style named Heading with aliases H and Hd gives "Heading,H,Hd". With no aliases, it
		// gives just the name.
		return joined.isEmpty() ? style.getName() : style.getName() + "," + joined;
	}

	String nameOf(ListNode2 style, boolean withAliases)
	{
		return withAliases ? getAliasString(style, true) : style.getName();
	}

	/** A renamed style takes over the name: another style of that name leaves the collection. */
	void onNameChanged(ListNode2 style, String oldName, String newName)
	{
		ListNode2 other = findByName(newName, false);
		// findByName also matches aliases. The name check keeps a style that has newName only as
		// an alias.
		if (other != null && other != style && StringUtils2.equals(other.getName(), newName))
		{
			removeAt(this.styles.indexOf(other));
		}
	}

	/**
	 * A style moving to another index replaces the style that held it, and references to its old
	 * index follow it.
	 */
	void onIndexChanged(ListNode2 style, int oldIndex, int newIndex)
	{
		ListNode2 other = findByIndex(newIndex, false);
		// The style that already held the new index leaves the collection, so the new index stays
		// unique.
		if (other != null && other != style)
		{
			removeAt(this.styles.indexOf(other));
		}
		// Only the references held by other styles are moved. The moved style's own references are
		// left as they are.
		for (ListNode2 each : this.styles)
		{
			if (each == style)
			{
				continue;
			}
			if (each.getNextIndex() == oldIndex)
			{
				each.setNextIndex(newIndex);
			}
			if (each.getLinkedIndex() == oldIndex)
			{
				each.setLinkedIndex(newIndex);
			}
			// All three references are checked separately, so one style can have several of them
			// moved.
			if (each.getFollowingIndex() == oldIndex)
			{
				each.setFollowingIndex(newIndex);
			}
		}
	}

	/** A built-in index belongs to one style: another holder becomes user defined (4094). */
	void onBuiltinIndexChanged(ListNode2 style, int oldBuiltin, int newBuiltin)
	{
		// 4094 is never looked up, because any number of styles may be user defined.
		ListNode2 other = newBuiltin != 4094 ? findByIndex(newBuiltin, true) : null;
		if (other != null && other != style)
		{
			// The other style is demoted, not removed, so it stays in the sheet under its own
			// index.
			other.setBuiltinIndex(4094);
		}
	}

	/** Drops base and next references to styles that are not in the collection. */
	void prepare()
	{
		for (ListNode2 style : this.styles)
		{
			style.clearInvalidNext();
			style.clearInvalidBase();
		}
	}

	/** The index of the default paragraph style, the built-in "Normal". */
	int getDefaultIndex()
	{
		ListNode2 normal = findByIndex(0, true);
		// Without a built-in Normal, index 0 is returned even if no style has it.
		return normal != null ? normal.getIndexValue() : 0;
	}

	/**
	 * The default table style, the built-in "Normal Table" (built-in index 105), whose paragraph
	 * properties lie under those of the paragraph styles; "Normal" when the sheet has none.
	 */
	ListNode2 getDefaultEntry()
	{
		ListNode2 style = findByIndex(105, true);
		// If neither style exists, this is null.
		return style != null ? style : findByIndex(getDefaultIndex(), false);
	}

	BorderProperties getDefaultCharProps()
	{
		return this.defaultCharProps;
	}

	BorderProperties getDefaultCharacterProps()
	{
		return this.defaultCharProps;
	}

	BorderProperties getDefaultRunProperties()
	{
		return this.defaultCharProps;
	}

	BorderProperties getRunDefaults()
	{
		return this.defaultCharProps;
	}

	BorderProperties getDefaults()
	{
		return this.defaultCharProps;
	}

	/**
	 * The style sheet a new document of the load format starts from: the standard styles and empty
	 * default run and paragraph properties, so the program defaults apply. No format in the tree
	 * carries defaults of its own, so every format gets the same sheet.
	 */
	static NodeCollection getDefaults(int loadFormat)
	{
		return new NodeCollection(null);
	}

	BorderProperties getCharacterDefaults()
	{
		return this.defaultCharProps;
	}

	BorderProperties getDefaultFont()
	{
		return this.defaultCharProps;
	}

	CharacterRun getDefaultParagraphProps()
	{
		return this.defaultParagraphProps;
	}

	CharacterRun getDefaultParagraphProperties()
	{
		return this.defaultParagraphProps;
	}

	CharacterRun getParagraphDefaults()
	{
		return this.defaultParagraphProps;
	}

	CharacterRun getDefaultParagraphFormat()
	{
		return this.defaultParagraphProps;
	}

	CharacterRun getDefaultParagraph()
	{
		return this.defaultParagraphProps;
	}

	StyleFlags getStyleFlags()
	{
		return this.styleFlags;
	}

	void setRunDefaultsDefined(boolean value)
	{
		this.runDefaultsDefined = value;
	}

	void setParagraphDefaultsDefined(boolean value)
	{
		this.paragraphDefaultsDefined = value;
	}

	boolean isRunDefaultsDefined()
	{
		return this.runDefaultsDefined;
	}

	boolean isParagraphDefaultsDefined()
	{
		return this.paragraphDefaultsDefined;
	}
	/**
	 * The style of this collection that stands for a style of the pair's left document: the one
	 * mapped before, else the style of the same name, else a copy added under a free index whose
	 * base, linked and following styles are resolved the same way. Mappings are kept in the
	 * pair's matchesA table (left index to right index).
	 */
	ListNode2 resolveStyle(DocumentPair pair, ListNode2 source) throws Exception
	{
		if (source == null)
		{
			return null;
		}
		// mapped is the table's missing value when the source has not been mapped before.
		int mapped = pair.getMatchesA().get(source.getIndexValue());
		if (!imaging.CffOperatorTable.isMissingValue(mapped))
		{
			// A mapped index whose style has since left this sheet gives null.
			return findByIndex(mapped, false);
		}
		ListNode2 style = findByName(source.getName(), false);
		if (style != null)
		{
			// The match by name is recorded, so later lookups for the same source skip the name
			// search.
			pair.getMatchesA().add(source.getIndexValue(), style.getIndexValue());
			return style;
		}
		style = source.copy();
		// The index is free and the name matched nothing above, so addStyle adds the copy without
		// replacing any style.
		style.setIndex(nextIndex());
		addStyle(style, null);
		// Recorded before the related styles are resolved, so a style based on itself ends.
		pair.getMatchesA().add(source.getIndexValue(), style.getIndexValue());
		// Each related style resolves recursively and may add copies of its own. A source without
		// a related style gives 4095.
		style.setNextIndex(indexOrNone(resolveStyle(pair, source.getBaseStyle())));
		style.setLinkedIndex(indexOrNone(resolveStyle(pair, source.getLinkedStyle())));
		style.setFollowingIndex(indexOrNone(resolveStyle(pair, source.getFollowingStyle())));
		return style;
	}

	private static int indexOrNone(ListNode2 style)
	{
		return style != null ? style.getIndexValue() : 4095;
	}
}
