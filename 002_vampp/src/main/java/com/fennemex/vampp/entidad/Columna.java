/*
 * Maps one row of the VAMPP.Columna table. The row holds an encabezado text, a width in ancho, a
 * posicion, a tipoDato, a nombre, two filter strings and the values obligatoria and totaliza. The
 * owning list and the finca are referenced only by the integer ids idLista and idFinca, with no
 * mapped relation, so nothing related is loaded. Equality and hashing use only the
 * database-generated id, as in the other entities here.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "Columna", schema = "VAMPP")
public class Columna implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "IDLista")
    private Integer idLista;

    @Column(name = "Encabezado")
    private String encabezado;

    /**
     * Stored as a Double, so fractional widths survive a round trip; it is null when the column is
     * NULL.
     */
    @Column(name = "Ancho")
    private Double ancho;

    /**
     * Nothing in this class keeps positions unique or consecutive within the same idLista, so any
     * ordering is up to the code that reads them.
     */
    @Column(name = "Posicion")
    private Integer posicion;

    /**
     * Hibernate's numeric_boolean type stores true as 1 and false as 0 in a numeric column and
     * reads them back as Boolean. The field stays null when the column is NULL, so unboxing it
     * needs a null check.
     */
    @Column(name = "Obligatoria")
    @Type(type = "numeric_boolean")
    private Boolean obligatoria;

    /**
     * Unlike obligatoria, totaliza is mapped as a plain Integer, so any value, not only 0 or 1,
     * can be stored and read back.
     */
    @Column(name = "Totaliza")
    private Integer totaliza;

    @Column(name = "TipoDato")
    private String tipoDato;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * Both filter values are free text; no format is checked here.
     */
    @Column(name = "Filtro1")
    private String filtro1;

    @Column(name = "Filtro2")
    private String filtro2;

    /**
     * A plain integer like idLista, set by callers with no lookup done by the entity.
     */
    @Column(name = "idFinca")
    private Integer idFinca;

    public Integer getId() {
        return id;
    }

    public Integer getIdLista() {
        return idLista;
    }

    public String getEncabezado() {
        return encabezado;
    }

    public Double getAncho() {
        return ancho;
    }

    public Integer getPosicion() {
        return posicion;
    }

    public Boolean getObligatoria() {
        return obligatoria;
    }

    public Integer getTotaliza() {
        return totaliza;
    }

    public String getTipoDato() {
        return tipoDato;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFiltro1() {
        return filtro1;
    }

    public String getFiltro2() {
        return filtro2;
    }

    public Integer getIdFinca() {
        return idFinca;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdLista(Integer idLista) {
        this.idLista = idLista;
    }

    public void setEncabezado(String encabezado) {
        this.encabezado = encabezado;
    }

    public void setAncho(Double ancho) {
        this.ancho = ancho;
    }

    public void setPosicion(Integer posicion) {
        this.posicion = posicion;
    }

    public void setObligatoria(Boolean obligatoria) {
        this.obligatoria = obligatoria;
    }

    public void setTotaliza(Integer totaliza) {
        this.totaliza = totaliza;
    }

    public void setTipoDato(String tipoDato) {
        this.tipoDato = tipoDato;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setFiltro1(String filtro1) {
        this.filtro1 = filtro1;
    }

    public void setFiltro2(String filtro2) {
        this.filtro2 = filtro2;
    }

    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    @Override
    public String toString() {
        // Prints every field through its getter in declaration order, with null shown as the text
        // null.
        return "Columna(id=" + this.getId() + ", idLista=" + this.getIdLista() + ", encabezado=" + this.getEncabezado() + ", ancho=" + this.getAncho() + ", posicion=" + this.getPosicion() + ", obligatoria=" + this.getObligatoria() + ", totaliza=" + this.getTotaliza() + ", tipoDato=" + this.getTipoDato() + ", nombre=" + this.getNombre() + ", filtro1=" + this.getFiltro1() + ", filtro2=" + this.getFiltro2() + ", idFinca=" + this.getIdFinca() + ")";
    }

    /**
     * Compares only ids, so two columns with different headers but the same id are equal, and two
     * unsaved instances with null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Columna)) {
            return false;
        }
        Columna other = (Columna) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Columna;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // Hashing id alone matches equals: id 12 gives 1*59+12 = 71, and a null id gives 102.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }

}
