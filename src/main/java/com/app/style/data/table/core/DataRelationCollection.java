package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.Iterator;

public class DataRelationCollection implements Iterable<DataRelation> {
	private ArrayList<DataRelation> relations;

	DataRelationCollection() {
		this.relations = new ArrayList<DataRelation>();
	}

	/**
	 * Duplicates by equals are skipped. Any failure while creating constraints is dropped, leaving
	 * the relation registered without them.
	 */
	public void add(DataRelation relation) {
		if (!relations.contains(relation)) {
			relations.add(relation);
			try {
				relation.ensureConstraints();
			} catch (Exception e) {
			}
		}
	}

	public void addRelation(DataTable parent, DataTable child, String parentColumn, String childColumn) {
		addRelation(parent, child, new String[] { parentColumn }, new String[] { childColumn });
	}

	public void addRelation(DataTable parentTable, DataTable childTable, String[] parentColumns, String[] childColumns) {
		// The relation name is the two table names joined, e.g. "Orders" and "Items" give
		// "OrdersItems".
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
