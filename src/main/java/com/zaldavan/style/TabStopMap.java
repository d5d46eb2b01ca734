/*
 * Keeps a paragraph's tab stops in a map keyed by position in twips, so adding a stop at an
 * occupied position replaces it. Public methods take positions in points and convert them with
 * Units.pointsToTwips, while the package-private raw methods work in twips; index-based calls walk
 * the stored order. Style inheritance uses next for a deep copy, combine to lay this list over a
 * copy of another, and assign to reduce this list to its differences from another, with
 * mergeAdjacentTabs thinning CLEAR stops. The layout helpers return the stops as parallel arrays
 * or as a filtered list.
 */
package com.zaldavan.style;

import imaging.HashUtil;
import imaging.ObjectUtils;
import com.zaldavan.style.UnitConverter;
import imaging.ObjectUtil;
import imaging.SparseArray;
import imaging.Units;

public class TabStopMap implements Combinable, Cloneable {
    private SparseArray tabStops = new SparseArray();
    /**
     * When set, hasCustomTabs reports true even if no stop has flags; it also takes part in
     * equality and the hash.
     */
    private boolean forceCustom;

    TabStopMap() {
    }

    boolean sameTabsAs(TabStopMap other) {
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }

        if (forceCustom != other.forceCustom) {
            return false;
        }

        if (getCount() != other.getCount()) {
            return false;
        }

        // Stops are compared pairwise by index, so the maps must hold matching stops in the same
        // order.
        for (int i = 0; i < getCount(); i++) {
            if (!getTab(i).sameAs(other.getTab(i))) {
                return false;
            }
        }


        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // An exact class match is required, so a subclass instance never equals a TabStopMap.
        if (obj.getClass() != TabStopMap.class) {
            return false;
        }

