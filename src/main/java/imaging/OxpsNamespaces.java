/*
 * Supplies the OXPS namespace strings as constant results, overriding each NamespaceSet accessor
 * so code holding a NamespaceSet, such as PartResourceManager, gets OXPS values without checking
 * the format.
 */
package imaging;

/**
 * Implementation of {@link NamespaceSet} for OXPS.
 */
public class OxpsNamespaces extends NamespaceSet {
	@Override
	public String corePropertiesNs() {
		// Same string as in XpsNamespaces, because core properties use the shared packaging
		// namespace rather than an OXPS-specific one.
		return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	}

	@Override
	public String signatureDefinitionsNs() {
		// Each remaining accessor returns an OXPS v1.0 string that differs from its XPS
		// counterpart.
		return "http://schemas.openxps.org/oxps/v1.0/signature-definitions";
	}

	@Override
	public String documentStructureNs() {
		return "http://schemas.openxps.org/oxps/v1.0/documentstructure";
	}

	@Override
	public String printTicketNs() {
		return "http://schemas.openxps.org/oxps/v1.0/printticket";
	}

	@Override
	public String requiredResourceNs() {
		return "http://schemas.openxps.org/oxps/v1.0/required-resource";
	}

	@Override
	public String restrictedFontNs() {
		return "http://schemas.openxps.org/oxps/v1.0/restricted-font";
	}

	@Override
	public String fixedRepresentationNs() {
		return "http://schemas.openxps.org/oxps/v1.0/fixedrepresentation";
	}
}
