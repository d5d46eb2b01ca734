/*
 * Adds a single Settings value to ParagraphStyle; it stays null until setGraphic.
 */
package com.zaldavan.style;

class GraphicRef extends ParagraphStyle
{
    private Settings graphic;
    
    Settings getGraphic() {
        return this.graphic;
    }
    
    void setGraphic(final Settings graphic) {
        this.graphic = graphic;
    }
}
