/*
 * Collects table cell properties in a Settings object until a \cellx token arrives. writeCell then
 * turns that state into one cell entry, appends it to the CellList2 of the current table style and
 * resets the state for the next cell. Keywords are matched by their position in cellKeywords, and
 * each case sets an integer or flag, stores a padding value, applies a border through the reader
 * context, or fills a BackgroundInfo kept under key 3170. The running cell edge is the style
 * sheet's cellX, which \tcelld reloads from the available width, and each \cellx value is measured
 * from it.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;

// --------------------------------------------------------------------
// Cell table parser, that handles the control words used to specify
// cell properties. The \cellx control word stores the collected
// properties as a new cell in the cell list.
// --------------------------------------------------------------------

class CellHandler extends RtfHandlerBase {
    /**
     * Property bag for the cell being built; reset replaces it after every \cellx, so the instance
     * added to the list is not touched again by this handler.
     */
    private Settings props;
    /**
     * Preferred width value from \clwWidth; used only when explicitCellType is set, otherwise
     * writeCell overwrites it with the computed location.
     */
    private int cellPosition;
    private int cellType;
    /**
     * Set by the keyword at slot 23; without it writeCell ignores any \clwWidth value and uses
     * type POINTS with the computed location.
     */
    private boolean explicitCellType;

    /**
     * Entries must stay at the index given in the trailing comments, because handleCommand
     * switches on the position that indexOf returns.
     */
    private static final AttributeIndex cellKeywords = new AttributeIndex(
            "\\tcelld", "", "", "", "", "", // 0 - 5
            "", "\\clhidemark", "", "", "", "", "", "", // 6 - 13
            "\\clpadt", "\\clpadft", "\\clpadr", "\\clpadfr", "\\clpadl", "\\clpadfl", "\\clpadb", "", // 14 - 21
            "\\clwWidth", "", "\\cellx", "", "\\clcbpat", "\\clcfpat", "\\clshdrawnil", "", // 22 - 29
            "", "", "", "", "", "", "" // 30 - 36
    );

    // --------------------------------------------------------------------
    // Creates the cell handler
    // --------------------------------------------------------------------

    CellHandler(RtfReaderContext ctx) {
        super(ctx);
        // reset runs here so that props holds the four default LineFormat2 entries before the
        // first keyword arrives.
        reset();
    }

    // --------------------------------------------------------------------
    // Handler implementation. The \cellx control word writes the current
    // cell state to the cell list.
    // --------------------------------------------------------------------

    @Override
    protected boolean handleCommand(RtfToken tok) throws Exception {
        switch (cellKeywords.indexOf(tok.readText())) {
            case 0: // tcelld
                // \tcelld starts a new cell definition: cellX is reloaded from the available width
                // and any half-built cell state is discarded.
                getContext().getStyleSheet()
                        .setCellX(getDocState().getAvailableWidth());
                reset();
                break;
            case 1:
                props.put(3040, Integer.valueOf(1));
                break;
            case 2:
                props.put(3040, Integer.valueOf(2));
                break;
            case 3:
                props.put(3030, Integer.valueOf(1));
                break;
            case 4:
                props.put(3030, Integer.valueOf(2));
                break;
            case 5:
                props.put(3190, true);
                break;
            case 6:
                props.put(3180, false);
                break;
            case 7: // clhidemark
                props.put(3220, true);
                break;
            case 8:
                // Cases 8 to 13 pass a border key to applyBorder; the first four keys match the
                // LineFormat2 entries that reset creates.
                getContext().applyBorder(props, 3120);
                break;
            case 9:
                getContext().applyBorder(props, 3140);
                break;
            case 10:
                getContext().applyBorder(props, 3110);
                break;
            case 11:
                getContext().applyBorder(props, 3130);
                break;
            case 12:
                getContext().applyBorder(props, 3160);
                break;
            case 13:
                getContext().applyBorder(props, 3150);
                break;
            case 14: // clpadt
                // Padding values are stored as parsed; the unit keywords in cases 15, 17 and 19
                // are consumed and ignored, so no padding unit is recorded.
                props.put(3090, Integer.valueOf(tok.parseNumber()));
                break;
            case 15: // clpadft
                break;
            case 16: // clpadr
                props.put(3100, Integer.valueOf(tok.parseNumber()));
                break;
            case 17: // clpadfr
                break;
            case 18: // clpadl
                props.put(3070, Integer.valueOf(tok.parseNumber()));
                break;
            case 19: // clpadfl
                break;
            case 20: // clpadb
                props.put(3080, Integer.valueOf(tok.parseNumber()));
                break;
            case 21:
                break;
            case 22: // clwWidth
                cellPosition = tok.parseNumber();
                break;
            case 23:
                cellType = tok.parseNumber();
                explicitCellType = true;
                break;
            case 24: // cellx
                writeCell(tok);
                break;
            case 25:
                RtfAttributeHelper.applyStringLevel(getFrameProps(), tok);
                break;
            case 26: // clcbpat
                RtfAttributeHelper.applyMappedLevel(getContext(), getFrameProps(), tok);
                break;
            case 27: // clcfpat
                RtfAttributeHelper.applyMappedAltLevel(getContext(), getFrameProps(), tok);
                break;
            case 28: // clshdrawnil
                // \clshdrawnil removes the background entry; a later shading keyword recreates it
                // through getFrameProps.
                props.remove(3170);
                break;
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                // Cases 29 to 36 are consumed with a warning instead of returning false, so no
                // other handler sees these tokens.
                getContext().warnUnsupportedElement(tok.readText());
                break;
            default:
                // Returning false lets the base handle() try handleLookup with the same token.
                return false;
        }

        return true;
    }

    // --------------------------------------------------------------------
    // Handles the control words that are found in the keyword lookup
    // tables.
    // --------------------------------------------------------------------

    @Override
    protected boolean handleLookup(RtfToken tok) throws Exception {
        // Alignment names are tried before vertical style names, so a name found in both tables is
        // stored only under 3060.
        int align = ControlWords.alignToInt(tok.readText());

        if (align != Integer.MIN_VALUE) {
            this.props.put(3060, align);

            return true;
        }

        int valign = ControlWords.styleToInt(tok.readText());

        if (valign != Integer.MIN_VALUE) {
            this.props.put(3050, valign);

            return true;
        }

        return false;
    }

    // --------------------------------------------------------------------
    // Writes the current state as a cell in the cell list. This command
    // is issued by the cellx command.
    // --------------------------------------------------------------------

    private void writeCell(RtfToken tok) throws Exception {
        CellList2 cells = getCellList();

        // Only for the first cell, and only when property 4340 is absent and the layout mode is
        // not 1, the table width is set to cellX minus the column index plus the cell indent for
        // the current cell gap.
        if (cells.size() == 0 && !getDocState().hasProperty(4340)
                && getDocState().getLayoutMode() != 1) {
            getDocState().setWidth(getContext().getStyleSheet()
                            .getCellX() - getDocState().getColumnIndex()
                            + getDocState().getCellIndent(props,
                                    getContext().getStyleSheet().getCellGap()));
        }

        // locate the column width of the current cell
        int location = tok.parseNumber()
                - getContext().getStyleSheet().getCellX();
        // Example: with cellX at 1440, \cellx4320 gives a location of 2880, which is kept, while
        // \cellx40000 gives 38560, which exceeds 31680 and becomes 0.
        if (location > 31680) {
            location = 0;
        }
        // without an explicit width type, the column width is used
        if (!explicitCellType) {
            cellType = PreferredWidthType.POINTS;
            cellPosition = location;
        }
        this.props.put(3020, PreferredWidth.create(cellType, cellPosition));
        this.props.put(3010, location);
        // cellX moves forward by the location, so 1440 plus 2880 gives 4320 and the next \cellx is
        // measured from there; a location clamped to 0 leaves cellX unchanged.
        getContext().getStyleSheet()
                .setCellX(getContext().getStyleSheet()
                        .getCellX() + location);

        // The props instance itself is stored in the list, which is why reset must follow and
        // allocate a new one instead of clearing it.
        ListUtils.addAndGetIndex(cells, this.props);
        reset();
    }

    // --------------------------------------------------------------------
    // Resets the current property state
    // --------------------------------------------------------------------

    private void reset() {
        props = new Settings();
        // Only four of the six border keys used by applyBorder get a default LineFormat2; 3160 and
        // 3150 stay absent until their keywords appear.
        props.put(3120, new LineFormat2());
        props.put(3140, new LineFormat2());
        props.put(3110, new LineFormat2());
        props.put(3130, new LineFormat2());

        // initialize the default values
        cellPosition = 0;
        // AUTO is the starting type; writeCell replaces it with POINTS unless an explicit type was
        // parsed.
        cellType = PreferredWidthType.AUTO;
        explicitCellType = false;
    }

    // --------------------------------------------------------------------
    // Returns the current cell list associated with the document state
    // --------------------------------------------------------------------

    private CellList2 getCellList() {
        // Creates the cell list if the document state has none yet

        if (getDocState().getSizeInfo() == null)
            getDocState().setProperty(5100,
                    new CellList2());

        return getDocState().getSizeInfo();
    }

    // --------------------------------------------------------------------
    // Returns the current document state
    // --------------------------------------------------------------------

    private TableStyle getDocState() {
        // All table-level state lives on the style sheet's TableStyle; this handler keeps only the
        // state of the cell in progress.
        return getContext().getStyleSheet().getTableStyle();
    }

    // --------------------------------------------------------------------
    // Returns the frame for storing the background information
    // --------------------------------------------------------------------

    private BackgroundInfo getFrameProps() {
        // Created on first use, so props holds key 3170 only after one of the shading keywords at
        // slots 25 to 27 has run.
        return RtfAttributeHelper.getOrCreateValue(props, 3170);
    }
}
