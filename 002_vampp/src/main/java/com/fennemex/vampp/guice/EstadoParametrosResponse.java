package com.fennemex.vampp.guice;

import lombok.Data;

/**
 * Answer of /Prod/vaca/parametrosFinca/estado/{idProceso}: the current state of the process.
 */
@Data
public class EstadoParametrosResponse {
    private String idProceso;
    /**
     * The state is kept as the raw string sent back; no values are checked here.
     */
    private String estado;
}
