/*
 * Holds one entry's properties as mutable fields with accessors. An entry can own child entries in
 * a RecordList2. Once it has any, getTitle, getLink and getBytes return null, although the stored
 * values are kept. Defaults are depth 3, level 1, priority 1, start and offset 0, and a
 * transparent format.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;

class ArchiveEntry
{
	private String name;
	private String title;
	private String link;
	private byte[] bytes;
	private int start = 0;
	private int offset = 0;
	private int depth = 3;
	private int level = 1;
	private boolean hidden;
	private boolean deleted;
	private int size;
	private int extra;
	private RecordList2 entries = new RecordList2();
	private ArgbColor format = ArgbColor.TRANSPARENT;
	private int flags;
	private int priority = 1;

	String getName(){ return name; }
	void setName(String value){ name = value; }

	/**
	 * Returns null while the entry has children, without clearing the stored field.
	 */
	String getTitle(){ return hasEntries() ? null : title; }

	void setTitle(String value)
	{
		// Only text longer than 255 characters is cut, keeping the first 255; values that fail
		// Checks.hasText are stored unchanged.
		if (Checks.hasText(value) && value.length() > 255)
			value = value.substring(0, 255);
		
		title = value;
	}

	String getLink(){ return hasEntries() ? null : link; }
	void setLink(String value){ link = value; }
	byte[] getBytes(){ return hasEntries() ? null : bytes; }
	void setBytes(byte[] value){ bytes = value; }
	int getDepth(){ return depth; }
	void setDepth(int value){ depth = value; }
	int getExtra(){ return extra; }
	void setExtra(int value){ extra = value; }
	int getLevel(){ return level; }
	void setLevel(int value){ level = value; }
	int getOffset(){ return offset; }
	void setOffset(int value){ offset = value; }
	int getSize(){ return size; }
	void setSize(int value){ size = value; }
	int getStart(){ return start; }
	void setStart(int value){ start = value; }
	boolean isHidden(){ return hidden; }
	void setHidden(boolean value){ hidden = value; }
	boolean isDeleted(){ return deleted; }
	void setDeleted(boolean value){ deleted = value; }
	/**
	 * One child record is enough to make the entry a container, which makes the title, link and
	 * bytes getters return null.
	 */
	boolean hasEntries(){ return (getEntries().count() > 0); }
	RecordList2 getEntries(){ return entries; }
	int getPriority(){ return priority; }
	void setPriority(int value){ priority = value; }
	ArgbColor getFormat(){ return format; }
	void setFormat(ArgbColor value){ format = value; }
	int getFlags(){ return flags; }
	void setFlags(int value){ flags = value; }
}
