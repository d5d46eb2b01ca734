/*
 * Base for DrawingML nodes, bridging three stores. The Container in state carries numeric property
 * ids and an attribute reader. A lazily made ShapeFrame model holds position, size, rotation and
 * type. An owning DrawingElement carries the non-visual properties. Size and rotation setters
 * write to both the container and the model. Position accessors switch to the model's child
 * coordinates when the container reports a relative layout. Most members dereference state without
 * a null check, so setState must run first.
 */
package com.zaldavan.style;

abstract class DmlNode extends ShapeWriter implements Cloneable
{
	private Container state;
	private ModelId style;
	private DrawingElement owner;
	/**
	 * Backs isFlagged and setFlagged only; isLocked does not read it.
	 */
	private boolean locked;

	private ChartKind2 shapeProps;
	private java.util.ArrayList<String> extensionList;

	/** The ext elements of the spPr extension list (a:extLst) as XML text; null when none was read. */
	java.util.ArrayList<String> getExtensionList()
	{
		return extensionList;
	}

	void setExtensionList(java.util.ArrayList<String> value)
	{
		extensionList = value;
	}

	/** The non-visual properties read for the node (nvGrpSpPr), or null before any is read. */
	ChartKind2 getShapeProps()
	{
		return shapeProps;
	}

	void setShapeProps(ChartKind2 value)
	{
		shapeProps = value;
	}

	void setState(Container val)
	{
		state = val;
	}

	/** The shape that holds this node, or null while none does. */
	Container getElement()
	{
		return state;
	}

	protected void applyAttributes(ShapeFrame shape)
	{
		// Nothing is copied without a container or while it is detached.
		if (state == null || state.isDetached())
			return;

		// Ids 4129 to 4132 take the frame's x, y, width and height in that order; the scaled
		// setters below write the same width and height ids.
		AttributeReader off = state.getAttributes();
		off.setValue(4129, shape.getX());
		off.setValue(4130, shape.getY());
		off.setValue(4131, shape.getWidth());
		off.setValue(4132, shape.getHeight());
	}

	/** The node's own model, made on first use; subclasses with a model of their own override it. */
	public ShapeFrame getModel() {
		// Made once and kept, so every later call works on the same frame.
		if (model == null)
			model = new ShapeFrame();
		return model;
	}

	private ShapeFrame model;

	abstract int getKind();

	@Override
	void setSizeScaled(double widthEmu, boolean isYearlyFrequency) {
		// The scaled width goes to three places: the exact value under 4131, its integer form
		// under 260, and the model's width.
		double width = state.scaleValue(widthEmu, isYearlyFrequency, "width");
		state.setProperty(4131, width);
		state.setProperty(260, (double) imaging.Units.toInt(width));

		getModel().setWidth(imaging.Units.toInt(width));
	}

	@Override
	void setOffsetScaled(double heightEmu, boolean isYearlyFrequency) {
		// Mirrors setSizeScaled for height, using ids 4132 and 261.
		double height = state.scaleValue(heightEmu, isYearlyFrequency, "height");
		state.setProperty(4132, height);
		state.setProperty(261, (double) imaging.Units.toInt(height));
		getModel().setHeight(imaging.Units.toInt(height));
	}

	@Override
	void setLeft(int val)
	{
		// Only a relative layout stores this value, and the model must then be an ImageExtensions
		// or the cast throws.
		if (state.hasRelativeLayout())
		{
			ImageExtensions partyEmu = (ImageExtensions) getModel();
			partyEmu.setChildWidth(val);
		}
	}

