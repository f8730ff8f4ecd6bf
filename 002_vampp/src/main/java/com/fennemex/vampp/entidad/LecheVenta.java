/*
 * Maps each row of the VAMPP.LecheVenta table to one JPA entity, one field per column, covering
 * quantities, amounts, quality counts, a date and a free-text comment. The class only carries
 * values: nothing in it computes one field from another or checks their ranges, so each column
 * holds whatever was last set or loaded. The database's identity column supplies the id on insert.
 * Equality and hashing use that id alone, so a record's identity is fixed only after it has been
 * saved.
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

/**
 * Modelo de registros de venta de leche.
 * 
 */
@Entity
@Table(name = "LecheVenta", schema = "VAMPP")
public class LecheVenta implements Serializable {

    /**
     * Serialized instances are matched against this value when they are read back, so a field
     * change that breaks old streams needs a new number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database's identity column during the insert, so the field stays null on a
     * new object until the insert has run.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Kept as a plain number, not a mapped relationship, so loading this entity loads no other
     * entity and the mapping itself enforces no link.
     */
    @Column(name = "idFinca")
    private Integer idFinca;
    /**
     * Like the other Integer fields here, this is a wrapper, so a NULL column comes back as null,
     * and unboxing it into an int throws NullPointerException.
     */
    @Column(name = "CelulasSomaticas")
    private Integer celulasSomaticas;
    /**
     * No length is given, so JPA's default length of 255 applies only when the schema is generated
     * from this mapping. An existing table keeps its own column size.
     */
    @Column(name = "Comentario")
    private String comentario;
    @Column(name = "ConteoBacterias")
    private Integer conteoBacterias;
    @Column(name = "Dias")
    private Integer dias;
    @Column(name = "Entrega")
    private Integer entrega;
    /**
     * TemporalType.DATE keeps only the calendar date, so a time of day in the Date is not written
     * to the row.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    @Column(name = "Grasa")
    private Double grasa;
    /**
     * These Double amounts are independent columns. The class does not derive valor from kilos and
     * precio, or valorSuscritos from kilosSuscritos, so any such relation has to be kept by the
     * code that sets them.
     */
    @Column(name = "Kilos")
    private Double kilos;
    @Column(name = "KilosSuscritos")
    private Double kilosSuscritos;
    @Column(name = "Lactosa")
    private Double lactosa;
    @Column(name = "Ordenos")
    private Integer ordenos;
    @Column(name = "Precio")
    private Double precio;
    @Column(name = "Proteina")
    private Double proteina;
    @Column(name = "PuntoCrioscopico")
    private Double puntoCrioscopico;
    @Column(name = "Solidos")
    private Double solidos;
    @Column(name = "Valor")
    private Double valor;
    @Column(name = "ValorSuscritos")
    private Double valorSuscritos;
    
    public LecheVenta() {
    }

    /**
     * id.
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * idFinca.
     * @return idFinca
     */
    public Integer getIdFinca() {
        return idFinca;
    }

    /**
     * celulasSomaticas.
     * @return celulasSomaticas
     */
    public Integer getCelulasSomaticas() {
        return celulasSomaticas;
    }

    /**
     * comentario.
     * @return comentario
     */
    public String getComentario() {
        return comentario;
    }

    /**
     * conteoBacterias.
     * @return conteoBacterias
     */
    public Integer getConteoBacterias() {
        return conteoBacterias;
    }

    /**
     * dias.
     * @return dias
     */
    public Integer getDias() {
        return dias;
    }

    /**
     * entrega.
     * @return entrega
     */
    public Integer getEntrega() {
        return entrega;
    }

    /**
     * fecha.
     * @return fecha
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * grasa.
     * @return grasa
     */
    public Double getGrasa() {
        return grasa;
    }

    /**
     * kilos.
     * @return kilos
     */
    public Double getKilos() {
        return kilos;
    }

    /**
     * kilosSuscritos.
     * @return kilosSuscritos
     */
    public Double getKilosSuscritos() {
        return kilosSuscritos;
    }

    /**
     * lactosa.
     * @return lactosa
     */
    public Double getLactosa() {
        return lactosa;
    }

    /**
     * ordenos.
     * @return ordenos
     */
    public Integer getOrdenos() {
        return ordenos;
    }

    /**
     * precio.
     * @return precio
     */
    public Double getPrecio() {
        return precio;
    }

    /**
     * proteina.
     * @return proteina
     */
    public Double getProteina() {
        return proteina;
    }

    /**
     * puntoCrioscopico.
     * @return puntoCrioscopico
     */
    public Double getPuntoCrioscopico() {
        return puntoCrioscopico;
    }

    /**
     * solidos.
     * @return solidos
     */
    public Double getSolidos() {
        return solidos;
    }

    /**
     * valor.
     * @return valor
     */
    public Double getValor() {
        return valor;
    }

