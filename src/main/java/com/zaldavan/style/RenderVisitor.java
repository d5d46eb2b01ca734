/*
 * Walks a tree of render elements as a visitor and draws them into nested groups. beginPage or
 * beginLayout creates a Surface and a RenderStack, starts the sink, and then accepts the root so
 * that the visit and leave overrides run. Most visit methods open a group on the RenderStack and
 * the matching leave pops it, so visits and leaves must come in pairs. Leaves also render grid
 * layers, add outline rectangles for the outline colors in the config that are not transparent,
 * and send end notifications to the sink. Run, operator and text nodes are forwarded to a
 * DrawingSink that is created for each content pass.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Bounds;
import imaging.ArgbColor;
import imaging.Checks;
import imaging.Descriptor;
import imaging.DestinationOp;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.ImageProcessor;
import imaging.NodeTransforms;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.Rect;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.Surface;
import imaging.Units;
import imaging.ListUtils;

/**
 * <p>Renders element trees into nested drawing groups on a surface,
 * using a {@link RenderStack} to track the current group.</p>
 * @see DrawingSink
 */
class RenderVisitor extends RenderHandler {
  /**
   * Replaced by each beginPage or beginLayout; every group is opened and popped through it, so it
   * is null until one of those methods runs.
   */
  private RenderStack state;

  /**
   * Recreated by each renderPageContent call; run, operator, field and text nodes are forwarded to
   * it.
   */
  private DrawingSink pathHandler;

  /**
   * Rendered into text and path groups when they are left, and reset and configured by
   * renderOutline for patterns; it is recreated for each content pass.
   */
  private GridLayoutBuilder fillLayer;
  /**
   * Reused by collectAnnotation: reset, configured from annotation bounds and edge lists, then
   * rendered at once.
   */
  private GridLayoutBuilder strokeLayer;

  /**
   * Holds one GridLayoutBuilder for each open ContainerElement; currentLayer reads the top entry,
   * and frame and XObject handling draw into it.
   */
  private ReversedStack layerStack;

  private static ArgbColor defaultColorA=ArgbColor.BLUE;
  private static ArgbColor defaultColorB=ArgbColor.YELLOW;
  private static ArgbColor defaultColorC=ArgbColor.BROWN;
  private static ArgbColor defaultColorD=ArgbColor.RED;
  private static ArgbColor defaultColorE=ArgbColor.GREEN_TEAL;

  /**
   * Its begin and end calls bracket only elements for which needsTransparencyGroup is true.
   */
  private AnnotationRenderer annotationRenderer;

  /**
   * Notified at page start and at the begin and end of images, paths, containers, frames, XObjects
   * and patterns.
   */
  private Sink sink;
  /**
   * Passed to each DrawingSink and returned by isStrict.
   */
  private boolean strictMode;

  /**
   * Holds one view Bounds for each open XObject; patterns clip their bounds to the top entry
   * unless it is empty.
   */
  private ReversedStack pageStack;

  /**
   * Last page index that got a DestinationOp; -1 means none yet, so gap filling starts at 0.
   */
  private int lastLabelIndex=-1;

  /**
   * Initializes this object.
   */
  RenderVisitor() {
    // Defaults to a NoOpSink and non-strict mode.
    this(new NoOpSink(),false);
  }

  /**
   * Initializes this object.
   * @param sink An object notified as elements are entered and left.
   */
  RenderVisitor(Sink sink) {
    this(sink,false);
  }
  /**
   * Initializes this object.
   * @param strict Value passed on to the {@link DrawingSink}.
   */
  RenderVisitor(boolean strict) {
    this(new NoOpSink(),strict);
  }
  /**
   * Initializes this object.
   * @param sink An object notified as elements are entered and left.
   * @param strict Value passed on to the {@link DrawingSink}.
   */
  RenderVisitor(Sink sink, boolean strict) {
    // Only the stacks and the annotation renderer exist here; state, pathHandler and the grid
    // layers are set once a page or layout begins.
    this.pageStack=new ReversedStack();
    this.layerStack=new ReversedStack();
    this.annotationRenderer=new AnnotationRenderer(this);
    this.sink=sink;
    this.strictMode=strict;
  }

