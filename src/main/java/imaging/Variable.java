package imaging;

/**
 * A named value that an expression binds, such as the loop variable that ObjectBinding pairs with
 * the collection it runs over.
 */
interface Variable extends Rule {
}
