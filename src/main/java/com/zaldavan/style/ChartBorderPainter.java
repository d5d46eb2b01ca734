/*
 * Draws one border line between two layout nodes as drawing commands on a RenderStack. connect
 * records both node positions and classifies the pair into a border type from 0 to 7. It then
 * moves the four coordinate fields in a fixed order: outer offsets, end adjustments, the type 4
 * inner shift, and finally one stroke per even compound-array entry. A cap is added for smooth
 * type 0 or 2 borders. The coordinate fields are shared mutable state that every drawing helper
 * reads and shifts. Width, colour and line style come from currentStyle, which picks an edge of
 * the start node by border type.
 */
package com.zaldavan.style;

class ChartBorderPainter
{	
	/**
	 * Keeps the nodes and coordinates of the last call in fields. borderType must be set before
	 * any helper runs, because currentStyle and every offset helper switch on it.
	 */
	void connect(LayoutNode3 startEdge, LayoutNode3 endEdge, boolean outerBorder, RenderStack commands) throws Exception
	{
		this.startEdge = startEdge;
		this.endEdge = endEdge;
		// Throws IllegalStateException when the two nodes match none of the relations that
		// detectBorderType tests.
		this.borderType = detectBorderType(startEdge, endEdge);
		this.outerBorder = outerBorder;

		this.startX = imaging.PackedPointF.getX(this.startEdge.getPosition());
		this.startY = imaging.PackedPointF.getY(this.startEdge.getPosition());
		this.endX = imaging.PackedPointF.getX(this.endEdge.getPosition());
		this.endY = imaging.PackedPointF.getY(this.endEdge.getPosition());
		
		// The order matters because each step moves the coordinates left by the one before it,
		// starting from the raw node positions.
		applyBorderTypeOffsets();
		extendEnds();
		applyInnerOffsets();
		drawBorderLines(commands);

		// drawEndCap resets the coordinates to the raw node positions, so it must run after
		// drawBorderLines has finished with them.
		if (hasCornerJoin())
			drawEndCap(commands);
	}
	
	/**
	 * True for types 0, 3 and 4, whose lines run along x: shiftAlongNormal moves them in y, and
	 * the point offsets move them in x. It is the flag that createSegmentedLine uses to choose the
	 * x axis.
	 */
	private boolean isStartCentered()
	{
		return getBorderType() == 3 || getBorderType() == 0 || getBorderType() == 4;
	}
	
	/**
	 * Only for type 4: both ends move by a full line width in +y, after the end adjustments.
	 */
	private void applyInnerOffsets() throws Exception
	{
		if (getBorderType() != 4)
			return;

		this.startY += getLineWidth();
		this.endY += getLineWidth();
	}

	/**
	 * True for types 1, 2 and 5, whose lines run along y: startPointOffset and endPointOffset move
	 * these in y.
	 */
	private boolean isInnerSide()
	{
		return getBorderType() == 1 || getBorderType() == 2 || getBorderType() == 5;
	}
	
	/**
	 * Types 6 and 7 come from sibling nodes. They skip every helper that switches only over types
	 * 0 to 5 and throws for other values.
	 */
	private boolean isDiagonal()
	{
		return getBorderType() == 6 || getBorderType() == 7;
	}
	
	/**
	 * For start-centred types, each end moves outward by half the width of the edge crossing it.
	 * For example, with startX 10 and a crossing width 4, startX becomes 8. Type 3 gets only this
	 * centring, because the switch below has no case for it.
	 */
	private void applyBorderTypeOffsets() throws Exception
	{
		if (!this.outerBorder)
			return;

		if (isStartCentered())
		{
			long p = startPointOffset(edgeCoordinate(this.startEdge) / 2);
			this.startX = imaging.PackedPointF.getX(p);
			this.startY = imaging.PackedPointF.getY(p);
			
			p = endPointOffset(edgeCoordinate(this.endEdge) / 2);
			this.endX = imaging.PackedPointF.getX(p);
			this.endY = imaging.PackedPointF.getY(p);
		}
		
		// Type 0 first copies endY into startY and then moves both ends down by a line width. Type
		// 1 moves half a width toward -x. Types 2 and 5 move half a width toward +x.
		switch (getBorderType())
		{
			case 0:
				this.startY = this.endY;
				this.startY += getLineWidth();
				this.endY += getLineWidth();
				break;
			
			case 1:
				this.startX -= getLineWidth() / 2;
				this.endX -= getLineWidth() / 2;
				break;
			
			case 2:
				shiftMidpoint();
				break;
			
			case 5:
				// For a leaf end node with a second edge, type 5 takes endY from the following
				// node's position.
				if (this.endEdge.isLeaf() && this.endEdge.hasSecondEdge())
					this.endY = imaging.PackedPointF.getY(this.endEdge.getNext().getPosition());
				
				shiftMidpoint();
				break;
		}
	}
	
