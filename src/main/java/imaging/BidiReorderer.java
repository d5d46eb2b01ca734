/*
 * Turns a list of named runs, each carrying a stack of embedding directions, into display segments
 * tagged with resolved embedding levels. The constructor flattens every run's characters into four
 * parallel arrays (text, types, levels and run ids), inserting embedding and pop marks wherever
 * the index stacks of neighbouring runs differ. resolveLevels then works through several steps: it
 * assigns explicit levels from those marks, splits the text into same-level runs, rewrites the
 * types through weak and neutral passes and raises levels by parity, and it can also reverse runs
 * in the arrays and lower separator-only runs. collectRuns must come after it: it groups the
 * non-mark characters into ValueFlags by level and run id, and reorders them by level when
 * adjustWeak is set.
 */
package imaging;

import com.ibm.icu.lang.UCharacter;
import java.util.ArrayList;

/**
 * Resolves bidirectional embedding levels for a sequence of text runs and
 * reorders the result into visual order.
 */
public class BidiReorderer {
  /**
   * These are parallel arrays indexed by character position, all sized once in fillArrays; types
   * starts as each character's property code and is rewritten in place by the resolution passes,
   * so each pass sees the results of the earlier ones.
   */
  private char[] text;
  private int[] types;
  private int[] levels;
  private int[] runIds;
  /**
   * 1 when the input is right-to-left or reverseOdd is set, otherwise 0; used as the level at
   * paragraph boundaries and at the text ends.
   */
  private int paraLevel;
  private boolean reverseOdd;
  private boolean adjustWeak;
  /**
   * Set at the end of resolveLevels, so a second call does nothing and collectRuns can tell that
   * resolution happened.
   */
  private boolean resolved;
  /**
   * Set by setChar when a type 13 character (hasSpecial) or a type 4 or 11 character
   * (hasEmbedding) is seen; each flag gates one optional pass in resolveRun.
   */
  private boolean hasSpecial;
  private boolean hasEmbedding;

  /**
   * Construction, resolution and collection always run in this order on a fresh instance, so no
   * state carries over between calls.
   */
  public static ValueFlags[] reorder(
    NameIndices[] runs, boolean rtl, boolean reverseOdd, boolean adjustWeak) {
    BidiReorderer m = new BidiReorderer(runs, rtl, reverseOdd, adjustWeak);
    m.resolveLevels();
    return m.collectRuns();
  }

  private BidiReorderer(
    NameIndices[] runs, boolean rtl, boolean reverseOdd, boolean adjustWeak) {
    this.reverseOdd = reverseOdd;
    this.adjustWeak = adjustWeak;
    paraLevel = rtl || this.reverseOdd ? 1 : 0;
    // Runs are laid out back to front only when both reverseOdd and rtl are set; rtl on its own
    // changes only the paragraph level.
    fillArrays(runs, this.reverseOdd && rtl);
  }

  private void fillArrays(NameIndices[] runs, boolean rtl) {
    int[] prevIndices = new int[0];
    int total = 0;
    // This first pass only sizes the arrays. A transition's mark count is symmetric in its two
    // stacks, and the first and last stacks add their full lengths, so the total matches whichever
    // order the second pass uses. Example: stacks {0} then {0,1} need 1 opening mark, 1 transition
    // mark and 2 closing marks.
    for (int k = 0; k < runs.length; k++) {
      NameIndices run = runs[k];
      total = total + run.getName().length()
        + transitionMarks(prevIndices, run.getIndices()).length;
      prevIndices = run.getIndices();
    }
    int length = total + closingMarks(prevIndices).length;
    text = new char[length];
    types = new int[length];
    levels = new int[length];
    runIds = new int[length];
    int[] prevRun = new int[0];
    int pos = 0;
    for (int r = 0; r < runs.length; r++) {
      // runIdx is always the caller's index, so runIds point back into the original array even
      // when the layout is reversed.
      int runIdx = rtl ? runs.length - r - 1 : r;
      NameIndices run = runs[runIdx];
      char[] marks = transitionMarks(prevRun, run.getIndices());
      for (char mark : marks) {
        setChar(pos, mark, runIdx);
        pos++;
      }
      prevRun = run.getIndices();
      for (int j = 0; j < run.getName().length(); j++) {
        setChar(pos, run.getName().charAt(j), runIdx);
        pos++;
      }
    }
    // Closing marks pop every level still open after the last laid-out run and are tagged with
    // runs.length - 1 whatever the layout direction; with no runs there are none.
    char[] tail = closingMarks(prevRun);
    for (char mark : tail) {
      setChar(pos, mark, runs.length - 1);
      pos++;
    }
  }

