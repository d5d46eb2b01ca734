/*
 * Parses templates whose tags sit between << and >> and drives the inherited TemplateBase builders
 * as each tag is read. readToken is a small lexer: outside a tag it skips text up to a << that the
 * source accepts as a tag start; inside a tag it skips whitespace and yields >>, [, :, -, /,
 * quoted strings, words or single other characters. parseTag reads the first token after << and
 * sends it to expression, keyword or closing-tag parsing. evaluateAt passes the start and end
 * suppliers captured at << and >> to the evaluator, and parseTag clears them after each tag.
 */
package imaging;

class TemplateParser extends TemplateBase {

    // Token kinds
    private static final int OTHER = 0;
    private static final int OPEN_BRACKET = 1;
    private static final int COLON = 2;
    private static final int MINUS = 3;
    private static final int SLASH = 4;
    private static final int TAG_START = 5;
    private static final int TAG_END = 6;
    private static final int STRING = 7;
    private static final int KEYWORD = 8;

    // Positions in keywords
    private static final int FOR_EACH_INDEX = 0;
    private static final int IF_INDEX = 1;
    private static final int ELSEIF_INDEX = 2;
    private static final int ELSE_INDEX = 3;
    private static final int IMAGE_INDEX = 4;
    private static final int X_INDEX = 5;
    private static final int Y_INDEX = 6;
    private static final int SIZE_INDEX = 7;
    private static final int EXPRESSION_INDEX = 8;
    private static final int CLOSING_INDEX = 9;

    // Kinds of evaluation requested from the evaluator
    private static final int CHART_VALUE = 0;
    private static final int CLOSING = 1;
    private static final int BLOCK = 2;
    private static final int BRANCH = 3;
    private static final int EXPRESSION = 4;
    private static final int IMAGE = 5;
    private static final int CHART_FOR_EACH = 6;

    /**
     * Kind and text of the last token read; every reader sets both through setToken.
     */
    private int state;
    private String value;

    /**
     * Captured by readLessThan and readGreaterThan for the current tag's << and >>; evaluateAt
     * calls both, so it can run only after the tag end has been read.
     */
    private Supplier startSupplier;
    private Supplier endSupplier;
    /**
     * True between an accepted << and its >>; it switches readToken from skipping text to
     * tokenizing.
     */
    private boolean inTag;
    /**
     * Once set, canAdvance returns false without touching the source again.
     */
    private boolean eof;

    /**
     * Name used in error messages; parseTag clears it after each tag, so errors outside a tag
     * carry no tag prefix.
     */
    private String currentTag;
    /**
     * Order matters: the *_INDEX constants are positions in this list, so inserting a name shifts
     * every later index; "[]" and "/" matter only to describeTag.
     */
    private static final AttributeIndex keywords = new AttributeIndex("foreach", "if", "elseif", "else", "image", "x", "y", "size", "[]", "/");

    /**
     * The first advance moves onto the first character, and an empty source ends parsing at once.
     * In this loop readToken returns true only on a TAG_START token, so each pass handles exactly
     * one tag.
     */
    @Override
    protected void parse() throws Exception {

        if (!advance())
            return;
        while (readToken()) {
            parseTag();
        }
    }

    /**
     * The first token after << decides the tag kind: a word for keyword tags, / for closing tags
     * and [ for expression tags. Clearing the tag name and both suppliers afterwards means the
     * next tag starts with none.
     */
    private void parseTag() throws Exception {

        requireToken();
        switch (state) {
            case KEYWORD:
                parseKeyword();
                break;

            case SLASH:
                parseEndTag();
                break;

            case OPEN_BRACKET:
                parseForEach();
                break;

            default:
                throw unexpected();
        }
        currentTag = null;
        startSupplier = null;
        endSupplier = null;
    }

    /**
     * Handles <<[expr]>> with an optional : followed by a quoted title and an optional -html
     * switch, in that order, as in <<[name]:"Name" -html>>. The html switch is rejected inside a
     * chart title or series name. evaluateAt stores the EXPRESSION result, which is also passed as
     * both position arguments of addExpression.
     */
    private void parseForEach() throws Exception {

        currentTag = "[]";
        Aggregator expr = parseExpression();
        String title = null;
        boolean conditional = false;

        requireToken();
        if (state == COLON) {
            expectNext(STRING);
            title = value;
            requireToken();
        }
        if (state == MINUS) { // html switch
            requireToken();
            expectKeyword("html");
            if (source().isInChartTitle() || source().isInSeriesName())
                throw new TemplateException(StringUtils2.format("Switch '{0}' can not be used within a chart.", new Object[]{value}));

            conditional = true;
            requireToken();
        }
        expectState(TAG_END);
        Object o = evaluateAt(EXPRESSION);
        addExpression(o, o, expr, title, conditional);
    }