	private void shiftMidpoint() throws Exception
	{
		this.startX += getLineWidth() / 2;
		this.endX += getLineWidth() / 2;
	}
	
	/**
	 * The negated crossing width pulls the start forward and the end back along the line's axis.
	 * For example, a horizontal line from x 10 to 50 with crossing widths 3 and 4 becomes 13 to
	 * 46. The diagonal types skip these edgeCoordinate calls and instead lower one end by
	 * maxExtent.
	 */
	private void extendEnds() throws Exception
	{
		if (extendsStart())
		{
			long point = startPointOffset(-edgeCoordinate(this.startEdge));
			this.startX = imaging.PackedPointF.getX(point);
			this.startY = imaging.PackedPointF.getY(point);
		}
		
		if (extendsEnd())
		{
			long point = endPointOffset(-edgeCoordinate(this.endEdge));
			this.endX = imaging.PackedPointF.getX(point);
			this.endY = imaging.PackedPointF.getY(point);
		}
		
		if (getBorderType() == 6)
			this.startY += maxExtent(this.startEdge);
		
		if (getBorderType() == 7)
			this.endY += maxExtent(this.endEdge);
	}
	
	/**
	 * Walks the previous chain and then the next chain, including n itself in both walks. It keeps
	 * the largest scaled width found and returns 0 when no edge is present.
	 */
	private static float maxExtent(LayoutNode3 n) throws Exception
	{
		float res = 0;
		for (LayoutNode3 node = n; node != null; node = node.getPrevious())
			if (node.getStartEdge() != null)
				res = Math.max(res, node.getStartEdge().getScaledWidth());

		for (LayoutNode3 node = n; node != null; node = node.getNext())
			if (node.getPreviousStartEdge() != null)
				res = Math.max(res, node.getPreviousStartEdge().getScaledWidth());

		return res;
	}
	
	private boolean extendsStart()
	{
		if (isDiagonal())
			return false;
		
		// The inner-side types always move their start. The other non-diagonal types move it only
		// when the start node overlaps or is a second contact.
		return isInnerSide() || this.startEdge.hasOverlap() || this.startEdge.isSecondContact();
	}
	
	private boolean extendsEnd()
	{
		if (isDiagonal())
			return false;

		// The inner-side types move their end only at a leaf on a non-outer border.
		if (isInnerSide())
			return this.endEdge.isLeaf() && !this.outerBorder;
		
		return this.endEdge.isSecondContact() || this.endEdge.hasOverlap();
	}
	
