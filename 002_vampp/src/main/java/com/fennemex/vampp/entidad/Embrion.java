/*
 * Maps one row of the VAMPP.Embrion table to a JPA entity with twenty-four nullable columns, each
 * read and written through a matching getter and setter. Hibernate fills and saves the fields, and
 * the database generates the key on insert. Identity rests on the ID column alone: equals,
 * canEqual and hashCode look at nothing else, so two instances with the same ID compare equal even
 * when every other field differs. toString lists every field through its getter.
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

import org.hibernate.annotations.Type;

/**
 * The mapping annotations sit on the fields, so JPA uses field access. Hibernate reads and writes
 * the fields directly, and the getters and setters below serve only application code, so renaming
 * an accessor leaves the column mapping unchanged.
 */
@Entity
@Table(name = "Embrion", schema = "VAMPP")
public class Embrion
implements Serializable
{
  /**
   * Kept fixed at 1 so that serialized instances still load after edits that leave the serialized
   * fields compatible. Changing it makes older serialized forms fail to load.
   */
  private static final long serialVersionUID = 1L;
  /**
   * IDENTITY leaves key generation to the database column. id stays null on a new object until
   * Hibernate runs the insert and copies back the generated value, and equals and hashCode change
   * at that moment.
   */
  @Id
  @GeneratedValue(strategy=GenerationType.IDENTITY)
  @Column(name="ID")
  private Integer id;
  @Column(name="idFinca")
  private Integer idFinca;
  @Column(name="idAnimal")
  private Integer idAnimal;
  @Column(name="Codigo")
  private String codigo;
  @Column(name="idComercio")
  private Integer idComercio;
  @Column(name="Comentario")
  private String comentario;
  @Column(name="Destino")
  private String destino;
  @Column(name="Estadio")
  private Integer estadio;
  @Column(name="Grado")
  private Integer grado;
  /**
   * TemporalType.DATE stores only the calendar date, so any time of day in the Date is dropped on
   * save and does not come back on reload. ingreso, recolectado and salida below behave the same
   * way.
   */
  @Column(name="Implante")
  @Temporal(TemporalType.DATE)
  private Date implante;
  /**
   * numeric_boolean is a Hibernate type that writes true as 1 and false as 0 in a numeric column
   * and reads them back; a null Boolean stays null. fertilizacionInVitro uses the same mapping.
   */
  @Column(name="Importado")
  @Type(type="numeric_boolean")
  private Boolean importado;
  @Column(name="Ingreso")
  @Temporal(TemporalType.DATE)
  private Date ingreso;
  @Column(name="Madre")
  private String madre;
  @Column(name="Padre")
  private String padre;
  @Column(name="Pais")
  private String pais;
  @Column(name="PartoReceptora")
  private Integer partoReceptora;
  @Column(name="Raza")
  private String raza;
  @Column(name="RazonSalida")
  private String razonSalida;
  @Column(name="Recolectado")
  @Temporal(TemporalType.DATE)
  private Date recolectado;
  @Column(name="Salida")
  @Temporal(TemporalType.DATE)
  private Date salida;
  @Column(name="Sexo")
  private String sexo;
  @Column(name="Valor")
  private Double valor;
  @Column(name="IdEmbrionVaca")
  private Integer idEmbrionVaca;
  @Column(name="FertilizacionInVitro")
  @Type(type="numeric_boolean")
  private Boolean fertilizacionInVitro;
  
  public Integer getId()
  {
    return this.id;
  }
  
  public Integer getIdFinca() {
    return this.idFinca;
  }
  
  public Integer getIdAnimal() {
    return this.idAnimal;
  }
  
  public String getCodigo() {
    return this.codigo;
  }
  
  public Integer getIdComercio() {
    return this.idComercio;
  }
  
  public String getComentario() {
    return this.comentario;
  }
  
  public String getDestino() {
    return this.destino;
  }
  
  public Integer getEstadio() {
    return this.estadio;
  }
  
  public Integer getGrado() {
    return this.grado;
  }
  
  public Date getImplante() {
    return this.implante;
  }
  
  public Boolean getImportado() {
    return this.importado;
  }
  
  public Date getIngreso() {
    return this.ingreso;
  }
  
  public String getMadre() {
    return this.madre;
  }
  
  public String getPadre() {
    return this.padre;
  }
  
  public String getPais() {
    return this.pais;
  }
  
  public Integer getPartoReceptora() {
    return this.partoReceptora;
  }
  
  public String getRaza() {
    return this.raza;
  }
  
  public String getRazonSalida() {
    return this.razonSalida;
  }
  
  public Date getRecolectado() {
    return this.recolectado;
  }
  
  public Date getSalida() {
    return this.salida;
  }
  
  public String getSexo() {
    return this.sexo;
  }
  
  public Double getValor() {
    return this.valor;
  }
  
  public Integer getIdEmbrionVaca() {
    return this.idEmbrionVaca;
  }
  
  public Boolean getFertilizacionInVitro() {
    return this.fertilizacionInVitro;
  }
  
  public void setId(Integer id) {
    this.id = id;
  }
  
  public void setIdFinca(Integer idFinca) {
    this.idFinca = idFinca;
  }
  
  public void setIdAnimal(Integer idAnimal) {
    this.idAnimal = idAnimal;
  }
  
  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }
  
  public void setIdComercio(Integer idComercio) {
    this.idComercio = idComercio;
  }
  
  public void setComentario(String comentario) {
    this.comentario = comentario;
  }
  
  public void setDestino(String destino) {
    this.destino = destino;
  }
  
  public void setEstadio(Integer estadio) {
    this.estadio = estadio;
  }
  
  public void setGrado(Integer grado) {
    this.grado = grado;
  }
  
  public void setImplante(Date implante) {
    this.implante = implante;
  }
  
  public void setImportado(Boolean importado) {
    this.importado = importado;
  }
  
  public void setIngreso(Date ingreso) {
    this.ingreso = ingreso;
  }
  
  public void setMadre(String madre) {
    this.madre = madre;
  }
  
  public void setPadre(String padre) {
    this.padre = padre;
  }
  
  public void setPais(String pais) {
    this.pais = pais;
  }
  
  public void setPartoReceptora(Integer partoReceptora) {
    this.partoReceptora = partoReceptora;
  }
  
  public void setRaza(String raza) {
    this.raza = raza;
  }
  
  public void setRazonSalida(String razonSalida) {
    this.razonSalida = razonSalida;
  }
  
  public void setRecolectado(Date recolectado) {
    this.recolectado = recolectado;
  }
  
  public void setSalida(Date salida) {
    this.salida = salida;
  }
  
  public void setSexo(String sexo) {
    this.sexo = sexo;
  }
  
  public void setValor(Double valor) {
    this.valor = valor;
  }
  
  public void setIdEmbrionVaca(Integer idEmbrionVaca) {
    this.idEmbrionVaca = idEmbrionVaca;
  }
  
  public void setFertilizacionInVitro(Boolean fertilizacionInVitro) {
    this.fertilizacionInVitro = fertilizacionInVitro;
  }
  
  public String toString()
  {
    // Each field is read through its getter and joined in declaration order. Null fields print as
    // "null", and the Date fields use Date.toString.
    return "Embrion(id=" + getId() + ", idFinca=" + getIdFinca() + ", idAnimal=" + getIdAnimal() + ", codigo=" + getCodigo() + ", idComercio=" + getIdComercio() + ", comentario=" + getComentario() + ", destino=" + getDestino() + ", estadio=" + getEstadio() + ", grado=" + getGrado() + ", implante=" + getImplante() + ", importado=" + getImportado() + ", ingreso=" + getIngreso() + ", madre=" + getMadre() + ", padre=" + getPadre() + ", pais=" + getPais() + ", partoReceptora=" + getPartoReceptora() + ", raza=" + getRaza() + ", razonSalida=" + getRazonSalida() + ", recolectado=" + getRecolectado() + ", salida=" + getSalida() + ", sexo=" + getSexo() + ", valor=" + getValor() + ", idEmbrionVaca=" + getIdEmbrionVaca() + ", fertilizacionInVitro=" + getFertilizacionInVitro() + ")";
  }
  
  /**
   * Two Embrion objects are equal exactly when their ids are equal or both null. For example, two
   * unsaved instances with a null id compare equal no matter what else they hold.
   */
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof Embrion)) return false;
    Embrion other = (Embrion)o;
    // Asking the other object's canEqual keeps equals symmetric if a subclass overrides canEqual
    // to reject plain Embrion instances.
    if (!other.canEqual(this)) return false;
    Object this$id = getId();Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false; return true;
  }
  
  protected boolean canEqual(Object other) {
    return other instanceof Embrion;
  }
  
  public int hashCode()
  {
    int PRIME = 59;
    int result = 1;
    // The hash depends only on id, which keeps it consistent with equals. An id of 7 gives 1 * 59
    // + 7 = 66, and a null id gives 59 + 43 = 102. The value changes when the database assigns the
    // id, so an instance put in a hash set before insert is afterwards looked up under a different
    // hash.
    Object $id = getId();result = result * 59 + ($id == null ? 43 : $id.hashCode());
    return result;
  }
}
