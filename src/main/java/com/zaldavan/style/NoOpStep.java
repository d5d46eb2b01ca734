/*
 * A FieldBase that adds nothing; StepFactory returns it for FIELD_HTML_ACTIVE_X.
 */
package com.zaldavan.style;

class NoOpStep extends FieldBase {

}
