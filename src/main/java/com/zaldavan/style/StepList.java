package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The fields that a StepVisitor collected, in document order.
 */
class StepList extends ArrayList<FieldBase> {
}
