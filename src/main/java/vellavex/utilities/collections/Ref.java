package vellavex.utilities.collections;

/**
 * A mutable holder, e.g. for a value that a method hands back beside its return value.
 */
public class Ref<T> {

	private T _value;

	public T getValue() {
		return _value;
	}

	public void setValue(T value) {
		_value = value;
	}
}
