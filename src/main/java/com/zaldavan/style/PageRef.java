/*
 * Links a DataStyle page to an inheriting style with a visibility flag that starts true; the page
 * stays null until setPage.
 */
package com.zaldavan.style;

class PageRef extends InheritingStyle
{
    private DataStyle page;
    private boolean visible;
    
    PageRef() {
        this.visible = true;
    }
    
    DataStyle getPage() {
        return this.page;
    }
    
    void setPage(final DataStyle page) {
        this.page = page;
    }
    
    boolean isVisible() {
        return this.visible;
    }
    
    void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
