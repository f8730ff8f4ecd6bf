/*
 * Maps rows of table FechaPeso in schema VAMPP to an entity with a generated id, a farm id, a
 * date-only Fecha and a sexo string. It also holds five numbered pairs of Integer columns,
 * bajoPeso1..5 and total1..5. The numbered values are separate columns rather than a collection,
 * and equality and hashing use only id.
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

@Entity
@Table(name = "FechaPeso", schema = "VAMPP")
public class FechaPeso implements Serializable {

   private static final long serialVersionUID = 1L;

   /**
    * id is null until the identity column value is read back after insert.
    */
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Column(name = "ID")
   private Integer id;

   @Column(name = "idFinca")
   private Integer idFinca;

   /**
    * Each numbered value is its own column, so adding a sixth pair needs a new column, a field,
    * accessors and a toString entry.
    */
   @Column(name = "BajoPeso1")
   private Integer bajoPeso1;

   @Column(name = "BajoPeso2")
   private Integer bajoPeso2;

   @Column(name = "BajoPeso3")
   private Integer bajoPeso3;

   @Column(name = "BajoPeso4")
   private Integer bajoPeso4;

   @Column(name = "BajoPeso5")
   private Integer bajoPeso5;

   /**
    * Only the date is stored, so any time of day on fecha does not survive a reload.
    */
   @Column(name = "Fecha")
   @Temporal(TemporalType.DATE)
   private Date fecha;

   /**
    * sexo is free text; no value is checked or restricted here.
    */
   @Column(name = "Sexo")
   private String sexo;

   @Column(name = "Total1")
   private Integer total1;

   @Column(name = "Total2")
   private Integer total2;

   @Column(name = "Total3")
   private Integer total3;

   @Column(name = "Total4")
   private Integer total4;

   @Column(name = "Total5")
   private Integer total5;

   public Integer getId() {
      return id;
   }

   public Integer getIdFinca() {
      return idFinca;
   }

   public Integer getBajoPeso1() {
      return bajoPeso1;
   }

   public Integer getBajoPeso2() {
      return bajoPeso2;
   }

   public Integer getBajoPeso3() {
      return bajoPeso3;
   }

   public Integer getBajoPeso4() {
      return bajoPeso4;
   }

   public Integer getBajoPeso5() {
      return bajoPeso5;
   }

   /**
    * Returns the stored Date object itself, not a copy.
    */
   public Date getFecha() {
      return fecha;
   }

   public String getSexo() {
      return sexo;
   }

   public Integer getTotal1() {
      return total1;
   }

   public Integer getTotal2() {
      return total2;
   }

   public Integer getTotal3() {
      return total3;
   }

   public Integer getTotal4() {
      return total4;
   }

   public Integer getTotal5() {
      return total5;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIdFinca(Integer idFinca) {
      this.idFinca = idFinca;
   }

   public void setBajoPeso1(Integer bajoPeso1) {
      this.bajoPeso1 = bajoPeso1;
   }

   public void setBajoPeso2(Integer bajoPeso2) {
      this.bajoPeso2 = bajoPeso2;
   }

   public void setBajoPeso3(Integer bajoPeso3) {
      this.bajoPeso3 = bajoPeso3;
   }

   public void setBajoPeso4(Integer bajoPeso4) {
      this.bajoPeso4 = bajoPeso4;
   }

   public void setBajoPeso5(Integer bajoPeso5) {
      this.bajoPeso5 = bajoPeso5;
   }

   public void setFecha(Date fecha) {
      this.fecha = fecha;
   }

   public void setSexo(String sexo) {
      this.sexo = sexo;
   }

   public void setTotal1(Integer total1) {
      this.total1 = total1;
   }

   public void setTotal2(Integer total2) {
      this.total2 = total2;
   }

   public void setTotal3(Integer total3) {
      this.total3 = total3;
   }

   public void setTotal4(Integer total4) {
      this.total4 = total4;
   }

   public void setTotal5(Integer total5) {
      this.total5 = total5;
   }

   @Override
   public String toString() {
      // Prints the five bajoPeso values, then fecha and sexo, then the five totals, following the
      // order in which the fields are declared.
      return "FechaPeso(id="
              + getId() + ", idFinca="
              + getIdFinca() + ", bajoPeso1="
              + getBajoPeso1() + ", bajoPeso2="
              + getBajoPeso2() + ", bajoPeso3="
              + getBajoPeso3() + ", bajoPeso4="
              + getBajoPeso4() + ", bajoPeso5="
              + getBajoPeso5() + ", fecha="
              + getFecha() + ", sexo="
              + getSexo() + ", total1="
              + getTotal1() + ", total2="
              + getTotal2() + ", total3="
              + getTotal3() + ", total4="
              + getTotal4() + ", total5="
              + getTotal5() + ")";
   }

   /**
    * Compares only id, so all other columns may differ; two instances with null ids count as
    * equal.
    */
   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof FechaPeso)) {
         return false;
      }
      final FechaPeso other = (FechaPeso) o;
      if (!other.canEqual(this)) {
         return false;
      }
      final Object this$id = this.getId();
      final Object other$id = other.getId();
      if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
         return false;
      }
      return true;
   }

   protected boolean canEqual(Object other) {
      return other instanceof FechaPeso;
   }

   @Override
   public int hashCode() {
      // Example: id 3 yields 59 + 3 = 62 and a null id yields 102, so the hash changes once the
      // database assigns id.
      final int PRIME = 59;
      int result = 1;
      final Object $id = this.getId();
      result = result * PRIME + ($id == null ? 43 : $id.hashCode());
      return result;
   }

   /**
    * JPA creates instances through this no-argument constructor.
    */
   public FechaPeso() {
   }

}
