package com.zaldavan.style;

import java.util.ArrayList;

import imaging.StringUtils2;

/**
 * The forms of an ODF document in reading order; a draw:control element finds its form control
 * here by the control's id.
 */
class DrawingState extends ArrayList<FormDefinition> {

    /** The first control with the given id, or null. */
    NamedMetric findControl(String id) {
        for (FormDefinition form : this) {
            for (Object item : form.getControls()) {
                // Every control is cast to NamedParameter, so a control of another type throws
                // ClassCastException. Forms are searched in reading order and the first match
                // wins.
                NamedParameter control = (NamedParameter) item;
                if (StringUtils2.equals(control.getParameterName(), id))
                    return control;
            }
        }
        return null;
    }
}
