package com.zaldavan.style;

import imaging.PlatformUtils;
import java.io.InputStream;

/**
 * Provides methods for loading product license.
 */
public class LicenseLoader {
    /**
     * Returns <c>true</c> if external license is loaded and valid.
     */
    public boolean isLicensed() {
        // The state is read from LicenseManager statically, so it reflects a license applied
        // through any loader.
        return LicenseManager.getState() == LicenseState.LICENSED;
    }

    /**
     * Reads and applies the license from a file.
     */
    public void loadLicense(final String licenseName) throws Exception {
        // The null check runs before any LicenseManager is created.
        if (licenseName == null) {
            throw new NullPointerException("licenseName");
        }
        final LicenseManager initializer = new LicenseManager();
        initializer.setLicense(licenseName, PlatformUtils.getOwnClass());
    }

    /**
     * Reads and applies the license from a stream.
     */
    public void loadLicense(InputStream stream) throws Exception {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        final LicenseManager initializer = new LicenseManager();
        initializer.setLicense(stream);
    }
}
