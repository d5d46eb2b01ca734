package com.zaldavan.style;

/**
 * What the story that holds a run says about the run's text.
 */
class RunSettings
{
	/** The plain state: the run's text counts as it stands. */
	static final RunSettings DEFAULT = new RunSettings(false);

	private final boolean emptyText;

	/**
	 * Only the flag differs between instances; DEFAULT covers text that counts as written.
	 */
	RunSettings(boolean emptyText)
	{
		this.emptyText = emptyText;
	}

	/** True where the run's text stands for no text (word counts take it as ""). */
	boolean isEmptyText()
	{
		return emptyText;
	}
}