  /**
   * Builds a surface from the packed bounds and rotation of the page box, starts the sink with the
   * surface size and the new stack, renders the page and returns the surface.
   */
  Surface beginPage(RenderElement page,RenderContext2 config)
      throws Exception {
    Surface surface=new Surface(
      page.getBox().getPackedBounds(),
      page.getBox().getRotation());
    // The surface is the root container of the stack, so top-level commands are added to it
    // directly.
    this.state=new RenderStack(surface,config);
    this.sink.start(surface.getSize(),this.state);
    renderPageContent(page);
    return surface;
  }

  /**
   * Renders one root under an optional background fill, with a fresh DrawingSink and fresh grid
   * layers.
   */
  private void renderPageContent(RenderElement renderElement) throws Exception{
    Block h=renderElement.owner.getBackground();
    // A background graphics state is pushed only when the background is filled, and the flushState
    // at the end uses the same flag, so pushes and pops stay balanced.
    boolean transparency=h!=null && h.isFilled();
    if(transparency){
      BackgroundInfo bg=new BackgroundInfo();
      bg.setBackgroundColor(ArgbColor.fromAwtColor(h.getColor()));
      this.state.applyGraphicsState(bg);
    }
    // New handler and layers for each pass, so nothing carries over between the two roots of a
    // layout.
    this.pathHandler=new DrawingSink(this.state, this.sink, this.strictMode);
    this.fillLayer=new GridLayoutBuilder(2);
    this.strokeLayer=new GridLayoutBuilder(3);
    DocumentPart.resetAps(renderElement.node);
    // accept drives the visit and leave overrides below for the whole subtree.
    renderElement.accept(this);
    // Runs after the subtree is drawn, so it acts on the finished current container.
    applyRotation();
    if(transparency){
      this.state.flushState();
    }
  }

