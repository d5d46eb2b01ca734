/*
 * Shares an available width among the columns of a TableGridBuilder and leaves each column's
 * result in its rowIndex. distribute always calls initialize first, which resets the shared
 * counters and totals, starts every column at its leftMargin and sets remainingWidth to the width
 * still free. The passes then run in a fixed order: the first six hand out a positive
 * remainingWidth, and the last three take back a negative one. Every pass reads and updates the
 * same remainingWidth and per-type totals, so the passes depend on that order.
 */
package com.zaldavan.style;

class ColumnWidthCalculator
{

    ColumnWidthCalculator()
    {
    }

    /**
     * i is the total width and flag turns on the percent-growing pass. Each guard reads
     * remainingWidth as left by the passes before it, so a pass that uses up the surplus makes the
     * later positive passes skip.
     */
    void distribute(TableGridBuilder tablePropsCollector, boolean flag, int i)
    {
        initialize(tablePropsCollector, i);
        if (0 < remainingWidth && 0 < preferredCount)
        {
            applyPercentWidths(tablePropsCollector, i);
        }
        if (0 < remainingWidth)
        {
            applyMinimumWidths(tablePropsCollector);
        }
        if (0 < remainingWidth && 0 < fixedCount)
        {
            applyRelativeWidths(tablePropsCollector);
        }
        // This pass runs only when flag is set and the type-2 raw values add up to less than 5000.
        if (0 < remainingWidth && flag && 5000 > preferredTotal)
        {
            growPercentColumns(tablePropsCollector);
        }
        if (0 < remainingWidth && 0 < groupCount)
        {
            growRatioColumns(tablePropsCollector);
        }
        if (0 < remainingWidth)
        {
            spreadEvenly(tablePropsCollector);
        }
        // The three reducing passes run one after another only while the minimums plus earlier
        // growth still overflow the width.
        if (0 > remainingWidth)
        {
            growFlexColumns(tablePropsCollector);
        }
        if (0 > remainingWidth)
        {
            growGroupColumns(tablePropsCollector);
        }
        if (0 > remainingWidth)
        {
            growPreferredColumns(tablePropsCollector);
        }
    }

    private void initialize(TableGridBuilder tablePropsCollector, int i)
    {
        // Starting from the width net of leftOffset, each column's minimum is then subtracted. A
        // positive result is free space and a negative result is how far the minimums overflow.
        remainingWidth = i - tablePropsCollector.leftOffset;
        fixedCount = 0;
        groupCount = 0;
        preferredCount = 0;
        fixedMinTotal = 0;
        fixedGrowTotal = 0;
        groupTotal = 0;
        preferredTotal = 0;
        for (int j = 0; j < tablePropsCollector.getColumnCount(); j++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            // Raising rightMargin to at least leftMargin keeps the per-column grow weight from
            // falling below the minimum.
            columnmetrics.rightMargin = Math.max(columnmetrics.rightMargin, columnmetrics.leftMargin);
            // rowIndex is the column's working width. It starts at the minimum, and the later
            // passes add to it or take from it.
            columnmetrics.rowIndex = columnmetrics.leftMargin;
            remainingWidth -= columnmetrics.leftMargin;
            // The counts and totals are gathered per type code, and types other than 1, 2 and 3
            // add nothing. preferredTotal and groupTotal are used up by later passes, so they are
            // only valid straight after initialize.
            switch (columnmetrics.bottomBorder.getType())
            {
            case 2:
                preferredCount++;
                preferredTotal += columnmetrics.bottomBorder.getRawValue();
                break;

            case 1:
                fixedCount++;
                fixedMinTotal += columnmetrics.leftMargin;
                fixedGrowTotal += columnmetrics.rightMargin;
                break;

            case 3:
                groupCount++;
                groupTotal += columnmetrics.rightMargin;
                break;
            }
        }

    }

