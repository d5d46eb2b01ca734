package com.zaldavan.style;

import imaging.ObjectAttributes;

/**
 * How a raster export draws images: the mode is handed to the renderer as its draw state (2, as
 * the renderer's own default, unless set otherwise).
 */
public class PrintOptions {
    private int mode;

    public void setMode(int value) {
        this.mode = value;
    }

    ObjectAttributes getRenderingSettings() {
        ObjectAttributes settings = new ObjectAttributes();
        settings.setState(mode);
        return settings;
    }
}
