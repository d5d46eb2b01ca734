package imaging;

public class EncodedImage {
}
