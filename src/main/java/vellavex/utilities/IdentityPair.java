package vellavex.utilities;

/**
 * {@link IdentityPair} is like a {@link Pair}, except that {@link #hashCode()}
 * and {@link #equals(Object)} use the identity of the two values inside the pair.
 * 
 */
public class IdentityPair<T_1, T_2> extends Pair<T_1, T_2> {
  private static final long serialVersionUID = -5516052366154163096L;

  public IdentityPair() {
    super();
  }

  public IdentityPair(T_1 value1, T_2 value2) {
    super(value1, value2);
  }

  /**
   * Values are compared with ==. Two equal but distinct strings therefore make the pairs unequal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Any Pair is accepted here, not only an IdentityPair.
    if (obj instanceof Pair<?, ?>) {
      Pair<?, ?> pair = (Pair<?, ?>) obj;
      if (_value1 != pair._value1)
        return false;
      else if (_value2 != pair._value2)
        return false;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Identity hashes match the reference-based equals.
    result = prime * result + (_value1 == null ? 0 : System.identityHashCode(_value1));
    result = prime * result + (_value2 == null ? 0 : System.identityHashCode(_value2));
    return result;
  }

}
