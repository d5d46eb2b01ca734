package com.zaldavan.style;

/**
 * A connector rule (VML o:r, shape property 4156): the shapes at the connector's two ends and the
 * connection site on each. Shapes are named while reading and held by shape id once resolved.
 */
class RuleProxy {
    /**
     * These names are filled while reading. startShape and endShape hold the shape ids once the
     * names are resolved.
     */
    String startRef;
    String endRef;
    int startShape;
    int endShape;
    int startLoc;
    int endLoc;
}
