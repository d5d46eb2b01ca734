/*
 * A record that holds an ordered list of child records. read fills the list from the stream within
 * the header's length, write emits the children, and lookups reach them by position or by exact
 * class.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

import imaging.TextBuilders;

class NodeGroup extends Record
{
	private RecordList3 children = new RecordList3();

	NodeGroup()
	{
	}

	/**
	 * Marks the header's version as maxed and sets the given record type; the no-argument
	 * constructor leaves the header untouched.
	 */
	NodeGroup(int recordType)
	{
		super.getHeader().setVersionMaxed(true);
		super.getHeader().setType(recordType);
	}

	@Override
	public String toString()
	{
		// Produces a Start line and an End line tagged with the runtime class name, and between
		// them the base record's text and one line per child.
		StringBuilder str = new StringBuilder();
		TextBuilders.appendFormat(str, "{0} Start\n", new Object[] { getClass().getName() });
		TextBuilders.appendFormat(str, "Self: {0}\n", new Object[] { super.toString() });

		for (int index = 0; index < children.size(); ++index)
		{
			TextBuilders.appendFormat(str, "{0}\n", new Object[] { children.getRecord(index).toString() });
		}

		TextBuilders.appendFormat(str, "{0} End\n", new Object[] { getClass().getName() });
		return str.toString();
	}

	/**
	 * Compares classes exactly, so a subclass of type does not match; the first match wins, and
	 * null means none matched.
	 */
	Record findChild(Class type)
	{
		for (int index = 0; index < children.size(); ++index)
		{
			Record record = children.getRecord(index);

			if (record.getClass() == type)
			{
				return record;
			}
		}

		return null;
	}

	@Override
	protected void read(BinaryReader reader) throws Exception
	{
		// Reads child records until the header's byte length is consumed.
		children.readRecords(reader, getHeader().getLength(), getContext());
	}

	@Override
	protected void write(BinaryWriter writer) throws Exception
	{
		children.writeRecords(writer);
	}

	RecordList3 getChildren()
	{
		return children;
	}

	int childCount()
	{
		return children.size();
	}

	Record getChild(int childIndex)
	{
		return children.getRecord(childIndex);
	}
}
