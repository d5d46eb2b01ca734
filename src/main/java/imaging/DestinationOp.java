package imaging;

public class DestinationOp {
}
