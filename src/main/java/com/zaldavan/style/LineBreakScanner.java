/*
 * Scans text runs for a paragraph level as a three-state machine. State 0 waits for a type-0
 * character in a run whose cursor isn't hidden and asks the builder's LevelResolver for a level. A
 * valid level moves it to state 2 (found), and an invalid level moves it to state 1, which waits
 * for a type-2 or type-3 character before going back to state 0. The state persists across scan
 * calls on the same scanner.
 */
package com.zaldavan.style;

import imaging.CharClass;

class LineBreakScanner
{
	LineBreakScanner(WrapLayoutBuilder owner, LevelSet levelSet)
	{
		builder = owner;
		lineLimit = levelSet;
		state = 0;
	}

	int scan(TextElement2 text)
			throws Exception
	{
		// After a found level, the next call restarts in state 1 with result -1, so a new level
		// needs a type-2 or type-3 character first.
		if (state == 2)
		{
			state = 1;
			result = -1;
		}
		for (int i = 0; i < text.getText().length(); i++)
		{
			int j = charType(text.getText().charAt(i));
			switch (state)
			{
			case 0: // '\0'
				scanStart(j, text);
				break;

			case 1: // '\001'
				scanBreak(j);
				break;
			}
			// Scanning stops at the first found level, and the rest of this run is not examined.
			if (state == 2)
				break;
		}

		return result;
	}

	private void scanStart(int i, TextElement2 text)
			throws Exception
	{
		// The resolver is asked with the whole run, not the single character that triggered it.
		if (i != 0 || text.getCursor().isHidden())
		{
			return;
		} else
		{
			result = builder.getLevels().resolveParagraphLevel(text, lineLimit);
			state = LevelSet.isValid(result) ? 2 : 1;
			return;
		}
	}

	private void scanBreak(int i)
	{
		switch (i)
		{
		case 2: // '\002'
		case 3: // '\003'
			state = 0;
			break;
		}
	}

	// 2 for '\f', 3 for '\016', 1 for a character of the char class, 0 otherwise
	private static int charType(char c)
	{
		return c != '\f' ? c != '\016' ? (CharClass.isSpace(c) ? 1 : 0) : 3 : 2;
	}

	private int state;
	private int result;
	private WrapLayoutBuilder builder;
	private LevelSet lineLimit;
}
