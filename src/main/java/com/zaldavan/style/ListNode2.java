/*
 * Models one style of a word-processing style collection. Each style holds its identity (index,
 * built-in id, name, type), references to other styles stored as indices, a set of flags, and two
 * property bags: one served by the paragraph-side accessors and one by the character-side
 * accessors. Indices for the base, following and linked styles are resolved through the owning
 * NodeCollection, and 4095 means no reference. Effective formatting is built recursively:
 * applyParagraphProps and applyCharProps reach the root of the base chain first and then overlay
 * each style's own values on the way back, so the nearest style writes last. Renames and index
 * changes can notify the collection before the field changes, and validate runs a fixed sequence
 * of clean-up steps that report to a listener.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.KeyedObjectSet;
import imaging.ObjectUtils;
import imaging.Pair3;
import imaging.StringUtils2;

/**
 * Represents a document style (built-in or user-defined) in Word Processing document.
 */
public class ListNode2 implements IndexedStore, PageStore, Cloneable, StyleableNode
{
	// property ids ignored when comparing property sets of two styles
	static int [] builtinIndex = new int [] {30, 40, 50, 1000, 1120, 1580, 4005, 4400};

	/**
	 * Called first by create, which then fills the identity fields on whichever object this
	 * returns.
	 */
	static ListNode2 createStyleOfType(final int type)
	{
		// Types 1, 2 and 4 share this class, and type 3 gets the Sheet subclass (table style). Any other
		// type throws.
		switch (type)
		{
			case 1:
			case 2:
			case 4:
				return new ListNode2(type);

			case 3:
				return new Sheet();

			default:
				throw new IllegalStateException("Unknown style type.");

		}
	}
	
	/**
	 * Creates a style of the specified type.
	 */
	static ListNode2 create(final int type, final int index, final int builtinId, final String name)
	{
		ListNode2 style = createStyleOfType(type);
		
		style.index = index;
		style.builtinId = builtinId;
		style.name = name;
		// Unlike the base and following indices, which keep 4095, the linked index starts at the
		// style's own index, so getLinkedStyle goes to the collection lookup instead of returning
		// null at once.
		style.linkedIndex = index;
		
		return style;
	}
	
	/**
	 * Protected so the Sheet subclass can build on it; only the type is set here, and every index
	 * field keeps its 4095 default until create or a setter changes it.
	 */
	protected ListNode2(int type)
	{
		this.type = type;
	}
	
	boolean hasLinkedStyle;
	boolean hasTextFlag;
	boolean hasParaFlag;
	
	/**
	 * 4095 is the no-style value that every index field starts with; getBaseStyle,
	 * getFollowingStyle and getLinkedStyle return null for it.
	 */
	private int index = 4095;
	private int builtinId = 4095;
	/**
	 * Field initialisers run in declaration order, so this copies builtinId's initial 4095, not
	 * the value create assigns later; copy() is where the real built-in id is recorded.
	 */
	private int originalIndex = builtinId;
	private int type;
	/**
	 * Index of the base style, followed by getBaseStyle, isValidBaseChain and the apply methods to
	 * walk the inheritance chain.
	 */
	private int nextIndex = 4095;	
	private int linkedIndex = 4095;
	
	private boolean unhideWhenUsed;
	private boolean quickFormat;	
	private boolean autoRedefine;
	private boolean hidden;
	private boolean personal;
	private boolean locked;
	private int outlineLevel;
	private boolean personalCompose;
	private boolean personalReply;
	private boolean rsidFlag;
	private boolean semiHidden;
	
	/**
	 * Resolved by getFollowingStyle and getBaseStyleName; validateBaseReference resets it to 4095
	 * when the collection has no style at that index.
	 */
	private int followingIndex = 4095;
	private int tableIndex;
		
	private String name;
	/**
	 * Bag served by size, setFlags, getItem and readItem; its left-indent value is also used as
	 * the list id in getTableProperties and setName.
	 */
	private CharacterRun paragraphProps = new CharacterRun();
	/**
	 * Bag served by getLengthAt, readAt, readCount, storeAt, removeAt and reset, and searched
	 * first by getPropertyOrDefault.
	 */
	private BorderProperties charProps = new BorderProperties();	
		
	/**
	 * Set by setStyleSheet and cleared on copies; most lookups dereference it without a null
	 * check, so those methods need the style to be in a collection.
	 */
	private NodeCollection styleSheet;

   	/**
   	 * These three wrappers are built lazily on first request and cached; copy() clears them so the
   	 * copy builds its own.
   	 */
   	private CharacterFormat numbering;
   	private StyleOutput format;
   	private ListFormat listFormat;
   	
   	/**
   	 * Gets the name of the style.
   	 */
   	public String getName()
	{
		return this.name;
	}
		
