/*
 * Maps each row of the VAMPP.Leche table to one JPA entity, with one field per column. The
 * persistence provider reads and writes the fields through their column mappings, and the
 * database's identity column supplies the id when a row is inserted. Equality and hashing look
 * only at that id, so two instances stand for the same record exactly when their ids match. A new
 * object's hash therefore changes once the insert assigns its id.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Modelo de registros de leche producidos por las vacas.
 *
 */
@Entity
@Table(name = "Leche", schema = "VAMPP")
public class Leche implements Serializable {

    /**
     * Serialized instances are checked against this value when they are read back, so it must
     * change if the field layout changes in a way old streams cannot match.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY generation the database creates the key during the insert, so a new object
     * keeps null here until it has been persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Held as a plain number rather than a JPA relationship, so loading a Leche loads no other
     * entity, and this mapping adds no check that the number refers to an existing row.
     */
    @Column(name = "idAnimal")
    private Integer idAnimal;
    /**
     * TemporalType.DATE stores only the calendar date, so any time of day held in the Date is lost
     * when the row is written.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    /**
     * This and the other Double measurements are wrapper types, so a NULL column comes back as
     * null, and unboxing it into a double throws NullPointerException.
     */
    @Column(name = "Grasa")
    private Double grasa;
    @Column(name = "Kilos")
    private Double kilos;
    @Column(name = "PDC")
    private Double pdc;
    @Column(name = "Proteina")
    private Double proteina;
    @Column(name = "Solidos")
    private Double solidos;
    @Column(name = "VRel")
    private Integer vRel;
    
    public Leche() {
    }

    /**
     * id.
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * idAnimal.
     * @return idAnimal
     */
    public Integer getIdAnimal() {
        return idAnimal;
    }

    /**
     * fecha.
     * @return fecha
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * grasa.
     * @return grasa
     */
    public Double getGrasa() {
        return grasa;
    }

    /**
     * kilos.
     * @return kilos
     */
    public Double getKilos() {
        return kilos;
    }

    /**
     * pdc.
     * @return pdc
     */
    public Double getPdc() {
        return pdc;
    }

    /**
     * proteina.
     * @return proteina
     */
    public Double getProteina() {
        return proteina;
    }

    /**
     * solidos.
     * @return solidos
     */
    public Double getSolidos() {
        return solidos;
    }

    /**
     * vRel.
     * @return vRel
     */
    public Integer getVRel() {
        return vRel;
    }

    /**
     * id.
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * idAnimal.
     * @param idAnimal idAnimal
     */
    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    /**
     * fecha.
     * @param fecha fecha
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * grasa.
     * @param grasa grasa
     */
    public void setGrasa(Double grasa) {
        this.grasa = grasa;
    }

    /**
     * kilos.
     * @param kilos kilos
     */
    public void setKilos(Double kilos) {
        this.kilos = kilos;
    }

    /**
     * pdc.
     * @param pdc pdc
     */
    public void setPdc(Double pdc) {
        this.pdc = pdc;
    }

    /**
     * proteina.
     * @param proteina proteina
     */
    public void setProteina(Double proteina) {
        this.proteina = proteina;
    }

    /**
     * solidos.
     * @param solidos solidos
     */
    public void setSolidos(Double solidos) {
        this.solidos = solidos;
    }

    /**
     * vRel.
     * @param vRel vRel
     */
    public void setVRel(Integer vRel) {
        this.vRel = vRel;
    }
    
    /**
     * Builds the text from the getters, so each null field shows as "null" and fecha uses Date's
     * own string form.
     */
    @Override
    public String toString() {
        return "Leche(id=" + this.getId() + ", idAnimal=" + this.getIdAnimal()
                + ", fecha=" + this.getFecha() + ", grasa=" + this.getGrasa()
                + ", kilos=" + this.getKilos() + ", pdc=" + this.getPdc()
                + ", proteina=" + this.getProteina() + ", solidos="
                + this.getSolidos() + ", vRel=" + this.getVRel() + ")";
    }

    /**
     * Only the id decides equality: a Leche with id 7 equals any other Leche with id 7 whatever
     * its kilos or fecha, a null argument fails the instanceof test and returns false, and two
     * instances whose ids are both null compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Leche)) {
            return false;
        }
        Leche other = (Leche) o;
        // Asks the other object rather than this one, so that a subclass which narrows canEqual
        // also refuses equality when the base class is on the left, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        // Handles a null id without calling equals on it: the pair matches only when both ids are
        // null or both are equal Integers.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Leche;
    }

    /**
     * Hashes only the id, to agree with equals. For id 5 the result is 59 * 1 + 5 = 64, and for a
     * null id it is 59 + 43 = 102. Because the id is set on insert, an object added to a
     * hash-based collection before it is saved will sit under the wrong hash afterwards.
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