  // Pops the embeddings no longer shared (PDF) and pushes the new ones (LRE/RLE).
  private static char[] transitionMarks(int[] prev, int[] next) {
    int common;
    // The loop finds the length of the shared prefix. Example: prev {0,1} and next {0,0} share one
    // entry, giving one PDF followed by an LRE for the new 0.
    for (common = 0; common < prev.length && common < next.length && prev[common] == next[common]; common++) {
    }
    char[] cs = new char[prev.length - common + (next.length - common)];
    int out = 0;
    for (int k = common; k < prev.length; k++) {
      cs[out] = '\u202c';
      out++;
    }
    for (int k = common; k < next.length; k++) {
      cs[out] = levelToMark(next[k]);
      out++;
    }
    return cs;
  }

  /**
   * Only stack values 0 and 1 map to a mark; any other value throws, so every index stack must
   * hold only 0s and 1s.
   */
  private static char levelToMark(int level) {
    switch (level) {
      case 0:
        return '\u202a';
      case 1:
        return '\u202b';
      default:
        throw new IllegalArgumentException("Parameter name: level");
    }
  }

  private static char[] closingMarks(int[] indices) {
    return transitionMarks(indices, new int[0]);
  }

  /**
   * Every slot starts at level 0, and resolveLevels assigns the real level later.
   */
  private void setChar(int pos, char ch, int run) {
    text[pos] = ch;
    int type = JoiningTypes.getPrimaryProperty(ch);
    types[pos] = type;
    levels[pos] = 0;
    runIds[pos] = run;
    if (type == 4 || type == 11) {
      hasEmbedding = true;
    }
    if (type == 13) {
      hasSpecial = true;
    }
  }

