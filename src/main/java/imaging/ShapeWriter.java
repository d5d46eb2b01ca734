/*
 * Builds a tree of Descriptor nodes from drawing calls. A stack's top node receives new paths,
 * text and images, and pushNode nests each new node under that top. Drawing methods build a Path,
 * style it in applyFillMode from the current colours and pattern bytes, then add it to the top
 * node. Pen state (position, last bounds, colours, line width, font, rotation, scale factor)
 * persists between calls, so call order matters. reset pushes the root node that drawing calls
 * attach to.
 */
package imaging;

class ShapeWriter
{
	private ReversedStack	stack;
	private Bounds				bounds;
	private Paint2			listener;
	private ArgbColor			colorStart;
	private ArgbColor			colorEnd;
	/**
	 * Reused whenever a draw call passes empty bounds.
	 */
	private Bounds				lastBounds;
	/**
	 * Current pen point packed by PackedPointF; each move updates it.
	 */
	private long					position;
	private long					lastPosition;
	private long					lineWidth;
	private byte[]				imageData;
	private byte[]				maskData;
	private float				scale;
	/**
	 * Maps property ids to strings; selectFont reads font names from it.
	 */
	private DictStore			stringTable;
	private String				fontName;
	private int					fontSize;
	private int					rotation;
	/**
	 * Packed x/y text scale; (1,1) means text is not scaled.
	 */
	private long					scaleFactor;

	public ShapeWriter()
	{
		this.stack = new ReversedStack();
		this.bounds = Bounds.EMPTY;
		this.colorStart = ArgbColor.WHITE;
		this.colorEnd = ArgbColor.BLACK;
		this.lastBounds = Bounds.EMPTY;
		this.position = 0L;
		this.lastPosition = 0L;
		this.lineWidth = 0L;
		this.scale = 1.0f;
		this.stringTable = new DictStore();
		this.fontName = "Arial";
		this.fontSize = 12;
		this.rotation = 0;
		this.scaleFactor = PackedPointF.pack(1f, 1f);
	}

	public void reset()
	{
		stack.clear();
		// With the stack just cleared, pushNode makes this node the root and attaches it to no
		// parent.
		pushNode(new Descriptor());
	}

	public void unwindToBase()
	{
		// Keeps the root, so nodes pushed afterwards still attach beneath it.
		while (stack.getCount() > 1)
		{
			popNode();
		}
	}

	public void pushNode(Descriptor node)
	{
		// The first node becomes the root. Each later node becomes a child of the current top
		// before it becomes the top itself.
		if (this.stack.getCount() > 0)
		{
			currentNode().add(node);
		}
		this.stack.push(node);
	}

	public void popNode()
	{
		this.stack.pop();
	}

	public void addRect(Bounds value)
	{
		// The clip opens a nested node that stays current until popped, so later drawing falls
		// under the clip too.
		pushNode(new Descriptor());
		currentNode().setClip(Path.fromBounds(value));
	}

	public void translateOrigin(long offset)
	{
		// Drops all nested nodes, clips included, then opens a node translated by the negated
		// offset: an offset of (5,3) shifts content by (-5,-3).
		unwindToBase();
		pushNode(new Descriptor());
		currentNode().setTransform(new Matrix());
		currentNode().getTransform().translate(-PackedPointF.getX(offset), -PackedPointF.getY(offset));
	}

	public void moveBy(int dx, int dy) throws Exception
	{
		moveFrom(this.position, dx, dy);
	}

	public void moveFrom(long from, int dx, int dy) throws Exception
	{
		// Adds the integer deltas to the unpacked coordinates: from (2,3) with dx 4 and dy -1
		// gives (6,2).
		long p = PackedPointF.pack(PackedPointF.getX(from) + dx, PackedPointF.getY(from) + dy);

		setPosition(from, p);
	}

	public void moveTo(long p) throws Exception
	{
		setPosition(this.position, p);
	}

	public void setPosition(long from, long to) throws Exception
	{
		// Each move adds a line segment stroked with style 0, then advances the pen to its end.
		Path p = Path.line(from, to);

		applyFillMode(p, 0);
		currentNode().add(p);

		this.position = to;
	}

