package imaging;

/**
 * A run of text that is laid out word by word: its text, and the item that supplies its font and
 * measurer.
 */
interface Orderable
{
	/**
	 * The run's text, laid out word by word.
	 */
	String getLabel();

	/**
	 * The item that supplies this run's font and measurer.
	 */
	Selectable asSelectable();
}
