/*
 * Shapes Arabic text in two passes over the source. joiningTypes gives each character a form code
 * from 0 to 3, based on its own joining type and the state left by the last character whose type
 * is not 5. applyLigatures then writes each character's presentation form to the output, and folds
 * a lam followed by one of four alef variants into one ligature. Every code is computed before any
 * output because a character's code can still change when the next character joins it, and the
 * ligature choice reads the lam's settled code.
 */
package com.zaldavan.style;

class ArabicShaper extends CharWriter
{
	ArabicShaper( SearchContext context ) {
		super ( context );
	}


	@Override
	void write() 
	{
		int[] joiningTypes = joiningTypes();
		applyLigatures( joiningTypes );
	}


	private int[] joiningTypes()
	{
		int[] retValue  = new int[this.source.length()];
		// prevType 4 and shaping 3 mean nothing joinable comes before the first character;
		// charAt(0) below needs a non-empty source.
		int prevType    = 4;
		int shaping     = 3;
		int prev        = 0;
		char prevChar   = this.source.charAt(0);
		for ( int i = 0; i < this.source.length(); i++ ) {
			char shapeAt = this.source.charAt(i);
			int current  = imaging.ArabicShaper.getJoiningType( shapeAt );
			// A character joins its predecessor when its type is 0, 2 or 3, the last non-5 type is
			// 1, 2 or 3, and the character just before is not ZWJ. Traced on three characters of
			// type 2, the codes grow as [3], then [0,2], then [0,1,2], because each join also
			// rewrites the code at prev.
			if ( (current == 0 || current == 2 || current == 3)
					&& ( prevType == 1 || prevType == 2 || prevType == 3 ) 
					&& prevChar != ZWJ ) {
				if ( shaping == 3
						&& ( prevType == 2 || prevType == 1 ) ) {
					retValue[prev] = 0;
				}
				else if ( shaping == 2
						&& prevType == 2 ) {
					retValue[prev] = 1;
				}
				retValue[i] = 2;
				shaping     = 2;
				prevType    = current;
				prev        = i;
			}
			else if ( current != 5 ) {
				retValue[i] = 3;
				shaping     = 3;
				prevType    = current;
				prev        = i;
			}
			else {
				// transparent characters do not change the joining state
				retValue[i] = 3;
			}
			// prevChar moves on every character, type 5 included, so the ZWJ test only ever looks
			// one character back.
			prevChar    = shapeAt;
		}
		return retValue;
	}	
	
	
	private void applyLigatures( int[] joiningTypes ) 
	{
		// 0xFFFF means no lam is pending; after a ligature lastChar holds the ligature instead, so
		// the same lam cannot combine twice.
		char lastChar = (char)0xFFFF;
		int lamPos = 0;
		int posOut = 0;
		for( int i = 0; i < this.source.length(); i++ ) {
			char shapeAt        = this.source.charAt(i);
			int joiningType     = imaging.ArabicShaper.getJoiningType( shapeAt );
			// A pending lam is dropped by any character that is neither an alef variant nor of
			// type 5, so type 5 characters between a lam and an alef keep the pair together.
			if ( lastChar == LAM 
					&& shapeAt != ALEF 
					&& shapeAt != ALEF_MADDE 
					&& shapeAt != ALEF_HAMZA_ABOVE	
					&& shapeAt != ALEF_HAMZA_BELOW
					&& joiningType != 5 ) {
				lastChar = (char)0xFFFF;
			}
			else if ( shapeAt == ZWJ ) {
				lastChar = (char)0xFFFF;
			}				
			if ( shapeAt == LAM ) {
				lastChar    = shapeAt;
				lamPos      = i;
				// Output position before the lam is written; writeRange is later called with this
				// position and the alef's source index.
				posOut      = this.output.getPosition();
			}

			// When shapeAt is the lam just recorded no case matches and the lam is written
			// normally; a lam whose code is 2 or 3 never forms a ligature.
			if ( lastChar == LAM ) {
				// Lam code 1 selects the final-form ligatures and code 0 the isolated ones;
				// continue skips writing the alef's own form.
				if ( joiningTypes[lamPos] == 1 ) {
					switch ( shapeAt ) {
					case ALEF:
						writeRange( LAM_ALEF, posOut, i );
						lastChar = LAM_ALEF;
						continue;
					case ALEF_MADDE:
						writeRange( LAM_ALEF_MADDE, posOut, i );
						lastChar = LAM_ALEF_MADDE;
						continue;
					case ALEF_HAMZA_ABOVE:
						writeRange( LAM_ALEF_HAMZA_ABOVE, posOut, i );
						lastChar = LAM_ALEF_HAMZA_ABOVE;
						continue;
					case ALEF_HAMZA_BELOW:
						writeRange( LAM_ALEF_HAMZA_BELOW, posOut, i );
						lastChar = LAM_ALEF_HAMZA_BELOW;
						continue;
					}
				}
				else if ( joiningTypes[lamPos] == 0 ) {
					switch ( shapeAt ) {
					case ALEF:
						writeRange( FONT_LAM_ALEF, posOut, i );
						lastChar = FONT_LAM_ALEF;
						continue;
					case ALEF_MADDE:
						writeRange( FONT_LAM_ALEF_MADDE, posOut, i );
						lastChar = FONT_LAM_ALEF_MADDE;
						continue;
					case ALEF_HAMZA_ABOVE:
						writeRange( FONT_LAM_ALEF_HAMZA_ABOVE, posOut, i );
						lastChar = FONT_LAM_ALEF_HAMZA_ABOVE;
						continue;
					case ALEF_HAMZA_BELOW:
						writeRange( FONT_LAM_ALEF_HAMZA_BELOW, posOut, i );
						lastChar = FONT_LAM_ALEF_HAMZA_BELOW;
						continue;
					}
				}
			}
			char form = imaging.ArabicShaper.getPresentationForm( shapeAt, joiningTypes[i] );
			this.output.writeChar( form, i );
		}
		this.output.flush();
	}
	
	
	private static final char LAM 						    = '\u0644';
	private static final char ALEF 						    = '\u0627';
	private static final char ALEF_MADDE 				    = '\u0622';
	private static final char ALEF_HAMZA_ABOVE 				= '\u0623';
	private static final char ALEF_HAMZA_BELOW 				= '\u0625';
	private static final char ZWJ                           = '\u200c';
	private static final char LAM_ALEF 					    = '\ufefc'; // final form
	private static final char LAM_ALEF_MADDE 		        = '\ufef6'; // final form
	private static final char LAM_ALEF_HAMZA_ABOVE         = '\ufef8'; // final form
	private static final char LAM_ALEF_HAMZA_BELOW         = '\ufefa'; // final form
	
	private static final char FONT_LAM_ALEF                = '\ufefb'; // isolated form
 	private static final char FONT_LAM_ALEF_MADDE          = '\ufef5'; // isolated form
	private static final char FONT_LAM_ALEF_HAMZA_ABOVE    = '\ufef7'; // isolated form
	private static final char FONT_LAM_ALEF_HAMZA_BELOW    = '\ufef9'; // isolated form
	

}
