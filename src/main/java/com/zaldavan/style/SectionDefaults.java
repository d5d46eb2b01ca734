/*
 * Moves property values stored under one set of keys to other keys, picking the target key by a
 * mirroring flag read from key 1560. applyAll runs this on the paragraph properties of type 1
 * nodes. apply handles one CharacterRun and applyToNode one TableStyle.
 */
package com.zaldavan.style;

class SectionDefaults {

	private SectionDefaults(CharacterRun node) {
		this.source = node;
	}

	static void applyAll(NodeCollection nodes) throws Exception {
		for (ListNode2 t : nodes) {
			if (t.getType() == 1)
				apply(t.getParagraphProps());
		}
	}

	static void apply(CharacterRun node) throws Exception {
		SectionDefaults defaults = new SectionDefaults(node);
		// E.g. a value under 1620 moves to 1150 when mirrored and to 1160 otherwise; the value
		// under 1640 goes to 1170 either way.
		defaults.applyProperty(1620, 1160, 1150);
		defaults.applyProperty(1630, 1150, 1160);
		defaults.applyProperty(1640, 1170, 1170);
		defaults.applyDefaultWidth();
	}

	private void applyProperty(int format17key, int format20key,
			int format20keyRtl) throws Exception {
		Object o = source.get(format17key);
		if (o != null) {
			int key = isMirrored() ? (format20keyRtl) : format20key;
			source.setValue(key, o);
			source.removeKey(format17key);
		}
	}

	private void applyDefaultWidth() throws Exception {
		// The value must be an Integer when mirrored, since it is inverted before it moves to
		// 1020.
		Object o = source.get(1610);
		if (o != null) {
			if (isMirrored())
				o = CharacterRun.invertJustification((Integer) o);
			source.setValue(1020, o);
			source.removeKey(1610);
		}
	}

	static void applyToNode(TableStyle style) {
		Object o = style.getObject(5101);
		if (o != null) {
			// An existing value under 4010 wins over the one under 5101; 5101 is removed whether
			// or not it was copied.
			if (style.getObject(4010) == null) {
				if (style.isHidden())
					o = TableStyle.flipAlignment((Integer) o);
				style.setValue(4010, o);
			}
			style.removeAt(5101);
		}
	}

	private boolean valueLoaded;
	private boolean cachedFlag;

	private boolean isMirrored() throws Exception {
		// Reads 1560 once per instance and caches it; each apply builds a new instance, so every
		// node reads its own value. A null default fails the Boolean unboxing.
		if (!valueLoaded) {
			cachedFlag = (Boolean)source.getOrDefault(1560);
			valueLoaded = true;
		}
		return cachedFlag;
	}

	private CharacterRun source;
}
