package com.zaldavan.style;

/**
 * Options for saving a document as RTF (save format 30).
 */
public class RtfSaveOptions extends ExportSource
{
    /**
     * Off by default, so full output is written unless asked otherwise.
     */
    private boolean exportCompactSize;
    private boolean exportImagesForOldReaders = true;

    @Override
    public int getSaveFormat()
    {
        return 30;
    }

    /**
     * This options type only accepts format 30.
     */
    @Override
    public void setSaveFormat(int saveFormat)
    {
        // Any other format throws. Nothing is stored for 30, since getSaveFormat always returns
        // it.
        if (saveFormat != 30)
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
    }

    /**
     * Compact output leaves out what only right-to-left text and repeated row properties need:
     * the direction words of paragraphs, rows and sections, the trailing copy of each row's
     * properties, the charset pairs of runs, disabled default borders and the generator group.
     */
    public boolean isExportCompactSize()
    {
        return exportCompactSize;
    }

    public void setExportCompactSize(boolean value)
    {
        exportCompactSize = value;
    }

    /**
     * Pictures are also written as \nonshppict metafiles and shape results, for readers that know
     * no shapes.
     */
    public boolean isExportImagesForOldReaders()
    {
        return exportImagesForOldReaders;
    }

    public void setExportImagesForOldReaders(boolean value)
    {
        exportImagesForOldReaders = value;
    }
}
