/*
 * Imports the style sheet of a secondary document part into the primary part. It first copies the
 * secondary defaults over the primary ones, then resolves each secondary style and each secondary
 * list. A style or list is either matched to an equal primary one or copied in as new, and each
 * source index is recorded on the shared context as a mapping to its primary index. Those
 * mappings, plus the set of already merged destination styles, stop repeated work and stop
 * recursion through base, following and linked entries.
 */
package com.zaldavan.style;

import imaging.KeyedObjectSet;
import imaging.StringUtils2;

/**
 * Copies elements of one style sheet into another.
 */
class StyleSheetImporter extends TransformerBase {

	/**
	 * Copy of the secondary part's default character properties; copyStyleProps uses it to fill
	 * keys that an imported style does not set itself.
	 */
	private BorderProperties sheet;
	/**
	 * Copy of the secondary part's default paragraph properties, used by copyStyleProps in the
	 * same way as sheet.
	 */
	private CharacterRun numbering;
	/**
	 * Primary styles that mergeStyle has already entered, so a base chain that loops back ends
	 * instead of recursing again.
	 */
	private KeyedObjectSet copied;

	/**
	 * Property keys compared when matching list levels.
	 */
	private static int[] compareMask = {30, 40, 480, 490, 1580, 2250, 10010};

	/**
	 * The set of merged styles lives with this instance, and run creates a fresh instance for each
	 * import.
	 */
	private StyleSheetImporter(RevisionOptions context) {
		super(context);
		copied = new KeyedObjectSet();
	}

	static void run(RevisionOptions context) throws Exception {
		new StyleSheetImporter(context).importSheet();
	}

	/**
	 * Defaults are copied before any style is resolved because importStyle, through
	 * copyStyleProps, reads sheet and numbering. Lists are walked after the styles, so a list
	 * already imported for a style's paragraph properties is found through its mapping rather than
	 * added again.
	 */
	private void importSheet() throws Exception {
		logMessage("{Style sheet}");
		sheet = (BorderProperties)getSecondaryPart().getStyles().getDefaults().copyAttributes();
		getPrimaryPart().getStyles().getDefaults().setProperties(sheet);
		numbering = (CharacterRun)getSecondaryPart().getStyles().getDefaultParagraphProps().copyAttributes();
		getPrimaryPart().getStyles().getDefaultParagraphProps().setProperties(numbering);

		setLogLevel(getLogLevel() + 1);
		for (ListNode2 style : getSecondaryPart().getStyles()) {
			resolveStyle(style);
		}
		for (Glyph glyph : getSecondaryPart().getLists()) {
			importList(glyph);
		}
		setLogLevel(getLogLevel() - 1);
	}

	/**
	 * Returns the primary list key for the source list, the value getLevel returns and
	 * findListById looks up. An equal primary list is reused and mapped; otherwise the list is
	 * added as a copy.
	 */
	private int importList(Glyph glyph) throws Exception {
		Glyph other = findMatchingGlyph(getPrimaryPart(), glyph);
		if (other != null) {
			logMessage(StringUtils2.format("Equal list: {0}->{1}.",
				glyph.getLevel(), other.getLevel()));
			getContextRef().mapList(glyph.getLevel(), other.getLevel());
			return other.getLevel();
		}
		logMessage(StringUtils2.format("Import list: {0}.", glyph.getLevel()));
		return importListNoMatch(glyph);
	}

	/**
	 * Tries the list with the same key first, then scans all primary lists in order and returns
	 * the first equal one, or null.
	 */
	private static Glyph findMatchingGlyph(Context context, Glyph glyph)
		throws Exception {

		Glyph match = context.getLists().findListById(glyph.getLevel());
		if (match != null && isSameGlyph(match, glyph)) {
			return match;
		}
		for (Glyph test : context.getLists()) {
			if (isSameGlyph(test, glyph)) {
				return test;
			}
		}
		return null;
	}

