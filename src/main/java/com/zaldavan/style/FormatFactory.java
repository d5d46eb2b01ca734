package com.zaldavan.style;

/**
	Factory class used for generating an ExportFormat object corresponding to supported format type.  
*/
class FormatFactory {

	/**
		Creates a new ExportFormat implementation corresponding to the format id.
	*/
	static ExportFormat createFormat(int format) {

		// Several ids share one writer, for example 20 to 27 all return a Format20Writer; 46 goes
		// to Format41Writer, not its own.
		switch (format) {
		case 10:
		case 11:
			return new Format10Writer();
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			return new Format20Writer();
		case 30:
			return new Format30Writer();
		case 31:
			return new Format31Writer();
		case 40:
			return new Format40Writer();
		case 41:
		case 46:
			return new Format41Writer();
		case 42:
			return new Format42Writer();
		case 43:
			return new Format43Writer();
		case 44:
			return new Format44Writer();
		case 45:
			return new Format45Writer();
		case 47:
			return new Format47Writer();
		case 50:
			return new Format50Writer();
		case 51:
			return new Format51Writer();
		case 52:
			return new Format52Writer();
		case 60:
		case 61:
			return new Format60Writer();
		case 70:
			return new Format70Writer();
		case 71:
		case 72:
			return new Format71Writer();
		case 100:
		case 101:
		case 102:
		case 104:
			return new Format100Writer();
		default:
			// Any id not listed, including 103, throws rather than returning null.
			throw new IllegalArgumentException("Invalid file format requested.");
		}
	}
}
