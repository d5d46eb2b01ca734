/*
 * Represents one PDF page. It receives drawing-visitor callbacks for paths, glyph runs, images,
 * groups, clips, links, bookmarks, structure and artifacts, and writes the matching operators into
 * its own ContentStream. Path segments go to a PathWriter, text to a TextShowWriter and brushes,
 * pens and images to an ImageWriter2, and all three share this page's stream and PdfResources. The
 * constructor resets the document graphics state and flips the y axis. Nearly every operation
 * first calls endText so that no text object stays open around other operators. When the document
 * is tagged, open structure nodes are tracked in markStack and marked-content ids come from the
 * page's StructIdAllocator. write emits the page dictionary and then the content stream.
 */
package imaging;

import java.util.Map;

public class PdfPage2 extends PdfDictionary
{
    private float width;
    private float height;
    private ContentStream contentStream;
    private PathWriter pathWriter;
    private TextShowWriter textWriter;
    private ImageWriter2 imageWriter;
    private ObjectList2 annotations = new ObjectList2();
    private PdfResources resources;
    /**
     * Holds the structure nodes that are currently open. Link tagging happens only while this
     * stack is non-empty.
     */
    private ReversedStack markStack = new ReversedStack();
    private StructIdAllocator structTracker;

    public PdfPage2(Document3 doc, float width, float height) throws Exception {
        super(doc);
        this.width = width;
        this.height = height;
        contentStream = new ContentStream(getDoc());
        pathWriter = new PathWriter(contentStream);
        resources = new PdfResources(getDoc());
        textWriter = new TextShowWriter(getDoc(), this.contentStream, resources);
        imageWriter = new ImageWriter2(getDoc(), resources, contentStream);
        getDoc().getGraphicsState().reset();
        // The matrix (1, 0, 0, -1, 0, height) maps y to height - y. With a height of 792, y = 0
        // lands at the top (792) and y = 792 lands at the bottom (0).
        getDoc().getGraphicsState().concatMatrix(new Matrix(1.0f, 0.0f, 0.0f,
                        -1.0f, 0, this.height), this.contentStream);

        // Registers this page with the document's page resources and keeps the returned allocator.
        // That allocator supplies marked-content ids and the /StructParents index.
        this.structTracker = getDoc().getPageResources().addDestination(this.getReference());
    }