	/**
	 * Empty or blank names throw, and setting the current name again returns before any lookup or
	 * notification.
	 */
	public void setName(String newName) throws Exception
	{
		if (!Checks.hasText(newName))
		{
			throw new IllegalArgumentException("Style name can not be empty.");
		}
		
		if (StringUtils2.equals(newName, this.name))
		{
			return;
		}
		
		// Another style that already carries the new name, or null when there is none.
		ListNode2 found = getStyleSheet().findByName(newName, false);
		
		int styleId = StyleIds.mapStyleName(newName);
		
		// A mapped id other than 4094 is applied through StyleIds together with the found style;
		// otherwise the branch depends on isCustom.
		if (styleId != 4094)
		{
			StyleIds.applyBaseStyleId(this, styleId, found, true);
		}
		else if (isCustom())
		{
			StyleIds.inheritBaseStyle(this, found);
		}
		else
		{
			// When another style already uses the name, this style takes over its index: list
			// levels that pointed at the old index are redirected first, then setIndexOption
			// notifies the collection of the change.
			if (found != null)
			{
				// character styles are not referenced from list levels
				if (getType() != 2 && this.paragraphProps.getLeftIndent() > 0)
				{
					for (ListLevelStyle level : getStyles().getLists().getList(this.paragraphProps.getLeftIndent()).getDefinitions())
					{
						if (level.getStyleIndex() == getIndexValue())
						{
							level.setStyleIndex(found.getIndexValue());
						}
					}
				}
				
				setIndexOption(found.getIndexValue(), true);
			}
		}		
		
		// The name is stored last, with notification, after any index change above.
		setNameInternal(newName, true);
	}
	
	/**
	 * Gets qualified name of the style including aliases.
	 */
	String getQualifiedName()
	{
		String qualified = getStyleSheet().getAliasString(this, false); 
		
		if (!Checks.hasText(qualified))
		{
			return getName();
		}
		
		// Example: name Heading with alias string H1 gives Heading,H1; without aliases only the
		// name is returned.
		return StringUtils2.format("{0},{1}", new Object[] {getName(), qualified});
	}
	
	String [] getNameParts()
	{
		// Splits the collection's alias string at commas; getAliases turns a single empty part
		// into no aliases.
		return StringUtils2.splitOnChar(getStyleSheet().getAliasString(this, false), ',');
	}

	/**
	 * Sets name to this style, optionally notifying the style collection.
	 */
	void setNameInternal(final String newName, final boolean notify)
	{
		// Notifying before the assignment lets the collection see the old name beside the new one;
		// this needs styleSheet to be set.
		if (notify)
		{
			this.styleSheet.onNameChanged(this, this.name, newName);
		}
		
		this.name = newName;
	}
	
	void setNameQuietly(final String s)
	{
		// Changes only the field, without telling the collection.
		setNameInternal(s, false);
	}			
	
	/**
	 * Identifies built-in style.
	 */
	public int getBuiltinIndex()
	{
		return this.builtinId;
	}
	
	int getOriginalIndex()
	{
		// Holds the built-in id recorded when copy() produced this object; otherwise it keeps the
		// field's initial value.
		return this.originalIndex;
	}
	
	/**
	 * Returns style aliases (names). 
	 */
	public String [] getAliases()
	{
		String [] parts = getNameParts();
		
		// A split that yields a single empty part is returned as an empty array; anything else is
		// returned as split.
		return parts.length == 1 && "".equals(parts[0]) ? new String[0] : parts;
	}
	
	/**
	 * If true, this style is a heading style.
	 */
	public boolean isHeading()
	{
		// Built-in ids 1 through 9 count as headings; ensureOutlineLevel maps id n to outline
		// level n-1, so id 1 gets level 0.
		return getBuiltinIndex() >= 1 && getBuiltinIndex() <= 9;
	}
	
	public int getType()
	{
		return this.type;
	}
	
	/**
	 * Gets the document owning the style collection, or null when the style is not in a collection.
	 */
	public Document2 getStyles()
	{
		return this.styleSheet != null ? this.styleSheet.getDocument() : null;
	}
	
	/**
	 * Gets the name of the style referenced by the following style index, or empty string if there is none.
	 */
	public String getBaseStyleName()
	{
		String s = "";
		
		// Resolves followingIndex through the document's styles; an index with no matching style
		// also yields the empty string.
		if (getFollowingIndex() != 4095)
		{
			ListNode2 style = getStyles().getStyles().findByIndex(getFollowingIndex(), false);
			
			if (style != null)
			{
				s = style.getName();
			}
		}
		
		return s;
	}
	
	/**
	 * Gets the name of the style on which this style is based, or empty string if there is none.
	 */
	public String getNextStyleName()
	{
		// Resolves through getBaseStyle, that is through nextIndex after normalising.
		ListNode2 style = getBaseStyle();
		
		return style != null ? style.getName() : "";		
	}
	
	public void setBaseStyleName(String s)
	{
		if (s == null)
			throw new IllegalArgumentException("value");
		
		if (type != 2 && type != 1 && type != 3)
			throw new IllegalStateException("This property is only allowed for character, paragraph and table styles.");
		
		if (builtinId == 0 || builtinId == 65)
		    throw new IllegalStateException("The built-in styles Normal and Default Paragraph Font cannot be based on any style.");
		
		// An empty name clears the base; the null check above means only a real empty string
		// reaches this branch.
		if ("".equals(s))
		{
			this.nextIndex = 4095;
		}
		else
		{
			ListNode2 style = this.styleSheet.getByName(s);
			
			// Throws on a type mismatch or a cycle before nextIndex changes. Example: if B is
			// based on A, basing A on B walks B and then A, finds A's own index and throws.
			isValidBaseChain(style, true);
			
			this.nextIndex = style.getIndexValue();
		}
	}
	
	public String getLinkedStyleName()
	{
		ListNode2 style = getLinkedStyle();
		
		return style != null ? style.getName() : "";
	}
	
