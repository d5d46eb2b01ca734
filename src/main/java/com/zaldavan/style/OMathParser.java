/*
 * Builds a tree of ParagraphGroup nodes from a math element, acting as the ContentWriter2 target
 * handed to OmmlWriter. parseOMath walks the children of the current m element, passes oMath and
 * oMathPara to OmmlWriter, and skips every other child. The interface methods build the tree:
 * beginObject and beginObjectWith open a nested group, endAll closes one, flushBuffer adds an
 * ordinary paragraph child, and writeElement reads control properties. A stack of open groups is
 * the shared state. The first group opened becomes the root, and later ones attach to whichever
 * group is on top.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ReversedStack;

class OMathParser extends BaseXmlParser implements ContentWriter2 {
    private ParseContext source;
    private ReversedStack stack = new ReversedStack();
    private ParagraphGroup root;

    private OMathParser(ParseContext source) {
        this.source = source;
    }

    static ParagraphGroup parseOMath(ParseContext context) throws Exception {
        OMathParser parser = new OMathParser(context);
        parser.parseMathChildren();

        // When no group was ever opened, an empty group with a new IndexProperty becomes the root,
        // so the caller never gets null; the returned root is always marked with
        // setParaFlag(true).
        ParagraphGroup root = (parser.root == null) ? new ParagraphGroup(new IndexProperty()) : parser.root;
        root.setParaFlag(true);
        return root;
    }

    private static final AttributeIndex MATH_TAGS = new AttributeIndex("oMath", "oMathPara", "rPr");


    private void parseMathChildren() throws Exception {
        while (getOutput().seekElement("m"))
            switch (MATH_TAGS.indexOf(getOutput().getName())) {
                case 0:
                    OmmlWriter.writeOMath(this);
                    break;
                case 1:
                    OmmlWriter.writeMathPara(this);
                    break;
                default:
                    skipElement(getOutput());
                    break;
            }
    }

    @Override
    public void beginObject(StyleProperties2 props) {
        beginObjectWith(props, new ChartValues());
    }

    @Override
    public void beginObjectWith(StyleProperties2 props, MathProps state) {
        ParagraphGroup expr = new ParagraphGroup(props, (ChartValues)state);
        // An empty stack means no group is open, so the new group becomes root; if every group has
        // already been popped, a later group replaces the earlier root.
        if (getOpenGroup() == null)
            root = expr;
        else
            getOpenGroup().addChild(expr);

        stack.push(expr);
    }

    @Override
    public void endAll() {
        stack.pop();
    }

    @Override
    public MathProps getCurrent() {
        // Returns a fresh ChartValues on every call; nothing is kept between calls.
        return new ChartValues();
    }

    @Override
    public void flushBuffer() throws Exception {
        // Needs an open group, since getOpenGroup returns null on an empty stack, and the source
        // must be a ReaderContext for the cast to succeed; an unrecognised element yields null and
        // adds nothing.
        BaseLayer bs = TextBodyParser.parseParagraphChild((ReaderContext)getSource());
        if (bs != null)
            getOpenGroup().addChild(bs);
    }

    @Override
    public void writeElement(MathProps state) throws Exception {
        // Walks the children of ctrlPr; index 2 of MATH_TAGS is rPr, whose run properties are
        // written into state, which must be a ChartValues.
        while (getOutput().seekElement("ctrlPr")) {
            switch (MATH_TAGS.indexOf(getOutput().getName())) {
                case 2:
                    // m:rPr
                    TextBodyParser.parseRunProps((ChartValues)state, (ReaderContext)getSource());
                    break;
                default:
                    getOutput().skipElement();
                    break;
            }
        }
    }

    public ParseContext getSource() {
        return source;
    }

    @Override
    public XmlReader getOutput() {
        return source.getReader();
    }

    private ParagraphGroup getOpenGroup() {
        return (stack.getCount() == 0) ? null : (ParagraphGroup)stack.peek();
    }
}