	public void drawRect(Bounds b, int drawStyle) throws Exception
	{
		// Empty bounds repeat the previous shape's bounds; if none were ever set, nothing is
		// drawn.
		this.lastBounds = b.isEmpty() ? this.lastBounds : b;
		if (lastBounds.isEmpty())
		{
			return;
		}

		Path p = Path.fromBounds(this.lastBounds);

		applyFillMode(p, drawStyle);
		currentNode().add(p);
	}

	public void drawRoundedRect(Bounds b, int drawStyle) throws Exception
	{
		// The line width sets the corner size here, so a zero width falls back to a plain
		// rectangle.
		if (PackedPointF.isZero(getLineWidth()) == true)
		{
			this.drawRect(b, drawStyle);
			return;
		}

		this.lastBounds = b.isEmpty() ? this.lastBounds : b;
		if (lastBounds.isEmpty())
		{
			return;
		}

		b = this.lastBounds;
		Path p = new Path();
		PathStartOp mph = new PathStartOp();

		p.add(mph);

		// Four quarter arcs, each in a corner box the size of the line width, start at 180, 270, 0
		// and 90 degrees and each sweep 90 degrees.
		CurveSegment2 s1 = new CurveSegment2(new Bounds(b.getX(), b.getY(), PackedPointF.getX(getLineWidth()), PackedPointF.getY(getLineWidth())), 180d, 90d);
		CurveSegment2 s2 = new CurveSegment2(new Bounds(b.getRight() - PackedPointF.getX(getLineWidth()), b.getY(), PackedPointF.getX(getLineWidth()), PackedPointF.getY(getLineWidth())), 270d, 90d);
		CurveSegment2 s3 = new CurveSegment2(new Bounds(b.getRight() - PackedPointF.getX(getLineWidth()), b.getBottom() - PackedPointF.getY(getLineWidth()), PackedPointF.getX(getLineWidth()), PackedPointF.getY(getLineWidth())), 0d, 90d);
		CurveSegment2 s4 = new CurveSegment2(new Bounds(b.getX(), b.getBottom() - PackedPointF.getY(getLineWidth()), PackedPointF.getX(getLineWidth()), PackedPointF.getY(getLineWidth())), 90d, 90d);

		mph.add(s1);
		mph.add(s2);
		mph.add(s3);
		mph.add(s4);
		mph.setClosed(true);

		applyFillMode(p, drawStyle);
		currentNode().add(p);
	}

	public void drawPath(Bounds bounds, int drawStyle) throws Exception
	{
		this.lastBounds = bounds.isEmpty() ? this.lastBounds : bounds;
		if (lastBounds.isEmpty())
		{
			return;
		}

		CurveSegment2 seg = new CurveSegment2(lastBounds);
		PathStartOp mph = new PathStartOp();

		mph.add(seg);

		Path p = new Path();

		p.add(mph);

		applyFillMode(p, drawStyle);
		currentNode().add(p);
	}

	public void drawArc(Bounds bounds, int angle0, int sweep, int drawStyle) throws Exception
	{
		this.lastBounds = bounds.isEmpty() ? this.lastBounds : bounds;
		if (lastBounds.isEmpty())
		{
			return;
		}

		// The start angle is shifted by -90 degrees: an angle0 of 90 becomes 0.
		CurveSegment2 seg = new CurveSegment2(lastBounds, (double)(angle0 - 90), (double)sweep);
		PathStartOp mph = new PathStartOp();

		mph.add(seg);

		Path p = new Path();

		p.add(mph);

		// Only filled styles close the arc; style 0 leaves it open as a stroke.
		if (drawStyle != 0)
		{
			mph.setClosed(true);
		}
		applyFillMode(p, drawStyle);
		currentNode().add(p);
	}

	public void drawPolyline(long[] points, int drawStyle) throws Exception
	{
		// The path is built from a copy, so later changes to the caller's array do not reach it.
		long[] p = new long[points.length];
		for (int i = 0; i < points.length; i++)
		{
			p[i] = points[i];
		}
		Path r = Path.fromPoints(p, false, false);

		applyFillMode(r, drawStyle);
		currentNode().add(r);
	}

