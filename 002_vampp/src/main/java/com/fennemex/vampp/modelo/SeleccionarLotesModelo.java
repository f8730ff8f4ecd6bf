/*
 * Data holder for a lot-selection filter; Lombok @Data adds accessors, equality and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SeleccionarLotesModelo {
    public String filtroConsulta;
    public String filtroConsultaDescripcion;
    public Boolean tipoGrupoLote;
}
