/*
 * Decides whether a paragraph gets a list label and builds that label from a ListCounter.
 * applyNumbering picks a mode, advances the paragraph's counter through the cache and, for mode 1,
 * stores the label parts on the paragraph. Label text comes from a level's number format, whose
 * control characters stand for level numbers and are replaced by that level's formatted value. The
 * same appendLevel routine feeds either a part collector or a string builder through the LabelSink
 * interface.
 */
package com.zaldavan.style;

import imaging.ConnectorFactory;
import imaging.Intent;
import imaging.ListUtils;
import java.util.ArrayList;

class ListLabelFormatter
{
	private static ListLabelFormatter INSTANCE = new ListLabelFormatter();

	private ListLabelFormatter()
	{
	}

    // mode 3 leaves the paragraph without a label, mode 1 gives it one
    static boolean applyNumbering(Document2 model, Document3 node, ListCounterCache counters, boolean checkRevisions) throws Exception
    {
        var options = model.getLayoutOptions().getRevisionOptions();
        // Revisions count only when requested and the revision view is not final; in that case the
        // format is read with argument 16 instead of 0.
        var revised = checkRevisions && !options.isFinal();
        var format = node.getFormat(revised ? 16 : 0);
        var mode = selectMode(node, format, revised);
        var numbered = mode != 3;
        if (numbered)
		{
			// Under revisions, when the paragraph has content, the list id and level from the
			// revised format are written back to the node's list format.
			if (revised && node.getParagraphFormat().hasContent())
			{
				node.getListFormat().setListId(format.getListId());
				node.getListFormat().setLevel(format.getListLevel());
			}
            var listId = format.getListId();
            var level = format.getListLevel();
            var counter = counters.advanceCounter(model.getLists().getList(listId), level);
			counter.setCachedLevel(node.getBorder(1).getLanguage());
			if (mode == 1)
			{
				node.applyListLabel(buildLabelParts(counter), counter);
                // A deleted paragraph still gets its label, but when revisions are enabled and
                // final its number is suppressed, so later items on that level read one lower.
                var countSuppressed = options.isEnabled() && options.isFinal();
				if (checkRevisions && countSuppressed && node.isDeleted())
				{
					counter.markSuppressed();
				}
				return true;
			}
		}
		// Mode 2 ends here: the counter has advanced, but the label is cleared and true is
		// returned. Mode 3 also clears the label and returns false.
		node.clearListLabel();
		return numbered;
	}

	private static int selectMode(Document3 node, StyleOutput format, boolean revised) throws Exception
	{
		if (revised && node.isDeleted())
		{
			return 3;
		}
		// && binds tighter than ||, so the numbering-disabled setting matters only for nested
		// nodes, while a list id of 0 alone is enough to skip the label.
		if (format.getListId() == 0 || node.isNested() && node.getContainer().getSettings().isNumberingDisabled())
		{
			return 3;
		}
        var mode = detectKind(node);
		if (mode == 0)
        {
            // When no child counts, a last paragraph in the story that has no mark and no inline
            // next sibling gets no label; otherwise it is labelled.
            mode = node.isLastInStory() && !node.hasMark() && !NodeTypes.isInline(node.getNextSibling()) ? 3 : 1;
        }
		return mode;
	}

	// 0 when no child counts, 2 when the text holds only form feeds, 1 otherwise
	private static int detectKind(Document3 node)
	{
		int kind = 0;
		// The loop stops as soon as kind reaches 1. Children of type 9 or 10 are skipped, type 21
		// is read as text and any other type counts.
		for (BookmarkElement child = node.getFirstChild(); child != null && kind != 1; child = child.getNextSibling())
		{
			switch (child.getNodeType())
			{
			case 9:
			case 10:
				break;

			case 21:
				String text = ((TextElement2)child).getText();
				if (text.length() > 0)
				{
					kind = 2;
					for (int j = 0; j < text.length() && kind != 1; j++)
					{
						// Any character other than a form feed, or a form feed inside a nested
						// node, makes the text count; an empty text leaves kind unchanged.
						if (text.charAt(j) != '\f' || text.charAt(j) == '\f' && node.isNested())
						{
							kind = 1;
						}
					}

				}
				break;

			default:
				kind = 1;
				break;
			}
		}

		return kind;
	}

	private static String[] buildLabelParts(ListCounter counter)
	{
		int lowest[] = {
			0
		};
		String parts[] = buildLevelParts(counter, counter.currentLevel(), lowest);
		int i = lowest[0];
		return parts;
	}

	static String getLabel(ListCounter counter)
	{
		return getLabelFrom(counter, 0);
	}

	static String getLabelFrom(ListCounter counter, int firstLevel)
	{
		StringBuilder stringbuilder = new StringBuilder();
        var limit = counter.getLevelIndex() + 1;
        // Walks from the current level down to firstLevel and prepends each visible level's text.
        // limit drops to the lowest level that a format refers to, so levels already covered are
        // skipped: if level 2's format refers to levels 0 to 2, limit becomes 0 and levels 1 and 0
        // add nothing.
        for (var level = counter.getLevelIndex(); level >= firstLevel; level--)
		{
			if (level >= limit || !isLevelVisible(counter, level))
			{
				continue;
			}
            var style = counter.getLevelAt(level);
			int lowest[] = {
				0
			};
            var text = formatLevelText(counter, style, lowest);
            var lowestLevel = lowest[0];
			stringbuilder.insert(0, text);
			if (lowestLevel < limit)
			{
				limit = lowestLevel;
			}
		}

		return stringbuilder.toString();
	}