    /**
     * currentTag is set before dispatch so that errors raised inside carry this keyword; a word
     * other than the eight tag keywords handled here is reported as unexpected.
     */
    private void parseKeyword() throws Exception {

        currentTag = value;
        switch (keywords.indexOf(value)) {
            case FOR_EACH_INDEX:
                parseForEachTag();
                break;

            case IF_INDEX:
                parseIfTag();
                break;

            case ELSEIF_INDEX:
                parseElseIfTag();
                break;

            case ELSE_INDEX:
                parseElseTag();
                break;

            case IMAGE_INDEX:
                parseImageTag();
                break;

            case X_INDEX:
                parseXTag();
                break;

            case Y_INDEX:
                parseYTag();
                break;

            case SIZE_INDEX:
                parseSizeTag();
                break;

            default:
                throw unexpected();
        }
    }

    /**
     * Reads <<foreach [expr]>>. Inside a chart title it opens a chart foreach using the title's
     * chart and range, which updateSeries closes once the text leaves the title and series names;
     * elsewhere it opens an ordinary block that <</foreach>> closes.
     */
    private void parseForEachTag() throws Exception {

        expectNext(OPEN_BRACKET);
        Pair2 expr = expressionOrNull();
        expectNext(TAG_END);
        if (source().isInChartTitle()) {
            Object o = evaluateAt(CHART_FOR_EACH);
            beginChartForEach(o, o, expr, source().titleChart(), source().titleRange());
        }
        else
            beginForEach(evaluateAt(BLOCK), expr);
    }

    /**
     * Opens the conditional and its first branch at the same BLOCK position; elseif, else and
     * <</if>> then close branches in turn.
     */
    private void parseIfTag() throws Exception {

        Aggregator expr = readTagExpression();
        Object o = evaluateAt(BLOCK);
        openConditional(o);
        addBranch(o, expr);
    }

    /**
     * elseif and else close the previous branch: the BRANCH evaluation returns a pair whose first
     * item is the end of the previous branch and whose second is the start of the new branch.
     */
    private void parseElseIfTag() throws Exception {

        finishSection(readTagExpression());
    }

    /**
     * else takes no expression, so its branch is added with a null condition.
     */
    private void parseElseTag() throws Exception {

        expectNext(TAG_END);
        finishSection((Aggregator) null);
    }

    private void finishSection(Aggregator msg) throws Exception {

        // evaluateAt has already stored the pair's second item as the result for this tag's start.
        Pair p = (Pair) evaluateAt(BRANCH);
        closeBranch(p.getFirst());
        addBranch(p.getSecond(), msg);
    }

    private void parseImageTag() throws Exception {

        // The check runs before the expression is read, so a misplaced tag fails even when the
        // expression is malformed.
        if (!source().isInImageContainer())
            throw new TemplateException(StringUtils2.format("Tag '{0}' must be located within an image container.", new Object[]{currentTag}));

        Aggregator expr = readTagExpression();
        Object o = evaluateAt(IMAGE);
        addImage(o, o, expr);
    }

    /**
     * x is accepted in a chart title or a series name; in a series name it sets that series' x
     * value, otherwise the title's.
     */
    private void parseXTag() throws Exception {

        checkChartContext(true);
        Aggregator expr = readTagExpression();

        if (source().isInSeriesName())
            setSeriesX(source().seriesIndex(), expr);
        else
            setTitleX(expr);

        evaluateAt(CHART_VALUE);
    }

    /**
     * y and size are accepted only in a series name; setting y also registers the series with its
     * chart and range through addSeries.
     */
    private void parseYTag() throws Exception {

        checkChartContext(false);
        Aggregator expr = readTagExpression();

        int i = source().seriesIndex();
        setSeriesY(i, expr);
        addSeries(i, source().seriesChart(), source().seriesRange());
        evaluateAt(CHART_VALUE);
    }

    private void parseSizeTag() throws Exception {

        checkChartContext(false);
        Aggregator expr = readTagExpression();

        setSeriesSize(source().seriesIndex(), expr);
        evaluateAt(CHART_VALUE);
    }

