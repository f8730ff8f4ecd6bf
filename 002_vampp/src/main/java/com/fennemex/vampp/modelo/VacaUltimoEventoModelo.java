/*
 * Holds, for one animal, the label, date and day count of three events (servicio, parto, planeada
 * abierta) and works out which one happened last. The three getUltimoEvento* methods run the same
 * cascade of private date checks in the same order, so the label, date and day count they return
 * always belong to the same event. Nothing is cached, so every call re-reads the current field
 * values.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VacaUltimoEventoModelo {
	public Integer		idAnimal;
	public String		codigo;
	public String		nombre;
	/**
	 * Each event is stored as a label, a date and a day count; only the date decides which event
	 * is latest, and the label and count are returned alongside it unchanged.
	 */
	public String		servicioEvento;
	public Date			servicioFecha;
	public Integer		servicioDias;
	public String		partoEvento;
	public Date			partoFecha;
	public Integer		partoDias;
	public String		planeadaAbiertaEvento;
	public Date			planeadaAbiertaFecha;
	public Integer		planeadaAbiertaDias;
	
	/******************************************************************************************/
	/************************************ CONSTRUCTORES ***************************************/
	/******************************************************************************************/

	public VacaUltimoEventoModelo() {}

	/******************************************************************************************/
	/****************************************** MÉTODOS ***************************************/
	/******************************************************************************************/
	
	public String getUltimoEvento(){
		// This default is kept when all three dates are null, and also when the latest date is
		// shared by two events, because the strict after() checks below then all fail.
		String ultimoEvento = "Ningún evento";
		
		if(servicioFecha != null || partoFecha != null || planeadaAbiertaFecha != null){
			// At most one check can hold, since each needs its date strictly later than the
			// others; e.g. servicio on day 10, parto on day 5 and no planeada abierta picks
			// servicio.
			if(eventoServicioEsMasReciente()){
				ultimoEvento = servicioEvento;
			}else if(eventoPartoEsMasReciente()){
				ultimoEvento = partoEvento;
			}else if(eventoPlaneadAbiertaEsMasReciente()){
				ultimoEvento = planeadaAbiertaEvento;
			}
		}
		
		return ultimoEvento;
	}
	
	public Date getUltimoEventoFecha(){
		// Stays null in the same cases where getUltimoEvento keeps its default text.
		Date fechaEvento = null;
		
		if(servicioFecha != null || partoFecha != null || planeadaAbiertaFecha != null){
			if(eventoServicioEsMasReciente()){
				fechaEvento = servicioFecha;
			}else if(eventoPartoEsMasReciente()){
				fechaEvento = partoFecha;
			}else if(eventoPlaneadAbiertaEsMasReciente()){
				fechaEvento = planeadaAbiertaFecha;
			}
		}
		
		return fechaEvento;
	}
	
	public Integer getUltimoEventoDias(){
		// A null result can also mean the winning event's day count was never set, since the count
		// is not derived from the date.
		Integer diasEvento = null;
		
		if(servicioFecha != null || partoFecha != null || planeadaAbiertaFecha != null){
			if(eventoServicioEsMasReciente()){
				diasEvento = servicioDias;
			}else if(eventoPartoEsMasReciente()){
				diasEvento = partoDias;
			}else if(eventoPlaneadAbiertaEsMasReciente()){
				diasEvento = planeadaAbiertaDias;
			}
		}
		
		return diasEvento;
	}
	
	private boolean eventoServicioEsMasReciente(){
		// True only when servicioFecha is present and strictly later than every other date that is
		// present; the four alternatives cover which of the other two dates are null, so a missing
		// date counts as older than any real one.
		return servicioFecha != null && ((partoFecha == null && planeadaAbiertaFecha == null) || 
				   						 (partoFecha != null && planeadaAbiertaFecha != null && servicioFecha.after(partoFecha) && servicioFecha.after(planeadaAbiertaFecha)) ||
				   						 (partoFecha != null && planeadaAbiertaFecha == null && servicioFecha.after(partoFecha)) ||
				   						 (partoFecha == null && planeadaAbiertaFecha != null && servicioFecha.after(planeadaAbiertaFecha)));
	}
	
	private boolean eventoPartoEsMasReciente(){
		// Same rule with parto as the candidate: parto on day 8, servicio on day 3 and planeada
		// abierta on day 8 fails, because 8 is not after 8.
		return partoFecha != null && ((servicioFecha == null && planeadaAbiertaFecha == null) || 
									  (servicioFecha != null && planeadaAbiertaFecha != null && partoFecha.after(servicioFecha) && partoFecha.after(planeadaAbiertaFecha)) ||
									  (servicioFecha != null && planeadaAbiertaFecha == null && partoFecha.after(servicioFecha)) ||
									  (servicioFecha == null && planeadaAbiertaFecha != null && partoFecha.after(planeadaAbiertaFecha)));
	}
	
	private boolean eventoPlaneadAbiertaEsMasReciente(){
		return planeadaAbiertaFecha != null && ((servicioFecha == null && partoFecha == null) || 
										        (servicioFecha != null && partoFecha != null && planeadaAbiertaFecha.after(servicioFecha) && planeadaAbiertaFecha.after(partoFecha)) ||
										        (servicioFecha != null && partoFecha == null && planeadaAbiertaFecha.after(servicioFecha)) ||
										        (servicioFecha == null && partoFecha != null && planeadaAbiertaFecha.after(partoFecha)));
	}

	/******************************************************************************************/
	/******************************************* GETTERS **************************************/
	/******************************************************************************************/
	
	public Integer getIdAnimal() {
		// The getters return the stored Date references, so a caller that mutates a returned Date
		// changes this object.
		return idAnimal;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNombre() {
		return nombre;
	}

	public String getServicioEvento() {
		return servicioEvento;
	}

	public Date getServicioFecha() {
		return servicioFecha;
	}

	public Integer getServicioDias() {
		return servicioDias;
	}

	public String getPartoEvento() {
		return partoEvento;
	}

	public Date getPartoFecha() {
		return partoFecha;
	}

	public Integer getPartoDias() {
		return partoDias;
	}

	public String getPlaneadaAbiertaEvento() {
		return planeadaAbiertaEvento;
	}

	public Date getPlaneadaAbiertaFecha() {
		return planeadaAbiertaFecha;
	}

	public Integer getPlaneadaAbiertaDias() {
		return planeadaAbiertaDias;
	}

	/******************************************************************************************/
	/******************************************* SETTERS **************************************/
	/******************************************************************************************/
	
	public void setIdAnimal(Integer idAnimal) {
		// The setters store values as given, with no checks; setting a date to null removes that
		// event from the latest-event comparison.
		this.idAnimal = idAnimal;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setServicioEvento(String servicioEvento) {
		this.servicioEvento = servicioEvento;
	}

	public void setServicioFecha(Date servicioFecha) {
		this.servicioFecha = servicioFecha;
	}

	public void setServicioDias(Integer servicioDias) {
		this.servicioDias = servicioDias;
	}

	public void setPartoEvento(String partoEvento) {
		this.partoEvento = partoEvento;
	}

	public void setPartoFecha(Date partoFecha) {
		this.partoFecha = partoFecha;
	}

	public void setPartoDias(Integer partoDias) {
		this.partoDias = partoDias;
	}

	public void setPlaneadaAbiertaEvento(String planeadaAbiertaEvento) {
		this.planeadaAbiertaEvento = planeadaAbiertaEvento;
	}

	public void setPlaneadaAbiertaFecha(Date planeadaAbiertaFecha) {
		this.planeadaAbiertaFecha = planeadaAbiertaFecha;
	}

	public void setPlaneadaAbiertaDias(Integer planeadaAbiertaDias) {
		this.planeadaAbiertaDias = planeadaAbiertaDias;
	}

	
}
