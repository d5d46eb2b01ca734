/*
 * Reads every byte from a ByteSink, runs the bytes through the Canonical XML 1.0 transform, and
 * keeps the result. openStream hands that result out wrapped in a new ByteBuffer2.
 */
package imaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.TransformService;

public class XmlCanonicalizer {

    private byte[] canonicalBytes;

    public void canonicalize(ByteSink input_Node) {

        try {

            // The sink is rewound before reading and again afterwards, so it is left at its start
            // for the caller.
            input_Node.setPosition(0L);

            byte[] xmlData = XmlNodeUtil.readFully(input_Node);//Convert to XMl bytearray

            input_Node.setPosition(0L);

            ByteArrayInputStream bis = new ByteArrayInputStream(xmlData);

            OctetStreamData osd = new OctetStreamData(bis);

            OctetStreamData ddd = (OctetStreamData) TransformService.getInstance("http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "DOM").transform(osd, null);

            ByteArrayOutputStream outS = new ByteArrayOutputStream();
            StreamUtils.copyStream(ddd.getOctetStream(), outS);

            canonicalBytes = outS.toByteArray();

        } catch (Exception ex) {
            // On failure the previous result is cleared before the exception is raised, so a later
            // openStream wraps null.
            canonicalBytes = null;
            throw new IllegalStateException("Canonicalization failed", ex);
        }

    }

    /**
     * Each call returns a new ByteBuffer2 over the most recent canonical bytes.
     */
    public ByteSink openStream(Class<ByteBuffer2> c) {
        return new ByteBuffer2(canonicalBytes);
    }
}
