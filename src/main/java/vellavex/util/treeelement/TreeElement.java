/*
 * Wraps any object as a tree node that holds one parent link and an ordered set of children with
 * no duplicates. Linking is driven from the child: setParent records the parent and adds this node
 * to that parent's live children collection.
 */
package vellavex.util.treeelement;

import java.util.Collection;
import java.util.LinkedHashSet;

import vellavex.util.treeelement.ITreeElement;

public class TreeElement implements ITreeElement
{
	private ITreeElement			_parent		= null;
	private Collection<ITreeElement>	_children	= new LinkedHashSet<ITreeElement>();
	private Object					_me			= null;

	public TreeElement(Object wrappedObject)
	{
		_me = wrappedObject;
	}

	public void setParent(ITreeElement parent)
	{
		_parent = parent;
		if (parent == null)
		{
			return;
		}

		// The containment check stops a repeated setParent call from adding the node twice; the
		// previous parent's children are left as they were.
		if (parent.getChildren().contains(this) == false)
		{
			parent.getChildren().add(this);
		}
	}

	public Object getParent()
	{
		return _parent;
	}

	@Override
	public Collection<ITreeElement> getChildren()
	{
		return _children;
	}

	public boolean hasChildren()
	{
		if (_children.size() != 0)
		{
			return true;
		}

		return false;
	}

	public void clearChildren()
	{
		// A new set is assigned rather than clearing the old one, so a collection returned earlier
		// by getChildren keeps its former entries.
		_children = new LinkedHashSet<ITreeElement>();
	}

	public boolean clearSpecificChild(ITreeElement child)
	{
		return _children.remove(child);
	}

	@Override
	public Object getWrappedObject()
	{
		return _me;
	};

	public boolean compareWrappedObject(Object obj)
	{
		boolean result = false;

		if (obj != null)
		{
			// A tree element argument is compared by its wrapped object, and a null argument
			// yields false.
			if (obj instanceof ITreeElement)
			{
				result = getWrappedObject().equals(((ITreeElement) obj).getWrappedObject());
			}
			else
			{
				result = getWrappedObject().equals(obj);
			}
		}
		return result;
	}

	/**
	 * Clears our own data: the children, the wrapped object and the parent.
	 */
	public void clear()
	{
		clearChildren();
		_me = null;
		_parent = null;
	}
}
