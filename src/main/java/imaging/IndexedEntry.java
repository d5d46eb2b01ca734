package imaging;

/**
 * A constructed element read under an implicit context-specific tag: the tag number and the
 * elements that followed it, kept as a sequence.
 */
class IndexedEntry extends DerTaggedObject
{
    IndexedEntry(int tagNo, EncodableVector contents)
    {
        // The false argument makes the tag implicit; the contents become one BER sequence.
        super(false, tagNo, new BerSequence(contents));
    }
}