    public void resetTransform() throws Exception
    {
        this.textWriter.endText();
        Matrix m = new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0, this.height);
        // Concatenating the inverse of the construction flip cancels that flip's effect on later
        // coordinates.
        getDoc().getGraphicsState().concatMatrix(m.inverse(), this.contentStream);
    }

    public void enter(Descriptor desc) throws Exception {
        this.textWriter.endText();
        this.applyClip(desc, false);
        // The link annotation is always created and listed. Only its /Link marked-content tag
        // depends on tagging being active, and exit closes that tag.
        if (desc.getLink() != null) {
            this.addLinkAnnotation(this.createLink(desc.getLink()));
        }
    }

    private void addLinkAnnotation(LinkAnnotation linkAnnotation) throws Exception
    {
        if (!this.isTaggingActive())
            return;
        // isTaggingActive has already confirmed the stack is non-empty, so the top node can serve
        // as the link's parent structure.
        StructureNode node = (StructureNode) this.markStack.peek();
        this.beginTaggedContent("/Link",
                this.structTracker.addAnnotation(linkAnnotation,node),
                null);
    }

    private boolean isTaggingActive()
    {
        if (!this.getDoc().isTagged())
            return false;
        // Link tags need an open parent structure, so tagging counts as active only inside one.
        return this.markStack.getCount() != 0;
    }

    public void exit(Descriptor desc) throws Exception {
        // Teardown runs in the reverse order of enter: the link tag closes first, then the clip
        // state is restored.
        if (desc.getLink() != null)
            this.endTagIfActive();
        this.endClip(desc, false);
    }

    private void endTagIfActive() throws Exception
    {
        if (!this.isTaggingActive())
            return;
        this.writeEndMarkedContent();
    }

    public void visit(GlyphRun glyph) throws Exception {
        // The steps nest as clip, link tag, text, link tag end and clip end, so each q/BDC is
        // paired with its Q/EMC in reverse order.
        this.applyClip(glyph, false);
        if (glyph.getLink() != null)
            this.addLinkAnnotation(this.createLink(glyph.getLink()));
        this.textWriter.showText(glyph);
        if (glyph.getLink() != null)
            this.endTagIfActive();
        this.endClip(glyph, false);
    }

    public void enter(Path path) throws Exception {
        this.textWriter.endText();
        // A path with its own transform always saves state so its cm can apply. exit passes the
        // same flag so that the Q matches.
        this.applyClip(path, ShapeUtil.hasTransform(path));
        // The bounds are measured in the path's untransformed coordinates, because the transform
        // is already in the graphics state through applyClip.
        Rect bbox = PdfPage2.computeBounds(path);
        if (!PdfPage2.isNullOrEmpty(path.getBrush()))
            this.imageWriter.applyBrush(path.getBrush(), false, bbox);
        if (!PdfPage2.isNullOrEmpty(path.getPen()))
            this.imageWriter.applyPen(path.getPen(), bbox);
    }

    private static boolean isNullOrEmpty(Drawable3 b)
    {
        // A composite drawable counts as empty, so no brush is applied for it and it does not
        // choose the paint operator.
        return (b == null ? true : b.isComposite());
    }

    private static boolean isNullOrEmpty(Pen pen) {
        return (pen == null ? true : PdfPage2.isNullOrEmpty(pen.getBrush()));
    }

    private static Rect computeBounds(Path path) throws Exception
    {
        // The transform is cleared only for the bounds calculation and then put back on the path.
        Matrix oldM = path.getTransform();
        path.setTransform(null);
        TransformVisitor tv = new TransformVisitor();
        Rect bbox = tv.computeBounds(path).toRect();
        path.setTransform(oldM);
        return bbox;
    }

    public void exit(Path path) throws Exception {
        // The paint operator comes at exit, after the PathStartOp children have written the
        // geometry.
        this.contentStream.writeName(PdfPage2.paintOperator(path));
        this.endClip(path, ShapeUtil.hasTransform(path));
    }

    private static String paintOperator(Path path)
    {
        // Fill and stroke on a closed path with fill mode 0 give "b*". A fill alone with another
        // mode gives "f". A stroke alone on an open path gives "S". Neither gives "n", which ends
        // the path without painting. The "*" suffix selects the even-odd rule.
        StringBuilder sb = new StringBuilder();
        if (!PdfPage2.isNullOrEmpty(path.getBrush()) && !PdfPage2.isNullOrEmpty(path.getPen()))
        {
            TextBuilders.appendIfNotNull(sb, path.isClosed() ? "b" : "B");
            if (path.getFillMode() == 0)
                TextBuilders.appendIfNotNull(sb, "*");
        }
        else if (!PdfPage2.isNullOrEmpty(path.getBrush()))
        {
            TextBuilders.appendIfNotNull(sb, "f");
            if (path.getFillMode() == 0)
                TextBuilders.appendIfNotNull(sb, "*");
        }
        else if (!PdfPage2.isNullOrEmpty(path.getPen()))
        {
            TextBuilders.appendIfNotNull(sb,path.isClosed() ? "s" : "S");
        }
        else
        {
            TextBuilders.appendIfNotNull(sb,"n");
        }
        return sb.toString();
    }

    public void enter(PathStartOp pathStartOp) throws Exception
    {
        this.pathWriter.enter(pathStartOp);
    }

    public void exit(PathStartOp pathStartOp) throws Exception
    {
        this.pathWriter.exit(pathStartOp);
    }

    public void visit(Leg pathLinesOp) throws Exception
    {
        this.pathWriter.visit(pathLinesOp);
    }

    public void visit(CurveSegment pathCurveOp) throws Exception
    {
        this.pathWriter.visit(pathCurveOp);
    }

    public void visit(EncodedImage image) throws Exception
    {
        this.textWriter.endText();
        Rect destBounds = image.getBounds().toRect();
        // With a non-identity transform the destination rectangle is transformed, and the
        // transform is still passed on to drawImage.
        if (!image.getTransform().isIdentity())
            destBounds = image.getTransform().transformRect(destBounds);
        this.imageWriter.drawImage(image.getData(), destBounds, image.getTransform());
    }

    void addAnnotation(FormField formField)
    {
        ListUtils.addAndGetIndex(this.annotations, formField.getReference());
    }

    void addWidget(FormWidget formWidget)
    {
        ListUtils.addAndGetIndex(this.annotations, formWidget.getReference());
    }

    @Override
    public void write(PdfSerializer s) throws Exception
    {
        // The page dictionary is written before the content stream it refers to.
        this.writePageDict(s);
        this.contentStream.write(s);
    }

    private void writePageDict(PdfSerializer s) throws Exception {
        s.registerObject(this);
        s.beginDict();
        s.writeNameValue("/Type","/Page");
        s.writeEntry("/Parent",getDoc().getPageTree().getReference());
        s.writeNameValue("/Contents",contentStream.getReference());
        s.writeEntry("/MediaBox",new Bounds(0,0,this.width,this.height));
        s.writeRaw("/Resources");
        this.resources.write(s);
        // The transparency group entry is left out for PDF/A output.
        if(!getDoc().getWriter().isPdfA())
        {
            s.writeNameValue("/Group","<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (this.annotations.size() > 0)
        {
            s.writeRaw("/Annots");
            this.annotations.writeArray(s);
        }
        if(this.getDoc().isTagged())
        {
            // /StructParents appears only in tagged documents and uses the allocator's page index.
            s.writeNameInt("/StructParents", this.structTracker.getPageIndex());
        }
        s.endDict();
        s.endObject();
    }

    private void applyClip(ClipOp op, boolean renderandisolate) throws Exception {
        // Without a forced save and without any state that needs saving, nothing is written.
        // endClip makes the same test, so calls must pass the same op and flag to keep every q
        // matched by a Q.
        if (!renderandisolate && !ShapeUtil.requiresStateSave(op))
            return;
        this.textWriter.endText();
        getDoc().getGraphicsState().saveState(this.contentStream);
        if (ShapeUtil.hasTransform(op))
        {
            getDoc().getGraphicsState().concatMatrix(op.getTransform(), this.contentStream);
        }
        if (ShapeUtil.hasClip(op))
        {
            // A fresh PathWriter is used so that the page's own path writer keeps its subpath
            // state untouched.
            PathWriter writer=new PathWriter(this.contentStream);
            op.getClip().accept(writer);
            // "W n" sets the written path as the clip and ends it without painting.
            this.contentStream.writeName("W n");
        }
    }

    private void endClip(ClipOp op, boolean renderandisolate) throws Exception
    {
        if (!renderandisolate && !ShapeUtil.requiresStateSave(op))
            return;
        this.textWriter.endText();
        getDoc().getGraphicsState().restoreState(this.contentStream);
    }

    private LinkAnnotation createLink(LinkOp linkElement)
    {
        // The link area is converted to page space through the current graphics state, so it
        // matches where the linked content is drawn.
        LinkAnnotation annotation = new LinkAnnotation(getDoc(),
                getDoc().getGraphicsState().toPageSpace(linkElement.getArea()),
                        linkElement.getTarget(),linkElement.isInternal());
        ListUtils.addAndGetIndex(this.annotations, annotation.getReference());//添加到注释列表
        getDoc().getLinkRegistry().addLink(annotation);//添加链接目标
        return annotation;
    }

    public void visit(SvgBookmark item)
    {
        // The bookmark becomes a named destination under its anchor and also an outline entry, and
        // both point to the same destination.
        Destination2 destination = this.createDestination(item.getPageIndex());
        this.getDoc().getLinkRegistry().addNamedDestination(item.getAnchor(), destination);
        this.getDoc().getOutlineTree().addOutline(item, destination);
    }

    public void visit(DestinationOp onDestination) {
        Destination2 destination = this.createDestination(onDestination.getLocation());
        this.getDoc().getOutlineTree().addDestination(onDestination, destination);
    }

    private Destination2 createDestination(long point)
    {
        // The packed location is mapped into page space through the current graphics state.
        return Destination2.createFromLong(this.getReference(),
                getDoc().getGraphicsState().toPageSpace(point));
    }

    public void beginStructure(StructureNode structureNode) throws Exception {
        if(!getDoc().isTagged()) return;
        // Opens a /P marked-content sequence tagged with a freshly allocated MCID. Pushing the
        // node lets links inside it find their parent.
        this.beginTaggedContent("/P",
                this.structTracker.addStructure(structureNode),
                structureNode.getLanguage());
        markStack.push(structureNode);
    }

    public void endStructure() throws Exception
    {
        if(!getDoc().isTagged()) return;
        this.writeEndMarkedContent();
        // The pop is guarded so that an unmatched end does not fail on an empty stack.
        if(this.markStack.getCount() != 0)
            this.markStack.pop();
    }

    /** A plain group keeps the graphics state changes of its children to itself (q ... Q). */
    public void enter(GroupElement group) throws Exception
    {
        this.textWriter.endText();
        getDoc().getGraphicsState().saveState(this.contentStream);
    }

    /**
     * Pairs with enter(GroupElement), restoring the state saved there.
     */
    public void endGroup() throws Exception
    {
        this.textWriter.endText();
        getDoc().getGraphicsState().restoreState(this.contentStream);
    }

    public void enter(ArtifactOp artifactOp) throws Exception {
        if(!getDoc().isTagged()) return;
        PdfDict d = PdfPage2.createArtifactProperties(artifactOp);
        // Artifacts are not pushed on markStack, so links inside an artifact are not tagged unless
        // a structure is already open.
        this.writeMarkedContentStart("/Artifact", d);
    }

    public void endArtifact() throws Exception
    {
        if(!getDoc().isTagged()) return;
        this.writeEndMarkedContent();
    }

    private static PdfDict createArtifactProperties(ArtifactOp op)
    {
        PdfDict dict = new PdfDict();
        dict.put("/Type",
                PdfPage2.getArtifactTypeName(op.getArtifactType()));
        // /BBox is written only for a non-empty box, as [left top right bottom].
        if(!op.getBoundingBox().isEmpty())
        {
            Rect bounds = op.getBoundingBox().getRect();
            dict.put("/BBox",
                    StringUtils2.format("[{0} {1} {2} {3}]",
                            new Object[]{
                            ContentWriter.formatFloat(bounds.getLeft()),
                            ContentWriter.formatFloat(bounds.getTop()),
                            ContentWriter.formatFloat(bounds.getRight()),
                            ContentWriter.formatFloat( bounds.getBottom())}));
        }

        // /Attached is added only for pagination artifacts that report at least one attached side.
        if(op.getArtifactType() == 0 // Pagination
                && op.getAttachedSides() != 0)
        {
            dict.put("/Attached",
                    PdfPage2.buildBoxSides(op.getAttachedSides()));
        }
        return dict;
    }

    private static String getArtifactTypeName(int t)
    {
        switch(t)
        {
            case 0:
                return "/Pagination";
            case 1:
                return "/Layout";
            case 2:
                return "/Page";
            default:
                // An unknown artifact type produces an empty /Type value.
                return "";
        }
    }

    private static String buildBoxSides(int sides)
    {
        // Each set bit adds a side name with a trailing space. Sides value 5 (top and left bits)
        // gives "[/Top /Left ]".
        StringBuilder sb = new StringBuilder();
        TextBuilders.appendIfNotNull(sb, "[");

        if((sides &  0x01 /* top */) != 0)
            TextBuilders.appendIfNotNull(sb, "/Top ");
        if((sides & 0x02 /* Bottom */) != 0)
            TextBuilders.appendIfNotNull(sb, "/Bottom ");
        if((sides & 0x04 /* Left */) != 0)
            TextBuilders.appendIfNotNull(sb, "/Left ");
        if((sides & 0x08 /* Right */) != 0)
            TextBuilders.appendIfNotNull(sb, "/Right ");

        TextBuilders.appendIfNotNull(sb, "]");
        return sb.toString();
    }

    private void beginTaggedContent(String tag, int mcid, String language) throws Exception
    {
        PdfDict d = new PdfDict();
        d.put("/MCID", NumberFormat2.intToString(mcid));
        // /Lang is added only when the language has text and differs from the document language.
        // It is written as a PDF string, so "fr" becomes "(fr)".
        if(Checks.hasText(language) && !StringUtils2.equals(getDoc().getLanguage(), language))
        {
            d.put("/Lang",StringUtils2.format("({0})",new Object[]{language}));
        }
       this.writeMarkedContentStart(tag, d);
    }

    private void writeMarkedContentStart(String tag, PdfDict dict) throws Exception
    {
        // The content is written as "tag << key value ... >> BDC", using the dictionary's keys and
        // values in order as raw tokens.
        this.textWriter.endText();
        this.contentStream.writeName(tag);
        this.contentStream.writeOperand("<<");
        for (int i = 0; i < dict.size(); i++)
        {
            this.contentStream.writeName((String) dict.getKeyAt(i));
            this.contentStream.writeName((String) dict.valueAt(i));
        }
        this.contentStream.writeName(">>");
        this.contentStream.writeName("BDC");
    }

    private void writeEndMarkedContent() throws Exception
    {
        // Any open text object is closed first so that BT/ET stays nested inside the
        // marked-content sequence.
        this.textWriter.endText();
        this.contentStream.writeName("EMC");
    }

    public float getWidth()
    {
        return width;
    }


    public float getHeight()
    {
        return height;
    }

}
