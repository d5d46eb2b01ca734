/*
 * Gathers one source of geometry for tight text wrapping and turns it into a single WrapPolygon.
 * state records the source: 0 contours, 1 image bytes with bounds, 2 outlines, 3 a drawing
 * descriptor, 4 plain bounds. Each setter switches the mode and clears what the new mode does not
 * use. getPolygon computes the polygon on first call: it builds a PathSet for the mode, merges it
 * and simplifies it. If this fails, it uses the rectangle around the source drawing and reports a
 * minor formatting warning. The polygon and paths are computed once and kept; the setters don't
 * reset them.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Descriptor;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Pen;
import imaging.TransformVisitor;
import java.util.ArrayList;
import java.util.Iterator;

class ShapeWrapper
{
	ShapeWrapper(ChangeListener listener1)
	{
		shapes = new ArrayList();
		bounds = Bounds.EMPTY;
		listener = listener1;
	}

	void addContour(imaging.Path path)
	{
		if (path == null)
			throw new IllegalArgumentException("path");
		// Switching to contours drops earlier shapes and image bytes but keeps bounds and canvas;
		// consecutive contours accumulate.
		if (state != 0)
		{
			shapes.clear();
			imageBytes = null;
			state = 0;
		}
		addShape(path);
	}

	/**
	 * Shapes are not cleared here, so contours or outlines added earlier stay and buildFromImage
	 * tries them first.
	 */
	void setImage(byte bytes[], Bounds imageBounds)
	{
		if (bytes == null)
			throw new IllegalArgumentException("imageBytes");
		if (imageBounds.isEmpty())
		{
			throw new IllegalArgumentException("imageBounds");
		} else
		{
			state = 1;
			imageBytes = bytes;
			bounds = imageBounds;
			return;
		}
	}

	void addOutline(imaging.Path path)
	{
		if (path == null)
			throw new IllegalArgumentException("path");
		// Outlines replace contours from state 0; repeated outlines accumulate like contours do.
		if (state != 2)
		{
			shapes.clear();
			imageBytes = null;
			state = 2;
		}
		addShape(path);
	}

	void setCanvas(Descriptor descriptor, Bounds canvasBounds)
	{
		if (descriptor == null)
		{
			throw new IllegalArgumentException("canvas");
		} else
		{
			shapes.clear();
			imageBytes = null;
			state = 3;
			canvas = descriptor;
			bounds = canvasBounds;
			return;
		}
	}

	/**
	 * Plain bounds discard every other source, including the canvas.
	 */
	void setBounds(Bounds newBounds)
	{
		shapes.clear();
		imageBytes = null;
		canvas = null;
		state = 4;
		bounds = newBounds;
	}

	static Descriptor wrap(WrapPolygon polygon)
	{
		Descriptor descriptor = new Descriptor();
		// A null polygon gives an empty descriptor; otherwise the polygon's points become one path
		// drawn with a 0.1-wide green-teal pen.
		if (polygon == null)
		{
			return descriptor;
		} else
		{
			imaging.Path outline = imaging.Path.fromPoints(polygon.getPoints(), false, true);
			outline.setPen(new Pen(ArgbColor.GREEN_TEAL, 0.1F));
			descriptor.add((imaging.Drawable) outline);
			return descriptor;
		}
	}

	WrapPolygon getPolygon() throws Exception
	{
		if (path == null)
			compute();
		return path;
	}

	boolean hasContent()
	{
		// bounds starts as Bounds.EMPTY, so a new wrapper reports no content until some setter
		// runs.
		return shapes.size() > 0 || imageBytes != null || canvas != null
				|| !bounds.isEmpty();
	}

	private void addShape(imaging.Path shape)
	{
		ListUtils.addAndGetIndex(shapes, shape);
	}

	private void compute() throws Exception
	{
		try
		{
			switch (state)
			{
			// Contours and outlines share one builder; the modes differ only in when shapes are
			// cleared.
			case 0: // '\0'
			case 2: // '\002'
				buildFromShapes();
				break;

			case 1: // '\001'
				buildFromImage();
				break;

			case 3: // '\003'
				buildFromCanvas();
				break;

			case 4: // '\004'
				buildFromBounds();
				break;

			// The setters only assign states 0 to 4, so this branch is reached only if another
			// value is stored.
			default:
				throw new IllegalArgumentException("Parameter name: WhatToWrap");
			}
			// A source that produced no paths, such as an empty shape list, is merged as an empty
			// PathSet.
			if (paths == null)
				paths = new PathSet();
			path = PathOps.mergeAll(paths);
			// Image bytes are present only in state 1, so traced image polygons are the only ones
			// kept unsimplified.
			if (imageBytes == null)
				PathSimplifier.simplify(path);
		} catch (Exception ex)
		{
			// The fallback is the bounding box of the drawing returned by getDescriptor, for
			// example the image rectangle in state 1.
			path = new WrapPolygon(fallbackBounds());
			if (listener != null)
				listener.onChange(new WarningInfo(WarningType.MINOR_FORMATTING_LOSS, WarningSource.SHAPES,
						"Tight wrapping error. Using square instead."));
		}
	}

	private void buildFromShapes() throws Exception
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			// Each shape is turned into paths by StrokeBuilder; the first set starts paths and
			// later sets are merged into it.
			PathSet pathSet = StrokeBuilder.convert((imaging.Path) iterator.next());
			if (paths == null)
			{
				paths = new PathSet(pathSet);
				continue;
			}
			paths.addAllMerging(pathSet);
		}

	}

	private void buildFromImage()
			throws Exception
	{
		// Leftover shapes take priority, and the bitmap is traced only when they yield no paths.
		if (shapes.size() != 0)
		{
			buildFromShapes();
			if (paths != null && paths.size() != 0)
				return;
		}
		paths = ShapeTracer.traceBitmap(imageBytes, bounds);
		// If tracing finds nothing, the whole image rectangle becomes the wrap shape.
		if (paths.size() == 0)
			useImageRectangle();
	}

	private void useImageRectangle()
	{
		// The corners go in this order: left-top, right-top, right-bottom, left-bottom.
		paths = new PathSet(new WrapPolygon(new long[] { PackedPointF.pack(
				bounds.getLeft(), bounds.getTop()), PackedPointF.pack(bounds.getRight(),
				bounds.getTop()), PackedPointF.pack(bounds.getRight(),
				bounds.getBottom()), PackedPointF.pack(bounds.getLeft(),
				bounds.getBottom())
		}));
	}

	private void buildFromCanvas()
			throws Exception
	{
		paths = CanvasTracer.trace(canvas, bounds);
	}

	private void buildFromBounds()
	{
		paths = new PathSet(new WrapPolygon(bounds));
	}

	private Bounds fallbackBounds()
			throws Exception
	{
		Descriptor descriptor = getDescriptor();
		return new TransformVisitor().computeBounds((imaging.Drawable) descriptor);
	}

	private Descriptor getDescriptor()
			throws Exception
	{
		switch (state)
		{
		case 0: // '\0'
		case 2: // '\002'
			return shapesDescriptor();

		case 1: // '\001'
			return imageDescriptor();

		case 3: // '\003'
			return canvas;
		}
		throw new IllegalArgumentException("Parameter name: WhatToWrap");
	}

	private Descriptor shapesDescriptor()
	{
		Descriptor descriptor = new Descriptor();
		descriptor.addAll(shapes);
		return descriptor;
	}

	private Descriptor imageDescriptor() throws Exception
	{
		Descriptor descriptor = new Descriptor();
		// The image is placed at the top-left of bounds, with its width and height packed together
		// as one float pair.
		descriptor.add(new EncodedImage(PackedPointF.pack(bounds.getLeft(),
				bounds.getTop()), FloatPairBits.packFloats(bounds.getWidth(),
				bounds.getHeight()), imageBytes));
		return descriptor;
	}

	private int state;
	private ArrayList shapes;
	private byte imageBytes[];
	private Bounds bounds;
	private Descriptor canvas;
	private PathSet paths;
	private WrapPolygon path;
	private ChangeListener listener;
}
