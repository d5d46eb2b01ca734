/*
 * Copies a table format's frame properties into sink, rerouting two groups of three keys according
 * to the flag being applied and the formatter's row, column and edge options. applyFlag stores the
 * flag in mode and passes this object to copyAll as the listener. Each copied value then reaches
 * onValueCopied, which either lets matchAndForward consume it or puts it into sink unchanged.
 */
package com.zaldavan.style;

/**
 * 属性变更监听器
 */
class ChangeRouter extends OptionApplier implements CopyListener {
    private int mode;

    @Override
    protected void applyFlag(int flag) throws Exception {
        TableFormat item = options.getCellFormat(flag);
        if ((item == null) || (item.getFrameProps() == null)) {
            return;
        }
        // mode is set before copyAll because onValueCopied reads it for every value copied.
        mode = flag;
        item.getFrameProps().copyAll(sink, this);
    }

    @Override
    public void onValueCopied(PropertyCollection props, int key, Object item) {
        // Modes 1 and 3 try the primary keys, and modes 2 and 4 the secondary ones. Each of these
        // also tries the other group when there is more than one column or row. Modes 5 to 8 test
        // one group only, and any other mode passes every value straight to sink.
        switch (mode) {
            case 1:
            case 3:
                boolean flag1 = matchesPrimary(key, item);
                if (!flag1) {
                    if (options.getColumns() > 1) {
                        flag1 = matchAndForward(key, item, 3200, 3110, 3130, options.isX(), options.isY());
                    }
                }
                if (flag1) {
                    return;
                }
                break;
            case 2:
            case 4:
                boolean flag2 = matchesSecondary(key, item);
                if (!flag2) {
                    if (options.getRows() > 1) {
                        flag2 = matchAndForward(key, item, 3210, 3120, 3140, options.isColStartFlag(), options.isColEndFlag());
                    }
                }
                if (flag2) {
                    return;
                }
                break;
            case 5:
            case 7:
                if (matchesSecondary(key, item)) {
                    return;
                }
                break;
            case 6:
            case 8:
                if (matchesPrimary(key, item)) {
                    return;
                }
                break;
            default:
                break;

        }
        sink.put(key, item);
    }

    private boolean matchesPrimary(int key, Object item) {
        return matchAndForward(key, item, 3210, 3120, 3140, options.isFirstCell(), options.isLastCell());
    }

    private boolean matchesSecondary(int key, Object item) {
        return matchAndForward(key, item, 3200, 3110, 3130, options.isRowStartFlag(), options.isRowEndFlag());
    }

    /**
     * Returns true for i, j or k, so those keys are consumed even when nothing is forwarded. For
     * key i with both flags false, item goes to k and a copyOwn copy goes to j, so the two entries
     * do not share one object; the entry under i itself is never written.
     */
    private boolean matchAndForward(int key, Object item, int i, int j, int k, boolean flag, boolean flag1) {
        if (key == j) {
            if (flag) {
                sink.put(j, item);
            }
            return true;
        }
        if (key == k) {
            if (flag1) {
                sink.put(k, item);
            }
            return true;
        }
        if (key == i) {
            boolean copied = false;
            if (!flag1) {
                sink.put(k, item);
                copied = true;
            }
            if (!flag) {
                if (copied) {
                    item = ((LineFormat2) item).copyOwn();
                }
                sink.put(j, item);
            }
            return true;
        }
        return false;
    }
}
