/*
 * Holds a table style's block, run and table property sets plus conditional overrides keyed by
 * override type, and resolves values along the base-style chain. The fill methods build effective
 * sets by filling from the base style first and copying this style's own values last.
 * getValueForCell tries matching overrides in overrideOrder, then the table properties, then the
 * base style. The override list and map stay in step through addOverride, which copy also uses to
 * rebuild them.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.ArgumentChecks;
import imaging.Cast;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a table style.
 */
public class Sheet extends ListNode2 implements ValueBuffer, PropertyStore {
	private TableStyle blockProperties;
	private TableStyle runProperties;
	private Settings tableProperties;
	/**
	 * Keeps insertion order for copy and hasContent; overrideMap finds an override by its type
	 * index. Both are filled only by addOverride.
	 */
	private ArrayList overrides;
	private HashMap overrideMap;

	/**
	 * Order in which getValueForCell tries override types: the types needing two conditions (9 to
	 * 12) come before single-edge types (5 to 8) and banding types (1 to 4), and the first match
	 * holding a value wins.
	 */
	private static int[] overrideOrder = new int[]{
			11,
			12,
			9,
			10,
			8,
			6,
			7,
			5,
			1,
			3,
			2,
			4
	};

	Sheet() {
		// Passes 3, the type Block2.setStyle requires of a table style.
		super(3);

		this.blockProperties = new TableStyle();
		this.runProperties = new TableStyle();
		this.tableProperties = new Settings();
		this.overrides = new ArrayList();
		this.overrideMap = new HashMap();
	}

	@Override
	ListNode2 copy() throws Exception {
		Sheet table = (Sheet) super.copy();

		if (this.blockProperties != null)
			table.blockProperties = (TableStyle) this.blockProperties.copyAttributes();

		if (this.runProperties != null)
			table.runProperties = (TableStyle) this.runProperties.copyAttributes();

		if (this.tableProperties != null)
			table.tableProperties = (Settings) this.tableProperties.copyAttributes();

		if (this.overrides != null) {
			table.overrides = new ArrayList();
			table.overrideMap = new HashMap();
			for (TableFormat layout : (ArrayList<TableFormat>) this.overrides) {
				table.addOverride(layout.deepCopy());
			}
		}

		return table;
	}

	/**
	 * A second override with the same index is appended to the list but replaces the map entry, so
	 * lookups by type see the later one.
	 */
	void addOverride(TableFormat layout) {
		ListUtils.addAndGetIndex(this.overrides, layout);
		this.overrideMap.put(layout.getIndex(), layout);
	}

	TableStyle getEffectiveBlockProperties() throws Exception {
		TableStyle properties = new TableStyle();
		fillBlockProperties(properties);
		return properties;
	}

	/**
	 * Recursing into the base first means this style's values are copied last over the inherited
	 * ones.
	 */
	private void fillBlockProperties(TableStyle lp) throws Exception {
		Sheet ts = (Sheet) getBaseStyle();
		if (ts != null)
			ts.fillBlockProperties(lp);

		if (blockProperties != null)
			blockProperties.copyTo((PropertyCollection) lp);
	}

	TableStyle getEffectiveRunProperties() throws Exception {
		TableStyle properties = new TableStyle();
		fillRunProperties(properties);
		return properties;
	}

	private void fillRunProperties(TableStyle lp) throws Exception {
		Sheet ts = (Sheet) getBaseStyle();
		if (ts != null)
			ts.fillRunProperties(lp);

		if (runProperties != null)
			runProperties.copyTo((PropertyCollection) lp);
	}

	Settings getParagraphStyleProps() throws Exception {
		Settings settings = new Settings();
		fillTableProperties(settings);
		return settings;
	}

	private void fillTableProperties(Settings props) throws Exception {
		Sheet ts = (Sheet) getBaseStyle();
		if (ts != null)
			ts.fillTableProperties(props);
		if (tableProperties != null)
			tableProperties.copyTo((PropertyCollection) props);
	}

	@Override
	@Unstable
	@Deprecated
	public Object lookupRaw(int key) {
		// Null for any key in Settings.keyMap; other keys give this style's raw table value,
		// without looking at the base.
		if (Settings.keyMap.hasKey(key))
			return null;

		return tableProperties.getRawValue(key);
	}

	@Override
	@Unstable
	@Deprecated
	public Object lookupValue(int key) {
		// Own raw value first, then lookupOrDefault, which asks the base style's lookupValue and
		// so climbs the chain until a style with no Sheet base returns Settings.getValue.
		Object value = tableProperties.getRawValue(key);
		if (value != null)
			return value;

		return lookupOrDefault(key);
	}

	@Override
	@Unstable
	@Deprecated
	public Object lookupOrDefault(int key) {
		PropertyStore baseStore = Cast.cast(getBaseStyle(), Sheet.class);
		return baseStore != null
				? baseStore.lookupValue(key)
				: Settings.getValue(key);
	}

