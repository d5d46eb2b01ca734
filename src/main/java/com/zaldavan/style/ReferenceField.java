package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

/**
 * Field representing a reference to a bookmarked area of a document. The syntax for
 * the reference field is as follows:
 * 
 * <pre>
 * { REF  bkmkName  [\\f] [\\h] [\\n] [\\p] [\\r] [\\t] [\\w] [\\d text] }
 * </pre>
 */
public class ReferenceField extends FieldBase implements ResultProvider, FieldMarker {
	/**
	 * Index order matters: switchType maps positions 0 to 6 to plain flags and position 7, the \\d
	 * switch, to a switch that takes a value.
	 */
	private static final AttributeIndex SWITCHES = new AttributeIndex("\\f", "\\h", "\\n", "\\p", "\\r", "\\t",
			"\\w", "\\d");

	@Override
	int getKind() throws Exception {
		// With no \\n, \\r or \\w switch, a \\p field yields kind 0 without consulting the
		// resolver; every other case is left to ReferenceResolver.
		boolean hasFormat = hasFormat();
		if (!hasFormat && isPageRef())
			return 0;
		else
			return BookmarkUtils.countReferences(this, getBookmarkText(), hasFormat);
	}

	@Override
	FieldResult resolveResult() throws Exception {
		// An empty or missing name stops evaluation before any bookmark lookup and yields an error
		// result instead of an exception.
		String bkmkName = BookmarkRange.truncate(getBookmarkText());
		if (!Checks.hasText(bkmkName))
			return new ValueRenderer(this, "Error! No bookmark name given.");
		BookmarkRange range = BookmarkUtils.findBookmark(this, bkmkName);
		if (range == null)
			return new ValueRenderer(this, "Error! Reference source not found.");
		Document3 d = BookmarkUtils.resolveBookmark(this, range, hasFormat());

		// The checks run in precedence order \\n, \\r, \\w, then \\p, so only the first set switch
		// decides the text; \\p alone only appends the position word.
		if (this.isNumbered())
			return this.withPosition(range, resolveText(d));

		if (this.isRelative())
			return this.withPosition(range, buildReferenceText(d, getStart().getFirstChild()));

		if (this.isWordRef())
			return this.withPosition(range, resolveNumber(d));

		// With \\p and no number switch, the result is just "above" or "below".
		if (this.isPageRef()) {
			String text = relativePosition(range);
			return new TextFieldResult(this, text);
		} else
			return BookmarkUtils.wrapResult(this, range, d);
	}

