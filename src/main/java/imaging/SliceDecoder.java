/*
 * Decodes one slice of an input array through the RangeDecoder. It returns a new array sized to
 * the decoder's reported output, and the same decoder serves every call.
 */
package imaging;

public class SliceDecoder
{
	private byte[] output;
	private Decoder2 decoder = new RangeDecoder();
	
	public byte[] decode(byte[] input, int inputOffset, int inputCount)
	{
		this.decoder.process(input, inputOffset, inputCount);
		this.output = new byte[this.decoder.getOutputSize()];
		this.decoder.writeOutput(this.output, 0);
		return this.output;
	}
}
