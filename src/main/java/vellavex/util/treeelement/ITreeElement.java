package vellavex.util.treeelement;

import java.util.Collection;

/**
 * Simple interface to cover the basics required for a tree structure.
 * <p>
 * 
 * The following setup will be used:
 * <ul>
 * <li>An Object will be associated with this TreeElement as the data object.</li>
 * <li>Objects will be added as children.</li>
 * <li>A parent, which must be also an ITreeElement, will be set at the child
 * level.</li>
 * <li>For equality comparison, the supplied Object (by the getter) will be used
 * to compare for equality.</li>
 * 
 * 
 */
public interface ITreeElement {

	/**
	 * Revision marker kept as a constant; being an interface field, it is implicitly public,
	 * static and final and is inherited by every implementing class.
	 */
	public static final String REVISION = "$Rev: $";

	/**
	 * Set a non-null parent object. The object has to match the generics
	 * requirements (i.e. castable to T) and all methods relying on the parent
	 * data will only work if matching classes are set.
	 * <p>
	 * The parent will be used to keep the tree structure. If you use your own
	 * inheritance structure, such as a subclass hierarchy of ITreeElement
	 * implementations then casts in children will fail if the parent in a
	 * subclass is set which does not match the subclass structure.
	 * <p>
	 * When multiple parents should be accepted it is required to wrap this in a
	 * common ITreeElement as (only of this type needs to be the generic). For
	 * wrong classes <code>null</code> will be used.
	 * 
	 * @param object
	 *            the object to be set.
	 */
	public void setParent(ITreeElement object);

	/**
	 * Gets the previously set parent object. If no parent was set then
	 * <code>null</code> is expected.
	 * 
	 * @return the parent. Only if the instanceof check succeeds the parent is
	 *         returned, else <code>null</code>.
	 */
	public Object getParent();

	/**
	 * Retrieve the collection of all children in this object.
	 * 
	 * @return the children; <code>never null</code> is returned.
	 */
	public Collection<ITreeElement> getChildren();

	/**
	 * Check if at least one child is available for this object.
	 * 
	 * @return <code>true</code> if at least one child is stored.
	 */
	public boolean hasChildren();

	/**
	 * Clear the children object, i.e. the remove method will be used for all
	 * children and then the link of this element will be removed.
	 */
	public void clearChildren();

	/**
	 * Remove the child object and make it orphan. of this object
	 * 
	 * @param child
	 *            the child to be removed.
	 * @return <code>true</code> if the remove action succeeded else
	 *         <code>false</code>.
	 */
	public boolean clearSpecificChild(ITreeElement child);

	/**
	 * Get the wrapped object, which is currently stored for the element. The
	 * returned object uses the "Object" datatype so that the implementation is
	 * sufficient for all types, but not more. Multiple getters might be
	 * implemented without the possibility to remove the existence of all
	 * wrappers at once. This is mandatory for generics based implementations.
	 * 
	 * @return the object of the currently stored data element wrapped; a
	 *         <code>never null</code> value is asserted.
	 */
	public Object getWrappedObject();

	/**
	 * The initialization of the tree is using a wrapped object based on its a
	 * unique description. So to verify the equality of this object (e.g. by
	 * JavaSE, then this method is used. It is expected that this method uses a
	 * kind of equals method. In this case it MUST not be {@link Object#equals}.
	 * 
	 * @param dataObj
	 *            the object to be compared with.
	 * @return <code>true</code> if the compared object can be assumed as equal
	 *         else <code>false</code>.
	 */
	public boolean compareWrappedObject(Object dataObj);

	/**
	 * Clear the temporarily used objects in the tree element. This can be e.g.
	 * the case with an active filter in the tree.
	 */
	public void clear();
}
