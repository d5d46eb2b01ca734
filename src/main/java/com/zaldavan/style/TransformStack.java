/*
 * Stack of ShapeTransforms in which each push derives the new entry from the current top.
 */
package com.zaldavan.style;

import imaging.Matrix;
import imaging.ReversedStack;

class TransformStack
{
	private ReversedStack stack = new ReversedStack();

	void push(ShapeFrame childShape)
	{
		ShapeTransform ct = currentTransform().createChild(childShape);
       stack.push(ct);
	}

	void pop()
	{
		 // Popping an empty stack does nothing.
		 if (stack.getCount() > 0) stack.pop();
	}

	EffectContext mapPoint(float x, float y)
	{
		ShapeTransform ct = currentTransform();
		Matrix localTo = ct.transformPoint(x, y);
		Matrix worldTo = ct.getBoundingOffset();
		return new EffectContext(localTo, worldTo);
	}

	ShapeTransform currentTransform()
	{
		// With an empty stack, a fresh default transform is returned but not stored, so each call
		// gives a new object.
		return stack.getCount() == 0 ? new ShapeTransform() : (ShapeTransform)stack.peek();
	}
}
