package imaging;

import com.zaldavan.style.MarginSettings;

/**
 * The settings of a PostScript export: the image quality (0 to 100), the margin settings and where warnings go.
 */
public class PostScriptOptions extends DocumentSettings {

    private int quality;
    private Paint2 sink;
    private MarginSettings margins;

    public int getQuality() {
        return quality;
    }

    /**
     * Stored as given; it is not clamped to 0 to 100 here.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** The save options' margin settings, copied for this export; null until set. */
    public MarginSettings getMargins() {
        return margins;
    }

    public void setMargins(MarginSettings margins) {
        this.margins = margins;
    }

    public Paint2 getSink() {
        return sink;
    }

    /**
     * Where warnings go; null until set.
     */
    public void setSink(Paint2 sink) {
        this.sink = sink;
    }
}
