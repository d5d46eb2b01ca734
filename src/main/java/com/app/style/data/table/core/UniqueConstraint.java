package com.app.style.data.table.core;

import imaging.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A unique or primary key constraint over one or more columns of a single table, backed by an
 * index created from the table's change tracker when the constraint is constructed.
 */
public class UniqueConstraint extends NamedElement {
   private final DataTable table;
   private final Index index;
   private boolean primaryKey;
   private Column[] columns;
   private ForeignKeyConstraint owner2;

   /**
    * Creates an UniqueConstraint constraint.
    * 
    * @param name
    *           name of the constraint to create.
    * @param columns
    *           Primary key columns.
    * @param primaryKey
    *           Whether this constraint defines a primary key.
    */
   public UniqueConstraint(String name, Column[] columns, boolean primaryKey) {
      if(columns == null || columns.length == 0)
         throw new IllegalArgumentException("Columns");

      setName(name);
      // The caller's array is copied so later changes to it do not alter this constraint's
      // columns.
      this.columns = new Column[columns.length];
      System.arraycopy(columns, 0, this.columns, 0, columns.length);
      this.primaryKey = primaryKey;

      // The table is taken from the first column only; bind later rejects columns from other
      // tables.
      this.table = this.columns[0].getTable();
      // The index is created here, before the constraint is bound to any collection.
      this.index = table.getChangeTracker().get(this.columns);
   }

   /**
    * Creates an UniqueConstraint constraint.
    *
    * @param columns Primary key mDataColumns.
    * @param primaryKey Whether this constraint defines a primary key.
    */
   public UniqueConstraint(Column[] columns, boolean primaryKey) {
      if(columns == null || columns.length == 0)
         throw new IllegalArgumentException("Columns");

      this.columns = new Column[columns.length];
      System.arraycopy(columns, 0, this.columns, 0, columns.length);
      this.primaryKey = primaryKey;

      this.table = this.columns[0].getTable();
      this.index = table.getChangeTracker().get(this.columns);
   }

   /**
    * Creates an UniqueConstraint constraint that is not a primary key.
    *
    * @param columns Primary key mDataColumns.
    */
   public UniqueConstraint(Column[] columns) {
      this(columns, false);
   }

   @Override
   public int hashCode() {
      // XOR of the column hashes ignores column order, so it stays consistent with equals when
      // sameColumns treats reordered columns as equal.
      int hash = 42;
      if(getColumns().length > 0)
         hash ^= getColumns()[0].hashCode();
      for(int i = 1; i < getColumns().length; i++)
         hash ^= getColumns()[i].hashCode();
      return hash;
   }

   @Override
   public boolean equals(Object o) {
      UniqueConstraint constraint = o instanceof UniqueConstraint ? (UniqueConstraint) o : null;
      if(null == constraint)
         return false;
      // Equality depends only on the columns; name and primary key flag are ignored.
      return Column.sameColumns(constraint.getColumns(), getColumns());
   }

   /**
    * Gets the columns.
    * 
    * @return Returns the columns.
    */
   public Column[] getColumns() {
      return columns;
   }

   /**
    * Returns <i>true</i> if this constraint is a primary key.
    * 
    * @return true if this constraint is a primary key, false otherwise.
    */
   public boolean isPrimaryKey() {
      return primaryKey;
   }

   /**
    * Gets the table of the columns of this constraint.
    * 
    * @return Return the table.
    */
   public DataTable getTable() {
      return table;
   }

   void setPrimaryKey(boolean primaryKey) {
      this.primaryKey = primaryKey;
   }

   void setOwner(ForeignKeyConstraint owner) {
      this.owner2 = owner;
   }

   /**
    * Binds this constraint to the collection after checking its columns.
    */
   @Override
   protected void bind(ConstraintCollection collection) throws ConstraintException2 {
      // Every column must belong to the table that owns the collection being bound to.
      for(int i = 0; i < getColumns().length; i++)
         if(getColumns()[i].getTable() != collection.getOwner())
            throw new IllegalArgumentException("These mDataColumns don't point to this table.");

      checkColumns(columns);

      UniqueConstraint existing = findConstraint(collection, getColumns());
      if(null != existing)
         throw new IllegalArgumentException(
               "Unique constraint already exists for these mDataColumns. Existing ConstraintName is " + existing.getName());

      // Only one primary key per collection: an existing one is demoted before this one takes
      // over.
      if(isPrimaryKey()) {
         UniqueConstraint primary = findPrimaryKey(collection);
         if(null != primary)
            primary.setPrimaryKey(false);
      }

      // A single-column constraint locks its column.
      if(columns.length == 1)
         columns[0].lock();

      // The duplicate check runs last, after the old primary key has already been demoted, so a
      // failure here leaves that change in place.
      if(hasDuplicateValues()) {
         throw new IllegalArgumentException("These mDataColumns don't currently have unique values.");
      }

   }

