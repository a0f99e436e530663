package vellavex.utilities;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * <code>Pair</code> is like a 2-ary <code>Tuple</code> that does not enforce
 * specific value-type constraints but allows to implement methods so that
 * explicitly the two values are addressed.
 * </p>
 *
 * @param <T_1> type of first value
 * @param <T_2> type of second value
 */
public class Pair<T_1, T_2> implements Serializable {
  private static final long serialVersionUID = -1799532180022600784L;

  /**
   * Value 1.
   */
  protected T_1 _value1;

  /**
   * Value 2.
   */
  protected T_2 _value2;

  /**
   * no-arg-constructor.
   */
  public Pair() {
    // Both values start as null, so isEmpty(ALLVALUES) is true.
    this(null, null);
  }
  
  /**
   * Initialize generic Pair with the two given values.
   * 
   * @param value1 first value of the pair
   * @param value2 second value of the pair
   */
  public Pair(T_1 value1, T_2 value2) {
    _value1 = value1;
    _value2 = value2;
  }
  
  /**
   * @return _value1 value 1
   */
  public T_1 getValue1() {
    return this._value1;
  }

  /**
   * @param value1 set value 1
   */
  public void setValue1(T_1 value1)  {
    this._value1 = value1;
  }

  /**
   * @return _value2 value 2
   */
  public T_2 getValue2() {
    return this._value2;
  }

  /**
   * @param value2 set value 2
   */
  public void setValue2(T_2 value2) {
    this._value2 = value2;
  }

  /** Some values can be empty.
   * @param values2Check the method of checking the values.
   * 
   * @return true if the enumerated values are null.
   */
  public boolean isEmpty(CompositionValueEnum values2Check) {
      boolean result = false;

      // A null argument throws NullPointerException when the switch evaluates it.
      switch (values2Check) {
          case ALLVALUES:
              result = this.getValue1() == null && this.getValue2() == null;
              break;

          case ANYVALUE:
              // This is true if at least one value is null.
              result = this.getValue1() == null || this.getValue2() == null;
              break;

          case VALUE1:
              result = this.getValue1() == null;
              break;

          case VALUE2:
              result = this.getValue2() == null;
              break;

          // Asking for a third or fourth value is a caller error, not an empty result.
          case VALUE3:
          case VALUE4:
              // this pair just supports two values. so, it is not possible to check
              // value 3 or value 4
              throw new IllegalArgumentException("A pair does not support more than two values.");
      }

      return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Subclasses are accepted as well, and values are compared with equals, null-safely.
    if (obj instanceof Pair<?, ?>) {
      Pair<?, ?> pair = (Pair<?, ?>) obj;
      if (!Objects.equals(_value1, pair._value1))
        return false;
      else if (!Objects.equals(_value2, pair._value2))
        return false;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash matches equals, and a null value contributes 0. For example, Pair(null, null)
    // hashes to 31 * (31 * 1 + 0) + 0 = 961.
    result = prime * result + (_value1 == null     ? 0 : _value1.hashCode());
    result = prime * result + (_value2 == null     ? 0 : _value2.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return new StringBuilder("Pair: ( 1: ") //$NON-NLS-1$
      .append(_value1)
      .append(", 2: ") //$NON-NLS-1$
      .append(_value2)
      .append(")") //$NON-NLS-1$
      .toString();
  }

  /**
   * Allows a cast of the pair's values to the given class types.
   * 
   * @param <T_Cast1> value 1 -type to cast to
   * @param <T_Cast2> value 2 -type to cast to
   * @param type1 for casting value 1
   * @param type2 for casting value 2
   * 
   * @return new Pair with given cast types
   */
  public <T_Cast1, T_Cast2> Pair<T_Cast1, T_Cast2> cast(Class<T_Cast1> type1, Class<T_Cast2> type2) {
    // Class.cast throws ClassCastException for a value of another type. Null values pass through.
    return new Pair<>(type1.cast(_value1), type2.cast(_value2));
  }

}
