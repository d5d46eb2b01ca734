/*
 * Supplies the title text and placement for a chart's display-unit label, acting as the Host of a
 * FlatSeriesView. A magnitude code and a scale factor together decide the text. magnitudeLabel
 * gives a fixed word for a few codes and otherwise "x " followed by numericValue. numericValue
 * prefers a scale factor that is not about 1.0 over the magnitude's power of ten. initDefaults
 * writes that text into the view and getTitlePosition reads labelSource, so both the view and
 * labelSource must be set before those calls.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class AbbreviatedScaleFormat implements Host
{
    private int magnitude;
    private double scaleFactor;
    private FlatSeriesView view;
    private AxisSettings labelSource;

    AbbreviatedScaleFormat()
    {
        this.magnitude = 0;
        this.scaleFactor = 1.0;
    }

    int getMagnitude()
    {
        return this.magnitude;
    }

    void setMagnitude(int magnitude)
    {
        this.magnitude = magnitude;
    }

    double getScaleFactor()
    {
        return this.scaleFactor;
    }

    void setScaleFactor(double factor)
    {
        this.scaleFactor = factor;
    }

    FlatSeriesView getView()
    {
        return this.view;
    }

    void setView(FlatSeriesView view)
    {
        this.view = view;
    }

    void setLabelSource(AxisSettings labelSource)
    {
        this.labelSource = labelSource;
    }

    @Override
    public void initDefaults(ChartContext context)
    {
        // Leaves an existing text body alone, so text already set survives; with no view nothing
        // happens.
        if (getView() != null && getView().getTextBody() == null)
            getView().setTextBody(
                TextMetrics.createFormat(magnitudeLabel())
            );
    }

    @Override
    public TitleStyle getTitleStyle()
    {
        return getView();
    }

    @Override
    public int getTitlePosition()
    {
        // Orientation codes 0 to 3 map to positions 5, 6, 7 and 4; any other code also gives 4.
        switch (labelSource.getOrientation())
        {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 4;
        }

        return 4;
    }

    @Override
    public boolean isOverlay()
    {
        return false;
    }

    @Override
    public void setOverlay(boolean visible)
    {

    }

    @Override
    public boolean isDeleted()
    {
        return false;
    }

    String magnitudeLabel()
    {
        // Only codes 1, 3, 5, 8 and 9 have a word, and the word ignores scaleFactor: magnitude 8
        // with a factor of 2.5 still reads "Thousands". Magnitude 4 falls through to "x " plus the
        // formatted 100000.
        switch (this.magnitude)
        {
            case 1:
                return "Billions";

            case 3:
                return "Hundreds";

            case 8:
                return "Thousands";

            case 5:
                return "Millions";

            case 9:
                return "Trillions";
        }

        return StringUtils2.format("x {0}", new Object[] { formattedValue() });
    }

    String formattedValue()
    {
        double value = numericValue();

        // Values outside the nine-digit range use the short format; for example, a scale factor of
        // 2.0E11 exceeds the upper bound.
        if (value < 1.0E-09 || value > 9.9999999999E10)
            return NumberFormat2.formatDoubleShort(value);
        return NumberFormat2.formatDoubleNineDigits(value);
    }

    double numericValue()
    {
        // A custom factor wins over the magnitude table. A factor near 1.0 counts as unset and
        // falls back to the magnitude, and an unlisted magnitude yields 1.
        if (!MathUtil.isApproximatelyEqual(this.scaleFactor, 1.0))
            return this.scaleFactor;

        switch (this.magnitude)
        {
            case 3:
                return 100;

            case 8:
                return 1000;

            case 7:
                return 10000;

            case 4:
                return 100000;

            case 2:
                return 100000000;

            case 5:
                return 1000000;

            case 6:
                return 10000000;

            case 1:
                return 1000000000;

            case 9:
                return 1000000000000L;
        }

        return 1;
    }
}
