package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.IntStack;
import imaging.JoiningTypes;
import imaging.ListUtils;
import imaging.ValueFlags;
import java.util.ArrayList;

//**********************************************************************************************************************
//** BidiResolver
//**********************************************************************************************************************

/**
 * The bidirectional text resolver.
 */
class BidiResolver {
	
	private String text;
	private ArrayList runs;
	private byte baseLevel;
	private CharInfo[] chars;
	private boolean hasRtl;
	
	
	public BidiResolver(String text) {
		this.text = text;
		}
	
	
	/**
	 * Returns the runs of characters with the same resolved level; the levels
	 * are resolved on first use.
	 */
	public ArrayList getRuns() {
		// Levels are resolved only once; later calls return the same run list.
		if (runs == null) {
			detectBaseDirection();
			resolveLevels();
			}
		return runs;
		}
	
	
	/**
	 * Sets the base level to 1 when the first strong character of the text
	 * is right-to-left.
	 */
	private void detectBaseDirection() {
		for (int i = 0; i < text.length(); i++) {
			final int type = JoiningTypes.getPrimaryProperty(text.charAt(i));
			// Types 3 and 4 count as right-to-left and type 0 as left-to-right; any other type is
			// passed over.
			if (type == 3 || type == 4) {
				baseLevel = 0x01;
				break;
				}
			else if (type == 0) {
				break;
				}
			}
		}
	
	
	/**
	 * Resolves the embedding level of each character, then the types and
	 * levels within each run of equal level, and builds the runs.
	 */
	private void resolveLevels() {
		this.chars = new CharInfo[text.length()];
		byte l = baseLevel;
		int o = 0; // override status: 0 none, 1 right-to-left, 2 left-to-right
		IntStack status_stack = new IntStack();
		ByteBuffer2 level_stack = new ByteBuffer2();
		for (int i = 0; i < text.length(); i++) {
			final char ch = text.charAt(i);
			final int ch_type = JoiningTypes.getPrimaryProperty(ch);
			// Any type 4 or 11 character switches on the later demotion from type 4 to type 3.
			hasRtl |= ch_type == 4 || ch_type == 11;
			
			chars[i] = new CharInfo();
			// Type is stored before an override can replace it in the default branch.
			chars[i].setType(JoiningTypes.getPrimaryProperty(ch));
			chars[i].setChar(ch);
			switch (ch) {
				case '\u202b' : 
				case '\u202e' : {
					// right-to-left embedding and override
					chars[i].setLevel(l);
					// An embedding is pushed only below level 60; past that the mark keeps its
					// level and is otherwise ignored.
					if ((l & 0xFF) < 60) { // binary and with 0xFF is applied to expand negative byte values
						level_stack.append(l);
						status_stack.push(o);
						// Moves to the next odd level; for example level 0 goes to 1 and level 1
						// goes to 3.
						l = (byte) ((byte) (l + 1) | 0x01);
						o = (ch == '\u202b') ? 0 : 1;
						}
					break;
					}
				case '\u202a': 
				case '\u202d': {
					// left-to-right embedding and override
					chars[i].setLevel(l);
					// The lower limit of 59 leaves room for the jump to the next even level.
					if ((l & 0xFF) < 59) { // binary and with 0xFF is applied to expand negative byte values
						level_stack.append(l);
						status_stack.push(o);
						// Moves to the next even level; for example level 0 goes to 2 and level 1
						// goes to 2.
						l = (byte) ((byte) (l | 0x01) + 1);
						o = ch == '\u202a' ? 0 : 2;
						}
					break;
					}
				case '\u202c': {
					// pop directional formatting
					chars[i].setLevel(l);
					// A pop with no open embedding changes nothing.
					if (level_stack.size() > 0) {
						l = level_stack.get(level_stack.size() - 1);
						level_stack.removeAt(level_stack.size() - 1);
						o = status_stack.pop();
						}
					break;
					}
				default : {
					// Type 14 keeps its own type even inside an override.
					if (chars[i].getType() == 14) {
						chars[i].setLevel(l);
						}
					else {
						chars[i].setLevel(l);
						// the current override status replaces the type
						if (o == 2) {
							chars[i].setType(0);
							}
						else if (o == 1) {
							chars[i].setType(3);
							}
						}
					}
				}
			}
		
		// Resolve each run of characters with the same level
		int last_level = baseLevel & 0xFF;
		for (int start = 0; start < text.length();) {
			final int level = chars[start].getLevel();
			// The start type comes from the higher of the previous run's level and this one.
			final int sos = levelToType(Math.max(last_level, level));

			// Grab the current level run
			int end = start + 1;
			for (; end < text.length(); end++) {
				if (chars[end].getLevel() != level) break;
				}

			// After the last run the base level is used in place of a next level.
			final int eos = levelToType(Math.max(end < text.length() ? chars[end].getLevel() : baseLevel & 0xFF, level));

			resolveNeutrals(start, end, sos, eos);
			resolveSeparators(start, end, sos, eos, level);
			resolveImplicit(start, end, level);
			
			// Run is complete, start next run
			last_level = level;
			start = end;
			}

		// Build the directional runs
		buildRuns();
		}
	
	
	/**
	 * The strong type of the given level: 0 for even levels, 3 for odd ones.
	 */
	private static int levelToType(int level) {
		return ((level & 0x01) == 0) ? 0 : 3;
		}
	
	
	/**
	 * Resolves the weak types of the characters in the given level run.
	 */
	private void resolveNeutrals(int start, int end, int sos, int eos) {
		// Type 8 numbers turn into type 11 after a type 4 character, until a type 0 or type 3
		// character resets this.
		int number_type = 8;
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 0 || chars[i].getType() == 3) {
				number_type = 8;
				}
			else if (chars[i].getType() == 4) {
				number_type = 11;
				}
			else if (chars[i].getType() == 8) {
				chars[i].setType(number_type);
				}
			}
		if (hasRtl) {
			for (int i = start; i < end; i++) {
				// Demote AL to R
				if (chars[i].getType() == 4) chars[i].setType(3);
				}
			}
		
		// Separators between two numbers of the same kind
		for (int i = start + 1; i < end - 1; i++) {
			if (chars[i].getType() == 9 || chars[i].getType() == 12) {
				final int prev_type = chars[i - 1].getType();
				final int next_type = chars[i + 1].getType();
				if (prev_type == 8 && next_type == 8) {
					chars[i].setType(8);
					}
				else if (chars[i].getType() == 12 && prev_type == 11 && next_type == 11) {
					chars[i].setType(11);
					}
				}
			}
		
		// Sequences next to a European number
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 10) {
				int next_start = i;
				int next_end = findNotIn(next_start, end, new int[] { 10 });
				// A run of terminators becomes type 8 when a type 8 is found on either side.
				int end_type = (next_start == start) ? sos : chars[next_start - 1].getType();
				if (end_type != 8) {
					end_type = (next_end == end) ? eos : chars[next_end].getType();
					}
				if (end_type == 8) setRange(next_start, next_end, 8);
				// Skips to the end of the terminator run; the loop then steps past the character
				// that ended it.
				i = next_end;
				}
			}
		
		// Remaining separators and terminators become other neutrals
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 9 || chars[i].getType() == 10 || chars[i].getType() == 12) {
				chars[i].setType(18);
				}
			}
		
		// European numbers after a left-to-right context
		int last_strong_type = sos == 0 ? 0 : 8;
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 3) {
				last_strong_type = 8;
				}
			else if (chars[i].getType() == 0) {
				last_strong_type = 0;
				}
			else if (chars[i].getType() == 8) {
				chars[i].setType(last_strong_type);
				}
			}
		}
	
	
	/**
	 * Resolves the neutral types of the characters in the given level run.
	 */
	private void resolveSeparators(int start, int end, int sos, int eos, int level) {
		for (int i = start; i < end; i++) {
			// A neutral run takes the type found on both sides; if the sides differ it takes the
			// direction of the run's level.
			if (chars[i].getType() == 17 || chars[i].getType() == 18 || chars[i].getType() == 15 || chars[i].getType() == 16) {
				int next_start = i;
				int next_end = findNotIn(next_start, end, new int[] { 15, 16, 17, 18 });
				int start_type = sos;
				if (next_start != start) {
					start_type = chars[next_start - 1].getType();
					// Numbers count as right-to-left when settling neutrals.
					if (start_type == 11 || start_type == 8) {
						start_type = 3;
						}
					}
				int end_type = eos;
				if (next_end != end) {
					end_type = chars[next_end].getType();
					if (end_type == 11 || end_type == 8) {
						end_type = 3;
						}
					}
				int new_type = (start_type == end_type) ? start_type : levelToType(level);
				setRange(next_start, next_end, new_type);
				i = next_end;
				}
			}
		}
	
	
	/**
	 * Raises the levels of the characters in the given level run according to
	 * their resolved types.
	 */
	private void resolveImplicit(int start, int end, int level) {
		// Numbers move up two levels in even runs and one level in odd runs.
		if ((level & 0x01) == 0) { // If the run is left-to-right
			for (int i = start; i < end; i++) {
				int type = chars[i].getType();
				if (type == 3) {
					chars[i].setLevel(chars[i].getLevel() + 1);
					}
				else if (type == 11 || type == 8) {
					chars[i].setLevel(chars[i].getLevel() + 2);
					}
				}
			}
		else { // If the run is right-to-left
			for (int i = start; i < end; i++) {
				int type = chars[i].getType();
				if (type == 0 || type == 11 || type == 8) {
					chars[i].setLevel(chars[i].getLevel() + 1);
					}
				}
			}
		}
	
	
	/**
	 * Find the next position whose type is not one of the given types.
	 */
	private int findNotIn(int start, int end, int[] type) {
		// Returns end when every position from start on has one of the given types.
		dance : for (int i = start - 1; ++i < end;) {
			int this_type = chars[i].getType();
			for (int j = 0; j < type.length; j++) {
				if (this_type == type[j]) continue dance;
				}
			return i;
			}
		return end;
		}
	
	
	/**
	 * Sets the type of a range of characters.
	 */
	private void setRange(int start, int end, int type) {
		for (int i = start; i < end; i++) {
			chars[i].setType(type);
			}
		}
	
	
	/**
	 * Collects the characters of the same level to form runs.
	 */
	private void buildRuns() {
		// Directional control characters are left out of the runs, but the level they carry still
		// counts.
		final String ignore = "\u200f\u202b\u202e\u200e\u202a\u202d\u202c";
		
		int prev_level = -1;
		StringBuilder sb = new StringBuilder();
		this.runs = new ArrayList();

		for (int i = 0; i < chars.length; i++) {
			if (ignore.indexOf(chars[i].getChar()) != -1) continue;
			// A new run starts whenever the level changes.
			if (chars[i].getLevel() != prev_level || prev_level == -1) {
				if (prev_level != -1) {
					final ValueFlags run = new ValueFlags(sb.toString(), prev_level);
					ListUtils.addAndGetIndex(runs, run);
					}
				sb = new StringBuilder();
				prev_level = chars[i].getLevel();
				}
			sb.append(chars[i].getChar());
			}
		// The last run is always added; empty text gives a single empty run at level -1.
		final ValueFlags run = new ValueFlags(sb.toString(), prev_level);
		ListUtils.addAndGetIndex(runs, run);
		}

	
//**********************************************************************************************************************
//** CharInfo
//**********************************************************************************************************************

	
	/** A character with its level and type. */
	private class CharInfo {
		private char ch;
		private int level;
		private int type;
		
		
		/** Returns the char of this item. */
		public char getChar() {
			return this.ch;
			}
		
		
		/** Associates the specified char to this char item. */
		public void setChar(char newchar) {
			this.ch = newchar;
			}
		
		
		/** Returns the level of this item. */
		public int getLevel() {
			return this.level;
			}
		
		
		/** Associates the specified level to this char item. */
		public void setLevel(int newlevel) {
			this.level = newlevel;
			}
		
		
		/** Returns the type of this item. */
		public int getType() {
			return this.type;
			}
		
		
		/** Associates the specified type to this char item. */
		public void setType(int newtype) {
			this.type = newtype;
			}
		}
	}
