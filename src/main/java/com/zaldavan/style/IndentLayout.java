/*
 * Visits the context, then an element wrapper, then leaves the document; the two visits fill the
 * fields that leave uses as bases when turning percentage properties of the paragraph format into
 * absolute values.
 */
package com.zaldavan.style;

import imaging.Units;

// Computes the default indentation of the document and scales the
// percentage-based spacing properties of the runs by it.
class IndentLayout extends ElementVisitor
{
	/**
	 * If visit(ElementWrapper) never runs, this raw value is used as is, unlike the converted
	 * value that method sets.
	 */
	private int indentTwips = 12;
	private int firstIndent;

	@Override
	public int visit(Context context) throws Exception
	{
		firstIndent = measureIndent(context);
		return 0;
	}

	static int measureIndent(Context context) throws Exception
	{
		int indent;
		ListNode2 ls = context.getStyles().getStyle(0, true);
		// Property 190 takes precedence over 350; the default for 190 is used when neither is set.
		if (ls.getCharProps().containsKey(190))
			indent = (Integer) ls.getCharProps().getObject(190);
		else
		if (ls.getCharProps().containsKey(350))
			indent = (Integer) ls.getCharProps().getObject(350);
		else
			indent = (Integer) BorderProperties.defaultValue(190);
		// The converted value is halved with integer division, so an odd result drops its
		// remainder, e.g. 241 becomes 120.
		return Units.convertToTwips((double) indent) / 2;
	}

	@Override
	public int visit(ElementWrapper wrapper)
	{
		// A zero value for 2430 selects twelve converted to twips; any other value takes 2170
		// directly.
		indentTwips = (Integer) wrapper.getProperties().getOrDefault(2430) == 0 ?
			Units.convertToTwips(12.0) :
			(Integer) wrapper.getProperties().getOrDefault(2170);
		return 0;
	}

	@Override
	public int leave(Document3 document)
	{
		scaleProperty(document.getParagraphFormat(), 1205, 1200, indentTwips);
		scaleProperty(document.getParagraphFormat(), 1225, 1220, indentTwips);
		scaleProperty(document.getParagraphFormat(), 1175, 1170, firstIndent);
		scaleProperty(document.getParagraphFormat(), 1155, 1150, firstIndent);
		// Runs after the scaling calls, reading firstIndent and the run's space after.
		adjustFirstIndent(document.getParagraphFormat());
		return 0;
	}

	private static void scaleProperty(CharacterRun run, int percentOpid, int twipsOpid, int indent)
	{
		int percent = (Integer) run.getObject(percentOpid);
		// computes width
		if (percent != 0)
		{
			// Rounds to nearest: percent 150 with indent 240 gives 360; a zero percent leaves the
			// target unchanged.
			int width = (int) Math.rint(percent /
				100.0 * indent);
			run.setValue(twipsOpid, width);
		}
	}

	private void adjustFirstIndent(CharacterRun run)
	{
		int percent = (Integer) run.getObject(1165);
		if (percent != 0)
		{
			int indent = (int) Math.rint(percent /
				100.0 * firstIndent);
			int dash = run.getSpaceAfter();
			// A negative space after is added back as a positive amount: percent 50 of 200 gives
			// 100, and -30 raises it to 130.
			if (dash < 0) indent += -dash;
			run.setValue(1160, indent);
		}
	}
}
