package com.zaldavan.style;

/**
 Encapsulates options that allow to customize document saving.
*/
public class SaveOptions2 extends ExportSource
{
    private String password;
    private boolean updateFields = true;
    /**
     * Holds only 10 or 11, because validateSaveFormat is the only code that assigns it.
     */
    private int saveFormat;

    /**
     Initializes a new instance of the SaveOptions2 class with the default save format.
    */
    public SaveOptions2()
    {
        // Defaults to save format 10.
        this(10);
    }

    /**
     Initializes a new instance of the SaveOptions2 class.
    
     @param saveFormat Target file save format option.
    */
    public SaveOptions2(int saveFormat)
    {
        // The format is stored inside validateSaveFormat, so an invalid value aborts construction.
        validateSaveFormat(saveFormat);
    }

    /**
     Gets the export file save format.
    */
    @Override
    public int getSaveFormat()
    {
        return this.saveFormat;
    }

    /**
     Sets the export file save format.
    */
    @Override
    public void setSaveFormat(int value)
    {
        validateSaveFormat(value);
    }

    /**
     Gets the password for the document.
    */
    public String getPassword()
    {
        return password;
    }

    /**
     Sets the password for the document.
    */
    public void setPassword(String value)
    {
        password = value;
    }

    /**
     Indicates that document fields should be updated before loading into renderer.
    */
    public boolean isUpdateFields()
    {
        return updateFields;
    }

    /**
     Indicates that document fields should be updated before loading into renderer.
    */
    public void setUpdateFields(boolean value)
    {
        updateFields = value;
    }

    /**
     * Validates and stores in one step. Only 10 and 11 are accepted. Any other value throws and
     * leaves the current format unchanged, so every writer of saveFormat must go through here.
     */
    private void validateSaveFormat(int value)
    {
        switch (value)
        {
            case 10:
            case 11:
                saveFormat = value;
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");

        }
    }
}
