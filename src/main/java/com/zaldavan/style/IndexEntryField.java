/*
 * Field type holding one text argument plus the switches \b, \i, \f, \r, \t and \y, each read and
 * written through getFieldCode by name. classifySwitch sorts those switch names into flags and
 * argument-taking switches by their position in switchNames. Package helpers walk the node tree
 * from the field's start: isAtFieldStart steps through adjacent nodes, findReferencedNode resolves
 * a bookmark by name, and formatPage and getPageIndex read the enclosing section or paragraph. The
 * StyleInfo overloads read their text from the given object, or from the field's own code when it
 * is null.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;

public class IndexEntryField extends FieldBase implements ResultProvider {
	/** The key that cross-references index this field by: its start node. */
	CellField getKey() {
		return getStart();
	}

	/**
	 * classifySwitch depends on these positions: indices 0 and 1 are flags and 2 to 5 take
	 * arguments, so reordering the names changes how each switch is classified.
	 */
	private static final AttributeIndex switchNames = new AttributeIndex("\\b", "\\i", "\\f", "\\r", "\\t", "\\y");
	/**
	 * Passing null makes hasSwitchName read the field's own argument text rather than a StyleInfo
	 * font name.
	 */
	boolean isLeadingSwitch() throws Exception {
		return matchesLeadingSwitch((StyleInfo) null);
	}

	boolean matchesLeadingSwitch(StyleInfo sw) throws Exception {
		return isAtFieldStart() && hasSwitchName(sw);
	}

	/**
	 * Walks getAdjacent(0) from the start node, passing over nodes of types 17 and 18, and stops
	 * at the first other node: true for type 1, false for any other type or when the walk runs out
	 * of nodes.
	 */
	private boolean isAtFieldStart() {
		for (BookmarkElement cur = getStart();;) {
			cur = cur.getAdjacent(0);
			if (cur == null) {
				return false;
			}
			switch (cur.getNodeType()) {
				case 1:
					return true;
				case 17:
				case 18:
					break;
				default:
					return false;
			}
		}
	}

	private boolean hasSwitchName(StyleInfo sw) throws Exception {
		String text = sw != null ? sw.getFontName() : getFieldText();
		if (text == null) {
			return false;
		}
		// True only when Checks.findDelimiter finds a position and the character there is not a
		// colon; text with no delimiter gives false.
		int pos = Checks.findDelimiter(text);
		return pos != -1 ? text.charAt(pos) != ':' : false;
	}

	/**
	 * A page number in the page number format of the section that holds the field (2010), in
	 * arabic digits outside a section.
	 */
	String formatPage(int page) {
		ElementWrapper section = (ElementWrapper) getStart().getAncestor(2);
		// Outside a section the page is written in plain decimal, so page 7 becomes "7".
		return section == null ? Integer.toString(page) : ColumnLetters.format(page, section.getProperties().getFormatType(), true);
	}

	/** The 0-based index of the page that lays out the paragraph (type 8) holding the field's start. */
	int getPageIndex() {
		return ((Document3) getStart().getAncestor(8)).getLayoutNode().getSection().getIndex();
	}

	BookmarkRange getReferencedNode() throws Exception {
		return findReferencedNode((StyleInfo) null);
	}

	BookmarkRange findReferencedNode(StyleInfo sw) throws Exception {
		// Accepts only names that pass Checks.isValidName; a bookmark is returned only when the
		// node beside its start has the same type as the node beside the field's start, otherwise
		// null.
		String id = sw != null ? sw.getColorName() : getRangeSwitch();
		if (Checks.isValidName(id)) {
			BookmarkRange node = new BookmarkCollection(getDocument()).getByName(id);
			return (node == null || getNodeType(node.getStart()) == getNodeType(getStart())) ? node : null;
		}
		return null;
	}

	private static int getNodeType(BookmarkElement start) {
		return start.getAdjacent(0).getNodeType();
	}

	String getArgumentText(int index) throws Exception {
		// Reads the argument from the body text of the enclosing type-2 ancestor, not from this
		// field's code.
		return new ParameterReader(((ElementWrapper) getStart().getAncestor(2)).getBody().getTextContent()).getArgumentTextOr(index, false);
	}

	static UnsupportedOperationException unsupportedIndexEntry() {
		return new UnsupportedOperationException("Aspose.Words can not process at least one of the document index entries.");
	}

	// 1 for flag switches, 2 for switches that take an argument, 0 otherwise
	@Override
	@Unstable
	@Deprecated
	public int classifySwitch(String switchName) {
		switch (switchNames.indexOf(switchName)) {
			case 0:
			case 1:
				return 1;
			case 2:
			case 3:
			case 4:
			case 5:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	@Unstable
	@Deprecated
	public int classifyArgument(int switchCode) {
		// Every switch code is given 0, whatever its value.
		return 0;
	}

	public String getFieldText() throws Exception {
		// The entry text is argument 0 of the field code; setFieldText writes to that same slot.
		return getFieldCode().getArgumentText(0);
	}

	public void setFieldText(String value) throws Exception {
		getFieldCode().setArgument(0, value);
	}

	ListItemSource getArgumentNode() throws Exception {
		return getFieldCode().getArgumentRange(0);
	}

	public boolean hasBookmarkSwitch() throws Exception {
		return getFieldCode().hasSwitch("\\b");
	}

	public void setBookmarkSwitch(boolean value) throws Exception {
		getFieldCode().setSwitchBoolean("\\b", value);
	}

	public String getFormatSwitch() throws Exception {
		return getFieldCode().getSwitchText("\\f");
	}

	public void setFormatSwitch(String value) throws Exception {
		getFieldCode().setSwitchText("\\f", value);
	}

	public boolean hasItalicSwitch() throws Exception {
		return getFieldCode().hasSwitch("\\i");
	}

	public void setItalicSwitch(boolean value) throws Exception {
		getFieldCode().setSwitchBoolean("\\i", value);
	}

	public String getRangeSwitch() throws Exception {
		return getFieldCode().getSwitchText("\\r");
	}

	public void setRangeSwitch(String value) throws Exception {
		getFieldCode().setSwitchText("\\r", value);
	}

	public boolean hasRangeSwitch() throws Exception {
		return getFieldCode().hasSwitch("\\r");
	}

	public String getTextSwitch() throws Exception {
		return getFieldCode().getSwitchText("\\t");
	}

	public void setTextSwitch(String value) throws Exception {
		getFieldCode().setSwitchText("\\t", value);
	}

	/**
	 * Equivalent to testing for the \t switch, so any entry whose code contains \t counts as a
	 * cross-reference.
	 */
	boolean isCrossReference() throws Exception {
		return getFieldCode().hasSwitch("\\t");
	}

	ListItemSource getTextSwitchNode() throws Exception {
		return getFieldCode().getSwitchRange("\\t");
	}

	public String getSeparatorSwitch() throws Exception {
		return getFieldCode().getSwitchText("\\y");
	}

	public void setSeparatorSwitch(String value) throws Exception {
		getFieldCode().setSwitchText("\\y", value);
	}
}
