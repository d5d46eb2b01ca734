package imaging;

/**
 * The part namespaces of one fixed-page format: XPS, or its alternate OpenXPS.
 */
public abstract class NamespaceSet {
	/**
	 * true selects OpenXPS, false XPS; each call makes a new instance.
	 */
	static NamespaceSet create(boolean useAlternate) {
		return useAlternate ? new OxpsNamespaces() : new XpsNamespaces();
	}

	public abstract String corePropertiesNs();

	public abstract String signatureDefinitionsNs();

	public abstract String documentStructureNs();

	public abstract String printTicketNs();

	public abstract String requiredResourceNs();

	public abstract String restrictedFontNs();

	public abstract String fixedRepresentationNs();
}