  /**
   * Runs the whole pipeline at most once: explicit levels, then level runs with boundary types,
   * per-run weak and neutral resolution, parity raising, isolate cleanup, and finally the optional
   * reversal and separator passes. Each pass reads the types or levels left by the pass before it.
   */
  private void resolveLevels() {
    if (resolved) {
      return;
    }
    int lastLevel = paraLevel;
    int level = paraLevel;
    int override = 0;
    IntStack statusStack = new IntStack();
    ContourEndPoints levelStack = new ContourEndPoints();
    for (int idx = 0; idx < types.length; idx++) {
      int type = types[idx];
      // Types 5 and 6 push the next odd level: level+1 then |1 takes 0 to 1, and 1 or 2 to 3. The
      // pushing character keeps the previous level, and at level 60 or above nothing is pushed.
      if (type == 5 || type == 6) {
        levels[idx] = lastLevel;
        if (level < 60) {
          levelStack.add(level);
          statusStack.push(override);
          level++;
          level |= 1;
          // An override of 1 or 2 forces the types of later characters to 3 or 0 respectively, and
          // 0 forces nothing.
          override = type == 5 ? 0 : 1;
        }
      } else if (type == 1 || type == 2) {
        levels[idx] = lastLevel;
        if (level < 59) {
          levelStack.add(level);
          statusStack.push(override);
          level |= 1;
          level++;
          override = type == 1 ? 0 : 2;
        }
      }
      if (type != 15) {
        // Marks and type 14 take the level of the last ordinary character and become type 14,
        // which several later passes skip when looking for neighbours.
        if (isFormatChar(text[idx]) || type == 14) {
          levels[idx] = lastLevel;
          types[idx] = 14;
        } else {
          levels[idx] = level;
          lastLevel = level;
          if (override == 2) {
            types[idx] = 0;
          } else if (override == 1) {
            types[idx] = 3;
          }
        }
      }
      // Type 7 pops one saved level and override; a pop when the stack is empty is ignored.
      if (type == 7 && levelStack.size() > 0) {
        level = levelStack.get(levelStack.size() - 1);
        levelStack.removeAt(levelStack.size() - 1);
        override = statusStack.pop();
      }
      // Type 15 ends a paragraph: it sits at paraLevel and discards every open embedding.
      if (type == 15) {
        levels[idx] = paraLevel;
        level = paraLevel;
        override = 0;
        levelStack.clear();
        statusStack.clear();
      }
    }
    ArrayList list = new ArrayList();
    int end;
    // Splits the levels into maximal stretches of equal level, with end exclusive.
    for (int start = 0; start < levels.length; start = end) {
      int runLevel = levels[start];
      for (end = start + 1; end < levels.length && levels[end] == runLevel; end++) {
      }
      // Neighbour levels come from the nearest non-14 character outside the stretch, or from
      // paraLevel at the text ends.
      int prevLevel = paraLevel;
      for (int k = start - 1; k >= 0; k--) {
        if (types[k] != 14) {
          prevLevel = levels[k];
          break;
        }
      }
      int nextLevel = paraLevel;
      for (int k = end; k < levels.length; k++) {
        if (types[k] != 14) {
          nextLevel = levels[k];
          break;
        }
      }
      // The boundary type is 0 for an even maximum and 3 for an odd one. Example: a level-1
      // stretch after level 0 and before level 2 gets sos 3 (max 1) and eos 0 (max 2).
      int sos = defaultLevel(Math.max(prevLevel, runLevel));
      int eos = defaultLevel(Math.max(nextLevel, runLevel));
      ListUtils.addAndGetIndex(list, new LevelRun(start, end, sos, eos, runLevel));
    }
    for (LevelRun run : (ArrayList<LevelRun>) list) {
      resolveRun(run);
      resolveNeutrals(run);
    }
    fixParity();
    resolveIsolates();
    if (reverseOdd) {
      reverseRuns();
    }
    if (adjustWeak) {
      resolveSeparators();
    }
    resolved = true;
  }

