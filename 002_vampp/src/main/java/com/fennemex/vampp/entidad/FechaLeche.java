/*
 * Defines a JPA entity that maps one row of table FechaLeche in schema VAMPP to a plain Java
 * object, keyed by a database-generated id. Each row holds a farm id (idFinca), a date-only Fecha,
 * two Boolean flags, Integer counts and Double measures. All persistent state sits in private
 * wrapper-typed fields, read and written through unchecked getters and setters. Equality and
 * hashing depend only on id, so instances are compared by their database identity. No method
 * validates or derives any value, so callers keep the counts and measures consistent with each
 * other.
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
 * The mapping annotations sit on the fields, so the JPA provider uses field access. It reads and
 * writes the fields directly, which means logic added to a getter or setter does not run when rows
 * are loaded or saved.
 */
@Entity
@Table(name = "FechaLeche", schema = "VAMPP")
public class FechaLeche implements Serializable {

   /**
    * The version is fixed at 1L, so adding or removing fields does not change the serial version
    * by itself; an old serialized form still deserializes, with new fields left null.
    */
   private static final long serialVersionUID = 1L;

   /**
    * IDENTITY leaves id null until the provider inserts the row and reads back the value the
    * database generated, usually at persist or flush.
    */
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Column(name = "ID")
   private Integer id;

   /**
    * idFinca is stored as a raw Integer, not as a relationship, so loading this entity never joins
    * or fetches another entity, and no reference is checked at this level.
    */
   @Column(name = "idFinca")
   private Integer idFinca;

   /**
    * TemporalType.DATE keeps only the calendar day, so a time of day set on fecha is lost once the
    * entity is stored and reloaded.
    */
   @Column(name = "Fecha")
   @Temporal(TemporalType.DATE)
   private Date fecha;

   /**
    * Boolean rather than boolean lets a NULL column load as null; unboxing that value into a
    * primitive throws NullPointerException.
    */
   @Column(name = "CalculoLeche")
   private Boolean calculoLeche;

   @Column(name = "CalculoPDC")
   private Boolean calculoPDC;

   /**
    * Every Integer and Double field is a nullable wrapper for the same reason, so arithmetic on a
    * getter result must check for null first.
    */
   @Column(name = "DiasLactancia")
   private Integer diasLactancia;

   @Column(name = "Grasa")
   private Double grasa;

   @Column(name = "GrasaBaja")
   private Integer grasaBaja;

   @Column(name = "KgLecheVacaDia")
   private Double kgLecheVacaDia;

   @Column(name = "LactantesPrimerizas")
   private Integer lactantesPrimerizas;

   @Column(name = "LactantesVacas")
   private Integer lactantesVacas;

   @Column(name = "LimitePDCG")
   private Double limitePDCG;

   @Column(name = "LimitePDCP")
   private Double limitePDCP;

   @Column(name = "MuestreadasPrimerizas")
   private Integer muestreadasPrimerizas;

   @Column(name = "MuestreadasVacas")
   private Integer muestreadasVacas;

   @Column(name = "Pdc")
   private Double pdc;

   @Column(name = "PdcGrande")
   private Double pdcGrande;

   @Column(name = "PdcPequena")
   private Double pdcPequena;

   @Column(name = "PdcPrimerizas")
   private Double pdcPrimerizas;

   @Column(name = "PdcVacas")
   private Double pdcVacas;

   @Column(name = "Primerizas")
   private Integer primerizas;

   @Column(name = "Proteina")
   private Double proteina;

   @Column(name = "ProteinaBaja")
   private Integer proteinaBaja;

   @Column(name = "SecasPrimerizas")
   private Integer secasPrimerizas;

   @Column(name = "SecasVacas")
   private Integer secasVacas;

   @Column(name = "Solidos")
   private Double solidos;

   @Column(name = "SolidosBajos")
   private Integer solidosBajos;

   @Column(name = "Vacas")
   private Integer vacas;

   public Integer getId() {
      return id;
   }

   public Integer getIdFinca() {
      return idFinca;
   }