  private void applyRotation() throws Exception {
    // Mode 0 leaves the output unchanged, mode 1 applies an ImageProcessor to the current
    // container through NodeTransforms, and any other mode throws IllegalArgumentException.
    switch(state.getConfig().getOptions().getRotationMode()){
    case 0:
        break;
      case 1:
        NodeTransforms.apply(this.state.getCurrent(), new ImageProcessor());
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Places up to two roots on a surface of layoutSize, split at half of its larger dimension; with
   * both roots null the surface stays empty.
   */
  Surface beginLayout(RenderElement root1, RenderElement root2, long layoutSize,
    int pixelSize, RenderContext2 config) throws Exception {
    Surface surface = new Surface(layoutSize,pixelSize);
    this.state=new RenderStack(surface,config);
    this.sink.start(surface.getSize(),this.state);
    // Vertical when the packed width (low float) is at least the height, in which case the roots
    // sit side by side along x.
    boolean vertical=(
        FloatPairBits.lowFloat(layoutSize) >=FloatPairBits.highFloat(layoutSize));
    float maxDimension=Math.max(
      FloatPairBits.lowFloat(layoutSize),FloatPairBits.highFloat(layoutSize));
    float layoutStart=maxDimension/2;
    if(root1!=null){
      // root1 ends at the midpoint: for an 800 by 600 layout the midpoint is 400, so a root 300
      // wide starts at x=100.
      float cmX=vertical ? layoutStart-root1.getWidth() : 0.0f;
      float cmY=vertical ? 0.0f : layoutStart-root1.getHeight();
      renderWithOffset(root1,cmX,cmY);
    }
    if(root2!=null){
      // root2 starts exactly at the midpoint, for example x=400 in the 800 by 600 case.
      float cmX=vertical ? layoutStart : 0.0f;
      float cmY=vertical ? 0.0f : layoutStart;
      renderWithOffset(root2,cmX,cmY);
    }
    return surface;
  }
  private void renderWithOffset(RenderElement renderElement, float cmX, float cmY)
        throws Exception {
    if(renderElement==null)return;
    // Each root gets its own translated group, which is popped afterwards so the next root starts
    // from the surface again.
    this.state.openGroup(PackedPointF.pack(cmX,cmY));
    renderPageContent(renderElement);
    this.state.popCurrent();
  }

  /**
   * Called separately in visit and leave; its result must not change in between, or group pops and
   * annotation begin and end calls would no longer pair up.
   */
  boolean needsTransparencyGroup(RenderElement renderElement){
    return renderElement.hasItems() && !this.state.getConfig().isGroupingDisabled();
  }

  @Override void visit(RenderElement renderElement) throws Exception {
    // The group opens before the opening paint, so the painted commands go into it.
    if(this.needsTransparencyGroup(renderElement)){
      this.state.openGroup(PackedPointF.pack(0.0f,0.0f));
    }
    OpeningPainter.paint(renderElement,this.state);
    if(this.needsTransparencyGroup(renderElement)){
      this.annotationRenderer.begin(renderElement);
    }
    // Annotations that are not on top are drawn here, before any child content; on-top ones wait
    // for leave.
    if(renderElement.getAnnotationInfo()!=null){
      AnnotationInfo annot=renderElement.getAnnotationInfo();
      if(annot!=null && !annot.isOnTop()){
        this.collectAnnotation(annot);
      }
    }
  }

  @Override void leave(RenderElement renderElement)
        throws Exception {
    if(renderElement.getAnnotationInfo()!=null){
      AnnotationInfo annot=renderElement.getAnnotationInfo();
      // On-top annotations are drawn after the children, so they render over them.
      if(annot!=null && annot.isOnTop()){
        this.collectAnnotation(annot);
      }
    }
    ClosingPainter.paint(renderElement,this.state);
    if(this.needsTransparencyGroup(renderElement)){
      this.annotationRenderer.end(renderElement);
    }
    // An outline rectangle of the element bounds is added whenever the configured element outline
    // color is not transparent.
    if(!this.state.getConfig().getElementOutlineColor().isTransparent()){
      this.state.addColoredPath(
        new Bounds(renderElement.getX(),renderElement.getY(),
          renderElement.getWidth(),renderElement.getHeight()),
        this.state.getConfig().getElementOutlineColor());
    }
    // The hyperlink is set on the current container before it is popped; the cast relies on that
    // container being the Descriptor group opened in visit.
    if(this.needsTransparencyGroup(renderElement)){
      ((Descriptor)this.state.getCurrent()).setLink(
        renderElement.getHyperlink());
      this.state.popCurrent();
    }
  }

  /**
   * Resets strokeLayer, configures it with the annotation bounds and its start, top, end and
   * bottom lists, and renders it into the current group at once.
   */
  private void collectAnnotation(AnnotationInfo annot)
        throws Exception {
    if(annot!=null){
      this.strokeLayer.reset();
      this.strokeLayer.configure(
        annot.getBounds(),
        annot.getStartList(),
        annot.getTopList(),
        annot.getEndList(),
        annot.getBottomList());
      this.strokeLayer.renderTo(this.state);
    }
  }

  /**
   * Each save state is a plain translated group, which is popped on leave.
   */
  @Override void visit(SaveState saveState) throws Exception {
    this.state.openGroup(saveState.getValue());
  }

  @Override void leave(SaveState saveState) {
    this.state.popCurrent();
  }

  @Override void visit(TextElement textElement) throws Exception {
    // Becomes the pending group with depth 2, which containers read through unwindGroup and
    // getPendingDepth.
    this.state.openGroupWithDepth(textElement.getValue(),2);
  }

  @Override void leave(TextElement textElement)
        throws Exception {
    // fillLayer is drawn into the text group before that group is popped; the outline and the line
    // segments go to the parent.
    this.fillLayer.renderTo(this.state);
    this.state.popCurrent();
    if(!this.state.getConfig().getTextOutlineColor().isTransparent()){
      this.state.addColoredPath(
        new Bounds(textElement.getX(),textElement.getY(),
          textElement.getWidth(),textElement.getHeight()),
        this.state.getConfig().getTextOutlineColor());
    }
    drawUnderlines(textElement);
  }

  // Draws a vertical line at the element's line position, leaving out
  // the spans covered by annotations of types 21595 and 21537.
  void drawUnderlines(TextElement textElement) throws Exception {
    // Integer.MIN_VALUE marks the absence of a line position, so nothing is drawn.
    if(textElement.getLineX()!=Integer.MIN_VALUE){
      ArrayList<Interval> list=new ArrayList<Interval>();
      Iterable<LayoutElement2> annots=textElement.getSource().getAnnotations(false);
      if(annots!=null){
        for(LayoutElement2 eAnnot : annots){
          if(eAnnot.getType()!=21595 && eAnnot.getType()!=21537)continue;
          Rect eRect=textElement.boundsOf(eAnnot);
          // Only annotations whose horizontal span strictly contains the line x cut the line, and
          // their top-to-bottom span is taken out.
          if(textElement.getLineX()>eRect.getLeft() &&
             textElement.getLineX()<eRect.getRight()){
            ListUtils.addAndGetIndex(list,new Interval(eRect.getTop(),eRect.getBottom()));
          }
        }
      }
      // The remaining intervals run between the line start and the start plus the length; each
      // interval is drawn as its own black segment.
      Iterable<Interval> intervals=new Interval(
        textElement.getLineStart(),
        textElement.getLineStart()+textElement.getLineLength()
      ).subtract(list);
      // Unit ints are converted to floats through Units.toFloat, for x here and for each interval
      // end below.
      float x=Units.toFloat(textElement.getLineX());
      for(Interval interval : intervals){
        Path line=Path.line(
          PackedPointF.pack(x,Units.toFloat(interval.getStart())),
          PackedPointF.pack(x,Units.toFloat(interval.getEnd())));
        line.setPen(new Pen(ArgbColor.BLACK));
        this.state.addCommand(line);
      }
    }
  }

  @Override void visit(ImageElement2 imageElement)
        throws Exception {
    this.sink.beginImage(imageElement);
    int type=imageElement.node.getType();
    // Types 512, 256 and 8192 open a pending group whose depth is the type itself; any other type
    // opens a plain group.
    boolean makeGroup=
     type==512 ||
     type==256 ||
     type==8192;
    Descriptor i=makeGroup ?
       this.state.openGroupWithDepth(imageElement.getValue(),type) :
       this.state.openGroup(imageElement.getValue());
    // setType receives a path built from the clip bounds.
    i.setType(Path.fromBounds(imageElement.getClipBounds()));
    if(imageElement.getHyperlink()!=null)i.setLink(imageElement.getHyperlink());
  }

  @Override void leave(ImageElement2 imageElement) {
    this.state.popCurrent();
    this.sink.endImage(imageElement);
  }

  /**
   * Always opens a pending group with the node type as its depth and a path built from the clip
   * bounds.
   */
  @Override void visit(PathElement pathElement) throws Exception {
    this.sink.beginPath(pathElement);
    this.state.openGroupWithDepth(
      pathElement.getValue(),pathElement.node.getType())
      .setType(Path.fromBounds(pathElement.getClipBounds()));
  }

  @Override void leave(PathElement pathElement)
        throws Exception {
    // fillLayer renders inside the path group before it is popped; the outline then uses the
    // closed or the open color according to isClosed.
    this.fillLayer.renderTo(this.state);
    this.state.popCurrent();
    if(pathElement.isClosed() && !this.state.getConfig().getClosedPathOutlineColor().isTransparent()){
      this.state.addColoredPath(
        new Bounds(pathElement.getX(),pathElement.getY(),
          pathElement.getWidth(),pathElement.getHeight()),
        this.state.getConfig().getClosedPathOutlineColor());
    } else if(!pathElement.isClosed() && !this.state.getConfig().getOpenPathOutlineColor().isTransparent()){
      this.state.addColoredPath(
        new Bounds(pathElement.getX(),pathElement.getY(),
          pathElement.getWidth(),pathElement.getHeight()),
        this.state.getConfig().getOpenPathOutlineColor());
    }
    this.sink.endPath(pathElement);
  }

  @Override void visit(ContainerElement containerElement) throws Exception {
    this.sink.beginContainer(containerElement);
    // Closes the groups above the pending group, so this container opens directly inside the
    // pending group; leave pops the container and calls rewindGroup to reopen copies of the closed
    // groups.
    this.state.unwindGroup();
    // Read after unwinding, so it is the depth of the pending group, or 0 when there is none.
    containerElement.setDepth(this.state.getPendingDepth());
    this.state.openGroup(containerElement.getValue());
    // Each container gets its own layer, which leave pops.
    this.layerStack.push(new GridLayoutBuilder(0));
  }

  @Override void leave(ContainerElement containerElement)
        throws Exception {
    // A non-empty clip bounds becomes a clip path on the container group when it is left.
    if(!containerElement.getClipBounds().isEmpty())
      ((Descriptor)this.state.getCurrent()).setType(
        Path.fromBounds(containerElement.getClipBounds()));
    // Order matters: render the layer, drop it, pop the group, then reopen the unwound groups.
    this.currentLayer().renderTo(this.state);
    this.layerStack.pop();
    this.state.popCurrent();
    this.state.rewindGroup();
    this.sink.endContainer(containerElement);
  }

  @Override void visit(FrameNode frameNode){
    try {
      this.sink.beginFrame(frameNode);
      FloatingLayout frameBox=(FloatingLayout)frameNode.node;
      // For table frames, adds the text frame descriptor to the current container, collects shapes
      // from the left cell of the first row into the current layer, and shifts that layer up by
      // the table top.
      if(frameBox.hasTable()){
        Descriptor bubble=frameNode.getTextFrame();
        this.state.addCommand((Drawable)bubble);
        ArrayList candidates=new ArrayList();
        TableBlock tb=frameBox.getFrame().getSection();
        ShapeBuilder3.walkShapesInto(tb.getFirstRow().getLeft(),candidates,false,true,currentLayer());
        float groupOffset=Units.toFloat(tb.getTop());
        this.currentLayer().translate(0.0f,-groupOffset);
      }
      this.state.openGroup(frameNode.getValue());
      this.currentLayer().reset();
    } catch(Exception ex){
      throw new RuntimeException(ex);
    }
  }
  @Override void leave(FrameNode frameNode){
    this.state.popCurrent();
    this.sink.endFrame(frameNode);
  }


  @Override void visit(XObjectElement xObjectElement) throws Exception {
    this.sink.beginXObject(xObjectElement);
    // A graphics state pushed here is flushed in leave under the same condition.
    if(xObjectElement.hasGraphicsState()){
      this.state.applyGraphicsState(xObjectElement.getGraphicsState());
      FeatureBuilder.buildInto(
        xObjectElement.getFeatureBounds(),
        xObjectElement.getGraphicsState(),
        this.state);
    }
    this.state.openGroup(xObjectElement.getValue())
      .setType(Path.fromBounds(xObjectElement.getClipBounds()));
    Bounds bbox=xObjectElement.getViewport();
    if(xObjectElement.hasMarker() && xObjectElement.hasGraphicsState()){
      // Opens an extra group holding the marker annotation; its view
      // bounds are then left empty.
      Descriptor annotGroup=this.state.openGroup(0L);
      annotGroup.setTransform(
        xObjectElement.getGrid().buildTransform(
          annotGroup.getTransform(),false));
      bbox=Bounds.EMPTY;
    }
    // Pushed on every visit, so the pop in leave always has a matching entry.
    this.pageStack.push(bbox);
  }

  @Override void leave(XObjectElement xObjectElement){
    try {
      // Pops the marker group first and then the XObject group, mirroring visit.
      if(xObjectElement.hasMarker() && xObjectElement.hasGraphicsState()){
        this.state.popCurrent();
      }
      this.state.popCurrent();
      // Markup XObjects add a glyph run for their grid to the current layer after their group
      // closes.
      if(xObjectElement.isMarkup()){
        RenderVisitor.emitGlyphRun(this.currentLayer(),xObjectElement.getGrid(),false);
      }
      if(xObjectElement.hasGraphicsState()){
        this.state.flushState();
      }
      this.sink.endXObject(xObjectElement);
      // Runs before the view bounds are popped, so the nested XObject still sees this view on
      // pageStack.
      renderInlineImage(xObjectElement);
      this.pageStack.pop();
    } catch(Exception ex){
      throw new RuntimeException(ex);
    }
  }

  /**
   * Only for mode 3: builds an XObjectElement for the neighbor that LayoutUtil.findNeighbor
   * returns for the grid, and visits it with this visitor.
   */
  private void renderInlineImage(XObjectElement xObjectElement) throws Exception {
    if(xObjectElement.getMode()!=3)return;
    GridNode introNode=LayoutUtil.findNeighbor(
      xObjectElement.getGrid(),false);
    new XObjectElement(introNode,xObjectElement.getGrid()).accept(this);
  }

  /**
   * Adds one run to the layer with the grid bounds, the edges for 1, 2, 3, 0, 6 and 7 in that
   * order, and the merge kind of the block; with scale set, the edges use margins from
   * ParagraphStyle2.COMPACT, otherwise null.
   */
  static void emitGlyphRun(GridLayoutBuilder layer,GridNode run,boolean scale)
      throws Exception
  {
    Bounds bbox=XObjectElement.boundsOf(run);
    LineFormat2 s=scale?ShapeBuilder3.buildMargins(ParagraphStyle2.COMPACT) : null;
    layer.addRun(
      bbox,
      XObjectElement.edgeOf(run,1,s),
      XObjectElement.edgeOf(run,2,s),
      XObjectElement.edgeOf(run,3,s),
      XObjectElement.edgeOf(run,0,s),
      XObjectElement.edgeOf(run,6,s),
      XObjectElement.edgeOf(run,7,s),
      run.getBlock().getMergeKind());
  }

  @Override void visit(PatternElement patternElement) throws Exception {
    this.sink.beginPattern(patternElement);
    // The raw bounds are pushed as the graphics state and flushed in leave.
    this.state.applyGraphicsState(patternElement.getRawBounds());
    Bounds cr=patternElement.getBounds();
    // The bounds are intersected with the innermost XObject view, unless no XObject is open or its
    // view is empty.
    if(this.pageStack.getCount()>0){
      Bounds view=(Bounds)this.pageStack.peek();
      if(!view.isEmpty()){
        cr=Bounds.intersect(cr,view);
      }
    }
    // Features are built only when the raw bounds are not empty.
    if(!patternElement.getRawBounds().isEmpty()){
      FeatureBuilder.buildInto(
        cr,
        patternElement.getRawBounds(),
        this.state);
    }
    // Pending group whose depth is the node type.
    this.state.openGroupWithDepth(patternElement.getValue(),patternElement.node.getType());
    // Runs after the group opens, so the DestinationOps land inside the pattern group.
    addLabelEntries(patternElement.getFontSpec());
  }

  private void addLabelEntries(PageLabel pageLabel){
    if(pageLabel==null)
      return;
    boolean applied=!Checks.isNullOrEmpty(StringUtils2.trim(pageLabel.getName()));
    boolean reserved=this.state.getConfig().getOptions().fillsLabelGaps();
    // Does nothing when the trimmed name is empty and gap filling is off.
    if(!applied && !reserved)
      return;
    int currPage=pageLabel.getSize();
    int from=(lastLabelIndex>=0) ? lastLabelIndex+1 : 0;
    // Example: with lastLabelIndex 2, size 5 and gap filling on, ops are written for 3 and 4 with
    // empty names and for 5 with the name; with filling off, or with from not below size, only
    // index 5 is written.
    int i=(reserved && from<currPage) ? from : currPage;
    for(;i<=currPage;i++){
      String leaf=(i==currPage) ? pageLabel.getName() : "";
      DestinationOp action=new DestinationOp(
        this.state.addOffset(0),i,leaf);
      this.state.addCommand(action);
    }
    // Updated even when the name is blank, so later gaps start after this page.
    lastLabelIndex=currPage;
  }

  @Override void leave(PatternElement patternElement) throws Exception {
    // The group pops first, so bar lines, the outline and the flush act on the parent.
    this.state.popCurrent();
    // Each bar position becomes a black vertical segment at that x, from y = right position down
    // by the baseline value.
    this.drawPointPairs(patternElement.getBarPositions(),
      patternElement.getRightPosition(),patternElement.getBaseline());
    this.renderOutline(patternElement);
    this.state.flushState();
    if(!this.state.getConfig().getPatternOutlineColor().isTransparent()){
      this.state.addColoredPath(
        patternElement.getBounds(),
        this.state.getConfig().getPatternOutlineColor());
    }
    this.sink.endPattern(patternElement);
  }

  private void drawPointPairs(float[] points,float margin,float angleStart){
    for(int i=0;i<points.length;i++){
      this.state.addCommand(
         (Drawable)createSegment(points[i],margin,angleStart));
    }
  }

  /**
   * Example: (10, 20, 5) gives a black line from (10,20) to (10,25).
   */
  static Path createSegment(
    float x1, float y1, float y2){
    Path mp=Path.line(
      PackedPointF.pack(x1,y1),
      PackedPointF.pack(x1,y1+y2));
    mp.setPen(new Pen(ArgbColor.BLACK));
    return mp;
  }

  /**
   * With a visible border, fillLayer is reset, configured from the lower bounds and four edges,
   * and rendered now unless full width is needed; without a border, whatever fillLayer already
   * holds is rendered.
   */
  private void renderOutline(PatternElement patternElement) throws Exception {
    if(patternElement.hasVisibleBorder()){
      this.fillLayer.reset();
      this.fillLayer.configure(patternElement.getLowerBounds(),patternElement.getStartEdge(),
        patternElement.getOuterEdge(),patternElement.getEndEdge(),patternElement.getInnerEdge());
      if(!patternElement.needsFullWidth()){
        this.fillLayer.renderTo(this.state);
      }
    } else {
      this.fillLayer.renderTo(this.state);
    }
  }

  /**
   * A run start goes to the DrawingSink visit and its end to close.
   */
  @Override void visit(RunElement r) throws Exception {
    this.pathHandler.visit(r);
  }

  @Override void leave(RunElement r) throws Exception {
    this.pathHandler.close();
  }

  @Override void visit(ColorOp r){
    this.pathHandler.visit(r);
  }

  @Override void visit(EmptyNode2 r){
    this.pathHandler.visit(r);
  }

  @Override void visit(ClipOp r) throws Exception {
    this.pathHandler.visit(r);
  }

  @Override void visit(MatrixOp r){
    this.pathHandler.visit(r);
  }

  @Override void visit(ShapeTypeNode r) throws Exception {
    this.pathHandler.visit(r);
  }

  @Override void visit(StateOp r) throws Exception {
    this.pathHandler.visit(r);
  }

  /**
   * Invisible fields are not forwarded at all.
   */
  @Override void visit(FieldNode2 r) throws Exception {
    if(r.isVisible()){
      this.pathHandler.visit(r);
    }
  }

  @Override void visit(TextNode r) throws Exception {
    this.pathHandler.visit(r);
  }

  @Override void visit(FlagNode r) throws Exception {
    this.pathHandler.visit(r);
  }

  /**
   * Top of layerStack, the layer of the innermost open container.
   */
  private GridLayoutBuilder currentLayer(){
    return (GridLayoutBuilder)this.layerStack.peek();
  }

  RenderStack getState(){
    return this.state;
  }

  @Override boolean isStrict(){
    return this.strictMode;
  }
}
