/*
 * Converts tab stops between a binary operand and a TabStopMap. The operand opens with a count
 * byte and 16-bit positions of stops to clear, which the custom form follows with one 16-bit flag
 * word each. A second count byte follows, with 16-bit positions of stops to add and one packed
 * byte for each: alignment in bits 0-2, leader in bits 3-5, selected in bit 6. readTabStops
 * appends both groups to the given map, and writeTabStops emits the same layout after a sprm code
 * and a length byte.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteSink;

class TabStopCodec {

	  static TabStopMap readTabStops(BinaryReader reader, TabStopMap tabs, boolean forceCustom, ChangeListener listener) throws Exception {
	    tabs.setForceCustom(forceCustom);
	    // Masking keeps the count in 0..255.
	    int count = reader.readUnsignedByte() & 0xFF;
	    int[] positions = new int[count];
	    for (int i = 0; i < count; i++) {
	      positions[i] = reader.readShort();
	    }
	    int[] tabFlags = null;
	    if (forceCustom) {
	      tabFlags = new int[count];
	      for (int i = 0; i < count; i++) {
	        tabFlags[i] = reader.readShort();
	      }
	    }
	    for (int i = 0; i < count; i++) {
	      // Stops in the first group are made with alignment code 7 and no leader.
	      TabStop tab = new TabStop(positions[i], 7, TabLeader.NONE);
	      if (forceCustom) {
	        tab.setTabFlags(tabFlags[i]);
	      }
	      tabs.addTab(tab);
	    }
	    int count2 = reader.readUnsignedByte() & 0xFF;
	    int[] positions2 = new int[count2];
	    for (int i = 0; i < count2; i++) {
	      positions2[i] = reader.readShort();
	    }
	    byte[] bytes = new byte[count2];
	    ByteSink sink = reader.getStream();
	    // Reads no more than the stream has left; any missing bytes stay 0.
	    sink.read(bytes, 0, Math.min(count2, (int) (sink.length() - sink.position())));
	    for (int i = 0; i < count2; i++) {
	      // Compares with the previous raw position even when that entry was dropped.
	      if (i > 0 && positions2[i] <= positions2[i - 1]) {
	        ReportLogger.addTypedMessage(listener, WarningSource.DOC, "Invalid tab stop position {0}, ignored.", new Object[] { Integer.valueOf(positions2[i]) });
	      } else {
	        // Byte 0x51 gives alignment 1, leader 2 and, from bit 6, selected.
	        TabStop tab = new TabStop(positions2[i], bytes[i] & 0xFF & 7, (bytes[i] & 0xFF & 0x38) >> 3);
	        if (tab.getAlignment() == 5) {
	          ReportLogger.addTypedMessage(listener, WarningSource.DOC, "Invalid tab stop alignment type read, used defaults.", new Object[0]);
	          tab.setAlignment(TabAlignment.LEFT);
	        }
	        tab.setSelected((bytes[i] & 0xFF & 0x40) != 0);
	        tabs.addTab(tab);
	      }
	    }
	    return tabs;
	  }

	  static void writeTabStops(TabStopMap tabs, SprmOperandWriter writer) throws Exception {
	    if (tabs.getCount() == 0) {
	      return;
	    }
	    int clearCount = 0;
	    int keepCount = 0;
	    for (int i = 0; i < tabs.getCount(); i++) {
	      if (tabs.getTab(i).isClear()) {
	        clearCount++;
	      } else {
	        keepCount++;
	      }
	    }
	    boolean custom = tabs.hasCustomTabs();
	    writer.writeSprm(custom ? 50709 : 50701);
	    // Length of everything after this byte: with custom stops, 2 cleared and 3 kept it is 1 +
	    // 4 + 4 + 1 + 6 + 3 = 19.
	    writer.writeByte((byte) (1 + clearCount * 2 + (custom ? clearCount * 2 : 0) + 1 + keepCount * 2 + keepCount));
	    writer.writeByte((byte) clearCount);
	    for (int i = 0; i < tabs.getCount(); i++) {
	      if (tabs.getTab(i).isClear()) {
	        writer.writeShort((short) tabs.getRawPositionAt(i));
	      }
	    }
	    if (custom) {
	      for (int i = 0; i < tabs.getCount(); i++) {
	        TabStop tab = tabs.getTab(i);
	        if (tab.isClear()) {
	          writer.writeShort((short) tab.getTabFlags());
	        }
	      }
	    }
	    writer.writeByte((byte) keepCount);
	    for (int i = 0; i < tabs.getCount(); i++) {
	      if (!tabs.getTab(i).isClear()) {
	        writer.writeShort((short) tabs.getRawPositionAt(i));
	      }
	    }
	    for (int i = 0; i < tabs.getCount(); i++) {
	      TabStop tab = tabs.getTab(i);
	      if (!tab.isClear()) {
	        writer.writeByte((byte) (0 | tab.getAlignment() | tab.getLeader() << 3 | (tab.isSelected() ? 64 : 0)));
	      }
	    }
	  }

}