    /**
     * && binds tighter than ||, so the test reads (allowForeachAsTitle and in a chart title) or in
     * a series name. Passing it still needs an active chart foreach; failing it gives a message
     * that names the title option only when that option was allowed.
     */
    private void checkChartContext(boolean allowForeachAsTitle) {

        if (allowForeachAsTitle && source().isInChartTitle() || source().isInSeriesName()) {
            if (!isChartForEachActive())
                throw new TemplateException(StringUtils2.format("Tag '{0}' must be located within a chart marked with tag '{1}' in its title.", new Object[]{currentTag, "foreach"}));

            return;
        }
        throw new TemplateException(StringUtils2.format("Tag '{0}' must be located within a {1}chart series name.", new Object[]{currentTag, allowForeachAsTitle ? "chart title or " : ""}));
    }

    /**
     * Shared tail of the if, elseif, image, x, y and size tags: [expr] followed by >>.
     */
    private Aggregator readTagExpression() {

        expectNext(OPEN_BRACKET);
        Aggregator expr = parseExpression();
        expectNext(TAG_END);
        return expr;
    }

    /**
     * currentTag is "/" while the name is read, so an error there is described as a closing tag;
     * only foreach and if can be closed.
     */
    private void parseEndTag() throws Exception {

        currentTag = "/";
        expectNext(KEYWORD);
        currentTag = value;
        switch (keywords.indexOf(value)) {
            case FOR_EACH_INDEX:
                parseEndForEach();
                break;
            case IF_INDEX:
                parseEndOther();
                break;
            default:
                throw unexpected();
        }
    }

    private void parseEndForEach() throws Exception {

        expectNext(TAG_END);
        // completeBlock runs before the CLOSING evaluation and before endForEach.
        completeBlock();
        endForEach(evaluateAt(CLOSING));
    }

    private void parseEndOther() throws Exception {

        expectNext(TAG_END);
        // The same CLOSING result ends the last branch and the whole conditional.
        Object o = evaluateAt(CLOSING);
        closeBranch(o);
        endConditional(o);
    }

    private void expectNext(int e) {

        requireToken();
        expectState(e);
    }

    /**
     * Used while a tag is still open, so running out of input is an error rather than a normal
     * end.
     */
    private void requireToken() {

        if (!readToken())
            throw endOfTemplate();
    }

    /**
     * Outside a tag each '<' is tried with readLessThan, and the loop returns only for TAG_START;
     * other characters, and a << not accepted as a tag, are skipped. Inside a tag whitespace is
     * skipped and the readers are tried in a fixed order, with '>' and the symbols before strings
     * and words; any other character becomes a one-character OTHER token. Returns false only at
     * end of input.
     */
    private boolean readToken() {

        if (!inTag)
            do {
                if (readLessThan() && state != OTHER)
                    return true;
            }
            while (advance());
        while (!eof && CharClass.isWhitespace(source().current()))
            advance();
        if (eof)
            return false;
        if (readGreaterThan())
            return true;
        if (readSymbol('[', OPEN_BRACKET))
            return true;
        if (readSymbol(':', COLON))
            return true;
        if (readSymbol('-', MINUS))
            return true;
        if (readSymbol('/', SLASH))
            return true;
        if (readString())
            return true;
        if (readWord())
            return true;
        char c = source().current();
        advance();
        setToken(OTHER, Character.toString(c));
        return true;
    }

    /**
     * Consumes one or two characters. tagStart() is asked at the first '<'; for <<, a non-null
     * supplier gives TAG_START and enters tag mode, otherwise << is an OTHER token. A lone '<', or
     * one at end of input, gives OTHER "<". Returns true whenever a '<' was seen.
     */
    private boolean readLessThan() {

        if (source().current() != '<')
            return false;
        Supplier src = source().tagStart();
        if (advance() && source().current() == '<') {
            if (src != null)
                inTag = true;
            advance();
            setToken(src != null ? TAG_START : OTHER, "<<");
            startSupplier = src;
        }
        else
            setToken(OTHER, "<");
        return true;
    }

    /**
     * Mirrors readLessThan, except that tagEnd() is asked at the second '>'; only a non-null
     * supplier ends tag mode and gives TAG_END.
     */
    private boolean readGreaterThan() {

        if (source().current() != '>')
            return false;
        if (advance() && source().current() == '>') {
            Supplier supplier = source().tagEnd();
            if (supplier != null)
                inTag = false;
            advance();
            setToken(supplier != null ? TAG_END : OTHER, ">>");
            endSupplier = supplier;
        }
        else
            setToken(OTHER, ">");
        return true;
    }

    private boolean readSymbol(char c, int state) {

        if (source().current() != c) return false;
        advance();
        setToken(state, Character.toString(c));
        return true;
    }

