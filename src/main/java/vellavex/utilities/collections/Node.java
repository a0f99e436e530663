/*
 * Declares a tree node that is itself a collection of its child nodes and carries a value of type
 * S. It also declares links to its parent and navigation to the root, siblings, leaves, sub-paths
 * and the path up to an ancestor.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface Node<S> extends Collection<Node<S>>, Iterable<Node<S>>, Cloneable {

    public Node<S> getParent();

    public boolean setParent(Node<S> parentPath);

    public List<Node<S>> getChildren();

    public List<Node<S>> getSiblings();

    public Node<S> getRoot();

    public Node<S> getChild(int i);

    public void add(int i, Node<S> node);

    public Node<S> removeChild(int i);

    public S getValue();

    public void setValue(S value);

    public Node<S> getNode(S o);

    public Node<S> insert(Node<S> node);

    public boolean isParent(Node<S> path);

    public Node<S> getPotentialParent(Node<S> value);

    public Node<S> copyAddSibling();

    public List<? extends S> toList();

    public Iterator<Node<S>> iteratorDepthFirst();

    public Set<Node<S>> getLeafs();

    public Set<Node<S>> getSubPaths(S from, S to);

    /**
     * Public and typed as Node, unlike Object.clone, so callers need no cast.
     */
    public Node<S> clone();

    public List<Node<S>> getPathToRoot();

    public List<Node<S>> getPathToParent(Node<S> parent);

    /**{@inheritDoc}.*/
    @Override
    public boolean equals(Object obj);

    /**{@inheritDoc}.*/
    @Override
    public int hashCode();
}
