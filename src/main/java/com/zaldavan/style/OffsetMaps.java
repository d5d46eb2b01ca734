/*
 * Four fixed two-way int maps, filled once in the static block. The map methods look values up
 * forward and the unmap methods look them up in reverse. The values in each map are distinct, so
 * each reverse lookup has one answer.
 */
package com.zaldavan.style;

import imaging.BiIntMap;

class OffsetMaps
{
	private static BiIntMap columnMap = new BiIntMap();
	private static BiIntMap rowMap = new BiIntMap();
	private static BiIntMap offsetMap = new BiIntMap();
	private static BiIntMap negativeOffsetMap = new BiIntMap();

	static
	{
		columnMap.put(0, 2);
		columnMap.put(1, 0);
		columnMap.put(2, 1);
		rowMap.put(0, 0);
		rowMap.put(2, 2);
		rowMap.put(1, 1);
		offsetMap.put(-1, 0);
		offsetMap.put(0, 1);
		offsetMap.put(-4, 2);
		offsetMap.put(-8, 3);
		offsetMap.put(-12, 4);
		offsetMap.put(-16, 5);
		negativeOffsetMap.put(-1, 0);
		negativeOffsetMap.put(0, -1);
		negativeOffsetMap.put(-4, 1);
		negativeOffsetMap.put(-8, 2);
		negativeOffsetMap.put(-12, 3);
		negativeOffsetMap.put(-16, 4);
		negativeOffsetMap.put(-20, 5);
	}

	static int mapColumn(int column)
	{
		// Unknown columns map to 2, so mapColumn(0) and mapColumn(7) both return 2, while
		// unmapColumn(2) returns 0.
		return columnMap.getForwardOrDefault(column, 2);
	}
	
	static int unmapColumn(int offset)
	{
		return columnMap.getReverseOrDefault(offset, 0);
	}
	static int mapRow(int row)
	{
		return rowMap.getForwardOrDefault(row, 0);
	}
	static int unmapRow(int offset)
	{
		return rowMap.getReverseOrDefault(offset, 2);
	}

	static int mapOffset(int fieldDataOffset)
	{
		return offsetMap.getForward(fieldDataOffset);
	}

	static int unmapOffset(int offset)
	{
		// A missing value gives -1; unmapOffset(3) returns -8.
		return offsetMap.getReverseOrDefault(offset, -1);
	}

	static int mapNegativeOffset(int negOffset)
	{
		return negativeOffsetMap.getForward(negOffset);
	}

	static int unmapNegativeOffset(int negOffset)
	{
		// In this map -1 is also a stored value, so unmapNegativeOffset(-1) returns 0, while a
		// missing value such as 9 returns the default -1.
		return negativeOffsetMap.getReverseOrDefault(negOffset, -1);
	}
}