	public void setLinkedStyleName(String s)
	{
		// Only paragraph styles (type 1) accept a link; the named style's index is stored with no
		// type or cycle check.
		if (this.type != 1)
		    throw new IllegalStateException("This property is allowed only for paragraph styles.");
		
		Checks.checkNotNull(s, "value");
		
		this.linkedIndex = this.styleSheet.getByName(s).getIndexValue();
	}
	
	public boolean isCustom()
	{
		// True for every built-in id except 4094, so a style still holding the 4095 default counts
		// as well.
		return this.builtinId != 4094;
	}
	
	/**
	 * For table, character and paragraph styles, returns character-level formatting properties, otherwise returns null.
	 */
	public CharacterFormat getNumbering()
	{
		// List styles get no character formatting; for the others the wrapper is made once, which
		// needs styleSheet on the first call.
		if (this.type == 4)
		{
			return null;
		}
		
		if (this.numbering == null)
		{
			this.numbering = new CharacterFormat(this, this.styleSheet.getDocument());
		}
		
		return this.numbering;
	}

	/**
	 * If applicable for style type, gets formatting property for this style.
	 */
	public StyleOutput getFormat()
	{
		// Character and list styles have no such formatting object; paragraph and table styles
		// share one cached instance.
		if (this.type == 2 || this.type == 4)
		{
			return null;
		}
		
		if (this.format == null)
		{
			this.format = new StyleOutput(this, getStyleSheet());
		}
		
		return this.format;
	}
	
	/**
	 * For list styles, gets the list referenced by this style, otherwise null.
	 */
	public Glyph getTableProperties()
	{
		if (this.type != 4)
			return null;
		
		// The list is chosen by the value stored as the left indent of the paragraph bag.
		return getStyles() != null ? getStyles().getLists().getList(this.paragraphProps.getLeftIndent()) : null;
	}
	
	/**
	 * Gets list formatting for paragraph style.
	 */
	public ListFormat getListFormat()
	{
		if (this.type != 1)
		{
			return null;
		}
		
		if (getStyles() == null)
		{
			return null;
		}
		
		if (this.listFormat == null)
		{
			// This style is passed as both of the first two arguments, and the lists of the owning
			// document as the third.
			this.listFormat = new ListFormat(this, this, getStyles().getLists());
		}
		
		return this.listFormat;
	}
	
	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	int getIndexValue()
	{
		return index;
	}
	
	int getNextIndex()
	{
		return this.nextIndex;
	}
	
	void setNextIndex(int i)
	{
	    // Normalising right after the assignment turns a self-reference into 4095, so setting the
	    // base to the style's own index clears it.
	    this.nextIndex = i;
	    
	    normalizeRefs();
	}
	
	int getLinkedIndex()
	{
		return this.linkedIndex;
	}
	
	void setLinkedIndex(int value)
	{
		// No normalising here, so a link to the style's own index is kept.
		this.linkedIndex = value;
	}
	
	int getFollowingIndex()
	{
		return this.followingIndex;
	}
	
	void setFollowingIndex(int value)
	{
		// Same rule as setNextIndex: a following index equal to the style's own index becomes
		// 4095.
		this.followingIndex = value;
		
	    normalizeRefs();
	}
	
	int getTableIndexValue()
	{
		return this.tableIndex;
	}
	
	void setTableIndexValue(int value)
	{
		this.tableIndex = value;
	}
	
	boolean isUnhideWhenUsedFlag()
	{
		return this.unhideWhenUsed;
	}
	
	void setUnhideWhenUsed(boolean value)
	{
		this.unhideWhenUsed = value;
	}
	
	/**
	 * quickFormat and autoRedefine, unlike the other boolean flags, are not compared by
	 * isSameFlags.
	 */
	boolean isQuickFormatFlag()
	{
		return this.quickFormat;
	}
	
	void setQuickFormat(boolean value)
	{
		this.quickFormat = value;
	}
	
	boolean isAutoRedefineFlag()
	{
		return this.autoRedefine;
	}
	
	void setAutoRedefine(boolean value)
	{
		this.autoRedefine = value;
	}
	
	boolean isHiddenFlag()
	{
		return this.hidden;
	}
	
	void setHidden(boolean value)
	{
		this.hidden = value;
	}
	
	boolean isPersonalFlag()
	{
		return this.personal;
	}
	
	void setPersonal(boolean value)
	{
		this.personal = value;
	}
	
	int getOutlineLevelValue()
	{
		return this.outlineLevel;
	}
	
	void setOutlineLevelValue(int value)
	{
		this.outlineLevel = value;
	}
	
	boolean isPersonalComposeFlag()
	{
		return this.personalCompose;
	}
	
	void setPersonalCompose(boolean value)
	{
		this.personalCompose = value;
	}
	
	boolean isPersonalReplyFlag()
	{
		return this.personalReply;
	}
	
	void setPersonalReply(boolean value)
	{
		this.personalReply = value;
	}
	
	boolean isRsidFlag()
	{
		return this.rsidFlag;
	}
	
	void setRsidFlag(boolean value)
	{
		this.rsidFlag = value;
	}
	
	boolean isSemiHiddenFlag()
	{
		return this.semiHidden;
	}
	
	void setSemiHidden(boolean value)
	{
		this.semiHidden = value;
	}
	
	boolean isDefaultParagraphStyle()
	{
		// A paragraph style with no base counts as the default paragraph style; the raw nextIndex
		// is read, with no normalising.
		return getType() == 1 && getNextIndex() == 4095;
	}

	/** Whether this is the default paragraph style (isDefaultParagraphStyle). */
	boolean isDefault()
	{
		return isDefaultParagraphStyle();
	}
	
