package vellavex.utilities.concurrent;

/**
 * Callable having a parameter of type T_Param and returning a value of the specified type. 
 * A call() method is allowed to throw an exception to signal a failure.
 */
public interface IExceptionCallableWithParam<T_Param, T_Result> extends ICallableWithParam<T_Param, T_Result, Exception> {
	/**
	 * Runs a task using the given parameter and returning a value.
	 * 
	 * @param param The parameter to pass to the task.
	 * @return The return value of the task.
	 */
	@Override
	public T_Result call(T_Param param) throws Exception;
}
