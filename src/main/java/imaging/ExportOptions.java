/*
 * Export options on top of DocumentOptionsBase: an enabled switch, object attributes, text
 * settings and a Paint2 report sink.
 */
package imaging;

public class ExportOptions
extends DocumentOptionsBase {
    private boolean enabled;
    private ObjectAttributes settings = new ObjectAttributes();
    private TextSettings layout = new TextSettings();
    private Paint2 reportSink;

    public ObjectAttributes getSettings() {
        return this.settings;
    }

    public void setSettings(ObjectAttributes settings) {
        // A null argument resets settings, and layout below, to a fresh default instance, so their
        // getters never return null; the report sink, by contrast, accepts null.
        this.settings = settings == null ? new ObjectAttributes() : settings;
    }

    public TextSettings getLayout() {
        return this.layout;
    }

    public void setLayout(TextSettings value) {
        this.layout = value == null ? new TextSettings() : value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public Paint2 getReportSink() {
        return this.reportSink;
    }

    public void setReportSink(Paint2 reportSink) {
        this.reportSink = reportSink;
    }
}
