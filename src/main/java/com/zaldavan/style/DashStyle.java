/*
 * Holds the values of one stroke dash as strings, which StylesWriter.writeDashes writes as
 * attributes of a draw:stroke-dash element. dotsLength fields and distance go through
 * StylesWriter.writeLength, which may rewrite a percentage as centimeters, while style, dots1 and
 * dots2 are written unchanged. Every field is null until its setter runs.
 */
package com.zaldavan.style;

class DashStyle extends StyleBase
{
    private String style;
    private String dots1;
    private String dots1Length;
    private String dots2;
    private String dots2Length;
    private String distance;
    
    String getStyle() {
        return this.style;
    }
    
    void setStyle(final String style) {
        this.style = style;
    }
    
    String getDots1() {
        return this.dots1;
    }
    
    void setDots1(final String dots1) {
        this.dots1 = dots1;
    }
    
    String getDots1Length() {
        return this.dots1Length;
    }
    
    void setDots1Length(final String dots1Length) {
        this.dots1Length = dots1Length;
    }
    
    String getDots2() {
        return this.dots2;
    }
    
    void setDots2(final String dots2) {
        this.dots2 = dots2;
    }
    
    String getDots2Length() {
        return this.dots2Length;
    }
    
    void setDots2Length(final String dots2Length) {
        this.dots2Length = dots2Length;
    }
    
    String getDistance() {
        return this.distance;
    }
    
    void setDistance(final String distance) {
        this.distance = distance;
    }
}
