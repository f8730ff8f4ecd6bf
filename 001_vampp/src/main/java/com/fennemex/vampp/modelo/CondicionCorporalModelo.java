/*
 * Holds one dated record for an animal: record id, animal id, code, name, lac, a parto date, a
 * registration date, a condicion text, dlac and an estado text. It is a mutable bean whose equals,
 * hashCode and toString cover all ten fields. Because id takes part in equality, two records with
 * identical data but different ids are not equal.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class CondicionCorporalModelo {

    /**
     * Compared in equals like any other field. A record whose id is still null matches only
     * another record whose id is also null and whose other fields all match.
     */
    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private Integer lac;
    private Date fechaParto;
    private Date fechaRegistro;
    /**
     * condicion and estado are free text; nothing here limits them to a fixed set of values.
     */
    private String condicion;
    private Integer dlac;
    private String estado;
    
    

    public Integer getId() {
		return id;
	}

	public Integer getIdAnimal() {
		return idAnimal;
	}

	public String getCodigo() {
		return codigo;
	}



	public String getNombre() {
		return nombre;
	}



	public Integer getLac() {
		return lac;
	}



	public Date getFechaParto() {
		return fechaParto;
	}


	public Date getFechaRegistro() {
		return fechaRegistro;
	}



	public String getCondicion() {
		return condicion;
	}



	public Integer getDlac() {
		return dlac;
	}



	public String getEstado() {
		return estado;
	}


	public void setId(Integer id) {
		this.id = id;
	}

	public void setIdAnimal(Integer idAnimal) {
		this.idAnimal = idAnimal;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}




	public void setNombre(String nombre) {
		this.nombre = nombre;
	}



	public void setLac(Integer lac) {
		this.lac = lac;
	}



	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}


	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}



	public void setCondicion(String condicion) {
		this.condicion = condicion;
	}



	public void setDlac(Integer dlac) {
		this.dlac = dlac;
	}



	public void setEstado(String estado) {
		this.estado = estado;
	}
	
	/**
	 * Checks id, idAnimal, lac and dlac first, then the strings and dates, and returns false at
	 * the first mismatch; nulls are equal only to nulls. Dates compare by exact milliseconds, so
	 * two registrations on the same day at different times differ.
	 */
	@Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof CondicionCorporalModelo)) return false;
      final CondicionCorporalModelo other = (CondicionCorporalModelo) o;
      // Asking the other object whether it accepts this one means a subclass that overrides
      // canEqual makes equality fail in both directions.
      if (!other.canEqual((Object) this)) return false;
      final Object this$id = this.getId(), other$id = other.getId();
      if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
      final Object this$idAnimal = this.getIdAnimal(), other$idAnimal = other.getIdAnimal();
      if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal)) return false;
      final Object this$lac = this.getLac(), other$lac = other.getLac();
      if (this$lac == null ? other$lac != null : !this$lac.equals(other$lac)) return false;
      final Object this$dlac = this.getDlac(), other$dlac = other.getDlac();
      if (this$dlac == null ? other$dlac != null : !this$dlac.equals(other$dlac)) return false;
      final Object this$codigo = this.getCodigo(), other$codigo = other.getCodigo();
      if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo)) return false;
      final Object this$nombre = this.getNombre(), other$nombre = other.getNombre();
      if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
      final Object this$fechaParto = this.getFechaParto(), other$fechaParto = other.getFechaParto();
      if (this$fechaParto == null ? other$fechaParto != null : !this$fechaParto.equals(other$fechaParto)) return false;
      final Object this$fechaRegistro = this.getFechaRegistro(), other$fechaRegistro = other.getFechaRegistro();
      if (this$fechaRegistro == null ? other$fechaRegistro != null : !this$fechaRegistro.equals(other$fechaRegistro))
        return false;
      final Object this$condicion = this.getCondicion(), other$condicion = other.getCondicion();
      if (this$condicion == null ? other$condicion != null : !this$condicion.equals(other$condicion)) return false;
      final Object this$estado = this.getEstado(), other$estado = other.getEstado();
      if (this$estado == null ? other$estado != null : !this$estado.equals(other$estado)) return false;
      return true;
    }

    protected boolean canEqual(final Object other) {
      return other instanceof CondicionCorporalModelo;
    }

    /**
     * Uses the same order as equals, as result * 59 + fieldHash with 43 for null. Worked: id 7
     * with all else null gives 1 * 59 + 7 = 66 after the first step, then 66 * 59 + 43 = 3937 for
     * the null idAnimal. Changing any field after the object is stored in a HashSet or HashMap key
     * changes this value.
     */
    @Override
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      final Object $id = this.getId();
      result = result * PRIME + ($id == null ? 43 : $id.hashCode());
      final Object $idAnimal = this.getIdAnimal();
      result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
      final Object $lac = this.getLac();
      result = result * PRIME + ($lac == null ? 43 : $lac.hashCode());
      final Object $dlac = this.getDlac();
      result = result * PRIME + ($dlac == null ? 43 : $dlac.hashCode());
      final Object $codigo = this.getCodigo();
      result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
      final Object $nombre = this.getNombre();
      result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
      final Object $fechaParto = this.getFechaParto();
      result = result * PRIME + ($fechaParto == null ? 43 : $fechaParto.hashCode());
      final Object $fechaRegistro = this.getFechaRegistro();
      result = result * PRIME + ($fechaRegistro == null ? 43 : $fechaRegistro.hashCode());
      final Object $condicion = this.getCondicion();
      result = result * PRIME + ($condicion == null ? 43 : $condicion.hashCode());
      final Object $estado = this.getEstado();
      result = result * PRIME + ($estado == null ? 43 : $estado.hashCode());
      return result;
    }

    /**
     * Lists fields in declaration order, which differs from the comparison order used by equals
     * and hashCode; only the text output depends on it.
     */
    @Override
    public String toString() {
      return "CondicionCorporalModelo(id=" + this.getId() + ", idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", lac=" + this.getLac() + ", fechaParto=" + this.getFechaParto() + ", fechaRegistro=" + this.getFechaRegistro() + ", condicion=" + this.getCondicion() + ", dlac=" + this.getDlac() + ", estado=" + this.getEstado() + ")";
    }

}
