package imaging;

/**
 * Conversion of GDI polygon fill modes to path fill-rule values.
 */
class FillModes
{
    /**
     * Converts from a GDI fill mode to a path fill rule.
     *
     * @param gdiFillMode the GDI fill mode, 1 or 2
     * @return the fill rule, 0 or 1
     */
    static int toFillMode(int gdiFillMode)
    {
        // Only the two GDI fill modes are mapped. Any other value, including 0, throws rather than
        // falling back to a default rule.
        switch (gdiFillMode)
        {
        // ALTERNATE (1) becomes fill rule 0.
        case 1: // ALTERNATE in wingdi.h
            return 0;
        // WINDING (2) becomes fill rule 1.
        case 2: // WINDING in wingdi.h
            return 1;
        default:
            throw new IllegalStateException(
                    StringUtils2.format("Unknown GDI fill mode[{0}].", gdiFillMode));
        }
    }
}
