package com.zaldavan.style;

import imaging.CharConverter;
import imaging.Checks;
import imaging.MatchGroups;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.StructContext;
import imaging.TextBuilders;
import java.util.Iterator;

class PlainTextVisitor extends ElementVisitor implements DocumentSaver
{
    private Document2 source;
    private MarkupExportSource options;
    private StringBuilder output;
    private ReversedStack levels = new ReversedStack();
    private ReversedStack parents; // of ListLabel

    /**
     * Bullet characters, selected by list level.
     */
    private static char[] LIST_MARKERS = { '*', '>', '+', '-', 'o', '>', '+', '-', 'o' };

    private static RegexPattern SPLIT_PATTERN = new RegexPattern(
            "(" + TextPatterns.LINE_BREAK + ")|([^" + TextPatterns.LINE_BREAK + "]*)", 0);

    /**
     * Entry function.
     */
    @Override
    public Geometry save(ImageOptions imageOptions) throws Exception
    {
        setup(imageOptions.owner, (MarkupExportSource)imageOptions.kind);

        for (BookmarkElement i = source.getFirstChild(); i != null; i = i.getNextSibling())
        {
            visitBlock((ElementWrapper)i);
        }

        StructContext writer;
        writer =new StructContext(imageOptions.stream, options.getEncoding());
        writer.write(output.toString());
        writer.flush();
        return new Geometry("text/plain");
    }

    // Renders the given element, either a section or a block, to
    // plain text.
    String renderToString(BookmarkElement node, MarkupExportSource options) throws Exception
    {
        setup(node.getDocument(), options);
        node.accept(this);
        return output.toString();
    }

    private void visitBlock(ElementWrapper section) throws Exception
    {
        if (options.isHeadersEnabled())
            visitMarker(section, 1);

        if (section.getBody() != null)
            visitChild((FieldContainer)section.getBody());

        if (options.isHeadersEnabled())
            visitMarker(section, 3);
    }

    private void visitMarker(ElementWrapper section, int index) throws Exception
    {
        CellRange marker = section.getHeadersFooters().findByStyle(index);
        if (marker != null)
            visitChild((FieldContainer)marker);
    }

    private void visitChild(FieldContainer outer) throws Exception
    {
        outer.accept(this);
    }

    // Perform preparations before starting to render the given node.
    private void setup(Document2 source, MarkupExportSource options)
    {
        this.source = source;
        this.options = options;

        output = new StringBuilder();

        parents = new ReversedStack();
        parents.push(null);
    }



    @Override
    public int visit(Document3 frame) throws Exception
    {
        parents.push(frame.hasListLabel() ?
                frame.getListLabel() : null);
        return 0;
    }

    /**
     * Extracts text content from the node; for paragraphs with list
     * formatting, emits the bullet or numbering as well.
     */
    @Override
    public int visit(TextElement2 text) throws Exception
    {
        if (!isSkipping())
        {
            ListLabel fmt = (ListLabel)parents.peek();
            String value = getDisplayText(text);

            if (fmt != null)
            {
                /* if output begins with a line break, add it first so
                   that the bullet appears in the same line as the
                   paragraph text */
                int lineBreaks;
                for (lineBreaks = 0; lineBreaks < value.length(); lineBreaks++)
                {
                    char ch = value.charAt(lineBreaks);
                    if (ch != '\f' && ch != '\u000e')
                        break;
                }

                if (lineBreaks > 0)
                    appendText(value.substring(0, 0 + lineBreaks));

                // don't emit paragraph numbering in case of an empty paragraph
                if (lineBreaks < value.length())
                {
                    appendText(markerFor(fmt));
                    appendText(" ");
                    appendText(value.substring(lineBreaks));

                    // apply the numbering only once
                    parents.pop();
                    parents.push(null);
                }
            }
            else
            {
                // prefix right-to-left text with a right-to-left mark
                if (text.getCursor().isRightToLeft())
                    value = ((Character)'\u200f').toString() + value;

                appendText(value);
            }
        }
        return 0;
    }

    @Override
    public int visit(CellField node)
    {
        startSkipping();
        return 0;

    }

    @Override
    public int visit(NestedField node)
    {
        if (isSkipping())
        {
            stopSkipping();
            return 0;
        }

        return 0;
    }

    @Override
    public int visit(Drawable fieldEnd)
    {
        if (!fieldEnd.getFlag() && isSkipping())
            stopSkipping();

        return 0;
    }

