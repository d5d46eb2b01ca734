/*
 * Collects matched field steps into a StepList in visit order. Unless force is set, a step is kept
 * only when no other nodes are still pending on the visitor's stack at the match.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class ObjectCollector extends StepVisitor {
    
    private boolean force;
    
    private StepList collected;
    
    ObjectCollector() {
        this(false);
    }
    
    ObjectCollector(boolean force) {
        this(force, null);
    }
    
    ObjectCollector(boolean force, int[] allowedIds) {
        super(allowedIds);
        this.collected = new StepList();
        this.force = force;
    }
    
    StepList getCollected() {
        return collected;
    }
    
    @Override
    protected void onMatch() throws Exception {
        if (force || !hasStacked()) {
            ListUtils.addAndGetIndex(collected, getCurrentStep());
        }
    }
}
