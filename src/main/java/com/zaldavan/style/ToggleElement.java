package com.zaldavan.style;

/**
 * An element that carries an on/off state, read by the flag and text nodes that wrap it.
 */
interface ToggleElement
{
   /**
    * The element's current on/off state.
    */
   boolean isToggled() throws Exception;
}
