/*
 * Mutable data holder for a menu entry with a code, a checked flag and a menu id.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class MenuModelo {

    private String codigo;
    private Boolean check;
    private Integer idMenu;

    /**
     * Because this constructor exists, Lombok adds no no-argument constructor, so every instance
     * needs all three values, which may be null.
     */
    public MenuModelo(String codigo, Boolean check, Integer idMenu) {
        this.codigo = codigo;
        this.idMenu = idMenu;
        this.check = check;
    }

    public String getCodigo() {
        return codigo;
    }

    public Boolean getCheck() {
        return check;
    }

    public Integer getIdMenu() {
        return idMenu;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setIdMenu(Integer idMenu) {
        this.idMenu = idMenu;
    }

}
