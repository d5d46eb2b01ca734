package imaging;

import java.util.ArrayList;

// Breaks a path's runs into lines and hands them to a painter.

class LayoutBuilder implements PainterSource {

	private ArrayList runs; 
	/**
	 * Empty until layout runs, so draw and build do nothing before then.
	 */
	private ArrayList painters = new ArrayList();
	private Outlinable path;
	private PainterPair painterPair;

	public LayoutBuilder(Outlinable path, PainterPair painterPair) {
		this.path = path;
		this.painterPair = painterPair;
	}

	// Splits the path into runs and breaks them into lines at the given scale.
	public void layout(double scale) throws Exception {
		// Each layout call rebuilds the runs and replaces the painters from scratch.
		this.runs = new RunBuilder().build(getPath());

		LineBreaker breaker = painterPair.getState();
		// The breaker measures line width from the path style at this scale.
		StagedValue staged = new StagedValue(getPath().getStyle(), scale);
		painters = breaker.breakLines(runs, staged);
	}

	public void draw(PathPainter painter) {
		for (int line = 0; line < painters.size(); line++) {
			PaintItem item = (PaintItem) painters.get(line);

			double subOffset = offsetOf(line);

			painter.paint(item, getPath().getStyle().getBrush(), subOffset, getPath()
					.getStyle().getBaseline(), stepsFor(line));
		}
	}

	// The first line adds a non-negative gap to the offset, or starts at 0.
	private double offsetOf(int line) {
		if (line != 0)
			return getPath().getStyle().getOffset();

		if (getPath().getStyle().getGap() >= 0)
			return getPath().getStyle().getOffset() + getPath().getStyle().getGap();

		return 0.0;
	}

	// A step count of 3 is dropped to 0 on the last line.
	private int stepsFor(int line) {
		// With a single line, the first line is also the last, so it gets 0 as well.
		if (line == painters.size() - 1 && getPath().getStyle().getSteps() == 3)
			return 0;

		return getPath().getStyle().getSteps();
	}

    public Drawable build() throws Exception {
        Descriptor descriptor = new Descriptor();
        for (java.util.Iterator iterator = painters.iterator(); iterator.hasNext();) {
            PaintItem event = (PaintItem) iterator.next();
            // Invisible items are skipped.
            if (event.isVisible()) {
                descriptor.addAll(event.getAnnotation());
            }
        }
        return descriptor;
    }
    
	public Outlinable getPath() {
		return path;
	}


}