	/**
	 * Returns the scaled width of the edge that crosses node n for the current type. Types 4 and 5
	 * choose between two edges by whether the node has its third or second edge.
	 */
	private float edgeCoordinate(LayoutNode3 n) throws Exception
	{
		switch (getBorderType())
		{
			case 1:
				return n.getPreviousStartEdge().getScaledWidth();
			
			case 2:
				return n.getStartEdge().getScaledWidth();
			
			case 3:
				return n.getChildEndEdge().getScaledWidth();
			
			case 0:
				return n.getEndEdge().getScaledWidth();
			
			case 4:
				return n.hasThirdEdge()
					? n.getEndEdge().getScaledWidth()
					: n.getChildEndEdge().getScaledWidth();
			
			case 5:
				return n.hasSecondEdge() 
					? n.getPreviousStartEdge().getScaledWidth()
					: n.getStartEdge().getScaledWidth();
			
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}
	
	/**
	 * Walks the compound array across the line's width. Before each entry the line moves by half
	 * of that entry, and after it by the other half. Even entries are drawn at their centre, and
	 * odd entries only advance. For example, {2, 1, 2} draws at offsets 1 and 4 and ends shifted
	 * 5.
	 */
	private void drawBorderLines(RenderStack cmds) throws Exception
	{
		float[] completeLinePattern = null;
		int[] completeLineIndices = null;
		boolean hasStartPattern = hasStartPattern();
		if (hasStartPattern)
		{
			// The XOR of four flags decides whether the pattern used at the start corner is
			// reversed. Flipping any one flag flips the result.
			boolean invertEnd = this.startEdge.isPartialOverlap() ^ hasLeadingCap() ^ useOuterOffset() ^ isReversed();
			
			completeLinePattern = dashPattern(invertEnd);
			// cornerIndices returns an index table only for pattern lengths 3 and 5.
			completeLineIndices = cornerIndices(this.startEdge);
		}
		
		float[] initialDashes = null;
		int[] initialIndices = null;
		boolean hasEndPattern = hasEndPattern();
		if (hasEndPattern)
		{
			boolean invertStart = this.endEdge.isPartialOverlap() ^ hasTrailingCap() ^ useInnerOffset() ^ isReversed();
			
			initialDashes = dashPattern(invertStart);
			initialIndices = cornerIndices(this.endEdge);
		}
		
		double nX = 0;
		double nY = 0;
		
		// A diagonal has no axis-aligned normal, so its shifts use the unit direction built from
		// the absolute differences. For example, dx 3 and dy 4 give l 5, nX 0.6 and nY 0.8. A
		// width of 10 then gives initial shifts of 4 and 3.
		if (isDiagonal())
		{
			float dy = Math.abs(this.endY - this.startY);
			float dx = Math.abs(this.endX - this.startX);
			
			// unit vector components of the diagonal
			double l = Math.sqrt(dy * dy + dx * dx);
			nX = dx / l;
			nY = dy / l;
			
			// move to the outer side of the full line width
			float initialDx = (float) (currentStyle().getScaledWidth() / 2 * nY);
			float initialDy = (float) (currentStyle().getScaledWidth() / 2 * nX);
			shiftCorner(-initialDx, -initialDy);
		}
		
		// For non-diagonal types nX and nY stay 0, so xOffset and yOffset are 0 and only offset is
		// used.
		float[] dashes = dashPattern(isReversed());
		for (int i = 0; i < dashes.length; i++)
		{
			float offset = dashes[i] / 2;
			float xOffset = (float) (dashes[i] / 2 * nY);
			float yOffset = (float) (dashes[i] / 2 * nX);

			if (isDiagonal())
			{
				shiftCorner(xOffset, yOffset);
			}
			else
			{
				shiftAlongNormal(offset);
			}

			// odd entries of the compound array are gaps and are not drawn
			if (imaging.Checks.isOdd((long)i))
			{
				if (isDiagonal())
				{
					shiftCorner(xOffset, yOffset);
				}
				else
				{
					shiftAlongNormal(offset);
				}

				continue;
			}

			// Each corner is offset by the sum of the trailing pattern entries that the index
			// table names for entry i. For example, fullIndicesA on an entry i of 2 sums the last
			// three entries.
			long startPoint;
			if (hasStartPattern)
				startPoint = startPointOffset(sumTrailingLengths(completeLineIndices[i], completeLinePattern));
			else
				startPoint = imaging.PackedPointF.pack(this.startX, this.startY);
			
			long endPoint;
			if (hasEndPattern)
				endPoint = endPointOffset(sumTrailingLengths(initialIndices[i], initialDashes));
			else
				endPoint = imaging.PackedPointF.pack(this.endX, this.endY);
			
			// Custom style types become tiled images, and all others become a single path. A null
			// result, such as from line style 0, adds no command.
			imaging.CompositeNode node = isGradient()
				? createLineSegments(startPoint, endPoint, dashes[i])
				: createBorderLine(startPoint, endPoint, i, dashes);

			if (node != null)
				cmds.addCommand((imaging.Drawable) node);
			
			if (isDiagonal())
			{
				shiftCorner(xOffset, yOffset);
			}
			else
			{
				shiftAlongNormal(offset);
			}
		}
	}
	
	/**
	 * Throws for types 6 and 7. drawBorderLines calls it only when hasStartPattern is true, which
	 * excludes diagonals.
	 */
	private boolean hasLeadingCap()
	{
		switch (getBorderType())
		{
			case 0:
			case 4:
				return true;
			
			case 1:
				return false;
			
			case 2:
			case 5:
				return true;
			
			case 3:
				return false;
			
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}
	
	/**
	 * Gives the opposite answer to hasLeadingCap for each of types 0 to 5. It is reached only when
	 * hasEndPattern is true.
	 */
	private boolean hasTrailingCap()
	{
		switch (getBorderType())
		{
			case 0:
			case 4:
				return false;
			
			case 1:
				return true;
			
			case 2:
			case 5:
				return false;
			
			case 3:
				return true;
			
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}
	
	/**
	 * Like useInnerOffset, it throws for the diagonal types and is reached only from the
	 * corner-pattern branches.
	 */
	private boolean useOuterOffset() throws Exception
	{
		switch (getBorderType())
		{
			case 0:
			case 2:
				return currentStyle().isInverted();
			
			case 1:
			case 3:
			case 4:
			case 5:
				return false;
			
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}
	
	private boolean useInnerOffset() throws Exception
	{
		switch (getBorderType())
		{
			case 0:
				return false;
			
			case 1:
				return this.endEdge.isLeaf() && currentStyle().isInverted();
			
			case 2:
				return !this.endEdge.isLeaf() && currentStyle().isInverted();
			
			case 3:
				return currentStyle().isInverted();
			
			case 4:
				return currentStyle().isInverted();
			
			case 5:
				return false;
			
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}
	
	/**
	 * Unlike the other flag switches, this covers types 6 and 7, because drawBorderLines calls it
	 * for every line.
	 */
	private boolean isReversed() throws Exception
	{
		switch (getBorderType())
		{
			case 0:
			case 2:
				return !currentStyle().isInverted();
			
			case 1:
			case 3:
			case 6:
			case 7:
				return false;
			
			case 4:
			case 5:
				return true;
			
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}
	
	/**
	 * The compound array is scaled by getPatternLength and reversed in place when inverse is set.
	 */
	private float[] dashPattern(boolean inverse) throws Exception
	{
		float[] dashes = LineFormat2.getCompoundArray(getLineStyle(), getPatternLength());
		
		if (inverse)
			imaging.ArgumentChecks.reverse(dashes);
		
		return dashes;
	}
	
	/**
	 * Applies the style's dash array, scaled by 1, only when that array exists. createBorderLine
	 * calls it for single-entry compound arrays.
	 */
	private void fillPattern(imaging.Pen pen) throws Exception
	{
		float[] dashes = LineFormat2.getDashArray(getLineStyle(), 1);
		
		if (dashes != null)
			pen.setDashPattern(dashes);
	}
	
	/**
	 * Draws from the raw positions, not the adjusted ones. For type 0 with width 2, the start
	 * moves down 1 in y and right 2 in x, and the end stays put. For type 2, both ends move half a
	 * width in x, and both ends also move by a width in y.
	 */
	private void drawEndCap(RenderStack cmds) throws Exception
	{
		this.startX = imaging.PackedPointF.getX(this.startEdge.getPosition());
		this.startY = imaging.PackedPointF.getY(this.startEdge.getPosition());
		this.endX = imaging.PackedPointF.getX(this.endEdge.getPosition());
		this.endY = imaging.PackedPointF.getY(this.endEdge.getPosition());
		
		if (!isDiagonal())
			shiftAlongNormal(-getLineWidth() / 2);
		
		long p1 = startPointOffset(-getLineWidth());
		long p2 = endPointOffset((isStartCentered() ? 0 : 1) * getLineWidth());
		
		imaging.Path commonEdgeDrawing = imaging.Path.line(p1, p2);
		commonEdgeDrawing.setPen(new imaging.Pen(getDefaultColor(), getLineWidth()));
		cmds.addCommand((imaging.Drawable) commonEdgeDrawing);
	}
	
	/**
	 * A positive amount moves toward -y for types 0 and 4, +x for type 1, -x for types 2 and 5,
	 * and +y for type 3. It throws for diagonals.
	 */
	private void shiftAlongNormal(float amount)
	{
		switch (getBorderType())
		{
			case 0:
			case 4:
				this.startY -= amount;
				this.endY -= amount;
				break;
			
			case 1:
				this.startX += amount;
				this.endX += amount;
				break;
			
			case 2:
			case 5:
				this.startX -= amount;
				this.endX -= amount;
				break;
			
			case 3:
				this.startY += amount;
				this.endY += amount;
				break;
			
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}
	
	/**
	 * Both types move in the same y direction and in opposite x directions.
	 */
	private void shiftCorner(float amount1, float amount2)
	{
		switch (getBorderType())
		{
			case 6:
				this.startX -= amount1;
				this.endX -= amount1;
				this.startY += amount2;
				this.endY += amount2;
				break;
			
			case 7:
				this.startX += amount1;
				this.endX += amount1;
				this.startY += amount2;
				this.endY += amount2;
				break;
			
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}
	
	/**
	 * Subtracts the offset along the line's axis: y for inner-side types and x otherwise.
	 * endPointOffset adds it instead, so a positive value lengthens the line at both ends.
	 */
	private long startPointOffset(float actualOffset)
	{
		if (isInnerSide())
			return imaging.PackedPointF.pack(this.startX, this.startY - actualOffset);
		
		return imaging.PackedPointF.pack(this.startX - actualOffset, this.startY);
	}

	private long endPointOffset(float actualOffset)
	{
		if (isInnerSide())
			return imaging.PackedPointF.pack(this.endX, this.endY + actualOffset);
		
		return imaging.PackedPointF.pack(this.endX + actualOffset, this.endY);
	}
	
	/**
	 * Uses the style's own pattern length, not getPatternLength. Any length other than 3 or 5
	 * gives null.
	 */
	private int[] cornerIndices(LayoutNode3 n) throws Exception
	{
		switch (currentStyle().getPatternLength())
		{
			case 3:
				return selectIndices(n, arrowIndicesA, arrowIndicesB, arrowIndicesC);
			
			case 5:
				return selectIndices(n, fullIndicesA, fullIndicesB, fullIndicesC);
			
			default:
				return null;
		}
	}
	
	/**
	 * Picks a table by the node's overlap-flag count. Types 4 and 5 look at which of their edges
	 * exist, and every other type takes variantA. A count of 4 always gives variantC, and a count
	 * outside 2 to 4 throws.
	 */
	private int[] selectIndices(LayoutNode3 n, int[] variantA, int[] variantB, int[] variantC)
	{
		switch (n.countOverlapFlags())
		{
			case 2:
				switch (getBorderType())
				{
					case 4:
						return n.hasThirdEdge()
							? variantA
							: variantB;

					case 5:
						return n.hasFirstEdge()
							? variantA
							: variantB;

					default:
						return variantA;
				}
			
			case 3:
				switch (getBorderType())
				{
					case 4:
						return n.hasThirdEdge() && n.hasFourthEdge()
							? variantC
							: n.hasThirdEdge()
								? variantA
								: variantB;
					
					case 5:
						return n.hasFirstEdge() && n.hasSecondEdge()
							? variantC
							: n.hasFirstEdge()
								? variantA
								: variantB;
					
					default:
						return variantA;
				}
			
			case 4:
				return variantC;
			
			default:
				throw new IllegalStateException("Unexpected number of connected borders at a point.");
		}
	}
	
	/**
	 * Sums the last count entries, with count between 0 and pattern.length. For example, {1, 2, 3,
	 * 4, 5} with count 3 gives 12, and a count of 0 gives 0.
	 */
	private static float sumTrailingLengths(int count, float[] pattern)
	{
		float res = 0;
		for (int i = pattern.length - 1; count > 0; count--, i--)
			res += pattern[i];
		
		return res;
	}
	
	/**
	 * The inner-side types test the fourth edge, and the others test the second edge.
	 * hasEndPattern pairs these with the third and first edges.
	 */
	private boolean hasStartPattern()
	{
		if (isDiagonal())
			return false;

		return isInnerSide()
			? this.startEdge.hasFourthEdge()
			: this.startEdge.hasSecondEdge();
	}
	
	private boolean hasEndPattern()
	{
		if (isDiagonal())
			return false;

		return isInnerSide()
			? this.endEdge.hasThirdEdge()
			: this.endEdge.hasFirstEdge();
	}
	
	private boolean isGradient() throws Exception
	{
		return currentStyle().isCustomType();
	}
	
	/**
	 * Style 0 yields null and draws nothing. Styles 24 and 25 use a banded pen from lineColorFor,
	 * and styles 20, 21 and 23 get factory shapes. The remaining known styles draw a straight
	 * stroke as wide as entry i, and any other style throws.
	 */
	private imaging.Path createBorderLine(long startPoint, long endPoint, int i, float[] compoundArray) throws Exception
	{
		imaging.Path path = null;

		float len = compoundArray[i];
		switch (getLineStyle())
		{
			case 0:
				break;
			case 24:
				path = ShapeFactory.makeStraight(startPoint, endPoint, lineColorFor(i, len, false));
				break;
			case 25:
				path = ShapeFactory.makeStraight(startPoint, endPoint, lineColorFor(i, len, true));
				break;
			case 20:
				path = ShapeFactory.makeSingleLine(startPoint, endPoint, getLineWidth(), getDefaultColor(), isStartCentered());
				break;
			case 21:
				path = ShapeFactory.makeDoubleLine(startPoint, endPoint, getLineWidth(), getDefaultColor(), isStartCentered());
				break;
			case 23:
				path = ShapeFactory.makeZigzag(startPoint, endPoint, getLineWidth(), getDefaultColor(), isStartCentered());
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				path = ShapeFactory.makeStraight(startPoint, endPoint, len, getDefaultColor());
				break;
			case 22:
			case 26:
			case 27:
				path = ShapeFactory.makeStraight(startPoint, endPoint, len, getDefaultColor());
				break;
			default:
				throw new IllegalArgumentException("Parameter name: Unknown border line style");
		}
		
		if (path != null && compoundArray.length == 1)
			fillPattern(path.getPen());
		
		return path;
	}
	
	private imaging.Descriptor createLineSegments(long p1, long p2, float width) throws Exception
	{
		return createSegmentedLine(p1, p2, width, isStartCentered());
	}
	
	/**
	 * Tiles border images along the line. With flag set, one width-long piece sits at each end,
	 * with middle pieces of width × ratio plus an equal share of the leftover length. For example,
	 * len 105, width 10 and ratio 2 give six pieces: 10, four of 21.25, and 10.
	 */
	private imaging.Descriptor createSegmentedLine(long a, long b, float width, boolean flag) throws Exception
	{
		CellBorders border = BorderStyleRegistry.forLineStyle(getLineStyle());
		if (border == null)
			return null;
		float len = flag
			? imaging.PackedPointF.getX(b) - imaging.PackedPointF.getX(a)
			: imaging.PackedPointF.getY(b) - imaging.PackedPointF.getY(a);
		float ratio = clampSegment(
			flag ? border.getLeftRatio() : border.getRightRatio(),
			len,
			width,
			flag);

		int segments = segmentCount(len, width, ratio, flag);
		float noSpaceLen = segmentSpacing(len, width, ratio, flag);
		float lineOffset = 0;

		imaging.Descriptor node = new imaging.Descriptor();
		
		for (int i = 0; i < segments; i++)
		{
			int borderType = segmentKind(i, segments, flag);
			float segmentLen = segmentOffset(width, ratio, noSpaceLen, borderType);
			long angles = flag
				? imaging.FloatPairBits.packFloats(segmentLen, width)
				: imaging.FloatPairBits.packFloats(width, segmentLen);

			imaging.EncodedImage segment = new imaging.EncodedImage(
				segmentPoint(a, lineOffset, width, flag),
				angles,
				border.getBorder(getBorderType(), borderType));
			
			node.add(segment);
			
			lineOffset += segmentLen;
		}
		
		return node;
	}
	
	/**
	 * Shrinks the ratio so that one middle piece fits the space left after the end pieces. For
	 * example, len 25, width 10 and ratio 2 leave 5, so the ratio becomes 0.5.
	 */
	private static float clampSegment(float ratio, float len, float w, boolean flag)
	{
		float tailLen = (len - (flag ? 2 : 0) * w);
		if (tailLen < w * ratio)
			ratio = tailLen / w;
		return ratio;
	}
	
	/**
	 * With flag set, the first piece is kind 0, the last is kind 2, and the rest are kind 1.
	 * Without the flag, every piece is kind 1.
	 */
	private static int segmentKind(int i, int segments, boolean flag)
	{
		return flag
			? i == 0
				? 0
				: i == segments - 1
					? 2
					: 1
			: 1;
	}
	
	private static float segmentOffset(float w, float ratio, float noSpaceLen, int borderType)
	{
		return borderType != 1 
			? w 
			: w * ratio + noSpaceLen;
	}
	
	/**
	 * Places a piece at lineOffset along the axis and half a width back across it, so that the
	 * tile is centred on the line.
	 */
	private static long segmentPoint(long a, float lineOffset, float width, boolean flag)
	{
		return flag
			? imaging.PackedPointF.pack(imaging.PackedPointF.getX(a) + lineOffset, imaging.PackedPointF.getY(a) - width / 2)
			: imaging.PackedPointF.pack(imaging.PackedPointF.getX(a) - width / 2, imaging.PackedPointF.getY(a) + lineOffset);
	}
	
	private static int segmentCount(
			float len, 
			float width,
			float ratio,
			boolean flag)
	{
		// Truncation drops a partial middle piece, and segmentSpacing spreads the remainder over
		// the whole pieces.
		int n = flag ? 2 : 0; // end segments are reserved when flag is set
		return n + (int) ((len - n * width) / (width * ratio));
	}
	
	private static float segmentSpacing(float len, float w, float ratio, boolean flag)
	{
		int n = flag ? 2 : 0;
		float lineLen = len - n * w;
		int segments = segmentCount(len, w, ratio, flag) - n;
		float tailLen = lineLen - segments * w * ratio;
		return tailLen / segments;
	}
	
	/**
	 * Odd compound indices map to transparent bands. flag and isReversed each reverse the order of
	 * the three colour stops.
	 */
	private imaging.Pen lineColorFor(int i, float width, boolean flag) throws Exception
	{
		imaging.ArgbColor[] colors = threeColorStops();

		imaging.ArgbColor[] clut;
		if (flag)
		{
			clut = new imaging.ArgbColor[] { 
					colors[0], 
					imaging.ArgbColor.TRANSPARENT, 
					colors[1], 
					imaging.ArgbColor.TRANSPARENT, 
					colors[2] };
		}
		else
		{
			clut = new imaging.ArgbColor[] { 
					colors[2], 
					imaging.ArgbColor.TRANSPARENT, 
					colors[1], 
					imaging.ArgbColor.TRANSPARENT, 
					colors[0] };
		}
		
		if (isReversed())
			imaging.ArgumentChecks.reverse(clut);
		
		return new imaging.Pen(clut[i], width);
	}
	
	/**
	 * The HSV value picks a band below 85, below 170, or above. The base colour keeps its own
	 * step, and the other two stops are brightened by multiples of 85. For example, a value of 100
	 * gives offsets -85, 0 and +85.
	 */
	private imaging.ArgbColor[] threeColorStops() throws Exception
	{
		imaging.ArgbColor[] colors = new imaging.ArgbColor[3];

		imaging.HsvColor hsv = new imaging.HsvColor(getDefaultColor());
		if (hsv.getValue() < 85)
		{
			colors[0] = getDefaultColor();
			colors[1] = imaging.HsvColor.brighten(getDefaultColor(), 85);
			colors[2] = imaging.HsvColor.brighten(getDefaultColor(), 170);
		}
		else
		{
			if (hsv.getValue() < 170)
			{
				colors[0] = imaging.HsvColor.brighten(getDefaultColor(), -85);
				colors[1] = getDefaultColor();
				colors[2] = imaging.HsvColor.brighten(getDefaultColor(), 85);
			}
			else
			{
				colors[0] = imaging.HsvColor.brighten(getDefaultColor(), -170);
				colors[1] = imaging.HsvColor.brighten(getDefaultColor(), -85);
				colors[2] = getDefaultColor();
			}
		}
		
		return colors;
	}

	/**
	 * All styles come from the start node: its bottom edge for type 6, its top edge for type 7,
	 * its child end edge for the inner-side types, and its previous start edge otherwise.
	 */
	private LineFormat2 currentStyle()
	{
		if (getBorderType() == 6)
			return this.startEdge.getBottomEdge();

		if (getBorderType() == 7)
			return this.startEdge.getTopEdge();

		return isInnerSide()
			? this.startEdge.getChildEndEdge()
			: this.startEdge.getPreviousStartEdge();
	}
	
	/**
	 * The tests run in order and the first match wins, so two first nodes give 1 even if both are
	 * also leaves. Types 5 and 4 search the child chain and the next chain.
	 */
	private static int detectBorderType(LayoutNode3 startEdge, LayoutNode3 endEdge)
	{
		if (startEdge.isFirst() && endEdge.isFirst())
			return 1;
		
		if (startEdge.isLast() && endEdge.isLast())
			return 2;
		
		if (startEdge.isRoot() && endEdge.isRoot())
			return 3;
		
		if (startEdge.isLeaf() && endEdge.isLeaf())
			return 0;
		
		if (startEdge.findPreviousSibling() == endEdge)
			return 6;

		if (startEdge.findSiblingAfter() == endEdge)
			return 7;

		// otherwise look for the end node along the child chain, then along the next chain
		LayoutNode3 node = startEdge.getChild();
		while (node != null && node != endEdge)
			node = node.getChild();
		
		if (node == endEdge)
			return 5;
		
		node = startEdge.getNext();
		while (node != null && node != endEdge)
			node = node.getNext();
		
		if (node == endEdge)
			return 4;
		
		throw new IllegalStateException("Border type is not detected.");
	}
	
	private int getBorderType()
	{
		return this.borderType;
	}
	
	private int borderType;

	private imaging.ArgbColor getDefaultColor() throws Exception
	{
		// A transparent fill falls back to black, so lines never draw invisible.
		imaging.ArgbColor color = currentStyle().getFill();
		if (color.isTransparent())
			return imaging.ArgbColor.BLACK;

		return color;
	}

	private float getLineWidthRatio() throws Exception
	{
		return (float) currentStyle().getWidth();
	}

	private float getLineWidth() throws Exception
	{
		return currentStyle().getScaledWidth();
	}
	
	/**
	 * Sets the scale of the compound array: the scaled width, a fixed 1, or the unscaled width
	 * from getLineWidthRatio.
	 */
	private float getPatternLength() throws Exception
	{
		switch (getLineStyle())
		{
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 20:
			case 21:
			case 22:
			case 23:
				return getLineWidth();
			case 2:
			case 5:
				return 1;
			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
				return getLineWidthRatio();
			case 26:
			case 27:
				return 1;
			default:
				return getLineWidth();
		}
	}
	
	private int getLineStyle() throws Exception
	{
		return currentStyle().getType();
	}
	
	private boolean hasCornerJoin() throws Exception
	{
		return currentStyle().isSmooth() && (getBorderType() == 0 || getBorderType() == 2);
	}
	
	private LayoutNode3 startEdge;
	
	private LayoutNode3 endEdge;
	
	private float startX, startY;
	
	private float endX, endY;
	
	private boolean outerBorder;
	
	/**
	 * Each entry i is the number of trailing compound entries summed for stroke i. Gap positions
	 * hold 0 because odd strokes are skipped.
	 */
	private static int[] arrowIndicesA = { 3, 0, 1 };
	private static int[] arrowIndicesB = { 1, 0, 3 };
	private static int[] arrowIndicesC = { 1, 0, 1 };

	private static int[] fullIndicesA = { 5, 0, 3, 0, 1 };
	private static int[] fullIndicesB = { 1, 0, 3, 0, 5 };
	private static int[] fullIndicesC = { 1, 0, 3, 0, 1 };
}