	@Override
	@Unstable
	@Deprecated
	public void storeValue(int key, Object value) {
		tableProperties.setValue(key, value);
	}

	@Override
	public void resetAll() {
		tableProperties.clear();
	}

	@Override
	@Unstable
	@Deprecated
	public Object getFirstAt(int type) {
		return blockProperties.getRawValue(type);
	}

	@Override
	@Unstable
	@Deprecated
	public Object getSecondAt(int type) {
		// The same chain over blockProperties: own value, then the base's getSecondAt, and
		// TableStyle.getDefaultValue at the end.
		Object inherited = blockProperties.getRawValue(type);
		if (inherited != null)
			return inherited;

		return getThirdAt(type);
	}

	@Override
	@Unstable
	@Deprecated
	public Object getThirdAt(int type) {
		ValueBuffer buffer = Cast.cast(getBaseStyle(), Sheet.class);
		return buffer != null ? buffer.getSecondAt(type) : TableStyle.getDefaultValue(type);
	}

	@Override
	@Unstable
	@Deprecated
	public void setAt(int key, Object value) {
		blockProperties.put(key, value);
	}

	@Override
	@Unstable
	@Deprecated
	public void clearAll() {
		blockProperties.clear();
	}

	@Override
	@Unstable
	@Deprecated
	public void finish() {
		blockProperties.clear();
	}

	TableStyle getBlockProperties() {
		return this.blockProperties;
	}

	TableStyle getRunProperties() {
		return this.runProperties;
	}

	Settings getTableProperties2() {
		return this.tableProperties;
	}

	Iterable<TableFormat> getOverrides() {
		return this.overrides;
	}

	void setBlockProperties(TableStyle lp) {
    	this.blockProperties = lp;
    }

    void setRunProperties(TableStyle lp) {
    	this.runProperties = lp;
    }

    void setTableProperties(Settings settings) {
    	this.tableProperties = settings;
    }

	TableFormat getOverride(int type) {
		return ((TableFormat) this.overrideMap.get(type));
	}

	/**
	 * Creates and registers an empty override for the type on first request.
	 */
	private TableFormat getOrCreateOverride(int type) {
		TableFormat layout = getOverride(type);

		if (layout == null) {
			layout = new TableFormat();
			layout.setIndex(type);

			addOverride(layout);
		}

		return layout;
	}

	/**
	 * Part 0 is created as BorderProperties, part 1 as CharacterRun and part 2 as Settings, each
	 * only when absent. Any other part index throws, but only after the override itself has been
	 * created and registered.
	 */
	ElementContainer getOverridePart(int type, int partIndex) {
		TableFormat layout = getOrCreateOverride(type);
		switch (partIndex) {
			case 0:
				if (layout.getShadingProps() == null)
					layout.setShadingProps(new BorderProperties());

				return layout.getShadingProps();

			case 1:
				if (layout.getBorderProps() == null)
					layout.setBorderProps(new CharacterRun());

				return layout.getBorderProps();

			case 2:
				if (layout.getFrameProps() == null)
					layout.setFrameProps(new Settings());

				return layout.getFrameProps();
		}

		throw new IllegalStateException("Unknown prType value.");
	}

	@Override
	boolean hasContent() {
		if (super.hasContent())
			return true;

		if (blockProperties.size() > 0)
			return true;

		if (runProperties.size() > 0)
			return true;

		if (tableProperties.size() > 0)
			return true;

		for (TableFormat layout : (ArrayList<TableFormat>) overrides) {
			if (!isEmpty(layout.getPrimaryProps()))
				return true;

			if (!isEmpty(layout.getSecondaryProps()))
				return true;

			if (!isEmpty(layout.getFrameProps()))
				return true;

			if (!isEmpty(layout.getBorderProps()))
				return true;

			if (!isEmpty(layout.getShadingProps()))
				return true;
		}

		return false;
	}

	/**
	 * Only the frame part of an override is consulted, with the key remapped for inside edges.
	 * Falls back to the own table properties, then the base Sheet, and returns null at the end of
	 * the chain.
	 */
	Object getValueForCell(int key, StyledNode cell) {
		TableFormat layout = nextOverride(null);
		while (layout != null) {
			if (layout.getFrameProps() != null && matchesOverride(cell, layout)) {
				int remappedKey = remapPropertyId(layout, cell, key);

				Object value = layout.getFrameProps().getRawValue(remappedKey);
				if (value != null)
					return value;
			}
			layout = nextOverride(layout);
		}

		Object value = tableProperties.getRawValue(key);
		if (value != null)
			return value;

		Sheet sheet = Cast.cast(getBaseStyle(), Sheet.class);
		return sheet != null ? sheet.getValueForCell(key, cell) : null;
	}

	/**
	 * Null starts from the first entry; otherwise the search resumes just after the current
	 * override's position in overrideOrder.
	 */
	private TableFormat nextOverride(TableFormat currentLayout) {
		int index = currentLayout == null
				? 0
				: ArgumentChecks.indexOf(overrideOrder, currentLayout.getIndex(), 0, overrideOrder.length) + 1;

		while (index < overrideOrder.length) {
			TableFormat layout = getOverride(overrideOrder[index]);
			if (layout != null)
				return layout;

			index++;
		}

		return null;
	}

