package vellavex.utilities.tests;

/**
 * Contains constants used for test runs.
 */
public interface TestRunConstants {
    /**
     * Do not create a dummy rule if the generation failed.
     */
    public static final String DO_NO_CREATE_DUMMY_RULE_IF_GENERATION_FAILED = "noDummyIfGenerationFailed";
    /**
     * Deactivates the automatic Migration of Rule Models.
     */
    public static final String DEACTIVATE_AUTOMATIC_MIGRATION_OF_RULE_MODELS =
            "deactivateAutomaticMigrationOfRuleModels";

    /**
     * Will cause no waits inside table selection methods
     */
    public static final String DO_NOT_WAIT_FOR_TABLE_RENDERING = "doNotWaitForTableRendering";
}
