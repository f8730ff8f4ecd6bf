/*
 * Maps each row of the VAMPP.ListaEstandar table to one JPA entity, holding a menu and name text,
 * page-layout values, a farm number and flags. Its layout columns carry the same names as those in
 * Lista, but no code here links or copies values between the two classes. Every field is a
 * nullable wrapper or String that is filled through its column mapping. The database's identity
 * column supplies the id on insert, and equality and hashing use that id alone.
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
 * Modelo de listas estandar.
 * 
 */
@Entity
@Table(name = "ListaEstandar", schema = "VAMPP")
public class ListaEstandar implements Serializable {

    /**
     * Serialized instances are compared against this value when they are read, so layout changes
     * that break old streams need a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database during the insert, so an unsaved ListaEstandar has a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Free text with no length given, so JPA's default of 255 matters only if the schema is
     * generated from this mapping.
     */
    @Column(name = "Menu")
    private String menu;
    @Column(name = "Nombre")
    private String nombre;
    @Column(name = "MargenIzquierdo")
    private Double margenIzquierdo;
    @Column(name = "OrientacionHorizontal")
    private Boolean orientacionHorizontal;
    @Column(name = "TipoLetra")
    private String tipoLetra;
    @Column(name = "TamanoLetra")
    private Integer tamanoLetra;
    /**
     * A Boolean wrapper: true, false or null. Reading it into a boolean without a null check
     * throws NullPointerException when the column is NULL.
     */
    @Column(name = "Personalizada")
    private Boolean personalizada;
    /**
     * A plain number, not a mapped relationship, so loading this entity fetches no farm row and
     * the mapping enforces no link. It may also be null.
     */
    @Column(name = "IdFinca")
    private Integer idFinca;
    /**
     * Stored as free text. The class checks no allowed values, so any string set here is
     * persisted.
     */
    @Column(name = "TamanoPapel")
    private String tamanoPapel;
    @Column(name = "Salidos")
    private Boolean salidos;
    /**
     * Plain text, persisted as given with no check on its content.
     */
    @Column(name = "Sexo")
    private String sexo;
    
    public ListaEstandar() {
    }

    /**
     * id.
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * menu.
     * @return menu
     */
    public String getMenu() {
        return menu;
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
     * personalizada.
     * @return personalizada
     */
    public Boolean getPersonalizada() {
        return personalizada;
    }

    /**
     * idFinca.
     * @return idFinca
     */
    public Integer getIdFinca() {
        return idFinca;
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
     * menu.
     * @param menu menu
     */
    public void setMenu(String menu) {
        this.menu = menu;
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
     * personalizada.
     * @param personalizada personalizada
     */
    public void setPersonalizada(Boolean personalizada) {
        this.personalizada = personalizada;
    }

    /**
     * idFinca.
     * @param idFinca idFinca
     */
    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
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
     * Lists all twelve fields through their getters, showing null values as "null".
     */
    @Override
    public String toString() {
        return "ListaEstandar(id=" + this.getId() + ", menu=" + this.getMenu()
                + ", nombre=" + this.getNombre() + ", margenIzquierdo="
                + this.getMargenIzquierdo() + ", orientacionHorizontal="
                + this.getOrientacionHorizontal() + ", tipoLetra="
                + this.getTipoLetra() + ", tamanoLetra="
                + this.getTamanoLetra() + ", personalizada="
                + this.getPersonalizada() + ", idFinca=" + this.getIdFinca()
                + ", tamanoPapel=" + this.getTamanoPapel() + ", salidos="
                + this.getSalidos() + ", sexo=" + this.getSexo() + ")";
    }

    /**
     * Compares ids only: a standard list with id 4 equals any other with id 4 whatever its layout,
     * null yields false through the instanceof test, and two unsaved instances with null ids count
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ListaEstandar)) {
            return false;
        }
        ListaEstandar other = (ListaEstandar) o;
        // Asks the other object so that a subclass overriding canEqual rejects the match from both
        // sides, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        // The ids match when both are null or when both are equal Integers, and equals is never
        // called on a null id.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses that add state to equality would override this, so that base instances stop
     * matching them.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ListaEstandar;
    }

    /**
     * Hashes the id alone, in line with equals. For id 4 the result is 59 + 4 = 63, and null gives
     * 102. The value shifts once the insert sets the id, so unsaved instances must not be kept in
     * hash-based collections across the save.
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
