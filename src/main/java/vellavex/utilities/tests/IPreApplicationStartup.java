package vellavex.utilities.tests;

/**
 * A class implementing this interface will be executed prior to the application startup.
 */
public interface IPreApplicationStartup {

    /**
     * Will be called prior to startup of the application.
     * @param applctn application
     * @param useCase use case
     */
    public void exec(String applctn, @SuppressWarnings("rawtypes") Class useCase);
}
