package com.zaldavan.style;

/**
 * The runs (node type 21) directly below a paragraph. Like every NodeList4 it is live, so runs
 * added through it show at once.
 */
public class RunCollection extends NodeList4<TextElement2>
{
	private Document3 paragraph;

	RunCollection(Document3 paragraph)
	{
		// Type 21 selects the runs; the list reads the paragraph's children, so it stays in step
		// with them.
		super(paragraph, 21, false);
		this.paragraph = paragraph;
	}

	public int size()
	{
		return getCount();
	}

	/** Appends the run as the paragraph's last child. */
	@Override
	public void add(TextElement2 run)
	{
		// Goes through the paragraph rather than a private list, so the live list shows the run at
		// once.
		paragraph.appendChild(run);
	}
}
