/*
 * Turns an EQ field's command text into a tree of Paragraph nodes that represents the equation,
 * and returns that tree as a one-node range. The command text is gathered either from the text
 * nodes between the field's start and end or from the result text. It is then trimmed, its first
 * three characters are dropped, and parseElements splits the rest. parseElements walks the
 * characters while keeping a stack of open parens, collects switch tokens and arguments, and hands
 * each finished command to createCommand, which picks a builder; the builders parse their own
 * arguments again with parseElements. Every node is given runProperties, which buildEquation sets
 * before any parsing starts. Any exception raised while building yields a bold "Error!" text node
 * in place of the equation.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;
import java.util.ArrayList;

public class EquationField extends FieldBase {

    /**
     * Splits a token such as "\co3" into the command "\co" (group 1: the backslash plus a run of
     * non-digits, which may include trailing spaces, hence the trims) and its optional number "3"
     * (group 2).
     */
    private static RegexPattern COMMAND_PATTERN = new RegexPattern("(\\\\[^\\d]+)(\\d+)?", 0);

    private static final AttributeIndex COMMANDS = new AttributeIndex(
            "\\a",
            "\\b",
            "\\d",
            "\\f",
            "\\i",
            "\\l",
            "\\o",
            "\\r",
            "\\s",
            "\\x",
            "\\al",
            "\\ac",
            "\\ar",
            "\\co",
            "\\vs",
            "\\hs",
            "\\rc",
            "\\lc",
            "\\bc",
            "\\su",
            "\\pr",
            "\\in",
            "\\fc",
            "\\vc",
            "\\up",
            "\\do",
            "\\ai",
            "\\di",
            "\\to",
            "\\bo",
            "\\le",
            "\\ri");

    /**
     * Holds the run formatting given to every node the builders create. buildEquation sets it to a
     * copy of the start node's attributes before parsing, so the builders only read it after that
     * point.
     */
    private BorderProperties runProperties;

    /**
     * The whole equation is a single node, so it serves as both the first and the last element of
     * the returned range.
     */
    @Override
    ListItemSource getSourceRange() throws Exception {

        BookmarkElement element = buildEquation(getCommandText());

        return new ListItemSource(element, element);
    }

    private TrimmableText getCommandText() throws Exception {

        // When start and end share a parent, the command is read from the sibling text nodes
        // between them, keeping each run's formatting. Otherwise the result text is used together
        // with the start node's attributes.
        if (getStart().getParent() == getEnd().getParent()) {
            return collectCommandText();
        }

        return TrimmableText.of(getResultText(), getStart().getAttributes());
    }

    private TrimmableText collectCommandText() throws Exception {

        TrimmableText command = new TrimmableText();

        BookmarkElement element = getStart().getNextSibling();
        LinkedElement end = getEnd();

        while (element != null && element != end) {
            // Only nodes of type 21 are cast to TextElement2 and add characters; every other
            // sibling is passed over.
            if (element.getNodeType() == 21) {

                TextElement2 text = (TextElement2) element;
                command.appendAll(text.getText(), text.loadAttributes(1));
            }

            element = element.getNextSibling();

            // The walk stops before the first sibling of type 22 unless the start node's index is
            // FieldType.FIELD_INCLUDE_PICTURE, in which case it runs on to the end node.
            if (getStart().getIndex() != FieldType.FIELD_INCLUDE_PICTURE && element != null && element.getNodeType() == 22) {
                break;
            }
        }

        return command;
    }

    private BookmarkElement buildEquation(TrimmableText text) throws Exception {

        try {

            text.trim();

            // After trimming, text of two characters or fewer, such as just "EQ", leaves no
            // command, so an empty text node is returned in place of the equation.
            if (text.length() <= 2) {
                return new TextElement2(getDocument());
            }

            runProperties = (BorderProperties) getStart().getAttributes().copyAttributes();

            // Drops the first three characters, the length of "EQ ", by count without checking
            // them, so "EQ \f(1,2)" becomes "\f(1,2)".
            text.removeFirst("EQ ".length());

            // The tree is an IndexProperty paragraph holding one EmptyProperty paragraph, and the
            // parsed nodes go under that child in input order.
            Paragraph result = new Paragraph(
                    getDocument(), new IndexProperty(), runProperties);

            Paragraph field = new Paragraph(
                    getDocument(), new EmptyProperty(), runProperties);

            result.appendChild(field);

            ArrayList sources = parseElements(text);

            appendAll(field, sources);

            return result;
        }
        catch (Exception e) {

            TextElement2 text2 = new TextElement2(getDocument(), "Error!");

            text2.setAttributes((BorderProperties) getStart().getAttributes().copyAttributes());
            text2.getCursor().setBold(true);

            return text2;
        }
    }

    // Splits the command into "\xx" tokens and parenthesized arguments and builds a node per command.
    private ArrayList parseElements(TrimmableText command) throws Exception {

        ArrayList result = new ArrayList();

        if (command == null || command.length() == 0) {
            return result;
        }

        // Parser state: currentChars is the token being read, starting at its backslash;
        // currentFields holds the finished tokens of the current command; currentEnclosures is the
        // argument being read; currentArguments holds the finished arguments; and enclosures is
        // the stack of '(' entries still open.
        String currentChars = "";
        TrimmableText currentEnclosures = new TrimmableText();
        ArrayList currentFields = new ArrayList();
        ArrayList currentArguments = new ArrayList();
        ArrayList enclosures = new ArrayList();

        for (int i = 0; i < command.length(); i++) {

            CharEntry entry = command.getEntry(i);

            // A backslash outside parens ends any token in progress and starts a new one, so
            // "\b\lc\{" yields "\b", "\lc" and "\{". Inside parens a backslash is plain argument
            // text, kept for the recursive parse.
            if (isCommandStart(entry.character)
                    && enclosures.size() == 0) {

                if (Checks.hasText(currentChars)) {

                    ListUtils.addAndGetIndex(
                            currentFields,
                            StringUtils2.trim(currentChars));

                    currentChars = "";
                }

                currentChars = StringUtils2.appendChar(currentChars, entry.character);

                continue;
            }

            if (isOpeningParen(entry.character)) {

                // When the token so far is only the backslash, the paren is escaped and joins the
                // token, so "\lc\(" makes "\(" the bracket token.
                if (currentChars.length() == 1) {
                    currentChars = StringUtils2.appendChar(currentChars, entry.character);
                }
                else {

                    // Otherwise an outermost '(' closes the pending token and opens the argument
                    // list. A nested '(' is kept in the argument text so that the recursive parse
                    // sees it.
                    if (Checks.hasText(currentChars)
                            && enclosures.size() == 0) {

                        ListUtils.addAndGetIndex(
                                currentFields,
                                StringUtils2.trim(currentChars));
                        currentChars = "";
                    }

                    if (enclosures.size() > 0) {
                        currentEnclosures.append(entry);
                    }

                    ListUtils.addAndGetIndex(enclosures, entry);
                }

                continue;
            }

            if (isClosingParen(entry.character)) {

                if (currentChars.length() == 1) {
                    currentChars = StringUtils2.appendChar(currentChars, entry.character);
                }
                else {

                    // Closing the outermost paren finishes the last argument and emits one node.
                    // That node is built from the collected tokens when there are any. When no
                    // token came before the paren, the paren and its text are copied out as plain
                    // characters, so "(a)" gives three text nodes.
                    if (enclosures.size() == 1) {

                        currentEnclosures.trim();

                        ListUtils.addAndGetIndex(currentArguments, currentEnclosures);

                        currentEnclosures = new TrimmableText();
                        currentChars = "";

                        if (currentFields.size() != 0) {

                            ListUtils.addAndGetIndex(
                                    result,
                                    createCommand(currentFields, currentArguments));
                        }
                        else {
                            addEnclosedText((CharEntry) enclosures.get(0), (TrimmableText) currentArguments.get(0), entry, result);
                        }

                        currentFields.clear();
                        currentArguments.clear();
                    }

                    // Pops the matching '('. An unmatched ')' makes this remove throw, which
                    // buildEquation reports as "Error!".
                    enclosures.remove(enclosures.size() - 1);

                    // Only a ')' that closes a nested paren is kept in the argument text.
                    if (enclosures.size() > 0) {
                        currentEnclosures.append(entry);
                    }
                }

                continue;
            }

            // A list separator splits arguments only at depth one, and deeper separators stay in
            // the text. With ',' as the separator, "\r(\f(1,2),3)" has the two arguments "\f(1,2)"
            // and "3".
            if (isListSeparator(entry.character) && enclosures.size() > 0) {

                if (enclosures.size() == 1) {

                    currentEnclosures.trim();

                    ListUtils.addAndGetIndex(currentArguments, currentEnclosures);

                    currentEnclosures = new TrimmableText();
                }
                else {
                    currentEnclosures.append(entry);
                }

                continue;
            }

            // Any other character either goes into the open argument, or extends a pending token
            // (so the "3" of "\co3" and a space before the next backslash stay with the token), or
            // else becomes its own text node.
            if (enclosures.size() > 0) {
                currentEnclosures.append(entry);
            }
            else if (Checks.hasText(currentChars)) {
                currentChars = StringUtils2.appendChar(currentChars, entry.character);
            }
            else {
                addCharacter(entry, result);
            }
        }

        return result;
    }

    private void addCharacter(CharEntry entry, ArrayList destination) {

        // Each character becomes a separate text node carrying the formatting captured with it.
        TextElement2 text = new TextElement2(getDocument(), Character.toString(entry.character));
        text.setAttributes(entry.format);

        ListUtils.addAndGetIndex(destination, text);
    }

    private void addEnclosedText(CharEntry before, TrimmableText between, CharEntry after, ArrayList destination) {

        addCharacter(before, destination);
        for (int j = 0; j < between.length(); j++) {
            addCharacter(between.getEntry(j), destination);
        }
        addCharacter(after, destination);
    }

    private Paragraph createCommand(ArrayList fields, ArrayList enclosure) throws Exception {

        String token = (String) fields.get(0);

        // Only fields.get(0) is lowercased before the lookup, so "\F" selects the fraction
        // builder. Indices 10 and above, or an unknown token, throw and end in the Error! text.
        switch (COMMANDS.indexOf(token.toLowerCase())) {

            case 0:
                return createArray(fields, enclosure);
            case 1:
                return createBrackets(fields, enclosure);
            case 2:
                return createDisplacement();
            case 3:
                return createFraction(enclosure);
            case 4:
                return createIntegral(fields, enclosure);
            case 5:
                return createList(enclosure);
            case 6:
                return createOverstrike(enclosure);
            case 7:
                return createRadical(enclosure);
            case 8:
                return createScript(fields, enclosure);
            case 9:
                return createBox(fields, enclosure);
            default:
                throw new IllegalArgumentException("Unexpected token.");
        }
    }

    private Paragraph createArray(ArrayList fields, ArrayList enclosure) throws Exception {

        MathMatrix matrix = new MathMatrix();

        Paragraph result = new Paragraph(getDocument(), matrix, runProperties);

        MathColumn column = new MathColumn();

        int columnCount = 1;

        // Every token is scanned, including the leading "\a", which matches no case. One
        // MathColumn is configured here, and a copy() of it is added for each column, so its
        // alignment applies to every column.
        for (String field1 : (ArrayList<String>) fields) {

            RegexMatch match = COMMAND_PATTERN.match(field1);

            String token = StringUtils2.trim(match.getGroups().getGroup(1).getText());

            int argument;

            // A number after the token, such as the 3 of "\co3", is its argument; without one the
            // argument is 0.
            if (Checks.hasText(match.getGroups().getGroup(2).getText())) {
                argument = NumberFormat2.parseTrimmedInt(match.getGroups().getGroup(2).getText());
            }
            else {
                argument = 0;
            }

            switch (COMMANDS.indexOf(token)) {

                case 10:
                    column.setAlignment(1);
                    continue;

                case 11:
                    column.setAlignment(2);
                    continue;

                case 12:
                    column.setAlignment(3);
                    continue;

                case 13:
                    // \coN sets how many arguments fill each row.
                    columnCount = argument;
                    continue;

                case 14:
                    matrix.setRowSpacingRule(3);
                    // \vsN and \hsN set spacing rule 3 and pass N through Units.toTwips.
                    matrix.setRowSpacing(Units.toTwips((double) argument));
                    continue;

                case 15:
                    matrix.setColumnGapRule(3);
                    matrix.setColumnGap(Units.toTwips((double) argument));
                    continue;
            }
        }

        for (int i = 0; i < columnCount; i++) {
            matrix.getColumns().add(column.copy());
        }

        Paragraph row = appendRow(result, runProperties, false);

        int currentColumn = 0;

        // Arguments fill each row left to right, and a new row starts after every columnCount
        // cells, so "\a \co2(1,2,3)" gives the rows [1,2] and [3]. Each cell's text is parsed
        // again, so a cell may hold nested commands.
        for (int i = 0; i < enclosure.size(); i++, currentColumn++) {

            if (currentColumn >= columnCount) {

                row = appendRow(result, runProperties, false);
                currentColumn = 0;
            }

            Paragraph item = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

            appendAll(item, parseElements((TrimmableText) enclosure.get(i)));

            row.appendChild(item);
        }

        return result;
    }

    private Paragraph createBrackets(ArrayList fields, ArrayList enclosure) throws Exception {

        LineProperty line = new LineProperty();

        String fieldName = "";

        // The switch "\lc", "\rc" or "\bc" decides what the next token sets, using that token's
        // second character. "\lc\{" sets the start to '{', "\rc\}" sets the end to '}', and
        // "\bc\{" sets '{' and, through getClosingChar, '}' as well.
        for (String field : (ArrayList<String>) fields) {

            switch (COMMANDS.indexOf(field)) {

                case 1:
                    break;

                case 16:
                case 17:
                case 18:
                    fieldName = field;
                    break;

                default:

                    switch (COMMANDS.indexOf(fieldName)) {

                        case 16:
                            line.setEndChar(field.charAt(1));
                            break;

                        case 17:
                            line.setStartChar(field.charAt(1));
                            break;

                        case 18:
                            line.setStartChar(field.charAt(1));
                            line.setEndChar(getClosingChar(field.charAt(1)));
                            break;
                    }
                    break;
            }
        }

        Paragraph result = new Paragraph(getDocument(), line, runProperties);

        Paragraph item = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

        // Only the first argument becomes the content. createCommand is reached only after at
        // least one argument was added, so get(0) always finds an element.
        appendAll(item, parseElements((TrimmableText) enclosure.get(0)));

        result.appendChild(item);

        return result;
    }

    private Paragraph createDisplacement() {
        // Ignores all tokens and arguments; the node carries only a FrameProperty.
        return new Paragraph(getDocument(), new FrameProperty(), runProperties);
    }

    private Paragraph createFraction(ArrayList enclosure) throws Exception {

        Paragraph result = new Paragraph(getDocument(), new SizeProperty(), runProperties);
        Paragraph sub = new Paragraph(getDocument(), new LevelProperties(12), runProperties);
        Paragraph sup = new Paragraph(getDocument(), new LevelProperties(11), runProperties);

        result.appendChild(sub);
        result.appendChild(sup);

        // The first argument goes into the level-12 child, which is appended first, and the second
        // goes into the level-11 child. With a single argument, get(1) throws and the result is
        // Error!.
        appendAll(sub, parseElements((TrimmableText) enclosure.get(0)));
        appendAll(sup, parseElements((TrimmableText) enclosure.get(1)));

        return result;
    }

    private Paragraph createIntegral(ArrayList fields, ArrayList enclosure) throws Exception {

        WrapProperty wrap = new WrapProperty();

        // \su, \pr and \in choose the symbol; when none of them is given, setChar is never called.
        for (String field : (ArrayList<String>) fields) {
            switch (COMMANDS.indexOf(field)) {

                case 19:
                    wrap.setChar('∑');
                    break;

                case 20:
                    wrap.setChar('∏');
                    break;

                case 21:
                    wrap.setChar('∫');
                    break;
            }
        }

        Paragraph result = new Paragraph(getDocument(), wrap, runProperties);

        Paragraph sub = new Paragraph(getDocument(), new LevelProperties(24), runProperties);
        Paragraph sup = new Paragraph(getDocument(), new LevelProperties(25), runProperties);
        Paragraph expression = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

        result.appendChild(sub);
        result.appendChild(sup);
        result.appendChild(expression);

        // Three arguments are read in order into sub, sup and expression. Fewer than three throw
        // and give Error!, and any extra ones are ignored.
        appendAll(sub, parseElements((TrimmableText) enclosure.get(0)));
        appendAll(sup, parseElements((TrimmableText) enclosure.get(1)));
        appendAll(expression, parseElements((TrimmableText) enclosure.get(2)));

        return result;
    }

    private Paragraph createList(ArrayList enclosure) throws Exception {

        // Each argument becomes one child of a LineProperty node whose start and end are spaces
        // and whose fill character is the current list separator.
        LineProperty line = new LineProperty();

        line.setStartChar(' ');
        line.setEndChar(' ');
        line.setFillChar(getListSeparator());

        Paragraph result = new Paragraph(getDocument(), line, runProperties);

        for (TrimmableText field : (ArrayList<TrimmableText>) enclosure) {

            Paragraph item = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

            result.appendChild(item);

            appendAll(item, parseElements(field));
        }

        return result;
    }

    private Paragraph createOverstrike(ArrayList enclosure) throws Exception {

        MathMatrix matrix = new MathMatrix();

        matrix.getColumns().add(new MathColumn());

        Paragraph result = new Paragraph(getDocument(), matrix, runProperties);

        // All arguments sit side by side as cells of one row, which appendRow creates with its
        // flag enabled.
        Paragraph firstRow = appendRow(result, runProperties, true);

        MathColumn column = new MathColumn();

        for (TrimmableText field : (ArrayList<TrimmableText>) enclosure) {

            Paragraph row = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

            firstRow.appendChild(row);

            matrix.getColumns().add(column.copy());

            appendAll(row, parseElements(field));
        }

        return result;
    }

    private Paragraph createRadical(ArrayList enclosure) throws Exception {

        Paragraph result = new Paragraph(getDocument(), new StrikeProperty(), runProperties);

        // One argument fills a single level-8 child. Two arguments put the first in a level-7
        // child and the second in a level-8 child, so "\r(3,x)" puts 3 at level 7 and x at level
        // 8.
        if (enclosure.size() == 1) {

            Paragraph bar = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

            appendAll(bar, parseElements((TrimmableText) enclosure.get(0)));

            result.appendChild(bar);
        }
        else {

            Paragraph value = new Paragraph(getDocument(), new LevelProperties(7), runProperties);

            appendAll(value, parseElements((TrimmableText) enclosure.get(0)));

            result.appendChild(value);

            Paragraph offset = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

            appendAll(offset, parseElements((TrimmableText) enclosure.get(1)));

            result.appendChild(offset);
        }

        return result;
    }

    private Paragraph createScript(ArrayList fields, ArrayList enclosure) throws Exception {

        MathMatrix offset = new MathMatrix();

        offset.setRowSpacingRule(3);
        offset.getColumns().add(new MathColumn());

        Paragraph firstRow = new Paragraph(getDocument(), offset, runProperties);

        Paragraph topOrLeft = appendRow(firstRow, runProperties, false);

        Paragraph firstCell = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

        topOrLeft.appendChild(firstCell);

        Paragraph secondRow = appendRow(firstRow, runProperties, false);

        Paragraph bottomOrRight = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

        secondRow.appendChild(bottomOrRight);

        for (String field : (ArrayList<String>) fields) {

            RegexMatch match = COMMAND_PATTERN.match(field);

            String token = StringUtils2.trim(match.getGroups().getGroup(1).getText());

            int argument;

            if (Checks.hasText(match.getGroups().getGroup(2).getText())) {
                argument = NumberFormat2.parseTrimmedInt(match.getGroups().getGroup(2).getText());
            }
            else {
                argument = 0;
            }

            switch (COMMANDS.indexOf(token)) {

                case 24:

                    appendAll(firstCell, parseElements((TrimmableText) enclosure.get(0)));
                    // The other cell gets a single space in the filled cell's first run
                    // formatting, so both rows hold text.
                    appendAll(bottomOrRight, parseElements(TrimmableText.of(" ", getFirstRunProperties(firstCell))));

                    offset.setRowSpacing(Units.toTwips((double) argument)
                            - measureWidth(firstCell)
                            / 2);

                    break;


                case 25:

                    appendAll(bottomOrRight, parseElements((TrimmableText) enclosure.get(0)));
                    appendAll(firstCell, parseElements(TrimmableText.of(" ", getFirstRunProperties(bottomOrRight))));

                    offset.setRowSpacing(Units.toTwips((double) argument)
                            - measureWidth(bottomOrRight)
                            / 2);

                    break;
            }
        }

        return firstRow;
    }

    private static int measureWidth(Paragraph source) throws Exception {

        // Lays the paragraph out as a formula and returns its bounding-box width converted with
        // Units.toTwips. ensureLayout is called before the bounds are read.
        OfficeMathVisitor builder = new OfficeMathVisitor();

        LayoutBox box = builder.buildFormula(source);

        box.ensureLayout();

        return Units.toTwips(box.bounds.getWidth());
    }

    private static BorderProperties getFirstRunProperties(Paragraph placeholder) {

        // Returns the attributes of the first descendant node of type 21, or the placeholder's own
        // store when there is no such node.
        TextElement2 first = (TextElement2) placeholder.getNodeAt(21, 0, true);

        if (first != null) {
            return first.getAttributes();
        }

        return placeholder.getStore();
    }

    private Paragraph createBox(ArrayList fields, ArrayList enclosure) throws Exception {

        FlagProperties run = new FlagProperties();

        // All four hide flags start false, and \to, \bo, \le and \ri each set one of them to true,
        // so "\x \to \bo(a)" hides top and bottom. Only the first argument becomes the content.
        run.setHideBottom(false);
        run.setHideLeft(false);
        run.setHideRight(false);
        run.setHideTop(false);

        for (String field : (ArrayList<String>) fields) {

            switch (COMMANDS.indexOf(field)) {

                case 28:
                    run.setHideTop(true);
                    break;

                case 29:
                    run.setHideBottom(true);
                    break;

                case 30:
                    run.setHideLeft(true);
                    break;

                case 31:
                    run.setHideRight(true);
                    break;
            }
        }

        Paragraph result = new Paragraph(getDocument(), run, runProperties);

        Paragraph flag = new Paragraph(getDocument(), new LevelProperties(8), runProperties);

        appendAll(flag, parseElements((TrimmableText) enclosure.get(0)));

        result.appendChild(flag);

        return result;
    }

    private static Paragraph appendRow(Paragraph parent,
                                       BorderProperties properties,
                                       boolean destructive) {

        // Creates a child built on a FlagProperty whose enabled flag is the destructive argument,
        // appends it to the parent and returns it for filling.
        FlagProperty format = new FlagProperty();

        format.setEnabled(destructive);

        Paragraph result = new Paragraph(parent.getDocument(), format, properties);

        parent.appendChild(result);

        return result;
    }

    private static void appendAll(BookmarkSource parent, ArrayList items) {

        // Appends the items in list order, casting each one to BookmarkElement.
        for (Object item : items) {
            parent.appendChild((BookmarkElement) item);
        }
    }

    private static char getClosingChar(char c) {

        // Maps an opening bracket to its partner; any other character, such as '|', is returned as
        // its own partner.
        switch (c) {

            case '<':
                return '>';
            case '[':
                return ']';
            case '{':
                return '}';
            case '(':
                return ')';
        }

        return c;
    }

    private static boolean isCommandStart(char c) {
        return c == '\\';
    }

    private static boolean isOpeningParen(char c) {
        return c == '(';
    }

    private static boolean isClosingParen(char c) {
        return c == ')';
    }

    private static boolean isListSeparator(char c) {
        // The separator is read again on every call, so it follows the current decimal separator.
        return c == getListSeparator();
    }

    // Arguments are separated by ';' when ',' is the decimal separator.
    private static char getListSeparator() {
        return NumberFormat2.decimalSeparator() == ',' ? ';' : ',';
    }
}