	private static boolean isLevelVisible(ListCounter counter, int level)
	{
        // 9 - level is evaluated before the shift, so mask holds the bits of all lower levels:
        // level 2 gives 511 >> 7 = 3, which is bits 0 and 1. A level shows if it was advanced
        // itself, or if no lower level was.
        var mask = 511 >> 9 - level;
		if (ConnectorFactory.anyBitSet(counter.getFlags(), 1 << level))
        {
            return true;
        }
		return (counter.getFlags() & mask) == 0;
	}

	private static String formatLevelText(ListCounter counter, ListLevelStyle style, int lowest[])
	{
		return Intent.concat(buildLevelParts(counter, style, lowest));
	}

	private static String[] buildLevelParts(ListCounter counter, ListLevelStyle style, int lowest[])
	{
        var collector = INSTANCE.newCollector();
		// trim is false here because LabelCollector does not support length or truncate.
		lowest[0] = appendLevel(collector, counter, style, false);
		return collector.toArray();
	}

	// returns the lowest level referenced by a placeholder
	private static int appendLevel(LabelSink sink, ListCounter counter, ListLevelStyle style, boolean trim)
	{
        // Starts at the style's own level and is lowered by any control character whose value is
        // smaller.
        var lowest = style.getLevel();
		int end = 0;
		for (int j = 0; j < style.getNumberFormat().length(); j++)
		{
            var c1 = style.getNumberFormat().charAt(j);
			if (ListLevelStyle.isControlChar(c1))
			{
				String text = getLabelText(counter, style, c1);
				if (text.length() > 0)
				{
					sink.appendString(text);
					if (trim)
                    {
                        end = sink.length();
                    }
				}
				if (lowest > c1)
                {
                    lowest = c1;
                }
			} else
			if (!trim || end != 0)
			{
				// With trim, literal characters are kept only after some placeholder text has been
				// written, and truncate then drops those after the last one. A format of an
				// opening parenthesis, a placeholder and a closing parenthesis therefore yields
				// just the number.
				sink.appendChar(c1);
			}
		}

		if (trim)
        {
            sink.truncate(end);
        }
		return lowest;
	}

	private static String getLabelText(ListCounter counter, ListLevelStyle style, int level)
	{
        var value = counter.getValue(level);
        var levelStyle = counter.getLevelAt(level);
		// A picture bullet contributes no text.
		if (levelStyle.hasPictureBullet())
        {
            return "";
        }
        var numberFormat = levelStyle.getNumberStyle();
		// A legal style forces number style 0 on referenced levels unless their style is 22, 23 or
		// 255; the check uses the style being formatted, not the referenced level.
		if (style.isLegal() && numberFormat != 22 && numberFormat != 23 && numberFormat != 255)
        {
            numberFormat = 0;
        }
        // Number style 23 returns the referenced level's format string unchanged; every other
        // style formats the counter value.
        return numberFormat == 23 ? levelStyle.getNumberFormat() : ColumnLetters.format(value, numberFormat, true);
    }

	static String getLabelText(ListCounter counter, boolean trim)
	{
        var builder = INSTANCE.newBuilder();
		appendLevel(builder, counter, counter.currentLevel(), trim);
		return builder.toString();
	}

	private LabelBuilder newBuilder()
	{
		return new LabelBuilder();
	}

	private LabelCollector newCollector()
	{
		return new LabelCollector();
	}

	private interface LabelSink
	{

		void appendChar(char c);

		void appendString(String s);

		int length();

		void truncate(int i);
	}

	/**
	 * Collects each literal and each placeholder as a separate string part; it rejects length and
	 * truncate, so it only serves untrimmed output.
	 */
	private class LabelCollector
        implements LabelSink
    {

        private ArrayList parts;

		LabelCollector()
		{
			parts = new ArrayList();
		}

        String[] toArray()
        {
            return (String[])ListUtils.toTypedArray(parts, String.class);
        }

        @Override
        public void appendChar(char c)
        {
            ListUtils.addAndGetIndex(parts, Character.toString(c));
        }

        @Override
        public void appendString(String s)
        {
            ListUtils.addAndGetIndex(parts, s);
        }

        @Override
        public int length()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void truncate(int i)
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds one string and supports the truncation that trimmed labels use.
     */
    private class LabelBuilder
        implements LabelSink
    {

        private StringBuilder buffer;

		LabelBuilder()
		{
			buffer = new StringBuilder();
		}

        @Override
        public String toString()
        {
            return buffer.toString();
        }

        @Override
        public void appendChar(char c)
        {
            buffer.append(c);
        }

        @Override
        public void appendString(String s)
        {
            buffer.append(s);
        }

        @Override
        public int length()
        {
            return buffer.length();
        }

        @Override
        public void truncate(int i)
        {
            buffer.setLength(i);
        }
    }

}
