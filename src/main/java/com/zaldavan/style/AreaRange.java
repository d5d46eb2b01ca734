/*
 * Parses a cell or range reference, optionally prefixed by a bookmark name, and turns it into a
 * rectangular range that can be walked cell by cell. resolve matches the token and picks the
 * table: the bookmark's table through resolveBookmark, or else the table holding the formula. It
 * then builds the range with createRange. Failures come back as FormatBase error values, while the
 * built range is handed out through the one-element array. Iteration goes down one column from the
 * start row to the end row, then moves on to the next column.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.MatchGroup;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

class AreaRange implements RangeIterable
{
  private CellRef start;
  private CellRef end;

  /**
   * Group 2 is an optional leading word followed by whitespace, group 4 a single reference, and
   * groups 6 and 7 the two ends of a colon range, each ending being letters, digits or both; for
   * example "Totals A1:C4" gives group 2 "Totals", group 6 "A1" and group 7 "C4".
   */
  private static RegexPattern REF_PATTERN = new RegexPattern("^((\\w+)\\s+)?(([A-Z]+\\d+)|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$", 66);

  AreaRange(CellRef start, CellRef end)
  {
    this.start = start;
    this.end = end;
  }

  static FormatBase resolve(ParentRef baseRef, String token, boolean allowScalar, RangeIterable[] range) throws Exception
  {
    // range[0] is cleared first, so callers see null whenever no range is built, including when
    // the token does not match.
    range[0] = null;

    RegexMatch cellRegex = REF_PATTERN.match(token);

    if( !cellRegex.isFound() )
      return null;

    Block2 table = null;
    MatchGroup bookmarkGroup = cellRegex.getGroups().getGroup(2);

    if( bookmarkGroup.isFound() )
    {
      Block2[] tableFound = new Block2[]{ null };
      FormatBase error = resolveBookmark(baseRef, bookmarkGroup.getText(), tableFound);

      // The table is read before the error check, but resolveBookmark clears it first and sets it
      // only on success, so on error it stays null.
      table = tableFound[0];

      if(error != null)
        return error;
    }

    Block2 table1;

    if( table != null )
      table1 = table;
    else
    {
      // Without a bookmark the reference is taken relative to the table that contains the formula.
      if( baseRef.getStyle() == null )
        return new ParseErrorField("!The Formula Not In Table");

      table1 = baseRef.getStyle();
    }

    MatchGroup nonRangeGroup = cellRegex.getGroups().getGroup(4);

    // A single reference is passed as both ends, giving a one-cell range.
    if( nonRangeGroup.isFound() )
      range[0] = createRange(table1, nonRangeGroup.getText(), nonRangeGroup.getText());
    else if( cellRegex.getGroups().getGroup(5).isFound() )
      range[0] = createRange(table1, cellRegex.getGroups().getGroup(6).getText(), cellRegex.getGroups().getGroup(7).getText());

    // If either end fails to parse, resolve returns null with no error and no range.
    if(range[0] == null)
      return null;

    // range[0] keeps the multi-cell range even when the syntax error is returned.
    if(!allowScalar && !range[0].isSingleCell())
      return ParseErrorField.syntaxError();

    return null;
  }
  /**
   * Reports an undefined bookmark with its name upper-cased; when the end test passes but the
   * start has no table ancestor, it returns the value zero and leaves parentTable[0] null.
   */
  private static FormatBase resolveBookmark(ParentRef baseRef, String bookmarkName, Block2[] parentTable) throws Exception
  {
    parentTable[0] = null;

    BookmarkRange bookmark = BookmarkUtils.findBookmark(baseRef.getOwner(), bookmarkName);

    if( bookmark == null )
      return new ParseErrorField(StringUtils2.format("!Undefined Bookmark, {0}", bookmarkName.toUpperCase()));

    Block2 bookmarkStartTable = (Block2)bookmark.getStart().getAncestor(5);
    Block2 bookmarkEndTable = (Block2)bookmark.getEnd().getAncestor(5);

    boolean hasTable = bookmarkStartTable != null;
    // The end counts as in a table if it has a table ancestor, or if its paragraph directly
    // follows the start's table (a bookmark over a whole table ends after it).
    boolean endInTable = bookmarkEndTable != null || bookmark.getEnd().getParent().getPrevSibling() == bookmarkStartTable;

    if( !endInTable )
      return new ParseErrorField(StringUtils2.format("!{0} Is Not In Table", bookmarkName));

    if(!hasTable)
      return new Signum(0.0);

    parentTable[0] = bookmarkStartTable;

    return null;
  }
  static private RangeIterable createRange(Block2 table, String startRef, String endRef)
  {
    CellRef start = CellRef.parse(table, startRef, 0);
    CellRef end = CellRef.parse(table, endRef, Integer.MAX_VALUE);

    return start != null && end != null ? new AreaRange(start, end) : null;
  }

  @Override
  public Iterator iterator()
  {
    return new CellIterator(this);
  }

  @Override
  public boolean evaluatesText()
  {
    return true;
  }

  @Override
  public boolean isSingleCell()
  {
    // A range is single-cell when both ends name the same cell.
    return CellRef.sameCell(start, end);
  }

  @Override
  public CellRef getStart()
  {
    return start;
  }

  @Override
  public FormatBase getEmptyValue()
  {
    // An empty range evaluates to zero.
    return new Signum(0.0);
  }

  @Override
  public CellRef getEnd()
  {
    return end;
  }
  /**
   * hasNext does the moving and next only reads the cursor, so each next must follow a hasNext;
   * next before the first hasNext returns null.
   */
  private class CellIterator implements Iterator
  {
    private RangeIterable source;
    private CellRef cursor;

    private boolean started;

    CellIterator(RangeIterable iterable)
    {
      this.source = iterable;
    }
    @Override
    public boolean hasNext()
    {
      try
      {
        boolean moved;

        // The first call does not move; it only checks that the start cell is valid.
        if(started)
          moved = cursor.moveRow(1);
        else
        {
          // first call: start from a copy of the range's start cell
          started = true;
          cursor = source.getStart().copy();
          moved = cursor.isValid();
        }

        if(moved)
        {
          if(cursor.getRow() <= source.getEnd().getRow())
            return true;
        }

        // The column is used up, so the row is reset and the cursor steps to the next column;
        // moveRow by the start row then lands on the start row. For B2:C3 the order is B2, B3, C2,
        // C3.
        cursor.setRow(0);

        while(cursor.moveColumn(1))
        {
          if(cursor.getColumn() > source.getEnd().getColumn())
            break;

          // A column where the start row cannot be reached is skipped, and the loop tries the next
          // column.
          if( cursor.moveRow(source.getStart().getRow()))
            return true;
        }

        return false;
      }
      catch (Exception e)
      {
        // Iterator.hasNext cannot throw checked exceptions, so navigation failures are wrapped
        // unchecked.
        throw new RuntimeException(e);
      }
    }

    @Override
    public Object next()
    {
      return started ? cursor.getCell() : null;
    }

    @Override
    public void remove()
    {
      throw new UnsupportedOperationException();
    }
  }
  @Override
  public boolean skipsEmptyCells()
  {
    return true;
  }
}
