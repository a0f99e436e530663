/*
 * Declares a single test deciding whether a changed element counts as a replacement.
 */
package vellavex.utilities.modelmerger;

public interface IReplaceElementOperationChecker
{
    public boolean isReplaceElement(Object changedElement);
}