   /**
    * Returns the stored Date object itself, not a copy, so mutating it changes this entity's state
    * and, in a managed entity, can be written back on flush.
    */
   public Date getFecha() {
      return fecha;
   }

   public Boolean getCalculoLeche() {
      return calculoLeche;
   }

   public Boolean getCalculoPDC() {
      return calculoPDC;
   }

   public Integer getDiasLactancia() {
      return diasLactancia;
   }

   public Double getGrasa() {
      return grasa;
   }

   public Integer getGrasaBaja() {
      return grasaBaja;
   }

   public Double getKgLecheVacaDia() {
      return kgLecheVacaDia;
   }

   public Integer getLactantesPrimerizas() {
      return lactantesPrimerizas;
   }

   public Integer getLactantesVacas() {
      return lactantesVacas;
   }

   public Double getLimitePDCG() {
      return limitePDCG;
   }

   public Double getLimitePDCP() {
      return limitePDCP;
   }

   public Integer getMuestreadasPrimerizas() {
      return muestreadasPrimerizas;
   }

   public Integer getMuestreadasVacas() {
      return muestreadasVacas;
   }

   public Double getPdc() {
      return pdc;
   }

   public Double getPdcGrande() {
      return pdcGrande;
   }

   public Double getPdcPequena() {
      return pdcPequena;
   }

   public Double getPdcPrimerizas() {
      return pdcPrimerizas;
   }

   public Double getPdcVacas() {
      return pdcVacas;
   }

   public Integer getPrimerizas() {
      return primerizas;
   }

   public Double getProteina() {
      return proteina;
   }

   public Integer getProteinaBaja() {
      return proteinaBaja;
   }

   public Integer getSecasPrimerizas() {
      return secasPrimerizas;
   }

   public Integer getSecasVacas() {
      return secasVacas;
   }

   public Double getSolidos() {
      return solidos;
   }

   public Integer getSolidosBajos() {
      return solidosBajos;
   }

