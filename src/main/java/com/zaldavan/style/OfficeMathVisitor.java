/*
 * Builds a laid-out formula box for a math paragraph by walking it as a visitor. buildFormula
 * pushes a root builder, sets its baseline from the section, walks the math, lays out the root and
 * halves its scale. Each nested math paragraph pushes a child builder on visit and pops back to
 * its parent on leave, so text lands in the innermost open builder. Text is split into alternating
 * letter and symbol runs. Text inside a field code is skipped by counting field starts and ends.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Bounds;
import imaging.ListUtils;
import imaging.ReversedStack;
import imaging.StringUtils2;

/// <summary>
/// Creates and initialize element builders.
/// </summary>
class OfficeMathVisitor extends ElementVisitor
{         
    LayoutBox buildFormula(Paragraph math) throws Exception
    {
        mOfficeMath = math.getDocument();        
        mBuilder = ElementFactory.create(math, null);
        mBuilderStack.push(mBuilder);
        // The baseline is twice the enclosing section's text width, for example 12 gives 24, or
        // NaN when the math has no ancestor of node type 2.
        mBuilder.setBaseline(getFontSize(math));
        math.accept(this);
        mBuilder.ensureLayout();
        mBuilder.scale(0.5f, 0.5f);
        // Empty bounds after layout are replaced by a square whose side is the math's stored size.
        if (mBuilder.bounds.isEmpty())
            mBuilder.bounds = new Bounds(0, 0, math.getStore().getSize(), math.getStore().getSize());
        return mBuilder;
    }

    private float getFontSize(Paragraph node)
    {             
        ElementWrapper section = (ElementWrapper)node.getAncestor(2);
        return (section == null) ? Float.NaN : (float) section.getProperties().getTextWidth() * 2;
    }    

    @Override
    public int visit(Paragraph math)
    {
        // The new builder is created with the current one as its parent, so the stack mirrors the
        // math nesting.
        mBuilder = ElementFactory.create(math, mBuilder);        
        mBuilderStack.push(mBuilder);

        return 0;
    }

    @Override
    public int leave(Paragraph math)
    {
        // Popping and then peeking restores the parent builder; the root pushed by buildFormula
        // stays below, so the outermost leave returns to it.
        mBuilderStack.pop();
        mBuilder = (LayoutBox)mBuilderStack.peek();         

        return 0;
    }   

    @Override
    public int visit(TextElement2 textElement) throws Exception
    {
        if (!isInside())
        {            
            // A composite line break goes to the parent builder when one exists; otherwise the
            // break goes to the current builder.
            if (StringUtils2.equals(textElement.getText(), TextPatterns.LINE_BREAK))
            {                
                if (textElement.isComposite() && mBuilder.getParent() != null)
                    mBuilder.getParent().addChild(new TextNodeElement(mOfficeMath));
                else
                    mBuilder.addChild(new TextNodeElement(mOfficeMath));
            }
            else
            {
                for (TextElement3 token : (ArrayList<TextElement3>)splitText(textElement.getText(), textElement.getAttributeForIndex(1)))
                {
                    mBuilder.addChild(token);
                }
            }
        }

        return 0;
    }

    /**
     * Letters and symbols alternate: a symbol flushes the pending letters and a letter flushes the
     * pending symbols, so at the end at most one buffer is non-empty. An '&' flushes both and
     * becomes its own element. For example, two letters followed by one special character give a
     * two-letter run and then a one-symbol run, with order kept. Empty text gives an empty list.
     */
    private ArrayList splitText(String text, BorderProperties CHAR_PROPERTY) 
    {
        ArrayList res = new ArrayList();
        StringBuilder alphaBuf = new StringBuilder();
        StringBuilder symBuf = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '&')
            {
                alphaBuf = flushRun(CHAR_PROPERTY, false, alphaBuf, res);
                symBuf = flushRun(CHAR_PROPERTY, true, symBuf, res);
                ListUtils.addAndGetIndex(res, new TextElement3(mOfficeMath, "&", CHAR_PROPERTY));
            }
            else if (MathCharMap.isSpecialChar(ch))
            {
                alphaBuf = flushRun(CHAR_PROPERTY, false, alphaBuf, res);
                symBuf.append(ch);
            }
            else
            {
                symBuf = flushRun(CHAR_PROPERTY, true, symBuf, res);
                alphaBuf.append(ch);
            }
        }
        flushRun(CHAR_PROPERTY, false, alphaBuf, res);
        flushRun(CHAR_PROPERTY, true, symBuf, res);
        return res;
    }

    /**
     * An empty buffer adds nothing; symbol runs are marked with a pending space. A fresh builder
     * is always returned, and callers must assign it back.
     */
    private StringBuilder flushRun(BorderProperties aBorder, boolean aIsSymbol, StringBuilder aBuilder, ArrayList aResult)
    {
        if (aBuilder.length() > 0)
        {
            TextElement3 run = new TextElement3(mOfficeMath, aBuilder.toString(), aBorder);
            run.setSpacePending(aIsSymbol);
            ListUtils.addAndGetIndex(aResult, run);
        }

        return new StringBuilder();
    }

    @Override
    public int visit(CellField fieldStart)
    {    
        incrementDepth();
        return 0;
    }   

    @Override
    public int visit(NestedField fieldEnd)
    {    
        decrementDepth();
        return 0;
    }

    @Override
    public int visit(Drawable inlineAnchor)
    {
        // An anchor whose flag is set leaves the depth unchanged.
        if (!inlineAnchor.getFlag())
            decrementDepth();
        return 0;
    }

    /**
     * The number of field codes being walked through: a field start opens one, its separator or
     * its end without a separator closes it.
     */
    private int mFieldDepth;

    private boolean isInside()
    {
        return mFieldDepth > 0;
    }

    private void incrementDepth()
    {
        mFieldDepth++;
    }

    private void decrementDepth()
    {
        mFieldDepth--;
    }

    private Document2 mOfficeMath;
    private ReversedStack mBuilderStack = new ReversedStack();
    private LayoutBox mBuilder;
}
