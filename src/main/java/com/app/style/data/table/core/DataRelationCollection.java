/*
 * Lists the relations of a data set, skipping ones equal to a relation already held; adding a
 * relation also sets up its constraints.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.Iterator;

public class DataRelationCollection implements Iterable<DataRelation> {
	private ArrayList<DataRelation> relations;

	DataRelationCollection() {
		this.relations = new ArrayList<DataRelation>();
	}

	/**
	 * Duplicates by equals are skipped. A failure while creating constraints takes the relation out
	 * again and is thrown to the caller.
	 */
	public void add(DataRelation relation) {
		// contains uses DataRelation.equals, so a relation with the same names but other column
		// objects is skipped without error, and no constraints are made for it.
		if (!relations.contains(relation)) {
			relations.add(relation);
			try {
				relation.ensureConstraints();
			} catch (Exception e) {
				relations.remove(relation);
				// The checked exception is rethrown unchecked, keeping its message and cause.
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
	}

	public void addRelation(DataTable parent, DataTable child, String parentColumn, String childColumn) {
		addRelation(parent, child, new String[] { parentColumn }, new String[] { childColumn });
	}

	public void addRelation(DataTable parentTable, DataTable childTable, String[] parentColumns, String[] childColumns) {
		// The relation is named by joining the table names, so tables "Orders" and "Items" give
		// "OrdersItems"; two relations between the same tables on different columns share that
		// name but stay distinct under equals.
		add(new DataRelation(parentTable.getName() + childTable.getName(), parentTable, childTable, parentColumns,
				childColumns));
	}

	@Override
	public Iterator<DataRelation> iterator() {
		return relations.iterator();
	}

	public int size() {
		return relations.size();
	}

	public boolean contains(DataRelation relation) {
		return relations.contains(relation);
	}
}
