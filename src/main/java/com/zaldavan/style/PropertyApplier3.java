/*
 * Turns property values held by cells or by one container into entries passed to an IndexWriter.
 * List input is reduced to runs of consecutive cells with equal values, each recorded as start
 * index, end index, property code and value. A container yields one entry per distinct value,
 * coded by the OR of the flag bits under which that value appears. When a comparator is given,
 * entries are sorted by it before being written in order.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ObjectIntHashMap;
import imaging.ObjectUtils;
import imaging.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class PropertyApplier3 {
    private static Comparator defaultComparator = new RunOrderComparator();

    /**
     * Runs for a single property, written in discovery order since no comparator is passed; the
     * list needs at least one cell, because collectChangesAt reads the first.
     */
    static void applyRange(CellList2 cellList, int informationBits, int docContext, IndexWriter writer) throws Exception {
        ArrayList bits = new ArrayList();
        for (int ii = 0; ii < cellList.size(); ++ii) {
            SparseArray array = new SparseArray();
            array.put(informationBits, cellList.getCell(ii).getPropertyValue(informationBits));
            ListUtils.addAndGetIndex(bits, array);
        }
        ArrayList all = collectChanges(bits, informationBits);
        emitChanges(all, docContext, writer, null);

    }

    static void applyToSet(ElementContainer set, int docContext, IndexWriter writer) throws Exception {
        applyToSetSorted(set, docContext, writer, defaultComparator);
    }

    static void applyToSetSorted(ElementContainer set, int docContext, IndexWriter writer, Comparator comparator) throws Exception {
        ObjectIntHashMap paragraphs = collectFlags(set, docContext, writer);
        ArrayList changes = new ArrayList();
        ObjectIntHashMap.HashCursor cursor = paragraphs.cursor();
        while (cursor.moveNext()) {
            // Start and end are both 0 since a container is not a range of cells; the code is the
            // combined mask, so a value found under flags 2 and 8 gets code 10.
            RunChange change = new RunChange(0, 0, cursor.currentValue(), cursor.currentKey());
            ListUtils.addAndGetIndex(changes, change);
        }
        emitChanges(changes, docContext, writer, comparator);
    }

    static void applyToList(CellList2 list, int docContext, IndexWriter writer) throws Exception {
        applyToListSorted(list, docContext, writer, defaultComparator);
    }

    static void applyToListSorted(CellList2 list, int docContext, IndexWriter writer, Comparator comparator) throws Exception {
        ArrayList bits = new ArrayList();
        int high = 0;
        for (int ii = 0; ii < list.size(); ++ii) {
            // Each cell's map is inverted into mask to value, so a value present under flags 1 and
            // 4 sits at key 5.
            ObjectIntHashMap cell1 = collectFlags(list.getCell(ii), docContext, writer);
            SparseArray array = new SparseArray();
            ObjectIntHashMap.HashCursor cursor = cell1.cursor();
            while (cursor.moveNext()) {
                array.put(cursor.currentValue(), cursor.currentKey());
                // high is the OR of every mask seen and bounds the keys scanned below; masks built
                // from the six probed flags never exceed 63.
                high |= cursor.currentValue();
            }
            ListUtils.addAndGetIndex(bits, array);
        }
        ArrayList all = new ArrayList();
        // Every integer from 0 to high is tried as a key; a key absent from every cell yields no
        // run.
        for (int count = 0; count <= high; ++count)
            collectChangesAt(all, bits, count);

        emitChanges(all, docContext, writer, comparator);
    }

    private static void emitChanges(ArrayList changes, int docContext, IndexWriter writer, Comparator comparator) throws Exception {
        if (comparator != null)
            Collections.sort(changes, comparator);
        for (Object change1 : changes) {
            RunChange change = (RunChange) change1;
            writer.writeEntry(docContext, change.getStart(), change.getEnd(), change.getCode(), change.getValue());
        }
    }

    private static ArrayList collectChanges(ArrayList cellList, int informationBits) {
        ArrayList all = new ArrayList();
        collectChangesAt(all, cellList, informationBits);
        return all;
    }

    private static void collectChangesAt(ArrayList all, ArrayList result, int informationBits) {
        // The first cell seeds the current run, so an empty list makes get(0) throw.
        Object currentValue = ((SparseArray) result.get(0)).get(informationBits);
        int start = 0;
        for (int count = 1; count < result.size(); ++count) {
            Object cell = ((SparseArray) result.get(count)).get(informationBits);
            // A run closes whenever the value changes, and runs of null are dropped: values A, A,
            // null, B give [0, 2) for A and [3, 4) for B.
            if (!ObjectUtils.equalsNullSafe(currentValue, cell)) {
                if (currentValue != null) {
                    RunChange change = new RunChange(start, count, informationBits, currentValue);
                    ListUtils.addAndGetIndex(all, change);
                }
                currentValue = cell;
                start = count;
            }
        }
        if (currentValue != null) {
            RunChange change = new RunChange(start, result.size(), informationBits, currentValue);
            ListUtils.addAndGetIndex(all, change);
        }
    }

    private static ObjectIntHashMap collectFlags(ElementContainer container, int docContext, IndexWriter writer) {
        ObjectIntHashMap hash = new ObjectIntHashMap();
        // Six flags are probed; one object found under several of them accumulates all their bits
        // in a single entry.
        addFlag(hash, container, docContext, 2, writer);
        addFlag(hash, container, docContext, 8, writer);
        addFlag(hash, container, docContext, 1, writer);
        addFlag(hash, container, docContext, 4, writer);
        addFlag(hash, container, docContext, 32, writer);
        addFlag(hash, container, docContext, 16, writer);
        return hash;
    }

    private static void addFlag(ObjectIntHashMap hash, ElementContainer container, int docContext, int informationBits, IndexWriter writer) {
        Object cell = container.get(writer.computeIndex(docContext, informationBits));
        if (cell == null)
            return;
        int bits = hash.get(cell);
        // A missing key reads as the map's no-entry value, which counts as no bits yet.
        if (ObjectIntHashMap.isNoEntryValue(bits))
            bits = 0;
        hash.put(cell, bits | informationBits);
    }
}
