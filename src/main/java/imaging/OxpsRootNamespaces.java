/*
 * Returns fixed OXPS root namespace strings for a RootNamespaceSet, the kind PartResourceManager
 * obtains through RootNamespaceSet.create.
 */
package imaging;

/**
 * Root namespace set for OpenXPS.
 */
class OxpsRootNamespaces extends RootNamespaceSet {
	@Override
	public String documentStructureUri() {
		// Matches OxpsNamespaces.documentStructureNs, so both sets name one structure namespace.
		return "http://schemas.openxps.org/oxps/v1.0/documentstructure";
	}

	@Override
	public String rootNamespace() {
		// Root, version and base namespaces all return this same OXPS v1.0 string.
		return "http://schemas.openxps.org/oxps/v1.0";
	}

	@Override
	public String versionNamespace() {
		return "http://schemas.openxps.org/oxps/v1.0";
	}

	@Override
	public String baseNamespace() {
		return "http://schemas.openxps.org/oxps/v1.0";
	}

	@Override
	public String resourceDictionaryKeyNs() {
		return "http://schemas.openxps.org/oxps/v1.0/resourcedictionary-key";
	}
}
