package com.zaldavan.style;

import imaging.FontMetricsSource;

/**
 * Reads font metrics for the supported Windows printers.
 */
final class WindowsPrinterFontMetrics {

    /**
     * Set once in the constructor; when false, nativeMetrics stays null.
     */
    private boolean available;
    private WindowsNativeCall nativeMetrics;

    /**
     * A single static lock serialises every native call from all instances and their Metrics.
     */
    private static final Object LOCK = new Object();

    /**
     * Checks whether the native printer metrics are available.
     */
    public WindowsPrinterFontMetrics() {

        synchronized (LOCK) {
            this.available = WindowsNativeCall.isLoaded();

            if (this.available) {
                this.nativeMetrics = WindowsNativeCall.getInstance();
            }
        }
    }

    /**
     * Queries for the availability of a Windows printer for which we can load metrics.
     *
     * @param printerName
     * Name of the printer.
     */
    public boolean isPrinterAvailable(String printerName) {
        return this.available &&
                this.hasPrinter(printerName);
    }

    /**
     * Gets a metrics class for the specified printer instance.
     *
     * @param printerName
     * Name of the printer.
     * @param fontSize
     * Size of the font.
     * @param fontStyle
     * Style of the font.
     */
    public Metrics createMetrics(
            String printerName,
            float fontSize,
            int fontStyle) {
        // Checked first because nativeMetrics is null when the native library did not load.
        if (!this.available) {
            throw new IllegalStateException("No Windows printer is available.");
        }

        Object printerLock = null;

        double[] rawMetrics;

        synchronized (LOCK) {
            rawMetrics = this.nativeMetrics.a(
                    printerName,
                    fontSize,
                    fontStyle,
                    getFontFlag(printerName));
        }

        return new Metrics(
                printerName,
                fontSize,
                fontStyle,
                rawMetrics);
    }

    private boolean hasPrinter(String printerName) {
        return this.nativeMetrics.getPrinterMap().containsKey(printerName);
    }

    /**
     * A printer missing from the map gives flag 0.
     */
    private byte getFontFlag(String printerName) {
        Byte value = this.nativeMetrics.getPrinterMap().get(printerName);
        return (value != null ? value : 0);
    }

    /**
     * Provides metrics for fonts associated with an available Windows printer.
     */
    public class Metrics implements FontMetricsSource {

        /**
         * Holds values read at creation, plus native lookups made under the shared lock. The
         * accessors return differently named fields: ascent is baseWidth, descent is baseHeight,
         * leading is currentWidth, width is currentHeight and height is baseDepth.
         */
        private final String printerName;

        private float currentWidth;
        private float currentHeight;
        private int flags;
        private float fontSize;

        private float baseWidth;
        private float baseHeight;
        private float baseDepth;

        /**
         * Creates metrics for this printer.
         *
         * @param printerName
         * Name of the printer.
         * @param fontSize
         * Size of the font.
         * @param fontStyle
         * Font style.
         * @param metrics
         * Metrics.
         */
        Metrics(String printerName, float fontSize, int fontStyle, double[] metrics) {
            this.printerName = printerName;
            this.flags = fontStyle;
            this.fontSize = fontSize;

            // Expects at least three entries in the array; fewer throws
            // ArrayIndexOutOfBoundsException.
            baseWidth = (float) metrics[0];
            baseHeight = (float) metrics[1];
            baseDepth = (float) metrics[2];

            // The current values start as copies of the base values and change separately
            // afterwards.
            currentWidth = this.baseWidth;
            currentHeight = this.baseHeight;
        }

        /**
         * Gets a font metric value.
         *
         * @param metric
         * Identifier of the metric.
         * @param defaultValue
         * A default value.
         */
        @Override
        public float getMetric(int metric, float defaultValue) {
            // Each call locks and looks up the printer's font flag again, so map changes made
            // after creation are picked up.
            synchronized (LOCK) {
                return nativeMetrics.a(
                        metric,
                        this.printerName,
                        defaultValue,
                        this.flags,
                        getFontFlag(this.printerName));
            }
        }

        /**
         * Gets a metric value.
         *
         * @param metric
         * Metric name.
         * @param defaultValue
         * A default value.
         */
        @Override
        public float getMetricNamed(String metric, float defaultValue) {
            synchronized (LOCK) {
                return nativeMetrics.a(
                        metric,
                        this.printerName,
                        defaultValue,
                        this.flags,
                        getFontFlag(this.printerName));
            }
        }

        /**
         * Gets the ascent.
         */
        @Override
        public float getAscent() {
            return this.baseWidth;
        }

        @Override
        public void setAscent(float value) {
            this.baseWidth = value;
        }

        /**
         * Gets the descent.
         */
        @Override
        public float getDescent() {
            return this.baseHeight;
        }

        @Override
        public void setDescent(float value) {
            this.baseHeight = value;
        }

        /**
         * Gets the leading.
         */
        @Override
        public float getLeading() {
            return this.currentWidth;
        }

        @Override
        public void setLeading(float value) {
            this.currentWidth = value;
        }

        /**
         * Gets the width.
         */
        @Override
        public float getWidth() {
            return this.currentHeight;
        }

        @Override
        public void setWidth(float value) {
            this.currentHeight = value;
        }

        /**
         * Gets the height.
         */
        @Override
        public float getHeight() {
            return this.baseDepth;
        }

        @Override
        public void setHeight(float value) {
            this.baseDepth = value;
        }

    }
}