   public Integer getVacas() {
      return vacas;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIdFinca(Integer idFinca) {
      this.idFinca = idFinca;
   }

   /**
    * Keeps the caller's Date reference, so later changes the caller makes to that object show up
    * in this entity.
    */
   public void setFecha(Date fecha) {
      this.fecha = fecha;
   }

   public void setCalculoLeche(Boolean calculoLeche) {
      this.calculoLeche = calculoLeche;
   }

   public void setCalculoPDC(Boolean calculoPDC) {
      this.calculoPDC = calculoPDC;
   }

   public void setDiasLactancia(Integer diasLactancia) {
      this.diasLactancia = diasLactancia;
   }

   public void setGrasa(Double grasa) {
      this.grasa = grasa;
   }

   public void setGrasaBaja(Integer grasaBaja) {
      this.grasaBaja = grasaBaja;
   }

   public void setKgLecheVacaDia(Double kgLecheVacaDia) {
      this.kgLecheVacaDia = kgLecheVacaDia;
   }

   public void setLactantesPrimerizas(Integer lactantesPrimerizas) {
      this.lactantesPrimerizas = lactantesPrimerizas;
   }

   public void setLactantesVacas(Integer lactantesVacas) {
      this.lactantesVacas = lactantesVacas;
   }

   public void setLimitePDCG(Double limitePDCG) {
      this.limitePDCG = limitePDCG;
   }

   public void setLimitePDCP(Double limitePDCP) {
      this.limitePDCP = limitePDCP;
   }

   public void setMuestreadasPrimerizas(Integer muestreadasPrimerizas) {
      this.muestreadasPrimerizas = muestreadasPrimerizas;
   }

   public void setMuestreadasVacas(Integer muestreadasVacas) {
      this.muestreadasVacas = muestreadasVacas;
   }

   public void setPdc(Double pdc) {
      this.pdc = pdc;
   }

   public void setPdcGrande(Double pdcGrande) {
      this.pdcGrande = pdcGrande;
   }

   public void setPdcPequena(Double pdcPequena) {
      this.pdcPequena = pdcPequena;
   }

   public void setPdcPrimerizas(Double pdcPrimerizas) {
      this.pdcPrimerizas = pdcPrimerizas;
   }

   public void setPdcVacas(Double pdcVacas) {
      this.pdcVacas = pdcVacas;
   }

   public void setPrimerizas(Integer primerizas) {
      this.primerizas = primerizas;
   }

   public void setProteina(Double proteina) {
      this.proteina = proteina;
   }

   public void setProteinaBaja(Integer proteinaBaja) {
      this.proteinaBaja = proteinaBaja;
   }

   public void setSecasPrimerizas(Integer secasPrimerizas) {
      this.secasPrimerizas = secasPrimerizas;
   }

   public void setSecasVacas(Integer secasVacas) {
      this.secasVacas = secasVacas;
   }

   public void setSolidos(Double solidos) {
      this.solidos = solidos;
   }

   public void setSolidosBajos(Integer solidosBajos) {
      this.solidosBajos = solidosBajos;
   }

   public void setVacas(Integer vacas) {
      this.vacas = vacas;
   }

   @Override
   public String toString() {
      // Concatenates every field through its getter in declaration order, so null fields print as
      // "null" and fecha prints in Date's default format.
      return "FechaLeche(id="
              + getId() + ", idFinca="
              + getIdFinca() + ", fecha="
              + getFecha() + ", calculoLeche="
              + getCalculoLeche() + ", calculoPDC="
              + getCalculoPDC() + ", diasLactancia="
              + getDiasLactancia() + ", grasa="
              + getGrasa() + ", grasaBaja="
              + getGrasaBaja() + ", kgLecheVacaDia="
              + getKgLecheVacaDia() + ", lactantesPrimerizas="
              + getLactantesPrimerizas() + ", lactantesVacas="
              + getLactantesVacas() + ", limitePDCG="
              + getLimitePDCG() + ", limitePDCP="
              + getLimitePDCP() + ", muestreadasPrimerizas="
              + getMuestreadasPrimerizas() + ", muestreadasVacas="
              + getMuestreadasVacas() + ", pdc="
              + getPdc() + ", pdcGrande="
              + getPdcGrande() + ", pdcPequena="
              + getPdcPequena() + ", pdcPrimerizas="
              + getPdcPrimerizas() + ", pdcVacas="
              + getPdcVacas() + ", primerizas="
              + getPrimerizas() + ", proteina="
              + getProteina() + ", proteinaBaja="
              + getProteinaBaja() + ", secasPrimerizas="
              + getSecasPrimerizas() + ", secasVacas="
              + getSecasVacas() + ", solidos="
              + getSolidos() + ", solidosBajos="
              + getSolidosBajos() + ", vacas="
              + getVacas() + ")";
   }

   /**
    * Equality depends only on id; every other column is ignored, so two objects with the same id
    * but different data are equal.
    */
   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof FechaLeche)) {
         return false;
      }
      final FechaLeche other = (FechaLeche) o;
      // Asking the other object's canEqual keeps equals symmetric if a subclass overrides canEqual
      // to reject plain FechaLeche instances.
      if (!other.canEqual(this)) {
         return false;
      }
      final Object this$id = this.getId();
      final Object other$id = other.getId();
      // When both ids are null, as with two unsaved instances, this check passes and the objects
      // count as equal.
      if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
         return false;
      }
      return true;
   }

   /**
    * Subclasses that add state can override this to return false for objects that are not of their
    * own type.
    */
   protected boolean canEqual(Object other) {
      return other instanceof FechaLeche;
   }

   @Override
   public int hashCode() {
      // Example: with id 7 the result is 1*59 + 7 = 66, and with a null id it is 1*59 + 43 = 102.
      // The hash therefore changes once the database assigns id, so an instance should be placed
      // in a hash-based collection only after it has an id.
      final int PRIME = 59;
      int result = 1;
      final Object $id = this.getId();
      result = result * PRIME + ($id == null ? 43 : $id.hashCode());
      return result;
   }

   /**
    * JPA needs a no-argument constructor so that it can create the instance by reflection before
    * it fills the fields.
    */
   public FechaLeche() {
   }

}