	/**
	 * Gets the style sheet for this style.
	 */
	public NodeCollection getStyleSheet()
	{
		return this.styleSheet;
	}
		
	public void saveToDocument() throws Exception
	{
		// Passes only the current name to the collection's save.
		getStyleSheet().save(getName());
	}
	
	CharacterRun getParagraphProps()
	{
		return this.paragraphProps;
	}
	
	void setParagraphProps(CharacterRun props)
	{
		this.paragraphProps = props;
	}
	
	BorderProperties getCharProps()
	{
		return this.charProps;
	}
	
	void setCharProps(BorderProperties props)
	{
		this.charProps = props;
	}
	
	boolean hasOwnFormatting()
	{
		// Compared by isSameFlags, so a style with its own formatting never matches one without.
		return getCharProps().hasFormatting() || getParagraphProps().hasFormatting();
	}

	/**
	 * Tells whether the paragraph or character properties carry revision data.
	 */
	boolean hasLinks()
	{
		return getParagraphProps().getRevisionProps() != null || getCharProps().getRevisionProps() != null;
	}

	ListNode2 copy()
		throws Exception
	{
		// A shallow clone first; the lines below replace what must not be shared with the source.
		ListNode2 copy = (ListNode2)cloneObject();
		
		copy.paragraphProps = (CharacterRun)this.paragraphProps.copyAttributes();
		copy.charProps = (BorderProperties)this.charProps.copyAttributes();
		
		// The collection link and the three lazily built wrappers are dropped; each wrapper was
		// built with the source style as argument and will be rebuilt from the copy on next use.
		copy.styleSheet = null;
		copy.numbering = null;
		copy.format = null;
		copy.listFormat = null;
		
		// Records the source's built-in id so getOriginalIndex on the copy still reports it after
		// the copy's builtinId changes.
		copy.originalIndex = this.builtinId;
		
		return copy;		
	}	
	
	boolean isEqualTo(ListNode2 other)
	{
		// Starts a fresh visited set for a top-level comparison.
		return isEqualTo(other, new KeyedObjectSet());
	}
	
	/**
	 * Compares structure and then follows base, following and linked styles recursively. The
	 * visited pairs are added in isBaseEqual, so a pair met again counts as equal and cyclic
	 * references end.
	 */
	boolean isEqualTo(ListNode2 other, KeyedObjectSet visited)
	{
		if (other == null)
		{
			return false;
		}
		
		if (ObjectUtils.isSameReference(this, other))
		{
			return true;
		}
		
		if (visited.contains(new Pair3(this, other)))
		{
			return true;
		}
		
		if (!isBaseEqual(other, visited))
		{
			return false;
		}
		
		// base
		if (!isSameBase(getBaseStyle(), other.getBaseStyle(), visited))
		{
			return false;
		}
		
		if (!isSameBase(getFollowingStyle(), other.getFollowingStyle(), visited))
		{
			return false;
		}
		
		if (!isSameBase(getLinkedStyle(), other.getLinkedStyle(), visited))
		{
			return false;
		}
		
		return true;
	}
	
	static boolean isSameBase(ListNode2 style, ListNode2 other, KeyedObjectSet visited)
	{
		// One missing reference is a mismatch and two missing references match; otherwise the
		// comparison recurses with the shared visited set.
		if (Checks.isOneNull(style, other))
		{
			return false;
		}
		
		if (Checks.areBothNull(style, other))
		{
			return true;
		}
		
		return style.isEqualTo(other, visited);
	}

	
	void setStyleSheet(NodeCollection styleSheet)
	{
		this.styleSheet = styleSheet;
	}
	
	void setIndex(int i)
		throws Exception
	{
		// Changes the index without telling the collection.
		setIndexOption(i, false);
	}
	
	/**
	 * Sets identifier of this style and makes related changes to others styles in collection.
	 */
	void setIndexOption(final int index, final boolean notify)
		throws Exception
	{	
		// Notifying first lets the collection see the old index beside the new one.
		if (notify)
		{
			this.styleSheet.onIndexChanged(this, getIndexValue(), index);
		}
		
		this.index = index;
		
		// If the base or following index equals the new index it becomes 4095, so a style is never
		// based on itself.
		normalizeRefs();
		
		// The new index is also written into the bag the type uses; table styles (type 3) write
		// neither bag.
		switch (this.type)
		{
			case 2: // character
				this.charProps.setStyleIndex(index);
				break;
				
			case 4: // list
			case 1: // paragraph
				this.paragraphProps.setStyleIndex(index);
				break;
				
			default:
				break;
		}
	}
	
	void setBuiltinIndex(int i)
	{
		setBuiltinIndexOption(i, false);
	}
	
	/**
	 * Sets built-in identifier to this style.
	 */
	void setBuiltinIndexOption(final int builtin, final boolean notify)
	{
		if (notify)
		{
			// Notifying first hands the collection the old built-in id before it is replaced.
			this.styleSheet.onBuiltinIndexChanged(this, getBuiltinIndex(), builtin);
		}
		
		this.builtinId = builtin;
	}
	
	/**
	 * Gets the style on which this style is based, or null.
	 */
	ListNode2 getBaseStyle()
	{
		// Normalising before the lookup ensures a self-reference returns null rather than this
		// style.
		normalizeRefs();
		
		return this.nextIndex != 4095 ? this.styleSheet.getByIndex(this.nextIndex, 4095) : null;
	}
	
