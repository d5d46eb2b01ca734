/*
 * Handles a pair of math paragraphs matched during revision comparison: it logs the pair and
 * replaces the first with the second only when their text content differs.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class MathRevisionHandler extends PairCollector
{
    MathRevisionHandler(RevisionOptions context)
    {
        super(context);
    }        

    @Override
    protected void applyPair(BookmarkElement mathA, BookmarkElement mathB) throws Exception
    {
        Paragraph math1 = (Paragraph)mathA;
        Paragraph math2 = (Paragraph)mathB;        

        logMessage(StringUtils2.format("\n{{OfficeMath}} '{0}' -> '{1}'", new Object[]{math1, math2}));

        if (!StringUtils2.equals(math1.getTextContent(), math2.getTextContent()))
            replaceNode(math1, math2);
    }        
}
