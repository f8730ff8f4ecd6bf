package com.fennemex.vampp.excepcion;

/**
 * Unchecked error raised when saving, updating or deleting an entity fails.
 */
public class BeanException extends RuntimeException {

	private static final long serialVersionUID = 1L;

    /**
     * Only the cause is kept, so the message is the cause's toString, or null when the cause is
     * null.
     */
    public BeanException(Throwable cause) {
        super(cause);
    }
}
