package imaging;

/**
 * The image filter of HTML pages: the formats a browser shows in an img element (JPEG, PNG, GIF)
 * are kept; any other image is converted.
 */
class ResourceSink extends ImageEncoder2 {

    ResourceSink(int quality, Paint2 logger, int logEventId) {
        super(quality, logger, logEventId);
    }

    @Override
    boolean allowsFormat(int format) {
        // Only format codes 5, 6 and 9 are kept as they are; every other code is converted.
        switch (format) {
            case 5:
            case 6:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
