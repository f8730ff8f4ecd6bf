/*
 * Lombok @Data bean; its public fields are also directly accessible.
 */
package com.fennemex.vampp.modelo;

import java.util.List;

import lombok.Data;

@Data
public class SeleccionGrupoProductosModelo {
    public List<Seleccion> productoSeleccion;
    public String descricion;
}
