package com.zaldavan.style;

/**
 * Styles are tried in array order and the first match wins, so order sets priority.
 */
class StyleRegistry {

	private NumberingStyle[] styles = new NumberingStyle[]{
			new NumberingFormat(),
			new NumberedListFormat(),
			new DotToken(),
			new PeriodToken(), new RightParenToken(), new CloseParenToken(),
			new AsteriskDelim(), new HyphenCharacter(), new BulletSymbolRule(),
			new OmitSymbol()};

	StyleRegistry(boolean numberedEnabled) {
		// The flag only toggles the first style; each registry has its own array, so this affects
		// only this registry.
		styles[0].setEnabled(numberedEnabled);
	}

	StyleRegistry() {
		this(true);
	}

	NumberingLabel match(String trimmed) {
		for (NumberingStyle style : styles) {
			NumberingMatch n = style.parse(trimmed);
			// Labels with more than eight number parts are ignored.
			if (n != null && n.getNumbers().length <= 8) {
				return new NumberingLabel(style, n.getNumbers(), n.getText());
			}
		}

		return null;

	}

}
