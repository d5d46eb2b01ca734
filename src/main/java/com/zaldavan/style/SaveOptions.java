/*
 * Save settings whose format must be one of 20 through 27 and defaults to 20, plus an output path,
 * a level and several flags. Both constructors and setSaveFormat validate the format through
 * setSaveFormatChecked, so an invalid format throws from any of them.
 */
package com.zaldavan.style;

public class SaveOptions extends ExportSource
{
    private boolean levelSet;
    private int saveFormat;
    private int level = 0;
    private boolean embedFonts;
    /**
     * The three export flags start true, while embedFonts starts false.
     */
    private boolean updateFields = true;
    private boolean exportImages = true;
    private boolean exportHyperlinks = true;
    private String outputFile;

    public SaveOptions()
    {
        this(20);
    }

    public SaveOptions(int format)
    {
        setSaveFormatChecked(format);
    }


    @Override
    public int getSaveFormat()
    {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value)
    {
        setSaveFormatChecked(value);
    }

    private void setSaveFormatChecked(int value)
    {
        // Example: 27 is stored, while 19 or 28 throws and leaves the previous format in place.
        switch (value)
        {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                saveFormat = value;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public String getOutputFile()
    {
        return outputFile;
    }

    public void setOutputFile(String value)
    {
        outputFile = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        // levelSet records that a level was chosen, even 0, so isLevelSet can tell an explicit 0
        // from the default.
        level = value;
        levelSet = true;
    }

    boolean isEmbedFonts()
    {
        return embedFonts;
    }

    boolean isUpdateFields()
    {
        return updateFields;
    }

    boolean isExportImages()
    {
        return exportImages;
    }

    boolean isExportHyperlinks()
    {
        return exportHyperlinks;
    }

    boolean isLevelSet()
    {
        return levelSet;
    }

    /**
     * Whether the output follows the first edition of the standard (level 0), the form that older
     * readers open in compatibility mode.
     */
    boolean isCompatible()
    {
        return level == 0;
    }
}