	public void drawText(long p, String value)
	{
		// Replaces every U+00A5 with U+2022 before the text is laid out.
		value = value.replace('\u00a5', '\u2022');

		FontSettings f = FontFactory.getInstance().getFont(fontName, fontSize, this.getRotation());
		GlyphRun run = new GlyphRun(f, new ColorBrush(getColorEnd()), p, value, 0.0f);

		// The transform is set only when either scale axis differs from 1.
		if (!MathUtil.isApproximatelyEqual((double)PackedPointF.getX(this.getScaleFactor()), (double)1)
				|| !MathUtil.isApproximatelyEqual((double)PackedPointF.getY(this.getScaleFactor()), (double)1))
		{
			// apply the scale factor around the text origin
			run.setTransform(new Matrix());
			run.getTransform().translate(-PackedPointF.getX(run.getPosition()), -PackedPointF.getY(run.getPosition()), 1);
			run.getTransform().scale(PackedPointF.getX(this.getScaleFactor()), PackedPointF.getY(this.getScaleFactor()), 1);
			run.getTransform().translate(PackedPointF.getX(run.getPosition()), PackedPointF.getY(run.getPosition()), 1);
		}

		currentNode().add(run);
		// Text records lastPosition but does not move the pen position.
		this.lastPosition = p;
	}

	public void drawImage(PaintState state) throws Exception
	{
		// Pixel data is decoded with this writer passed in, and the image takes the destination
		// rectangle's size.
		byte[] data = state.getPixData().decode(this);
		EncodedImage img = new EncodedImage(state.getDstRect().getWidth(), state.getDstRect().getHeight(), data);
		currentNode().add(img);
	}

	public void setProperty(int name, String value)
	{
		this.stringTable.put(name, value);
	}

	public void selectFont(int id)
	{
		// An unknown id leaves the current font unchanged.
		if (this.stringTable.get(id) != null)
		{
			this.fontName = (String)this.stringTable.get(id);
		}
	}

	private void applyFillMode(Path p, int drawStyle) throws Exception
	{
		// Style 0 strokes with a pen patterned from maskData. Styles 1 and 2 fill with solid
		// colorEnd and colorStart. Styles 3 and 4 fill with the imageData pattern, colours
		// swapped: a set bit paints colorStart under 3 and colorEnd under 4. Other values leave
		// the path unstyled.
		switch (drawStyle)
		{
		case 0:
			p.setPen(new Pen(BitmapCodec.fromBitmap(this.getMaskData(), this.getColorStart(), this.getColorEnd()), getScale()));
			break;
		case 1:
			p.setBrush(new ColorBrush(this.getColorEnd()));
			break;
		case 2:
			p.setBrush(new ColorBrush(this.getColorStart()));
			break;
		case 3:
			p.setBrush(BitmapCodec.fromBitmap(this.getImageData(), this.getColorEnd(), this.getColorStart()));
			break;
		case 4:
			p.setBrush(BitmapCodec.fromBitmap(this.getImageData(), this.getColorStart(), this.getColorEnd()));
			break;
		default:
			break;
		}
	}

	public void notifyListener(int size, String text) throws Exception
	{
		// Reports only when a listener has been set.
		if (this.listener != null)
		{
			this.listener.report(size, 11, text);
		}
	}

	public Bounds getBounds()
	{
		return bounds;
	}

	public void setBounds(Bounds value)
	{
		bounds = value;
	}

	public byte[] getImageData()
	{
		return imageData;
	}

	public void setImageData(byte[] imageData)
	{
		this.imageData = imageData;
	}

	public byte[] getMaskData()
	{
		return maskData;
	}

	public void setMaskData(byte[] maskData)
	{
		this.maskData = maskData;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(float value)
	{
		scale = value;
	}

	public long getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(long value)
	{
		lineWidth = value;
	}

	public ArgbColor getColorStart()
	{
		return colorStart;
	}

	public void setColorStart(ArgbColor value)
	{
		colorStart = value;
	}

	public ArgbColor getColorEnd()
	{
		return colorEnd;
	}

	public void setColorEnd(ArgbColor value)
	{
		colorEnd = value;
	}

	public void setFontSize(int value)
	{
		fontSize = value;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public Descriptor currentNode()
	{
		// Casts the stack top; pushNode only pushes Descriptor objects.
		return (Descriptor)this.stack.peek();
	}

	public long getScaleFactor()
	{
		return scaleFactor;
	}

	public void setScaleFactor(long value)
	{
		scaleFactor = value;
	}

	public long getLastPosition()
	{
		return lastPosition;
	}
}
