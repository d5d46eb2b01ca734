package com.zaldavan.style;

/**
 * Options for saving a document as XAML flow (save format 71) or XAML flow package (72). The
 * first commit's XamlDocumentWriter reads its options as an images-folder options type
 * (ImageSaveOptions2, joined to DocumentExportSource), whose own formats are 50 to 52 only.
 */
public class XamlSaveOptions extends DocumentExportSource {
    private int xamlFormat;

    public XamlSaveOptions(int saveFormat) {
        setSaveFormat(saveFormat);
    }

    @Override
    public int getSaveFormat() {
        return xamlFormat;
    }

    @Override
    public void setSaveFormat(int saveFormat) {
        // Only the two XAML formats pass. The constructor goes through here too, so an options
        // object never holds another format.
        if (saveFormat != 71 && saveFormat != 72) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        xamlFormat = saveFormat;
    }
}
