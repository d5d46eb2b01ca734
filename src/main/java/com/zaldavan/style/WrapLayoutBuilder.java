/*
 * Walks the body of each section as a StepVisitor and collects index entries into results. Entry
 * fields that pass the option filters are added as they are. Sequence fields, and paragraphs whose
 * level comes from a custom style, the outline level, the resolved style level or a scan of the
 * paragraph text, are added as WordSearcher objects over a TextRange2. With a bookmark range,
 * matchFound holds collection back until the range start is seen, and the range end stops the
 * walk. nesting counts nested fields so paragraphs inside them are skipped.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class WrapLayoutBuilder extends StepVisitor
{
	/**
	 * The returned list mixes SequenceField2 objects and WordSearcher entries, in document order.
	 */
	static ArrayList collect(Context ctx, EntryOptions entryOptions)
			throws Exception
	{
		WrapLayoutBuilder builder = new WrapLayoutBuilder(ctx, entryOptions);
		builder.traverse();
		return builder.getResults();
	}

	/**
	 * Unlike collect, this calls ctx.prepare before traversal; NullContext means no range, so
	 * matchFound is true from the start.
	 */
	static ArrayList collectAll(Context ctx)
			throws Exception
	{
		WrapLayoutBuilder builder = new WrapLayoutBuilder(ctx, NullContext.INSTANCE);
		ctx.prepare();
		builder.traverse();
		return builder.getResults();
	}

	private WrapLayoutBuilder(Context ctx, EntryOptions entryOptions)
			throws Exception
	{
		results = new ArrayList();
		context = ctx;
		options = entryOptions;
		// Without a range nothing gates collection, so matchFound starts true.
		if (options.hasBookmarkRange())
			range = options.getBookmarkRange();
		else
			matchFound = true;
		// LineBreakScanner reaches this resolver through getLevels to turn text runs into levels.
		levels = new LevelResolver(options);
	}

	private void traverse()
			throws Exception
	{
		Iterator iterator = context.getSections().iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			ElementWrapper wrapper = (ElementWrapper)iterator.next();
			// The walk stops at the first section whose body accept returns false, and later
			// sections are skipped.
			if (!wrapper.getBody().accept(this))
				break;
		} while (true);
	}

	@Override
	protected void onMatch()
			throws Exception
	{
		// Only sequence and entry fields are handled; every other matched field is ignored.
		switch (getCurrentType())
		{
		case FieldType.FIELD_SEQUENCE: // '\f'
			addSequenceEntry((SequenceField)getCurrentStep());
			break;

		case FieldType.FIELD_TOC_ENTRY: // '\t'
			addEntryField((SequenceField2)getCurrentStep());
			break;
		}
	}

	private void addEntryField(SequenceField2 field)
			throws Exception
	{
		// The flag tests run before getEntryLevels and getEntryIdentifier, so NullContext, whose
		// flags are false, never reaches its throwing getters. A negative identifier accepts any
		// field; otherwise it must equal the first character code of the field's format.
		if ((!options.hasBookmarkRange() || matchFound)
				&& (options.entryFieldsOnly() || options.includeEntryFields())
				&& options.getEntryLevels().contains(field.getTocLevel())
				&& (options.getEntryIdentifier() < 0 || options.getEntryIdentifier() == LayoutHelper.firstCharCode(field.getFormat())))
			ListUtils.addAndGetIndex(results, field);
	}

	private void addSequenceEntry(SequenceField field)
			throws Exception
	{
		if (!options.useSequence())
			return;
		// The field must carry either the main sequence name or the alternate one.
		if (!Checks.areEqual(field.getSequenceName(), options.getSequenceName())
				&& !Checks.areEqual(field.getSequenceName(), options.getAlternateSequenceName()))
			return;
		Document3 paragraph = field.getStart().getFirstChild();
		// With an alternate name the entry covers the whole paragraph; otherwise it starts just
		// after the field end. The entry always has level 1 and ends at the paragraph's last
		// child.
		BookmarkElement start = !Checks.isNullOrEmpty(options.getAlternateSequenceName()) ? paragraph.getFirstChild() : field
				.getEnd().getNextSibling();
		BookmarkElement end = paragraph.getLastChild();
		addEntry(paragraph, new TextRange2(1, start, end));
	}

	@Override
	public int visit(NamedNode node)
	{
		// Once the range start has been seen, matchFound stays true for the rest of the walk.
		matchFound = matchFound || isRangeStart(node);
		return 0;
	}

	private boolean isRangeStart(BookmarkElement node)
	{
		return range != null && node == range.getStart();
	}

	@Override
	public int visit(BookmarkEnd node)
			throws Exception
	{
		// Only the bookmark end of the range returns a non-zero code to the base visitor.
		return !isRangeEnd(node) ? 0 : 2;
	}

	@Override
	public int visit(CellField fieldStart)
			throws Exception
	{
		// Field starts with a non-zero nesting flag raise nesting, and matching field ends lower
		// it in visit(NestedField).
		if (ValueCheck.nestingFlag(fieldStart.getIndex()) != 0)
			enterCell();
		return super.visit(fieldStart);
	}

	@Override
	public int visit(NestedField fieldEnd)
			throws Exception
	{
		if (ValueCheck.nestingFlag(fieldEnd.getIndex()) != 0)
			leaveCell();
		return super.visit(fieldEnd);
	}

	private void enterCell()
	{
		nesting++;
	}

	private void leaveCell()
	{
		// The guard keeps nesting from going negative when a field end has no matching start.
		if (nesting > 0)
			nesting--;
	}

	private boolean isNested()
	{
		return nesting > 0;
	}

	private boolean isRangeEnd(BookmarkElement node)
			throws Exception
	{
		return range != null && node == range.getEnd();
	}

	@Override
	public int visit(Document3 paragraph)
			throws Exception
	{
		processParagraph(paragraph);
		return 0;
	}

	private void processParagraph(Document3 paragraph)
			throws Exception
	{
		if (isNested())
			return;
		// Paragraph levels are tried unless only entry fields are wanted and neither style option
		// is set. The order is custom style, then outline level, then heading levels, stopping at
		// the first that adds an entry.
		if (!options.entryFieldsOnly() || options.useStyleLevels()
				|| options.useCustomStyles())
		{
			boolean added = tryStyleLevel(paragraph);
			if (!added)
				added = tryOutlineLevel(paragraph);
			if (!added)
				tryHeadingLevels(paragraph);
		}
	}

	// Splits the entry around the options' own field when it lies in the range.
	private void addEntry(Document3 paragraph, TextRange2 span)
	{
		// Only the most recent paragraph is remembered, so a second entry is dropped only when it
		// comes right after the first for the same paragraph.
		if (lastDocument == paragraph)
			return;
		lastDocument = paragraph;
		// A null start or end in the span stands for the paragraph's first or last child.
		BookmarkElement start = span.getStart() == null ? paragraph.getFirstChild() : span.getStart();
		BookmarkElement end = span.getEnd() == null ? paragraph.getLastChild() : span.getEnd();
		boolean pastStart = false;
		boolean pastFieldEnd = false;
		boolean split = false;
		if (start != null && end != null)
		{
			for (BookmarkElement node : (Iterable<BookmarkElement>) new ListItemSource(start, end))
			{
				if (node == start)
					pastStart = true;
				if (node == options.getFieldEnd())
					pastFieldEnd = true;
				// If the options' field start lies after start, the text from start to the node
				// before that field is stored as its own entry.
				if (node == options.getFieldStart()
						&& node != start && pastStart)
				{
					addPartialEntry(paragraph, span.getLevel(), start,
							options.getFieldStart().getPrevSibling());
					split = true;
					continue;
				}
				// When end comes after the field end, the text from just past the field end to end
				// is stored as a second part.
				if (node == end
						&& node != options.getFieldEnd()
						&& pastFieldEnd)
				{
					addPartialEntry(paragraph, span.getLevel(), options
							.getFieldEnd().getNextSibling(), end);
					split = true;
				}
			}

		}
		// With no split, the whole span is stored as one entry.
		if (!split)
			storeEntry(paragraph, span);
	}

	private void storeEntry(Document3 paragraph, TextRange2 span)
	{
		ListUtils.addAndGetIndex(results, new WordSearcher(paragraph, span));
	}

	private void addPartialEntry(Document3 paragraph, int level, BookmarkElement start,
			BookmarkElement end)
	{
		storeEntry(paragraph, new TextRange2( level, start, end));
	}

	private boolean tryAddLevel(Document3 paragraph, int level)
	{
		TextRange2 span = null;
		// An invalid level adds nothing. Once matchFound is set the whole paragraph is used;
		// before that, a paragraph is used only if the range start is its direct child, and then
		// from that start onward.
		if (LevelSet.isValid(level))
			if (matchFound)
				span = new TextRange2( level);
			else
			if (range != null && range.getStart().getParent() == paragraph)
				span = new TextRange2( level, range.getStart(), null);
		boolean added = span != null;
		if (added)
			addEntry(paragraph, span);
		return added;
	}

	private boolean tryStyleLevel(Document3 paragraph)
			throws Exception
	{
		if (!options.useCustomStyles())
			return false;
		// The paragraph style's own level is tried first; if it adds nothing, LevelSet.DEFAULT is
		// tried.
		if (tryAddLevel(paragraph, options.getStyleLevel( paragraph.getStyle())))
			return true;
		else
			return tryAddLevel(paragraph, LevelSet.DEFAULT);
	}

	private boolean tryOutlineLevel(Document3 paragraph)
			throws Exception
	{
		if (options.entryFieldsOnly())
			return false;
		// Paragraphs that hold the options' field start or end are skipped for outline levels.
		if (isInsideField(paragraph))
			return false;
		boolean added = false;
		if (options.useOutlineLevels())
		{
			// The raw outline level is shifted by LevelResolver.shiftLevel before it is checked
			// against the heading levels.
			int level = LevelResolver.shiftLevel( paragraph.getParagraphFormat().getOutlineLevel());
			if (options.getHeadingLevels().contains( level))
				added = tryAddLevel(paragraph, level);
		}
		return added;
	}

	private void tryHeadingLevels(Document3 paragraph)
			throws Exception
	{
		// Sequence and custom-style modes use heading levels only when style levels are also
		// enabled.
		if (options.useSequence() && !options.useStyleLevels())
			return;
		if (options.useCustomStyles() && !options.useStyleLevels())
			return;
		// The level resolved from the paragraph style comes first; the text scan runs only when
		// that adds nothing.
		if (tryAddLevel(paragraph, levels
				.levelOf( paragraph.getStyle())))
		{
			return;
		} else
		{
			scanParagraph(paragraph, options.getHeadingLevels());
			return;
		}
	}

	private boolean scanParagraph(Document3 paragraph, LevelSet levelSet)
			throws Exception
	{
		// One scanner serves the whole paragraph, so its state carries from one text run to the
		// next.
		LineBreakScanner scanner = new LineBreakScanner(this, levelSet);
		boolean insideField = false;
		boolean found = false;
		for (BookmarkElement node : (NodeList4<BookmarkElement>) paragraph.getChildNodes())
		{
			int type = node.getNodeType();
			// Nodes from a start node of type 22 with index FIELD_TOC up to its type 24 end are
			// skipped, so text inside that field adds no entry.
			if (type == 22)
			{
				if (((CellField)node).getIndex() == FieldType.FIELD_TOC)
					insideField = true;
			} else
			if (type == 24 && ((Drawable)node).getIndex() == FieldType.FIELD_TOC)
				insideField = false;
			if (insideField)
				continue;
			if (node.isComposite())
			{
				// A composite child is searched recursively for the range marks; finding the range
				// end inside stops the scan of this paragraph.
				if (containsRangeEnd((BookmarkSource)node))
					break;
				continue;
			}
			if (type == 21)
			{
				if (tryTextBreak(scanner, (TextElement2)node))
					found = true;
				continue;
			}
			if (type == 9)
			{
				// A range start reached among the runs lets the runs after it be collected in this
				// same scan.
				if (isRangeStart(node))
					matchFound = true;
				continue;
			}
			if (type == 10 && isRangeEnd(node))
				break;
		}

		return found;
	}

	private boolean containsRangeEnd(BookmarkSource source)
			throws Exception
	{
		if (range == null)
			return false;
		boolean found = false;
		for (BookmarkElement node : (NodeList4<BookmarkElement>) source.getChildNodes())
		{
			// The loop breaks as soon as found is true, so the result says whether any descendant
			// is the range end. Range starts met on the way still set matchFound.
			if (node.isComposite())
				found = containsRangeEnd((BookmarkSource)node);
			else
			if (node.getNodeType() == 9)
				matchFound = matchFound || node == range.getStart();
			else
			if (node.getNodeType() == 10)
				found = node == range.getEnd();
			if (found)
				break;
		}

		return found;
	}

	private boolean tryTextBreak(LineBreakScanner scanner, TextElement2 text)
			throws Exception
	{
		// Before the range start is seen, text runs produce no entries.
		if (!matchFound)
			return false;
		int level = scanner.scan(text);
		if (LevelSet.isValid(level))
		{
			// The span runs from this text over the following runs that resolve to the same level,
			// stopping at a type 32 node. For example, runs at levels 2, 2, 3 give a span covering
			// the first two.
			BookmarkElement end = findBreakStart(text, level);
			TextRange2 span = new TextRange2( level, text, end);
			addEntry((Document3) text.getParent(), span);
			return true;
		} else
		{
			return false;
		}
	}

	private BookmarkElement findBreakStart(TextElement2 text, int level)
			throws Exception
	{
		if (text == null)
			return null;
		TextElement2 last = text;
		BookmarkElement node = text.getNextSibling();
		do
		{
			if (node == null)
				break;
			int type = node.getNodeType();
			if (type == 21)
			{
				TextElement2 next = (TextElement2)node;
				if (level != levels.levelOfParagraph( next))
					break;
				last = next;
			} else
			if (type == 32)
				break;
			node = node.getNextSibling();
		} while (true);
		return last;
	}

	private boolean isInsideField(Document3 paragraph)
	{
		// && binds tighter than ||, so the paragraph counts when it holds either the field start
		// or the field end.
		return options.getFieldStart() != null
				&& paragraph == options.getFieldStart().getParent()
				|| options.getFieldEnd() != null
				&& paragraph == options.getFieldEnd().getParent();
	}

	ArrayList getResults()
	{
		return results;
	}

	LevelResolver getLevels()
	{
		return levels;
	}

	private int nesting;
	private Context context;
	private EntryOptions options;
	private ArrayList results;
	private BookmarkRange range;
	private boolean matchFound;
	private Document3 lastDocument;
	private LevelResolver levels;
}
