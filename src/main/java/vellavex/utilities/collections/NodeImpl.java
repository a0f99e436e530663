/*
 * A mutable tree node holding a value, a parent link and an ordered child list; most of its
 * collection methods treat the node as its whole subtree. Reparenting goes through setParent,
 * which takes the node out of its old parent's child list through remove and then appends it to
 * the new parent's list; add, add(index), the parent constructor, copyAddSibling and insert all
 * lead there. size, toList, contains and getNode recurse over children, getLeafs and deepClone use
 * the depth-first NodeIterator, and getSubPaths runs a recursive walk sharing one state map.
 * equals and hashCode compare value and children recursively and ignore the parent.
 */
package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeImpl<S> implements Node<S> {

  private enum SearchState { START_MATCHED, END_MATCHED }
  
  protected Node<S> _parent;

  protected S _value;
  protected List<Node<S>> _children;

  public NodeImpl() {
    _children = new ArrayList<Node<S>>();
  }

  public NodeImpl(S value) {
    this();
    _value = value;
  }

  protected NodeImpl(S value, Node<S> parent) {
    this();
    _value = value;
    _parent = parent;
    // parent must be non-null. _parent is set first, so add, through setParent, tries to remove
    // this node from it (finding nothing) and then appends it to the child list.
    _parent.add(this);
  }

  @Override
  public Node<S> getChild(int index) {
    return _children.get(index);
  }

  @Override
  public List<Node<S>> getChildren() {
    return _children;
  }

  @Override
  public Node<S> getParent() {
    return _parent;
  }

  @Override
  public Node<S> getRoot() {
    // The path runs upward from this node, so its last entry is the root; a node without parent
    // returns itself.
    return getPathToRoot().get(getPathToRoot().size() - 1);
  }

  @Override
  public boolean add(Node<S> o) {
    return o.setParent(this);
  }

  @Override
  public boolean addAll(Collection<? extends Node<S>> c) {
    boolean changed = false;
    for (Node<S> node : c) {
      changed |= add(node);
    }
    return changed;
  }

  @Override
  public void clear() {
    // Iterates over a copy because setParent(null) calls remove on this node, which edits
    // _children during the loop.
    for (Node<S> child : new ArrayList<Node<S>>(_children)) {
      child.setParent(null);
    }
    _children.clear();

  }

  @Override
  public boolean contains(Object o) {
    // List.contains uses the structural equals, so any node with an equal value and equal children
    // matches; this node itself is not compared.
    if (_children.contains(o)) {
      return true;
    }
    for (Node<S> child : _children) {
      if (child.contains(o)) {
        return true;
      }
    }

    return false;

  }

  @Override
  public boolean containsAll(Collection<?> c) {
    for (Object o : c) {
      if (!contains(o)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isEmpty() {
    return _children.isEmpty();
  }

  @Override
  public Iterator<Node<S>> iterator() {
    return iteratorDepthFirst();
  }

  /**
   * Removes o itself, not an equal sibling, from o's own parent, whichever node that is, not
   * necessarily from this one. Requires o to have a parent.
   */
  @Override
  public boolean remove(Object o) {
    if (o instanceof Node<?>) {
      Node<?> parent = ((Node<?>) o).getParent();
      return parent.getChildren().removeIf(child -> child == o);
    }
    return false;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    return _children.removeAll(c);
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    return _children.retainAll(c);
  }

  @Override
  public int size() {

    // Counts this node plus all descendants: a leaf gives 1, a root with two leaf children gives
    // 3, while isEmpty looks only at direct children.
    int size = 1;
    for (Node<S> child : getChildren()) {
      size += child.size();
    }
    return size;
  }

  @Override
  public List<S> toList() {
    List<S> list = new ArrayList<S>();
    list.add(getValue());
    for (Node<S> child : getChildren()) {
      list.addAll(child.toList());
    }
    return list;
  }

  @Override
  public Object[] toArray() {
    return toList().toArray();
  }

  @Override
  public <T> T[] toArray(T[] a) {
    return toList().toArray(a);
  }

  @Override
  public void add(int index, Node<S> child) {
    child.setParent(this);
    // setParent appended the child; move it to index.
    _children.add(index, _children.remove(_children.size() - 1));
  }

  @Override
  public Node<S> removeChild(int index) {
    // Taking the child out of the list first leaves nothing for the remove that setParent(null)
    // runs against this node.
    Node<S> child = _children.remove(index);
    child.setParent(null);
    return child;
  }

  @Override
  public List<Node<S>> getSiblings() {
    List<Node<S>> siblings = new ArrayList<Node<S>>();
    // Needs a parent. Siblings are dropped by identity, so an equal but distinct sibling stays in
    // the result.
    siblings.addAll(getParent().getChildren());
    siblings.removeIf(sibling -> sibling == this);
    return siblings;
  }

  @Override
  public void setValue(S value) {
    _value = value;
  }

  @Override
  public S getValue() {
    return _value;
  }

  @Override
  public boolean setParent(Node<S> parent) {
    // Detaching comes first so the node does not stay in its former parent's child list; a null
    // parent makes it a root and reports true.
    if (getParent() != null) {
      getParent().remove(this);
    }
    _parent = parent;
    if (parent != null) {
      return parent.getChildren().add(this);
    } else {
      return true;
    }

  }

  @Override
  public Node<S> getNode(S value) {

    // Pre-order search returning the first node whose value equals value; value must be non-null,
    // and a matching child subtree is searched twice.
    if (value.equals(getValue())) {
      return this;
    }

    for (Node<S> node : _children) {
      if (node.getNode(value) != null) {
        return node.getNode(value);
      }
    }

    return null;
  }

  /*
   * Is this supposed to be a recursive search also? Add copy functionality before the following is used. (remove AND
   * move (+new parent) as part of single "move" command so single undo can't be executed
   */
  @Override
  public boolean isParent(Node<S> value) {
    return false;
  }

  @Override
  public Node<S> getPotentialParent(Node<S> value) {
    for (Node<S> child : getChildren()) {
      // Every child must be a NodeImpl. With isParent as defined here always false, only a node
      // without parent answers itself, so a root yields itself and a non-root yields null.
      NodeImpl<S> c = (NodeImpl<S>) child;
      Node<S> parent = c.getPotentialParent(value);
      if (parent != null)
        return parent;
    }

    if (getParent() == null) {
      return this;
    }

    if (isParent(value)) {
      return this;
    }

    return null;
  }

  @Override
  public Node<S> insert(Node<S> node) {
    Node<S> potentialParent = getPotentialParent(node);
    List<Node<S>> children = potentialParent.getChildren();
    Node<S> nodeToReparent = null;
    // Takes the first child of the chosen parent that node claims through isParent, moves it under
    // node, then attaches node to the chosen parent.
    for (Node<S> currentNode : children) {
      if (node.isParent(currentNode)) {
        nodeToReparent = currentNode;
        break;
      }
    }

    if (nodeToReparent != null) {
      nodeToReparent.setParent(node);
    }
    node.setParent(potentialParent);
    return potentialParent;
  }

  @Override
  public Node<S> copyAddSibling() {

    // The new node carries no value and needs this node to have a parent.
    Node<S> copy = new NodeImpl<S>();
    getParent().add(copy);

    return copy;
  }

  @Override
  public NodeIterator<S> iteratorDepthFirst() {
    return new NodeIterator<S>(this);
  }

  @Override
  public Set<Node<S>> getLeafs() {

    Set<Node<S>> leaves = new HashSet<Node<S>>();

    NodeIterator<S> iterator = iteratorDepthFirst();
    while (iterator.hasNext()) {
      Node<S> node = iterator.next();
      // Leaves go into a HashSet keyed by the structural hashCode and equals, so two childless
      // leaves with equal values count once.
      if (node.getChildren().size() == 0) {
        leaves.add(node);
      }
    }
    return leaves;
  }

  @Override
  public Set<Node<S>> getSubPaths(S startNodeValue, S endNodeValue) {

    Map<SearchState,Set<Node<S>>> matchMap = new HashMap<SearchState, Set<Node<S>>>();
    
    getSubPath(this, matchMap, startNodeValue, endNodeValue);

    // Null when no end node was found below a start node.
    return matchMap.get(SearchState.END_MATCHED);
  }

  private void getSubPath(Node<S> node, Map<SearchState, Set<Node<S>>> subPath, S startNodeValue, S endNodeValue) {

    // A node matching the start value is recorded only as a start, even if it also matches the end
    // value.
    if (startNodeValue.equals(node.getValue())) {

      Set<Node<S>> startedMatches = subPath.get(SearchState.START_MATCHED);
      if (startedMatches == null) {
        startedMatches = new HashSet<Node<S>>();
        subPath.put(SearchState.START_MATCHED, startedMatches);
      }
      startedMatches.add(node);
      
    } else if (endNodeValue.equals(node.getValue())) {

      Set<Node<S>> startedMatches = subPath.get(SearchState.START_MATCHED);
      // Walk up from the end node to each of the started matches
      if (startedMatches != null) {
        for(Node<S> startMatch : startedMatches) {
          // Pending starts are ancestors of the current node, so the upward path reaches them: in
          // A, B, C with start A and end C it is C, B, A.
          List<Node<S>> pathToParent = node.getPathToParent(startMatch);
          Node<S> previousMatch = null;
          for(Node<S> partialPathNode : pathToParent) {
            Node<S> match = new NodeImpl<S>();
            match.setValue(partialPathNode.getValue());
            if(previousMatch != null) {
              // Each lower copy becomes a child of the next one up, so previousMatch ends as the
              // start's copy, heading the chain A' over B' over C'.
              previousMatch.setParent(match);
            }
            previousMatch = match;
          }
          Set<Node<S>> fullyMatchedPaths = subPath.get(SearchState.END_MATCHED);
          if(fullyMatchedPaths == null) {
            fullyMatchedPaths = new HashSet<Node<S>>();
            subPath.put(SearchState.END_MATCHED, fullyMatchedPaths);
          }
          fullyMatchedPaths.add(previousMatch);
        }
      }
    }

    // Children are walked after the match test so a start stays pending while its subtree is
    // searched.
    for (Node<S> child : node.getChildren()) {
      getSubPath(child, subPath, startNodeValue, endNodeValue);
    }

    // Do not match twice on the same node, remove pre-match
    Set<Node<S>> pendingMatches = subPath.get(SearchState.START_MATCHED);
    // Clearing after the children means a start pairs only with end nodes inside its own subtree.
    if (pendingMatches != null) {
      Iterator<Node<S>> iterator = pendingMatches.iterator();
      while(iterator.hasNext()) {
        Node<S> pendingMatch = iterator.next();
        if(pendingMatch.equals(node)) {
          iterator.remove();
        }
      }
    }
  }

  @Override
  public Node<S> clone() {
    return new NodeImpl<S>(getValue());
  }

  public Node<S> deepClone() {
    Map<Node<S>,Node<S>> nodeMap = new HashMap<Node<S>, Node<S>>();
    Iterator<Node<S>> iterator = iteratorDepthFirst();
    while(iterator.hasNext()) {
      Node<S> node = iterator.next();
      Node<S> newNode = new NodeImpl<S>(node.getValue());
      // Needs each parent visited before its children so its copy is already mapped; this node's
      // parent is not in the map, so the lookup gives null and its copy becomes a root.
      newNode.setParent(nodeMap.get(node.getParent()));
      nodeMap.put(node, newNode);
    }
    return nodeMap.get(this);
  }

  @Override
  public List<Node<S>> getPathToRoot() {
    List<Node<S>> nodes = new ArrayList<Node<S>>();
    nodes.add(this);
    Node<S> parent = this;
    while(parent.getParent() != null) {
      nodes.add(parent.getParent());
      parent = parent.getParent();
    }
    return nodes;
  }

  @Override
  public List<Node<S>> getPathToParent(Node<S> searchedParent) {
    List<Node<S>> nodes = new ArrayList<Node<S>>();
    nodes.add(this);
    Node<S> parent = this;
    // Includes both ends and matches by equals; if searchedParent is not an ancestor the path runs
    // to the root.
    while(parent.getParent() != null && !parent.equals(searchedParent)) {
      nodes.add(parent.getParent());
      parent = parent.getParent();
    }
    return nodes;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The child list's hash recurses into every descendant, so changing any node below changes
    // this hash too; the parent is left out.
    result = prime * result + ((_children == null) ? 0 : _children.hashCode());
    result = prime * result + ((_value == null) ? 0 : _value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Structural: same class, equal value and pairwise equal child lists at every depth, with the
    // parent link playing no part.
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    NodeImpl<?> other = (NodeImpl<?>) obj;
    if (_children == null) {
      if (other._children != null) {
        return false;
      }
    } else if (!_children.equals(other._children)) {
      return false;
    }
    if (_value == null) {
      if (other._value != null) {
        return false;
      }
    } else if (!_value.equals(other._value)) {
      return false;
    }
    return true;
  }
}
