/*
 * Collects the field steps found under a node into a map keyed by one of each step's nodes: mode
 * 22 keys by start, 23 by separator (steps without a separator are left out), 24 by end. Any other
 * mode throws IllegalArgumentException on the first match. A later step with an equal key replaces
 * the earlier one.
 */
package com.zaldavan.style;

import java.util.HashMap;

class KeyedCollector extends StepVisitor {
    
    private int mode;
    
    private HashMap byKey;
    
    KeyedCollector() {
        this(22);
    }
    
    KeyedCollector(int mode) {
        super();
        this.byKey = new HashMap();
        this.mode = mode;
    }
    
    HashMap getByKey() {
        return byKey;
    }
    
    @Override
    protected void onMatch() throws Exception {
        switch (mode) {
            case 22:
                byKey.put(getCurrentStep().getStart(), getCurrentStep());
                break;
            case 23:
                if (getCurrentStep().getSeparator() != null) {
                    byKey.put(getCurrentStep().getSeparator(), getCurrentStep());
                }
                break;
            case 24:
                byKey.put(getCurrentStep().getEnd(), getCurrentStep());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
}
