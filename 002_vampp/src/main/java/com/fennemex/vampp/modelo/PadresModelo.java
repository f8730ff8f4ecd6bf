/*
 * Holds one row of seven values: id, idAnimal, codigo, nombre, pais, idFinca and idEmbrion, in
 * private fields reached through getters and setters. Equality covers every field, including id.
 * Two rows that share all other values but have different ids are therefore unequal, and a row
 * whose id is null equals only another row with a null id and the same other values. hashCode
 * mixes the same seven values, so equal rows hash alike.
 */
package com.fennemex.vampp.modelo;

public class PadresModelo {
    /**
     * Part of equals and hashCode. Setting it after the instance is placed in a HashSet, or used
     * as a HashMap key, changes its hash, and the entry can no longer be found.
     */
    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private String pais;
    private Integer idFinca;
    /**
     * An Integer, so it may be null; equals and hashCode treat null as a value of its own.
     */
    private Integer idEmbrion;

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

    public String getPais() {
        return pais;
    }

    public Integer getIdFinca() {
        return idFinca;
    }

    public Integer getIdEmbrion() {
        return idEmbrion;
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

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    public void setIdEmbrion(Integer idEmbrion) {
        this.idEmbrion = idEmbrion;
    }

    /**
     * Compares the four Integer fields first, then codigo, nombre and pais, returning false at the
     * first mismatch. canEqual is called on the argument so a subclass can refuse the match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PadresModelo)) return false;
        PadresModelo other = (PadresModelo) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        // Null-safe: two nulls match, but a null and a value do not. Each following check repeats
        // this pattern.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$idAnimal = this.getIdAnimal();
        Object other$idAnimal = other.getIdAnimal();
        if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal)) return false;
        Object this$idFinca = this.getIdFinca();
        Object other$idFinca = other.getIdFinca();
        if (this$idFinca == null ? other$idFinca != null : !this$idFinca.equals(other$idFinca)) return false;
        Object this$idEmbrion = this.getIdEmbrion();
        Object other$idEmbrion = other.getIdEmbrion();
        if (this$idEmbrion == null ? other$idEmbrion != null : !this$idEmbrion.equals(other$idEmbrion)) return false;
        Object this$codigo = this.getCodigo();
        Object other$codigo = other.getCodigo();
        if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo)) return false;
        Object this$nombre = this.getNombre();
        Object other$nombre = other.getNombre();
        if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
        Object this$pais = this.getPais();
        Object other$pais = other.getPais();
        if (this$pais == null ? other$pais != null : !this$pais.equals(other$pais)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PadresModelo;
    }

    /**
     * Seeds 1, then for each field in equals order multiplies by 59 and adds its hash, or 43 for
     * null. For example, id 1 and idAnimal 2 start with 1*59+1=60, then 60*59+2=3542.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $idAnimal = this.getIdAnimal();
        result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
        Object $idFinca = this.getIdFinca();
        result = result * PRIME + ($idFinca == null ? 43 : $idFinca.hashCode());
        Object $idEmbrion = this.getIdEmbrion();
        result = result * PRIME + ($idEmbrion == null ? 43 : $idEmbrion.hashCode());
        Object $codigo = this.getCodigo();
        result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
        Object $nombre = this.getNombre();
        result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
        Object $pais = this.getPais();
        result = result * PRIME + ($pais == null ? 43 : $pais.hashCode());
        return result;
    }

    /**
     * Prints all seven fields in declaration order, which differs from the order used by equals.
     */
    @Override
    public String toString() {
        return "PadresModelo(id=" + this.getId() + ", idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", pais=" + this.getPais() + ", idFinca=" + this.getIdFinca() + ", idEmbrion=" + this.getIdEmbrion() + ")";
    }
}