	@Override
	void setTop(int val)
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partxEmu = (ImageExtensions) getModel();
			partxEmu.setChildHeight(val);
		}
	}

	void setProperty(int attr, Object val)
	{
		PropertyApplier2.applyProperty(this, attr, val);
	}

	// Stores how far the rotated bounds extend beyond the unrotated frame on each side.
	private void updateExtent(double logoDegrees)
	{
		// r1 is the unrotated frame at the origin, and r2 is the frame rectangle expanded for the
		// rotation. Each side's gap, such as r2 reaching 3 points further left than r1, becomes an
		// EMU value under ids 4143 to 4146.
		imaging.Bounds r1 = new imaging.Bounds(0, 0,
			(float) state.getWidth(), (float) state.getHeight());
		imaging.Bounds r2 = imaging.CurveMath2.expandRect(state.getFrameRect(),
			(float) logoDegrees);

		int extl = imaging.Units.pointsToEmu(Math.abs(r1.getLeft() - r2.getLeft()));
		int extt = imaging.Units.pointsToEmu(Math.abs(r1.getTop() - r2.getTop()));
		int extr = imaging.Units.pointsToEmu(Math.abs(r1.getRight() - r2.getRight()));
		int extb = imaging.Units.pointsToEmu(Math.abs(r1.getBottom() - r2.getBottom()));

		state.setProperty(4143, extl);
		state.setProperty(4144, extt);
		state.setProperty(4145, extr);
		state.setProperty(4146, extb);
	}

	@Override
	public String getName()
	{
		if (state.isDetached())
			return (String) state.getProperty(896);

		return getOwnerRef().getNonVisualProps().getName();
	}

	@Override
	public void setName(String value)
	{
		// The container copy under 896 is written either way, so the name is still found after the
		// node becomes detached.
		if (!state.isDetached())
			getOwnerRef().getNonVisualProps().setName(value);

		state.setProperty(896, value);
	}

	@Override
	public String getDescription()
	{
		if (state.isDetached())
			return (String) state.getProperty(897);

		return getOwnerRef().getNonVisualProps().getDescription();
	}

	@Override
	public void setDescription(String value)
	{
		if (!state.isDetached())
			getOwnerRef().getNonVisualProps().setDescription(value);

		state.setProperty(897, value);
	}

	@Override
	public boolean isFixed() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public com.zaldavan.style.OleObject getFillStyle()
	{
		return null;
	}

	@Override
	public int getSize() {
		return getModel().getType();
	}

	@Override
	public void setLineWidth(int value) {
		getModel().setType(value);
	}

	@Override
	public double getFactor() {
		// Returns the sine of the stored rotation, not the raw value passed to setFactor.
		return getModel().getRotation().getSine();
	}

	@Override
	public void setFactor(double value)
	{
		getModel().setRotation(Angle.of(value));

		// The extent ids are refreshed from the same value, keeping the rotated bounds in step
		// with the model.
		updateExtent(value);
	}

	@Override
	public ShapeExtras getStyle() {
		return new ShapeExtras(state);
	}

	@Override
	public boolean isVisible()
	{
		ElementContext margin = imaging.Cast.as(this, ElementContext.class);
		if (margin != null)
		{
			Shape3d left = margin.getMargin();
			Scene3d end = margin.getScene3d();
			// Visible only when this node is an ElementContext with a margin or a 3D scene; any
			// other node gives false.
			return left != null || end != null;
		}
		else
			return false;
	}

	@Override
	public boolean isEnabled()
	{
		FillableElement fme = imaging.Cast.as(this, FillableElement.class);
		if (fme == null)
			return false;
		// True once any line entry has type 1, 6 or 2; a node that is not a FillableElement, or
		// one with no matching entries, gives false.
		for (ScaleBase sbase : fme.getLine())
		{
			int type = sbase.getType();
			if (type == 1 || type == 6 || type == 2)
				return true;
		}
		return false;
	}

	@Override
	public int getSpacing()
	{
		int val = 0;
		// Kinds 3, 9, 10, 4 and 5 give -1, and kind 2 gives 75. Kinds 0, 8 and 1 give the preset
		// id of the geometry, and any other kind gives 0.
		if (getKind() == 3 || getKind() == 9 ||
			getKind() == 10 || getKind() == 4 || getKind() ==
			5)
			return -1;
		else if (getKind() == 2)
			return 75;
		else if (getKind() == 0 || getKind() == 8 || getKind() ==
			1)
		{
			// Kinds 0, 8 and 1 must be RenderOptions for this cast. Example: preset id 1 on a node
			// with a textbox becomes 202; without a textbox it stays 1.
			String geom = ((RenderOptions)this).getBox().getPresetName();
			val = ShapeConverter2.presetIdOf(geom);

			if (state.hasTextbox() && val == 1)
				val = 202;
		}

		return val;
	}

	@Override
	int getMinOffset()
	{
		// Under a relative layout, offsets and position come from the model's child fields;
		// otherwise they come from its plain width, height, x and y.
		if (state.hasRelativeLayout())
		{
			ImageExtensions partyEmu = (ImageExtensions)getModel();
			return (int) partyEmu.getChildWidth();
		}

		return getXOffset();
	}

	@Override
	int getMaxOffset()
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partxEmu = (ImageExtensions)getModel();
			return (int)partxEmu.getChildHeight();
		}

		return getYOffset();
	}

	int getXOffset()
	{
		return (int) getModel().getWidth();
	}

	int getYOffset()
	{
		return (int) getModel().getHeight();
	}

	@Override
	int getTotal()
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partyEmu = (ImageExtensions)getModel();
			return (int)partyEmu.getChildX();
		}

		return (int) getModel().getX();
	}

	@Override
	void setCount(int val)
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partyEmu = (ImageExtensions)getModel();
			partyEmu.setChildX(val);
		}
		else
			getModel().setX(val);
	}

	@Override
	int getIndex()
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partxEmu = (ImageExtensions)getModel();
			return (int)partxEmu.getChildY();
		}

		return (int) getModel().getY();
	}

	@Override
	void setIndex(int val)
	{
		if (state.hasRelativeLayout())
		{
			ImageExtensions partxEmu = (ImageExtensions)getModel();
			partxEmu.setChildY(val);
		}
		else
			getModel().setY(val);
	}

	@Override
	ShapeHandles getParent()
	{
		return null;
	}

	BookmarkElement getLayout()
	{
		return state.getParent();
	}

	boolean isFlagged()
	{
		return locked;
	}

	void setFlagged(boolean value)
	{
		locked = value;
	}

	ModelId getModelId()
	{
		return style;
	}

	void setModelId(ModelId ref)
	{
		style = ref;
	}

	DrawingElement getOwnerRef()
	{
		return owner;
	}

	void setOwnerRef(DrawingElement val)
	{
		owner = val;
	}

	Container getState()
	{
		return state;
	}

	/**
	 * The nvSpPr/nvCxnSpPr/nvPicPr holder lives on the owning drawing element, where
	 * NonVisualWriter reads it back; null while the node has no owner.
	 */
	ContentNode getNonVisualProperties()
	{
		return owner != null ? owner.getHolder() : null;
	}

	/**
	 * A node read from markup gets its owning drawing element with its first holder.
	 */
	void setNonVisualProperties(ContentNode value)
	{
		if (owner == null)
			owner = new BlankDrawingElement();
		owner.setHolder(value);
	}

	DmlNode copy(boolean deep, CopyOptions properties) throws Exception
	{
		// The owner is copied so the clone's non-visual properties can change without touching
		// this node; deep and properties are not read.
		DmlNode clone = (DmlNode) this.cloneObject();
		if (this.owner != null)
			clone.setOwnerRef(this.owner.copy());

		return clone;
	}

	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
