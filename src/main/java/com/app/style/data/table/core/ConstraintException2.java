/*
 * Checked exception that carries only a message; DataSet wraps it in ConstraintException, and
 * DataTable's row loading catches it.
 */
package com.app.style.data.table.core;

public class ConstraintException2 extends Exception {

    /** see {@link Exception#Exception(String)} */
    public ConstraintException2(String message) {
        super(message);
    }

}
