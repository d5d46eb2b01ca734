/*
 * Splits a run's label into text items. A tokenizer yields tokens, a WordScanner splits each token
 * again with the run's font, and each piece becomes a word or space item according to the
 * tokenizer's current category. Pieces marked as fallback get a font found for their first
 * character. Items are collected in reading order.
 */
package imaging;

import java.util.ArrayList;

class SpanSplitter {

	private ArrayList spans;
	private TextTokenizer scanner;

	private SpanSplitter() {
		this.spans = new ArrayList();
		this.scanner = new TextTokenizer();
	}

	public static ArrayList split(Orderable run) throws Exception {

		// A fresh splitter per call, so spans never carry over between runs.
		SpanSplitter splitter = new SpanSplitter();
		splitter.scan(run);
		return splitter.getSpans();

	}

	private void scan(Orderable run) throws Exception {

		this.scanner.setText(run.getLabel());
		while (this.scanner.advance()) {

			FontSettings font = run.asSelectable().getFont();
			WordScanner wordScanner = new WordScanner(this.scanner.getToken(), font);
			while (wordScanner.hasMoreTokens()) {

				String s = wordScanner.nextToken();
				// Only the first character picks the fallback font for the whole piece.
				NumberSource item = createItem(run, s, wordScanner.isFallback() ? FontFallback.findFallbackFont(font.getFont(), s.charAt(0)) : null);
				ListUtils.addAndGetIndex(this.spans, item);

			}

		}

	}

	private NumberSource createItem(Orderable run, String s, String fallbackName) throws Exception {

		FontSettings font = run.asSelectable().getFont();
		// With a fallback name, size and style are kept and only the face changes.
		if (Checks.hasText(fallbackName)) {

			Font2 fallback = FontFactory.getInstance().findFontByName(fallbackName, 0);
			font = new FontSettings(font.getSize(), font.getStyle(), fallback);

		}

		TextItem item;
		// The tokenizer is not advanced within a token, so all its pieces share one category.
		// Categories 0, 1 and 3 make word items with that category as kind, 2 makes a space item,
		// and any other value throws.
		switch (this.scanner.getCategory()) {

			case 0:

			case 1:

			case 3:

				item = new WordItem(run, font, s, this.scanner.getCategory());
				break;

			case 2:

				item = new SpaceItem(run, font, this.scanner.getCategory());
				break;

			default:

				throw new IllegalArgumentException();

		}

		return item;

	}

	private ArrayList getSpans() {
		return this.spans;
	}

}
