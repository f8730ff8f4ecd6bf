/*
 * Plain data holder for a record id together with an animal's id, code, name, country, farm id and
 * embryo id. Each field is private and reached through the hand-written accessors, while @Data
 * supplies equals, hashCode and toString over all seven fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class MadresModelo {
    
    /**
     * This id and idAnimal are independent fields, and the class keeps no relation between them.
     */
    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private String pais;
    private Integer idFinca;
    private Integer idEmbrion;

    public Integer getId() {
        return id;
    }

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPais() {
        return pais;
    }

    public Integer getIdFinca() {
        return idFinca;
    }

    public Integer getIdEmbrion() {
        return idEmbrion;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    public void setIdEmbrion(Integer idEmbrion) {
        this.idEmbrion = idEmbrion;
    }
    
    
}
