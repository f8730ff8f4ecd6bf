/*
 * Plain holder of text settings for one column: identifiers for itself, a farm, a treatment type
 * and a product, a periodic-application value, a product name, and a time unit with start, end and
 * expiry values each paired with an amount. Each getter and setter reads or writes one field
 * directly, with no parsing, validation or shared state.
 */
package com.fennemex.vampp.componentes;

public class InfoColumnaPT{
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null.
     */
    private String id="";
    private String idFinca="";
    private String idTratamientoTipo="";
    private String idProducto="";
    private String aplicacionPeriodica="";
    private String nombreProducto = "";

    /**
     * Amounts are kept as text like every other field, so any arithmetic needs parsing by the
     * caller, including for the empty default.
     */
    private String unidadDeTiempo = "";
    private String iniciaDesde = "";
    private String iniciaCantidad = "";
    private String terminaHasta = "";
    private String terminaCantidad = "";
    private String venceVence = "";
    private String venceCantidad = "";

    public String getNombreProducto() {
        return nombreProducto;
    }

    public String getUnidadDeTiempo() {
        return unidadDeTiempo;
    }

    public String getIniciaDesde() {
        return iniciaDesde;
    }

    public String getIniciaCantidad() {
        return iniciaCantidad;
    }

    public String getTerminaHasta() {
        return terminaHasta;
    }

    public String getTerminaCantidad() {
        return terminaCantidad;
    }

    public String getVenceVence() {
        return venceVence;
    }

    public String getVenceCantidad() {
        return venceCantidad;
    }

    public String getId() {
        return id;
    }

    public String getIdFinca() {
        return idFinca;
    }

    public String getIdTratamientoTipo() {
        return idTratamientoTipo;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public String getAplicacionPeriodica() {
        return aplicacionPeriodica;
    }

    /**
     * Setters store exactly what they receive, untrimmed and without checks, including null.
     */
    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public void setUnidadDeTiempo(String unidadDeTiempo) {
        this.unidadDeTiempo = unidadDeTiempo;
    }

    public void setIniciaDesde(String iniciaDesde) {
        this.iniciaDesde = iniciaDesde;
    }

    public void setIniciaCantidad(String iniciaCantidad) {
        this.iniciaCantidad = iniciaCantidad;
    }

    public void setTerminaHasta(String terminaHasta) {
        this.terminaHasta = terminaHasta;
    }

    public void setTerminaCantidad(String terminaCantidad) {
        this.terminaCantidad = terminaCantidad;
    }

    public void setVenceVence(String venceVence) {
        this.venceVence = venceVence;
    }

    public void setVenceCantidad(String venceCantidad) {
        this.venceCantidad = venceCantidad;
    }

    /**
     * Ids are text too, so comparing them needs equals rather than ==.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIdFinca(String idFinca) {
        this.idFinca = idFinca;
    }

    public void setIdTratamientoTipo(String idTratamientoTipo) {
        this.idTratamientoTipo = idTratamientoTipo;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public void setAplicacionPeriodica(String aplicacionPeriodica) {
        this.aplicacionPeriodica = aplicacionPeriodica;
    }
}
