package imaging;

/**
 * The settings of one XML parse that its input sources are given (StreamSourceBase keeps them).
 */
public class ParserOptions
{
}
