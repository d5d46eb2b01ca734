/*
 * Decodes a byte array through a RangeDecoder. write feeds chunks in from offset 0, finish sizes
 * the output to the decoder's reported size and copies the result in, and the static decode runs
 * these steps once.
 */
package imaging;

public class ByteArrayDecoder
{
	/**
	 * Until finish runs, getOutput returns this 16-byte array.
	 */
	private byte[] output = new byte[16];
	private Decoder2 decompressor = new RangeDecoder();
	
	public static byte[] decode(byte[] input)
	{
		return decode(input, input.length);
	}
	
	public static byte[] decode(byte[] input, int inputCount)
	{
		ByteArrayDecoder decompressor = new ByteArrayDecoder();
		decompressor.write(input, inputCount);
		decompressor.finish();
		return decompressor.getOutput();
	}
	
	public void write(byte[] chunk, int chunkCount)
	{
		this.decompressor.process(chunk, 0, chunkCount);
	}
	
	public void finish()
	{
		this.output = new byte[this.decompressor.getOutputSize()];
		this.decompressor.writeOutput(this.output, 0);		
	}
	
	public byte[] getOutput()
	{
		return this.output;
	}
}
