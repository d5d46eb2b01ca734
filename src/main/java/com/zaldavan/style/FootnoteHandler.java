package com.zaldavan.style;

import imaging.Checks;


class FootnoteHandler extends RtfMainDestination {
    private boolean isEndnote;
    private ListItem3 footnote;

    FootnoteHandler(RtfReaderContext context, boolean b) {
        super(context);
        isEndnote = b;
    }

    @Override
    void beginControl(RtfToken token) throws Exception {
        switch (currentKeyword().getCode()) {
            case 78:
                footnote = new ListItem3(getProperties(), FootnoteType.FOOTNOTE, isEndnote, null, getState().openReader());
                getOutput().add(footnote);
                if (!isEndnote) {
                    // For footnotes, the current run's index becomes the note type, and the run is
                    // then removed. If the custom mark is one non-blank character, the run's text
                    // also becomes the note part's text before the removal.
                    TextElement2 run = footnote.getRun().getCurrentRun();
                    footnote.setType(run.getIndex());
                    if (footnote.getCustomMark().length() == 1
                            && !Checks.isWhitespace(footnote.getCustomMark().charAt(0))) {
                        footnote.getPart().setText(run.getFirstChild().getTextContent());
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
        // Needs the note already created by the opening keyword, since it changes that note's
        // type.
        if ("\\ftnalt".equals(token.readText())) {
            footnote.setType(1);
        } else {
            super.handleControl(token);
        }

    }
}
