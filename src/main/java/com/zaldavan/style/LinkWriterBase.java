/*
 * Tracks one open hyperlink at a time and forwards its start and end to subclass hooks. begin
 * refuses while a link is active or when the name is blank or fails validateName. Otherwise it
 * stores the context and the names after mapName and URI encoding, then calls onBegin. suspend and
 * refresh replay onEnd and onBegin around an active link without forgetting it. end calls onEnd
 * and clears the state so that a new link can begin.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.UriUtils;

abstract class LinkWriterBase
{
	private String currentName;
	private String currentLabel;
	private CharacterFormat context;

	boolean begin(String name, String label, boolean check, CharacterFormat context) throws Exception
	{
		if (isActive() || !Checks.hasText(name)) return false;
		if (!validateName(name, check)) return false;
		this.context = context;
		currentName = normalize(name);
		// A null or empty label leaves currentLabel null, since end clears it and begin runs only
		// while no link is active.
		if (label != null && label.length() != 0) currentLabel = normalize(label);
		onBegin(currentName, currentLabel, context);
		return true;
	}

	void refresh() throws Exception
	{
		if (isActive()) onBegin(currentName, currentLabel, context);
	}

	void suspend() throws Exception
	{
		if (isActive()) onEnd();
	}

	void end() throws Exception
	{
		if (!isActive()) return;
		onEnd();
		currentName = null;
		currentLabel = null;
		context = null;
	}

	protected abstract void onBegin(String name, String label, CharacterFormat context) throws Exception;

	protected abstract void onEnd() throws Exception;

	protected abstract boolean validateName(String name, boolean check) throws Exception;

	protected abstract String mapName(String name);

	private String normalize(String name)
	{
		return UriUtils.encodeIfNeeded(mapName(name));
	}

	boolean isActive()
	{
		// Whether a link is active depends on currentName alone.
		return currentName != null;
	}
}
