package vellavex.utilities.concurrent;

/**
 * Adapter class for using a callable that requires an additional input value and returns an additional output value.
 * 
 * @param <T_Result>
 *        The type of the result, this callable should have.
 * @param <T_Input>
 *        The type of the input value, this callable takes.
 */
public abstract class CallableAdapter<T_Result, T_Input, T_CallException extends Exception>
   implements ICallable<T_Result, T_CallException>
{
   /**
    * The input value for the callable.
    */
   protected T_Input _input;

   /**
    * The result value of the callable.
    */
   protected Object _result = null;

   /**
    * Constructor for creating a callable with an specified result type.
    */
   protected CallableAdapter()
   {
      this._input = null;
   }

   /**
    * Constructor for creating a callable with an specified result type and input parameter type.
    * 
    * @param input
    *        The input value for the callable.
    */
   protected CallableAdapter(T_Input input)
   {
      this._input = input;
   }

   /**
    * Return the result of the callable.
    * 
    * @return the result of the callable.
    */
   public Object getResult()
   {
      // Typed Object, independent of T_Result. It stays null unless a subclass assigns it; call's
      // return value is not stored here.
      return this._result;
   }

   /**
    * Set the input argument for the callable.
    * 
    * @param input
    *        The input object for the callable.
    */
   public void setInput(T_Input input)
   {
      this._input = input;
   }

   /**
    * Implementations read _input, which setInput may replace between calls. T_CallException is the
    * checked exception that call may throw.
    */
   @Override
   public abstract T_Result call() throws T_CallException;
}
