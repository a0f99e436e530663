/*
 * Runs the supplier on the first get() and returns that stored result afterwards; double-checked
 * locking on a volatile flag limits concurrent callers to one run.
 */
package vellavex.utilities.collections;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

public class LazyReference<T> {

    private final Supplier<T> _initializer;

    private volatile boolean _isInitialized = false;
    
    private final AtomicReference<T> _value = new AtomicReference<>();
    
    public LazyReference(final Supplier<T> initializer) {

        _initializer = initializer;
    }
    
    public T get() {

        if (!_isInitialized) {
            synchronized (this) {
                if (!_isInitialized) {
                    _value.set(_initializer.get());
                    // Set only after the value is stored, so a throwing supplier is retried on the
                    // next get() and a null result is kept.
                    _isInitialized = true;
                }
            }
        }
        
        return _value.get();
    }
}
