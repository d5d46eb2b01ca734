package com.zaldavan.style;

import imaging.Checks;


/**
 * Handles a footnote or endnote group (code 78). The kind is fixed at construction.
 */
class FootnoteHandler extends RtfMainDestination {
    private boolean isEndnote;
    private ListItem3 footnote;

    FootnoteHandler(RtfReaderContext context, boolean b) {
        super(context);
        isEndnote = b;
    }

    /**
     * Without the auto-number character (consumed before this handler was made) the run before
     * the note holds its custom mark: the note takes the run's text as its mark, and a single
     * non-blank mark (a symbol) the run's font; the run is removed after both reads.
     */
    @Override
    void beginControl(RtfToken token) throws Exception {
        switch (currentKeyword().getCode()) {
            case 78:
                footnote = new ListItem3(getProperties(), 0, isEndnote, null, getState().openReader());
                getOutput().add(footnote);
                if (!isEndnote) {
                    TextElement2 run = (TextElement2) footnote.getPrevSibling();
                    footnote.setCustomMark(run.getText());
                    if (footnote.getCustomMark().length() == 1
                            && !Checks.isWhitespace(footnote.getCustomMark().charAt(0))) {
                        footnote.getCursor().setFontNames(run.getCursor().getPrimaryFontName());
                    }

                    run.remove();
                }
                break;
            default:
                super.beginControl(token);
        }

    }

    @Override
    void endControl() throws Exception {
        switch (currentKeyword().getCode()) {
            case 78:
                getOutput().endFootnote();
                break;
            default:
                super.endControl();
        }

    }

    @Override
    void handleControl(RtfToken token) throws Exception {
        // \ftnalt makes the note an endnote (type 1).
        if ("\\ftnalt".equals(token.readText())) {
            footnote.setType(1);
        } else {
            super.handleControl(token);
        }

    }
}
