package imaging;

import java.util.Random;

/**
 * Fills byte arrays with pseudo-random bytes from one java.util.Random instance per filler.
 */
public class RandomFiller {

	private  Random random;
	
	public RandomFiller()
	{
		random = new Random();
	}
	
	public void fillRandom(byte[] bytes) {
		random.nextBytes(bytes);
	}
	

}
