/*
 * Writes one XAML Run element per piece of visible text. Each run gets the character properties
 * from XamlStyleWriter, and its text is remapped through the font face chosen for the format.
 */
package com.zaldavan.style;

import imaging.Checks;

class RunWriter
	{
		private Context document;
		private XmlWriter writer;
		private ColorLookup state;

		RunWriter(Context document, XmlWriter writer, ColorLookup state)
		{
			this.document = document;
			this.writer = writer;
			this.state = state;
		}
				
		void writeText(CharacterFormat format, String text) throws Exception 
		{
			// Plain text is written with control character 3; callers that need another value use
			// writeTextRun.
			writeTextRun(format, text, 3);
		}
			
		void writeTextRun(CharacterFormat format, String text, int controlChar) throws Exception 
		{			
			// Empty text and hidden formatting produce no Run element at all, not even an empty
			// one.
			if (!isWritableText(format, text))
				return;

			writer.startElement("Run");
			XamlStyleWriter.writeRunProperties(writer, format, controlChar, state, false);

			// The text is passed through the font face's mapText before output, so the XAML holds
			// the mapped characters.
			String outputText = imaging.FontFactory.getInstance().
				createFace(format.getFontNameForType(3), format.getFontStyleFlags(), null).mapText(text);

			writer.writeText(outputText);
			writer.endElement();
		}
		
		private static boolean isWritableText(CharacterFormat format, String text) throws Exception 
		{
			return Checks.hasText(text) && !format.isHidden();
		}	
	}
