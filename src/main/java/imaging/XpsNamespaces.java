/*
 * Supplies the XPS namespace strings as constant results, overriding each NamespaceSet accessor so
 * code holding a NamespaceSet, such as PartResourceManager, gets XPS values without checking the
 * format.
 */
package imaging;

/**
 * Implementation of {@link NamespaceSet} for XPS.
 */
public class XpsNamespaces extends NamespaceSet {
	@Override
	public String corePropertiesNs() {
		// Same string as in OxpsNamespaces, because core properties use the shared packaging
		// namespace rather than an XPS-specific one.
		return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	}

	@Override
	public String signatureDefinitionsNs() {
		// Each remaining accessor returns an XPS string that differs from its OXPS counterpart.
		return "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
	}

	@Override
	public String documentStructureNs() {
		return "http://schemas.microsoft.com/xps/2005/06/documentstructure";
	}

	@Override
	public String printTicketNs() {
		return "http://schemas.microsoft.com/xps/2005/06/printticket";
	}

	@Override
	public String requiredResourceNs() {
		return "http://schemas.microsoft.com/xps/2005/06/required-resource";
	}

	@Override
	public String restrictedFontNs() {
		return "http://schemas.microsoft.com/xps/2005/06/restricted-font";
	}

	@Override
	public String fixedRepresentationNs() {
		return "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
	}
}
