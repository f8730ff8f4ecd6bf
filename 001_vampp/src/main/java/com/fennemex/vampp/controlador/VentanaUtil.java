package com.fennemex.vampp.controlador;

/**
 * Package-private and empty. The controller's injected field refers to
 * com.fennemex.vampp.util.VentanaUtil, not to this class.
 */
class VentanaUtil {
}
