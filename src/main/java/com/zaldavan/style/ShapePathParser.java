/*
 * Turns a path string into a list of commands and a list of coordinate pairs. The constructor
 * lowercases the text and runs tokenize, a character state machine that builds each token in a
 * shared buffer, while flushCommand and flushValue end a token and append it to ops or values.
 * Each command's count is fixed only when the next command is flushed, from the number of values
 * read in between.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.ArrayList;

class ShapePathParser {
	PathCommand[] getCommands() {
		return commands;
	}

	Point2[] getPairs() {
		return pairs;
	}

	ShapePathParser(String path) {
		token = new StringBuilder();
		ops = new ArrayList();
		values = new ArrayList();
		tokenize(path.toLowerCase());
		commands = new PathCommand[ops.size()];
		for (int i = 0; i < ops.size(); i++)
			commands[i] = (PathCommand) ops.get(i);

		// Values are paired in order; an odd last value is dropped by the integer division.
		pairs = new Point2[values.size() / 2];
		for (int i = 0; i < values.size() / 2; i++)
			pairs[i] = new Point2((Coordinate) values.get(2 * i), (Coordinate) values.get(2 * i + 1));

	}

	// state: 0 after a comma, 1 in a command, 2 in an '@' reference, 3 in a number
	private void tokenize(String path) {
		int state = 1;
		// Characters other than digits, '-', lowercase letters, ',' and '@', such as spaces, are
		// skipped without ending the current token.
		for (int i = 0; i < path.length(); i++) {
			char ch = path.charAt(i);
			if (Character.isDigit(ch) || ch == '-') {
				switch (state) {
				case 0:
					state = 3;
					break;

				case 1:
					flushCommand();
					state = 3;
					break;
				}
				token.append(ch);
			} else if (Character.isLowerCase(ch)) {
				switch (state) {
				case 0:
					flushValue();
					state = 1;
					break;

				case 1:
					// Letters accumulate while the text so far is not a known command, so a
					// multi-letter command is read whole; once the text is a known command, it is
					// flushed and the new letter starts the next one.
					if (isKnownCommand(token.toString()))
						flushCommand();
					state = 1;
					break;

				case 2:
				case 3:
					flushValue();
					state = 1;
					break;
				}
				token.append(ch);
			} else if (ch == ',') {
				switch (state) {
				case 1:
					flushCommand();
					break;
				}
				// A comma always ends a value; two commas in a row yield an empty token, which
				// parseValue turns into a default Coordinate.
				flushValue();
				state = 0;
			} else if (ch == '@') {
				switch (state) {
				case 1:
					flushCommand();
					break;

				case 2:
				case 3:
					flushValue();
					break;
				}
				state = 2;
				token.append(ch);
			}
		}

		finishTokens(state);
	}

	/**
	 * A path ending in a number or reference gets its last value flushed and an "e" command
	 * appended, which the final flushCommand then records.
	 */
	private void finishTokens(int state) {
		switch (state) {
		case 2:
		case 3:
			flushValue();
			token.append('e');
			break;
		}
		flushCommand();
	}

	private void flushCommand() {
		if (ops.size() > 0) {
			PathCommand cmd = (PathCommand) ops.get(ops.size() - 1);
			// Fixes the previous command's count now that its values are known: the pairs read
			// since it, divided by pointsPerSegment. For "l10,20,30,40" argCount is 4, so there
			// are 2 pairs, giving 2 if that command takes one point per segment; type 3 always
			// gets 1.
			ops.set(ops.size() - 1, new PathCommand(cmd.getPathType(), scaleArg(cmd, argCount / 2)));
		}
		String op = token.toString();
		token.setLength(0);
		PathCommand cmd = new PathCommand(commandCode(op), 0);
		ListUtils.addAndGetIndex(ops, cmd);
		// r, v and t (codes 0 to 2) make the values that follow relative.
		isCommandToken = isCoordinateCommand(op);
		argCount = 0;
	}

	private static int scaleArg(PathCommand cmd, int arg) {
		switch (cmd.getPathType()) {
		case 3:
			return 1;

		default:
			int points = cmd.pointsPerSegment();
			return points <= 0 ? 0 : arg / points;
		}
	}

	private static boolean isKnownCommand(String command) {
		return commandCode(command) != -1;
	}

	private static int commandCode(String command) {
		switch (COMMAND_KEYS.indexOf(command)) {
		case 0:
			return 0;

		case 1:
			return 1;

		case 2:
			return 2;
		}
		return FormulaNames.parsePathCommand(command);
	}

	private static boolean isCoordinateCommand(String command) {
		switch (COMMAND_KEYS.indexOf(command)) {
		case 0:
		case 1:
		case 2:
			return true;
		}
		return false;
	}

	private void flushValue() {
		String value = token.toString();
		token.setLength(0);
		Coordinate pathValue = parseValue(value);
		// Even positions are x and odd ones are y. Values under r, v or t are shifted by the last
		// x and y read under any other command, and values under those other commands set the
		// shift instead; for "m100,200r10,20" the r values become 110 and 220.
		boolean isXCoordinate = Checks.isEven(argCount);
		if (isCommandToken) {
			if (isXCoordinate)
				pathValue = new Coordinate(pathValue.getValue() + offsetHigh);
			else
				pathValue = new Coordinate(pathValue.getValue() + offsetLow);
		} else if (isXCoordinate)
			offsetHigh = pathValue.getValue();
		else
			offsetLow = pathValue.getValue();
		ListUtils.addAndGetIndex(values, pathValue);
		argCount++;
	}

	static Coordinate parseValue(String value) {
		if (Checks.hasText(value)) {
			boolean isProportional = false;
			// A leading '@' marks a proportional reference, so "@3" gives 3 with the flag set.
			if (value.startsWith("@")) {
				isProportional = true;
				value = StringUtils2.trimLeftChar(value, '@');
			}
			return new Coordinate(NumberFormat2.parseTrimmedInt(value), isProportional);
		}
		return new Coordinate();
	}

	private PathCommand commands[];
	private Point2 pairs[];
	private StringBuilder token;
	private ArrayList ops;
	private ArrayList values;
	/**
	 * Counts the values flushed since the current command began; flushCommand resets it.
	 */
	private int argCount;
	private boolean isCommandToken;
	private int offsetLow;
	private int offsetHigh;
	private static final AttributeIndex COMMAND_KEYS = new AttributeIndex("r", "v", "t");

}
