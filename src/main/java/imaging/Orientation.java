package imaging;

/**
 * Which side of a 3D shape a face index stands for. The index is a set of bits: 1 the front face,
 * 2 the back face, 4 an edge and 8 a side; so 5 is the front edge and 6 the back edge.
 */
public final class Orientation {
	private Orientation() {
	}

	public static boolean isFrontFacing(int faceIndex) {
		// Bit 1 is set for the front face and the front edge (5).
		return (faceIndex & 1) != 0;
	}

	public static boolean isBackFacing(int faceIndex) {
		// Bit 2 is set for the back face and the back edge (6).
		return (faceIndex & 2) != 0;
	}
}
