package imaging;

/**
 * The content model of a complex type (xs:complexContent or xs:simpleContent): one restriction or
 * extension, validated and compiled through it.
 */
public abstract class ContentModel extends SchemaItem
{
    /** The restriction or extension, or null when none was read. */
    public abstract SchemaItem getContent();
}
