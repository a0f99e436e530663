package vellavex.utilities.collections;

import com.vector.annotations.obfuscation.Keep;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A helper class to handle unchecked casting-problems.
 * 
 * It is suggested to annotate every use with {@link SuppressWarnings}({@code "unchecked"}) and unusing
 * the methods here using IDE dependent features (IDE keyboard shortcuts).
 * 
 * This helps finding the cast-operations and can be done generic using {@link Class#cast(Object)},
 * {@link Collection#toArray(Object[])} or via any manual type check.
 *
 */
@Deprecated
@SuppressWarnings("deprecation")
@Keep
public class Generifier {

    /**
     * Casts without any runtime check of the elements.
     * 
     * @param elementType the class of the expected collection element
     * @param arbitraryCollection the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> Collection<T_ElementType> cast(final Class<T_ElementType> elementType,
                                                                       final Collection<?> arbitraryCollection) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (Collection<T_ElementType>) arbitraryCollection;
    }
    
    /**
     * Casts without any runtime check of the elements.
     * 
     * @param arbitraryCollection the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> Collection<T_ElementType> cast(final Collection<?> arbitraryCollection) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (Collection<T_ElementType>) arbitraryCollection;
    }


    /**
     * Casts without any runtime check of the elements.
     * 
     * @param elementType the class of the expected list element
     * @param arbitraryList the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> List<T_ElementType> cast(final Class<T_ElementType> elementType,
                                                                 final List<?> arbitraryList) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (List<T_ElementType>) arbitraryList;
    }
    
    /**
     * Casts without any runtime check of the elements.
     * 
     * @param arbitraryList the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> List<T_ElementType> cast(final List<?> arbitraryList) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (List<T_ElementType>) arbitraryList;
    }

    /**
     * Casts without any runtime check of the elements.
     * 
     * @param elementType the class of the expected set element
     * @param arbitrarySet the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> Set<T_ElementType> cast(final Class<T_ElementType> elementType,
                                                                final Set<?> arbitrarySet) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (Set<T_ElementType>) arbitrarySet;
    }
    
    /**
     * Casts without any runtime check of the elements.
     * 
     * @param arbitrarySet the input
     * @return the input casted to the expected type
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static final <T_ElementType> Set<T_ElementType> cast(final Set<?> arbitrarySet) {

        /* Cast is unchecked & we do not expect to be able to verify this at runtime.
         * The prior is intentional and the latter is wanted. */
        return (Set<T_ElementType>) arbitrarySet;
    }
}
