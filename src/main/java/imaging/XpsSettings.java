package imaging;

/**
 * The settings of a layout (fixed page) export: besides the names, the styles written with the
 * pages, where warnings go and who is asked where each resource is saved.
 */
public class XpsSettings extends DocumentSettings {

    private Object styles;
    private Paint2 reportSink;
    private ResourceVisitor progressReporter;

    public void setStyles(Object styles) {
        this.styles = styles;
    }

    public Paint2 getReportSink() {
        return reportSink;
    }

    /**
     * Until set, the sink is null and getReportSink returns null.
     */
    public void setReportSink(Paint2 reportSink) {
        this.reportSink = reportSink;
    }

    public void setProgressReporter(ResourceVisitor progressReporter) {
        this.progressReporter = progressReporter;
    }
}
