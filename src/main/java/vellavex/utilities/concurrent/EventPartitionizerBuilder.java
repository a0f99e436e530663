package vellavex.utilities.concurrent;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Builder for {@link GenericEventPartitionizer}
 */
public class EventPartitionizerBuilder
{
   private final String _name;
   private boolean _dispatchAfterModelOperations = true;
   /**
    * Defaults are a 500 ms timeout and 1000 items; each setter returns this for chaining.
    */
   private long _timeoutMillis = 500;
   private int _maxCount = 1000;

   public EventPartitionizerBuilder(String name)
   {
      _name = Objects.requireNonNull(name, "name");
   }

   public EventPartitionizerBuilder dispatchAfterModelOperations(boolean dispatchAfterModelOperations)
   {
      _dispatchAfterModelOperations = dispatchAfterModelOperations;
      return this;
   }

   public EventPartitionizerBuilder timeout(long timeout, TimeUnit timeUnit)
   {
      // Converted to milliseconds, so sub-millisecond timeouts truncate to 0.
      _timeoutMillis = timeUnit.toMillis(timeout);
      return this;
   }

   public EventPartitionizerBuilder maxCount(int maxCount)
   {
      _maxCount = maxCount;
      return this;
   }

   /**
    * Create {@link GenericEventPartitionizer} only executing the Consumer with the last partition event.
    * 
    * @param runnable
    *    The consumer to execute with the last partitioned event.
    * @return
    *    The created partitionizer.
    */
   public <T_Enqued> GenericEventPartitionizer<T_Enqued> createForLastEvent(Consumer<T_Enqued> runnable)
   {
      Objects.requireNonNull(runnable, "runnable");

      // Only the first item of each delivered list reaches the consumer, and empty lists are
      // skipped.
      IPartionizedRunnable<T_Enqued> partionizedRunnable = items ->
      {
         if (!items.isEmpty())
         {
            runnable.accept(items.get(0));
         }
      };

      // The fifth argument is true here and false in createForAllEvents; it is the only difference
      // between the two factories besides the runnable.
      return new GenericEventPartitionizer<>(_name,
         _timeoutMillis,
         _maxCount,
         partionizedRunnable,
         true,
         _dispatchAfterModelOperations);
   }

   /**
    * Create {@link GenericEventPartitionizer} executing the Consumer with all partition events.
    * 
    * @param partionizedRunnable
    *    The consumer to execute with all enqued events in each partition.
    * @return
    *    the created partitionizer
    */
   public <T_Enqued> GenericEventPartitionizer<T_Enqued> createForAllEvents(
      IPartionizedRunnable<T_Enqued> partionizedRunnable)
   {
      Objects.requireNonNull(partionizedRunnable, "partionizedRunnable");
      return new GenericEventPartitionizer<>(_name,
         _timeoutMillis,
         _maxCount,
         partionizedRunnable,
         false,
         _dispatchAfterModelOperations);
   }
}
