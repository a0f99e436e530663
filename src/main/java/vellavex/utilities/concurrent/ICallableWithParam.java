package vellavex.utilities.concurrent;

/**
 * Callable having a parameter of type T_Param and returning a value of the specified type.
 */
public interface ICallableWithParam<T_Param, T_Result, T_CallException extends Exception> {
	/**
	 * Runs a task using the given parameter and returning a value.
	 * 
	 * @param param The parameter to pass to the task.
	 * @return The return value of the task.
	 */
	public T_Result call(T_Param param) throws T_CallException;
}
