/*
 * Data holder for one milk-weighing entry tied to an animal by idAnimal. Lombok @Data generates
 * getters, setters, equals, hashCode and toString over every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PesasLecheModelo {
     /**
      * These fields are public, so callers can change them directly without the generated setters.
      */
     public Integer idAnimal;
    public Date fecha;
    public Integer diasLactancia;
    public Double kilos;
    public Double acumulado;
    public Double pdc;
    public Integer valorRelativo;
    public Double grasa;
    public Double grasaPromedio;
    public Double solidos;
    public Double solidosPromedio;
    public Double proteina;
    public Double proteinaPromedio;
    public Integer celulasSomaticas;
    
}
