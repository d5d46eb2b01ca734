/*
 * Walks a canvas tree and replaces every Path with the shapes a PathFactory builds from it. enter
 * saves the current canvas and its per-child slot array on two stacks, exit(Path) stores the built
 * list in the path's slot, and exit(Descriptor) splices the lists in and restores the saved pair.
 * Nested canvases therefore each keep their own slots.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.ConditionalElement;
import imaging.LineEnds;
import imaging.Path;
import imaging.ReversedStack;
import imaging.Visitor;
import java.util.ArrayList;

class ShapeCollector
	extends Visitor
{
	private ReversedStack canvasStack = new ReversedStack();
	private Descriptor currentCanvas;
	private ArrayList[] shapeLists;
	private ReversedStack arrayStack = new ReversedStack();
	private PathFactory shapeCollector;

	static void collectShapes(Descriptor canvas)
		throws Exception
	{
		new ShapeCollector().visitCanvas(canvas);
	}

	@Override
	public boolean accept(ConditionalElement element)
	{
		return false;
	}

	@Override
	public void enter(Descriptor canvas)
		throws Exception
	{
		canvasStack.push(currentCanvas);
		currentCanvas = canvas;

		arrayStack.push(shapeLists);
		// One slot per child; slots of children that are not paths stay null, and those children
		// are kept.
		shapeLists = new ArrayList[canvas.size()];

		super.enter(canvas);
	}

	@Override
	public void exit(Path shape)
		throws Exception
	{
		LineEnds ends = (shape.getPen() == null) ? new LineEnds() :
				shape.getPen().getLineEnds();

		PathPainter element = shapeCollector.create(
			shape, new PathState(ends, null));
		ArrayList list = element.getShapes();
		// A null list becomes empty, so that path is simply removed.
		if (list == null)
			list = new ArrayList();

		shapeLists[currentCanvas.indexOf(shape)] = list;
		super.exit(shape);
	}

	@Override
	public void exit(Descriptor canvas)
		throws Exception
	{
		// offset follows the shift from earlier splices: slots [3 shapes, null, 0 shapes] put
		// three shapes at 0, then remove position 4 with the offset at 2.
		int offset = 0;

		// replace each path by the shapes created from it
		for (int i = 0; i < shapeLists.length; i++)
		{
			ArrayList list = shapeLists[i];
			if (list == null)
				continue;

			canvas.removeAt(i + offset);
			canvas.insertAll(i + offset, list);
			offset += list.size() - 1;
		}

		currentCanvas = (Descriptor)canvasStack.pop();
		shapeLists = (ArrayList[])arrayStack.pop();
		super.exit(canvas);
	}

	private void visitCanvas(Descriptor canvas)
		throws Exception
	{
		// A fresh factory is made for each collectShapes call.
		shapeCollector = new PathFactory();
		canvas.accept(this);
	}
}
