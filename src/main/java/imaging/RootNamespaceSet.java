package imaging;

/**
 * The namespace URIs of an XPS package's root parts. The alternate set is OpenXPS (ECMA-388);
 * otherwise it is the original XPS set.
 */
abstract class RootNamespaceSet {
	static RootNamespaceSet create(boolean useAlternate) {
		// Each call builds a new set: true gives the OpenXPS namespaces, false the XPS ones.
		return useAlternate ? new OxpsRootNamespaces() : new XpsRootNamespaces();
	}

	public abstract String documentStructureUri();

	public abstract String rootNamespace();

	public abstract String versionNamespace();

	public abstract String baseNamespace();

	public abstract String resourceDictionaryKeyNs();
}
