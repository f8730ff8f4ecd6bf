/*
 * Carries one animal's identity, pedigree, entry and exit dates and lot as a Lombok data record.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class TorosPresentesModelo {

    /**
     * No field has a default here, so each one is null until it is set.
     */
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String raza;
    public String padre;
    public String madre;
    public String tipo;
    public String registro;
    public Date fechaEntrada;
    public Date fechaSalida;
    public String abueloMaterno;
    public Integer lote;

}
