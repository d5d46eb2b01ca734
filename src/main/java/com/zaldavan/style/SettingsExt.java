/*
 * Extension of Settings2 that adds no members, keeping only the two axis getters.
 */
package com.zaldavan.style;

interface SettingsExt extends Settings2
{
}
