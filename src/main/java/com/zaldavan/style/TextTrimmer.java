package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

class TextTrimmer implements ElementFilter
{
	TextTrimmer(boolean preserveTabs, boolean keepVerticalTab, int level)
	{
		pending = new ArrayList();
		firstIndex = -1;
		this.preserveTabs = preserveTabs;
		this.keepVerticalTab = keepVerticalTab;
		this.level = level;
	}

	@Override
	public BookmarkElement applyFilters(BookmarkElement source, BookmarkElement node, boolean deep, CopyOptions context)
			throws Exception
	{
		if (source instanceof BaseLayoutEntity
				&& ((BaseLayoutEntity)source).needsLayout())
			return null;
		switch (node.getNodeType())
		{
		case 19: // '\023'
		case 20: // '\024'
		case 31: // '\037'
		case 32: // ' '
			return null;

		case 21: // '\025'
			TextElement2 text = trimRun((TextElement2)node);
			cleanRun(text);
			return text;
		}
		reset();
		return node;
	}

	void finish()
			throws Exception
	{
		flushPending();
		placeLast();
	}

	private void flushPending()
			throws Exception
	{
		for (int i = 0; i < pending.size(); i++)
		{
			TextElement2 text = (TextElement2)pending.get(i);
			if (i == 0 && firstIndex != 0)
				text.removeRange(0, firstIndex, false);
			else
				text.remove();
		}

	}

	private void placeLast()
			throws Exception
	{
		if (firstTab == null || firstTab.getParent() == null)
			return;
		int i = firstTab.getText().indexOf(TextPatterns.STR_09);
		firstTab.removeTextBefore(i + 1);
		firstTab.removeTextFrom(i);
		LayoutHelper.placeLabel(firstTab, level);
	}

	private void cleanRun(TextElement2 text)
			throws Exception
	{
		if (text == null)
			return;
		StringBuilder stringbuilder = new StringBuilder();
		for (int i = 0; i < text.getText().length(); i++)
		{
			char c = text.getText().charAt(i);
			if (c == '\f' || c == '\016')
				continue;
			boolean tab = isTab(c, text);
			boolean verticalTab = isVerticalTab(c);
			if (tab || verticalTab)
				c = ' ';
			stringbuilder.append(c);
		}

		text.setText(stringbuilder.toString());
	}

	private TextElement2 trimRun(TextElement2 text)
			throws Exception
	{
		TextElement2 trimmed = trimLeadingRun(text);
		trackTrailing(trimmed);
		return trimmed;
	}

	private TextElement2 trimLeadingRun(TextElement2 text)
			throws Exception
	{
		if (skipping)
			return text;
		int i = 0;
		for (int j = 0; j < text.getText().length(); j++)
		{
			if (!Checks.isSpaceChar((int) text.getText().charAt(j)))
			{
				reset();
				break;
			}
			i++;
		}

		if (i == text.getText().length())
			return null;
		if (i > 0)
			text.setText(StringUtils2.remove(text.getText(), 0, i));
		return text;
	}

	// Remembers runs that end in spaces; any other character starts over.
	private void trackTrailing(TextElement2 text)
	{
		if (!skipping)
			return;
		boolean trailing = false;
		for (int i = 0; i < text.getText().length(); i++)
		{
			if (Checks.isSpaceChar((int) text.getText().charAt(i)))
			{
				trailing = true;
				if (firstIndex == -1)
					firstIndex = i;
			} else
			{
				trailing = false;
				reset();
			}
		}

		if (trailing)
			ListUtils.addAndGetIndex(pending, text);
	}

	private void reset()
	{
		skipping = true;
		pending.clear();
		firstIndex = -1;
	}

	private boolean isTab(char c, TextElement2 text)
	{
		if (c != '\t')
			return false;
		if (!preserveTabs)
			if (firstTab != null)
				return true;
			else
				firstTab = text;
		return false;
	}

	private boolean isVerticalTab(char c)
	{
		return c == '\u000B' && !keepVerticalTab;
	}

	private boolean skipping;
	private ArrayList pending;
	private TextElement2 firstTab;
	private int firstIndex;
	private boolean preserveTabs;
	private boolean keepVerticalTab;
	private int level;
}
