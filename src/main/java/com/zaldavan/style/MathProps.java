package com.zaldavan.style;

/**
 * The run properties of a math control (ctrlPr): DrawingML run values (ChartValues) or word run
 * properties (BorderProperties).
 */
interface MathProps {
    /**
     * True for DrawingML run values.
     */
    boolean isDml();
}