        return sameTabsAs((TabStopMap) obj);
    }

    @Override
    public int hashCode() {
        return tabStops.hashCode() * 397 ^ HashUtil.hashBoolean(forceCustom);
    }

    public int getCount() {
        return tabStops.size();
    }

    boolean hasCustomTabs() {
        if (forceCustom) {
            return true;
        }

        for (int i = 0; i < getCount(); i++) {
            if (getTab(i).getTabFlags() != 0) {
                return true;
            }
        }

        return false;
    }

    void setForceCustom(boolean value) {
        forceCustom = value;
    }

    public TabStop getTab(int index) {
        return (TabStop) tabStops.valueAt(index);
    }

    public TabStop getTabAt(double position) {
        return getTabByIndex(Units.pointsToTwips(position));
    }

    /**
     * The argument is a raw twip position used as a key, not an index; for example getTabAt(36)
     * looks up key 720.
     */
    TabStop getTabByIndex(int index) {
        return (TabStop) tabStops.get(index);
    }

    public void clear() {
        tabStops.clear();
    }

    public double getPositionAt(int index) {
        return Units.twipsToPoints(getRawPositionAt(index));
    }

    int getRawPositionAt(int index) {
        return tabStops.keyAt(index);
    }


    public int indexOfPosition (double position) {
        return indexOfRaw(Units.pointsToTwips(position));
    }

    int indexOfRaw(int position) {
        return tabStops.indexOfKey(position);
    }

    public void addTab(TabStop tabStop) {
        if (tabStop == null) {
            throw new IllegalArgumentException("tabStop");
        }

        // The stop is keyed by its own raw position, so a second stop at the same twip position
        // replaces the first.
        tabStops.put(tabStop.getRawPosition(), tabStop);
    }

    public void addTab(double position, int alignment, int leader) {
        addTab(new TabStop(position, alignment, leader));
    }

    public void removeTabAtPosition(double position) {
        removeTabRaw(Units.pointsToTwips(position));
    }

    void removeTabRaw(int position) {
        tabStops.remove(position);
    }

    public void removeTabByIndex(int index) {
        tabStops.removeAt(index);
    }

    public TabStop findNextTab(double position) {
        int pos = Units.pointsToTwips(position);
        // Returns the first stop in index order lying strictly after the position, skipping BAR
        // stops. For stops at 720 (BAR) and 1440 twips, a call with 30 points (600 twips) returns
        // the one at 1440; null comes back when no stop qualifies.
        for (int i = 0; i < getCount(); i++) {
            if (getRawPositionAt(i) > pos) {
                TabStop tab = getTab(i);
                if (tab.getAlignment() != TabAlignment.BAR) {
                    return tab;
                }
            }
        }
        return null;
    }

    public TabStop findPreviousTab(double position) {
        int pos = Units.pointsToTwips(position);
        // Same search walking backward, taking the first stop with a strictly smaller position.
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getRawPositionAt(i) < pos) {
                TabStop tab = getTab(i);
                if (tab.getAlignment() != TabAlignment.BAR) {
                    return tab;
                }
            }
        }
        return null;
    }

    void removeClearTabs() {
        // Walks backward so removing a stop does not shift the indices still to be visited.
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getTab(i).isClear()) {
                removeTabByIndex(i);
            }
        }
    }

    float[] getBarTabPositions() {
        // The first pass counts BAR stops so the result array is sized exactly; the second pass
        // fills it with their positions in points.
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getTab(i).getAlignment() == TabAlignment.BAR) {
                count++;
            }
        }

        float[] result = new float[count];
        int index = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getTab(i).getAlignment() == TabAlignment.BAR) {
                result[index] = (float) getTab(i).getPosition();
                index++;
            }
        }

        return result;
    }

    /**
     * The stops that take part in layout (CellBounds): the same stops without the cleared ones.
     */
    TabStopMap getColumns() {
        // The new map shares the same TabStop objects rather than copies, and it leaves
        // forceCustom unset.
        TabStopMap columns = new TabStopMap();
        for (int i = 0; i < getCount(); i++) {
            if (!getTab(i).isClear()) {
                columns.addTab(getTab(i));
            }
        }
        return columns;
    }

    int[] getPositions() {
        int[] result = new int[getCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getRawPositionAt(i);
        }
        return result;
    }

    int[] getTypes() {
        int[] result = new int[getCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getTab(i).getAlignment();
        }
        return result;
    }

    int[] getLeaders() {
        int[] result = new int[getCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getTab(i).getLeader();
        }
        return result;
    }

    /**
     * The index of the LIST stop that a list label jumps to, or -1.
     */
    int getSpecialIndex() {
        // Only the first LIST stop counts; hasFixedLayout is true exactly when one exists.
        for (int i = 0; i < getCount(); i++) {
            if (getTab(i).getAlignment() == TabAlignment.LIST) {
                return i;
            }
        }
        return -1;
    }

    boolean hasFixedLayout() {
        return getSpecialIndex() >= 0;
    }

    @Unstable
    @Deprecated
    @Override
    public boolean hasNext() {
        return false;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Unstable
    @Deprecated
    @Override
    public Attribute2 next() {
        TabStopMap result = (TabStopMap) cloneInternal();
        // The clone's map is replaced by a fresh one holding copies of each stop, so the result
        // shares neither map nor stops with this list while keeping forceCustom.
        result.tabStops = new SparseArray();
        for (int i = 0; i < getCount(); i++) {
            TabStop tabStop = getTab(i).copy();
            result.tabStops.append(getRawPositionAt(i), tabStop);
        }
        return result;
    }

    @Unstable
    @Deprecated
    @Override
    public Combinable combine(Combinable other) throws Exception {
        TabStopMap result;
        // A null other gives a fresh list with forceCustom unset. Otherwise other must be a
        // TabStopMap, and its tabs come first.
        if (other != null) {
            result = (TabStopMap) other.next();
        } else {
            result = new TabStopMap();
        }

        // This list's copies are added after other's, so at a shared position this list's stop
        // wins.
        for (int i = 0; i < getCount(); i++) {
            result.addTab(getTab(i).copy());
        }

        result.mergeAdjacentTabs();
        return result;
    }

    @Unstable
    @Deprecated
    @Override
    public void assign(Combinable other) {
        // other must be a TabStopMap. A tab here identical to other's at the same position is
        // removed. A position absent here gets a CLEAR tab, and a different tab at the same
        // position is kept.
        TabStopMap otherTabs = (TabStopMap) other;

        for (int i = 0; i < otherTabs.getCount(); i++) {
            TabStop otherTab = otherTabs.getTab(i);
            // The position goes back through points to twips; a negative index means other's
            // position is absent here.
            int index = indexOfPosition(otherTab.getPosition());

            if (index >= 0) {
                if (getTab(index).sameAs(otherTab)) {
                    removeTabByIndex(index);
                }
            } else {
                addTab(otherTab.getPosition(), TabAlignment.CLEAR, TabLeader.NONE);
            }
        }
    }

    void mergeAdjacentTabs() {
        // Without this guard the loop would run on an empty map, since i starts at 0 and never
        // equals -1.
        if (getCount() == 0) {
            return;
        }

        int i = 0;
        // i advances only when nothing is removed, so each kept stop is compared with the next one
        // and CLEAR pairs within 25 twips lose the later stop. For CLEAR stops at 720, 740 and 760
        // twips, 740 is dropped (20 apart) and 760 is kept (40 from 720).
        while (i != getCount() - 1) {
            TabStop tab1 = getTab(i);
            TabStop tab2 = getTab(i + 1);

            if (tab1.isClear() && tab2.isClear() && tab2.getRawPosition() - tab1.getRawPosition() <= 25) {
                removeTabByIndex(i + 1);
            } else {
                i++;
            }
        }
    }

    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
