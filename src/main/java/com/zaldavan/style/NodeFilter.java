/*
 * Base for filters that report warnings, tagged with a stage and the subclass's page, to the
 * owner's print-options listener. When there are no print options, warnings are dropped.
 */
package com.zaldavan.style;

abstract class NodeFilter
{
	private Context owner;

	protected NodeFilter(Context owner)
	{
		this.owner = owner;
	}

	void report(int stage, String message)
	{
		if (owner.getPrintOptions() != null) owner.getPrintOptions().onChange(new WarningInfo(stage, getPage(), message));
	}

	protected abstract int getPage();
}
