/*
 * Plain data holder for one registered female animal, with Lombok generating getters, setters,
 * toString and field-by-field equality.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class HembrasRegistradasAsociacionModelo {
    public Integer idAnimal;
    public String codigo;
    public String registro;
    public String nombreRegistro;
    public Date fechaNacimiento;
    public String raza;
    public Integer numeroPartos;
    public String tatuaje;
    public String encaste;
    public String criador;
    public String propietario;
    
}
