/*
 * Tests the NodeImpl tree. setParent and add link a child into its parent's ordered child list.
 * Iteration, toList and size cover the node itself and then its descendants in pre-order. The
 * tests also cover deep cloning with parent links rewired, path, sibling, leaf and sub-path
 * queries, reparenting, and removal, which clears the removed child's parent.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NodeImplTest {

    /** A with children B (child D) and C. */
    private static NodeImpl<String> tree() {
        NodeImpl<String> root = new NodeImpl<>("A");
        NodeImpl<String> b = new NodeImpl<>("B");
        // The order of setParent calls sets the child order: B first, then C.
        b.setParent(root);
        new NodeImpl<>("D").setParent(b);
        new NodeImpl<>("C").setParent(root);
        return root;
    }

    /**
     * Collects the values in the order iteratorDepthFirst yields nodes.
     */
    private static List<String> preOrder(Node<String> node) {
        List<String> values = new ArrayList<>();
        Iterator<Node<String>> iterator = node.iteratorDepthFirst();
        while (iterator.hasNext()) {
            values.add(iterator.next().getValue());
        }
        return values;
    }

    @Test
    void preOrderIterationAndDeepClone() {
        NodeImpl<String> root = tree();
        assertEquals(List.of("A", "B", "D", "C"), preOrder(root));
        // toList starts with the node itself and follows the same pre-order as the iterator.
        assertEquals(List.of("A", "B", "D", "C"), root.toList());
        Node<String> clone = root.deepClone();
        // The clone is equal to the original, but its nodes are new and their parent links point
        // into the clone.
        assertEquals(root, clone);
        assertNotSame(root.getChild(0), clone.getChild(0));
        assertSame(clone, clone.getChild(0).getParent());
        assertEquals("D", clone.getChild(0).getChild(0).getValue());
        // A value changed in the clone leaves the original's node untouched.
        clone.getChild(1).setValue("E");
        assertEquals("C", root.getChild(1).getValue());

        // The new sibling is attached to the same parent and appended after the existing children,
        // at index 2.
        Node<String> sibling = root.getChild(1).copyAddSibling();
        assertSame(root, sibling.getParent());
        assertSame(sibling, root.getChild(2));
    }

    @Test
    void treeQueriesAndReparenting() {
        NodeImpl<String> root = tree();
        // getNode searches the whole subtree by value. It returns null when nothing matches, as
        // with "X" below.
        Node<String> b = root.getNode("B");
        Node<String> d = root.getNode("D");
        // The count includes the root itself: A, B, C, D.
        assertEquals(4, root.size());
        assertSame(root, d.getRoot());
        // Both paths start at the node itself. getPathToParent stops at the given ancestor and
        // includes it.
        assertEquals(List.of(d, b, root), d.getPathToRoot());
        assertEquals(List.of(d, b), d.getPathToParent(b));
        // The node itself is left out of its siblings.
        assertEquals(List.of(root.getNode("C")), b.getSiblings());
        assertTrue(root.contains(d));
        assertEquals(Set.of(d, root.getNode("C")), root.getLeafs());
        // The sub-path from A to D comes back as a chain of nodes, A-B-D. Null is returned when D
        // does not lie below C.
        Node<String> path = root.getSubPaths("A", "D").iterator().next();
        assertEquals(List.of("A", "B", "D"), path.toList());
        assertNull(root.getSubPaths("C", "D"));
        // Reparenting D takes it out of B's children and appends it after C under the root.
        d.setParent(root);
        assertTrue(b.isEmpty());
        assertEquals(List.of("A", "B", "C", "D"), preOrder(root));
        assertNull(root.getNode("X"));
    }

    @Test
    void collectionMethodsWorkOnTheChildren() {
        NodeImpl<String> fruit = new NodeImpl<>("fruit");
        NodeImpl<String> apple = new NodeImpl<>("apple");
        fruit.add(apple);
        fruit.add(new NodeImpl<>("pear"));
        // add(index, …) inserts at that position among the children, while add appends.
        fruit.add(0, new NodeImpl<>("plum"));
        assertEquals(List.of("fruit", "plum", "apple", "pear"), fruit.toList());
        assertTrue(fruit.addAll(List.of(new NodeImpl<>("kiwi"))));
        List<String> iterated = new ArrayList<>();
        // A for-each loop over a node visits the node itself first, then its children in
        // pre-order.
        for (Node<String> node : fruit) {
            iterated.add(node.getValue());
        }
        assertEquals(List.of("fruit", "plum", "apple", "pear", "kiwi"), iterated);
        assertTrue(fruit.containsAll(List.of(apple, fruit.getNode("kiwi"))));
        // "fig" was never added, so containsAll fails even though "apple" is present.
        assertFalse(fruit.containsAll(List.of(apple, new NodeImpl<>("fig"))));
    }

    @Test
    void reparentingMovesThatNodeAndRemovedChildrenLeaveTheirParent() {
        NodeImpl<String> root = new NodeImpl<>("root");
        // The two nodes carry the same value but are separate objects.
        NodeImpl<String> first = new NodeImpl<>("x");
        NodeImpl<String> second = new NodeImpl<>("x");
        NodeImpl<String> other = new NodeImpl<>("other");
        root.add(first);
        root.add(second);
        root.add(other);
        // getSiblings returns the other "x" object itself, not merely an equal one.
        assertSame(first, second.getSiblings().get(0));
        // Only the node passed in moves. The equal-valued first node stays at index 0, and "other"
        // moves up to index 1.
        second.setParent(other);
        assertSame(first, root.getChild(0));
        assertSame(other, root.getChild(1));
        assertEquals(2, root.getChildren().size());

        // A removed child loses its parent and becomes its own root.
        Node<String> removed = root.removeChild(0);
        assertSame(first, removed);
        assertNull(removed.getParent());
        assertSame(removed, removed.getRoot());
        // clear detaches every child, so a former child reports no parent.
        root.clear();
        assertNull(other.getParent());
        assertTrue(root.isEmpty());
    }
}