    @Override
    public int leave(Document3 frame) throws Exception
    {
        if (!isSkipping())
        {
            ListLabel fmt = (ListLabel)parents.peek();

            if (fmt != null)
                appendText(markerFor(fmt));

            appendText(options.getSeparator());
        }

        parents.pop();
        return 0;
    }

    @Override
    public int visit(Block2 block)
    {
        levels.push(new LineSegmenter(block,
                    currentScope(), options));
        return 0;
    }

    @Override
    public int leave(Block2 block)
    {
        /* write out the collected buffers only when leaving the
           outermost level */
        if (options.isNumbered() && levels.getCount() == 1)
        {
            for (int n = 0; n < currentScope().getState().bufferCount();
                         n++)
            {
                appendChars(currentScope().getState().bufferAt(n).toString());
                appendChars(options.getSeparator());
            }
        }

        levels.pop();
        return 0;
    }

    @Override
    public int visit(FieldNode3 node)
    {
        if (options.isNumbered())
            currentScope().reset();

        return 0;
    }

    @Override
    public int leave(FieldNode3 node)
    {
        if (options.isNumbered())
            currentScope().restore();
        return 0;
    }

    @Override
    public int visit(StyledNode node)
    {
        /* skip the node if the current scope rejects it, or, without
           numbering, if its properties mark it as skipped */
        if (options.isNumbered())
        {
            if (!currentScope().attach(node))
                return 1;
        }
        else if (node.getProperties().isBusy())
            return 1;

        return 0;
    }

    @Override
    public int leave(StyledNode node)
    {
        if (options.isNumbered())
            currentScope().advance();

        return 0;
    }

    // Appends the given text to the output.
    private void appendText(String value)
    {
        String sep = StringUtils2.format("{0}{1}", new Object[] { TextPatterns.STR_0D, TextPatterns.STR_0A });

        Iterator i = SPLIT_PATTERN.matchAll(value).iterator();
        while (i.hasNext())
        {
            MatchGroups groups = ((RegexMatch)i.next()).getGroups();
            String text = groups.getGroup(2).getText();

            boolean hasTab = Checks.hasText(text);
            boolean hasBreak = Checks.hasText(groups.getGroup(1).getText());

            if (options.isNumbered() && hasScope())
            {
                if (hasBreak)
                    currentScope().write(sep);

                if (hasTab)
                    currentScope().write(text);
            }
            else
            {
                if (hasBreak)
                    appendChars(sep);

                if (hasTab)
                    appendChars(text);
            }
        }
    }

    private void appendChars(String value)
    {
        for (int n = 0; n < value.length(); n++)
            output.append(CharConverter.convert(value.charAt(n)));
    }

    // Creates a bullet text for the given paragraph format.
    private String markerFor(ListLabel fmt)
    {
        return options.usesNumbering() ? numberingOf(fmt.getCounter()) :
                fmt.getText();
    }

    private static String numberingOf(ListCounter list)
    {
        StringBuilder result = new StringBuilder();
        ListLevelStyle lvl = list.currentLevel();

        if (lvl.getNumberStyle() == 23)
        {
            for (int n = 0; n < lvl.getLevel(); n++)
                TextBuilders.appendIfNotNull(result, "  ");

            // bullet character selected by level
            result.append(LIST_MARKERS[lvl.getLevel()]);
        }
        else
        {
            for (int n = 0; n <= lvl.getLevel(); n++)
            {
                result.append(list.getValue(n));
                result.append('.');
            }
        }

        return result.toString();
    }

    private boolean hasScope()
    {
        return levels.getCount() > 0;
    }

    private LineSegmenter currentScope()
    {
        return levels.getCount() > 0 ?
            (LineSegmenter)levels.peek() : null;
    }

    // Retrieves the appropriate representation of the text element
    // to use for plain text export, accounting for the "all caps"
    // formatting.
    private static String getDisplayText(TextElement2 text) throws Exception
    {
        return text.getCursor().isAllCaps() ||
            isInUpperCaseBlock(text) ?
            text.getText().toUpperCase() : text.getText();
    }

    private static boolean isInUpperCaseBlock(TextElement2 text) throws Exception
    {
        Document3 frame = text.getParentParagraph();

        return frame != null && frame.getStyle() != null &&
            frame.getStyle().getNumbering() != null &&
            frame.getStyle().getNumbering().isAllCaps();
    }
}
