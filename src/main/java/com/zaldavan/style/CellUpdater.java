/*
 * Collects containers through register. applyConversions then gives each container that needs
 * conversion a new value for attribute 4124, taken from a lazily created IdGenerator and based on
 * the current value.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class CellUpdater {

    int register(Container elementContext) {
        // The index produced by the add is discarded, so callers always get 0.
        ListUtils.addAndGetIndex(items, elementContext);
        return 0;
    }

    void applyConversions() {

        for (Container item : (ArrayList<Container>) items) {

            if (item.needsConversion()) {

                int currentId = (Integer) item.getAttributes().get(4124);
                int newId = getConverter().nextId(currentId);

                // A new value of 0 is never stored: the generator is asked again, starting from 0.
                if (newId == 0) {

                    newId = getConverter().nextId(newId);
                }

                item.getAttributes().put(4124, newId);
            }
        }
    }

    private IdGenerator getConverter() {

        if (converter == null) {

            converter = new IdGenerator();
        }

        return converter;
    }

    private IdGenerator converter;
    private ArrayList items;

    {
        items = new ArrayList<>();
    }
}
