package vellavex.utilities.collections;

import java.util.Iterator;
import java.util.Stack;

/**
 * Pre-order iterator. The stacks run in parallel: the nodes on the current path, and for each the
 * next child index. -1 means the node itself has not been returned yet.
 */
public class NodeIterator<S> implements Iterator<Node<S>> {

  /**
   * Stack holding the next nodes
   */
  private Stack<Node<S>> _nodeStack = new Stack<Node<S>>();

  /**
   * Stack holding the indices of all children to be expanded in _nodeStack
   */
  private Stack<Integer> childIndex = new Stack<Integer>();
  private int depthIndex;
  private NodeIterator<S> currentIterator;
  private boolean hasChildren;
  
  public NodeIterator(Node<S> node) {
    _nodeStack.push(node);
    // -1 marks the start node as not yet returned.
    childIndex.push(-1);
    depthIndex = 0;
  }

  @Override
  public boolean hasNext() {
    // If the current stack is empty, the end was reached...
    if(_nodeStack.isEmpty()) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public Node<S> next() {
    return advance();
  }

  @Override
  public void remove() {
  }

  private Node<S> advance() {
    
    Integer childIdx = childIndex.pop();
    
    // Return the node itself, and advance childIndex to the first child
    if(childIdx == -1) {
      // After the node is returned, index 0 stays pushed so the next call descends to its first
      // child.
      childIdx++;
      // If we don't have any children or just one at the very end...
      if(_nodeStack.peek().getChildren().size() == 0 ||   // or
          _nodeStack.peek().getChildren().size() == childIdx) {
        Node<S> pop = _nodeStack.pop();
        // Go up until you find a parent node with children left, while making sure the index 
        // and the parent exist...
        while(!_nodeStack.isEmpty() && (_nodeStack.peek().getChildren().size() == 0 || 
            _nodeStack.peek().getChildren().size()
            == childIndex.peek())) {
          _nodeStack.pop();
          childIndex.pop();
        }
        return pop;
      } else {
        childIndex.push(childIdx);  //propagate the updated child
        return _nodeStack.peek();
      }
    }else {
      if(_nodeStack.peek().getChildren().size() > 0) {
        if (childIdx >= _nodeStack.peek().getChildren().size()){
          while(_nodeStack.peek().getChildren().size() == 0 ||
              _nodeStack.peek().getChildren().size() 
              == childIdx) {
            _nodeStack.pop();
            childIndex.pop();
          }
          return advance();
        }else {
          // The parent keeps the incremented index. The child gets -1 so the next call returns it.
          _nodeStack.push(_nodeStack.peek().getChild(childIdx));
          childIndex.push(++childIdx);
          childIndex.push(-1);
          return advance();
        }
      }else{
        if(childIdx >= _nodeStack.peek().getChildren().size()) {
          _nodeStack.pop();
          return advance();
        }else {
          return advance();
        }
      }
    }
  }
}
