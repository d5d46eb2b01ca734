package com.zaldavan.style;

import imaging.SvgOptions;

/**
 * Save options of the SVG format (44): they build the SvgOptions that each SVG export draws with.
 */
public class SvgOptionsProvider extends ExportSource {
    @Override
    public int getSaveFormat() {
        return 44;
    }

    @Override
    public void setSaveFormat(int value) {
        // The format is fixed, so the setter accepts only 44 and throws on anything else.
        if (value != 44) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    @Override
    boolean isFlowFormat() {
        return false;
    }

    /**
     * Each call builds new options; warnings go to the document's warning sink.
     */
    SvgOptions createSvgOptions(Context context) {
        SvgOptions result = new SvgOptions();
        // The sink is built from the context's print options at each call.
        result.setListener(new ReportSink(context.getPrintOptions()));
        return result;
    }
}