    private void applyPercentWidths(TableGridBuilder tablePropsCollector, int i)
    {
        // The percentage is taken of the width net of leftOffset, the same base that
        // remainingWidth started from.
        i -= tablePropsCollector.leftOffset;
        for (int j = 0; j < tablePropsCollector.getColumnCount(); j++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            if (columnmetrics.bottomBorder.isPercent())
            {
                // For example, with a base of 1000, a value of 25 gives 250, but a column whose
                // minimum is 300 keeps 300.
                int k = Math.max(columnmetrics.leftMargin, (int)(columnmetrics.bottomBorder.getWidth() * i / 100D));
                // remainingWidth is charged only for the growth above the old width, because the
                // old width was already subtracted in initialize.
                remainingWidth += columnmetrics.rowIndex - k;
                columnmetrics.rowIndex = k;
            }
        }

    }

    private void applyMinimumWidths(TableGridBuilder tablePropsCollector)
    {
        for (int i = 0; i < tablePropsCollector.getColumnCount(); i++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(i);
            // A points column is raised to its fixed amount only when that is larger than its
            // current width, so a larger minimum wins.
            if (columnmetrics.bottomBorder.isPoints() && columnmetrics.bottomBorder.getAmount() > columnmetrics.rowIndex)
            {
                remainingWidth += columnmetrics.rowIndex - columnmetrics.bottomBorder.getAmount();
                columnmetrics.rowIndex = columnmetrics.bottomBorder.getAmount();
            }
        }

    }

    private void applyRelativeWidths(TableGridBuilder tablePropsCollector)
    {
        int i = fixedGrowTotal;
        // fixedMinTotal is added back so that those minimums return to the pool before it is
        // shared again in proportion to rightMargin.
        remainingWidth += fixedMinTotal;
        for (int j = 0; j < tablePropsCollector.getColumnCount(); j++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            if (columnmetrics.bottomBorder.isAutoOrUnset() && 0 != i)
            {
                // i shrinks by each column's weight, so the last matching column takes what is
                // left. For example, with a pool of 600 and weights 100 and 200 (i = 300), the
                // first column gets 200, which leaves 400 and i = 200, and the second column gets
                // 400. The 0 != i check prevents division by zero.
                int k = Math.max(columnmetrics.rowIndex, (remainingWidth * columnmetrics.rightMargin) / i);
                remainingWidth -= k;
                i -= columnmetrics.rightMargin;
                columnmetrics.rowIndex = k;
            }
        }

    }

    private void growPercentColumns(TableGridBuilder tablePropsCollector)
    {
        for (int i = 0; i < tablePropsCollector.getColumnCount(); i++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(i);
            if (columnmetrics.bottomBorder.isPercent())
            {
                // Each share is the pool times rawValue over the raw values not yet served, so the
                // last column absorbs the rounding. The early return stops the loop before the
                // next division once the pool or the total reaches zero.
                int j = (remainingWidth * columnmetrics.bottomBorder.getRawValue()) / preferredTotal;
                remainingWidth -= j;
                preferredTotal -= columnmetrics.bottomBorder.getRawValue();
                columnmetrics.rowIndex += j;
                if (0 == remainingWidth || 0 == preferredTotal)
                {
                    return;
                }
            }
        }

    }

