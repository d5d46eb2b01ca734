package imaging;

import java.util.ArrayList;

/**
 * The indirect objects of the PDF document being written (imaging.Document3 keeps them), in the
 * order their object numbers were given.
 */
class StringBlipRef extends ArrayList<PdfDictionary> {
}
