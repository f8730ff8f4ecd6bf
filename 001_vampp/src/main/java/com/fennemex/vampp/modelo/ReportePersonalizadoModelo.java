/*
 * Holds one animal's values for a customizable report as boxed numbers, java.util.Date values and
 * Strings, and lets callers read any of them by name. Lombok's @Data generates the bean accessors,
 * equals, hashCode and toString from the fields. obtenerCampo maps a field-name string to the
 * matching field through one switch and returns the value as Object, so a caller can pull columns
 * from a list of names without reflection. A known field that was never set comes back as null,
 * while a name that matches no case comes back as an empty String.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ReportePersonalizadoModelo {
    //ANIMALES
    private Double edadDestete;
	/**
	 * Every numeric field is a wrapper type rather than a primitive, so "no value" is null and
	 * reaches report code unchanged instead of defaulting to zero.
	 */
	private Double edad;
	private Double edadpp;
	private Double edadps;
	/**
	 * Fields typed Number accept any numeric wrapper, such as Integer, Long or BigDecimal. Code
	 * reading them through the getter or obtenerCampo gets a Number and must call intValue or
	 * doubleValue itself.
	 */
	private Number altura;
	private Number alturaPost;
	private String amamanta;
	private String animal;
	private String antibiotico;
	private Number bc;
	private Date fechaCc;
	private Number bd;
	private Date nacimiento;
	private String raza;
	/**
	 * This is the only field declared as Integer. Its setter therefore rejects other numeric
	 * wrappers at compile time, unlike the Number-typed fields.
	 */
	private Integer razaGrande;
	private String razaPDC;
	private String toro;
	private String toroNombre;
	private Date compra;
	private String vendedor;
	private String idUnica;
	private String id;
	private Number celSom;
	private String ciio;
	private Date clasificada;
	private String comentarioCompra;
    private String comentarioSalida;
    private String comentarioEnf;
    private String comentarioSeca;
    private String comentarioUltserv;
    private String comentarioParto;
    private String comentarioPa;
    private String comentarioRep;
	private String cs;
	/**
	 * Lombok capitalizes only the first letter here, so the accessors are getCCorporal and
	 * setCCorporal. The obtenerCampo key keeps the field's own spelling, "cCorporal".
	 */
	private Double cCorporal;
	private Date salida;
	private String madre;
	private Number dc;
	private String codenf;
	private Date fechaEnf;
	private String diagnostico;
	/**
	 * "seca" is a Number and "secado" below is a Date. They are separate fields with separate
	 * switch keys, so a report asking for one never receives the other.
	 */
	private Number seca;
	private Date destete;
	private Number df;
	private String codexamen;
	private String diagRepro;
	private Number dlac;
	private Number dlote;
	private Number dpeso;
	private Number dposparto;
	private Number gest;
	private Date secado;
	private Number dserv;
	private Date ultimaDesparasitacion;
	private Date desteteEsperado;
	private Date secadoEsp;
	private String eic;
	private String cedula;
	private String encaste;
	private String encMadre;
	private Date partoEsp;
	private Number fa;
	private Double grasa;
	private Double grasa2;
	private Date empieza;
	private Number fl;
	private Number fr;
	private String fs;
	private Date termina;
	private Number fu;
	private Date vence;
	private Date listaDesde;
	private Number gandiaria;
    private Number ganprom;
	private String lote;
    private String loteAnt;
	private String grupo1;
	private String grupo2; 
	private String grupo3;
	private Date examen;
	private String historia;
	private String clasifica;
	private Double endogamia;
	private Number iep;
	private String inseminador;
	private Number parto1erServ;
	private Number intservant;
	/**
	 * kg305 and kg305Ant are Number, while the related kg* weights below are Double. A caller
	 * formatting these columns sees different runtime types for fields that sit side by side.
	 */
	private Number kg305;
	private Number kg305Ant;
	private Double kgcompra;
	private Double kgDia;
	private Double kgdes;
	private Double kggrasa;
	private Double kggrasaAnt;
	private Double kgleche;
	/**
	 * The four kgant fields have no link in this class beyond their names. obtenerCampo returns
	 * each one only under its own key, kgant1 to kgant4.
	 */
	private Double kgant1;
	private Double kgant2;
	private Double kgant3;
	private Double kgant4;
	private Double ultPeso;
	private Double pesoPenult;
	private Double pesoGanado;
	private Double kgPeso1;
	private Double pesoNacim;	
	private Double kgprot;
	private Double kgprotant;
	private Double kgsol;
	private Double kgsolant;
	private Double kgtot;
	private Double kgtotant;
	private Date servicio;
	private Date ultpesa;
	private Number ls;
	private Date fechaPesa;
	private Date destetada;
	private Date ultimoMedVitamina;
	private String tatarabmaterno;
	private String bisabmaterno;
	private String abmaterno;
	private Double mptada;
	private Double mptal;
	private Double mmer;
	private Double mptalPerc;
	private String mvp;
	private String nombre;
	private String destino;
	private String nombreRegistro;
	private Number celos;
	private Number serv;
	private Date abierta;
	private Number lac;
	private Number lacAnt;
	private Date celoEsperado;
	private String pcolor;	
	private Date parto;
	private Double pdc;
	private String tatarabpaterno;
	private String bisabpaterno;
	private String abpaterno;
	private String prenez;
	private Double precio;
	private String producto;
	private String desparasitante;
	private String medVitamina;
	private String vacuna;
	private Double proteina;
	private Double proteina3;
	private Number partoServ;
	/**
	 * Most pta values are paired with a field of the same name plus "Conf" (ptada/ptadaConf,
	 * ptag/ptagConf and so on), and each half has its own switch key. Adding one half without the
	 * other leaves the report able to ask for a name that returns "".
	 */
	private Double ptada;
	private Double ptadaConf;
	private Date fechaPta;
	private Double ptag;
	private Double ptagConf;
	private Double ptal;
	private Double ptalConf;
	private Double mer;
	private Double ptalPerc;
	private Double ptap;
	private Double ptapConf;
	private Double ptas;
    /**
     * ptacs and ptacsConf are declared between ptas and ptasConf. The toString Lombok generates
     * lists fields in declaration order, so its output shows them in this position.
     */
    private Double ptacs;
    private Double ptacsConf;
	private Double ptasConf;
	private Double ptavp;
	private Double ptavpConf;
	private Number ra;
	private String razon;
	private String registro;
	private String registroMadre;
	private String registroPadre;
	private Number rl;
	private Number rw;
	private String selladorInt;
	private String sexo;
	private String padre;
	/**
	 * idPadre, idMadre, idSalida and idCompra are Number, while padre, madre, registroPadre and
	 * registroMadre are Strings. A report can ask for either form by its own key.
	 */
	private Number idPadre;
	private Number idMadre;
	private Number idSalida;
	private Number idCompra;
	private Double solidos;
	private Double solidos5;
	private Number sr;
	private Number st;
	private String tatuaje;
	private Number tl;
	private Number tp;
	private String tratEnf1;
	private String tratEnf2;
	private String tratEnf3;
	private String tratRepro1;
	private String tratRepro2;
	private Number ub;
	private Number uc;
	private Date ultcelo;
	private Number ud;
	private Number uh;
	private Number ut;
	private Number uw;
	private Date ultimaVacunacion;
	private Double valor;
	private String vp;
	private Number vrel;
	private Number vrelm;

    /**
     * Finds a value by an exact, case-sensitive match of nombreCampo against the case labels. For
     * example, "kg305" returns the kg305 field, while "KG305" or "kg305 " matches no case and
     * returns "". Because every field is a wrapper, String or Date, the stored reference is
     * returned as is, and null if the field was never set. A new field that should show up in
     * reports needs both a declaration and a case here, or lookups of its name fall through to the
     * empty String.
     */
    public Object obtenerCampo(String nombreCampo) {
    	// var is never reassigned, so it only supplies the fallback for unmatched names. A caller
    	// cannot tell an unknown name from a String field whose value is "", but it can tell
    	// either of them from an unset field, which yields null.
    	String var = "";
        // A switch on a String compares the label text, so a null nombreCampo throws
        // NullPointerException here before any case is tried. Each case returns at once, so no
        // case falls through into the next.
        switch (nombreCampo) {
            case "edadDestete":
            	return this.edadDestete;
            case "edad":
            	return this.edad;
            case "edadpp":
            	return this.edadpp;
            case "edadps":
            	return this.edadps;
            // Some cases write this.field and others the bare name. No local variable or parameter
            // shadows any field, so both forms read the same instance field.
            case "altura":
            	return altura;
            case "alturaPost":
            	return this.alturaPost;
            case "amamanta":
            	return this.amamanta;
            case "animal":
            	return animal;
            case "antibiotico":
            	return this.antibiotico;
            case "bc":
            	return this.bc;
            case "fechaCc":
            	return this.fechaCc;
            case "bd":
            	return this.bd;
            case "nacimiento":
            	return this.nacimiento;
            case "raza":
            	return raza;
            // Returns the boxed Integer without converting it, so a caller that casts the result
            // to Double gets a ClassCastException for this key.
            case "razaGrande":
            	return this.razaGrande;
            case "razaPDC":
            	return this.razaPDC;
            case "toro":
            	return toro;
            case "toroNombre":
            	return toroNombre;
            case "compra":
            	return this.compra;
            case "vendedor":
            	return this.vendedor;
            case "idUnica":
            	return this.idUnica;
            case "id":
            	return this.id;
            case "celSom":
            	return this.celSom;
            case "ciio":
            	return this.ciio;
            case "clasificada":
            	return this.clasificada;
            // The comment keys have a space before the colon, which does not change matching: the
            // label is still the exact string "comentarioCompra".
            case "comentarioCompra" :
            	return comentarioCompra;
            case "comentarioSalida" :
            	return comentarioSalida;
            case "comentarioEnf" :
            	return comentarioEnf;
            case "comentarioSeca" :
            	return comentarioSeca;
            case "comentarioUltserv" :
            	return comentarioUltserv;
            case "comentarioParto" :
            	return comentarioParto;
            case "comentarioPa" :
            	return comentarioPa;
            case "comentarioRep" :
            	return comentarioRep;
            case "cs":
            	return this.cs;
            case "cCorporal":
            	return this.cCorporal;
            case "salida":
            	return this.salida;
            case "madre":
            	return madre;
            case "dc":
            	return this.dc;
            case "codenf":
            	return codenf;
            case "fechaEnf":
            	return this.fechaEnf;
            case "diagnostico":
            	return this.diagnostico;
            // A Number is returned here, but "secado" below returns a Date. Code that formats
            // results by runtime type, rather than by key, handles each one correctly.
            case "seca":
            	return this.seca;
            case "destete":
            	return this.destete;
            case "df":
            	return this.df;
            case "codexamen":
            	return codexamen;
            case "diagRepro":
            	return this.diagRepro;
            case "dlac":
            	return dlac;
            case "dlote":
            	return dlote;
            case "dpeso":
            	return dpeso;
            case "dposparto":
            	return dposparto;
            case "gest":
            	return this.gest;
            case "secado":
            	return this.secado;
            case "dserv":
            	return dserv;
            case "ultimaDesparasitacion":
            	return ultimaDesparasitacion;
            case "desteteEsperado":
            	return desteteEsperado;
            case "secadoEsp":
            	return secadoEsp;
            case "eic":
            	return this.eic;
            case "cedula":
            	return cedula;
            case "encaste":
            	return this.encaste;
            case "encMadre":
            	return encMadre;
            case "partoEsp":
            	return partoEsp;
            case "fa":
            	return this.fa;
            case "grasa":
            	return this.grasa;
            case "grasa2":
            	return grasa2;
            case "empieza":
            	return empieza;
            case "fl":
            	return this.fl;
            case "fr":
            	return this.fr;
            case "fs":
            	return this.fs;
            case "termina":
            	return termina;
            case "fu":
            	return this.fu;
            case "vence":
            	return this.vence;
            case "listaDesde":
            	return this.listaDesde;
            case "gandiaria":
            	return this.gandiaria;
            case "ganprom":
            	return ganprom;
            case "lote":
            	return lote;
            case "loteAnt":
            	return loteAnt;
            case "grupo1":
            	return grupo1;
            case "grupo2":
            	return grupo2;
            case "grupo3":
            	return grupo3;
            case "examen":
            	return examen;
            case "historia":
            	return historia;
            case "clasifica":
            	return clasifica;
            case "endogamia":
            	return endogamia;
            case "iep":
            	return this.iep;
            case "inseminador":
            	return inseminador;
            case "parto1erServ":
            	return parto1erServ;
            case "intservant":
            	return intservant;
            // A Number comes back here, while the nearby kg keys return Double. Formatting that
            // assumes every kg value is a Double must check the type first.
            case "kg305":
            	return kg305;
            case "kg305Ant":
            	return kg305Ant;
            case "kgcompra":
            	return kgcompra;
            case "kgDia":
            	return kgDia;
            case "kgdes":
            	return kgdes;
            case "kggrasa":
            	return kggrasa;
            case "kggrasaAnt":
            	return kggrasaAnt;
            case "kgleche":
            	return kgleche;
            case "kgant1":
            	return kgant1;
            case "kgant2":
            	return kgant2;
            case "kgant3":
            	return kgant3;
            case "kgant4":
            	return kgant4;
            case "ultPeso":
            	return ultPeso;
            case "pesoPenult":
            	return pesoPenult;
            case "pesoGanado":
            	return pesoGanado;
            case "kgPeso1":
            	return kgPeso1;
            case "pesoNacim":
            	return pesoNacim;
            case "kgprot":
            	return kgprot;
            case "kgprotant":
            	return kgprotant;
            case "kgsol":
            	return kgsol;
            case "kgsolant":
            	return kgsolant;
            case "kgtot":
            	return kgtot;
            case "kgtotant":
            	return kgtotant;
            case "servicio":
            	return servicio;
            case "ultpesa":
            	return ultpesa;
            case "ls":
            	return this.ls;
            case "fechaPesa":
            	return fechaPesa;
            case "destetada":
            	return destetada;
            case "ultimoMedVitamina":
            	return ultimoMedVitamina;
            case "tatarabmaterno":
            	return tatarabmaterno;
            case "bisabmaterno":
            	return bisabmaterno;
            case "abmaterno":
            	return abmaterno;
            case "mptada":
            	return mptada;
            case "mptal":
            	return mptal;
            case "mmer":
            	return this.mmer;
            case "mptalPerc":
            	return this.mptalPerc;
            case "mvp":
            	return this.mvp;
            case "nombre":
            	return nombre;
            case "destino":
            	return this.destino;
            case "nombreRegistro":
            	return this.nombreRegistro;
            case "celos":
            	return this.celos;
            case "serv":
            	return this.serv;
            case "abierta":
            	return this.abierta;
            case "lac":
            	return this.lac;
            case "lacAnt":
            	return this.lacAnt;
            case "celoEsperado":
            	return this.celoEsperado;
            case "pcolor":
            	return this.pcolor;
            case "parto":
            	return this.parto;
            case "pdc":
            	return this.pdc;
            case "tatarabpaterno":
            	return tatarabpaterno;
            case "bisabpaterno":
            	return bisabpaterno;
            case "abpaterno":
            	return this.abpaterno;
            case "prenez":
            	return prenez;
            case "precio":
            	return this.precio;
            case "producto":
            	return this.producto;
            case "desparasitante":
            	return this.desparasitante;
            case "medVitamina":
            	return this.medVitamina;
            case "vacuna":
            	return this.vacuna;
            case "proteina":
            	return this.proteina;
            case "proteina3":
            	return this.proteina3;
            case "partoServ":
            	return this.partoServ;
            case "ptada":
            	return this.ptada;
            case "ptadaConf":
            	return this.ptadaConf;
            case "fechaPta":
            	return this.fechaPta;
            case "ptag":
            	return this.ptag;
            case "ptagConf":
            	return this.ptagConf;
            case "ptal":
            	return this.ptal;
            case "ptalConf":
            	return this.ptalConf;
            case "mer":
            	return this.mer;
            case "ptalPerc":
            	return this.ptalPerc;
            case "ptap":
            	return this.ptap;
            case "ptapConf":
            	return this.ptapConf;
            case "ptas":
            	return this.ptas;
            // The ptacs labels sit before ptasConf, matching the field order. Label order has no
            // effect on the result, because the switch matches by exact string.
            case "ptacs":
            	return this.ptacs;
            case "ptacsConf":
            	return this.ptacsConf;
            case "ptasConf":
            	return this.ptasConf;
            case "ptavp":
            	return this.ptavp;
            case "ptavpConf":
            	return this.ptavpConf;
            case "ra":
            	return this.ra;
            case "razon":
            	return this.razon;
            case "registro":
            	return this.registro;
            case "registroMadre":
            	return this.registroMadre;
            case "registroPadre":
            	return this.registroPadre;
            case "rl":
            	return this.rl;
            case "rw":
            	return this.rw;
            case "selladorInt":
            	return this.selladorInt;
            case "sexo":
            	return this.sexo;
            case "padre":
            	return padre;
            case "idPadre":
            	return idPadre;
            case "idMadre":
            	return idMadre;
            case "idSalida":
            	return idSalida;
            case "idCompra":
            	return idCompra;
            case "solidos":
            	return solidos;
            case "solidos5":
            	return solidos5;
            case "sr":
            	return sr;
            case "st":
            	return st;
            case "tatuaje":
            	return tatuaje;
            case "tl":
            	return tl;
            case "tp":
            	return tp;
            case "tratEnf1":
            	return tratEnf1;
            case "tratEnf2":
            	return tratEnf2;
            case "tratEnf3":
            	return tratEnf3;
            case "tratRepro1":
            	return tratRepro1;
            case "tratRepro2":
            	return tratRepro2;
            case "ub":
            	return ub;
            case "uc":
            	return uc;
            case "ultcelo":
            	return ultcelo;
            case "ud":
            	return ud;
            case "uh":
            	return uh;
            case "ut":
            	return ut;
            case "uw":
            	return uw;
            case "ultimaVacunacion":
            	return this.ultimaVacunacion;
            case "valor":
            	return this.valor;
            case "vp":
            	return vp;
            case "vrel":
            	return this.vrel;
            // vrelm is the last label. Any name not matched above leaves the switch and reaches
            // the fallback return.
            case "vrelm":
            	return vrelm;
        }
        
    	// Reached only when no case matched, since every case returns directly. The empty String
    	// goes back in place of null or an exception, so a report can show a blank cell for a name
    	// it does not recognize.
    	return var;
    }
}
