package vellavex.utilities.service;

/**
 * Service to trace UI-event related updates. This might be used if
 * long-running processes block the UI fraction, but event logging might
 * indicate UI updates.
 * 
 * 
 */
public interface IUIDispatchService {

    /**
     * Perform the {@link Display#readAndDispatch()} action, it's a proxy for
     * this purpose.
     */
    void readAndDispatch();

    /**
     * Call the readAndDispatch method only if there are a (modal) shell, i.e.
     * if there is a possibility to enforce the modal state and to cause an
     * auto-generated UIUpdate event invocation.
     */
    void readAndDispatchModalShell();
}
