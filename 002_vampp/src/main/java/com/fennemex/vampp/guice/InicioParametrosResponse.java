package com.fennemex.vampp.guice;

import lombok.Data;

/**
 * Answer of /Prod/vaca/parametrosFinca/iniciar: the id of the process that computes the farm
 * parameters, used to ask for its state and its result.
 */
@Data
public class InicioParametrosResponse {
    /**
     * This is null if the JSON has no idProceso, and the state and result calls need it.
     */
    private String idProceso;
}
