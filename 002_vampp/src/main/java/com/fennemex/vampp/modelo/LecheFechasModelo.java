/*
 * Mutable holder for seven private text values, `parametro` and `fecha1` through `fecha6`, read
 * and written only through getter/setter pairs. equals compares all seven as exact strings, and
 * hashCode mixes the same seven in the same order, so equal instances hash alike. toString prints
 * each one.
 */
package com.fennemex.vampp.modelo;

public class LecheFechasModelo {
    
    /**
     * Every field is a String, the six `fecha` ones included, so nothing here parses or validates
     * them. Equality is exact text, case- and whitespace-sensitive, so two spellings of the same
     * day are unequal.
     */
    private String parametro;
    private String fecha1;
    private String fecha2;
    private String fecha3;
    private String fecha4;
    private String fecha5;
    private String fecha6;
    
    public String getParametro() {
        return this.parametro;
    }
    
    public String getFecha1() {
        return this.fecha1;
    }
    
    public String getFecha2() {
        return this.fecha2;
    }
    
    public String getFecha3() {
        return this.fecha3;
    }
    
    public String getFecha4() {
        return this.fecha4;
    }
    
    public String getFecha5() {
        return this.fecha5;
    }
    
    public String getFecha6() {
        return this.fecha6;
    }
    
    public void setParametro(String parametro) {
        this.parametro = parametro;
    }
    
    public void setFecha1(String fecha1) {
        this.fecha1 = fecha1;
    }
    
    public void setFecha2(String fecha2) {
        this.fecha2 = fecha2;
    }
    
    public void setFecha3(String fecha3) {
        this.fecha3 = fecha3;
    }
    
    public void setFecha4(String fecha4) {
        this.fecha4 = fecha4;
    }
    
    public void setFecha5(String fecha5) {
        this.fecha5 = fecha5;
    }
    
    public void setFecha6(String fecha6) {
        this.fecha6 = fecha6;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LecheFechasModelo)) return false;
        LecheFechasModelo other = (LecheFechasModelo) o;
        // Asking `other` lets a subclass that overrides canEqual reject base-class instances, so
        // both directions give the same answer.
        if (!other.canEqual((Object) this)) return false;
        // Values are compared in declaration order, and the first mismatch returns false; two
        // nulls count as a match.
        Object this$parametro = this.getParametro();
        Object other$parametro = other.getParametro();
        if (this$parametro == null ? other$parametro != null : !this$parametro.equals(other$parametro))
            return false;
        Object this$fecha1 = this.getFecha1();
        Object other$fecha1 = other.getFecha1();
        if (this$fecha1 == null ? other$fecha1 != null : !this$fecha1.equals(other$fecha1)) return false;
        Object this$fecha2 = this.getFecha2();
        Object other$fecha2 = other.getFecha2();
        if (this$fecha2 == null ? other$fecha2 != null : !this$fecha2.equals(other$fecha2)) return false;
        Object this$fecha3 = this.getFecha3();
        Object other$fecha3 = other.getFecha3();
        if (this$fecha3 == null ? other$fecha3 != null : !this$fecha3.equals(other$fecha3)) return false;
        Object this$fecha4 = this.getFecha4();
        Object other$fecha4 = other.getFecha4();
        if (this$fecha4 == null ? other$fecha4 != null : !this$fecha4.equals(other$fecha4)) return false;
        Object this$fecha5 = this.getFecha5();
        Object other$fecha5 = other.getFecha5();
        if (this$fecha5 == null ? other$fecha5 != null : !this$fecha5.equals(other$fecha5)) return false;
        Object this$fecha6 = this.getFecha6();
        Object other$fecha6 = other.getFecha6();
        if (this$fecha6 == null ? other$fecha6 != null : !this$fecha6.equals(other$fecha6)) return false;
        return true;
    }
    
    protected boolean canEqual(Object other) {
        return other instanceof LecheFechasModelo;
    }
    
    /**
     * Each step is result * 59 + String.hashCode, with null adding 43. All seven null gives 102,
     * then 102*59+43 = 6061, then 6061*59+43 = 357642, and so on; int overflow wraps. Changing a
     * field after storing the object in a hash-based collection changes this result, so it can no
     * longer be found there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $parametro = this.getParametro();
        result = result * PRIME + ($parametro == null ? 43 : $parametro.hashCode());
        Object $fecha1 = this.getFecha1();
        result = result * PRIME + ($fecha1 == null ? 43 : $fecha1.hashCode());
        Object $fecha2 = this.getFecha2();
        result = result * PRIME + ($fecha2 == null ? 43 : $fecha2.hashCode());
        Object $fecha3 = this.getFecha3();
        result = result * PRIME + ($fecha3 == null ? 43 : $fecha3.hashCode());
        Object $fecha4 = this.getFecha4();
        result = result * PRIME + ($fecha4 == null ? 43 : $fecha4.hashCode());
        Object $fecha5 = this.getFecha5();
        result = result * PRIME + ($fecha5 == null ? 43 : $fecha5.hashCode());
        Object $fecha6 = this.getFecha6();
        result = result * PRIME + ($fecha6 == null ? 43 : $fecha6.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // A null field and one holding the text "null" print identically here, though equals tells
        // them apart.
        return "LecheFechasModelo(parametro=" + this.getParametro() + ", fecha1=" + this.getFecha1() + ", fecha2=" + this.getFecha2() + ", fecha3=" + this.getFecha3() + ", fecha4=" + this.getFecha4() + ", fecha5=" + this.getFecha5() + ", fecha6=" + this.getFecha6() + ")";
    }
    
}
