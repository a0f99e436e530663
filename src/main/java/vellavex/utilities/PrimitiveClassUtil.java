package vellavex.utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A two-way lookup between primitive class objects such as int.class and their wrapper classes.
 */
public final class PrimitiveClassUtil {
  
  private static final Map<Class<?>, Class<?>> PRIMITVE_TO_BOXED;
  private static final Map<Class<?>, Class<?>> BOXED_TO_PRIMITVE;
  
  static {
    Map<Class<?>, Class<?>> primitiveToBoxed = new HashMap<>();
    Map<Class<?>, Class<?>> boxedToPrimitive = new HashMap<>();
    
    map(primitiveToBoxed, boxedToPrimitive, Boolean.TYPE, Boolean.class);
    map(primitiveToBoxed, boxedToPrimitive, Byte.TYPE, Byte.class);
    map(primitiveToBoxed, boxedToPrimitive, Character.TYPE, Character.class);
    map(primitiveToBoxed, boxedToPrimitive, Double.TYPE, Double.class);
    map(primitiveToBoxed, boxedToPrimitive, Float.TYPE, Float.class);
    map(primitiveToBoxed, boxedToPrimitive, Integer.TYPE, Integer.class);
    map(primitiveToBoxed, boxedToPrimitive, Long.TYPE, Long.class);
    map(primitiveToBoxed, boxedToPrimitive, Short.TYPE, Short.class);
    // Void is included, so void.class maps to Void.class and back.
    map(primitiveToBoxed, boxedToPrimitive, Void.TYPE, Void.class);

    // The maps are filled once here and wrapped as unmodifiable, so callers cannot alter the
    // static lookup.
    PRIMITVE_TO_BOXED = Collections.unmodifiableMap(primitiveToBoxed);
    BOXED_TO_PRIMITVE = Collections.unmodifiableMap(boxedToPrimitive);
  }
  
  private PrimitiveClassUtil() {
    // prevent instantiation
  }
  
  /**
   * Resolves the boxed type from a primitive type.
   * 
   * If the given type isn't primitive or the primitive type is
   * missing, then the given type is returned.
   * 
   * @param <T> type
   * @param implementationType class to resolve
   * @return boxed type
   */
  public static <T> Class<T> boxedType(final Class<? extends T> implementationType) {
    // note this is not "type safe" because the map PRIMITVE_TO_BOXED does not store concrete
    // types and the Object used is the most generic version needed to cover all supported types.
    // However, when typed appropriately this should still work
    @SuppressWarnings("unchecked")
    Class<T> result = (Class<T>)PRIMITVE_TO_BOXED.getOrDefault(implementationType, implementationType);
    // For example, int.class gives Integer.class, and String.class is returned unchanged.
    return result;
  }
  
  /**
   * Resolves the primitive type from a boxed type.
   * 
   * If the given type isn't boxed or the boxed type is
   * missing, then the given type is returned.
   * 
   * @param <T> type
   * @param implementationType
   * @return unboxed type
   */
  public static <T> Class<T> unboxedType(final Class<? extends T> implementationType) {
    // note this is not "type safe" because the map BOXED_TO_PRIMITVE does not store concrete
    // types and the Object used is the most generic version needed to cover all supported types.
    // However, when typed appropriately this should still work
    @SuppressWarnings("unchecked")
    Class<T> result = (Class<T>)BOXED_TO_PRIMITVE.getOrDefault(implementationType, implementationType);
    // For example, Integer.class gives int.class, and a non-wrapper class is returned unchanged.
    return result;
  } 
  
  /**
   * Both directions are filled in the same call, so each map stays the exact inverse of the other.
   */
  private static void map(Map<Class<?>, Class<?>> primitiveToBoxed, Map<Class<?>, Class<?>> boxedToPrimitive,
          Class<?> primitiveClass, Class<?> boxedClass) {
    primitiveToBoxed.put(primitiveClass, boxedClass);
    boxedToPrimitive.put(boxedClass, primitiveClass);
  }
}
