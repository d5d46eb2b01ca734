package imaging;

/**
 * Node of the adaptive code tree in SplayTree; leaves carry a symbol index and every node a use
 * count (weight) and its slot in the tree's node array.
 */
class SplayNode {
	int position;
	int leafIndex;
	int weight;
	SplayNode parent;
	SplayNode left;
	SplayNode right;

	void markRoot() {
		this.parent = null;
	}

	boolean isLeaf() {
		return this.left == null && this.right == null;
	}

	/**
	 * Sets both links. The child's former parent keeps its own link to it.
	 */
	void setLeft(SplayNode node) {
		this.left = node;
		node.parent = this;
	}

	void setRight(SplayNode node) {
		this.right = node;
		node.parent = this;
	}
}
