/*
 * Revision record holding an author, a date and an ElementContainer of properties. next returns a
 * copy with its own copy of those properties, and hasNext always reports false.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * Represents 'revision properties'.
 */
class RevisionProperties extends RevisionBase implements Attribute2, Cloneable
{
		RevisionProperties(ElementContainer revPr, String author, DateTimeValue date)
		{
				super(author, date);
				// These checks run after the super call, which Java requires to come first; a null
				// revPr or author throws IllegalArgumentException.
				if (revPr == null)
				{
						throw new IllegalArgumentException("revPr");
				}
				if (author == null)
				{
						throw new IllegalArgumentException("author");
				} else
				{
						revisionProps = revPr;
				}
		}

		/**
         * {@inheritDoc}
         */
		@Override
		public Attribute2 next() throws Exception
		{
				// clone copies only the field reference, so the result is given the container from
				// copyAttributes instead of sharing the original's.
				RevisionProperties result = (RevisionProperties)cloneObject();
				result.revisionProps = (ElementContainer)revisionProps.copyAttributes();
				return result;
		}

		@Override
		@Unstable
		@Deprecated
		public boolean hasNext()
		{
				return false;
		}

		ElementContainer getRevisionProps()
		{
				return revisionProps;
		}

		private ElementContainer revisionProps;

		protected Object cloneObject()
		{
				Object obj;
				try
				{
						obj = clone();
				}
				catch(CloneNotSupportedException e)
				{
						throw new IllegalStateException(e);
				}
				return obj;
		}
}