  /**
   * Rewrites the types of one level run in successive weak-type passes; each pass reads the
   * previous pass's output, and no index leaves start..end.
   */
  private void resolveRun(LevelRun run) {
    // Type 13 copies the type of the nearest preceding non-14 character in the run, or sos at the
    // run start.
    if (hasSpecial) {
      int last = run.getSos();
      for (int k = run.getStart(); k < run.getEnd(); k++) {
        int t = types[k];
        if (t == 13) {
          types[k] = last;
        } else if (t != 14) {
          last = t;
        }
      }
    }
    // Type 8 becomes 11 when the most recent of types 0, 3 and 4 before it is a 4; otherwise it
    // stays 8.
    int strong = 8;
    for (int k = run.getStart(); k < run.getEnd(); k++) {
      int t = types[k];
      if (t == 0 || t == 3) {
        strong = 8;
      } else if (t == 4) {
        strong = 11;
      } else if (t == 8) {
        types[k] = strong;
      }
    }
    // Type 4 characters become 3 only after the previous scan has used them.
    if (hasEmbedding) {
      for (int k = run.getStart(); k < run.getEnd(); k++) {
        if (types[k] == 4) {
          types[k] = 3;
        }
      }
    }
    // A single type 9, possibly padded with 14s, between two 8s becomes 8. Bounds keep start-1 and
    // end inside the run. A group with two or more 9s is skipped and the scan goes on after it.
    for (int idx = run.getStart() + 1; idx < run.getEnd() - 1; idx++) {
      int type = types[idx];
      if (type != 9 && type != 14) {
        continue;
      }
      int count = type == 9 ? 1 : 0;
      int start = idx;
      int end;
      for (end = start + 1; end < run.getEnd() - 1; end++) {
        if (types[end] != 9 && types[end] != 14) {
          break;
        }
        if (types[end] == 9) {
          count++;
        }
      }
      if (end >= run.getEnd() || count > 1) {
        idx = end;
        continue;
      }
      int before = types[start - 1];
      if (before == types[end] && before == 8) {
        for (int m = start; m < end; m++) {
          types[m] = 8;
        }
        idx = end;
      }
    }
    // This applies the same single-separator rule to type 12, except that the neighbours may be
    // both 8 or both 11, and the group takes that type.
    for (int idx = run.getStart() + 1; idx < run.getEnd() - 1; idx++) {
      int type = types[idx];
      if (type != 12 && type != 14) {
        continue;
      }
      int count = type == 12 ? 1 : 0;
      int start = idx;
      int end;
      for (end = start + 1; end < run.getEnd() - 1; end++) {
        if (types[end] != 12 && types[end] != 14) {
          break;
        }
        if (types[end] == 12) {
          count++;
        }
      }
      if (end >= run.getEnd() || count > 1) {
        idx = end;
        continue;
      }
      int before = types[start - 1];
      if (before == types[end] && (before == 8 || before == 11)) {
        for (int m = start; m < end; m++) {
          types[m] = before;
        }
        idx = end;
      }
    }
    // A group of types 10 and 14 that holds at least one 10 becomes 8 when the character before it
    // or after it is 8. sos and eos are always 0 or 3, so at a run edge only the inner neighbour
    // can trigger this.
    for (int k = run.getStart(); k < run.getEnd(); k++) {
      if (types[k] == 10 || types[k] == 14) {
        int flag = types[k] == 14 ? 1 : 0;
        int start = k;
        int end;
        for (end = start; end < run.getEnd()
          && (types[end] == 10 || types[end] == 14); end++) {
          if (types[end] != 14) {
            flag = 0;
          }
        }
        if (flag == 0) {
          int adj = start == run.getStart() ? run.getSos() : types[start - 1];
          if (adj != 8) {
            adj = end == run.getEnd() ? run.getEos() : types[end];
          }
          if (adj == 8) {
            for (int m = start; m < end; m++) {
              types[m] = 8;
            }
          }
        }
        k = end;
      }
    }
    // Any remaining separator group with a non-14 member becomes 18, which resolveNeutrals treats
    // as neutral.
    for (int k = run.getStart(); k < run.getEnd(); k++) {
      int type = types[k];
      if (isSeparatorType(type)) {
        int flag = type == 14 ? 1 : 0;
        int start = k;
        int end;
        for (end = k + 1; end < run.getEnd() && isSeparatorType(types[end]); end++) {
          if (types[end] != 14) {
            flag = 0;
          }
        }
        if (flag == 0) {
          for (int m = start; m < end; m++) {
            types[m] = 18;
          }
        }
      }
    }
    // Type 8 becomes 0 when the last 0 or 3 before it is a 0, or when there is none and sos is 0;
    // after a 3 it stays 8.
    int lastStrong = run.getSos() == 0 ? 0 : 8;
    for (int k = run.getStart(); k < run.getEnd(); k++) {
      int type = types[k];
      if (type == 3) {
        lastStrong = 8;
        continue;
      }
      if (type == 0) {
        lastStrong = 0;
        continue;
      }
      if (type == 8) {
        types[k] = lastStrong;
      }
    }
  }

