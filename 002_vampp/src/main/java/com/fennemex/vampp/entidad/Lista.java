/*
 * Maps each row of the VAMPP.Lista table to one JPA entity, holding a name together with
 * page-layout values such as margin, orientation, font and paper size, plus two filter-like
 * values. Links to a farm and to a ListaEstandar row are stored as plain numbers, so no related
 * entity is loaded or checked by this mapping. The id comes from the database on insert, and
 * equals and hashCode depend on it alone.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Modelo de las listas personalizadas.
 * 
 */
@Entity
@Table(name = "Lista", schema = "VAMPP")
public class Lista implements Serializable {

    /**
     * Serialized instances are checked against this value on reading, so a layout change that old
     * streams cannot match calls for a new number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database fills this in during the insert, so a new Lista holds null here until it is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "IdFinca")
    private Integer idFinca;
    /**
     * References a ListaEstandar only by number. Nothing in this class copies or reads that row's
     * settings, so the two can hold different layout values.
     */
    @Column(name = "IdListaEstandar")
    private Integer idListaEstandar;
    @Column(name = "Nombre")
    private String nombre;
    /**
     * The layout fields are wrappers: a NULL column stays null, and unboxing it into a primitive
     * throws NullPointerException.
     */
    @Column(name = "MargenIzquierdo")
    private Double margenIzquierdo;
    /**
     * A Boolean wrapper can hold three states, true, false or null, so code that reads it must
     * decide how to treat null before unboxing.
     */
    @Column(name = "OrientacionHorizontal")
    private Boolean orientacionHorizontal;
    @Column(name = "TipoLetra")
    private String tipoLetra;
    @Column(name = "TamanoLetra")
    private Integer tamanoLetra;
    /**
     * Kept as free text with no fixed set of values checked here, so any string given to the
     * setter is stored.
     */
    @Column(name = "TamanoPapel")
    private String tamanoPapel;
    @Column(name = "Salidos")
    private Boolean salidos;
    /**
     * Also plain text, stored without any check on its content.
     */
    @Column(name = "Sexo")
    private String sexo;
    
    public Lista() {
    }

    /**
     * id.
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * idFinca.
     * @return idFinca
     */
    public Integer getIdFinca() {
        return idFinca;
    }

    /**
     * idListaEstandar.
     * @return idListaEstandar
     */
    public Integer getIdListaEstandar() {
        return idListaEstandar;
    }

    /**
     * nombre.
     * @return nombre
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * margenIzquierdo.
     * @return margenIzquierdo
     */
    public Double getMargenIzquierdo() {
        return margenIzquierdo;
    }

    /**
     * orientacionHorizontal.
     * @return orientacionHorizontal
     */
    public Boolean getOrientacionHorizontal() {
        return orientacionHorizontal;
    }

    /**
     * tipoLetra.
     * @return tipoLetra
     */
    public String getTipoLetra() {
        return tipoLetra;
    }

    /**
     * tamanoLetra.
     * @return tamanoLetra
     */
    public Integer getTamanoLetra() {
        return tamanoLetra;
    }

    /**
     * tamanoPapel.
     * @return tamanoPapel
     */
    public String getTamanoPapel() {
        return tamanoPapel;
    }

    /**
     * salidos.
     * @return salidos
     */
    public Boolean getSalidos() {
        return salidos;
    }

    /**
     * sexo.
     * @return sexo
     */
    public String getSexo() {
        return sexo;
    }

    /**
     * id.
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * idFinca.
     * @param idFinca idFinca
     */
    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    /**
     * idListaEstandar.
     * @param idListaEstandar idListaEstandar
     */
    public void setIdListaEstandar(Integer idListaEstandar) {
        this.idListaEstandar = idListaEstandar;
    }

    /**
     * nombre.
     * @param nombre nombre
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * margenIzquierdo.
     * @param margenIzquierdo margenIzquierdo
     */
    public void setMargenIzquierdo(Double margenIzquierdo) {
        this.margenIzquierdo = margenIzquierdo;
    }

    /**
     * orientacionHorizontal.
     * @param orientacionHorizontal orientacionHorizontal
     */
    public void setOrientacionHorizontal(Boolean orientacionHorizontal) {
        this.orientacionHorizontal = orientacionHorizontal;
    }

    /**
     * tipoLetra.
     * @param tipoLetra tipoLetra
     */
    public void setTipoLetra(String tipoLetra) {
        this.tipoLetra = tipoLetra;
    }

    /**
     * tamanoLetra.
     * @param tamanoLetra tamanoLetra
     */
    public void setTamanoLetra(Integer tamanoLetra) {
        this.tamanoLetra = tamanoLetra;
    }

    /**
     * tamanoPapel.
     * @param tamanoPapel tamanoPapel
     */
    public void setTamanoPapel(String tamanoPapel) {
        this.tamanoPapel = tamanoPapel;
    }

    /**
     * salidos.
     * @param salidos salidos
     */
    public void setSalidos(Boolean salidos) {
        this.salidos = salidos;
    }

    /**
     * sexo.
     * @param sexo sexo
     */
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }
    
    /**
     * Prints every field through its getter, with null values shown as "null".
     */
    @Override
    public String toString() {
        return "Lista(id=" + this.getId() + ", idFinca=" + this.getIdFinca()
                + ", idListaEstandar=" + this.getIdListaEstandar()
                + ", nombre=" + this.getNombre() + ", margenIzquierdo="
                + this.getMargenIzquierdo() + ", orientacionHorizontal="
                + this.getOrientacionHorizontal() + ", tipoLetra="
                + this.getTipoLetra() + ", tamanoLetra="
                + this.getTamanoLetra() + ", tamanoPapel="
                + this.getTamanoPapel() + ", salidos=" + this.getSalidos()
                + ", sexo=" + this.getSexo() + ")";
    }

    /**
     * Equality rests on the id only: two lists with the same id are equal even if their names or
     * layouts differ, null returns false through the instanceof test, and two unsaved lists with
     * null ids compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Lista)) {
            return false;
        }
        Lista other = (Lista) o;
        // Delegates to the other object so that a subclass with a narrower canEqual refuses the
        // match from both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        // The pair of ids matches when both are null or when both are equal Integers, without ever
        // calling equals on a null.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Lista;
    }

    /**
     * Matches equals by hashing only the id. For id 3 the result is 59 + 3 = 62, and null gives 59
     * + 43 = 102. Since the id is set on insert, the hash of a new object changes when it is
     * saved.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }


    
    
}
