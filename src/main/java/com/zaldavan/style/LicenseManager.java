package com.zaldavan.style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Applies a licence. This build holds no licence verifier, so no licence is ever accepted: the
 * state stays UNLICENSED and the library runs in its unlicensed mode.
 */
class LicenseManager {
    private static LicenseState state = LicenseState.UNLICENSED;

    static LicenseState getState() {
        return state;
    }

    /**
     * Looks for the named file as given, then beside the given class; the file that is found is
     * refused like any other licence.
     */
    void setLicense(String licenseName, Class owner) throws Exception {
        File file = new File(licenseName);
        // A file on disk, or a resource beside owner found by file name alone, counts as present.
        if (!file.isFile() && (owner == null || owner.getResource(file.getName()) == null)) {
            throw new FileNotFoundException("Cannot find license '" + licenseName + "'.");
        }
        // Reached only when the file was found; refuse always throws.
        refuse();
    }

    void setLicense(InputStream stream) throws Exception {
        refuse();
    }

    private static void refuse() {
        // The state is reset before the throw, so a refused licence always leaves it UNLICENSED.
        state = LicenseState.UNLICENSED;
        throw new IllegalStateException("The license is not valid for this product.");
    }
}