	@Override
	@Unstable
	@Deprecated
	public int classifySwitch(String name) {
		switch (SWITCHES.indexOf(name)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return 1;
		case 7:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	@Unstable
	@Deprecated
	public int classifyArgument(int index) {
		return 0;
	}

	@Override
	@Unstable
	@Deprecated
	public String getAnchor() throws Exception {
		return this.getBookmarkText();
	}

	@Override
	@Unstable
	@Deprecated
	public boolean isValid() {
		return true;
	}

	@Override
	@Unstable
	@Deprecated
	public boolean isSkipped() {
		return true;
	}

	/**
	 * Returns the bookmark name used by this field.
	 */
	public String getBookmarkText() throws Exception {
		return this.getFieldCode().getArgumentText(0);
	}

	/**
	 * Sets the bookmark name of this field.
	 * 
	 * @param name
	 *            the name of the bookmark.
	 * @updates this
	 * @ensures this.getBookmarkText() == name
	 * @throws Exception
	 */
	public void setBookmarkText(String name) throws Exception {
		this.getFieldCode().setArgument(0, name);
	}

	/**
	 * Returns the value of the {@code \\d} switch.
	 */
	public String getReferenceText() throws Exception {
		return this.getFieldCode().getSwitchText("\\d");
	}

	/**
	 * Sets the value of the {@code \\d} switch.
	 * 
	 * @param text
	 *            the new switch value.
	 */
	public void setReferenceText(String text) throws Exception {
		this.getFieldCode().setSwitchText("\\d", text);
	}

	/** Returns a boolean indicating if the {@code \\f} switch is set. */
	public boolean isAbove() throws Exception {
		return this.getFieldCode().hasSwitch("\\f");
	}

	/** Sets the {@code \\f} switch. */
	public void setAbove(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\f", e);
	}

	private boolean hasFormat() throws Exception {
		return isNumbered() || isRelative() || isWordRef();
	}
	
	/** Returns a boolean indicating if the {@code \\h} switch is set. */
	public boolean isBelow() throws Exception {
		return this.getFieldCode().hasSwitch("\\h");
	}

	/** Sets the {@code \\h} switch. */
	public void setBelow(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\h", e);
	}

	/** Returns a boolean indicating if the {@code \\n} switch is set. */
	public boolean isNumbered() throws Exception {
		return this.getFieldCode().hasSwitch("\\n");
	}

	/** Sets the {@code \\n} switch. */
	public void setNumbered(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\n", e);
	}

	/** Returns a boolean indicating if the {@code \\p} switch is set. */
	public boolean isPageRef() throws Exception {
		return this.getFieldCode().hasSwitch("\\p");
	}

	/** Sets the {@code \\p} switch. */
	public void setPageRef(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\p", e);
	}

	/** Returns a boolean indicating if the {@code \\r} switch is set. */
	public boolean isRelative() throws Exception {
		return this.getFieldCode().hasSwitch("\\r");
	}

	/** Sets the {@code \\r} switch. */
	public void setRelative(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\r", e);
	}

	/** Returns a boolean indicating if the {@code \\t} switch is set. */
	public boolean isTrailing() throws Exception {
		return this.getFieldCode().hasSwitch("\\t");
	}

	/** Sets the {@code \\t} switch. */
	public void setTrailing(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\t", e);
	}

	/** Returns a boolean indicating if the {@code \\w} switch is set. */
	public boolean isWordRef() throws Exception {
		return this.getFieldCode().hasSwitch("\\w");
	}

	/** Sets the {@code \\w} switch. */
	public void setWordRef(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\w", e);
	}

	/**
	 * Builds a number label for target; when a counter of the same list is in effect at source,
	 * the leading levels both share are left out of the label.
	 */
	static String buildReferenceText(Document3 target, Document3 source) throws Exception {
		ListCounter c1 = findRange(target);
		// Without a counter, the plain label text is used as is.
		if (c1 == null) {
			return normalizeText(target.hasListLabel() ? target.getListLabel().getText() : null);
		}
		ListCounter c2 = findMatchingRange(c1, source);
		int startLevel = 0;
		if (c2 != null) {
			// skip the leading levels shared with the counter in effect at the source
			while (startLevel < c1.getLevelIndex()) {
				ListLevelStyle first = c2.getLevelAt(startLevel);
				ListLevelStyle second = c1.getLevelAt(startLevel);
				int firstVal = c2.getValue(startLevel);
				int secondVal = c1.getValue(startLevel);
				if ((first != second) || (firstVal != secondVal))
					break;
				startLevel++;
			}
		}
		return normalizeText(ListLabelFormatter.getLabelFrom(c1, startLevel));
	}

	/**
	 * Walks nodes in document order up to and including document itself, so the result is the last
	 * counter of the same level 0 style found at or before it, or null.
	 */
	private static ListCounter findMatchingRange(ListCounter c, Document3 document) throws Exception {
		ListLevelStyle type = c.getLevelAt(0);
		ListCounter result = null;
		for (Document3 temp : (NodeList4<Document3>) document.getDocument().createRange(8, true)) {
			ListCounter foundRange = findRange(temp);
			boolean sameType = (foundRange != null && foundRange.getLevelAt(0) == type);
			if (sameType)
				result = foundRange;
			if (temp == document) {
				break;
			}
		}
		return result;
	}

	static String resolveText(Document3 target) throws Exception {
		// Text from a marker field in the target wins over the list label text.
		return normalizeText(findSourceText(target) != null ? findSourceText(target) : target.hasListLabel() ? target.getListLabel().getText() : null);
	}

	/**
	 * Keeps only the part of the label between the first and the last placeholder of its template;
	 * a paragraph without a label gives "0".
	 */
	static String trimText(Document3 target) throws Exception {
		if (!target.hasListLabel())
			return normalizeText("");

		ListLabel docText = target.getListLabel();
		// strip the label text before the first and after the last placeholder of the template
		int startIndex = -1;
		int endIndex = -1;

		for (int i = 0; i < docText.getFormat().getNumberFormat().length(); i++) {
			if (ListLevelStyle.isControlChar(docText.getFormat().getNumberFormat().charAt(i))) {
				startIndex = (startIndex != -1 ? startIndex : i);
				// endIndex counts template characters after the last placeholder, for example 2
				// for a template ending in a placeholder then ").".
				endIndex = docText.getFormat().getNumberFormat().length() - i - 1;
			}
		}

		String str = docText.getText();
		// The offsets are template positions applied to the rendered text, so they match only
		// while the text around the placeholders renders as in the template.
		if (startIndex > 0) {
			str = StringUtils2.remove(str, 0, startIndex);
		}
		if (endIndex > 0) {
			str = StringUtils2.left(str, str.length() - endIndex);
		}
		return normalizeText(str);
	}

	static String resolveNumber(Document3 target) throws Exception {
		ListCounter c = findRange(target);
		return normalizeText(c != null ? ListLabelFormatter.getLabel(c) : target.hasListLabel() ? target.getListLabel().getText() : null);
	}

	private TextFieldResult withPosition(BookmarkRange range, String text) throws Exception {
		String actualText = text;
		if (isPageRef()) {
			// The capacity is only a size hint; the builder grows if the text is longer.
			StringBuilder textBuilder = new StringBuilder(text.length() + "above".length() + 1);
			TextBuilders.appendIfNotNull(textBuilder, text);
			textBuilder.append(' ');
			TextBuilders.appendIfNotNull(textBuilder, relativePosition(range));
			actualText = textBuilder.toString();
		}
		return new TextFieldResult(this, actualText);
	}

	/**
	 * A null range gives an empty word; a start before this field gives "above", anything else
	 * "below".
	 */
	private String relativePosition(BookmarkRange range) {
		if (range != null)
			return range.getStart().isBefore(getStart()) ? "above" : "below";
		else
			return "";
	}

	/**
	 * Empty or null text becomes "0", and a single trailing period is dropped, so "3." gives "3"
	 * and "3.." gives "3.".
	 */
	private static String normalizeText(String sourceText) {
		if (!Checks.hasText(sourceText))
			return "0";
		String result = sourceText;
		if (result.charAt(result.length() - 1) == '.') {
			result = StringUtils2.remove(result, result.length() - 1, 1);
		}
		return result;
	}

	private static String findSourceText(Document3 target) throws Exception {
		FieldBase src = findSource(target);
		return src == null ? null : TextExtractor.extract(src.getRange(1));
	}

	private static ListCounter findRange(Document3 target) throws Exception {
		// A counter from a marker field inside the target wins over the counter of its own list
		// label.
		return findRangeFromSource(target) != null ? findRangeFromSource(target) : target.hasListLabel() ? target.getListLabel().getCounter() : null;
	}

	private static ListCounter findRangeFromSource(Document3 target) {
		FieldBase source = findSource(target);
		return source != null ? FieldValues.resolveMetrics(source) : null;
	}

	private static FieldBase findSource(Document3 target) {
		// Only the first marker of type 90 in the target is used; with none, the result is null.
		StepList markers = StepVisitor.collectObjects(target, false, new int[]{90});
		return markers.size() != 0 ? markers.get(0) : null;
	}
}
