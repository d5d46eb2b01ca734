/*
 * Finds at construction the closest pair of vertices between two polygons by comparing every
 * vertex of one with every vertex of the other, and keeps the two list positions supplied by the
 * caller.
 */
package com.zaldavan.style;

import imaging.CurveMath2;

class ClosestPair {

    /**
     * Stays Float.MAX_VALUE, with both indices 0, when either polygon is empty.
     */
    private float minDistance = Float.MAX_VALUE;
    private int firstIndex;
    private int secondIndex;
    private int firstList;
    private int secondList;

    ClosestPair(WrapPolygon first, WrapPolygon second, int firstList, int secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
        findClosestPair(first, second);
    }

    private void findClosestPair(WrapPolygon first, WrapPolygon second) {
        for (int i = 0; i < first.size(); ++i) {
            for (int j = 0; j < second.size(); ++j) {
                float distance = CurveMath2.distance(first.pointAt(i).getPosition(), second.pointAt(j).getPosition());
                // Strict comparison keeps the first pair found on ties.
                if (distance < minDistance) {
                    minDistance = distance;
                    firstIndex = i;
                    secondIndex = j;
                }
            }
        }
    }

    float getMinDistance() { return minDistance; }
    int getFirstIndex() { return firstIndex; }
    int getSecondIndex() { return secondIndex; }
    int getFirstList() { return firstList; }
    int getSecondList() { return secondList; }
}
