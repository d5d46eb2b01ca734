/*
 * Declares get and set pairs for an enabled flag, dash phase, fore and back colors, line width,
 * cap and join, font size and weight, text rise, leading, character spacing, ratio, word spacing
 * and horizontal scale. encodeBytes turns the current settings into bytes and may throw.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

interface SettingsAccess {


    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getDashPhase();

    void setDashPhase(int dashPhase);

    ArgbColor getForeColor();

    void setForeColor(ArgbColor foreColor);

    ArgbColor getBackColor();

    void setBackColor(ArgbColor backColor);

    int getLineWidth();

  void setLineWidth(int lineWidth);

    int getLineCap();

    void setLineCap(int lineCap);

    int getLineJoin();

    void setLineJoin(int lineJoin);

    int getFontSize();

    void setFontSize(int fontSize);

    int getFontWeight();

    void setFontWeight(int fontWeight);

    int getTextRise();

    void setTextRise(int textRise);

    double getLeading();

    void setLeading(double leading);

    int getCharSpacing();

    void setCharSpacing(int charSpacing);

    double getRatio();

    void setRatio(double ratio);

    int getWordSpacing();

    void setWordSpacing(int wordSpacing);

    int getHorizontalScale();

    void setHorizontalScale(int horizontalScale);

    /**
     * Read-only: no setter is declared for the render mode.
     */
    int getRenderMode();

    /**
     * Encodes the current settings as bytes.
     * @throws Exception if an error occurs.
     */
    byte[] encodeBytes() throws Exception;

}
