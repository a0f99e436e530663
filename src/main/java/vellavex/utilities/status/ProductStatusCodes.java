package vellavex.utilities.status;

/**
 * Product specific status codes. A code is composed of the product code number times
 * {@link PRODUCT_CODE_NUMBER#PRODUCT_CODE_FACTOR}, plus the feature code number times
 * {@link FEATURE_CODE_NUMBER#FEATURE_CODE_FACTOR}, plus the number of the status within the feature.
 * 
 * Example:
 * 
 * <code>
 * @PRODUCT_CODE_NUMBER
 * private static final int PRODUCT_CODE_PREEVISION = 14;
 * public static final int PREEVISION = PRODUCT_CODE_PREEVISION * PRODUCT_CODE_NUMBER.PRODUCT_CODE_FACTOR; // = 140'000'000
 * 
 * @FEATURE_CODE_NUMBER
 * private static final int FEATURE_CODE_ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE = 42;
 * private static final int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE = PREEVISION + 42000; // = 140'042'000
 * 
 * public static final int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_ERROR1 = ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE + 1; // = 140'042'001
 * public static final int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_WARNING1 = ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE + 12; // = 140'042'012
 * </code>
 * 
 */
public class ProductStatusCodes {

  /**
   * Marks the product code number. Use an integer (-literal) to store the number.
   * 
   */
  public @interface PRODUCT_CODE_NUMBER {
    /**
     * Ten million per product leaves 0 to 9,999,999 for feature and status. Since
     * Integer.MAX_VALUE is 2,147,483,647, product numbers up to 213 keep every code in int range.
     * Larger ones overflow, and constant arithmetic wraps silently.
     */
    public static final int PRODUCT_CODE_FACTOR = 10000000;
  }

  /**
   * Marks an optional feature code number, which adds another level of identification below the product code.<br>
   * <br>
   * Use an integer (-literal) to store the number.
   * 
   */
  public @interface FEATURE_CODE_NUMBER {
    /**
     * A thousand per feature gives status numbers 0 to 999 and feature numbers 0 to 9,999. A
     * status number of 1,000 or more lands in the next feature's range.
     */
    public static final int FEATURE_CODE_FACTOR = 1000;
  }

  /**
   * Prints the example codes.
   * 
   * @param args
   */
  public static void main(String[] args) {
    // Printed so the computed codes can be compared against the int limit.
    System.out.println("Integer.MAX_VALUE:\t\t" + Integer.MAX_VALUE);
    System.out.println("PREEvision Code:\t\t" + PREEVISION);
    System.out.println("My Feature Error Code:\t\t" + ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_ERROR1);
    System.out.println("My Feature Warning Code:\t" + ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_WARNING1);
  }

  // values
  // PRODUCT-CODES
  @PRODUCT_CODE_NUMBER
  private final static int PRODUCT_CODE_PREEVISION = 141;
  /**
   * 141 × 10,000,000 = 1,410,000,000.
   */
  public final static int PREEVISION = PRODUCT_CODE_PREEVISION * PRODUCT_CODE_NUMBER.PRODUCT_CODE_FACTOR;

  // here begin the feature codes

  @FEATURE_CODE_NUMBER
  private final static int FEATURE_CODE_ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE = 42;
  /**
   * 1,410,000,000 + 1,000 × 42 = 1,410,042,000.
   */
  private final static int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE = PREEVISION
    + (FEATURE_CODE_NUMBER.FEATURE_CODE_FACTOR * FEATURE_CODE_ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE);

  // now come the status codes

  // 42
  public final static int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_ERROR1 = ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE + 1; // 1'410'042'001
  public final static int ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE_WARNING1 = ANSWER_TO_THE_ULTIMATE_QUESTION_OF_LIFE + 12; // 1'410'042'012

}