	/**
	 * Reads the row's getWidth bit flags (32 first row, 64 last row, 128 first column, 256 last
	 * column, 512 row bands, 1024 column bands) to decide which override types are switched on,
	 * then tests the cell's position against the requested type.
	 */
	private boolean matchesOverride(StyledNode cell, TableFormat layout) {
		FieldNode3 row = cell.getParent();
		if (row == null || row.getProperties() == null)
			return false;

		boolean isFirstRow = row.isFirstRow();
		boolean isLastRow = row.isLastRow();
		boolean isFirstColumn = cell.isFirst();
		boolean isLastColumn = cell.isLast();

		int widthPreferences = row.getProperties().getWidth();
		int matchesFirstRow = (widthPreferences & 32) != 0 ? 1 : 0;
		int matchesLastRow = (widthPreferences & 64) != 0 ? 1 : 0;
		int matchesFirstColumn = (widthPreferences & 128) != 0 ? 1 : 0;
		int matchesLastColumn = (widthPreferences & 256) != 0 ? 1 : 0;
		int matchesRowStripes = (widthPreferences & 512) != 0 ? 1 : 0;
		int matchesColumnStripes = (widthPreferences & 1024) != 0 ? 1 : 0;

		// Band sizes default to 1. With a row band of 2 and a first-row override, row indexes 1
		// and 2 give quotient 0 (band 1) and 3 and 4 give 1. Without that override row 0 starts
		// band 1.
		int rowBand = getBlockProperties().getMinWidth() > 0 ? getBlockProperties().getMinWidth() : 1;
		int columnBand = getBlockProperties().getMinHeight() > 0 ? getBlockProperties().getMinHeight() : 1;

		boolean overridesFirstRow = matchesFirstRow != 0 && getOverride(6) != null;
		boolean overridesFirstColumn = matchesFirstColumn != 0 && getOverride(5) != null;

		// The flag is true when the band quotient is even: with band 1 and no first-row override,
		// row 0 matches type 1 and row 1 matches type 3.
		boolean isOddRow = Checks.isEven((row.getRowIndex() - (overridesFirstRow ? 1 : 0)) / rowBand);
		boolean isOddColumn = Checks.isEven((cell.getIndex() - (overridesFirstColumn ? 1 : 0)) / columnBand);

		switch (layout.getIndex()) {
			case 1:
				// Banding types skip the last row when last-row formatting is on, leaving that row
				// to type 8.
				return matchesRowStripes != 0 && isOddRow && (!isLastRow || matchesLastRow == 0);
			case 2:
				return matchesColumnStripes != 0 && isOddColumn;
			case 3:
				return matchesRowStripes != 0 && !isOddRow && (!isLastRow || matchesLastRow == 0);
			case 4:
				return matchesColumnStripes != 0 && !isOddColumn;
			case 5:
				return matchesFirstColumn != 0 && isFirstColumn;
			case 6:
				return matchesFirstRow != 0 && isFirstRow;
			case 7:
				return matchesLastColumn != 0 && isLastColumn;
			case 8:
				return matchesLastRow != 0 && isLastRow;
			case 9:
				return matchesFirstRow != 0 && matchesLastColumn != 0 && isFirstRow && isLastColumn;
			case 10:
				return matchesFirstRow != 0 && matchesFirstColumn != 0 && isFirstRow && isFirstColumn;
			case 11:
				return matchesLastRow != 0 && matchesLastColumn != 0 && isLastRow && isLastColumn;
			case 12:
				return matchesLastRow != 0 && matchesFirstColumn != 0 && isLastRow && isFirstColumn;
		}

		throw new IllegalStateException("Unexpected TableStyleOverrideType value.");
	}

	/**
	 * Inside edges are remapped: row-type overrides send left and right edges of non-edge cells to
	 * 3210, and column-type overrides send top and bottom edges of non-edge rows to 3200. Corner
	 * overrides keep the key.
	 */
	private static int remapPropertyId(TableFormat layout, StyledNode cell, int key) {
		switch (layout.getIndex()) {
			case 1:
			case 3:
			case 6:
			case 8:
				// For example, a 3140 lookup for a middle cell under type 6 reads 3210 instead.
				if (key == 3140 && !cell.isLast())
					return 3210;

				if (key == 3120 && !cell.isFirst())
					return 3210;
				break;
			case 2:
			case 4:
			case 5:
			case 7:
				if (key == 3130 && !cell.getParent().isLastRow())
					return 3200;

				if (key == 3110 && !cell.getParent().isFirstRow())
					return 3200;
				break;
		}

		return key;
	}

	/**
	 * A null part counts as empty.
	 */
	private static boolean isEmpty(ElementContainer list) {
		if (list == null)
			return true;

		return list.size() == 0;
	}

}
