/*
 * Public static namespace URI strings: the reserved xmlns and xml namespaces, XML Schema, and
 * three further URN namespaces.
 */
package imaging;

public class XmlNamespaces {
    public static String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    public static String XML_URI = "http://www.w3.org/XML/1998/namespace";
    public static String DIFFGRAM_URI = "urn:schemas-microsoft-com:xml-diffgram-v1";
    public static String MSDATA_URI = "urn:schemas-microsoft-com:xml-msdata";
    public static String MSPROP_URI = "urn:schemas-microsoft-com:xml-msprop";
    public static String XSD_URI = "http://www.w3.org/2001/XMLSchema";
}
