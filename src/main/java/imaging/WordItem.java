/*
 * A word item whose advance is measured once by the run's measurer at construction and then
 * returned by getScale.
 */
package imaging;

class WordItem extends TextItem {

	private String word;
	private double wordWidth;

	public WordItem(Orderable run, FontSettings metrics, String word, int kind) throws Exception {
		super(run, metrics, kind);
		this.word = word;
		this.wordWidth = run.asSelectable().getMeasurer().measureWidth(this);
	}

	@Override
	protected String text() {
		return this.word;
	}

	@Override
	public double getScale() {
		return this.wordWidth;
	}

}
