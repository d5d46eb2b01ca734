/*
 * Holds the data for one placement, with no setters: depth, an optional matrix, character id, name
 * and a visible flag, which the four-argument constructor sets to false. PlaceObjectWriter reads
 * it to decide which optional fields to write.
 */
package imaging;

/**
 * Aggregate for placed object data
 */
class PlaceInfo {
	private short depth;
	private Matrix matrix;
	private String name;
	private boolean visible;
	private short characterId;

	public PlaceInfo(short depth, Matrix matrix, short characterId, String name) {
		this(depth, matrix, characterId, name, false);
	}

	public PlaceInfo(short depth, Matrix matrix, short characterId, String name, boolean visible) {
		this.depth = depth;
		this.matrix = matrix;
		this.characterId = characterId;
		this.name = name;
		this.visible = visible;
	}

	public short getDepth() {
		return depth;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public short getCharacterId() {
		return characterId;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}
}
