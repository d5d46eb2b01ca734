package com.zaldavan.style;

import imaging.Bounds;
import imaging.ArgbColor;
import imaging.CompositeNode;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.ReversedStack;
import imaging.SegmentMarker;

/**
 * <p>A stack of nested drawing groups on the current output container.</p>
 * <p>It also keeps a position offset for drawing operations and lets the
 * groups above a pending group be closed and later reopened as copies.</p>
 */
class RenderStack
{
	
	// State
	private ColorLookup deviceOps;
	private CompositeNode current;
	private ReversedStack stateStack;
	private long offset;
	private Descriptor pendingGroup;
	private int pendingDepth = 0;
	private ReversedStack savedStack;
	private ReversedStack counts;

	// Other data
	private RenderContext2 config;

	/**
	 * <p>Creates a {@code RenderStack} object with the given output object
	 * and rendering context.</p>
	 * @param current The initial output context or container.
	 * @param config A rendering context.
	 */
	RenderStack(CompositeNode current, RenderContext2 config){
		this.deviceOps=new ColorLookup();
		this.stateStack=new ReversedStack();
		this.offset=0;
		this.savedStack=new ReversedStack();
		this.counts=new ReversedStack();
		this.current=current;
		this.config=config;
	}

	/**
	 * Pushes the old container before linking the new one as its child, so popCurrent restores the
	 * parent. The new node is added to the parent at once, so later pops never detach it.
	 */
	CompositeNode replaceCurrent(CompositeNode newCurrent){
		this.stateStack.push(this.current);
		this.current.add((Drawable)newCurrent);
		this.current=newCurrent;
		return this.current;
	}

	/**
	 * <p>Opens a new group translated by the given offset and makes it
	 * the current container.</p>
	 * @param matrixPacked A packed point giving the group's translation.
	 * @return A {@code Descriptor} object for the group.
	 */
	Descriptor openGroup(long matrixPacked){
		return this.openGroupFlagged(matrixPacked,false);
	}

	/**
	 * <p>Opens a new group translated by the given offset and makes it
	 * the current container.</p>
	 * @param matrixPacked A packed point giving the group's translation.
	 * @param intersect Value for the group's nullable flag.
	 */
	Descriptor openGroupFlagged(long matrixPacked,boolean intersect){
		Descriptor ret=new Descriptor();
		ret.setTransform(RenderStack.translationMatrix(matrixPacked));
		ret.setNullable(intersect);
		this.replaceCurrent(ret);
		return ret;
	}

	/**
	 * <p>Opens a group and remembers it as the pending group together
	 * with the given depth.</p>
	 * @param matrixPacked A packed point giving the group's translation.
	 * @param depth The depth value kept for the pending group.
	 * @return A {@code Descriptor} object for the group.
	 */
	Descriptor openGroupWithDepth(long matrixPacked,int depth){
		this.pendingDepth=depth;
		this.pendingGroup=this.openGroupFlagged(matrixPacked,false);
		return this.pendingGroup;
	}

	// Closes the containers above the pending group and saves them
	// so that rewindGroup can reopen copies of them.
	void unwindGroup(){
		if(this.pendingGroup==null)return;
		int finalCount=0;
		// Pops until the pending group is on top again. If it is not on the state stack, popping
		// runs past the bottom and fails.
		while(this.current!=this.pendingGroup){
			this.savedStack.push(this.current);
			this.popCurrent();
			finalCount++;
		}
		// An unwind that closed nothing pushes no count, so a later rewindGroup pops the count of
		// an earlier unwind.
		if(finalCount>0)this.counts.push(finalCount);
	}

	/**
	 * Reopens the containers in reverse order of saving, so the innermost one closed last is
	 * reopened last and ends up current.
	 */
	void rewindGroup(){
		if(this.counts.getCount()==0)return;
		int finalCount=(int)this.counts.pop();
		for(int i=0;i<finalCount;i++){
			Descriptor dPrior=(Descriptor)this.savedStack.pop();
			// A shallow copy is opened rather than the saved node, because the saved node is
			// already a child of its old parent.
			Descriptor bNew=dPrior.copyShallow();
			this.replaceCurrent(bNew);
		}
	}

	SegmentMarker openSegment(int length){
		SegmentMarker newBlock=new SegmentMarker();
		// A zero length leaves the marker's length unset instead of storing 0.
		if(length!=0)newBlock.setLength(Integer.valueOf(length));
		this.replaceCurrent(newBlock);
		return newBlock;
	}

	private static Matrix translationMatrix(long matrixPacked){
		// Identity scale and no skew; only the translation comes from the packed point.
		return new Matrix(
			1.0f,0.0f,0.0f,1.0f,
			PackedPointF.getX(matrixPacked),
			PackedPointF.getY(matrixPacked));
	}

	void popCurrent(){
		// Leaving the pending group clears it, so a later unwindGroup does nothing until another
		// group is opened with a depth.
		if(this.current==this.pendingGroup){
			this.pendingGroup=null;
			this.pendingDepth=0;
		}
		this.current=(CompositeNode)this.stateStack.pop();
	}

	void addCommand(Drawable newCommand){
		this.current.add(newCommand);
	}

	void addColoredPath(Bounds rect, ArgbColor color){
		Path mp=Path.fromBounds(rect);
		mp.setPen(new Pen(color));
		this.addCommand((Drawable)mp);
	}

	void applyGraphicsState(BackgroundInfo gstate)throws Exception {
		this.deviceOps.pushFill(gstate);
	}

	void flushState(){
		this.deviceOps.popFill();
	}
	ArgbColor resolveColor(ArgbColor color) throws Exception {
		return this.deviceOps.resolveColor(color);
	}

	ArgbColor resolveColorPair(ArgbColor fill,ArgbColor stroke)throws Exception {
		return this.deviceOps.resolveColorOr(fill,stroke);
	}
	void setOffset(long offset){
		this.offset=offset;
	}

	/**
	 * Adds componentwise, e.g. an offset of (10, 5) moves a point (2, 3) to (12, 8).
	 */
	long addOffset(long point){
		return PackedPointF.pack(
			PackedPointF.getX(this.offset)+PackedPointF.getX(point),
			PackedPointF.getY(this.offset)+PackedPointF.getY(point));
	}

	Bounds offsetRect(Bounds rect){
		return new Bounds(
			this.addOffset(rect.getLocation()),rect.getSize());
	}

	CompositeNode getCurrent(){
		return this.current;
	}

	RenderContext2 getConfig(){
		return this.config;
	}

	int getPendingDepth(){
		return this.pendingDepth;
	}
}
