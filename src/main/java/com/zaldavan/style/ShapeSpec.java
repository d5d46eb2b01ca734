package com.zaldavan.style;

/**
 * Typed view over a ChartProperties chain. Each getter casts the resolved value, so storing a
 * value of a different boxed type makes that getter throw ClassCastException.
 */
class ShapeSpec extends OptionHolder
{
    private TextProperties2 textProperties;
    private TextProperties graphicProperties;
    // Vary colours by point; no chart property key holds it, so false (one colour per series) until set.
    private boolean varyColors;
    public ShapeSpec(ChartProperties p){
        super(p);
        this.textProperties = new TextProperties2(p);
        this.graphicProperties = new TextProperties(p);
    }
    /** chart:deep: the series stand one behind the other, on a depth (series) axis. */
    boolean hasAxes(){
        return (Boolean)getProperty(10);
    }
    int getInterpolation(){
        return (Integer)getProperty(25);
    }
    boolean isPercentage(){
        return (Boolean)getProperty(41);
    }
    boolean isStacked(){
        return (Boolean)getProperty(51);
    }
    boolean isThreeDimensional(){
        return (Boolean)getProperty(57);
    }
    boolean isVertical(){
        return (Boolean)getProperty(64);
    }
    boolean isVaryColors(){
        return varyColors;
    }
    void setVaryColors(boolean value){
        varyColors = value;
    }
}
