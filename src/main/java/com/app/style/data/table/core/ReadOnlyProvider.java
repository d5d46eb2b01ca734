/*
 * Adds to ColumnProvider a flag telling whether its columns are read-only.
 */
package com.app.style.data.table.core;

public interface ReadOnlyProvider extends ColumnProvider {
	boolean isReadOnly();
}
