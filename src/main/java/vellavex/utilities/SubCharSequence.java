package vellavex.utilities;

/**
 * Sub sequence of another {@link CharSequence}.
 */
public class SubCharSequence
   implements CharSequence
{
   /**
    * Create a new {@link CharSequence} based on the given parent {@link CharSequence}.
    * @param parentCharSequence - parent {@link CharSequence} of this object.
    * @param start - start index (inclusive) in parent sequence to refer.
    * @param end - end index (exclusive) in parent sequence to refer.
    */
   public SubCharSequence(CharSequence parentCharSequence, int start, int end)
   {
      _parentCharSequence = parentCharSequence;
      _start = start;
      _end = end;
   }

   @Override
   public CharSequence subSequence(int start, int end)
   {
      // Indices are relative to this sequence; the new object wraps this one, so each nesting
      // level adds one offset step in charAt.
      return new SubCharSequence(this, start, end);
   }

   @Override
   public int length()
   {
      // No bounds are checked; an invalid index fails only when it reaches the parent's charAt.
      return _end - _start;
   }

   @Override
   public char charAt(int index)
   {
      // Example: with _start 3, index 2 reads parent index 5.
      return _parentCharSequence.charAt(index + _start);
   }

   @Override
   public String toString()
   {
      StringBuffer result = new StringBuffer(_end - _start + 1);

      for (int i = _start; i < _end; i++)
      {
         result.append(_parentCharSequence.charAt(i));
      } // for

      return result.toString();
   }

   /** Parent {@link CharSequence}. */
   private final CharSequence _parentCharSequence;

   /** Start offset in {@link #_parentCharSequence} to refer. */
   private final int _start;

   /** End offset in {@link #_parentCharSequence} to refer. */
   private final int _end;
}
