/*
 * Turns break, space, tab and special-character events of a run into HTML. Text goes through the
 * shared TextRunWriter2, and breaks go straight to the HtmlWriter output. Each written break
 * resets the run writer's line, so later tabs are measured from the paragraph's left indent. Page
 * and column breaks are dropped inside table cells and can be suppressed in advance through
 * skipNextBreak.
 */
package com.zaldavan.style;

//  <summary>
//  Handles the visitor functions used to write out HTML for a given run.
//  </summary>
class BreakEventHandler implements NodeVisitor2 {
    private TextRunWriter2 runWriter;
    private HtmlWriter pageStyle;
    private TableWriter state;
    /**
     * Number of upcoming page or column breaks to drop; skipNextBreak raises it and each break met
     * outside a cell lowers it.
     */
    private int skipCount;

    BreakEventHandler(TextRunWriter2 runWriter, HtmlWriter pageStyle, TableWriter state) {
        this.runWriter = runWriter;
        this.pageStyle = pageStyle;
        this.state = state;
    }

    @Override
    public void visitNamedNode(CharacterFormat format, String text, int kind) throws Exception {
        // Passes true for plain text, so the run writer maps the text through the font index
        // before writing it.
        runWriter.writeRunText(format, text, kind, true, 0);
    }

    public void writeEmSpace(CharacterFormat format) throws Exception {
        // Writes one non-breaking space entity as its own span; the 7 is ORed with the tab index
        // and passed on as flags.
        runWriter.writeSpaces(format, 7);
    }

    @Override
    public void visitStart(CharacterFormat format) throws Exception {
        // The reset zeroes the cursor and clears any pending tab, so tab stops are measured from
        // the left indent, not the first-line indent.
        pageStyle.getOutput().writeEmptyElement("br");
        runWriter.resetLine();
    }

    @Override
    public void visitEnd(CharacterFormat format) throws Exception {
        // An end event produces the same line break as a start.
        visitStart(format);
    }

    // Writes a page break, unless inside a cell or skipped.
    @Override
    public void visitText(CharacterFormat format) throws Exception {
        if (!state.isCellOpen()) {
            // Page and column breaks share this counter, and breaks inside a cell never consume
            // it.
            if (skipCount > 0) {
                skipCount--;
            } else {
                pageStyle.getOutput().startElement("br");
                pageStyle.getOutput().attribute("style", "page-break-before:always; clear:both");
                pageStyle.getOutput().endEmptyElement();
                runWriter.resetLine();
            }
        }
    }

    // Writes a column break, unless inside a cell or skipped.
    @Override
    public void visitTag(CharacterFormat format) throws Exception {
        if (!state.isCellOpen()) {
            if (skipCount > 0) {
                skipCount--;
            } else {
                pageStyle.getOutput().startElement("br");
                pageStyle.getOutput().attribute("style", "mso-column-break-before:always; clear:both");
                pageStyle.getOutput().endEmptyElement();
                runWriter.resetLine();
            }
        }
    }

    @Override
    public void visitComment(CharacterFormat format) throws Exception {
        // Aligns to the next tab stop when a page is set; otherwise it writes non-breaking spaces.
        runWriter.writeTab(format);
    }

    @Override
    public void visitAttribute(CharacterFormat format) throws Exception {
        runWriter.writeSpaces(format, 0);
    }

    @Override
    public void visitEntity(CharacterFormat format) throws Exception {
        // Non-breaking hyphen.
        runWriter.writeText(format, "&#x2011;");
    }

    @Override
    public void visitScript(CharacterFormat format) throws Exception {
        // Soft hyphen.
        runWriter.writeText(format, "&#xad;");
    }

    @Override
    public void visitFlag(CharacterFormat format, boolean rightToLeft) throws Exception {
        // Right-to-left mark when rightToLeft is set, left-to-right mark otherwise.
        runWriter.writeText(format, rightToLeft ? "&#x200f;" : "&#x200e;");
    }

    //  <summary>
    //  Skips the next page or column break.
    //  </summary>
    void skipNextBreak() {
        // Calls accumulate, so two calls drop the next two breaks.
        skipCount++;
    }
}
