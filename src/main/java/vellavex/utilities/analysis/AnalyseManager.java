package vellavex.utilities.analysis;

import vellavex.log.Log;
import vellavex.utilities.analysis.format.IAnalyserFormatter;
import vellavex.utilities.analysis.format.PmonAnalyserFormatter;

import java.text.SimpleDateFormat;

import org.osgi.service.component.annotations.Component;

/**
 * Keeps at most one registered measurement per manager. While it is open, nested registrations get
 * a no-op, so only the outermost call times and prints.
 */
@Component
public class AnalyseManager implements IAnalyseManager {

    /**
     * Read once at class load. The default is enabled, and only "true" in any letter case enables
     * it; every other value disables it.
     */
    protected static final boolean ANALYSE_ENABLED = Boolean.valueOf(System.getProperty("enableAnalysis", "true"));
    /**
     * "kk" prints hours 1 to 24, so midnight shows as 24.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yy/MM/dd kk:mm:ss");

    private AnalyserMeasurementAutoClosable _registeredAnalyser;
    private IAnalyserFormatter _formatter = new PmonAnalyserFormatter();

    private String _user;
    private String _domain;

    /**
     * Creates an analyser and returns the instance
     *
     * @return An analyser
     */
    @Override
    public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser() {
        return execWithRegisteredAnalyser(_formatter, AnalyseConstants.DURATION_CLIENT);
    }

    /**
     * Creates an analyser and returns the instance
     *
     * @param key The key to which sampling point each measurement will be attributed
     *
     * @return An analyser
     */
    @Override
    public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser(String key) {
        return execWithRegisteredAnalyser(_formatter, key);
    }

    /**
     * Creates an analyser and returns the instance.
     *
     * @param formatter The formatter to use to print the results
     * @param key The key to which sampling point each measurement will be attributed
     *
     * @return An analyser
     */
    @Override
    public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser(IAnalyserFormatter formatter, String key) {
        // Only the outermost caller owns the measurement. The dummy returned here gives the no-op
        // analyser from getAnalyser, so nested code measures through the manager's getAnalyser.
        if (_registeredAnalyser != null) {
            return DummyAnalyserMeasurementAutoClosable.INSTANCE;
        }
        // This is registered even when analysis is disabled. Its analyser then stays null,
        // hasAnalyser is true until close, and getAnalyser falls back to the dummy.
        _registeredAnalyser = new AnalyserMeasurementAutoClosable() {

            private IAnalyser _analyser;

            {
                if (isEnabled()) {
                    this._analyser = new Analyser();
                    this._analyser.getGlobalSamplingPoint().startTimer(key);
                    _registeredAnalyser = this;

                    // Null or empty names are not stored, so pmon points opened later carry no
                    // User or Model value.
                    if (_user != null && !_user.isEmpty()) {
                        this._analyser.getGlobalSamplingPoint().setValue(AnalyseConstants.ACCOUNT_NAME, _user);
                    }
                    if (_domain != null && !_domain.isEmpty()) {
                        this._analyser.getGlobalSamplingPoint().setValue(AnalyseConstants.DOMAIN_NAME, _domain);
                    }

                }
            }

            @Override
            public void close() {
                if (this._analyser != null) {
                    // The timer stops before formatting so the elapsed value is part of the
                    // printed data.
                    this._analyser.getGlobalSamplingPoint().stopTimer(key);
                    printUpdateAnalysis(this._analyser, formatter);
                    this._analyser = null;
                }
                // Registration is cleared even when disabled, so the next call can register again.
                _registeredAnalyser = null;
            }

            @Override
            public IAnalyser getAnalyser() {
                return this._analyser;
            }
        };
        return _registeredAnalyser;
    }

    @Override
    public IAnalyser getAnalyser() {
        // Never returns null: the dummy is used when nothing is registered or the registered
        // analyser is null.
        IAnalyser analyser = createDummyAnalyser();
        if (this._registeredAnalyser != null) {
            IAnalyser regAnalyser = this._registeredAnalyser.getAnalyser();
            if (regAnalyser != null) {
                analyser = regAnalyser;
            }
        }
        return analyser;
    }

    private void printUpdateAnalysis(IAnalyser registeredAnalyser, IAnalyserFormatter formatter) {
        String formattedAnalyserData = formatter.format(registeredAnalyser.getData());
        // Null or empty formatter output logs nothing.
        if (formattedAnalyserData != null && formattedAnalyserData.length() > 0) {
            Log.printInfoText(formattedAnalyserData);
        }
    }

    private IAnalyser createDummyAnalyser() {
        return DummyAnalyser.INSTANCE;
    }

    /**
     * Are analysis enabled?
     *
     * @return True if the analysis are enabled and false otherwise.
     */
    @Override
    public boolean isEnabled() {
        return ANALYSE_ENABLED;
    }

    /**
     * Is there an active analyser?
     *
     * @return True if there are active analysers, and false otherwise.
     */
    @Override
    public boolean hasAnalyser() {
        if (this._registeredAnalyser != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the current user name.
     *
     * @param user The user name.
     */
    @Override
    public void setCurrentUser(String user) {
        this._user = user;
    }

    /**
     * Sets the current domain.
     *
     * @param domain The domain name.
     */
    @Override
    public void setCurrentDomain(String domain) {
        this._domain = domain;
    }

}