	/**
	 * Lists are equal when their resolved entries match and they have the same number of overrides
	 * with equal level data at each index.
	 */
	private static boolean isSameGlyph(Glyph glyph1, Glyph glyph2)
		throws Exception {

		if (glyph1 == null && glyph2 != null) {
			return false;
		}
		if (glyph1 != null && glyph2 == null) {
			return false;
		}
		if (!isSameEntry(glyph1.resolveProperties(), glyph2.resolveProperties())) {
			return false;
		}
		if (glyph1.getOverrides().size() != glyph2.getOverrides().size()) {
			return false;
		}
		for (int index = 0; index < glyph1.getOverrides().size(); index += 1) {
			if (!isSameListLevel(glyph1.getOverrides().getLevel(index).getLevelData(),
				glyph2.getOverrides().getLevel(index).getLevelData())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Entries match when their getLevel values agree, their level counts agree and each pair of
	 * levels at the same index passes isSameListLevel.
	 */
	private static boolean isSameEntry(ListEntry entry1, ListEntry entry2)
		throws Exception {

		if (entry1.getLevel() != entry2.getLevel()) {
			return false;
		}
		if (entry1.getProperties().getLevelCount() != entry2.getProperties().getLevelCount()) {
			return false;
		}
		for (int index = 0; index < entry2.getProperties().getLevelCount(); index += 1) {
			if (!isSameListLevel(entry1.getProperties().getLevelAt(index),
				entry2.getProperties().getLevelAt(index))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Number style, number format and alignment must agree. The character and paragraph properties
	 * are then expanded with defaults into fresh objects, so a value set explicitly and the same
	 * value taken from defaults compare alike. Keys in compareMask are passed to isEqualIgnoring
	 * for both comparisons.
	 */
	private static boolean isSameListLevel(ListLevelStyle level1,
		ListLevelStyle level2) throws Exception {

		if (level1.getNumberStyle() != level2.getNumberStyle()) {
			return false;
		}
		if (!StringUtils2.equals(level1.getNumberFormat(), level2.getNumberFormat())) {
			return false;
		}
		if (level1.getAlignment() != level2.getAlignment()) {
			return false;
		}
		BorderProperties charProps1 = new BorderProperties();
		level1.getCharacterProps().copyWithDefaults(charProps1, true);
		BorderProperties charProps2 = new BorderProperties();
		level2.getCharacterProps().copyWithDefaults(charProps2, true);
		if (!charProps1.isEqualIgnoring(charProps2, compareMask)) {
			return false;
		}
		CharacterRun paraProps1 = new CharacterRun();
		level1.getParagraphProps().copyWithDefaults(paraProps1, true);
		CharacterRun paraProps2 = new CharacterRun();
		level2.getParagraphProps().copyWithDefaults(paraProps2, true);
		if (!paraProps1.isEqualIgnoring(paraProps2, compareMask)) {
			return false;
		}
		return true;
	}

	/**
	 * If an earlier call already mapped this source key, that target is returned and nothing is
	 * added; otherwise the copy's new key is recorded and returned.
	 */
	private int importListNoMatch(Glyph glyph) throws Exception {
		if (getContextRef().hasListMapping(glyph.getLevel())) {
			return getContextRef().getListMapping(glyph.getLevel());
		}
		Glyph newGlyph = getPrimaryPart().getLists().addCopy(glyph);
		getContextRef().mapList(glyph.getLevel(), newGlyph.getLevel());
		return newGlyph.getLevel();
	}

	/**
	 * Returns the primary index that now stands for the source style, whether it was merged or
	 * imported.
	 */
	private int resolveStyle(ListNode2 style) throws Exception {
		ListNode2 other = findMatchingStyle(style);
		if (other == null) {
			return importStyle(style);
		}
		return mergeStyle(other, style);
	}

	/**
	 * Fills defaults only when the style's next index is 0x0FFF or 0x000A. Type 2 styles get only
	 * the character defaults.
	 */
	private void copyStyleProps(ListNode2 style) {
		if (style.getNextIndex() != 0x0FFF &&
			style.getNextIndex() != 0x000A) {
			return;
		}
		copyAllProps(sheet, style.getCharProps());
		if (style.getType() == 2) {
			return;
		}
		copyAllProps(numbering, style.getParagraphProps());
	}

	/**
	 * Keys the target already has are kept. For example, if the target sets key 30 but not key 40,
	 * its own 30 stays and 40 is taken from the source.
	 */
	private static void copyAllProps(PropertyCollection source,
		PropertyCollection target) {
		for (int index = 0; index < source.size(); index += 1) {
			int key = source.keyAt(index);
			copyProp(source, target, key);
		}
	}

	private static void copyProp(PropertyCollection source,
		PropertyCollection target, int key) {
		if (target.containsKey(key)) {
			return;
		}
		target.setValue(key, source.getObject(key));
	}

	/**
	 * Returns 0 when either side is null, which happens at the end of a base chain.
	 */
	private int mergeStyle(ListNode2 dest, ListNode2 source)
		throws Exception {
		if (dest == null || source == null) {
			return 0;
		}
		// A destination seen before returns whatever is mapped for the source, so cycles end.
		if (copied.contains(dest)) {
			return getContextRef().getStyleMapping(source.getIndexValue());
		}
		copied.add(dest);
		if (getContextRef().hasStyleMapping(source.getIndexValue())) {
			return getContextRef().getStyleMapping(source.getIndexValue());
		}
		// Base styles are merged first, so a base pair is mapped before the style built on it.
		if (source.getNextIndex() != 0x0FFF &&
			source.getNextIndex() != 0x000A) {
			mergeStyle(dest.getBaseStyle(), source.getBaseStyle());
		}
		// Type 3 styles and styles with builtin index 65 are mapped without merging their tables.
		if (dest.getType() != 3 && dest.getBuiltinIndex() != 65) {
			logMessage(StringUtils2.format("Compare {0}.", describeStyle(source)));
			RevisionMerger.mergeTables(dest, source, getContextRef());
		}
		getContextRef().putStyleMapping(source.getIndexValue(), dest.getIndexValue());
		return dest.getIndexValue();
	}

	/**
	 * Custom styles are looked up by builtin index and the others by name; a candidate is returned
	 * only if isCompatibleStyle accepts it.
	 */
	private ListNode2 findMatchingStyle(ListNode2 style)
		throws Exception {

		ListNode2 match = style.isCustom()?
			getPrimaryPart().getStyles().findByIndex(style.getBuiltinIndex(), true):
			getPrimaryPart().getStyles().styleByName(style.getName(), false);
		if (match != null && isCompatibleStyle(match, style)) {
			return match;
		}
		return null;
	}

	/**
	 * Two nulls count as compatible. Otherwise the types must agree, and the next index must be
	 * 0x0FFF for both styles or for neither.
	 */
	private static boolean isCompatibleStyle(ListNode2 style1,
		ListNode2 style2) {
		if (style1 == null && style2 == null) {
			return true;
		}
		if (style1 != null && style2 == null) {
			return false;
		}
		if (style1 == null) {
			return false;
		}
		if (style1.getType() != style2.getType()) {
			return false;
		}
		if (style1.getType() != style2.getType()) {
			return false;
		}
		if (style1.getNextIndex() == 0x0FFF && style2.getNextIndex() != 0x0FFF) {
			return false;
		}
		if (style1.getNextIndex() != 0x0FFF && style2.getNextIndex() == 0x0FFF) {
			return false;
		}
		return true;
	}

	/**
	 * The copy gets the next free primary index and default properties before it is added.
	 */
	private int importStyle(ListNode2 style) throws Exception {
		if (getContextRef().hasStyleMapping(style.getIndexValue())) {
			return getContextRef().getStyleMapping(style.getIndexValue());
		}
		logMessage(StringUtils2.format("Import {0}.", describeStyle(style)));
		ListNode2 newStyle = style.copy();
		newStyle.setIndex(getPrimaryPart().getStyles().nextIndex());
		copyStyleProps(newStyle);
		getPrimaryPart().getStyles().addStyle(newStyle, null);

		// A non-zero left indent in the paragraph properties is used here as a source list key.
		// The list is imported and the field is rewritten with the primary key, and type 4 styles
		// also point their table properties at the new style.
		if (style.getParagraphProps().getLeftIndent() != 0) {
			Glyph linkedList = getSecondaryPart().getLists().findListById(
				style.getParagraphProps().getLeftIndent());
			int listIndex = importList(linkedList);
			newStyle.getParagraphProps().setLeftIndent(listIndex);
			if (newStyle.getType() == 4) {
				newStyle.getTableProperties().resolveProperties().setStyleIndex(
					newStyle.getIndexValue());
			}
		}
		// The mapping is stored before the base and following styles are resolved, so a chain that
		// leads back to this style stops at the mapping check.
		getContextRef().putStyleMapping(style.getIndexValue(),
			newStyle.getIndexValue());
		if (style.getNextIndex() != 0x0FFF) {
			newStyle.setNextIndex(resolveStyle(style.getBaseStyle()));
		}
		if (style.getFollowingIndex() != 0x0FFF) {
			newStyle.setFollowingIndex(resolveStyle(style.getFollowingStyle()));
		}
		return newStyle.getIndexValue();
	}

	/**
	 * Text used only in log messages.
	 */
	private static String describeStyle(ListNode2 style) {
		return style.isCustom()?
			StringUtils2.format("StyleIdentifier.{0}", style.getBuiltinIndex()):
			StringUtils2.format("'{0}'", style.getName());
	}
}