    /**
     * Reads a double-quoted literal. A backslash before a quote yields the quote alone, while
     * before any other character both are kept, so a backslash and n stay as two characters. Input
     * that ends before the closing quote throws the end-of-template error.
     */
    private boolean readString() {

        if (source().current() != '"') return false;
        StringBuilder sb = new StringBuilder();

        while (advance()) {
            switch (source().current()) {
                case '\\':
                    if (!advance()) continue;
                    if (source().current() != '"')
                        sb.append('\\');
                    sb.append(source().current());
                    break;
                case '"':
                    advance();
                    setToken(STRING, sb.toString());
                    return true;
                default:
                    sb.append(source().current());
                    break;
            }
        }
        throw endOfTemplate();
    }

    /**
     * Word characters are decided by Checks.isWordChar. Reaching end of input inside a word is an
     * error, because the tag would still lack its >>.
     */
    private boolean readWord() {

        if (!Checks.isWordChar(source().current())) return false;
        StringBuilder sb = new StringBuilder();
        do {
            sb.append(source().current());
        } while (advance() && Checks.isWordChar(source().current()));
        
        if (eof)
            throw endOfTemplate();
        setToken(KEYWORD, sb.toString());
        return true;
    }

    private void setToken(int state, String value) {

        this.state = state;
        this.value = value;
    }

    /**
     * Every character step also runs updateSeries, so a chart foreach is closed as soon as the
     * source leaves its chart title and series names.
     */
    private boolean advance() {

        boolean b = canAdvance();
        updateSeries();
        return b;
    }

    private boolean canAdvance() {

        if (eof)
            return false;
        if (!source().moveNext()) {
            eof = true;
            return false;
        }
        if (inTag && source().current() == '\uffff')
            throw new TemplateException("Non-text data inside a tag is forbidden.");

        return true;
    }

    private void updateSeries() {

        if (isChartForEachActive()) {
            if (source().isInChartTitle() || source().isInSeriesName())
                return;

            // completeBlock runs before endChartForEach, the same order parseEndForEach uses.
            completeBlock();
            endChartForEach();
        }
    }

    /**
     * Both suppliers are called, so a null one throws NullPointerException. For BLOCK, BRANCH and
     * EXPRESSION the result is saved under the start position; for BRANCH only the pair's second
     * item, the start of the new branch, is saved.
     */
    private Object evaluateAt(int order) throws Exception {

        Object src = startSupplier.get();
        Object dest = endSupplier.get();
        Object o = evaluator().applyOperation(src, dest, order);
        if (storesValue(order))
            setResult(src, order == BRANCH ? ((Pair) o).getSecond() : o);

        return o;
    }

    private static boolean storesValue(int type) {

        switch (type) {
            case BLOCK:
            case BRANCH:
            case EXPRESSION:
                return true;

            default:
                return false;
        }
    }

    private void expectKeyword(String keyword) {

        expectState(KEYWORD);
        if (!StringUtils2.equals(value, keyword))
            throw unexpected();
    }

    private void expectState(int state) {

        if (this.state != state)
            throw unexpected();
    }

    private TemplateException unexpected() {

        return new TemplateException(describeToken() + " is unexpected.");
    }

    /**
     * Single-character kinds show only the first character of the value, so an OTHER token "<<"
     * appears as '<'.
     */
    private String describeToken() {

        switch (state) {
            case MINUS:
            case OPEN_BRACKET:
            case SLASH:
            case COLON:
            case OTHER:
                return StringUtils2.format("Character '{0}'", new Object[]{Character.valueOf(value.charAt(0))});

            case KEYWORD:
                return StringUtils2.format("Token '{0}'", new Object[]{value});

            case TAG_START:
                return "Tag start";

            case TAG_END:
                return "Tag end";

            case STRING:
                return StringUtils2.format("String literal '{0}'", new Object[]{value});

            default:
                throw new IllegalStateException();
        }
    }

    private static TemplateException endOfTemplate() {

        return new TemplateException("Unexpected end of template.");
    }

    /**
     * Returns ']', matching the [ that opens each expression in this syntax.
     */
    @Override
    protected char expressionEnd() {

        return ']';
    }

    /**
     * Adds a prefix naming the current tag, as in "Tag 'image' is not well-formed. ..."; outside
     * any tag the message is returned unchanged.
     */
    @Override
    protected String parse(String message) {

        if (currentTag == null)
            return message;

        return describeTag() + " is not well-formed. " + message;
    }

    /**
     * currentTag values "[]" and "/" map to generic names through their keyword positions; any
     * other name is quoted.
     */
    private String describeTag() {

        switch (keywords.indexOf(currentTag)) {
            case EXPRESSION_INDEX:
                return "Expression tag";

            case CLOSING_INDEX:
                return "Closing tag";

            default:
                return StringUtils2.format("Tag '{0}'", new Object[]{currentTag});
        }
    }
}
