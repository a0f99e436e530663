package vellavex.utilities.service;

/**
 * Service to push elements into the undo/redo operation history.
 */
public interface IExtendableOperationHistoryService {

    /**
     * Push the given object (if supported) to the local operation history.
     * 
     * @param object
     *            the object to be pushed.
     */
    void addOperationToUndo(String object);
}
