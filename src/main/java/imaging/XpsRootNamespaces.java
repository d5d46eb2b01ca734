/*
 * Returns fixed XPS root namespace strings for a RootNamespaceSet, the kind PartResourceManager
 * obtains through RootNamespaceSet.create.
 */
package imaging;

/**
 * Root namespace set for standard XPS.
 */
class XpsRootNamespaces extends RootNamespaceSet {
	@Override
	public String documentStructureUri() {
		// Matches XpsNamespaces.documentStructureNs, so both sets name one structure namespace.
		return "http://schemas.microsoft.com/xps/2005/06/documentstructure";
	}

	@Override
	public String rootNamespace() {
		// Root, version and base namespaces all return this same XPS string.
		return "http://schemas.microsoft.com/xps/2005/06";
	}

	@Override
	public String versionNamespace() {
		return "http://schemas.microsoft.com/xps/2005/06";
	}

	@Override
	public String baseNamespace() {
		return "http://schemas.microsoft.com/xps/2005/06";
	}

	@Override
	public String resourceDictionaryKeyNs() {
		return "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
	}
}
