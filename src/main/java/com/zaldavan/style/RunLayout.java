package com.zaldavan.style;

/**
 * The laid-out extent of a run's text in the run's own font.
 */
class RunLayout
{
	private final TextElement2 run;

	RunLayout(TextElement2 run)
	{
		this.run = run;
	}

	/** The width of the run's text in points, in its font, size (10 points where none is set) and style. */
	double getWidth() throws Exception
	{
		// Measured with the run's own cursor, so its font, size and style apply.
		return LineBox.measureText(run.getCursor(), run.getText());
	}
}
