/*
 * Parses an annotation destination. When the control with code 71 begins, it builds a FieldNode
 * from the current properties and a reader opened from the parser state, copies initials and
 * author from the writer, and registers the node with the output; the matching end closes it and
 * drops the reference. While an annotation is open, values for codes 74 and 75 are parsed as
 * integers and attached as an index and a date. createChild keeps codes 74, 75, 255 and 256 in
 * this parser, so their values reach handleValue, and all other keywords go to RtfMainDestination.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

// --------------------------------------------------------------------
// Parser for annotation destinations
// --------------------------------------------------------------------

class AnnotationHandler extends RtfMainDestination {
    /**
     * Set only between the begin and the end of the code 71 control; handleValue ignores index and
     * date values while it is null.
     */
    private FieldNode annotation;

    AnnotationHandler(RtfReaderContext ctx) {
        super(ctx);
    }

    // --------------------------------------------------------------------
    // Begins a new control and pushes the state on the stack.
    // --------------------------------------------------------------------

    @Override
    void beginControl(RtfToken tok) throws Exception {
        switch (currentKeyword().getCode()) {
            case 71: {
                // Each begin of code 71 replaces any earlier reference; the node is kept in this
                // field so that later index and date values can reach it.
                annotation = new FieldNode(getProperties(),
                        getState().openReader());

                annotation.setInitials(writer.getInitials());
                annotation.setAuthor(writer.getAuthor());
                getOutput().addAnnotation(annotation);

                break;
            }

            default: {
                // Codes other than 71 keep the behaviour of the base destination.
                super.beginControl(tok);

                break;
            }
        }
    }

    // --------------------------------------------------------------------
    // Ends the control and pops the state from the stack.
    // --------------------------------------------------------------------

    @Override
    void endControl() throws Exception {
        switch (currentKeyword().getCode()) {
            case 71: {
                // Clearing the field after closing means index or date values that arrive outside
                // an annotation are ignored instead of being applied to a closed node.
                getOutput().closeAnnotation();
                annotation = null;

                break;
            }

            default: {
                super.endControl();

                break;
            }
        }
    }

    // --------------------------------------------------------------------
    // Handles a control value.
    // --------------------------------------------------------------------

    @Override
    void handleValue(RtfToken tok) throws Exception {
        switch (currentKeyword().getCode()) {
            case 74: {
                if (annotation != null) {
                    // A result of Integer.MIN_VALUE is treated as no value and skipped, so the
                    // index is set only for other results.
                    int index = NumberFormat2.tryParseInt(tok.getRaw());

                    if (index != Integer.MIN_VALUE) {
                        getOutput().setAnnotationIndex(annotation,
                                index);
                    }
                }

                break;
            }

            case 75: {
                if (annotation != null) {
                    int date = NumberFormat2.tryParseInt(tok.getRaw());

                    if (date != Integer.MIN_VALUE) {
                        // The raw integer is converted by DateCodec.toDate before it is stored; a
                        // MIN_VALUE result is skipped, as it is for the index.
                        annotation.setDateValue(DateCodec.toDate(date));
                    }
                }

                break;
            }

            case 255: {
                // The \atnparent keyword is written back to the output
                writer.warnUnsupportedElement("\\atnparent");
                break;
            }

            case 256: {
                writer.warnUnsupportedElement("");
                break;
            }

            default: {
                super.handleValue(tok);

                break;
            }
        }
    }

    // --------------------------------------------------------------------
    // Creates a child parser. For some keywords the current parser
    // continues to handle the content.
    // --------------------------------------------------------------------

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception {
        switch (keyword.getCode()) {
            case 74:
            case 75:
            case 255:
            case 256:
                // Returning this keeps these keywords in the annotation parser so their values
                // reach handleValue, where 74 and 75 are applied and 255 and 256 only raise a
                // warning.
                return this;

            default:
                return super.createChild(keyword);
        }
    }
}
