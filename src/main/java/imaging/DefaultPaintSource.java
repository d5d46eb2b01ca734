package imaging;

/**
 * What a metafile render reports to: warnings go to the paint callback (ignored by default), and
 * the enabled flag records that records were met that could not be rendered.
 */
public class DefaultPaintSource {
    private Paint2 paint = NoOpListener.INSTANCE;
    private boolean enabled;

    public Paint2 getPaint() {
        return paint;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
