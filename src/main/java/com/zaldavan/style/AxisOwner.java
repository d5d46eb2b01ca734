package com.zaldavan.style;

/**
 * A chart element that can carry a title: the title's style and position and whether it overlays
 * the plot.
 */
interface AxisOwner {
    void initDefaults(ChartContext chartModel);

    TitleStyle getTitleStyle();

    int getTitlePosition();

    boolean isOverlay();

    void setOverlay(boolean value);

    boolean isDeleted();
}
