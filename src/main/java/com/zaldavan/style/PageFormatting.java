package com.zaldavan.style;

/**
 * The page formatting a layout block is laid out under: the setup of its page.
 */
class PageFormatting {
    private final PageSetup setup;

    PageFormatting(PageSetup setup) {
        this.setup = setup;
    }

    /**
     * The horizontal limits a positioned box keeps to: the column count (1 where a single column
     * holds the boxes inside the right limit) and the page's right margin edge.
     */
    TitlePart getPageLimits() {
        // Example: a 12240-twip page with a 1440 right margin gives the limit 10800. The left
        // margin and gutter do not count.
        return new TitlePart(setup.getColumnCount(), setup.getPageWidth() - setup.getRightMargin());
    }
}
