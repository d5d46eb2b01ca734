/*
 * Plain mutable holder for one key string and one value string.
 */
package imaging;

class StringPair
{
    String key;
    String value;

    StringPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