  /**
   * A group of types 14 to 18 takes its neighbours' type when both sides agree, counting 8 and 11
   * as 3 and using sos or eos at run edges; otherwise it takes 0 for an even run level and 3 for
   * an odd one. Example: between 0 and 3 in a level-1 run, the group becomes 3.
   */
  private void resolveNeutrals(LevelRun run) {
    for (int k = run.getStart(); k < run.getEnd(); k++) {
      if (isIsolateType(types[k])) {
        int runStart = k;
        int runEnd;
        for (runEnd = k; runEnd < run.getEnd() && isIsolateType(types[runEnd]); runEnd++) {
        }
        int before;
        if (runStart == run.getStart()) {
          before = run.getSos();
        } else {
          before = types[runStart - 1];
          if (before == 11 || before == 8) {
            before = 3;
          }
        }
        int after;
        if (runEnd == run.getEnd()) {
          after = run.getEos();
        } else {
          after = types[runEnd];
          if (after == 11 || after == 8) {
            after = 3;
          }
        }
        int resolvedType;
        if (before == after) {
          resolvedType = before;
        } else {
          resolvedType = defaultLevel(run.getLevel());
        }
        for (int m = runStart; m < runEnd; m++) {
          types[m] = resolvedType;
        }
        k = runEnd;
      }
    }
  }

  /**
   * On an odd level, types 0, 11 and 8 go up one; on an even level, type 3 goes up one and types
   * 11 and 8 go up two. Example: type 8 at level 0 ends at 2, and type 0 at level 1 ends at 2.
   */
  private void fixParity() {
    for (int i = 0; i < levels.length; i++) {
      int type = types[i];
      if (levels[i] % 2 != 0) {
        if (type == 0 || type == 11 || type == 8) {
          levels[i] = levels[i] + 1;
        }
        continue;
      }
      if (type == 3) {
        levels[i] = levels[i] + 1;
      } else if (type == 11 || type == 8) {
        levels[i] = levels[i] + 2;
      }
    }
  }

  private void resolveIsolates() {
    int level = paraLevel;
    for (int i = 0; i < types.length; i++) {
      // The original property is read again from text because types has been rewritten by now.
      int type = JoiningTypes.getPrimaryProperty(text[i]);
      // Types 15 and 16 drop to paraLevel, and so does the unbroken stretch of types 17 and 14 and
      // marks just before them.
      if (type == 15 || type == 16) {
        levels[i] = paraLevel;
        for (int j = i - 1; j >= 0; j--) {
          int t = JoiningTypes.getPrimaryProperty(text[j]);
          if (t != 17 && t != 14 && !isFormatChar(text[j])) {
            break;
          }
          levels[j] = paraLevel;
        }
      }
      // Marks and type 14 inherit the level of the last other character, or paraLevel before any
      // such character.
      if (isFormatChar(text[i]) || type == 14) {
        levels[i] = level;
      } else {
        level = levels[i];
      }
    }
    // Trailing types 17 and 14 and marks reset to paraLevel, stopping at the first other character
    // from the end.
    for (int i = text.length - 1; i >= 0; i--) {
      int type = JoiningTypes.getPrimaryProperty(text[i]);
      if (type == 17 || type == 14 || isFormatChar(text[i])) {
        levels[i] = paraLevel;
        continue;
      }
      break;
    }
  }

  /**
   * Rebuilds the arrays with same-level stretches in reverse order, so a stretch ending at pos
   * lands at length - pos. Example: with levels [0,0,1,1,1], the level-0 pair moves to 3..4 and
   * the level-1 triple to 0..2. Odd stretches are also reversed inside and mirrored, while their
   * levels, being all equal, need no reversal.
   */
  private void reverseRuns() {
    char[] newText = new char[text.length];
    int[] newTypes = new int[types.length];
    int[] newLevels = new int[levels.length];
    int[] newRunIds = new int[runIds.length];
    int runStart = 0;
    int runLen = 0;
    int lastLevel = -1;
    // The extra step uses level -1, which matches no real level, to flush the last stretch;
    // lastLevel starting at -1 keeps the first step from copying anything.
    for (int pos = 0; pos < levels.length + 1; pos++) {
      int lvl = pos < levels.length ? levels[pos] : -1;
      if (lvl != lastLevel) {
        if (runLen > 0) {
          int dst = levels.length - pos;
          System.arraycopy(text, runStart, newText, dst, runLen);
          System.arraycopy(types, runStart, newTypes, dst, runLen);
          System.arraycopy(levels, runStart, newLevels, dst, runLen);
          System.arraycopy(runIds, runStart, newRunIds, dst, runLen);
          if (lastLevel % 2 == 1) {
            ArrayHelper.reverse(newText, dst, runLen);
            for (int k = dst; k < dst + runLen; k++) {
              newText[k] = (char) UCharacter.getMirror(newText[k]);
            }
            ArrayHelper.reverse(newTypes, dst, runLen);
            ArrayHelper.reverse(newRunIds, dst, runLen);
          }
        }
        lastLevel = lvl;
        runStart = pos;
        runLen = 0;
      }
      runLen++;
    }
    text = newText;
    types = newTypes;
    levels = newLevels;
    runIds = newRunIds;
  }

