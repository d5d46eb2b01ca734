/*
 * Defines two delete behaviours, NONE and CASCADE.
 */
package com.app.style.data.table.core;

enum DeleteAction {
    NONE,
    CASCADE,
}
