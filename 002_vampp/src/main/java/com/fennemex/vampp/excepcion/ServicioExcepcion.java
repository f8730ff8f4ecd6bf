package com.fennemex.vampp.excepcion;

/**
 * Unchecked error raised by the services when a query or a call to the back end fails.
 */
public class ServicioExcepcion extends RuntimeException {

	private static final long serialVersionUID = 1L;

    /**
     * This keeps both the given message and the cause for the stack trace.
     */
    public ServicioExcepcion(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message becomes the cause's toString, or null when the cause is null.
     */
    public ServicioExcepcion(Throwable cause) {
        super(cause);
    }
}
