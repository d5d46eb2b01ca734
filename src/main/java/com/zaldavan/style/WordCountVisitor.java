package com.zaldavan.style;

import imaging.Cast;
import imaging.CharClass;
import imaging.CharClass2;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.ValueFlags;

/**
 * Visitor used to compute word counts.
 */
class WordCountVisitor extends ElementVisitor {
    private int wordCount, charCount, lineCount, pageCount;
    private boolean pendingBreak;
    private ReversedStack styleStack = new ReversedStack();
    private boolean countingEnabled;

    @Override
    public int visit(Context ctx) throws Exception {
        ListNumberingVisitor.applyTo(ctx);
        countingEnabled = ctx.getPageSetup().trackRevisions;
        return 0;
    }

    @Override
    public int leave(Context ctx) {
        flushBreak();
        // Save word count statistics to document
        ctx.getBuiltInProperties().setCharacters(charCount);
        ctx.getBuiltInProperties().setCharactersWithSpaces(charCount + wordCount);
        ctx.getBuiltInProperties().setWords(lineCount);
        ctx.getBuiltInProperties().setParagraphs(pageCount);
        return 2;
    }

    @Override
    public int visit(CellRange cellRange) {
        startSkipping();
        return 0;
    }

    @Override
    public int leave(CellRange cellRange) {
        stopSkipping();
        return 0;
    }

    @Override
    public int visit(FieldNode field) {
        startSkipping();
        return 0;
    }

    @Override
    public int leave(FieldNode field) {
        stopSkipping();
        return 0;
    }

    @Override
    public int visit(ListItem3 listItem) {
        startSkippingIfEnabled();
        return 0;
    }

    @Override
    public int leave(ListItem3 listItem) {
        if (!isSkipping()) {
            countChar();
            flushBreak();
        }
        stopSkippingIfEnabled();
        return 0;
    }

    @Override
    public int visit(Block block) {
        startSkippingIfEnabled();
        return 0;
    }

    @Override
    public int leave(Block block) {
        stopSkippingIfEnabled();
        return 0;
    }

    @Override
    public int visit(CellField cellField) {
        startSkipping();
        return 0;
    }

    @Override
    public int visit(NestedField nestedField) {
        stopSkipping();
        return 0;
    }

    @Override
    public int visit(Drawable drawable) {
        if (!drawable.getFlag()) {
            stopSkipping();
        }
        return 0;
    }

    @Override
    public int visit(Document3 paragraph) throws Exception {
        styleStack.push(Boolean.FALSE);
        if (!isSkipping() && paragraph.hasChildren()) {
            String paraText = paragraph.hasListLabel() ? paragraph.getListLabel().getText() : null;
            if (paraText != null) {
                charCount += paraText.length();
                if (isSymbolRun(paragraph.getListFormat().getListLevel())) {
                    ++lineCount;
                }
                if (paragraph.getListLabel().getFormat().getTrailingCharacter() != 2) {
                    ++wordCount;
                }
            }
        }
        return 0;
    }

    @Override
    public int leave(Document3 paragraph) {
        if (!isSkipping()) {
            flushBreak();
            if (hasVisibleTarget(paragraph)) {
                countPage();
            }
        }
        styleStack.pop();
        return 0;
    }

    private static boolean hasVisibleTarget(Document3 paragraph) {
        if (paragraph.getListLabel() != null) {
            return true;
        }
        TextElement2 text = Cast.cast(paragraph.getLastChild(), TextElement2.class);
        if (text == null) {
            return true;
        }
        return !text.getText().endsWith(TextPatterns.TRAILING_MARK);
    }

    @Override
    public int leave(ElementWrapper wrapper) {
        if (!isSkipping()) {
            flushBreak();
        }
        return 0;
    }

    @Override
    public int visit(ContentItem element) {
        if (StringUtils2.equals(element.getText(), Character.toString('\u2002'))) {
            countChar();
            pendingBreak = true;
        }
        if (StringUtils2.equals(element.getText(), TextPatterns.LINE_END_MARK)) {
            countChar();
            flushBreak();
        }
        return 0;
    }

    @Override
    public int visit(TextElement2 textElement) throws Exception {
        if (!isSkipping() && !isSkipped(textElement)) {
            String text = textElement.getOwnerSettings().isEmptyText() ? "" : textElement.getText();
            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (isFormFeed(ch)) {
                    flushBreak();
                } else if (isCountableChar(ch)) {
                    ++wordCount;
                    flushBreak();
                } else if (isDashChar(ch)) {
                    countChar();
                    flushBreak();
                } else if (isWordChar(ch)) {
                    countChar();
                    setTopFlag(true);
                    if (isPunctuation(ch)) {
                        flushBreak();
                        pendingBreak = true;
                        flushBreak();
                    } else {
                        pendingBreak = true;
                    }
                }
            }
        }
        return 0;
    }

    private void countChar() {
        ++charCount;
    }

    private void flushBreak() {
        if (pendingBreak) {
            ++lineCount;
            pendingBreak = false;
        }
    }

    private void countPage() {
        if (isCountingTop()) {
            ++pageCount;
            setTopFlag(false);
        }
    }

    private void startSkippingIfEnabled() {
        if (!countingEnabled)
            return;

        startSkipping();
    }

    private void stopSkippingIfEnabled() {
        if (!countingEnabled)
            return;

        stopSkipping();
    }

    /**
     * False only for level type 23 using the \uf0b7 or \uf0a8 symbol.
     */
    private static boolean isSymbolRun(ListLevelStyle level) {
        if (level.getNumberStyle() != 23)
            return true;
        if (!"\uf0b7".equals(level.getNumberFormat()) && !"\uf0a8".equals(level.getNumberFormat()))
            return true;
        return false;
    }

    private static boolean isFormFeed(char ch) {
        return ch == '\f' || ch == '\u000e';
    }

    private static boolean isCountableChar(char ch) {
        if (ch == '\u2028')
            return false;
        return CharClass.isWhitespace(ch) && isWordChar(ch);
    }

    private static boolean isDashChar(char ch) {
        switch (ch) {
            case '\u2013':
            case '\u2014':
                return true;
        }
        return false;
    }

    private static boolean isWordChar(char ch) {
        switch (ch) {
            case '\f':
            case '\u000e':
                return false;
            case '\u200b':
            case '\u200c':
            case '\u200d':
                return false;
        }
        return true;
    }

    /**
     * Characters that are counted as a word of their own.
     */
    private static boolean isPunctuation(char ch) {
        return CharClass2.isMathOperator(ch) || CharClass2.isCjkPunctuation(ch) ||
                CharClass2.isVerticalForm(ch) || CharClass2.isWideScript(ch);
    }

    /**
     * Whether the innermost paragraph has had countable text.
     */
    private boolean isCountingTop() {
        return ((Boolean) styleStack.peek()).booleanValue();
    }

    /**
     * Replaces the innermost paragraph flag.
     */
    private void setTopFlag(boolean flag) {
        styleStack.pop();
        styleStack.push(Boolean.valueOf(flag));
    }

    private boolean isSkipped(IndexedStore node) throws Exception {
        return ValueResolver.getBooleanProperty(node, 130);
    }
}
