/*
 * Mutable holder of three values whose equals and hashCode skip the positions listed in an
 * IgnoredForHash set. Both go through consider for each position, so a null set compares all three
 * values, while a set holding all three constants falls back to identity equality and hash.
 * isEmpty reports null positions chosen by a CompositionValueEnum, and cast retypes the three
 * values through Class.cast.
 */
package vellavex.utilities.collections;

import vellavex.utilities.CompositionValueEnum;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Objects;

/**
 * @param <T_1> The type of the first value.
 * @param <T_2> The type of the second value.
 * @param <T_3> The type of the third value.
 * @deprecated Better use an immutable data class with sensible names and override equals().
 */
@Deprecated
public final class Triple<T_1, T_2, T_3> implements Serializable {

	public enum IgnoredForHash {
		value1, value2, value3;
	}

	private static final long serialVersionUID = 6888070862114656953L;
	private T_1 _value1;
	private T_2 _value2;
	private T_3 _value3;
	/**
	 * Stored as passed, so later edits to the set change equality and hash of this triple.
	 */
	private EnumSet<IgnoredForHash> _ignoredForHash;

	public Triple() {
		this(null, null, null, null);
	}

	public Triple(EnumSet<IgnoredForHash> ignoreHash) {
		this(null, null, null, ignoreHash);
	}

	public Triple(T_1 value1, T_2 value2, T_3 value3, EnumSet<IgnoredForHash> ignoredForHash) {
		_value1 = value1;
		_value2 = value2;
		_value3 = value3;
		_ignoredForHash = ignoredForHash;
	}

	public Triple(T_1 value1, T_2 value2, T_3 value3) {
		this(value1, value2, value3, null);
	}

	public T_1 getValue1() {
		return _value1;
	}

	public void setValue1(T_1 value1) {
		_value1 = value1;
	}

	public T_2 getValue2() {
		return _value2;
	}

	public void setValue2(T_2 value2) {
		_value2 = value2;
	}

	public T_3 getValue3() {
		return _value3;
	}

	public void setValue3(T_3 value3) {
		_value3 = value3;
	}

	public boolean isEmpty(CompositionValueEnum values2Check) {
		boolean result = false;
		switch (values2Check) {
		// ALLVALUES is true only when all three are null, ANYVALUE when at least one is.
		case ALLVALUES:
			result = getValue1() == null && getValue2() == null && getValue3() == null;
			break;
		case ANYVALUE:
			result = getValue1() == null || getValue2() == null || getValue3() == null;
			break;
		case VALUE1:
			result = getValue1() == null;
			break;
		case VALUE2:
			result = getValue2() == null;
			break;
		case VALUE3:
			result = getValue3() == null;
			break;
		case VALUE4:
			// VALUE4 throws; any constant not listed reaches default and yields false.
			throw new IllegalArgumentException("A triple does not support more than three values.");
		default:
			break;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (areAllIgnored()) {
			return super.equals(obj);
		}

		if (obj == null || !(obj instanceof Triple<?, ?, ?>)) {
			return false;
		}

		Triple<?, ?, ?> triple = (Triple<?, ?, ?>) obj;
		// Only this triple's ignored set is consulted: with value3 ignored, (1, 2, 3) equals (1,
		// 2, 9).
		if ((consider(IgnoredForHash.value1) && !Objects.equals(this._value1, triple._value1))
				|| (consider(IgnoredForHash.value2) && !Objects.equals(this._value2, triple._value2))
				|| (consider(IgnoredForHash.value3) && !Objects.equals(this._value3, triple._value3))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {

		if (areAllIgnored()) {
			return super.hashCode();
		}

		// With Integer values 1, 2, 3 all considered the hash is ((31 + 1) * 31 + 2) * 31 + 3 =
		// 30817; ignoring value2 gives (31 + 1) * 31 + 3 = 995.
		final int prime = 31;
		int hashCode = 1;
		if (consider(IgnoredForHash.value1)) {
			hashCode = prime * hashCode + (this._value1 == null ? 0 : this._value1.hashCode());
		}
		if (consider(IgnoredForHash.value2)) {
			hashCode = prime * hashCode + (this._value2 == null ? 0 : this._value2.hashCode());
		}
		if (consider(IgnoredForHash.value3)) {
			hashCode = prime * hashCode + (this._value3 == null ? 0 : this._value3.hashCode());
		}
		return hashCode;
	}

	private boolean areAllIgnored() {
		// An EnumSet holds no duplicates, so a size equal to the constant count means all three
		// are present.
		if (this._ignoredForHash == null || this._ignoredForHash.size() != IgnoredForHash.values().length) {
			return false;
		}
		return true;
	}

	private boolean consider(IgnoredForHash ignoreHash) {
		// A null argument counts as considered.
		if (this._ignoredForHash == null || ignoreHash == null) {
			return true;
		}
		return !this._ignoredForHash.contains(ignoreHash);
	}

	@Override
	public String toString() {
		return new StringBuilder("Triple: ( 1: ").append(this._value1).append(", 2: ").append(this._value2).append(", 3: ")
				.append(this._value3).append(")").toString();
	}

	public <T_Cast1, T_Cast2, T_Cast3> Triple<T_Cast1, T_Cast2, T_Cast3> cast(Class<T_Cast1> type1,
			Class<T_Cast2> type2, Class<T_Cast3> type3) {
		// Class.cast throws ClassCastException for a value of another type and passes null
		// through; the result has no ignored set, so all three values count in its equality.
		return new Triple<T_Cast1, T_Cast2, T_Cast3>(type1.cast(this._value1), type2.cast(this._value2),
				type3.cast(this._value3));
	}
}
