/*
 * Turns math paragraphs into rendered inline shapes for a fixed set of save kinds. create returns
 * a handler only for kinds 52, 50, 51, 10, 31 and 30, and null for any other kind. The writer
 * calls enterElement and exitElement around each math paragraph, and mDepth counts how deeply they
 * nest. For most of these kinds the math is swapped out of the tree for its shape, and flush puts
 * it back before the shape and then removes the shape. Kind 30 keeps the math in place, builds a
 * shape only for the outermost math and visits that shape when leaving it. mConverter maps each
 * math paragraph to its shape for the later steps.
 */
package com.zaldavan.style;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import imaging.ByteBuffer2;
import imaging.BinaryReader;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.StringUtils2;

/// <summary>
/// Replaces Office Math with rendered shapes when saving to formats that do not support it.
/// </summary>
class OfficeMathHandler
{
    private OfficeMathHandler(ImageOptions context)
    {
        mExportContext = context;
    }     

    /**
     * The depth is raised before conversion, so convertMath sees 1 for an outermost math; the
     * result is 1 when the math was replaced and its shape already visited, and 0 otherwise.
     */
    int enterElement(Paragraph math, ElementVisitor writer) throws Exception 
    {
        mDepth++;

        return convertMath(math, writer) ? 1 : 0;
    }

    int exitElement(Paragraph math, ElementVisitor writer) throws Exception 
    {
        // For kind 30 the outermost math's shape is visited after the math's own content, so the
        // writer receives both.
        if (mExportContext.getKind() == 30 && mDepth == 1)
            ((Block)mConverter.get(math)).accept(writer);

        mDepth--;

        return 0;       
    }   

    void flush() 
    {
        // HashMap iteration order is unspecified, so the math paragraphs are restored in no fixed
        // order.
        for (Map.Entry entry : (Set<Map.Entry>)mConverter.entrySet())
        {
            Block block = (Block)entry.getValue();

            // For kinds other than 30 the math was taken out of the tree by convertMath; it is
            // reattached to the owner document and inserted before its shape, which then still
            // marks the spot.
            if (mExportContext.getKind() != 30)
            {
                Paragraph math = (Paragraph)entry.getKey();
                math.attachTo(mExportContext.owner);
                block.getParent().insertBefore(math, block);
            }

            block.remove();
        }
    }   

    private boolean convertMath(Paragraph math, ElementVisitor writer) throws Exception 
    {
        boolean isConverted = false;

        if (mExportContext.getKind() == 52                 
            || mExportContext.getKind() == 50 
            || mExportContext.getKind() == 51 
            || mExportContext.getKind() == 10 
            || mExportContext.getKind() == 31)
        {
            Block block = createShape(math);
            // The shape is inserted before the math is removed, so it takes the math's position
            // among its siblings.
            math.getParent().insertBefore(block, math);
            math.remove();
            mConverter.put(math, block);

            // Only kinds 10 and 31 carry the serialized math as property 780; kind 30 sets an
            // empty string for it below.
            if (mExportContext.getKind() == 10 || 
                mExportContext.getKind() == 31)
                block.setProperty(780, serializeMath(math));

            block.accept(writer);
            addWarning(16711680, 3, StringUtils2.format("Office math is not supported in {0} format and will be converted to shape.", new Object[]{ImageFormatMapper.getSaveFormatName(mExportContext.getKind())}));
            isConverted = true;
        }
        else if (mExportContext.getKind() == 30 && mDepth == 1) 
        {
            Block block = createShape(math);
            mConverter.put(math, block);
            block.setProperty(780, "");
        }

        return isConverted;
    }

    private void addWarning(int aResetRequest, int aOffsetInSegment, String aMessage)
    {
        ErrorListener sink = mExportContext.owner.getErrorListener();
        if (sink != null)
            sink.onChange(new WarningInfo(aResetRequest, aOffsetInSegment, aMessage));
    }   

    static OfficeMathHandler create(ImageOptions context) 
    {
        if (context.getKind() == 52        
            || context.getKind() == 50 
            || context.getKind() == 51   
            || context.getKind() == 10   
            || context.getKind() == 31
            || context.getKind() == 30)
            return new OfficeMathHandler(context);

        return null;
    }

    private static byte[] serializeMath(Paragraph aOfficeMath) throws Exception 
    {
        // The math is appended to the first paragraph of a new document's first body, and the
        // bytes of the fresh stream are returned.
        Context d = new Context();
        ((Document3) d.getFirstSection().getBody().getFirstChild()).appendChild(aOfficeMath);
        ByteBuffer2 stream = new ByteBuffer2();
        TrackedChange options = new TrackedChange();
        options.setEnabled(true);
        options.setContext(new ImageOptions(d, stream, "", ExportSource.forSaveFormat(31)));
        return stream.toArray();
    }

    /// <summary>
    /// Renders the specified Office Math object as a vector image and returns
    /// an inline shape which contains the rendered image.
    /// </summary>
    private static Block createShape(Paragraph math) throws Exception
    {    
        // The shape's image is moved down by 0.5 and made 1 taller than the formula bounds; for
        // example, bounds of 40 by 12 give a 40 by 13 shape. It is inline and takes a copy of the
        // math's stored attributes.
        LayoutBox builder = new OfficeMathVisitor().buildFormula(math);
        Descriptor ewmfImage = new Descriptor();
        ewmfImage.setTransform(new Matrix());
        ewmfImage.getTransform().translate(0, 0.5f);
        ewmfImage.setType((Drawable)builder.getContent());

        double width = builder.bounds.getWidth();
        double height = builder.bounds.getHeight() + 1;        

        Block shape = Block.create((Context)math.getDocument(), ewmfImage, width, height);
        shape.setWrapType(WrapType.INLINE);
        shape.setBorderProperties((BorderProperties) math.getStore().copyAttributes());

        return shape;
    }

    /// <summary>
    /// Parses Office Math formula. Returns null when the buffer cannot be parsed.
    /// </summary>
    static Paragraph parseMath(byte[] buffer) throws Exception
    {
        Paragraph math;
        try
        {
            // Any exception raised while reading, parsing or casting gives null. The math is taken
            // from the first child of the parsed document's first body child.
            BinaryReader reader = new BinaryReader(new ByteBuffer2(buffer));
            Context doc = new Context(false);
            WordDocumentParser.create(reader.getStream(), doc).parseDocument();
            math = (Paragraph)((Document3) doc.getFirstSection().getBody().getFirstChild()).getFirstChild();
        }
        catch (Exception e)
        {
            math = null;
        }
        return math;
    }

    /**
     * Keys are the original math paragraphs, values the shapes that stand for them.
     */
    private HashMap mConverter = new HashMap();
    private int mDepth;
    private ImageOptions mExportContext;
}
