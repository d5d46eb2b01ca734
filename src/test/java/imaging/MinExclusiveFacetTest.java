package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

class MinExclusiveFacetTest {

    @Test
    void facetReadsItsAttributesAndAnnotationAndLeavesTheFollowingFacetsToTheRestriction() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:restriction xmlns:xs='http://www.w3.org/2001/XMLSchema' base='xs:int'>"
            + "<xs:minExclusive id='m' value='0' fixed='true' extra='1'>"
            + "<xs:annotation><xs:documentation>above zero</xs:documentation></xs:annotation></xs:minExclusive>"
            + "<xs:maxInclusive value='9'/></xs:restriction>"));
        // Moves onto the restriction start tag.
        reader.next();
        List<Component> facets = SimpleTypeRestriction.parse(reader).getFacets();
        // Two facets means minExclusive stopped at its own end tag, leaving maxInclusive to the
        // restriction.
        assertEquals(2, facets.size());
        MinExclusiveFacet min = assertInstanceOf(MinExclusiveFacet.class, facets.get(0));
        assertEquals("m", min.getId());
        assertEquals("0", min.getValue());
        // fixed='true' is read as a boolean.
        assertTrue(min.isFixed());
        // Unknown attributes are kept by name.
        assertEquals("1", min.getUnhandledAttributes().get("extra"));
    }
}
