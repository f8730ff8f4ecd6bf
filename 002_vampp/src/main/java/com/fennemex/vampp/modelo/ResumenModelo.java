/*
 * Bundles seven String values into one record with no logic of its own: plain getters and setters
 * read and write the fields, equals and hashCode both cover all seven so equal instances hash
 * alike, and toString prints them in declaration order. Lombok's @Data does not generate a method
 * that is already written, so these hand-written methods are what run and must be updated together
 * whenever a field changes.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class ResumenModelo {
  private String registro;
  private String nom;
  private String propietario;
  private String criador;
  private String inscrita;
  private String encaste;
  private String tatuaje;

  public String getRegistro() {
    return registro;
  }

  public String getNom() {
    return nom;
  }

  public String getPropietario() {
    return propietario;
  }

  public String getCriador() {
    return criador;
  }

  public String getInscrita() {
    return inscrita;
  }

  public String getEncaste() {
    return encaste;
  }

  public String getTatuaje() {
    return tatuaje;
  }

  /**
   * Setters store the argument unchanged with no null or format check, so every field may be null
   * and the methods below allow for that.
   */
  public void setRegistro(String registro) {
    this.registro = registro;
  }

  public void setNom(String nom) {
    this.nom = nom;
  }

  public void setPropietario(String propietario) {
    this.propietario = propietario;
  }

  public void setCriador(String criador) {
    this.criador = criador;
  }

  public void setInscrita(String inscrita) {
    this.inscrita = inscrita;
  }

  public void setEncaste(String encaste) {
    this.encaste = encaste;
  }

  public void setTatuaje(String tatuaje) {
    this.tatuaje = tatuaje;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof is false for null, so equals(null) returns false rather than throwing.
    if (!(o instanceof ResumenModelo)) return false;
    final ResumenModelo other = (ResumenModelo) o;
    // Calling canEqual on the other object lets a subclass that overrides canEqual decline
    // equality with a plain ResumenModelo, keeping a.equals(b) and b.equals(a) in agreement.
    if (!other.canEqual((Object) this)) return false;
    final Object this$registro = this.getRegistro();
    final Object other$registro = other.getRegistro();
    // Null-safe per field: two nulls match, null against a value does not, otherwise String.equals
    // decides, which is case-sensitive.
    if (this$registro == null ? other$registro != null : !this$registro.equals(other$registro))
      return false;
    final Object this$nom = this.getNom();
    final Object other$nom = other.getNom();
    if (this$nom == null ? other$nom != null : !this$nom.equals(other$nom)) return false;
    final Object this$propietario = this.getPropietario();
    final Object other$propietario = other.getPropietario();
    if (this$propietario == null ? other$propietario != null : !this$propietario.equals(other$propietario))
      return false;
    final Object this$criador = this.getCriador();
    final Object other$criador = other.getCriador();
    if (this$criador == null ? other$criador != null : !this$criador.equals(other$criador))
      return false;
    final Object this$inscrita = this.getInscrita();
    final Object other$inscrita = other.getInscrita();
    if (this$inscrita == null ? other$inscrita != null : !this$inscrita.equals(other$inscrita))
      return false;
    final Object this$encaste = this.getEncaste();
    final Object other$encaste = other.getEncaste();
    if (this$encaste == null ? other$encaste != null : !this$encaste.equals(other$encaste))
      return false;
    final Object this$tatuaje = this.getTatuaje();
    final Object other$tatuaje = other.getTatuaje();
    if (this$tatuaje == null ? other$tatuaje != null : !this$tatuaje.equals(other$tatuaje))
      return false;
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof ResumenModelo;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as result*59 plus its hash, with 43 used for null; if registro and
    // nom are null the first two steps give 1*59+43=102 and 102*59+43=6061, and int overflow in
    // later steps wraps silently and only alters the hash value.
    final int PRIME = 59;
    int result = 1;
    final Object $registro = this.getRegistro();
    result = result * PRIME + ($registro == null ? 43 : $registro.hashCode());
    final Object $nom = this.getNom();
    result = result * PRIME + ($nom == null ? 43 : $nom.hashCode());
    final Object $propietario = this.getPropietario();
    result = result * PRIME + ($propietario == null ? 43 : $propietario.hashCode());
    final Object $criador = this.getCriador();
    result = result * PRIME + ($criador == null ? 43 : $criador.hashCode());
    final Object $inscrita = this.getInscrita();
    result = result * PRIME + ($inscrita == null ? 43 : $inscrita.hashCode());
    final Object $encaste = this.getEncaste();
    result = result * PRIME + ($encaste == null ? 43 : $encaste.hashCode());
    final Object $tatuaje = this.getTatuaje();
    result = result * PRIME + ($tatuaje == null ? 43 : $tatuaje.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Concatenation prints a null field as the word null, so a new instance shows registro=null
    // and so on for every field.
    return "ResumenModelo(registro=" + this.getRegistro() + ", nom=" + this.getNom() + ", propietario=" + this.getPropietario() + ", criador=" + this.getCriador() + ", inscrita=" + this.getInscrita() + ", encaste=" + this.getEncaste() + ", tatuaje=" + this.getTatuaje() + ")";
  }
}
