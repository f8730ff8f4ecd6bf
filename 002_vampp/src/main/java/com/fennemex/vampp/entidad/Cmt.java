/*
 * Maps a row of the VAMPP.CMT table that records, for one animal, a date, an integer grados and
 * four short text values in the AD, AI, PD and PI columns. idAnimal is a plain integer and is the
 * only field besides the key marked as not optional. Equality and hashing rest on the
 * database-generated id alone, as in the other entities of this package.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "CMT", schema = "VAMPP")
public class Cmt implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * optional = false tells the provider the value is required, so leaving idAnimal null on a new
     * instance can make the insert fail.
     */
    @Basic(optional = false)
    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "AD")
    private String ad;

    @Column(name = "AI")
    private String ai;

    /**
     * TemporalType.DATE maps to a SQL DATE, so only the calendar day is stored, and any time of
     * day set on the Date is gone after a reload.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "Grados")
    private Integer grados;

    @Column(name = "PD")
    private String pd;

    @Column(name = "PI")
    private String pi;

    public Integer getId() {
        return id;
    }

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getAd() {
        return ad;
    }

    public String getAi() {
        return ai;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes the entity.
     */
    public Date getFecha() {
        return fecha;
    }

    public Integer getGrados() {
        return grados;
    }

    public String getPd() {
        return pd;
    }

    public String getPi() {
        return pi;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setGrados(Integer grados) {
        this.grados = grados;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    @Override
    public String toString() {
        return "Cmt(id=" + this.getId() + ", idAnimal=" + this.getIdAnimal() + ", ad=" + this.getAd() + ", ai=" + this.getAi() + ", fecha=" + this.getFecha() + ", grados=" + this.getGrados() + ", pd=" + this.getPd() + ", pi=" + this.getPi() + ")";
    }

    /**
     * Equality uses id only: a null id on both sides counts as equal, and hashCode gives 1*59+43 =
     * 102 for a null id, or 59 plus the id otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Cmt)) {
            return false;
        }
        Cmt other = (Cmt) o;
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
        return other instanceof Cmt;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }

}
