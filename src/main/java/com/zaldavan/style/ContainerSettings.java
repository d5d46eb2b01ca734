package com.zaldavan.style;

/**
 * The settings of a footnote, endnote or comment (BaseLayoutContainer.getSettings): whether the
 * paragraphs of its story take no list labels.
 */
class ContainerSettings
{
	// Unset by default: the story's list paragraphs are numbered as in the body.
	private boolean numberingDisabled;

	boolean isNumberingDisabled()
	{
		return numberingDisabled;
	}

	void setNumberingDisabled(boolean value)
	{
		numberingDisabled = value;
	}

	/**
	 * A separate instance: setting the copy's flag later leaves this one's unchanged.
	 */
	ContainerSettings copy()
	{
		ContainerSettings copy = new ContainerSettings();
		copy.numberingDisabled = numberingDisabled;
		return copy;
	}
}
