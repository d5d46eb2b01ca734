/*
 * Applies border control words to the LineFormat2 that the reader context reports as the current
 * container, and returns false without change when there is none. handleCommand matches the token
 * text against a six-slot keyword table and sets the width, colour, distance, the inverted and
 * smooth flags, or an art type. handleLookup then covers the reset to automatic and the border
 * style names resolved through BorderKeywords.
 */
package com.zaldavan.style;

import imaging.Units;

import imaging.AttributeIndex;

// --------------------------------------------------------------------
// Handles border information.
// --------------------------------------------------------------------

class BorderHandler extends RtfHandlerBase {
    /**
     * Positions in this table are the case numbers in handleCommand, so reordering the entries
     * changes which setter a keyword reaches.
     */
    private static final AttributeIndex borderKeywords = new AttributeIndex("",
                    "", "", "\\brdrframe", "", "\\brdrart");

    BorderHandler(RtfReaderContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean handleCommand(RtfToken tok) throws Exception {
        LineFormat2 border = getContext().getCurrentContainer();

        if (border == null)
            return false;

        switch (borderKeywords.indexOf(tok.readText())) {
            case 0:
                {
                    int width = tok.parseNumber();

                    // The width number is read in one of two units: for a smooth border it goes
                    // through BorderArt.artWidthFromRtf, otherwise it is taken as twips and
                    // converted to points, so the smooth flag must be set before the width keyword
                    // for the art conversion to apply.
                    border.setWidthUnchecked(border.isSmooth() ? BorderArt.artWidthFromRtf(width)
                            : Units.twipsToPoints(width));

                    break;
                }
            case 1:
                {
                    // The number is an index into the colour table of the inline stream, not a
                    // colour value.
                    border.setColor(getContext().getInlineStream().getColor(
                            tok.parseNumber()));

                    break;
                }
            case 2:
                {
                    border.setDistanceUnchecked(Units.twipsToPoints(tok.parseNumber()));

                    break;
                }
            case 3:
                { // \brdrframe
                    border.setInverted(true);

                    break;
                }
            case 4:
                border.setSmooth(true);

                break;
            case 5: // \brdrart
                border.setType(BorderArt.artTypeFromRtf(tok.parseNumber()));

                break;
            default:
                // Unmatched text returns false so that handle() in the base class tries
                // handleLookup next.
                return false;
        }

        return true;
    }

    @Override
    protected boolean handleLookup(RtfToken tok) throws Exception {
        if (getContext().getCurrentContainer() == null)
            return false;

        if ("\\brdrnone".equals(tok.readText())) {
            // \brdrnone does not change the type; it marks the current border automatic and
            // returns before the style lookup.
            getContext().getCurrentContainer().setAutomatic(true);

            return true;
        }

        // A result of Integer.MIN_VALUE is treated as an unknown name, and the method then returns
        // false.
        int borderStyle = BorderKeywords.typeOf(tok.readText());

        if (borderStyle != Integer.MIN_VALUE) {
            // Border type 2 is stored as type 1

            if (borderStyle == 2) {
                borderStyle = 1;
            }

            getContext().getCurrentContainer().setType(borderStyle);

            return true;
        }

        return false;
    }
}