	ListNode2 getLinkedStyle()
	{
		// No normalising here, and the style's own index is passed to the lookup where the base
		// and following lookups pass 4095.
		return this.linkedIndex != 4095 ? this.styleSheet.getByIndex(this.linkedIndex, this.index) : null;
	}

	ListNode2 getFollowingStyle()
	{
		normalizeRefs();
		
		return this.followingIndex != 4095 ? this.styleSheet.getByIndex(this.followingIndex, 4095) : null;
	}	

	/**
	 * Checks if style has content at all.
	 */
	boolean hasContent()
	{
		// Only this style's own bags are counted, not inherited or default values.
		if (this.paragraphProps.size() > 0)
		{
			return true;
		}
		
		if (this.charProps.size() > 0)
		{
			return true;
		}
			
		return false;
	}
	
	/**
	 * Only base and following are normalised; example: with index 12 and nextIndex 12, nextIndex
	 * becomes 4095. The linked index may still equal 12.
	 */
	private void normalizeRefs()
	{
		if (this.nextIndex == this.index)
		{
			this.nextIndex = 4095;
		}
		
		if (this.followingIndex == this.index)
		{
			this.followingIndex = 4095;
		}
	}

	/**
	 * Reset base style reference once it is invalid.
	 */
	void clearInvalidNext()
	{
		// Indices below 14 pass true as the lookup's second argument, others false; example:
		// nextIndex 5 searches with true, 20 with false. A base the lookup cannot find is reset to
		// 4095.
		boolean isLowIndex = this.nextIndex < 14;
		
		if (this.nextIndex != 4095 && this.styleSheet.findByIndex(this.nextIndex, isLowIndex) == null)
		{					
	        this.nextIndex = 4095;
		}		
	}
	
	/**
	 * Reset base style index for invalid inheritance chain.
	 */
	void clearInvalidBase()
	{
		// Uses the non-throwing mode, so a bad chain just clears the base.
		if (!isValidBaseChain(getBaseStyle(), false))
		{
			this.nextIndex = 4095;
		}
	}
	
