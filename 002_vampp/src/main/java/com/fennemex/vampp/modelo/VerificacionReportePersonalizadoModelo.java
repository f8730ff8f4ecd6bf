/*
 * Holds a large set of independent yes/no switches. Each switch is a Boolean that starts as false,
 * and Lombok generates the accessors and value methods. A caller creates an instance, turns on the
 * switches it wants through the generated setters and passes the object on, and readers query each
 * flag through its getter. No field depends on another, and no call order is required.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class VerificacionReportePersonalizadoModelo {

    /**
     * Each field uses the wrapper Boolean initialized to false, so a fresh instance reports every
     * flag off, yet a setter call can still store null. Unboxing such a null, for example in an if
     * condition, throws NullPointerException, whereas Boolean.TRUE.equals(getEdadDestete()) treats
     * it as off. Because the type is the wrapper rather than primitive boolean, Lombok names the
     * getters getEdadDestete rather than isEdadDestete.
     */
    private Boolean edadDestete = false;
    private Boolean edad = false;
    private Boolean edadpp = false;
    private Boolean edadps = false;
    private Boolean altura = false;
    private Boolean alturaPost = false;
    private Boolean amamanta = false;
    private Boolean animal = false;
    private Boolean antibiotico = false;
    private Boolean bc = false;
    private Boolean fechaCc = false;
    private Boolean bd = false;
    private Boolean nacimiento = false;
    private Boolean raza = false;
    private Boolean toro = false;
    private Boolean toroNombre = false;
    private Boolean compra = false;
    private Boolean vendedor = false;
    private Boolean idUnica = false;
    private Boolean id = false;
    private Boolean celSom = false;
    private Boolean ciio = false;
    private Boolean clasificada = false;
    private Boolean comentarioCompra = false;
    private Boolean comentarioSalida = false;
    private Boolean comentarioEnf = false;
    private Boolean comentarioSeca = false;
    private Boolean comentarioUltserv = false;
    private Boolean comentarioParto = false;
    private Boolean comentarioPa = false;
    private Boolean comentarioRep = false;
    private Boolean cs = false;
    /**
     * Lombok capitalizes only the first letter of the field name, so this field's accessors are
     * getCCorporal and setCCorporal, and callers must use that exact spelling.
     */
    private Boolean cCorporal = false;
    private Boolean salida = false;
    private Boolean madre = false;
    private Boolean dc = false;
    private Boolean codenf = false;
    private Boolean fechaEnf = false;
    private Boolean diagnostico = false;
    private Boolean seca = false;
    private Boolean destete = false;
    private Boolean df = false;
    private Boolean codexamen = false;
    private Boolean diagRepro = false;
    private Boolean dlac = false;
    private Boolean dlote = false;
    private Boolean dpeso = false;
    private Boolean dposparto = false;
    private Boolean gest = false;
    private Boolean secado = false;
    private Boolean dserv = false;
    private Boolean ultimaDesparasitacion = false;
    private Boolean desteteEsperado = false;
    private Boolean secadoEsp = false;
    private Boolean eic = false;
    private Boolean encaste = false;
    private Boolean encMadre = false;
    private Boolean numeroPartos = false;
    private Boolean partoEsp = false;
    private Boolean fa = false;
    private Boolean grasa = false;
    private Boolean grasa2 = false;
    private Boolean empieza = false;
    private Boolean fl = false;
    private Boolean fr = false;
    private Boolean fs = false;
    private Boolean termina = false;
    private Boolean fu = false;
    private Boolean vence = false;
    private Boolean listaDesde = false;
    private Boolean gandiaria = false;
    private Boolean ganprom = false;
    private Boolean lote = false;
    private Boolean loteAnt = false;
    private Boolean grupo1 = false;
    private Boolean grupo2 = false;
    private Boolean grupo3 = false;
    private Boolean examen = false;
    private Boolean historia = false;
    private Boolean clasifica = false;
    private Boolean endogamia = false;
    private Boolean iep = false;
    private Boolean inseminador = false;
    private Boolean parto1erServ = false;
    private Boolean intservant = false;
    /**
     * Digits inside a name pass through unchanged, giving getKg305 and setKg305; the same holds
     * for parto1erServ, kgant1 to kgant4, grupo1 to grupo3 and the other fields containing digits.
     */
    private Boolean kg305 = false;
    private Boolean kg305Ant = false;
    private Boolean kgcompra = false;
    private Boolean kgDia = false;
    private Boolean kgdes = false;
    private Boolean kggrasa = false;
    private Boolean kggrasaAnt = false;
    private Boolean kgleche = false;
    private Boolean kgant1 = false;
    private Boolean kgant2 = false;
    private Boolean kgant3 = false;
    private Boolean kgant4 = false;
    private Boolean ultPeso = false;
    private Boolean pesoPenult = false;
    private Boolean pesoGanado = false;
    private Boolean kgPeso1 = false;
    private Boolean pesoNacim = false;
    private Boolean kgprot = false;
    private Boolean kgprotant = false;
    private Boolean kgsol = false;
    private Boolean kgsolant = false;
    private Boolean kgtot = false;
    private Boolean kgtotant = false;
    private Boolean servicio = false;
    private Boolean ultpesa = false;
    private Boolean ls = false;
    private Boolean fechaPesa = false;
    private Boolean destetada = false;
    private Boolean ultimoMedVitamina = false;
    private Boolean tatarabmaterno = false;
    private Boolean bisabmaterno = false;
    private Boolean abmaterno = false;
    private Boolean mptada = false;
    private Boolean mptal = false;
    private Boolean mmer = false;
    private Boolean mptalPerc = false;
    private Boolean mvp = false;
    private Boolean nombre = false;
    private Boolean destino = false;
    private Boolean nombreRegistro = false;
    private Boolean celos = false;
    private Boolean serv = false;
    private Boolean abierta = false;
    private Boolean lac = false;
    private Boolean lacAnt = false;
    private Boolean celoEsperado = false;
    private Boolean pcolor = false;
    private Boolean parto = false;
    private Boolean pdc = false;
    private Boolean tatarabpaterno = false;
    private Boolean bisabpaterno = false;
    private Boolean abpaterno = false;
    private Boolean prenez = false;
    private Boolean precio = false;
    private Boolean producto = false;
    private Boolean desparasitante = false;
    private Boolean medVitamina = false;
    private Boolean vacuna = false;
    private Boolean proteina = false;
    /**
     * Like every field here, this flag has its own getter and setter and is not tied to proteina;
     * setting one leaves the other unchanged.
     */
    private Boolean proteina3 = false;
    private Boolean partoServ = false;
    private Boolean ptada = false;
    private Boolean ptadaConf = false;
    private Boolean fechaPta = false;
    private Boolean ptag = false;
    private Boolean ptagConf = false;
    private Boolean ptal = false;
    private Boolean ptalConf = false;
    private Boolean mer = false;
    private Boolean ptalPerc = false;
    private Boolean ptap = false;
    private Boolean ptapConf = false;
    private Boolean ptas = false;
    private Boolean ptacs = false;
    private Boolean ptacsConf = false;
    private Boolean ptasConf = false;
    private Boolean ptavp = false;
    private Boolean ptavpConf = false;
    private Boolean ra = false;
    private Boolean examen4 = false;
    private Boolean razon = false;
    private Boolean registro = false;
    private Boolean registroMadre = false;
    private Boolean registroPadre = false;
    private Boolean rl = false;
    private Boolean rw = false;
    private Boolean selladorInt = false;
    private Boolean sexo = false;
    private Boolean padre = false;
    private Boolean solidos = false;
    private Boolean solidos5 = false;
    private Boolean sr = false;
    private Boolean st = false;
    private Boolean tatuaje = false;
    private Boolean tl = false;
    private Boolean tp = false;
    private Boolean tratEnf1 = false;
    private Boolean tratEnf2 = false;
    private Boolean tratEnf3 = false;
    private Boolean tratRepro1 = false;
    private Boolean tratRepro2 = false;
    private Boolean ub = false;
    private Boolean uc = false;
    private Boolean ultcelo = false;
    private Boolean ud = false;
    private Boolean uh = false;
    private Boolean ut = false;
    private Boolean uw = false;
    private Boolean ultimaVacunacion = false;
    private Boolean valor = false;
    private Boolean vp = false;
    private Boolean vrel = false;
    /**
     * toString lists every field in declaration order, so its output is long. A field added here
     * is included in equals, hashCode and toString automatically, and its false initializer keeps
     * callers that never set it seeing it as off.
     */
    private Boolean vrelm = false;

}
