/*
 * Holds the state of a check-box content control: whether it is checked, and the two CheckSymbol
 * values drawn for the checked and unchecked states. It reports type code 13 to the SdtProperties
 * hierarchy. copy() takes a shallow clone and then gives the result its own copies of both
 * symbols, so the copy shares no CheckSymbol instance with the original.
 */
package com.zaldavan.style;

class CheckBoxProperties extends SdtProperties implements Cloneable
{
    @Override
    int getType()
    {
        return 13;
    }

    @Override
    SdtProperties copy()
    {
        // The shallow clone copies mChecked and both symbol references; the next two lines then
        // replace the references.
        CheckBoxProperties result = (CheckBoxProperties)copyObject();
        // Both symbols must be non-null here, because a null symbol set through a setter makes the
        // copy() call throw NullPointerException.
        result.mCheckedSymbol = mCheckedSymbol.copy();
        result.mUncheckedSymbol = mUncheckedSymbol.copy();

        return result;
    }

    boolean isChecked()
    {
        return mChecked;
    }

    void setChecked(boolean value)
    {
        mChecked = value;
    }

    CheckSymbol getCheckedSymbol()
    {
        return mCheckedSymbol;
    }

    void setCheckedSymbol(CheckSymbol value)
    {
        mCheckedSymbol = value;
    }

    CheckSymbol getUncheckedSymbol()
    {
        return mUncheckedSymbol;
    }

    void setUncheckedSymbol(CheckSymbol value)
    {
        mUncheckedSymbol = value;
    }

    @Override
    protected Object copyObject()
    {
        // Supports "cloning" of this object.
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ce)
        {
            throw new IllegalStateException(ce);
        }
    }

    private boolean mChecked;
    /**
     * These start as the shared static default instances, and copy() swaps them for private
     * copies.
     */
    private CheckSymbol mCheckedSymbol = CheckSymbol.CHECKED;
    private CheckSymbol mUncheckedSymbol = CheckSymbol.UNCHECKED;
}
