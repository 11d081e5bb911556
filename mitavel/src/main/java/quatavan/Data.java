package quatavan;

/**
 * Callers of dispose must catch or declare any checked Exception.
 */
public interface Data {
	
	/**
	 * Disposes an object.
	 * 
	 * @throws Exception 
	 */
	public void dispose() throws Exception;
}
