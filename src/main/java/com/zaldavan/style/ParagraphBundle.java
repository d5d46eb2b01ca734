/*
 * Groups a paragraph's properties, style flags and table state as plain fields, all null after the
 * no-argument constructor.
 */
package com.zaldavan.style;

final class ParagraphBundle
{
	
    CharacterRun paragraph;
    StyleFlags2 flags;
    TableStyle tableState;
    
    public ParagraphBundle()
    {
        
    }

    ParagraphBundle(CharacterRun paragraph, StyleFlags2 flags, TableStyle tableState)
    {
        this.paragraph = paragraph;
        this.flags = flags;
        this.tableState = tableState;
    }
}
