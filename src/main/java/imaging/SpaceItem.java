/*
 * A space item whose advance is the font metric for " ", read once at construction.
 */
package imaging;

class SpaceItem extends TextItem {

	private double spaceWidth;

	public SpaceItem(Orderable run, FontSettings metrics, int kind) {
		super(run, metrics, kind);
		this.spaceWidth = this.getMetrics().getMetricNamed(" ");
	}

	@Override
	protected String text() {
		return " ";
	}

	@Override
	public double getScale() {
		return this.spaceWidth;
	}

}
