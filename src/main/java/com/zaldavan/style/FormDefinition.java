package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A form (office:form) of an ODF document: the controls read from it, in reading order.
 */
class FormDefinition {
    private final ArrayList controls = new ArrayList();

    /**
     * The list itself, not a copy: what is added to it belongs to the form.
     */
    ArrayList getControls() {
        return controls;
    }
}
