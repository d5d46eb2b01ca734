/*
 * Translates an integer code into a smaller code value through a fixed table of four cases.
 */
package imaging;

public class CodeMapper {
    // Unrecognised codes fall back to 2.
    public static int toCodeValue(int code) {
        switch(code) {
            case 65536:
                return 13;

            case 137224:
                return 4;

            case 925707:
                return 3;

            // This case returns the same value as the fallback.
            case 2498570:
                return 2;
        }

        return 2;
    }
}
