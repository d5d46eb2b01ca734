package imaging;

public class ElementWriter {
}
