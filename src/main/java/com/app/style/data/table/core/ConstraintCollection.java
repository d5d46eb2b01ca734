/*
 * Holds the constraints of one DataTable and checks rows against them. add refuses a constraint
 * that already has an owner, equals one already held, or reuses a held name; it then binds the
 * constraint, names it when unnamed, makes this collection its owner and, for a primary-key unique
 * constraint, hands its columns to the table. validateRow runs the unique and foreign-key checks
 * for a row in list order and stops at the first violation. Foreign-key checks act only in the
 * child table of a relation, once the table belongs to a data set that has relations.
 */
package com.app.style.data.table.core;

import imaging.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents the collection of constraints defined for a data table.
 */
public class ConstraintCollection implements Iterable<NamedElement> {

	private final List<NamedElement> constraints;
	private final DataTable table;
	/**
	 * Counter for generated names; it starts at 1 and belongs to this collection, so two tables
	 * can each hold a "Constraint1".
	 */
	private final AtomicInteger nameCounter;

	ConstraintCollection(DataTable table) {
		this.table = table;
		this.nameCounter = new AtomicInteger(1);
		constraints = new ArrayList<NamedElement>();
	}

	/**
	 * Gets the constraint whose name is a particular value.
	 * 
	 * @param name
	 *            The Constraint Name
	 * @return the matching constraint, or null if there is none
	 */
	public NamedElement findByName(String name) {
		// A name that StringUtils2.isEmpty accepts returns null without scanning the list.
		if (StringUtils2.isEmpty(name)) {
			return null;
		}
		for (NamedElement item : constraints) {
			// Exact match through String.equals.
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	public NamedElement get(int index) {
		return constraints.get(index);
	}

	public void add(NamedElement constraint) throws ConstraintException, ConstraintException2 {
		// A null constraint is ignored rather than rejected.
		if (constraint == null) {
			return;
		}
		// Ownership is checked before anything else, so a constraint can sit in at most one
		// collection at a time.
		if (this == constraint.getOwner()) {
			throw new IllegalArgumentException("Constraint already belongs to this collection.");
		}
		if (null != constraint.getOwner()) {
			throw new IllegalArgumentException("Constraint already belongs to another collection.");
		}
		// The scan uses the constraint's own equals, so a duplicate under another name is still
		// refused.
		for (NamedElement item : this) {
			if (item.equals(constraint)) {
				throw new ConstraintException(
						"Constraint matches contraint named '" + item.getName() + "' already in collection");
			}
		}
		// An unnamed constraint is checked with its null or empty name, before a generated name is
		// given to it.
		if (!nameExists(constraint.getName(), null)) {
			constraint.bind(this);
			if ((constraint.getName() == null) || "".equals(constraint.getName())) {
				// Unnamed constraints get names like "Constraint1", "Constraint2".
				constraint.setName(generateName());
			}
			constraint.setOwner(this);
			constraints.add(constraint);
			// Registering a primary-key unique constraint also makes its columns the table's
			// primary key, which RowCollection.findByKeyValues relies on.
			if ((constraint instanceof UniqueConstraint) && ((UniqueConstraint) constraint).isPrimaryKey()) {
				table.setPrimaryKey(((UniqueConstraint) constraint).getColumns());
			}
		} else {
			throw new ConstraintException("Constraint name already exists.");
		}
	}

	public void remove(NamedElement constraint) {
		if (constraint == null) {
			return;
		}
		constraints.remove(constraint);
	}

	public boolean contains(NamedElement constraint) {
		if (constraint == null) {
			return false;
		}
		return constraints.contains(constraint);
	}

	public int size() {
		return constraints.size();
	}

	@Override
	public Iterator<NamedElement> iterator() {
		return constraints.iterator();
	}

	DataTable getOwner() {
		return table;
	}

	List<ForeignKeyConstraint> getForeignKeys() {
		List<ForeignKeyConstraint> list = new ArrayList<ForeignKeyConstraint>();
		for (NamedElement c : constraints) {
			if (c instanceof ForeignKeyConstraint) {
				list.add((ForeignKeyConstraint) c);
			}
		}
		return list;
	}

	/**
	 * Each unique constraint and each foreign key is checked in list order; the first failure ends
	 * the loop with its exception.
	 */
	void validateRow(Row row) throws ConstraintViolationException, ConstraintException2 {
		for (NamedElement c : constraints) {
			if (c instanceof UniqueConstraint) {
				checkUnique((UniqueConstraint) c, row);
			}
			if (c instanceof ForeignKeyConstraint) {
				checkForeignKey((ForeignKeyConstraint) c, row);
			}
		}
	}

	/**
	 * The element passed in is skipped when it equals a held item, so a constraint is not reported
	 * as clashing with itself; add passes null.
	 */
	private boolean nameExists(String name, NamedElement element) {
		for (NamedElement item : constraints) {
			if (item.equals(element)) {
				// Skip this item.
				continue;
			}
			if (StringUtils2.compare2(name, item.getName(), false) == 0) {
				return true;
			}
		}

		return false;
	}

	private String generateName() {
		// The first call yields "Constraint1", the next "Constraint2", since getAndIncrement
		// returns the value before adding one.
		return "Constraint" + nameCounter.getAndIncrement();
	}

	/**
	 * 校验列值是否唯一
	 */
	private void checkUnique(UniqueConstraint unique, Row row) throws ConstraintViolationException {
		// The change tracker entry for the unique columns returns a map for this row; any
		// non-empty map is treated as a clash.
		Map values = table.getChangeTracker().get(unique.getColumns()).getRowValues(row);
		if (values != null && !values.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			// One message is appended per map entry, with no separator, so two clashing columns
			// give two sentences run together.
			for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
				Object[] params = { entry.getKey(), entry.getValue() };
				String message = StringUtils2.format(
						"Column '{0}' is constrained to be unique.  Value '{1}' is already present.", params);
				builder.append(message);
			}
			throw new ConstraintViolationException(builder.toString());
		}
	}

	/**
	 * 检测子表或者父表外键是否存在
	 */
	private void checkForeignKey(ForeignKeyConstraint foreignKey, Row row) throws ConstraintException2 {
		// Foreign keys are not checked for a table outside a data set.
		if (table.getDataSet() == null) {
			return;
		}
		// No relation has been registered in the data set.
		if (table.getDataSet().getRelations().size() == 0) {
			return;
		}
		// Don't enforce the relation on the parent table.
		if (foreignKey.getParentTable().getName().equals(getOwner().getName())) {
			return;
		}
		// If it's not the child table of the relation, there won't be
		// any validation action needed.
		if (!foreignKey.getChildTable().getName().equals(getOwner().getName())) {
			return;
		}
		// The parent table compares its parent columns with this row's values in the child
		// columns.
		boolean matches = foreignKey.getParentTable().isKeyMatch(foreignKey.getParentColumns(),
				foreignKey.getChildColumns(), row);
		if (!matches) {
			StringBuilder builder = new StringBuilder();
			// One message per child column, each quoting the constraint name and that column's
			// value in this row.
			for (Column column : foreignKey.getChildColumns()) {
				String message = StringUtils2.format(
						"ForeignKeyConstraint '{0}' requires the child key values ('{1}') to exist in the parent table.",
						new Object[] { foreignKey.getName(), row.getValue(column) });
				builder.append(message);
			}
			throw new ConstraintException2(builder.toString());
		}
	}
}
