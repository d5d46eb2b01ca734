package com.zaldavan.style;

import imaging.Checks;

/**
 * Cloneable option set. String properties default to "" and their setters reject null.
 */
public class MailMergeOptions implements Cloneable {
	private int mode = 1;
	private String name = "";
	private int level = 2;
	private String label = "";
	private String title = "";
	private int width = -1;
	private int offset = 0;
	private boolean visible = false;
	private String format = "";
	private boolean enabled = false;
	private boolean locked = false;
	private String caption = "";
	private int size = 0;
	private DataSourceSettings style = new DataSourceSettings();
	private String note = "";
	private boolean hidden = false;
	private int spacing = 24;
	private int margin = 2;
	private int padding = 6;
	private int border = 2;

	/**
	 * True when either the size is 0 or the width is -1, not only when both are.
	 */
	boolean isDefault() {
		return getSize() == 0 || getWidth() == -1;
	}

	/**
	 * Restores the two values isDefault checks, so it returns true afterwards.
	 */
	public void reset() {
		setSize(0);
		setWidth(-1);
	}

	/**
	 * clone copies fields shallowly. Style is copied again so the copy and the original never
	 * share one settings object.
	 */
	public MailMergeOptions copy() {
		MailMergeOptions result = (MailMergeOptions) cloneOptions();
		result.style = style.copy();
		return result;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		Checks.checkNotNull(value, "value");
		name = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		Checks.checkNotNull(value, "value");
		label = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		Checks.checkNotNull(value, "value");
		title = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		offset = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		Checks.checkNotNull(value, "value");
		format = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String value) {
		Checks.checkNotNull(value, "value");
		caption = value;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = value;
	}

	public DataSourceSettings getStyle() {
		return style;
	}

	public void setStyle(DataSourceSettings value) {
		Checks.checkNotNull(value, "value");
		style = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String value) {
		Checks.checkNotNull(value, "value");
		note = value;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean value) {
		hidden = value;
	}

	int getSpacing() {
		return spacing;
	}

	void setSpacing(int value) {
		spacing = value;
	}

	int getMargin() {
		return margin;
	}

	void setMargin(int value) {
		margin = value;
	}

	int getPadding() {
		return padding;
	}

	void setPadding(int value) {
		padding = value;
	}

	int getBorder() {
		return border;
	}

	void setBorder(int value) {
		border = value;
	}

	/**
	 * The class implements Cloneable, so the catch path should not be reached.
	 */
	protected Object cloneOptions() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
