/*
 * Renders a character run in one of two ways. A matching run goes to renderMatched; any other run
 * first ends the matched sequence through finish and is then rendered by renderFallback.
 */
package com.zaldavan.style;

abstract class ElementHandler
{
	void renderElement(Document3 f, CharacterRun run, int start) throws Exception
	{
		if (matches(f, run)) renderMatched(f, run, start);
		else
		{
			// finish runs before renderFallback, so whatever closes the matched sequence precedes
			// the fallback output.
			finish();
			renderFallback(f, run, start);
		}
	}

	abstract void finish() throws Exception;

	protected abstract void renderMatched(Document3 f, CharacterRun run, int start) throws Exception;

	protected abstract void renderFallback(Document3 f, CharacterRun run, int start) throws Exception;

	protected abstract boolean matches(Document3 f, CharacterRun run) throws Exception;
}
