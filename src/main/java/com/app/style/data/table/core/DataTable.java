/*
 * Holds a table's columns, rows and constraints, optionally filled from a JDBC ResultSet. Every
 * constructor runs the no-argument one first, so the row, column, constraint and change-tracking
 * collections exist before any loading. The ResultSet constructors and setResultSet load columns
 * from the metadata and then rows from the cursor. setPrimaryKey keeps the primaryKey field in
 * step with the constraint collection, and close2 closes the connection behind the result set.
 */
package com.app.style.data.table.core;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataTable {

    //
    // members
    //

    private ResultSet resultSet;

    private String name;

    private DataSet dataSet;

    /**
     * Empty rather than null by default.
     */
    private String namespace = "";

    /**
     * The UniqueConstraint marked as primary key, or null when none is set.
     */
    private UniqueConstraint primaryKey;

    /**
     * Copied from the owning DataSet by DataTableCollection.addTable and
     * DataSet.setConstraintsEnabled; ForeignKeyConstraint.bind checks it only when the table has
     * no DataSet.
     */
    private boolean enabled = true;

    private final RowCollection rows;

    private final ColumnCollection columns;

    private final ConstraintCollection constraints;

    private final IndexCache changeTracker;

    //
    // properties
    //

    public DataTable() {
        this.rows = new RowCollection(this);
        this.columns = new ColumnCollection(this);
        this.constraints = new ConstraintCollection(this);
        this.changeTracker = new IndexCache(this);
    }

    public DataTable(String tableName) {
        this();
        this.name = tableName;
    }

    public DataTable(ResultSet resultSet) throws SQLException {
        // The name is taken from the table of the first result column, and readTableName turns any
        // metadata failure into an empty name.
        this(resultSet, readTableName(resultSet));
    }

    public DataTable(ResultSet resultSet, String tableName) throws SQLException {
        this();
        if (resultSet == null) {
            throw new IllegalArgumentException("resultSet");
        }
        if (tableName == null) {
            throw new IllegalArgumentException("tableName");
        }

        this.resultSet = resultSet;
        this.name = tableName;

        // Columns are loaded before rows.
        loadColumns();
        loadRows();
    }

    public void close2() throws Exception {
        // A second call does nothing because the reference is cleared; if the result set has no
        // statement, only the reference is dropped and no connection is closed.
        if(null != this.resultSet){
            if(null != this.resultSet.getStatement()){
                this.resultSet.getStatement().getConnection().close();
            }
            this.resultSet = null;
        }
    }

    /** The name of the datatable */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasColumn(String columnLabel) {
        try {
            // Looks the label up in the result set, not in the column collection; an SQLException
            // from findColumn means the label is absent.
            this.resultSet.findColumn(columnLabel);
            return true;
        } catch (SQLException e) {

        }
        return false;
    }

    public int getColumnCount2() {
        // Counts the column collection, which loadColumns fills from the result set metadata.
        return this.columns.size();
    }

    public String getColumnName2(int columnIndex) {
        return this.columns.get(columnIndex).getName();
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * Associates this DataTable with an existing DataSet.
     */
    void setDataSet(DataSet dataSet) {
        // Called by DataTableCollection.addTable when the table joins a DataSet.
        this.dataSet = dataSet;
    }

    /**
     * The previous result set is not closed here; close2 acts only on the result set currently
     * held.
     */
    public void setResultSet(ResultSet resultSet) throws SQLException {
        if (resultSet == null) {
            throw new IllegalArgumentException("resultSet");
        }

        // existing columns and rows are dropped before loading the new result set
        this.columns.clear();
        this.rows.clear();
        this.resultSet = resultSet;
        loadColumns();
        loadRows();
    }

    public ConstraintCollection getConstraints() {
        return constraints;
    }

    public Column[] getPrimaryKeyColumns() {
        // Returns a new empty array, not null, when there is no key.
        if (primaryKey == null) {
            return new Column[] {};
        }
        return primaryKey.getColumns();
    }

    /**
     * Sets the primary key columns. A null or empty array removes the current
     * primary key. The columns must belong to this table; a previous primary
     * key constraint is removed from the constraints.
     * 
     * @param columns
     * @throws ConstraintException 
     * @throws ConstraintException2 
     */
    public void setPrimaryKey(Column[] columns) throws ConstraintException, ConstraintException2 {
        if ((columns == null) || (columns.length == 0)) {
            if (primaryKey != null) {
                primaryKey.setPrimaryKey(false);
                getConstraints().remove(primaryKey);
                primaryKey = null;
            }
            return;
        }
        // Setting the same columns again changes nothing.
        if ((primaryKey != null) && Column.sameColumns(columns, primaryKey.getColumns())) {
            return;
        } else {
            // An existing unique constraint over the same columns is reused; only a newly created
            // one is checked against this table's columns and added.
            UniqueConstraint constraint = UniqueConstraint.findConstraint(getConstraints(), columns);
            if (null == constraint) {
                for (Column col : columns) {
                    if (col.getTable() == null) {
                        break;
                    }
                    // make sure that all columns are part of this table.
                    if (getColumns().indexOf(col) < 0) {
                        throw new IllegalArgumentException("PrimaryKey columns do not belong to this table.");
                    }
                }

                constraint = new UniqueConstraint(columns, false);
                getConstraints().add(constraint);
            }
            // The old key is unmarked and removed from the constraints before the new one is
            // marked.
            if (primaryKey != null) {
                primaryKey.setPrimaryKey(false);
                getConstraints().remove(primaryKey);
                primaryKey = null;
            }
            UniqueConstraint.setPrimaryKeyIn(getConstraints(), constraint);
            primaryKey = constraint;
            // Key columns become non-nullable. For example, changing the key from [Id] to [Id,
            // Code] adds a new UniqueConstraint, removes the [Id] one, and leaves both Id and Code
            // non-nullable.
            for (int i = 0; i < primaryKey.getColumns().length; i++) {
                primaryKey.getColumns()[i].setNullable(false);
            }
        }

    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isKeyMatch(Column[] cols, Column[] foreignCols, Row row) {
        // Delegates to RowOps; ForeignKeyConstraint.hasOrphanValues calls this on the parent table
        // for each child row.
        return RowOps.hasReference(this, cols, foreignCols, row);
    }

    IndexCache getChangeTracker() {
        return changeTracker;
    }

    public RowCollection getRows() {
        return rows;
    }

    public ColumnCollection getColumns() {
        return columns;
    }

    public Row newRow() {
        // The row is bound to this table but is not added to rows.
        return new Row(this);
    }

    /**
     * Loads the columns from the metadata of the result set
     * 
     * @throws SQLException
     */
    private void loadColumns() throws SQLException {
        // JDBC column numbers start at 1, and each Column keeps its number.
        for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            String columnName = resultSet.getMetaData().getColumnName(i);
            Column column = new Column(columnName, this, i);
            columns.add(column);
        }
    }

    /**
     * Loads the rows from the already set result set
     * 
     * @throws SQLException
     */
    private void loadRows() throws SQLException {
        // Scrollable result sets are rewound so every row is read even if the cursor has moved; a
        // forward-only one is read from wherever its cursor stands.
        if (resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {
            resultSet.beforeFirst();
        }
        while (resultSet.next()) {
            Row row = new Row(this);
            // A row that fails to load stops the loading, and rows already added stay.
            if (!row.load(resultSet)) {
                break;
            }
            try {
                this.rows.add(row);
            } catch (ConstraintException2 e) {
                e.printStackTrace();
            }
        }
    }

    private static String readTableName(ResultSet resultSet) {
        if (resultSet == null) {
            throw new IllegalArgumentException("resultSet");
        }
        try {
            return resultSet.getMetaData().getTableName(1);
        } catch (Exception e) {
        }
        return "";
    }

}
