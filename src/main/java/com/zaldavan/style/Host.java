package com.zaldavan.style;

/**
 * An owner of a chart caption (title, axis title or scale caption): it prepares the caption's
 * text, holds its label and says where the caption goes.
 */
interface Host
{
    void initDefaults(ChartContext context);

    TitleStyle getTitleStyle();

    int getTitlePosition();

    boolean isOverlay();

    void setOverlay(boolean visible);

    boolean isDeleted();
}
