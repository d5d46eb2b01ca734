/*
 * Reads a pgp table group into AnchorNodes. When keyword code 262 begins, a new node is created
 * and numbered one past the annotation count. \ipgp and \itap are stored on that node, and every
 * other control word goes first to a ParagraphControlHandler and then, if unhandled, to a
 * BorderHandler. When the group ends, defaults are applied, the indent and spacing keys are moved
 * to pgp-specific keys, and the node is registered with the document's annotations. openWriter
 * hands out the current node's attributes as the target for property writes.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Pgp 表  handler
 */
class PgpTableHandler extends RtfDestination implements StreamFactory {

    /**
     * The group currently being read; it is replaced each time keyword 262 begins.
     */
    private  AnchorNode         paragraphGroup;
    private  ParagraphControlHandler      tableHandler;
    private     BorderHandler             defaultHandler;

    /**
     * Index 0 is \ipgp and index 1 is \itap in handleControl's switch.
     */
    private    static  final    AttributeIndex             ipgpKeywords = new AttributeIndex("\\ipgp", "\\itap");

    PgpTableHandler(RtfReaderContext readerContext)
    {
        super(readerContext);
        tableHandler = new ParagraphControlHandler(readerContext, this);
        defaultHandler = new BorderHandler(readerContext);
    }

    ////////
    //  词法分析阶段
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    void beginControl(RtfToken token)
    {
        // Only keyword 262 starts a group; other keywords keep the current node.
        if (currentKeyword().getCode() != 262) return;
        // With two groups already registered, the new node gets 3.
        paragraphGroup = new AnchorNode(writer.getDocument().getAnnotations().size() + 1);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    @Override
    void endControl() throws Exception
    {
        if (currentKeyword().getCode() != 262) return;
        // Defaults are applied before the keys are moved, so defaulted values move along with
        // parsed ones.
        SectionDefaults.apply(paragraphGroup.getAttributes());

        // Left indent, right indent, space before and space after move to 1592 through 1595, the
        // keys PgpTableWriter reads back as \li, \ri, \sb and \sa.
        moveProperty(paragraphGroup.getAttributes(), 1160, 1592);
        moveProperty(paragraphGroup.getAttributes(), 1150, 1593);
        moveProperty(paragraphGroup.getAttributes(), 1200, 1594);
        moveProperty(paragraphGroup.getAttributes(), 1220, 1595);
        paragraphGroup.initDefaults();

        writer.getDocument().getAnnotations().register(paragraphGroup);
    }

    //////
    //  转移属性
    //////////////////////////////////////////////////////////////////////////////
    private static void moveProperty(PropertyCollection properties, int sourceKey, int targetKey)
    {
        // A null source leaves the target unchanged, but the source key is removed in either case.
        properties.setIfNotNull(targetKey, properties.getObject(sourceKey));
        properties.removeKey(sourceKey);
    }

    /////////////////////////////////////////////////////////////////////////////////
    @Override
    void handleControl(RtfToken token) throws Exception
    {

        int index = ipgpKeywords.indexOf(token.readText());
        switch(index) {

            // \ipgp stores its number as the node's line, and \itap stores its number as the end
            // offset.
            case 0:
                //////
                //  \\ipgp  {序号}
                ////////////////////
                paragraphGroup.setLine(token.parseNumber());
                break;

            case 1:
                //  \\itap
                paragraphGroup.setEndOffset(token.parseNumber());
                break;

            default:
                // The border handler sees a token only when the paragraph handler returns false
                // for it.
                if (!tableHandler.handleCommand(token))
                    defaultHandler.handle(token);
        }
    }

    ///////
    //  新建 子节点
    //////////////////////////////////////////////////////////////////////////////
    @Override
    RtfDestination createChild(RtfKeyword keyword)
    {
        switch (keyword.getCode())
        {
            // A nested 262 group reuses this handler; every other keyword gets no child
            // destination.
            case 262:
                return this;
            default:
                return null;
        }
    }
    //////
    //  开始读阶段
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public BorderProperties openReader() {return null;}

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public CharacterRun openWriter() {
        // Property writes land in the group currently being built.
        return paragraphGroup.getAttributes();
    }

}
