package com.zaldavan.style;

/**
 * Base of the save options: each options type holds one of the save formats it accepts.
 */
public abstract class ExportSource {

    public abstract int getSaveFormat();

    public abstract void setSaveFormat(int saveFormat);

    /** False for the fixed-page and raster formats. */
    boolean isFlowFormat() {
        return true;
    }

    boolean requiresFooter() {
        return false;
    }

    /** New options of the type that accepts the save format. */
    static ExportSource forSaveFormat(int saveFormat) {
        switch (saveFormat) {
            case 10:
            case 11:
                return new SaveOptions2(saveFormat);
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new SaveOptions(saveFormat);
            case 30:
                return new RtfSaveOptions();
            case 31:
                return new FixedFormatSaveOptions();
            case 40:
                return new PdfSaveOptions();
            case 41:
            case 46:
                return new SaveOptions3(saveFormat);
            case 42:
                return new LayoutSaveOptions();
            case 45:
                return new TextSaveOptions();
            case 47:
                return new TextSaveOptions2();
            case 50:
            case 51:
            case 52: {
                DocumentExportSource options = new DocumentExportSource();
                options.setSaveFormat(saveFormat);
                return options;
            }
            case 60:
            case 61:
                return new HtmlSaveOptions(saveFormat);
            case 70:
                return new MarkupExportSource();
            case 100:
            case 101:
            case 102:
            case 104:
                return new ImageSaveOptions(saveFormat);
            default:
                throw new IllegalArgumentException("Unsupported save format " + saveFormat + ".");
        }
    }
}
