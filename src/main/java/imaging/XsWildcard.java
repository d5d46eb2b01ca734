/*
 * Holds the namespace constraint of a schema wildcard and checks it against other wildcards and
 * namespaces. parseNamespaceList turns a namespace list into four flags plus a list of explicit
 * URIs, sending each problem to the errors component. restrictTo checks that every namespace this
 * wildcard allows is also allowed by a base wildcard, and allowsNamespace tests one namespace. The
 * flags and the URI list are shared by all three. The target namespace should be set before the
 * checks run, because they call equals on it.
 */
package imaging;

import java.util.ArrayList;
import java.util.List;

public class XsWildcard {
    /* field */ private Component errors;
    /* field */ private int namespaceFlags;
    /* field */ private String targetNamespace;

    /* field */ public int processContents;
    /* field */ public boolean disabled;

    /* field */ public boolean anyNamespace;
    /* field */ public boolean localAllowed;
    /* field */ public boolean otherAllowed;
    /* field */ public boolean targetNamespaceAllowed;

    /* field */ public List<String> namespaces = new ArrayList<String>();

    public XsWildcard(Component errors) {
        this.errors = errors;
    }

    public void setNamespaceFlags(int value) {
        namespaceFlags = value;
    }

    public void setDisabled(boolean value) {
        disabled = value;
    }

    public void setTargetNamespace(String value) {
        targetNamespace = value;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    private void resetAllowances() {
        anyNamespace = false;
        localAllowed = false;
        otherAllowed = false;
        targetNamespaceAllowed = false;
        namespaces.clear();
    }

    public void parseNamespaceList(String namespaceList, XmlSchema2 ctx) {
        // A disabled wildcard keeps whatever flags and URIs it already had.
        if (disabled) {
            return;
        }

        // Each parse starts from nothing, so a second call replaces the earlier result instead of
        // merging with it.
        resetAllowances();

        // Bits: 0x01 ##any, 0x02 ##other, 0x04 ##targetNamespace, 0x08 ##local, 0x10 explicit URI.
        int tempAllowances = 0;

        // A null list counts as "##any", so a wildcard with no list accepts every namespace.
        String[] tokens = SchemaUtil.splitList(namespaceList == null ? "##any" : namespaceList);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if ("##any".equals(token)) {
                // A repeated keyword is reported, but parsing goes on and the flag stays set.
                if (anyNamespace) {
                    errors.reportError("Multiple specification of ##any was found.");
                }

                tempAllowances |= 0x01;
                anyNamespace = true;
                continue;
            }

            if ("##other".equals(token)) {
                if (otherAllowed) {
                    errors.reportError("Multiple specification of ##other was found.");
                }

                tempAllowances |= 0x02;
                otherAllowed = true;
                continue;
            }

            if ("##targetNamespace".equals(token)) {
                if (targetNamespaceAllowed) {
                    errors.reportError("Multiple specification of ##targetNamespace was found.");
                }

                tempAllowances |= 0x04;
                targetNamespaceAllowed = true;
                continue;
            }

            if ("##local".equals(token)) {
                if (localAllowed) {
                    errors.reportError("Multiple specification of ##local was found.");
                }

                tempAllowances |= 0x08;
                localAllowed = true;
                continue;
            }

            // Any other token is taken as a URI. Invalid or repeated URIs are reported and not
            // stored, and they do not set bit 0x10.
            if (!SchemaUtil.isAnyUri(token)) {
                errors.reportError("the namespace is not a valid anyURI");
            }

            else if (namespaces.contains(token)) {
                errors.reportError("Multiple specification of '" + token + "' was found.");
            }

            else {
                tempAllowances |= 0x10;
                namespaces.add(token);
            }

        }

        // The exact comparison catches mixed lists. "##any ##local" gives 0x09, not 1, so it is
        // reported. "##any ##any" gives 1, so only the duplicate error appears.
        if ((tempAllowances & 0x01) == 0x01) {
            if (tempAllowances != 1) {
                errors.reportError("##any if present must be the only namespace attribute");
            }
        }
        if ((tempAllowances & 0x02) == 0x02) {
            if (tempAllowances != 2) {
                errors.reportError("##other if present must be the only namespace attribute");
            }
        }
    }

