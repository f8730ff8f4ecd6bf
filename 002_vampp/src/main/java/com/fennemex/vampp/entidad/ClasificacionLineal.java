/*
 * Maps one row of the VAMPP.ClasificacionLineal table to a JPA entity that holds a set of integer
 * scores for one record. The row links to other data only through the plain integer columns
 * idAnimal and idFechaCL, so loading it never loads a related entity. The database assigns id when
 * the row is inserted. equals and hashCode use id alone, so an instance's identity changes the
 * moment it is first persisted. Every other field is a nullable Integer with a matching getter and
 * setter.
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
 * Table and schema are named explicitly, so the mapping does not depend on a name the provider
 * would derive from the class. Implementing Serializable lets instances go through Java
 * serialization, which works because every field here is an Integer.
 */
@Entity
@Table(name = "ClasificacionLineal", schema = "VAMPP")
public class ClasificacionLineal implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after recompiling; change it only when a
     * field change must break compatibility with data serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY means the database generates the key during the insert, so id stays null on a new
     * instance until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * The animal is kept as a raw integer, not a mapped relation, so the entity does no lookup or
     * loading; callers set and read the number directly.
     */
    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "idFechaCL")
    private Integer idFechaCL;

    /**
     * This score and all those below are Integer rather than int, so a NULL column loads as null
     * instead of 0; code that unboxes them into arithmetic must check for null first.
     */
    @Column(name = "PuntajeFinal")
    private Integer puntajeFinal;

    @Column(name = "Estatura")
    private Integer estatura;

    @Column(name = "Fortaleza")
    private Integer fortaleza;

    @Column(name = "ProfundidadCuerpo")
    private Integer profundidadCuerpo;

    @Column(name = "FormaLechera")
    private Integer formaLechera;

    @Column(name = "AncasAngulo")
    private Integer ancasAngulo;

    @Column(name = "AncasAnchura")
    private Integer ancasAnchura;

    @Column(name = "PatasTraserasLateral")
    private Integer patasTraserasLateral;

    @Column(name = "PatasTraserasPosterior")
    private Integer patasTraserasPosterior;

    @Column(name = "AnguloPie")
    private Integer anguloPie;

    @Column(name = "Ubre")
    private Integer ubre;

    @Column(name = "UbreUnionDelantera")
    private Integer ubreUnionDelantera;

    @Column(name = "UbreTraseraAltura")
    private Integer ubreTraseraAltura;

    @Column(name = "UbreTraseraAnchura")
    private Integer ubreTraseraAnchura;

    @Column(name = "UbreEndedura")
    private Integer ubreEndedura;

    @Column(name = "UbreEquilibrio")
    private Integer ubreEquilibrio;

    @Column(name = "UbreProfundidad")
    private Integer ubreProfundidad;

    @Column(name = "PezonesAnterioresUbicacion")
    private Integer pezonesAnterioresUbicacion;

    @Column(name = "PezonesTamano")
    private Integer pezonesTamano;

    @Column(name = "Estructura")
    private Integer estructura;

    @Column(name = "CaracterLechero")
    private Integer caracterLechero;

    @Column(name = "CapacidadCorporal")
    private Integer capacidadCorporal;

    @Column(name = "PiesyPatas")
    private Integer piesyPatas;

    @Column(name = "CondicionCorporal")
    private Integer condicionCorporal;

    /**
     * Getters return the stored Integer directly; Integer is immutable, so a caller cannot change
     * the entity through a returned value.
     */
    public Integer getId() {
        return id;
    }

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public Integer getIdFechaCL() {
        return idFechaCL;
    }

    public Integer getPuntajeFinal() {
        return puntajeFinal;
    }

    public Integer getEstatura() {
        return estatura;
    }

    public Integer getFortaleza() {
        return fortaleza;
    }

    public Integer getProfundidadCuerpo() {
        return profundidadCuerpo;
    }

    public Integer getFormaLechera() {
        return formaLechera;
    }

    public Integer getAncasAngulo() {
        return ancasAngulo;
    }

    public Integer getAncasAnchura() {
        return ancasAnchura;
    }

    public Integer getPatasTraserasLateral() {
        return patasTraserasLateral;
    }

    public Integer getPatasTraserasPosterior() {
        return patasTraserasPosterior;
    }

    public Integer getAnguloPie() {
        return anguloPie;
    }

    public Integer getUbre() {
        return ubre;
    }

    public Integer getUbreUnionDelantera() {
        return ubreUnionDelantera;
    }

    public Integer getUbreTraseraAltura() {
        return ubreTraseraAltura;
    }

    public Integer getUbreTraseraAnchura() {
        return ubreTraseraAnchura;
    }

    public Integer getUbreEndedura() {
        return ubreEndedura;
    }

    public Integer getUbreEquilibrio() {
        return ubreEquilibrio;
    }

    public Integer getUbreProfundidad() {
        return ubreProfundidad;
    }

    public Integer getPezonesAnterioresUbicacion() {
        return pezonesAnterioresUbicacion;
    }

    public Integer getPezonesTamano() {
        return pezonesTamano;
    }

    public Integer getEstructura() {
        return estructura;
    }

    public Integer getCaracterLechero() {
        return caracterLechero;
    }

    public Integer getCapacidadCorporal() {
        return capacidadCorporal;
    }

    public Integer getPiesyPatas() {
        return piesyPatas;
    }

    public Integer getCondicionCorporal() {
        return condicionCorporal;
    }

    /**
     * Setting id by hand replaces the database-assigned key and changes the results of both equals
     * and hashCode for this instance.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setIdFechaCL(Integer idFechaCL) {
        this.idFechaCL = idFechaCL;
    }

    public void setPuntajeFinal(Integer puntajeFinal) {
        this.puntajeFinal = puntajeFinal;
    }

    public void setEstatura(Integer estatura) {
        this.estatura = estatura;
    }

    public void setFortaleza(Integer fortaleza) {
        this.fortaleza = fortaleza;
    }

    public void setProfundidadCuerpo(Integer profundidadCuerpo) {
        this.profundidadCuerpo = profundidadCuerpo;
    }

    public void setFormaLechera(Integer formaLechera) {
        this.formaLechera = formaLechera;
    }

    public void setAncasAngulo(Integer ancasAngulo) {
        this.ancasAngulo = ancasAngulo;
    }

    public void setAncasAnchura(Integer ancasAnchura) {
        this.ancasAnchura = ancasAnchura;
    }

    public void setPatasTraserasLateral(Integer patasTraserasLateral) {
        this.patasTraserasLateral = patasTraserasLateral;
    }

    public void setPatasTraserasPosterior(Integer patasTraserasPosterior) {
        this.patasTraserasPosterior = patasTraserasPosterior;
    }

    public void setAnguloPie(Integer anguloPie) {
        this.anguloPie = anguloPie;
    }

    public void setUbre(Integer ubre) {
        this.ubre = ubre;
    }

    public void setUbreUnionDelantera(Integer ubreUnionDelantera) {
        this.ubreUnionDelantera = ubreUnionDelantera;
    }

    public void setUbreTraseraAltura(Integer ubreTraseraAltura) {
        this.ubreTraseraAltura = ubreTraseraAltura;
    }

    public void setUbreTraseraAnchura(Integer ubreTraseraAnchura) {
        this.ubreTraseraAnchura = ubreTraseraAnchura;
    }

    public void setUbreEndedura(Integer ubreEndedura) {
        this.ubreEndedura = ubreEndedura;
    }

    public void setUbreEquilibrio(Integer ubreEquilibrio) {
        this.ubreEquilibrio = ubreEquilibrio;
    }

    public void setUbreProfundidad(Integer ubreProfundidad) {
        this.ubreProfundidad = ubreProfundidad;
    }

    public void setPezonesAnterioresUbicacion(Integer pezonesAnterioresUbicacion) {
        this.pezonesAnterioresUbicacion = pezonesAnterioresUbicacion;
    }

    public void setPezonesTamano(Integer pezonesTamano) {
        this.pezonesTamano = pezonesTamano;
    }

    public void setEstructura(Integer estructura) {
        this.estructura = estructura;
    }

    public void setCaracterLechero(Integer caracterLechero) {
        this.caracterLechero = caracterLechero;
    }

    public void setCapacidadCorporal(Integer capacidadCorporal) {
        this.capacidadCorporal = capacidadCorporal;
    }

    public void setPiesyPatas(Integer piesyPatas) {
        this.piesyPatas = piesyPatas;
    }

    public void setCondicionCorporal(Integer condicionCorporal) {
        this.condicionCorporal = condicionCorporal;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order through its getter, and null values print as the
        // text null, e.g. ClasificacionLineal(id=null, idAnimal=7, ...) for an unsaved instance.
        return "ClasificacionLineal(id=" + this.getId() + ", idAnimal=" + this.getIdAnimal() + ", idFechaCL=" + this.getIdFechaCL() + ", puntajeFinal=" + this.getPuntajeFinal() + ", estatura=" + this.getEstatura() + ", fortaleza=" + this.getFortaleza() + ", profundidadCuerpo=" + this.getProfundidadCuerpo() + ", formaLechera=" + this.getFormaLechera() + ", ancasAngulo=" + this.getAncasAngulo() + ", ancasAnchura=" + this.getAncasAnchura() + ", patasTraserasLateral=" + this.getPatasTraserasLateral() + ", patasTraserasPosterior=" + this.getPatasTraserasPosterior() + ", anguloPie=" + this.getAnguloPie() + ", ubre=" + this.getUbre() + ", ubreUnionDelantera=" + this.getUbreUnionDelantera() + ", ubreTraseraAltura=" + this.getUbreTraseraAltura() + ", ubreTraseraAnchura=" + this.getUbreTraseraAnchura() + ", ubreEndedura=" + this.getUbreEndedura() + ", ubreEquilibrio=" + this.getUbreEquilibrio() + ", ubreProfundidad=" + this.getUbreProfundidad() + ", pezonesAnterioresUbicacion=" + this.getPezonesAnterioresUbicacion() + ", pezonesTamano=" + this.getPezonesTamano() + ", estructura=" + this.getEstructura() + ", caracterLechero=" + this.getCaracterLechero() + ", capacidadCorporal=" + this.getCapacidadCorporal() + ", piesyPatas=" + this.getPiesyPatas() + ", condicionCorporal=" + this.getCondicionCorporal() + ")";
    }

    /**
     * Two instances are equal exactly when their ids are equal, whatever their scores. Two
     * instances whose ids are both null also compare equal, e.g. two freshly created objects
     * before either is saved.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClasificacionLineal)) {
            return false;
        }
        ClasificacionLineal other = (ClasificacionLineal) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain instance, so a.equals(b) and b.equals(a) agree.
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

    /**
     * A subclass overrides this together with equals. If only this base version exists, any
     * subclass instance with the same id compares equal to a base instance.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ClasificacionLineal;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // Only id feeds the hash, which keeps it consistent with equals. A null id gives 1*59+43 =
        // 102, and id 5 gives 1*59+5 = 64 because Integer.hashCode returns the value itself. Since
        // id is set on insert, an instance put in a hash-based collection before saving hashes
        // differently afterwards.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }

}
