/*
 * Holds a shape's placement record: an id, a pixel rectangle, a packed 16-bit flag word and a
 * trailing int. It is built from the binary form or from a Container's properties, and written
 * back in the same field order. applyAttributes puts its values into a Container, filling only
 * properties the container does not already hold.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Units;

class ShapeRecord2 implements Writable
{
	int kind;
	int left;
	int top;
	int right;
	int bottom;
	boolean flagged;
	int horizontalAlign;
	int verticalAlign;
	int lineStyle;
	int lineWidth;
	boolean hidden;
	boolean locked;
	boolean visible;
	int extra;

	static boolean debugEnabled = false;

    //----------------------------------------------------------------------------------------------------------
	// Initializing from stored properties.
	//----------------------------------------------------------------------------------------------------------
	ShapeRecord2(BinaryReader reader) throws java.lang.Exception
	{
		// Read order matches write: kind, left, top, right and bottom as ints, a 16-bit flag word,
		// then extra.
		kind = reader.readInt();
		left = reader.readInt();
		top = reader.readInt();
		right = reader.readInt();
		bottom = reader.readInt();
		// Layout: bit 0 flagged, bits 1-2 horizontal align, 3-4 vertical align, 5-8 line style,
		// 9-12 line width, 13 hidden, 14 locked, 15 visible. For example, 0x8025 gives flagged,
		// horizontal align 2, line style 1 and visible.
		int flags = reader.readUnsignedShort() & 0x0FFFF;
		flagged = (flags & 0x01) != 0;
		horizontalAlign = ((flags & 0x06) >> 1) & 0x03;
		verticalAlign = ((flags & 0x018) >> 3) & 0x03;
		lineStyle = ((flags & 0x01E0) >> 5) & 0x0F;
		lineWidth = ((flags & 0x01E00) >> 9) & 0x0F;
		hidden = (flags & 0x02000) != 0;
		locked = (flags & 0x04000) != 0;
		visible = (flags & 0x08000) != 0;
		extra = reader.readInt();

		if (debugEnabled)
		{
		}
	}

	ShapeRecord2(Container ctx)
	{
		// Records built this way always have flagged and hidden false and extra 0.
		kind = ctx.getShapeId();
		flagged = false;
		hidden = false;

		// Bounds are read in points and rounded to pixels at the end.
		RotatedBounds bounds = RotatedBounds.readBounds(ctx);

		// Non-inline shapes take position and wrap settings from the container, with both
		// alignments capped at 2; inline shapes get fixed values and a position of 0,0.
		if (ctx.getWrapType() != WrapType.INLINE)
		{
			horizontalAlign = ctx.getRelativeHorizontalPosition();
			if (horizontalAlign > 2)
				horizontalAlign = 2;
			
			verticalAlign = ctx.getRelativeVerticalPosition();
			if (verticalAlign > 2)
				verticalAlign = 2;
			
			// Here lineStyle and lineWidth hold the wrap type and wrap side, and locked and
			// visible hold behind-text and lock-anchor.
			lineStyle = ctx.getWrapType();
			lineWidth = ctx.getWrapSide();
			locked = ctx.isBehindText();
			visible = ctx.isLockAnchor();
		}
		else 
		{
			// it is missing properties
			bounds.left = 0;
			bounds.top = 0;
			horizontalAlign = 0x02;
			verticalAlign = 0x02;
			lineStyle = 3;
			lineWidth = 0;
			locked = false;
			visible = true;
		}
		
		// Right and bottom are summed in points before rounding, so each edge is rounded once,
		// e.g. left 10.4 and width 5.4 round from 15.8.
		left = Units.roundPointsToPixels(bounds.left);
		top = Units.roundPointsToPixels(bounds.top);
		right = Units.roundPointsToPixels(bounds.left + bounds.width);
		bottom = Units.roundPointsToPixels(bounds.top + bounds.height);
		extra = 0;
	}

	@Override
	public void write(BinaryWriter writer) throws java.lang.Exception
	{
		writer.writeInt(kind);
		writer.writeInt(left);
		writer.writeInt(top);
		writer.writeInt(right);
		writer.writeInt(bottom);
		
		int flags = 0;
		flags |= (flagged ? 0x01 : 0x0);
		// Fields are shifted without masking, so each must fit its bits: alignments 0 to 3, style
		// and width 0 to 15.
		flags |= (horizontalAlign << 1);
		flags |= (verticalAlign << 3);
		flags |= (lineStyle << 5);
		flags |= (lineWidth << 9);
		flags |= (hidden ? 0x02000 : 0x0);
		flags |= (locked ? 0x04000 : 0x0);
		flags |= (visible ? 0x08000 : 0x0);

		// The packed word is written as a short, matching the unsigned 16-bit read.
		writer.writeShort(flags);
		writer.writeInt(extra);
	}

	void applyAttributes(Container ctx, boolean ignoreAlignment)
	{
		// Arguments go in the order left, right, top, bottom.
		RotatedBounds.setBounds(ctx, left, right, top, bottom);
		AttributeReader props = ctx.getAttributes();
		// Ids 4097, 4098, 4099 and 954 get line style, line width, visible and locked; values the
		// container already holds are kept.
		setIfAbsent(props, 4097, Integer.valueOf(lineStyle));
		setIfAbsent(props, 4098, Integer.valueOf(lineWidth));
		setIfAbsent(props, 4099, Boolean.valueOf(visible));
		setIfAbsent(props, 954, Boolean.valueOf(locked));

		// With ignoreAlignment set, ids 912 and 914 are left as they are.
		if (!ignoreAlignment)
		{
			setIfAbsent(props, 912, Integer.valueOf(horizontalAlign));
			setIfAbsent(props, 914, Integer.valueOf(verticalAlign));
		}
	}

	private static void setIfAbsent(AttributeReader map, int propId, Object value) 
	{
		if (!map.containsKey(propId))
			map.put(propId, value);
	}
}
