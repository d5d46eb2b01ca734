/*
 * Keeps a binary tree over leafCount leaves whose shape adapts to use. select reads bits to walk
 * from the root to a leaf, then raises the weight of that leaf and each ancestor. Nodes sit in an
 * array by position, built like a heap with children of i at 2i and 2i+1 and leaves from leafCount
 * on, and each leaf starts with weight 1. touch can swap a node with one at a lower position,
 * relinking the two under each other's parents.
 */
package imaging;

class SplayTree {

	private SplayNode[] nodes;
	private DictStore pool;
	private SplayNode root;

	public SplayTree(int leafCount) {

		this.pool = new DictStore();
		// 2*leafCount slots with slot 0 unused. For example, 4 leaves use positions 1 to 7:
		// internal nodes at 1 to 3 and leaves at 4 to 7 with leaf indexes 0 to 3.
		int size = 2 * leafCount;
		this.nodes = new SplayNode[size];
		for (int i = 1; i < size; i++) {

			SplayNode node = new SplayNode();
			node.position = i;
			this.nodes[i] = node;

		}

		for (int i = 1; i < size; i++) {

			SplayNode node = this.nodes[i];
			if (i > 1) {
				node.parent = this.nodes[i / 2];
			}

			if (i < leafCount) {

				node.left = this.nodes[2 * i];
				node.right = this.nodes[2 * i + 1];

			}

			if (i >= leafCount) {

				node.leafIndex = i - leafCount;
				node.weight = 1;
				// The pool maps a leaf index to its node, so touch finds a leaf wherever swaps
				// have moved it.
				this.pool.put(node.leafIndex, node);

			}

		}

		this.root = this.nodes[1];
		this.root.markRoot();

	}

	public void touch(int leaf) {

		SplayNode node = (SplayNode)this.pool.get(leaf);
		while (true) {

			node.weight++;
			if (node == this.root) {
				break ;
			}

			// A swap is tried only when the node just before weighs one less than the new weight.
			// The scan then walks down until the node before position j weighs at least the new
			// weight, and swaps with j.
			if (this.nodes[node.position - 1].weight == node.weight - 1) {
				for (int j = node.position - 1; true; j--) {
					if (this.nodes[j - 1].weight >= node.weight) {
						this.swapNodes(node.position, j);
						break ;
					}

				}

			}

			node = node.parent;

		}

	}

	private void swapNodes(int pos, int pos1) {

		SplayNode node = this.nodes[pos];
		SplayNode node1 = this.nodes[pos1];
		this.nodes[pos] = node1;
		this.nodes[pos1] = node;
		this.nodes[pos].position = pos;
		this.nodes[pos1].position = pos1;
		// Array slots and position fields are updated first, then the two nodes trade places under
		// their parents.
		relinkNodes(node, node1);

	}

	private static void relinkNodes(SplayNode node, SplayNode node1) {

		SplayNode parent1 = node.parent;
		SplayNode parent2 = node1.parent;
		// Each node takes the other's left or right slot in its parent.
		if (parent1.left == node) {
			parent1.setLeft(node1);
		}
		else {
			parent1.setRight(node1);
		}

		if (parent2.left == node1) {
			parent2.setLeft(node);
		}
		else {
			parent2.setRight(node);
		}

	}

	public int select(BitReader reader) throws Exception {

		int leaf = this.findLeaf(reader);
		// The leaf is found before touching, since touch can reshape the tree.
		this.touch(leaf);
		return leaf;

	}

	public int findLeaf(BitReader reader) throws Exception {

		SplayNode node;
		// A true bit goes right and a false bit goes left, until a leaf is reached.
		for (node = this.root; !node.isLeaf(); node = reader.readBit() ? node.right : node.left) {
		}

		return node.leafIndex;

	}

}
