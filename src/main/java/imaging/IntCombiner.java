/*
 * Declares a single function that merges two ints into one.
 */
package imaging;

interface IntCombiner
{
	int combine(int a, int b);
}
