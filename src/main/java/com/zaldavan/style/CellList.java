/*
 * Keeps a series' data-label formats in a store keyed by each cell's position, together with a
 * shared attribute modifier and the owning series. New cells are created with the current modifier
 * and owner, and they enter the store through insertCell.
 */
package com.zaldavan.style;

import imaging.DictStore;
import java.util.Iterator;

public class CellList implements Iterable {

    CellList(DataSeries2 owner) {
        this.owner = owner;
    }

    /**
     * Builds a deep copy: the modifier is copied, and each cell is copied and inserted under its
     * own position, but the owner stays the same.
     */
    CellList copy() {
        CellList sequence = new CellList(owner);
        if (getModifier() != null) {
            sequence.setAttributes(getModifier().copy());
        }
        if (size() > 0) {
            for (Iterator<DataLabelFormat> it = iterator(); it.hasNext();) {
                DataLabelFormat source = it.next();
                DataLabelFormat cell = source.copy();
                sequence.insertCell(cell);
            }
        }
        return sequence;
    }

    public DataLabelFormat getCell(int index) {
        return (DataLabelFormat) cells.get(index);
    }

    @Override
    public Iterator iterator() {
        return getCellIterable().iterator();
    }

    /**
     * The new cell gets this list's current attributes object, not a copy of it.
     */
    public DataLabelFormat addCell(int index) {
        DataLabelFormat cell = new DataLabelFormat(attributes, owner);
        cell.setPosition(index);
        insertCell(cell);
        return cell;
    }

    public void removeCell(int index) {
        cells.remove(index);
    }

    public void clear() {
        cells.clear();
    }

    /**
     * The key is the position stored in the cell, so set the position before inserting.
     */
    void insertCell(DataLabelFormat cell) {
        cells.put(cell.getPosition(), cell);
    }

    public int size() {
        return cells.size();
    }

    /*package*/MapModifier getModifier() {
        return attributes;
    }
    
    /*package*/void setAttributes(MapModifier am) {
        attributes = am;
    }

    /*package*/Iterable getCellIterable() {
        return cells.values();
    }

    /**
     * Starts as an empty modifier, so addCell always has attributes to pass to new cells.
     */
    private MapModifier attributes = new MapModifier();
    private DictStore cells = new DictStore();
    private DataSeries2 owner;
};