  /**
   * On even levels, a run made only of types 8 or 11 and the four listed punctuation marks, with
   * at least one 8 or 11, drops to min(max(min(cur, prev), min(cur, next)), cur). Example: a
   * level-2 run between level-1 runs becomes 1, and with -1 on both sides the max is negative, so
   * nothing changes.
   */
  private void resolveSeparators() {
    int prevLevel = -1;
    int curLevel = -1;
    int runStart = 0;
    int runLen = 0;
    int numeric = 0;
    int other = 0;
    for (int pos = 0; pos < levels.length + 1; pos++) {
      char ch;
      int lvl;
      if (pos < levels.length) {
        ch = text[pos];
        lvl = levels[pos];
      } else {
        // The sentinel character with level -1 flushes the final run.
        ch = '\uFFFF';
        lvl = -1;
      }
      // Marks neither end a run nor count toward runLen.
      if (isFormatChar(ch)) {
        continue;
      }
      if (lvl != curLevel) {
        if (numeric != 0 && other == 0) {
          int max = Math.max(
            Math.min(curLevel, prevLevel), Math.min(curLevel, lvl));
          int newLevel = max >= 0 ? Math.min(max, curLevel) : curLevel;
          if (newLevel != curLevel) {
            for (int m = 0; m < runLen; m++) {
              levels[runStart + m] = newLevel;
            }
          }
        }
        prevLevel = curLevel;
        curLevel = lvl;
        runStart = pos;
        runLen = 0;
        numeric = 0;
        other = 0;
      }
      runLen++;
      // Odd-level runs never set numeric, so they are never lowered.
      if (curLevel % 2 != 0) {
        continue;
      }
      int type = JoiningTypes.getPrimaryProperty(ch);
      if (type == 8 || type == 11) {
        numeric = 1;
      } else if (ch != ',' && ch != '.' && ch != ':' && ch != '\u060c') {
        other = 1;
      }
    }
  }

  private ValueFlags[] collectRuns() {
    // The result is empty unless resolveLevels has completed.
    if (!resolved) {
      return new ValueFlags[0];
    }
    ArrayList list = new ArrayList();
    int lastLevel = -1;
    int lastRunId = -1;
    StringBuilder builder = new StringBuilder();
    // Marks are dropped, and a new entry starts whenever the level or the run id changes, so one
    // input run can yield several entries and adjacent runs never merge.
    for (int pos = 0; pos < levels.length; pos++) {
      char ch = text[pos];
      if (isFormatChar(ch)) {
        continue;
      }
      int level = levels[pos];
      int runId = runIds[pos];
      if (level != lastLevel || runId != lastRunId) {
        if (builder.length() > 0) {
          ListUtils.addAndGetIndex(
            list, new ValueFlags(builder.toString(), lastLevel, lastRunId));
        }
        lastLevel = level;
        lastRunId = runId;
        builder.setLength(0);
      }
      builder.append(ch);
    }
    if (builder.length() > 0) {
      ListUtils.addAndGetIndex(
        list, new ValueFlags(builder.toString(), lastLevel, lastRunId));
    }
    ValueFlags[] flags = (ValueFlags[]) ListUtils.toTypedArray(
      list, ValueFlags.class);
    // Entries are reordered by level only with adjustWeak; otherwise they stay in array order.
    if (adjustWeak) {
      reverseByLevel(flags, paraLevel);
    }
    return flags;
  }