   /**
    * Get the unique constraint in collection that contains all columns in columns.
    *
    * @param collection Constraints.
    * @param columns Columns. If you pass <code>null</code>, then function will return <code>null</code>.
    *
    * @return The unique constraint exists, else <code>null</code>.
    *
    * @throws IllegalArgumentException If collection is <code>null</code>.
    */
   static UniqueConstraint findConstraint(ConstraintCollection collection, Column[] columns) {
      if(null == collection)
         throw new IllegalArgumentException("Collection can't be null.");

      if(null == columns)
         return null;

      for(NamedElement element: collection) {
         if(element instanceof UniqueConstraint) {
            UniqueConstraint constraint = element instanceof UniqueConstraint ? (UniqueConstraint) element : null;
            if(Column.sameColumns(constraint.getColumns(), columns))
               return constraint;
         }
      }

      return null;
   }

   static void setPrimaryKeyIn(ConstraintCollection collection, UniqueConstraint constraint) {
      if(null == collection)
         throw new IllegalArgumentException("ConstraintCollection can't be null.");

      // A new primary key must already be in the collection; null skips the check and just clears
      // the primary key.
      if(!collection.contains(constraint) && null != constraint)
         throw new IllegalArgumentException("newPrimaryKey must belong to collection.");

      UniqueConstraint primary = findPrimaryKey(collection);
      if(null != primary)
         primary.primaryKey = false;

      if(null != constraint)
         constraint.primaryKey = true;
   }

   private void checkColumns(Column[] columns) throws ConstraintException2 {
      if(null == columns)
         throw new IllegalArgumentException();

      if(columns.length < 1)
         throw new ConstraintException2("Must be at least one column.");

      DataTable table = columns[0].getTable();
      for(Column column: columns) {
         checkColumn(column);
         if(table != column.getTable())
            throw new ConstraintException2("Columns must be from the same table.");
      }
   }

   /**
    * When the index reports unique, every row in its sort order gets an error message and column
    * errors, and true is returned.
    */
   private boolean hasDuplicateValues() {
      if(index.isUnique()) {
         int[] sortOrder = index.getSortOrder();
         for(int i = 0; i < sortOrder.length; i++) {
            Row row;
            List columnNames, columnValues;

            row = getTable().getRows().get(sortOrder[i]);

            // Get the column value that is a duplicate
            columnNames = new ArrayList();
            columnValues = new ArrayList();

            for(Column column: getColumns()) {
               columnNames.add(column.getName());
               // A null value in a constrained column is shown as "null".
               columnValues.add(String.valueOf(row.getValue(column)));
            }
      
            String columnNameString = StringUtils2.join(", ", (String[]) columnNames.toArray(new String[columnNames.size()]));
            String columnValueString = StringUtils2.join(", ", (String[]) columnValues.toArray(new String[columnValues.size()]));
      
      
            row.setErrorMessage(
               StringUtils2.format(
                  "Column '{0}' is constrained to be unique.  Value '{1}' is already present.",
                  new Object[] { columnNameString }
               ),
               columnValueString
            );
      
            for(int i3 = 0; i3 < getColumns().length; i3++)
               row.setNote(getColumns()[i3].getName(), row.getErrorMessage());
         }
         return true;

      }
      return false;
   }

   private void checkColumn(Column column) {
      if(null == column)
         throw new NullPointerException("Object reference not set to an instance of an object.");
      if(null == column.getTable())
         throw new IllegalArgumentException("Column must belong to a table.");
   }

   /**
    * Returns the first primary key found in iteration order, or null.
    */
   private static UniqueConstraint findPrimaryKey(ConstraintCollection collection) {
      if(null == collection)
         throw new IllegalArgumentException("Collection can't be null.");

      for(NamedElement element: collection) {
         UniqueConstraint constraint = (UniqueConstraint) (element instanceof UniqueConstraint ? element : null);
         if(null != constraint && constraint.isPrimaryKey())
            return constraint;
      }

      return null;
   }

}
