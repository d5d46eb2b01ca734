/*
 * Couples a Rule with an Aggregator through two getters.
 */
package imaging;

interface Pair2 {
	Rule getFirst();

	Aggregator getSecond();
}