  /**
   * Working from the highest level down to one above the lowest, every maximal stretch of entries
   * at or above the current level goes through reverseSegment, and the whole array goes through
   * once more when the lowest level's parity differs from paraLevel. Example: levels [0,1,2] with
   * paraLevel 0 become [0,2,1]. An empty array runs no pass at all.
   */
  private static void reverseByLevel(ValueFlags[] hs, int paraLevel) {
    int minLevel = Integer.MAX_VALUE;
    int maxLevel = Integer.MIN_VALUE;
    for (ValueFlags flags : hs) {
      minLevel = Math.min(minLevel, flags.getFlags());
      maxLevel = Math.max(maxLevel, flags.getFlags());
    }
    for (; maxLevel > minLevel; maxLevel--) {
      int start = 0;
      int count = 0;
      for (int k = 0; k <= hs.length; k++) {
        if (k < hs.length && hs[k].getFlags() >= maxLevel) {
          if (count == 0) {
            start = k;
          }
          count++;
          continue;
        }
        reverseSegment(hs, start, count);
        start = k;
        count = 0;
      }
    }
    if (minLevel % 2 != paraLevel % 2) {
      reverseSegment(hs, 0, hs.length);
    }
  }

  /**
   * Reverses the order of the maximal equal-parity stretches in the segment while keeping each
   * stretch's own order. Example: parities [0,0,1] for entries A, B, C give C, A, B.
   */
  private static void reverseSegment(ValueFlags[] hs, int start, int count) {
    if (count <= 1) {
      return;
    }
    ValueFlags[] reversed = new ValueFlags[count];
    int runStart = start;
    int runLen = 0;
    // Starting at -1 matches no parity, so the first entry always opens a stretch.
    int parity = -1;
    for (int k = 0; k <= count; k++) {
      if (k < count && hs[start + k].getFlags() % 2 == parity) {
        runLen++;
        continue;
      }
      // Places the stretch at the mirror image of its offset within the segment.
      int dst = reversed.length - (runStart - start) - runLen;
      if (runLen == 1) {
        reversed[dst] = hs[runStart];
      } else if (runLen > 1) {
        System.arraycopy(hs, runStart, reversed, dst, runLen);
      }
      runStart = start + k;
      runLen = 1;
      parity = runStart < hs.length ? hs[runStart].getFlags() % 2 : -1;
    }
    System.arraycopy(reversed, 0, hs, start, count);
  }

  private static boolean isSeparatorType(int type) {
    return type == 9 || type == 10 || type == 12 || type == 14;
  }

  private static boolean isIsolateType(int type) {
    return type == 17
      || type == 18
      || type == 15
      || type == 16
      || type == 14;
  }

  /**
   * True for the five explicit embedding, override and pop marks, which are left out of the output
   * and skipped when looking for neighbours.
   */
  public static boolean isFormatChar(char c) {
    return c == '\u202a'
      || c == '\u202b'
      || c == '\u202d'
      || c == '\u202e'
      || c == '\u202c';
  }

  /**
   * Maps an even number to type code 0 and an odd one to 3; used for sos, eos and the fallback
   * neutral type.
   */
  private static int defaultLevel(int i) {
    return i % 2 == 0 ? 0 : 3;
  }

  /**
   * One maximal equal-level stretch, with start inclusive and end exclusive, and with the boundary
   * types computed in resolveLevels.
   */
  private class LevelRun {
    private int start;
    private int end;
    private int sos;
    private int eos;
    private int level;

    LevelRun(int start, int end, int sos, int eos, int level) {
      this.start = start;
      this.end = end;
      this.sos = sos;
      this.eos = eos;
      this.level = level;
    }

    int getStart() {
      return start;
    }

    int getEnd() {
      return end;
    }

    int getSos() {
      return sos;
    }

    int getEos() {
      return eos;
    }

    int getLevel() {
      return level;
    }
  }
}
