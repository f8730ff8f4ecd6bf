package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * An embryo row of the embryo exit screens; tipo is FIV, Finca or Importado.
 */
@Data
public class SalidaEmbrionesModelo {
    private Integer id;
    private String codigo;
    private String madre;
    private String padre;
    private String raza;
    private String tipo;
}
