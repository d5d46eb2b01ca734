package app.text.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UniqueNodeTest {

	@Test
	void childWithAnEqualValueTakesOverTheOldChildsSubtree() {
		UniqueNode root = new UniqueNode();
		UniqueNode first = new UniqueNode("a");
		first.addChild(new UniqueNode("x"));
		root.addChild(first);
		UniqueNode second = new UniqueNode("a");
		second.addChild(new UniqueNode("y"));
		// An equal value replaces the old child and takes over its children, x before y, leaving
		// the old child a leaf.
		root.addChild(second);

		assertEquals(1, root.getChildList().size());
		assertSame(second, root.getChildList().get(0));
		assertEquals("(root)\n  (a)\n    -> (x)\n    -> (y)", root.toString());
		assertTrue(first.isLeafNode());
		// A null child is rejected.
		assertThrows(IllegalArgumentException.class, () -> root.addChild(null));
	}

	@Test
	void valuesAreCollectedFromTheRootDown() {
		Node2.BasicNode root = new Node2.BasicNode();
		Node2.BasicNode mid = new Node2.BasicNode("m");
		Node2.BasicNode leaf = new Node2.BasicNode("l");
		root.addChild(mid);
		mid.addChild(leaf);
		List<Object> values = new ArrayList<>();
		// Values are collected from the root down to the leaf; the no-argument constructor gives
		// the value "root".
		leaf.collectValues(values);
		assertEquals(List.of("root", "m", "l"), values);

		// Moving a node detaches it from its old parent.
		root.addChild(leaf);
		assertTrue(mid.isLeafNode());
		// root now holds mid and leaf.
		assertEquals(2, root.getChildList().size());
	}
}
