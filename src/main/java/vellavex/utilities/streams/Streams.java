package vellavex.utilities.streams;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Streams
{

   /**
    * private constructor.
    */
   private Streams()
   {
   }

   /**
    * A simple helper functions that implements the common pattern for filter() and cast():
    * <code>filterCast(stream, Clazz.class)</code>, which is equivalent to
    * <code>stream.filter(Clazz::isInstance).map(Clazz::cast)</code>
    *
    * @param stream
    *           the {@code stream}, whose elements get filtered and cast.
    * @param type
    *           the {@code type} which specifies the output of the {@code Stream}.
    * @return the resulting {@code Stream}.
    */
   public static <I extends Object, O> Stream<O> filterCast(final Stream<I> stream, final Class<O> type)
   {
      // Null elements are dropped, since isInstance is false for null.
      return stream.filter(type::isInstance).map(type::cast);
   }

   public static <I extends Object, O> List<O> filterCastToList(final Stream<I> stream, final Class<O> type)
   {
      return filterCast(stream, type).collect(Collectors.toList());
   }

   public static <I extends Object, O> Set<O> filterCastToSet(final Stream<I> stream, final Class<O> type)
   {
      return filterCast(stream, type).collect(Collectors.toSet());
   }

   public static <I extends Object, O> Stream<O> filterCast(final Collection<I> collection, final Class<O> type)
   {
      return filterCast(collection.stream(), type);
   }

   public static <I extends Object, O> List<O> filterCastToList(final Collection<I> collection, final Class<O> type)
   {
      return filterCastToList(collection.stream(), type);
   }

   public static <I extends Object, O> Set<O> filterCastToSet(final Collection<I> collection, final Class<O> type)
   {
      return filterCastToSet(collection.stream(), type);
   }

   /**
    * Accepts a collection of any element type; only elements of the given type are kept.
    */
   public static <O> Stream<O> unsafeFilterCast(final Collection<?> collection, final Class<O> type)
   {
      return filterCast(collection.stream(), type);
   }

   /**
    * Transforms the given stream into a Map. The stream elements become the keys and a mapping function computes the
    * values
    *
    * @param stream
    * @param valueFunction
    * @return a map where elements are the keys and values are computed with the function
    */
   public static <K, V> Map<K, V> collectElementsAsMapKey(final Stream<K> stream, final Function<K, V> valueFunction)
   {
      // Collectors.toMap throws IllegalStateException on duplicate elements and
      // NullPointerException on null values.
      return stream.collect(Collectors.toMap(Function.identity(), valueFunction::apply));
   }

   /**
    * Transforms the given stream into a Map. The stream elements become the values and a mapping function computes
    * the keys
    *
    * @param stream
    * @param keyFunction
    * @return a map where elements are the values and keys are computed with the function
    */
   public static <K, V> Map<K, V> collectElementAsMapValue(final Stream<V> stream, final Function<V, K> keyFunction)
   {
      // Two elements with the same computed key throw IllegalStateException; null elements throw
      // NullPointerException.
      return stream.collect(Collectors.toMap(keyFunction::apply, Function.identity()));
   }

   /**
    * Creates a function for {@code flatMap} that keeps only instances of the given type, cast to that type.
    *
    * @param clazz
    *           the type to filter for.
    * @return a function mapping an element to a stream containing the cast element or nothing
    */
   @Deprecated
   public static <T, R extends T> Function<T, Stream<R>> filterInstanceOf(final Class<R> clazz)
   {
      // A null element yields an empty stream.
      return t -> clazz.isInstance(t) ? Stream.of(clazz.cast(t)) : Stream.empty();
   }

   /**
    * Converts a function which optionally computes an output into a function for {@code flatMap}: a present value
    * becomes a stream with that element, an empty optional becomes an empty stream.
    *
    * @param optionalMapper
    *           the mapper, which transforms an element into an optional.
    * @return a mapper, which is a function of a type to a stream containing only that element or nothing
    */
   public static <T, R> Function<T, Stream<R>> optional(final Function<? super T, Optional<? extends R>> optionalMapper)
   {
      return t -> {
         final Optional<? extends R> optional = optionalMapper.apply(t);
         // An empty optional contributes nothing, so flatMap simply skips that element.
         return optional.isPresent() ? Stream.of(optional.get()) : Stream.empty();
      };
   }

   /**
    * Creates a stream that starts with the given element and repeatedly applies the operator to get the next element,
    * until the operator returns null.
    *
    * @param leaf The first element of the stream. If null, the stream is empty.
    * @param operator The operator to get the next element. Returns null to end the stream.
    * @return the stream from leaf along the path; null is not contained.
    */
   public static <T> Stream<T> pathStream(final T leaf, final UnaryOperator<T> operator)
   {
      final Iterator<T> pathToRootIterator = new Iterator<T>(){
         // Holds the element to return next; null means the path is exhausted.
         private T next = leaf;

         @Override
         public boolean hasNext()
         {
            if (next != null)
            {
               return true;
            }
            else
            {
               return false;
            }
         }

         @Override
         public T next()
         {
            final T result = next;
            // The operator also runs on the last element to detect the end. With a→b and b→null,
            // the stream yields a, b and calls the operator twice.
            next = operator.apply(result);
            return result;
         }
      };
      // Sequential stream of unknown length. It never ends if the operator never returns null.
      return StreamSupport.stream(
            Spliterators.spliteratorUnknownSize(pathToRootIterator, Spliterator.ORDERED | Spliterator.IMMUTABLE), false);
   }

   /**
    * Flattens a tree into a stream in depth-first pre-order: the root first, followed by its flattened children.
    *
    * @param root the root of the tree.
    * @param expand the function returning the children of an element.
    * @return the stream of the root and all its descendants
    */
   public static <T> Stream<T> flattend(final T root, final Function<T, Stream<T>> expand)
   {
      // expand runs on the root immediately, while the children are expanded lazily. Each level
      // adds recursion depth, and a cycle in the tree gives an endless stream.
      return Stream.concat(Stream.of(root), expand.apply(root).flatMap(t -> flattend(t, expand)));
   }

   /**
    * Simple replacements of the missing "not" method of Java. The purpose is to write more natural in lambda streams:
    * <code>Collection c; c.filter(not(isEmpty));</code>
    * @param predicate the predicate that gets negated.
    * @return a new predicate that is the negated version of the input
    */
   public static <T> Predicate<T> not(final Predicate<T> predicate)
   {
      // The result is a new predicate; the original is not changed.
      return predicate.negate();
   }

}
