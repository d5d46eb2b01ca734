/*
 * Holds a table of CP positions with one fixed-size item per interval. Reading starts in writeTo,
 * which seeks to the interval and lets PlcReader call onCell for each cell; onCell gets each item
 * from readItem. Output writes all positions, then all items, after setBase has optionally rebased
 * the positions.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.PositionTable;

class PlcfBase extends PositionTable implements CellCallback
{
	PlcfBase(int itemSize)
	{
		this.itemSize = itemSize;
	}

	int getDataSize()
	{
		// With 4 positions, 3 items and itemSize 4, this gives 4*4 + 3*4 = 28 bytes.
		return this.getCount() * 4 + this.getItemCount() * this.itemSize;
	}

	int getItemSize()
	{
		return this.itemSize + (this.getItemCount() == 0 ? 8 : 4);
	}

	/**
	 * Despite its name this reads: the reader is moved to interval.first, and interval.second is
	 * passed on to PlcReader.
	 */
	void writeTo(BinaryReader reader, CountedSection interval)throws Exception
	{
		reader.getStream().seek(interval.first);
		PlcReader.read(reader, interval.second, this.itemSize, this, getClass().getName());
	}

	protected Object readItem(BinaryReader reader)throws Exception
	{
		// Only items of 0 or 4 bytes are handled here, so a subclass with any other size must
		// override this method.
		switch (this.itemSize)
		{
		case 0:
			return null;
		case 4:
			return (reader.readInt());
		default:
			throw new IllegalStateException("You need to override this method to read PLCF data.");
		}
	}

	@Override
	public void onCell(BinaryReader reader, int startCp, int endCp)throws Exception
	{
		// The first cell also records its start CP, so later cells need to add only their end CP
		// and item.
		if (this.getCount() == 0)
		{
			this.addPosition(startCp);
		}
		this.addItem(endCp, this.readItem(reader));
	}

	int writeItems(BinaryWriter writer)throws Exception
	{
		if (this.getItemCount() == 0)
		{
			return 0;
		}
		for (int i = 0; i < this.getCount(); i++)
		{
			writer.writeInt(this.getPosition(i));
		}
		for (int i = 0; i < this.getItemCount(); i++)
		{
			// Null items write no bytes, yet they are still counted in the returned getDataSize.
			if (this.getItem(i) != null)
			{
				if (this.getItem(i) instanceof Integer)
				{
					writer.writeInt(((Integer)this.getItem(i)).intValue());
				}
				else
				{
					if (!(this.getItem(i) instanceof Writable))
					{
						throw new IllegalStateException("Cannot write PLCF item because it does not expose IWritable interface.");
					}
					((Writable)this.getItem(i)).write(writer);
				}
			}
		}
		return this.getDataSize();
	}

	void setBase(int dataOffset)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			// The stored position is doubled and then offset; for example, offset 1024 and
			// position 10 give 1044.
			this.setPosition(i, dataOffset + this.getPosition(i) * 2);
		}
	}

	int size()
	{
		return this.getItemCount();
	}

	int positionAt(int index)
	{
		return this.getPosition(index);
	}

	Object itemAt(int index)
	{
		return this.getItem(index);
	}

	int add(int position, Object item)
	{
		return this.addItem(position, item);
	}

	int add(int start, int end, Object item)
	{
		return this.addEntry(start, end, item);
	}

	private int itemSize;
}
