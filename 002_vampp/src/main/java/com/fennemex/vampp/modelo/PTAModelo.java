/*
 * Holds four text values, rasgo, valor, contabilidad and percentil, as one row with getters and
 * setters. equals, canEqual and hashCode all use the four values, so rows match only on identical
 * text, with null matching only null.
 */
package com.fennemex.vampp.modelo;

public class PTAModelo {
   
    private String rasgo;
    /**
     * All four values are Strings, so equality is exact text matching, case and spacing included,
     * and this class does no numeric parsing.
     */
    private String valor;
    private String contabilidad;
    private String percentil;

    public String getRasgo() {
        return rasgo;
    }

    public String getValor() {
        return valor;
    }

    public String getContabilidad() {
        return contabilidad;
    }

    public String getPercentil() {
        return percentil;
    }

    public void setRasgo(String rasgo) {
        this.rasgo = rasgo;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setContabilidad(String contabilidad) {
        this.contabilidad = contabilidad;
    }

    public void setPercentil(String percentil) {
        this.percentil = percentil;
    }

    /**
     * Checks identity, then type, then the argument's canEqual. It compares the four fields in
     * declaration order and stops at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PTAModelo)) return false;
        PTAModelo other = (PTAModelo) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$rasgo = this.getRasgo();
        Object other$rasgo = other.getRasgo();
        if (this$rasgo == null ? other$rasgo != null : !this$rasgo.equals(other$rasgo)) return false;
        Object this$valor = this.getValor();
        Object other$valor = other.getValor();
        if (this$valor == null ? other$valor != null : !this$valor.equals(other$valor)) return false;
        Object this$contabilidad = this.getContabilidad();
        Object other$contabilidad = other.getContabilidad();
        if (this$contabilidad == null ? other$contabilidad != null : !this$contabilidad.equals(other$contabilidad))
            return false;
        Object this$percentil = this.getPercentil();
        Object other$percentil = other.getPercentil();
        if (this$percentil == null ? other$percentil != null : !this$percentil.equals(other$percentil))
            return false;
        return true;
    }

    /**
     * Returns true for this class and its subclasses. A subclass that adds fields to equals would
     * need to narrow it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PTAModelo;
    }

    /**
     * Uses multiplier 59 and 43 for null. For an all-null row the steps are 1*59+43=102, then
     * 6061, 357642 and 21100921, which still fits in an int.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $rasgo = this.getRasgo();
        result = result * PRIME + ($rasgo == null ? 43 : $rasgo.hashCode());
        Object $valor = this.getValor();
        result = result * PRIME + ($valor == null ? 43 : $valor.hashCode());
        Object $contabilidad = this.getContabilidad();
        result = result * PRIME + ($contabilidad == null ? 43 : $contabilidad.hashCode());
        Object $percentil = this.getPercentil();
        result = result * PRIME + ($percentil == null ? 43 : $percentil.hashCode());
        return result;
    }

    /**
     * Shows all four values; a null prints as the word null.
     */
    @Override
    public String toString() {
        return "PTAModelo(rasgo=" + this.getRasgo() + ", valor=" + this.getValor() + ", contabilidad=" + this.getContabilidad() + ", percentil=" + this.getPercentil() + ")";
    }
}