    private void growRatioColumns(TableGridBuilder tablePropsCollector)
    {
        for (int i = 0; i < tablePropsCollector.getColumnCount(); i++)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(i);
            if (columnmetrics.bottomBorder.isPoints())
            {
                // This is the same proportional sharing as the percent pass, weighted by
                // rightMargin over the remaining groupTotal.
                int j = (remainingWidth * columnmetrics.rightMargin) / groupTotal;
                remainingWidth -= j;
                groupTotal -= columnmetrics.rightMargin;
                columnmetrics.rowIndex += j;
            }
        }

    }

    private void spreadEvenly(TableGridBuilder tablePropsCollector)
    {
        int count = tablePropsCollector.getColumnCount();
        // Columns are walked from last to first, and each takes remainingWidth / count of what is
        // left. For example, 10 over 3 columns gives 3 to the last column, then 7/2 = 3, then 4 to
        // the first, so integer remainders drift toward the earlier columns and the whole surplus
        // is used.
        for (int i = count; 0 < i--;)
        {
            int j = remainingWidth / count;
            remainingWidth -= j;
            count--;
            tablePropsCollector.getColumn(i).rowIndex += j;
        }

    }

    private void growFlexColumns(TableGridBuilder tablePropsCollector)
    {
        // remainingWidth is negative here, so each share is negative and reduces a column. Slack
        // is the width above the column's minimum, so no column is pushed below leftMargin by its
        // own share.
        int totalSlack = 0;
        for (int j = tablePropsCollector.getColumnCount() - 1; j >= 0; j--)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            if (columnmetrics.bottomBorder.isAutoOrUnset())
            {
                totalSlack += columnmetrics.rowIndex - columnmetrics.leftMargin;
            }
        }

        for (int k = tablePropsCollector.getColumnCount() - 1; k >= 0 && totalSlack > 0; k--)
        {
            ColumnMetrics columnmetrics1 = tablePropsCollector.getColumn(k);
            if (columnmetrics1.bottomBorder.isAutoOrUnset())
            {
                int slack = columnmetrics1.rowIndex - columnmetrics1.leftMargin;
                // For example, with an overflow of -60 and slacks of 200 (last) and 100, the last
                // column loses 40, which leaves -20. The next column's share is -20*100/100 = -20,
                // so it loses 20, and the return fires at 0. Java division truncates toward zero.
                int share = (remainingWidth * slack) / totalSlack;
                columnmetrics1.rowIndex += share;
                remainingWidth -= share;
                totalSlack -= slack;
                if (remainingWidth >= 0)
                {
                    return;
                }
            }
        }

    }

    /**
     * This reduces points columns in proportion to their slack, last column first, in the same way
     * as the auto columns.
     */
    private void growGroupColumns(TableGridBuilder tablePropsCollector)
    {
        int totalSlack = 0;
        for (int j = tablePropsCollector.getColumnCount() - 1; j >= 0; j--)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            if (columnmetrics.bottomBorder.isPoints())
            {
                totalSlack += columnmetrics.rowIndex - columnmetrics.leftMargin;
            }
        }

        for (int k = tablePropsCollector.getColumnCount() - 1; k >= 0 && totalSlack > 0; k--)
        {
            ColumnMetrics columnmetrics1 = tablePropsCollector.getColumn(k);
            if (columnmetrics1.bottomBorder.isPoints())
            {
                int slack = columnmetrics1.rowIndex - columnmetrics1.leftMargin;
                int share = (remainingWidth * slack) / totalSlack;
                columnmetrics1.rowIndex += share;
                remainingWidth -= share;
                totalSlack -= slack;
                if (remainingWidth >= 0)
                {
                    return;
                }
            }
        }

    }

    /**
     * This is the final reducing pass, on percent columns, with the same slack-weighted shares.
     * Any overflow left after it stays in remainingWidth.
     */
    private void growPreferredColumns(TableGridBuilder tablePropsCollector)
    {
        int totalSlack = 0;
        for (int j = tablePropsCollector.getColumnCount() - 1; j >= 0; j--)
        {
            ColumnMetrics columnmetrics = tablePropsCollector.getColumn(j);
            if (columnmetrics.bottomBorder.isPercent())
            {
                totalSlack += columnmetrics.rowIndex - columnmetrics.leftMargin;
            }
        }

        for (int k = tablePropsCollector.getColumnCount() - 1; k >= 0 && totalSlack > 0; k--)
        {
            ColumnMetrics columnmetrics1 = tablePropsCollector.getColumn(k);
            if (columnmetrics1.bottomBorder.isPercent())
            {
                int slack = columnmetrics1.rowIndex - columnmetrics1.leftMargin;
                int share = (remainingWidth * slack) / totalSlack;
                columnmetrics1.rowIndex += share;
                remainingWidth -= share;
                totalSlack -= slack;
                if (remainingWidth >= 0)
                {
                    return;
                }
            }
        }

    }

    /**
     * remainingWidth is the surplus (positive) or the overflow (negative) still to settle. The
     * count and total fields below are the per-type-code figures that initialize gathers.
     */
    private int remainingWidth;
    private int fixedCount;
    private int groupCount;
    private int preferredCount;
    private int fixedMinTotal;
    private int fixedGrowTotal;
    private int groupTotal;
    private int preferredTotal;
}
