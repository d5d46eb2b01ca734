package imaging;

/**
 * The settings of a PostScript export: the image quality (0 to 100) and where warnings go.
 */
public class PostScriptOptions extends DocumentSettings {

    private int quality;
    private Paint2 sink;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public Paint2 getSink() {
        return sink;
    }

    public void setSink(Paint2 sink) {
        this.sink = sink;
    }
}
