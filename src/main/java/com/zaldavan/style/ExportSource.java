package com.zaldavan.style;

import imaging.StringDecoder;

/**
 * Base of the save options: each options type holds one of the save formats it accepts.
 */
public abstract class ExportSource {

    private String tempFolder;

    private boolean prettyPrint;

    private int mode;

    /**
     * True by default.
     */
    private boolean exportGeneratorName = true;

    private int resolution = 96;

    private ChangeListener listener;

    private imaging.DocumentSettings baseSettings;

    public abstract int getSaveFormat();

    public abstract void setSaveFormat(int saveFormat);

    /** The folder for temporary files while saving; null keeps them in memory. */
    public String getTempFolder() {
        return this.tempFolder;
    }

    public void setTempFolder(String value) {
        this.tempFolder = value;
    }

    /** Whether the written markup is indented, one element to a line. */
    public boolean isPrettyPrint() {
        return this.prettyPrint;
    }

    public void setPrettyPrint(boolean value) {
        this.prettyPrint = value;
    }

    /** How drawing effects are rendered: 0 to 2; layout is redone when it changes. */
    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    /** Dots per inch at which shapes and images are rasterised for this format; 96 by default. */
    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    /** Whether the output names the library that wrote it (meta tags, message headers). */
    public boolean isExportGeneratorName() {
        return this.exportGeneratorName;
    }

    public void setExportGeneratorName(boolean value) {
        this.exportGeneratorName = value;
    }

    /**
     * Receives the warnings of a save when the document has no warning receiver of its own; null
     * for none.
     */
    public ChangeListener getListener() {
        return this.listener;
    }

    public void setListener(ChangeListener value) {
        this.listener = value;
    }

    /**
     * The writer settings (name, label, keywords, visibility, custom attributes...) that the
     * writer's own options start from (TextSaveOptions.createSaveOptions); null until set, when the
     * writer keeps its defaults.
     */
    public imaging.DocumentSettings getBaseSettings() {
        return this.baseSettings;
    }

    public void setBaseSettings(imaging.DocumentSettings value) {
        this.baseSettings = value;
    }

    /** False for the fixed-page and raster formats. */
    boolean isFlowFormat() {
        return true;
    }

    boolean requiresFooter() {
        return false;
    }

    /** New options for the save format that the file name's extension names. */
    static ExportSource getOptionsFor(String fileName) {
        // The extension is first mapped to a save format code; a code that forSaveFormat does not
        // list ends in IllegalArgumentException.
        return forSaveFormat(ImageFormatMapper.fromFileExtension(StringDecoder.getExtension(fileName)));
    }

    /** New options of the type that accepts the save format. */
    static ExportSource forSaveFormat(int saveFormat) {
        // Types that accept several codes get the code in their constructor; types with a single
        // code are built without it.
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
            case 43:
                return new ViewerOptions();
            case 44:
                return new SvgOptionsProvider();
            case 45:
                return new TextSaveOptions();
            case 47:
                return new TextSaveOptions2();
            case 50:
            case 51:
            case 52: {
                // The code is set after construction rather than passed to the constructor.
                DocumentExportSource options = new DocumentExportSource();
                options.setSaveFormat(saveFormat);
                return options;
            }
            case 60:
            case 61:
                return new HtmlSaveOptions(saveFormat);
            case 70:
                return new MarkupExportSource();
            case 71:
            case 72:
                return new XamlSaveOptions(saveFormat);
            case 100:
            case 101:
            case 102:
            case 104:
                return new ImageSaveOptions(saveFormat);
            default:
                // Every code not listed, 0 and negative codes included, ends here and no options
                // are built.
                throw new IllegalArgumentException("Unsupported save format " + saveFormat + ".");
        }
    }
}
