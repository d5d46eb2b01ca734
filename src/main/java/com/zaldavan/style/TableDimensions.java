/*
 * Stores a table's column and row counts, a border flag, and spacing and margin values, read and
 * written in one fixed field order.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class TableDimensions implements Writable {

	int columns;
	int rows;
	boolean hasBorder;
	int spacingX;
	int spacingY;
	int margin;
	static boolean debug = false;

	TableDimensions() {

	}

	TableDimensions(BinaryReader reader) throws Exception {
		columns = reader.readInt();
		rows = reader.readInt();
		hasBorder = reader.readShort() != 0;
		spacingX = reader.readInt();
		spacingY = reader.readInt();
		margin = reader.readInt();
		if (debug) {
		}

	}

	@Override
	public void write(BinaryWriter writer) throws Exception {

		writer.writeInt(columns);
		writer.writeInt(rows);
		// The border flag is written as a short of 1 or 0, and any non-zero value reads back as
		// true.
		writer.writeShort((short) (hasBorder ? 1 : 0));
		writer.writeInt(spacingX);
		writer.writeInt(spacingY);
		writer.writeInt(margin);

	}

}
