/*
 * Parses field code into a name, a list of FieldArgument arguments and a list of Property2
 * switches, using a StringScanner over either a string or a FieldBase. A ResultProvider classifier
 * decides which switch names count and whether each takes a value; formatting switches always take
 * one. Getters look up arguments by index and switches by label. Setters build new code with
 * FieldTextBuilder, write it into the source FieldBase and parse again, so they need the FieldBase
 * constructor. The problems parseTokens checks for do not throw but leave a message in error.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collection;

import imaging.Cast;
import imaging.ListUtils;
import imaging.NumberFormat2;
import imaging.Checks;

class ParameterReader implements ResultProvider {

	// Parsed properties.
	private String name;

	/**
	 * Both lists are filled only by parseTokens and emptied on each replaceContent.
	 */
	private ArrayList arguments;
	private ArrayList switches;

	/**
	 * 1024 when parsed from a string, or the scanner's line and column at the end when parsed from
	 * a FieldBase.
	 */
	private int maxLength;
	private int endOffset;

	/**
	 * Taken from ValueCheck for the field. Once the argument list reaches it and no switch is
	 * pending, scan is called with true.
	 */
	private int expectedArguments;
	private String error;

	private FieldBase source;
	private ResultProvider switchClassifier;

	ParameterReader(final String resultText) throws Exception {
		this(resultText, null);
	}

	ParameterReader(final String resultText, final ResultProvider target) throws Exception {
		this.arguments = new ArrayList();
		this.switches = new ArrayList();

		this.switchClassifier = target;
		this.expectedArguments = ValueCheck.argumentCount(resultText);
		final StringScanner scanner = new StringScanner(resultText, this);
		this.parseTokens(scanner);
		this.maxLength = 1024;
	}

	ParameterReader(final FieldBase fieldBase) throws Exception {
		this.arguments = new ArrayList();
		this.switches = new ArrayList();

		this.source = fieldBase;
		this.switchClassifier = Cast.as(fieldBase, ResultProvider.class);
		this.expectedArguments = ValueCheck.argumentCountOf(fieldBase.getTypeCode());
		this.parseSource();
	}

	private void parseSource() throws Exception {
		final StringScanner scanner = new StringScanner(this.source, this);
		this.parseTokens(scanner);
		this.maxLength = scanner.getLineNo();
		this.endOffset = scanner.getColumnNo();
	}

	/**
	 * The first token is the field name. After that, a token for which isDone is true is a
	 * possible switch name; any other token is a value. switchName holds a switch still waiting
	 * for its value.
	 */
	private void parseTokens(final StringScanner scanner) throws Exception {
		scanner.scan(false);
		this.name = scanner.getText();

		String switchName = null;
		while (scanner.scan(this.isArgumentsFull() && (switchName == null))) {
			if (scanner.isDone()) {
				// A switch still pending when another switch-like token arrives had no value, so
				// it is stored without one. A formatting switch left this way records an error,
				// since it needs a value.
				if (switchName != null) {
					if (isFormattingSwitch(switchName)) {
						this.error = "Error! Switch argument not specified.";
					}
					this.addSwitch(switchName);
					switchName = null;
				}
				// Only names the classifier rates above 0 become pending.
				if (this.classifySwitch(scanner.getText()) != 0) {
					switchName = scanner.getText();
					if (isPictureSwitch(switchName)) {
						// A second picture switch records an error and skips the first-formatting
						// check.
						if (this.hasPictureSwitch()) {
							this.error = "Error! Too many picture switches defined.";
							continue;
						}
						if (this.hasFormatSwitch()) {
							this.error = "Error! Picture switch must be first formatting switch.";
						}
					}
				}
			} else {
				// A value goes to the pending switch only if that switch is of class 2. With no
				// pending switch, or a class-1 switch, it becomes the next argument and the switch
				// stays pending. For example, in \l x for Hyperlink2, \l is class 2, so x becomes
				// its value.
				final boolean isArgument = switchName == null || this.classifySwitch(switchName) != 2;
				final int argClass = isArgument ? this.classifyArgument(this.arguments.size()) : 0;
				final FieldArgument w = new FieldArgument(scanner.getText(), scanner.getResult(), argClass);
				if (isArgument) {
					ListUtils.addAndGetIndex(this.arguments, w);
				} else {
					this.addSwitchArgument(switchName, w);
					switchName = null;
				}
				if (this.source != null && this.source.hasNode()) {
					this.source.getNode().assignTag(w);
				}
			}
		}
		// A switch still pending at the end is stored with no value.
		if (switchName != null) {
			this.addSwitch(switchName);
		}
	}

	private boolean hasFormatSwitch() {
		for (final Object o : this.switches) {
			if (isFormattingSwitch(((Property2) o).getLabel())) {
				return true;
			}
		}
		return false;
	}

	private boolean hasPictureSwitch() {
		for (final Object o : this.switches) {
			if (isPictureSwitch(((Property2) o).getLabel())) {
				return true;
			}
		}
		return false;
	}

	private void addSwitch(final String label) {
		this.addSwitchArgument(label, (FieldArgument) null);
	}

	private void addSwitchArgument(final String label, final FieldArgument w) {
		final Property2 v = new Property2(label, w);
		ListUtils.addAndGetIndex(this.switches, v);
	}

	boolean hasSwitch(final String label) {
		return this.findSwitch(label) != null;
	}

	FieldArgument getSwitch(final String label) {
		final Property2 v = this.findSwitch(label);
		return (v != null) ? v.getDetail() : null;
	}

	ListItemSource getSwitchRange(final String name) {
		return this.formatOf(this.getSwitch(name));
	}

	String getSwitchText(final String name) throws Exception {
		return this.findSwitchText(name, false);
	}

	/**
	 * With empty set to true, a missing switch or missing value gives "" instead of null.
	 */
	String findSwitchText(final String name, final boolean empty) throws Exception {
		final FieldArgument w = this.getSwitch(name);
		final String s = (w != null) ? w.getValueText() : null;
		return (s != null) ? s : (empty ? "" : null);
	}

	int getSwitchInt(final String name) throws Exception {
		if (!this.hasSwitch(name)) {
			return -1;
		}
		// tryParseInt's Integer.MIN_VALUE is taken as a failed parse, so a missing switch and an
		// unreadable one both give -1.
		final int nullable = NumberFormat2.tryParseInt(this.getSwitchText(name));
		return (nullable != Integer.MIN_VALUE) ? nullable : -1;
	}

	double getSwitchDouble(final String name) throws Exception {
		if (!this.hasSwitch(name)) {
			return -1.0;
		}
		final double h = NumberFormat2.parseDoubleLenient(this.getSwitchText(name));
		return !Double.isNaN(h) ? h : -1.0;
	}

	boolean hasArgument(final int index) {
		return index >= 0 && index < this.arguments.size();
	}

	FieldArgument getArgument(final int index) {
		return this.hasArgument(index) ? (FieldArgument) this.arguments.get(index) : null;
	}

	ListItemSource getArgumentRange(final int idx) {
		return this.formatOf(this.getArgument(idx));
	}

	/**
	 * For a missing argument or switch an empty range is made in the source's document, so callers
	 * get a range either way.
	 */
	private ListItemSource formatOf(final FieldArgument w) {
		if (w != null) {
			return w.getFormatData();
		}

		final TextElement2 el = new TextElement2(this.source.getDocument());
		return new ListItemSource(el, true, el, false);
	}

	/**
	 * A null value clears an inner argument to "" so later positions keep their index, but drops
	 * the last argument; a null past the end changes nothing. A non-null value past the end is
	 * padded by FieldTextBuilder.
	 */
	void setArgument(final int index, final String value) throws Exception {
		if (value != null) {
			this.replaceContent(FieldTextBuilder.replaceArgument(this, index, value));
		} else if (index < this.arguments.size()) {
			if (index < this.arguments.size() - 1) {
				this.replaceContent(FieldTextBuilder.replaceArgument(this, index, ""));
			} else {
				this.replaceContent(FieldTextBuilder.withoutLastArgument(this));
			}
		}
	}

	/**
	 * Changes only this parsed list, not the field code; a later setter rebuilds the code from it.
	 */
	void insertArgument(final int index, final FieldArgument w) {
		this.arguments.add(index, w);
	}

	void setSwitchBoolean(final String name, final boolean value) throws Exception {
		this.replaceContent(FieldTextBuilder.replaceSwitch(this, name, value));
	}

	void setSwitchInt(final String name, final int value) throws Exception {
		this.setSwitchText(name, Integer.toString(value));
	}

	void setSwitchDouble(final String name, final double value) throws Exception {
		this.setSwitchText(name, NumberFormat2.formatDouble(value));
	}

	/**
	 * Targets the first occurrence of the switch.
	 */
	void setSwitchText(final String name, final String value) throws Exception {
		this.replaceContent(FieldTextBuilder.setSwitchValue(this, name, value, 0));
	}

	void setSwitchParsedInt(final String name, final String value) throws Exception {
		this.setSwitchInt(name, NumberFormat2.tryParseInt(value));
	}

	void setSwitchParsedDouble(final String name, final String value) throws Exception {
		this.setSwitchDouble(name, NumberFormat2.parseLocalDouble(value));
	}

	void setSwitchTextAt(final String name, final String value, final int index) throws Exception {
		this.replaceContent(FieldTextBuilder.setSwitchValue(this, name, value, index));
	}

	/**
	 * Writes the new code into the source, then parses from scratch so arguments, switches,
	 * maxLength and endOffset match the new text.
	 */
	private void replaceContent(final String format) throws Exception {
		this.source.setResultText(format);
		this.arguments.clear();
		this.switches.clear();
		this.parseSource();
	}

	String getArgumentText(final int index) throws Exception {
		return this.getArgumentTextOr(index, true);
	}

	String getArgumentTextOr(final int index, final boolean translate) throws Exception {
		return this.getArgumentValue(index, translate, false);
	}

	/**
	 * translate goes to FieldArgument.getValue; empty turns a missing argument into "" instead of
	 * null.
	 */
	String getArgumentValue(final int index, final boolean translate, final boolean empty) throws Exception {
		final FieldArgument w = this.getArgument(index);
		if (w == null) {
			return empty ? "" : null;
		}
		return w.getValue(translate);
	}

	/**
	 * Keeps scanning after a match, so with duplicate labels the last switch wins.
	 */
	private Property2 findSwitch(final String label) {
		Property2 v = null;
		for (final Object next : this.switches) {
			final Property2 property = (Property2) next;
			if (Checks.areEqual(property.getLabel(), label)) {
				v = property;
			}
		}
		return v;
	}

	/**
	 * Formatting switches are class 2 whatever the classifier says. Other names are lowercased
	 * before it is asked, and with no classifier they get 0.
	 */
	@Override
	public int classifySwitch(final String name) {
		return isFormattingSwitch(name) ? 2 : ((this.switchClassifier != null)
				? this.switchClassifier.classifySwitch(name.toLowerCase()) : 0);
	}

	@Override
	public int classifyArgument(final int argument) {
		return (this.switchClassifier != null) ? this.switchClassifier.classifyArgument(argument) : 0;
	}

	Collection getArguments() {
		return this.arguments;
	}

	Collection getSwitches() {
		return this.switches;
	}

	String getName() {
		return this.name;
	}

	int getMaxLength() {
		return this.maxLength;
	}

	int getEndOffset() {
		return this.endOffset;
	}

	private boolean isArgumentsFull() {
		return this.arguments.size() == this.expectedArguments;
	}

	String getError() {
		return this.error;
	}

	boolean hasError() {
		return this.error != null;
	}

	/**
	 * The general switches that format a field result: \* (format), \# (numeric picture) and \@
	 * (date-time picture); each takes a value.
	 */
	static boolean isFormattingSwitch(final String name) {
		return "\\*".equals(name) || isPictureSwitch(name);
	}

	/**
	 * The picture switches, \# and \@; a field takes one of them at most.
	 */
	static boolean isPictureSwitch(final String name) {
		return "\\#".equals(name) || "\\@".equals(name);
	}
}
