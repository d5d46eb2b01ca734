package com.zaldavan.style;

/**
 * Gives the mail merge data scope of a region by its name, or null when it has no data.
 */
interface ScopeSource {
    /**
     * A null result means the region has no data to merge.
     */
    FieldEvaluatorEngine getScope(String name) throws Exception;
}