	/**
	 * Checks if circular reference or incompatible parent types will be created by basing this style on another style.
	 */
	private boolean isValidBaseChain(ListNode2 style, final boolean throwOnFailure)
	{
		// Walks from the candidate up its own base chain; a differing type, or this style's own
		// index anywhere in the chain, means the new base would mix types or close a loop.
		for (; style != null; style = style.getBaseStyle())
		{
			if (style.type != this.type)
			{
				if (throwOnFailure)
					throw new IllegalStateException("Cannot base a style on a style of different type.");
				else
					return false;
			}
			
			if (style.index == this.index)
			{
				if (throwOnFailure)
					throw new IllegalStateException("This operation will create a circular reference between styles.");
				else
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Applies formatting properties of this style to specified character run after merging with its base styles.
	 */
	void applyParagraphProps(CharacterRun into, final int flags)
		throws Exception
	{
		// Non-table styles apply their base chain first, recursing to the root. At the root, flag
		// bit 1 copies the collection's default paragraph properties, with bit 0x40 passed to
		// copyWithDefaults. Table styles skip both the chain and the defaults.
		if (getType() != 3)
		{
			ListNode2 style = getBaseStyle();
			
			if (style != null)
			{
				style.applyParagraphProps(into, flags);
			}
			else if ((flags & 1) != 0)
			{
				getStyleSheet().getDefaultParagraphProps().copyWithDefaults(into, (flags & 0x40) != 0);
			}
		}
		
		// The variant chosen by the flags supplies every value this style contributes below.
		CharacterRun variant = this.paragraphProps.resolveVariant(flags);
		
		Object listId = variant.getObject(1120);
		Object listLevel = variant.getObject(1110);
		
		// apply primary list properties from this style
		into.setOrRemove(1120, listId, listId != null);
		into.setOrRemove(1110, listLevel, listLevel != null);
		
		if (listId != null || listLevel != null)
		{
			// Runs before copyTo below, so this style's own properties overwrite anything the list
			// supplies.
			getStyles().getLists().applyListInfo(into, into);
		}
		
		variant.copyTo((PropertyCollection)into);						
		
		variant.copyIndentsTo(into);
		
		// Flag bit 2 clears tab stops after all merging, including those from bases and lists.
		if ((flags & 2) != 0)
		{
			into.clearTabStops();
		}
	}
		
	CharacterRun getParagraphPropsFor(int flags)
		throws Exception
	{
		// Starts from an empty run, so only the chain, the defaults and list info chosen by the
		// flags end up in it.
		CharacterRun props = new CharacterRun();
		
		applyParagraphProps(props, flags);
		
		return props;
	}
	
	/**
	 * Applies character formatting properties of this style to specified character properties after merging with its parent styles.
	 * 
	 * @see #applyCharPropsInternal
	 */
	void applyCharProps(BorderProperties into, final int flags)
		throws Exception
	{
		ListNode2 style = getBaseStyle();
		
		// The root of the chain, or any table style, starts from the defaults in
		// applyCharPropsInternal; every other style lets its base fill the bag first and then
		// overlays its own values.
		if (style == null || getType() == 3)
		{
			applyCharPropsInternal(into, flags);				
		}
		else
		{
			style.applyCharProps(into, flags);
		}
		
		// The style with built-in id 65 contributes only property 50 from its own bag.
		if (getBuiltinIndex() == 65)
		{
			charProps.copyValueTo(50, into);
		}
		else
		{
			BorderProperties variant = this.charProps.resolveVariant(flags);
			
			variant.apply(into);
			
			// For built-in id 0 with flag bit 2, a copy of the variant drops property 190 when
			// getSize is 24 and property 350 when getSizeComplex is 24; the style's own bag stays
			// unchanged.
			if (this.builtinId == 0 && (flags & 2) != 0)
			{
				variant = (BorderProperties)variant.copyAttributes();
				
				if (variant.getSize() == 24)
				{
				    variant.removeKey(190);
				}
				
				if (variant.getSizeComplex() == 24)
				{
				    variant.removeKey(350);
				}
			}
			
			variant.copyTo((PropertyCollection)into);
		}
	}
	
	BorderProperties getCharPropsFor(int flags)
		throws Exception
	{
		BorderProperties props = new BorderProperties();
		
		applyCharProps(props, flags);
		
		return props;
	}
	
	/**
	 * Finds property in styles chain.
	 */
	Object getPropertyOrDefault(final int propId, final boolean finalLevel)
		throws Exception
	{
		// This style's character bag wins; a FontSupport value is resolved against this style
		// before it is returned.
		Object o = this.charProps.getObject(propId);
		
		if (o != null)
		{
			return (o instanceof FontSupport ? ((FontSupport)o).resolve(this, propId) : o);
		}
		
		// Otherwise the search continues up the base chain, and only at the root does finalLevel
		// bring in the collection defaults.
		return fetchProperty(propId, finalLevel);
	}
	
	/**
	 * Checks and cleans up the style properties, reporting problems to the listener.
	 */
	void validate(ChangeListener listener)
	{
	    validateIstd(listener);
		validateBaseReference(listener);
		removeLegacyFlag();
		clearLegacyIndents();
		validateReservedIndex(listener);
		resetProperties();
		// Runs before validateOutlineLevel, so a level added here for a heading is range-checked
		// together with any loaded one.
		ensureOutlineLevel();
		validateOutlineLevel(listener);
	}
	
	/**
	 * Applies the collection's default character properties, or empty ones, to the specified properties.
	 */
	private void applyCharPropsInternal(BorderProperties into, final int flags)
		throws Exception
	{
		// Flag bit 1 selects the collection's default character properties, otherwise an empty
		// bag; bit 0x20 is passed to copyWithDefaults and also drops property 500 when it has no
		// text.
		boolean withFontCheck = (flags & 0x20) != 0;
		
		BorderProperties source = ((flags & 1) != 0 ? getStyleSheet().getDefaultCharProps() : new BorderProperties());
			
		source.copyWithDefaults(into, withFontCheck);
		
		if (withFontCheck && !Checks.hasText((String)into.getObject(500)))
		{				
		    into.removeKey(500);
		}		
	}
	
	private void validateOutlineLevel(ChangeListener listener)
	{
		int level = this.paragraphProps.getFontAlignment();
		
		// Values 0 through 9 are kept; example: -1 or 10 removes key 1280 and reports the style by
		// name.
		if (level < 0 || 9 < level)
		{
			this.paragraphProps.removeKey(1280);
			report(listener, "Style '{0}' has incorrect OutlineLevel, removed.", getName());
		}		
	}
	
	private void validateIstd(ChangeListener listener)
	{
		// A paragraph style whose character bag holds its own index as style index loses key 50
		// and is reported.
		if (getType() == 1 && this.charProps.getStyleIndex() == getIndexValue())
		{
			report(listener, "Paragraph style '{0}' has incorrect Istd set.", getName());
			
			this.charProps.removeKey(50);
		}
	}
	
	/**
	 * Removes reference to non-existent style.
	 */
	private void validateBaseReference(ChangeListener listener)
	{
		// Checks the following index, not the base index; clearInvalidNext handles the base.
		if (getFollowingIndex() != 4095)
		{
			if (getStyleSheet().findByIndex(getFollowingIndex(), false) == null)
			{
				report(listener, "Style '{0}' refers to non-existent style, removed invalid reference.", getName());
				
				setFollowingIndex(4095);
			}
		}		
	}
	
	/**
	 * Removes property 1125 from the paragraph properties.
	 */
	private void removeLegacyFlag()
	{
		this.paragraphProps.removeKey(1125);	
	}
	
	/**
	 * Removes properties 190 and 350 when they hold the value 3276.
	 */
	private void clearLegacyIndents()
	{
		clearIfDefault(this.charProps, 190);
		clearIfDefault(this.charProps, 350);
	}
	
	private static void clearIfDefault(BorderProperties props, final int id)
	{
		Object o = props.getObject(id);
		
		// A stored value under the id is expected to be an Integer; only the value 3276 is
		// removed.
		if (o != null && ((Integer)o).intValue() == 3276)
		{
			props.removeKey(id);
		}			
	}
	
	/**
	 * Reports use of style index 0, reserved for the built-in Normal style,
	 * and of style index 10, reserved for the built-in DefaultParagraphFont style.
	 */
	private void validateReservedIndex(ChangeListener listener)
	{
		// Only reports; the index itself is left as it is.
		if (getIndexValue() == 0 && getBuiltinIndex() != 0)
			report(listener, WarningType.UNEXPECTED_CONTENT,
					WarningSource.VALIDATOR,
					StringUtils2.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", new Object[] {"Normal", getName()}));
				
		if (getIndexValue() == 10 && getBuiltinIndex() != 65)
			report(listener, WarningType.UNEXPECTED_CONTENT,
					WarningSource.VALIDATOR,
					StringUtils2.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", new Object[] {"DefaultParagraphFont", getName()}));
	}

	/**
	 * For the built-in style with id 105, clears the style's own properties.
	 */
	private void resetProperties()
	{
		// The character bag is cleared outright while the paragraph bag goes through
		// resetFormatting.
		if (getBuiltinIndex() == 105)
		{
			this.charProps.clearAttributes();
			this.paragraphProps.resetFormatting();
		}
	}
	
	/**
	 * Builds a WarningInfo and does nothing for a null listener.
	 */
	private static void report(final ChangeListener listener, final int type, final int source, final String description)
	{
		if (listener != null)
		{
			listener.onChange(new WarningInfo(type, source, description));
		}
	}
	
	/**
	 * Passes the message pattern and its arguments on to ReportLogger with the listener.
	 */
	private static void report(final ChangeListener listener, String s, Object ... os)
	{
		ReportLogger.addDefaultMessage(listener, s, os);
	}
	
	/**
	 * Fetches the specified property from the base styles, or from the collection defaults if finalLevel is set.
	 */
	private Object fetchProperty(final int propId, final boolean finalLevel)
		throws Exception
	{
		// Starts at the base style, so this style's own bag is not consulted here.
		ListNode2 style = getBaseStyle();
		
		if (style != null)
		{
			return style.getPropertyOrDefault(propId, finalLevel);
		}
		else if (finalLevel)
		{
			return this.styleSheet.getDefaultCharProps().getOrDefault(propId);
		}
		
	    // With no base and finalLevel false, the result is null rather than a default.
	    return null;
	}
	
	void ensureOutlineLevel()
	{
		if (!isHeading())
			return;
		
		// Example: heading built-in id 3 with no key 1280 gets outline level 2; an existing value
		// is left for validateOutlineLevel.
		if (this.paragraphProps.get(1280) == null)
			this.paragraphProps.setOutlineLevel(getBuiltinIndex() - 1);  // istdHeading1 == 1 
	}
	
	@Override
	@Unstable
	@Deprecated
	public int size()
	{
		// The deprecated interface members below map onto the two bags: size through readItem use
		// the paragraph bag, getLengthAt through reset use the character bag.
		return this.paragraphProps.size();
	}
	
	@Override
	@Unstable
	@Deprecated
	public void setFlags(final int id, final Object flags)
	{
		this.paragraphProps.setValue(id, flags);
	}
	
	@Override
	@Unstable
	@Deprecated
	public void removeItem(int index)
	{
		this.paragraphProps.removeKey(index);
	}
	
	@Override
	@Unstable
	@Deprecated
	public void clear()
	{
		this.paragraphProps.clear();
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object loadItem(final int chpxId)
	{		
		// Skips this style's own paragraph bag: tries the list-derived value, then the base chain,
		// then the collection's default paragraph properties.
		Object o = resolveInherited(chpxId);
		
		return o != null ? o : getStyleSheet().getDefaultParagraphProps().getOrDefault(chpxId);
	}
	
	Object getParagraphValue(final int chpxId)
	{		
		// Own value first, then the inherited lookup.
		Object o = this.paragraphProps.get(chpxId);
		
		return o != null ? o : resolveInherited(chpxId);
	}
	
	private Object resolveInherited(final int chpxId)
	{
		// A list-derived value wins over the base style; recursion up the chain goes through
		// getParagraphValue so each base's own bag is consulted.
		Object o = getLinkedValue(chpxId);
		
		if (o != null)
			return o;
		
		ListNode2 style = getBaseStyle();
		
		return style != null ? style.getParagraphValue(chpxId) : null;
	}
	
	Object getLinkedValue(final int chpxId)
	{
		// prevent infinite recursion
		if (chpxId == 1120 || chpxId == 1110)
			return null;
		
		// try to resolve from list format properties
		int listId = (Integer)readItem(1120);
		
		// A non-zero list id selects the list, and the value comes from that list's effective
		// override at the level read through readItem; example: list 7 at level 2 returns level
		// 2's paragraph property.
		if (listId != 0)
		{
			int level = ((Integer)readItem(1110)).intValue();
			
			return getStyles().getLists().getList(listId).getEffectiveOverride(level).getParagraphProps().getObject(chpxId);
		}			
		
		// With no list, a zero left indent makes properties 1160 and 1170 resolve to 0 instead of
		// falling through to the base style.
		if (this.paragraphProps.isLeftIndentZero())
		{
			if (chpxId == 1160 || chpxId == 1170)
				return 0;
		}
		
		return null;
	}

	@Override
	@Unstable
	@Deprecated
	public int getFlags(final int flagsId)
	{
		return this.paragraphProps.keyAt(flagsId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object getItem(int chpxId)
	{
		return this.paragraphProps.getObject(chpxId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object readItem(final int chpxId)
	{		
		// This style's own paragraph value first, then the inherited and default lookup of
		// loadItem.
		Object o = this.paragraphProps.get(chpxId);
		
		return o != null ? o : loadItem(chpxId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public int getLengthAt(int chpxId)
	{
		return this.charProps.keyAt(chpxId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object readAt(int chpxId)
	{
		return this.charProps.getObject(chpxId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public int readCount()
	{
		return this.charProps.size();
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object fetchAt(final int chpxId)
		throws Exception
	{
		// Starts at the base style, not this style's own character bag, and falls back to
		// collection defaults at the root.
		return fetchProperty(chpxId, true);
	}
	
	@Override
	@Unstable
	@Deprecated
	public void storeAt(final int chpxId, final Object value)
	{
		this.charProps.setValue(chpxId, value);
	}
	
	@Override
	@Unstable
	@Deprecated
	public void removeAt(final int chpxId)
	{
		this.charProps.removeKey(chpxId);
	}
	
	@Override
	@Unstable
	@Deprecated
	public void reset()
	{
		this.charProps.clear();
	}
	
	private boolean isBaseEqual(ListNode2 other, final KeyedObjectSet visited)
	{
		if (other == null)
			return false;

		// The pair is recorded before any deeper comparison, so recursion through lists or related
		// styles that meets it again ends as equal.
		visited.add(new Pair3(this, other));
	
		boolean lists = StyleIds.isListStyle(other);
		
		// List styles, as judged by StyleIds, with the same built-in id match at once; otherwise
		// id compatibility, flags, per-type bags and the referenced lists must all agree.
		if (lists && getBuiltinIndex() == other.getBuiltinIndex())
		{		
			return true;
		}
		
		if (!isSameTypeCompatible(other))
			return false;
		
		if (!isSameFlags(other))
			return false;
					
		if (!isSamePropsOfType(other))
			return false;
		
		Glyph thisList = getParagraphStyleProps();
		Glyph otherList = other.getParagraphStyleProps();
		
		// Both styles without a list match; a list on only one side is a mismatch.
		if (Checks.isOneNull(thisList, otherList))
			return false;
		
		if (!Checks.areBothNull(thisList, otherList) && !thisList.equivalentTo(otherList, visited))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks compatibility for custom and built-in styles.
	 */
	private boolean isSameTypeCompatible(ListNode2 other)
	{
		if (isCustom() && other.isCustom())
		{
			// Example: two styles that both pass isCustom, with indices 3 and 20; if either index
			// has a standard id per StyleIds they do not match, while equal indices pass.
			if ((StyleIds.hasStandardId(this.getIndexValue()) || StyleIds.hasStandardId(other.getIndexValue())) &&
					this.getIndexValue() != other.getIndexValue())
			{
				return false;
			}
			
		}
		
		return true;
	}
	
	private boolean isSameFlags(ListNode2 other)
	{
		// Type is compared first, so isSamePropsOfType only runs on styles of equal type.
		return getType() == other.getType() && isHeading() == other.isHeading() &&
		isLocked() == other.isLocked() && isUnhideWhenUsedFlag() == other.isUnhideWhenUsedFlag() &&
		isHiddenFlag() == other.isHiddenFlag() && isPersonalFlag() == other.isPersonalFlag() &&
		isPersonalComposeFlag() == other.isPersonalComposeFlag() && isPersonalReplyFlag() == other.isPersonalReplyFlag() &&
		isRsidFlag() == other.isRsidFlag() && isSemiHiddenFlag() == other.isSemiHiddenFlag() && 
		isDefaultParagraphStyle() == other.isDefaultParagraphStyle() &&
		hasOwnFormatting() == other.hasOwnFormatting();		
	}

	private boolean isSamePropsOfType(ListNode2 other)
	{
		switch (getType())
		{
			case 2: // character
				// Every bag comparison ignores the ids in builtinIndex.
				return getCharProps().isEqualIgnoring(other.getCharProps(), builtinIndex);
				
			case 1: // paragraph
				return getCharProps().isEqualIgnoring(other.getCharProps(), builtinIndex) && 
				getParagraphProps().isEqualIgnoring(other.getParagraphProps(), builtinIndex);
				
			
			case 3:
				// The cast holds because createStyleOfType builds a Sheet for type 3, and
				// isSameFlags has already required equal types.
				Sheet thisStyle = (Sheet)this;
				Sheet otherStyle = (Sheet)other;
				
				return thisStyle.getCharProps().isEqualIgnoring(otherStyle.getCharProps(), builtinIndex) &&
				thisStyle.getParagraphProps().isEqualIgnoring(otherStyle.getParagraphProps(), builtinIndex) &&
				thisStyle.getBlockProperties().isEqualIgnoring(otherStyle.getBlockProperties(), builtinIndex) &&
				thisStyle.getRunProperties().isEqualIgnoring(otherStyle.getRunProperties(), builtinIndex) &&
				thisStyle.getTableProperties2().isEqualIgnoring(otherStyle.getTableProperties2(), builtinIndex);    										
				
			// List styles compare no bags here; their lists are compared afterwards in
			// isBaseEqual.
			case 4: // list
				return true;
				
			default:
				// Any type outside 1 to 4 throws.
				throw new IllegalStateException(StringUtils2.format("Unexpected style type '{0}'.", new Object[] {Integer.valueOf(getType())}));		
		}
	}
	
	private Glyph getParagraphStyleProps()
	{
	    // Returns the list named by key 1120 when it is non-zero and the style belongs to a
	    // document; null otherwise.
	    if (this.paragraphProps.get(1120) != null)
	    {
	        int listId = (Integer)this.paragraphProps.get(1120);
	        
	        if (listId != 0 && getStyles() != null)
	        {
	            return getStyles().getLists().findListById(listId);
	        }
	    }
	    
		return null;
	}

	protected Object cloneObject()
	{
		try
		{
			// Object.clone is shallow, so copy() replaces the property bags and clears the shared
			// links afterward; the catch cannot be reached while the class implements Cloneable.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

}