    /**
     * valorSuscritos.
     * @return valorSuscritos
     */
    public Double getValorSuscritos() {
        return valorSuscritos;
    }

    /**
     * id.
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * idFinca.
     * @param idFinca idFinca
     */
    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    /**
     * celulasSomaticas.
     * @param celulasSomaticas celulasSomaticas
     */
    public void setCelulasSomaticas(Integer celulasSomaticas) {
        this.celulasSomaticas = celulasSomaticas;
    }

    /**
     * comentario.
     * @param comentario comentario
     */
    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    /**
     * conteoBacterias.
     * @param conteoBacterias conteoBacterias
     */
    public void setConteoBacterias(Integer conteoBacterias) {
        this.conteoBacterias = conteoBacterias;
    }

    /**
     * dias.
     * @param dias dias
     */
    public void setDias(Integer dias) {
        this.dias = dias;
    }

    /**
     * entrega.
     * @param entrega entrega
     */
    public void setEntrega(Integer entrega) {
        this.entrega = entrega;
    }

    /**
     * fecha.
     * @param fecha fecha
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * grasa.
     * @param grasa grasa
     */
    public void setGrasa(Double grasa) {
        this.grasa = grasa;
    }

    /**
     * kilos.
     * @param kilos kilos
     */
    public void setKilos(Double kilos) {
        this.kilos = kilos;
    }

    /**
     * kilosSuscritos.
     * @param kilosSuscritos kilosSuscritos
     */
    public void setKilosSuscritos(Double kilosSuscritos) {
        this.kilosSuscritos = kilosSuscritos;
    }

    /**
     * lactosa.
     * @param lactosa lactosa
     */
    public void setLactosa(Double lactosa) {
        this.lactosa = lactosa;
    }

    /**
     * ordenos.
     * @param ordenos ordenos
     */
    public void setOrdenos(Integer ordenos) {
        this.ordenos = ordenos;
    }

    /**
     * precio.
     * @param precio precio
     */
    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    /**
     * proteina.
     * @param proteina proteina
     */
    public void setProteina(Double proteina) {
        this.proteina = proteina;
    }

    /**
     * puntoCrioscopico.
     * @param puntoCrioscopico puntoCrioscopico
     */
    public void setPuntoCrioscopico(Double puntoCrioscopico) {
        this.puntoCrioscopico = puntoCrioscopico;
    }

    /**
     * solidos.
     * @param solidos solidos
     */
    public void setSolidos(Double solidos) {
        this.solidos = solidos;
    }

    /**
     * valor.
     * @param valor valor
     */
    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * valorSuscritos.
     * @param valorSuscritos valorSuscritos
     */
    public void setValorSuscritos(Double valorSuscritos) {
        this.valorSuscritos = valorSuscritos;
    }
    
    /**
     * Lists every field through its getter, so nulls print as "null" and fecha uses Date's default
     * text. The comment text is included as it stands.
     */
    @Override
    public String toString() {
        return "LecheVenta(id=" + this.getId() + ", idFinca="
                + this.getIdFinca() + ", celulasSomaticas="
                + this.getCelulasSomaticas() + ", comentario="
                + this.getComentario() + ", conteoBacterias="
                + this.getConteoBacterias() + ", dias=" + this.getDias()
                + ", entrega=" + this.getEntrega() + ", fecha="
                + this.getFecha() + ", grasa=" + this.getGrasa() + ", kilos="
                + this.getKilos() + ", kilosSuscritos="
                + this.getKilosSuscritos() + ", lactosa=" + this.getLactosa()
                + ", ordenos=" + this.getOrdenos() + ", precio="
                + this.getPrecio() + ", proteina=" + this.getProteina()
                + ", puntoCrioscopico=" + this.getPuntoCrioscopico()
                + ", solidos=" + this.getSolidos() + ", valor="
                + this.getValor() + ", valorSuscritos="
                + this.getValorSuscritos() + ")";
    }

    /**
     * Compares only the ids. A null argument fails the instanceof test and yields false, two sales
     * rows with equal ids are equal even when other columns differ, and two unsaved rows with null
     * ids are treated as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LecheVenta)) {
            return false;
        }
        LecheVenta other = (LecheVenta) o;
        // The check runs on the other object so that a subclass narrowing canEqual rejects the
        // comparison from either side, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        // Avoids calling equals on a null id: the ids match when both are null or when both hold
        // equal Integers.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses that add fields to equality are expected to override this so that base-class
     * instances no longer match them.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LecheVenta;
    }

    /**
     * Uses only the id, so it stays consistent with equals. For id 12 the result is 59 + 12 = 71,
     * and a null id gives 59 + 43 = 102. The value changes once the insert sets the id, so an
     * unsaved instance must not be placed in a hash-based collection it will stay in after saving.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }


    
    
}
