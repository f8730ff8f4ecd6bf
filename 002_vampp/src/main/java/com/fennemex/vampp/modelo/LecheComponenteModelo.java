/*
 * Mutable holder for seven public values: a `Date`, a `Long` and five numbers that start at zero.
 * Callers set them through the fields or the setters. equals and hashCode cover all seven and
 * agree with each other, and toString prints them all.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class LecheComponenteModelo {
    
    /**
     * Public fields: direct assignment bypasses the setters yet still feeds equals, hashCode and
     * toString.
     */
    public Date fecha;
    public Long intervalo;
    /**
     * These five values start at zero (0.0, or 0 for `numeroPesas`), so unboxing them on a new
     * instance yields zero instead of a NullPointerException. `fecha` and `intervalo` have no
     * default and stay null until set.
     */
    public Double lecheAcumulada = Double.valueOf(0D);
    public Double valor = Double.valueOf(0D);
    public Double valorAnterior = Double.valueOf(0D);
    public Double total = Double.valueOf(0D);
    public Integer numeroPesas = Integer.valueOf(0);
    public Date getFecha() {
        return this.fecha;
    }
    
    public Long getIntervalo() {
        return this.intervalo;
    }
    
    public Double getLecheAcumulada() {
        return this.lecheAcumulada;
    }
    
    public Double getValor() {
        return this.valor;
    }
    
    public Double getValorAnterior() {
        return this.valorAnterior;
    }
    
    public Double getTotal() {
        return this.total;
    }
    
    public Integer getNumeroPesas() {
        return this.numeroPesas;
    }
    
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public void setIntervalo(Long intervalo) {
        this.intervalo = intervalo;
    }
    
    public void setLecheAcumulada(Double lecheAcumulada) {
        this.lecheAcumulada = lecheAcumulada;
    }
    
    public void setValor(Double valor) {
        this.valor = valor;
    }
    
    public void setValorAnterior(Double valorAnterior) {
        this.valorAnterior = valorAnterior;
    }
    
    public void setTotal(Double total) {
        this.total = total;
    }
    
    public void setNumeroPesas(Integer numeroPesas) {
        this.numeroPesas = numeroPesas;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LecheComponenteModelo)) return false;
        LecheComponenteModelo other = (LecheComponenteModelo) o;
        // Delegating to `other.canEqual` lets a subclass refuse base-class instances while keeping
        // equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        // `fecha` is compared last, after the numeric values. Any mismatch returns false at once,
        // so the order affects only speed.
        Object this$intervalo = this.getIntervalo();
        Object other$intervalo = other.getIntervalo();
        if (this$intervalo == null ? other$intervalo != null : !this$intervalo.equals(other$intervalo))
            return false;
        Object this$lecheAcumulada = this.getLecheAcumulada();
        Object other$lecheAcumulada = other.getLecheAcumulada();
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while two NaN values match.
        if (this$lecheAcumulada == null ? other$lecheAcumulada != null : !this$lecheAcumulada.equals(other$lecheAcumulada))
            return false;
        Object this$valor = this.getValor();
        Object other$valor = other.getValor();
        if (this$valor == null ? other$valor != null : !this$valor.equals(other$valor)) return false;
        Object this$valorAnterior = this.getValorAnterior();
        Object other$valorAnterior = other.getValorAnterior();
        if (this$valorAnterior == null ? other$valorAnterior != null : !this$valorAnterior.equals(other$valorAnterior))
            return false;
        Object this$total = this.getTotal();
        Object other$total = other.getTotal();
        if (this$total == null ? other$total != null : !this$total.equals(other$total)) return false;
        Object this$numeroPesas = this.getNumeroPesas();
        Object other$numeroPesas = other.getNumeroPesas();
        if (this$numeroPesas == null ? other$numeroPesas != null : !this$numeroPesas.equals(other$numeroPesas))
            return false;
        Object this$fecha = this.getFecha();
        Object other$fecha = other.getFecha();
        if (this$fecha == null ? other$fecha != null : !this$fecha.equals(other$fecha)) return false;
        return true;
    }
    
    protected boolean canEqual(Object other) {
        return other instanceof LecheComponenteModelo;
    }
    
    /**
     * Each step is result * 59 + hash, with null adding 43. For a new instance, the null
     * `intervalo` gives 1*59+43 = 102. `lecheAcumulada` = 0.0 hashes to 0, giving 102*59 = 6018,
     * and so on.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $intervalo = this.getIntervalo();
        result = result * PRIME + ($intervalo == null ? 43 : $intervalo.hashCode());
        Object $lecheAcumulada = this.getLecheAcumulada();
        result = result * PRIME + ($lecheAcumulada == null ? 43 : $lecheAcumulada.hashCode());
        Object $valor = this.getValor();
        result = result * PRIME + ($valor == null ? 43 : $valor.hashCode());
        Object $valorAnterior = this.getValorAnterior();
        result = result * PRIME + ($valorAnterior == null ? 43 : $valorAnterior.hashCode());
        Object $total = this.getTotal();
        result = result * PRIME + ($total == null ? 43 : $total.hashCode());
        Object $numeroPesas = this.getNumeroPesas();
        result = result * PRIME + ($numeroPesas == null ? 43 : $numeroPesas.hashCode());
        Object $fecha = this.getFecha();
        result = result * PRIME + ($fecha == null ? 43 : $fecha.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // Values print in declaration order; null ones, such as an unset `fecha`, print as the
        // text null.
        return "LecheComponenteModelo(fecha=" + this.getFecha() + ", intervalo=" + this.getIntervalo() + ", lecheAcumulada=" + this.getLecheAcumulada() + ", valor=" + this.getValor() + ", valorAnterior=" + this.getValorAnterior() + ", total=" + this.getTotal() + ", numeroPesas=" + this.getNumeroPesas() + ")";
    }
    
}