    /**
     * The boolean result is dropped; the only effect is the errors reported.
     */
    public void restrictTo(XsWildcard aWildcard, XmlSchema2 ctx) {
        checkRestriction(aWildcard, ctx, true);
    }

    /**
     * Returns whether this wildcard's set lies within that of aWildcard, taken as the base. When
     * raiseError is false a failure only returns false. A base with ##any accepts everything. Two
     * ##other wildcards match when their target namespaces are equal or the base has none.
     */
    private boolean checkRestriction(XsWildcard aWildcard, XmlSchema2 ctx, boolean raiseError) {
        if (aWildcard.anyNamespace) {
            return true;
        }

        if (otherAllowed && aWildcard.otherAllowed && (getTargetNamespace().equals(aWildcard.getTargetNamespace()) || aWildcard.getTargetNamespace() == null || "".equals(aWildcard.getTargetNamespace()))) {
            return true;
        }

        if (anyNamespace) {
            if (raiseError) {
                errors.reportError("Invalid wildcard subset was found.");
            }
            return false;
        }

        // Against a base ##other, this wildcard fails if it would admit the base's excluded target
        // namespace. That happens through ##targetNamespace with the same target, through ##local
        // when the base target is empty, or through an explicit URI.
        if (aWildcard.otherAllowed) {
            if (targetNamespaceAllowed && aWildcard.getTargetNamespace().equals(getTargetNamespace()) || localAllowed && (aWildcard.getTargetNamespace() == null || aWildcard.getTargetNamespace().length() == 0)) {
                if (raiseError) {
                    errors.reportError("Invalid wildcard subset was found.");
                }
                return false;
            }

            for (int i = 0; i < getNamespaces().size(); ++i) {
                if (getNamespaces().get(i).equals(aWildcard.getTargetNamespace())) {
                    if (raiseError) {
                        errors.reportError("Invalid wildcard subset was found.");
                    }
                    return false;
                }
            }

        }
        else {
            // Against a base that is a plain list, each keyword and URI here must also appear in
            // the base. ##other never fits inside such a list.
            if (localAllowed && !aWildcard.localAllowed || targetNamespaceAllowed && !aWildcard.targetNamespaceAllowed) {
                if (raiseError) {
                    errors.reportError("Invalid wildcard subset was found.");
                }
                return false;
            }

            if (otherAllowed) {
                if (raiseError) {
                    errors.reportError("Invalid wildcard subset was found.");
                }
                return false;
            }

            for (int i = 0; i < getNamespaces().size(); ++i) {
                if (!aWildcard.getNamespaces().contains(getNamespaces().get(i))) {

                    if (raiseError) {
                        errors.reportError("Invalid wildcard subset was found.");
                    }
                    return false;
                }
            }
        }

        return true;
    }

    public List<String> getNamespaces() {
        return namespaces;
    }

    /**
     * Tests apply in order and the first match wins. For example, with target "urn:a" and ##other
     * set, "urn:b" and even "" are accepted, but "urn:a" falls through to the explicit URIs. aNs
     * must not be null. negationAllowed only controls whether a miss is reported; a miss always
     * returns false.
     */
    public boolean allowsNamespace(String aNs, XmlSchema2 ctx, boolean negationAllowed) {
        if (anyNamespace) {
            return true;
        }

        // ##other: any namespace but the target namespace
        else if (otherAllowed && !aNs.equals(getTargetNamespace())) {
            return true;
        }

        // targetNamespace?
        else if (targetNamespaceAllowed && aNs.equals(getTargetNamespace())) {
            return true;
        }

        // Absolutely no-namespace (local)
        else if (localAllowed && "".equals(aNs)) {
            return true;
        }

        for (int i = 0; i < namespaces.size(); i++) {
            if (aNs.equals(namespaces.get(i))) {
                return true;
            }
        }

        if (negationAllowed) {
            errors.reportError("This wildcard does not allow the namespace: " + aNs);
        }
        return false;
    }

    public void setAnyNamespace(boolean value) {
        anyNamespace = value;
    }

}
