/*
 * Handles the RTF groups with keyword codes 32 to 39 as separate stories in the output and passes
 * every other keyword to the main-text handling of RtfMainDestination. Opening such a group closes
 * and reopens cell properties, then starts a story of the type chosen by headerType; closing the
 * group ends that story.
 */
package com.zaldavan.style;

class HeaderFooterHandler2 extends RtfMainDestination {
    HeaderFooterHandler2(RtfReaderContext rtfReaderContext) {
        super(rtfReaderContext);
    }

    @Override
    void beginControl(RtfToken rtfToken) throws Exception {
        switch (currentKeyword().getCode()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // Ending and then beginning cell properties gives the new story a fresh
                // cell-property state instead of the one left open by the surrounding text.
                endCellProperties();
                beginCellProperties();
                getOutput().startStory(headerType());
                return;
            default:
                super.beginControl(rtfToken);
                return;
        }
    }

    @Override
    void endControl() throws Exception {
        switch (currentKeyword().getCode()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                getOutput().endStory();
                return;
            default:
                super.endControl();
                return;
        }
    }

    /**
     * The pairs 32/33 and 34/35 share a type; any code outside 32 to 39 throws, which beginControl
     * never triggers because it calls here only for those codes.
     */
    private int headerType() {
        switch (currentKeyword().getCode()) {
            case 32:
            case 33:
                return 1;
            case 34:
            case 35:
                return 3;
            case 36:
                return 0;
            case 37:
                return 4;
            case 38:
                return 2;
            case 39:
                return 5;
            default:
                throw new IllegalStateException("Unexpected destination type.");
        }
    }
}
