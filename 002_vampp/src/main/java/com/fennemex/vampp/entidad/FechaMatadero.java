/*
 * Maps rows of table FechaMatadero in schema VAMPP to an entity keyed by a generated id. Each row
 * stores a farm id, a commerce id, two date-only dates, text fields (sexo, guia,
 * clasificacionCanal) and Integer counts and Double amounts. The accessors only get and set
 * values, and equality and hashing depend only on id.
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
@Table(name = "FechaMatadero", schema = "VAMPP")
public class FechaMatadero implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * id stays null until the database identity column supplies it on insert.
    */
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Column(name = "ID")
   private Integer id;

   /**
    * idFinca and idComercio are plain Integer columns, not entity relationships, so no related row
    * is fetched or checked.
    */
   @Column(name = "idFinca")
   private Integer idFinca;

   @Column(name = "Fecha")
   @Temporal(TemporalType.DATE)
   private Date fecha;

   @Column(name = "Sexo")
   private String sexo;

   @Column(name = "Guia")
   private String guia;

   @Column(name = "Animales")
   private Integer animales;

   @Column(name = "PesoPie")
   private Double pesoPie;

   @Column(name = "idComercio")
   private Integer idComercio;

   /**
    * fechaMatadero, like fecha, keeps only the date part, so any time of day is dropped on a save
    * and reload.
    */
   @Column(name = "FechaMatadero")
   @Temporal(TemporalType.DATE)
   private Date fechaMatadero;

   @Column(name = "AnimalesMatadero")
   private Integer animalesMatadero;

   @Column(name = "AnimalesDecomisados")
   private Integer animalesDecomisados;

   @Column(name = "PrecioCanal")
   private Double precioCanal;

   /**
    * The field name starts with a capital letter, but the explicit column name ties it to column
    * KilosCanal. The getter and setter keep the usual getKilosCanal and setKilosCanal names, so
    * renaming the field would not change the column.
    */
   @Column(name = "KilosCanal")
   private Double KilosCanal;

   @Column(name = "ClasificacionCanal")
   private String clasificacionCanal;

   @Column(name = "PrecioClasificacion")
   private Double precioClasificacion;

   public Integer getId() {
      return id;
   }

   public Integer getIdFinca() {
      return idFinca;
   }

   public Date getFecha() {
      return fecha;
   }

   public String getSexo() {
      return sexo;
   }

   public String getGuia() {
      return guia;
   }

   public Integer getAnimales() {
      return animales;
   }

   public Double getPesoPie() {
      return pesoPie;
   }

   public Integer getIdComercio() {
      return idComercio;
   }

   /**
    * Returns the stored Date itself, so a caller that mutates it changes this entity.
    */
   public Date getFechaMatadero() {
      return fechaMatadero;
   }

   public Integer getAnimalesMatadero() {
      return animalesMatadero;
   }

   public Integer getAnimalesDecomisados() {
      return animalesDecomisados;
   }

   public Double getPrecioCanal() {
      return precioCanal;
   }

   public Double getKilosCanal() {
      return KilosCanal;
   }

   public String getClasificacionCanal() {
      return clasificacionCanal;
   }

   public Double getPrecioClasificacion() {
      return precioClasificacion;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIdFinca(Integer idFinca) {
      this.idFinca = idFinca;
   }

   public void setFecha(Date fecha) {
      this.fecha = fecha;
   }

   public void setSexo(String sexo) {
      this.sexo = sexo;
   }

   public void setGuia(String guia) {
      this.guia = guia;
   }

   public void setAnimales(Integer animales) {
      this.animales = animales;
   }

   public void setPesoPie(Double pesoPie) {
      this.pesoPie = pesoPie;
   }

   public void setIdComercio(Integer idComercio) {
      this.idComercio = idComercio;
   }

   public void setFechaMatadero(Date fechaMatadero) {
      this.fechaMatadero = fechaMatadero;
   }

   public void setAnimalesMatadero(Integer animalesMatadero) {
      this.animalesMatadero = animalesMatadero;
   }

   public void setAnimalesDecomisados(Integer animalesDecomisados) {
      this.animalesDecomisados = animalesDecomisados;
   }

   public void setPrecioCanal(Double precioCanal) {
      this.precioCanal = precioCanal;
   }

   public void setKilosCanal(Double KilosCanal) {
      this.KilosCanal = KilosCanal;
   }

   public void setClasificacionCanal(String clasificacionCanal) {
      this.clasificacionCanal = clasificacionCanal;
   }

   public void setPrecioClasificacion(Double precioClasificacion) {
      this.precioClasificacion = precioClasificacion;
   }

   @Override
   public String toString() {
      // Fields appear in declaration order; null values print as "null", and the canal weight is
      // labelled KilosCanal with a capital K.
      return "FechaMatadero(id="
              + getId() + ", idFinca="
              + getIdFinca() + ", fecha="
              + getFecha() + ", sexo="
              + getSexo() + ", guia="
              + getGuia() + ", animales="
              + getAnimales() + ", pesoPie="
              + getPesoPie() + ", idComercio="
              + getIdComercio() + ", fechaMatadero="
              + getFechaMatadero() + ", animalesMatadero="
              + getAnimalesMatadero() + ", animalesDecomisados="
              + getAnimalesDecomisados() + ", precioCanal="
              + getPrecioCanal() + ", KilosCanal="
              + getKilosCanal() + ", clasificacionCanal="
              + getClasificacionCanal() + ", precioClasificacion="
              + getPrecioClasificacion() + ")";
   }

   /**
    * Only id takes part, so two unsaved instances, both with a null id, compare equal to each
    * other.
    */
   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof FechaMatadero)) {
         return false;
      }
      final FechaMatadero other = (FechaMatadero) o;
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
      return other instanceof FechaMatadero;
   }

   @Override
   public int hashCode() {
      // Worked example: id 12 gives 59 + 12 = 71, and a null id gives 102. The value shifts when
      // id is assigned, so hashed sets should hold only instances that already have an id.
      final int PRIME = 59;
      int result = 1;
      final Object $id = this.getId();
      result = result * PRIME + ($id == null ? 43 : $id.hashCode());
      return result;
   }

   /**
    * The no-argument constructor lets the JPA provider create instances by reflection.
    */
   public FechaMatadero() {
   }

}
