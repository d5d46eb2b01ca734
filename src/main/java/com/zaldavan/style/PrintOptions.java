package com.zaldavan.style;

import imaging.ObjectAttributes;

/**
 * How a raster export draws images: the mode is handed to the renderer as its draw state (2, as
 * the renderer's own default, unless set otherwise).
 */
public class PrintOptions {
    /**
     * Passed to setState as is; any value is accepted.
     */
    private int mode = 2;
    private boolean enabled = true;

    public void setMode(int value) {
        this.mode = value;
    }

    /** Whether the renderer's enabled flag is on (as the renderer's own default, unless set otherwise). */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    ObjectAttributes getRenderingSettings() {
        // A new settings object on each call, so changing it does not affect this instance or
        // later calls.
        ObjectAttributes settings = new ObjectAttributes();
        settings.setState(mode);
        settings.setEnabled(enabled);
        return settings;
    }
}
