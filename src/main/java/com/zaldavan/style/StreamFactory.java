/*
 * Declares opening a BorderProperties reader and a CharacterRun writer; both calls may throw.
 */
package com.zaldavan.style;

interface StreamFactory {

  BorderProperties openReader() throws Exception;

  CharacterRun openWriter() throws Exception;

}
