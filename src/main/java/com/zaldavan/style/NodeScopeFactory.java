/*
 * Builds a scope for a named table of a DataSet on request. It returns null when the data set has
 * no table of that name, so callers can tell that the source is missing.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

class NodeScopeFactory implements ScopeSource {
    private MailMerge context;
    private DataSet model;

    NodeScopeFactory(MailMerge context, DataSet model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public FieldEvaluatorEngine getScope(String name) throws Exception {
        DataTable table = model.getTables().getTable(name);
        return table != null ? new NodeScope(context, table) : null;
    }
}
