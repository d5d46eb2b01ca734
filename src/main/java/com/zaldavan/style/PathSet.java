/*
 * Holds a list of polygons and merges new ones into it: each added polygon is unioned with every
 * current entry in turn, and whenever a union yields one path, that path replaces the entry and is
 * carried on to the remaining entries. Other operations close or transform every entry, or replace
 * each by its intersection with a given polygon.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Matrix;
import imaging.PointList;
import java.util.ArrayList;

class PathSet {

    private ArrayList paths = new ArrayList();

    PathSet(WrapPolygon path) {
        this();
        ListUtils.addAndGetIndex(paths, path);
    }

    PathSet(WrapPolygon first, WrapPolygon second) {
        this();
        ListUtils.addAndGetIndex(paths, first);
        ListUtils.addAndGetIndex(paths, second);
    }

    PathSet(PathSet set) {
        this();
        ListUtils.addAllList(paths, set.paths);
    }

    PathSet() {}

    void addMerging(WrapPolygon path) {
        boolean found = false;
        // Iterates a snapshot because entries are removed and added inside the loop.
        ArrayList list = (ArrayList)paths.clone();
        for (int i = 0; i < list.size(); ++i) {
            WrapPolygon o = (WrapPolygon)list.get(i);
            // The union can insert crossing points into both o and path.
            PathSet pathSet = PathOps.union(o, path);
            if (pathSet.size() == 1) {
                // Replace: remove old, add merged
                found = true;
                paths.remove(o);
                // Removes the previous merged result when an earlier entry already absorbed path;
                // removing a path not in the list changes nothing.
                paths.remove(path);
                path = pathSet.getPath(0);
                ListUtils.addAndGetIndex(paths, path);
            }
        }
        if (!found) {
            ListUtils.addAndGetIndex(paths, path);
        }
    }

    /**
     * Merges an outline given as packed points (imaging.Path.getOutlinePath) as addMerging does.
     */
    void addMerging(PointList outline) {
        WrapPolygon path = new WrapPolygon();
        path.addPoints(outline);
        addMerging(path);
    }

    void addAllMerging(PathSet pathSet) {
        for (Object path : pathSet.paths) {
            addMerging((WrapPolygon)path);
        }
    }

    void addPath(WrapPolygon path) {
        ListUtils.addAndGetIndex(paths, path);
    }

    void setAllClosed(boolean value) {
        for (int i = 0; i < size(); ++i) {
            ((WrapPolygon)paths.get(i)).setClosed(value);
        }
    }

    void applyAll(Matrix matrix) {
        for (Object p : paths) {
            ((WrapPolygon)p).transform(matrix);
        }
    }

    ArrayList copyPaths() {
        return ListUtils.toArrayList(paths);
    }

    /**
     * Entries whose intersection is empty are dropped, so the set can shrink.
     */
    void subtractPath(WrapPolygon subtract) {
        ArrayList list = new ArrayList(paths.size());
        for (int i = 0; i < size(); ++i) {
            WrapPolygon path = PathOps.intersection(subtract, getPath(i));
            if (path.size() != 0) {
                ListUtils.addAndGetIndex(list, path);
            }
        }
        paths.clear();
        ListUtils.addAllList(paths, list);
    }

    int size() { return paths.size(); }

    WrapPolygon getPath(int i) {
        // Valid indices are 0 to size minus 1; anything else throws IllegalArgumentException.
        if (!(0 <= i && i < size())) {
            throw new IllegalArgumentException("Parameter name: index");
        }
        return (WrapPolygon)paths.get(i);
    }
}
