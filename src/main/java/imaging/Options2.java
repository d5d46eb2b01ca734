package imaging;

/**
 * The page options that PdfPage hands to the fixed-page content stream writer (ContentStreamWriter,
 * itself a stand-in for that writer). Part of that absent engine: the stand-in writer reads none of
 * them, so none is declared here.
 */
class Options2 {
}
