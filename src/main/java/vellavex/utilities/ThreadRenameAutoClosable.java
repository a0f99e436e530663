package vellavex.utilities;

/**
 * Rename a thread so that threads in system are easier to identify.
 */
public class ThreadRenameAutoClosable
   implements ISafeAutoCloseable
{
   /**
    * Constructor.
    *
    * @param newThreadName New name of the thread.
    */
   public ThreadRenameAutoClosable(String newThreadName)
   {
      // The field initializer has already captured the old name before this rename.
      Thread.currentThread().setName(newThreadName);
   }

   @Override
   public void close()
   {
      // Renames the calling thread, so close must run on the thread that created this object.
      Thread.currentThread().setName(this._oldThreadName);
   }

   /** Old thread name of the thread. */
   private String _oldThreadName = Thread.currentThread().getName();
}
