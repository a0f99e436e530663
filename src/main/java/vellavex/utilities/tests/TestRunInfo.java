/*
 * Keeps process-wide test-run state in static fields. Flags are seeded from system properties at
 * class load, and setters let tests change them. It also holds a lazily created key/value map, a
 * key-to-list map and simulated modifier-key states. Calls to setScopelessDefinitionModeTest save
 * the force-load and dynamic-load properties before forcing both to true, and
 * resetScopelessDefinitionModeTest writes the saved values back.
 */
package vellavex.utilities.tests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Information about a test-run. 
 */
public final class TestRunInfo {
	
	/**
	 * Boolean.getBoolean is true only when the property exists and equals "true" ignoring case.
	 */
	private static boolean _testCaseRun = Boolean.getBoolean("isTestCaseRun"); 						//$NON-NLS-1$
	private static boolean _skipPostMigrationSteps = Boolean.getBoolean( "isSkipPostMigrationSteps" ); 	//$NON-NLS-1$
	/**
	 * Final with no setter, so it keeps its class-load value.
	 */
	private static final boolean IS_GUI_TEST_RUN = Boolean.getBoolean("isGUITestRun");				//$NON-NLS-1$
	private static HashMap<Object, Object> _additionalInformation = null;
	private static HashMap<Object, Collection<Object>> _additionalInformationCollections = null;
	private static int _testCaseShutdownDialogReturnValue = 1;
	// Variable for keeping track between initializatin steps and components in real test case:
	private static boolean _isTestInitializationOfInitialModel = true;
	
	private static boolean _isScopelessDefinitionModeTest = false;
	public static final String FORCE_LOAD_ENTIRE_SCOPE_FLAG = "forceLoadEntireScope"; //$NON-NLS-1$
	public static final String DYNAMIC_LOAD_ENABLED_FLAG = "DynamicLoad"; //$NON-NLS-1$
	
	/**
	 * Snapshots of the two properties, taken at class load and again on each
	 * setScopelessDefinitionModeTest call, for the reset method to restore.
	 */
	private static boolean _isForceLoadEntireScope = Boolean.getBoolean(FORCE_LOAD_ENTIRE_SCOPE_FLAG);
	private static boolean _isDynamicLoad = Boolean.getBoolean( DYNAMIC_LOAD_ENABLED_FLAG );
	
	private static boolean _isCtrlKeyDown = false;
	private static boolean _isShifttKeyDown = false;
	private static boolean _isAltKeyDown = false;
	

	private TestRunInfo() {
		super();
	}

	/**
	 * @return <tt>true</tt>, if the scopeless definition mode test is active. 
	 */
	public static boolean isScopelessDefinitionModeTest() {
		return _isScopelessDefinitionModeTest;
	}
	
	public static void setScopelessDefinitionModeTest() {
		_isScopelessDefinitionModeTest = true;
		
		// Saves the current values before they are overwritten below; a second call without a
		// reset saves the forced "true" values instead.
		_isForceLoadEntireScope = Boolean.getBoolean( FORCE_LOAD_ENTIRE_SCOPE_FLAG );
		_isDynamicLoad = Boolean.getBoolean( DYNAMIC_LOAD_ENABLED_FLAG );
		// force entire scope:
		System.setProperty( FORCE_LOAD_ENTIRE_SCOPE_FLAG, Boolean.TRUE.toString() );
		
		// enable dynamic load:
		System.setProperty( DYNAMIC_LOAD_ENABLED_FLAG, Boolean.TRUE.toString() );
	}
	
	/**
	 * Writes the saved values back as "true" or "false" strings, so a property absent before set
	 * becomes "false" rather than being removed.
	 */
	public static void resetScopelessDefinitionModeTest() {
		_isScopelessDefinitionModeTest = false;
		
		// reset:
		System.setProperty( FORCE_LOAD_ENTIRE_SCOPE_FLAG, "" + _isForceLoadEntireScope );
		System.setProperty( DYNAMIC_LOAD_ENABLED_FLAG, "" + _isDynamicLoad );
	}
	
	public static boolean isTestCaseRun() {
		return _testCaseRun;
	}
	
