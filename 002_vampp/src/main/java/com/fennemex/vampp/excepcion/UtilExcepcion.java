/*
 * Unchecked exception that carries a message, a cause or both, so callers need not declare it.
 */
package com.fennemex.vampp.excepcion;

public class UtilExcepcion extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public UtilExcepcion(String message) {
        super(message);
    }

    public UtilExcepcion(String message, Throwable cause) {
        super(message, cause);
    }

    public UtilExcepcion(Throwable cause) {
        super(cause);
    }
}
