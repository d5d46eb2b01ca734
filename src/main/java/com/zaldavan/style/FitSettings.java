package com.zaldavan.style;

/**
 * Save options that ask for a picture shape to be fitted as a picture frame (ImageFitter) when a
 * drawing shape is converted for a format that cannot hold it (ShapeConverter.convertByType).
 */
interface FitSettings {
    boolean isFitEnabled();
}
