package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * A bull with the straws counted at a semen audit; pajillas and idSemen stay null when the bull
 * has no record at that date.
 */
@Data
public class FiscalizacionSemenModelo {
    private Integer id;
    private String codigo;
    private String nombre;
    private String pajillas;
    /**
     * This is null together with pajillas; test it before using it as a key.
     */
    private Integer idSemen;
}
