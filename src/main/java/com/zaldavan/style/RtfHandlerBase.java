package com.zaldavan.style;

// --------------------------------------------------------------------
// Super class for parsers that can handle a single RTF symbol. The
// handler wraps the parsing logic while storing the state in the
// reader context.
// --------------------------------------------------------------------

abstract class RtfHandlerBase {
    private RtfReaderContext context;

    // --------------------------------------------------------------------
    // Creates the handler and stores the reader context of this parser
    // --------------------------------------------------------------------

    RtfHandlerBase(RtfReaderContext ctx) {
        context = ctx;
    }

    // --------------------------------------------------------------------
    // Executes the handler by parsing the token. If the command can be
    // handled, then 'true' is returned. Otherwise 'false' is returned and
    // the token is not consumed. In that case, the caller is allowed to
    // consume the token for its own parser(s).
    // --------------------------------------------------------------------

    boolean handle(RtfToken tok) throws Exception {
        return handleCommand(tok) || handleLookup(tok);
    }

    // --------------------------------------------------------------------
    // Processes control words of the handler's keyword table
    // --------------------------------------------------------------------

    protected abstract boolean handleCommand(RtfToken tok) throws Exception;

    // --------------------------------------------------------------------
    // Processes control words found in lookup tables
    // --------------------------------------------------------------------

    protected abstract boolean handleLookup(RtfToken tok) throws Exception;

    // --------------------------------------------------------------------
    // Returns the reader context of this handler
    // --------------------------------------------------------------------

    protected RtfReaderContext getContext() {
        return context;
    }
}