	public static boolean isSkipPostMigrationSteps() {
		return _skipPostMigrationSteps;
	}
	
	public static boolean isTestCaseInitialization()
	{
		// True only when both flags hold; the initial-model flag starts true, so a test run counts
		// as initialization until it is set to false.
		if( isTestCaseRun() && _isTestInitializationOfInitialModel )
			return true;
		
		return false;
	}
	
	public static void setTestInitializationOfInitialModel(
			final boolean isTestInitializationOfInitialModel
			) {
		_isTestInitializationOfInitialModel = isTestInitializationOfInitialModel;
	}
	
	public static void setTestCaseRun(boolean isTestCaseRun) {
		_testCaseRun = isTestCaseRun;
	}
	
	public static void setSkipPostMigrationSteps(boolean isSkipPostMigrationSteps) {
		_skipPostMigrationSteps = isSkipPostMigrationSteps;
	}
	
	/**
	 * Creates the map on first use; a repeated key replaces its earlier value.
	 */
	public static void addAdditionalInformation(Object key, Object value) {
		if(_additionalInformation == null)
			_additionalInformation = new HashMap<Object, Object>();
		_additionalInformation.put(key, value);
	}
	
	/**
	 * Synchronized on the class; each key's list keeps every added value, duplicates included, in
	 * insertion order.
	 */
	public synchronized static void addAdditionalInformationCollection(Object key, Object value) {
		if(_additionalInformationCollections == null)
			_additionalInformationCollections = new HashMap<Object, Collection<Object>>();
		Collection<Object> list = _additionalInformationCollections.get(key);
		if(list == null) {
			list = new ArrayList<Object>();
			_additionalInformationCollections.put(key, list);
		}
		list.add(value);
	}
	
	public static void addAdditionalInformation(Map<Object, Object> mapWithElements) {
		if(_additionalInformation == null)
			_additionalInformation = new HashMap<Object, Object>();
		_additionalInformation.putAll(mapWithElements);
	}
	
	/**
	 * Returns null both before anything is stored and for an absent key.
	 */
	public static Object getAdditionalInformationForKey(Object key) {
		if(_additionalInformation != null) {
			return _additionalInformation.get(key);
		}//else
		return null;
	}
	
	public static Collection<Object> getAdditionalInformationForKeyCollection(Object key) {
		if(_additionalInformationCollections != null) {
			// Returns the stored list itself, so changes by the caller alter the kept values.
			return _additionalInformationCollections.get(key);
		}//else
		return null;
	}
	
	/**
	 * Drops the key/value map so the next add creates a new one, and clears Ctrl and Shift; the
	 * collection map and Alt state are kept.
	 */
	public static void clearAdditionalInformation() {
		if(_additionalInformation != null) {
			_additionalInformation.clear();
			_additionalInformation = null;
		}
		
		_isShifttKeyDown = false;
		_isCtrlKeyDown = false;
	}
	
	public static boolean isGUITestRun() {
		return IS_GUI_TEST_RUN;
	}
	
	public static int getTestCaseShutdownDialogReturnValue() {
		return _testCaseShutdownDialogReturnValue;
	}
	
	public static void setTestCaseShutdownDialogReturnValue(
			int testCaseShutdownDialogReturnValue ) {
		_testCaseShutdownDialogReturnValue = testCaseShutdownDialogReturnValue;
	}

	/**
	 * Reports false outside a test run whatever was set; isAltKeyDown has no such check.
	 */
	public static boolean isCtrlKeyDown() {
		if( isTestCaseRun() )
			return _isCtrlKeyDown;
		return false;
	}
	
	public static void setCtrlKeyDown(
			final boolean isPressed ) {
		_isCtrlKeyDown = isPressed;
	}

	public static boolean isShiftKeyDown() {
		if( isTestCaseRun() )
			return _isShifttKeyDown;
		return false;
	}

	public static void setShiftKeyDown(
			final boolean isPressed ) {
		_isShifttKeyDown = isPressed;
	}

	public static boolean isAltKeyDown() {
		return _isAltKeyDown;
	}

	public static void setAltKeyDown( final boolean isPressed ) {
		_isAltKeyDown = isPressed;
	}

}
