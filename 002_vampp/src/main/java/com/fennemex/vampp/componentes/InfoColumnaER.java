/*
 * Holds one record as a flat set of private String fields and lets callers write and read any of
 * them by passing the field's name as a string. setearCampo maps a name onto the matching field
 * and stores the text unchanged. obtenerCampo maps the same names back to their values. Plain
 * getters give direct typed access to each field. There is no constructor, so every field starts
 * as null. The only code in the class that writes a field is setearCampo plus the two
 * encabezadoBloqueado setters, so any name-driven loader must go through setearCampo. Name lookups
 * are exact and case-sensitive, and an unknown name is never an error: a write with it is dropped
 * and a read with it returns "".
 */
package com.fennemex.vampp.componentes;

/**
 * Relies on the implicit no-argument constructor, so a new instance has every field null until
 * something writes it. Each field can be written by string key through setearCampo, read by string
 * key through obtenerCampo, and read directly through its getter. Only encabezadoBloqueado and
 * encabezadoBloqueado2 also have direct setters. Nothing is synchronized. If one instance is
 * filled and read from different threads, the caller has to supply the locking, because plain
 * field writes give no visibility guarantee.
 */
public class InfoColumnaER {
    /**
     * Every field below is a String whatever its name suggests, and none is parsed or checked. The
     * string key that reaches a field in setearCampo and obtenerCampo is spelled exactly like the
     * field, so "abierta" reaches this one. Adding a field therefore needs a matching case in both
     * switches and, if direct access is wanted, a getter. Without the case in setearCampo, writes
     * under the new name are dropped silently, and without the case in obtenerCampo, reads under
     * it return "".
     */
    private String abierta; 

    private String abmaterno; 

    private String abpaterno; 

    private String altura; 

    private String alturaPost; 

    private String amamanta; 

    private String animal; 

    private String antibiotico; 

    private String bc; 

    private String bd; 

    private String bisabmaterno; 

    private String bisabpaterno; 

    /**
     * Its key is "cCorporal" with a lowercase first letter, so setearCampo("CCorporal", v) matches
     * no case and changes nothing.
     */
    private String cCorporal; 

    private String celoEsperado; 

    private String celos; 

    private String celSom; 

    private String ciio;
    
    private String clasifica; 

    private String clasificada; 

    private String codenf; 

    private String codexamen; 

    private String comentarioCompra; 

    private String comentarioEnf; 

    private String comentarioPa; 

    private String comentarioParto; 

    private String comentarioRep; 

    private String comentarioSalida; 

    private String comentarioSeca; 

    private String comentarioUltserv; 

    private String compra; 

    private String cs; 

    private String dc; 

    private String desparasitante; 

    private String destetada; 

    private String destete; 

    private String desteteEsperado; 

    private String destino; 

    private String df; 

    private String diagnostico; 

    private String diagRepro; 

    private String dlac; 

    private String dlote; 

    private String dpeso; 

    private String dposparto; 

    private String dserv; 

    private String edad; 

    private String edadDestete; 

    private String edadpp; 

    private String edadps; 

    private String eic; 

    private String empieza; 

    private String encaste; 
    
    /**
     * These two fields are the only ones with public setters as well as string keys. Writing
     * through setEncabezadoBloqueado or through setearCampo("encabezadoBloqueado", v) ends in the
     * same field, and the later write wins.
     */
    private String encabezadoBloqueado;
    private String encabezadoBloqueado2;
    
    private String encMadre; 

    private String endogamia; 

    private String examen; 

    private String examen4; 

    private String fa; 

    private String fechaCc; 

    private String fechaEnf; 

    private String fechaPesa; 

    private String fechaPta; 

    private String fl; 

    private String fr; 

    private String fs; 

    private String fu; 

    private String gandiaria; 

    private String ganprom; 

    private String gest; 

    private String grasa; 

    private String grasa2; 

    /**
     * grupo1, grupo2 and grupo3 are independent fields with no shared array behind them. A caller
     * that walks them by index builds the key as text: for i = 2, "grupo" + i gives "grupo2",
     * which obtenerCampo resolves to this series' second field.
     */
    private String grupo1; 

    private String grupo2; 

    private String grupo3; 

    private String historia; 

    private String idUnica; 

    private String iep; 

    private String inseminador; 

    private String intservant; 

    /**
     * Stored as text exactly as given. setearCampo("kg305", "1,250") keeps the comma, and nothing
     * here turns it into a number, so arithmetic or numeric sorting has to parse the value first.
     */
    private String kg305; 

    private String kg305Ant; 

    /**
     * kgant1 through kgant4 are four separate slots. Writing kgant3 leaves the other three as they
     * were, or null if they were never set.
     */
    private String kgant1; 

    private String kgant2; 

    private String kgant3; 

    private String kgant4; 

    private String kgcompra; 

    private String kgdes; 

    private String kgDia; 

    private String kggrasa; 

    private String kggrasaAnt; 

    private String kgleche; 

    private String kgPeso1; 

    private String kgprot; 

    private String kgprotant; 

    private String kgsol; 

    private String kgsolant; 

    private String kgtot; 

    private String kgtotant; 

    private String lac; 

    private String lacAnt; 

    private String listaDesde; 

    private String lote; 

    private String loteAnt; 

    private String ls; 

    private String madre; 

    private String medVitamina; 

    private String mer; 

    private String mmer; 

    private String mptada; 

    private String mptal; 

    private String mptalPerc; 

    private String mvp; 

    private String nacimiento; 

    private String nombre; 

    private String nombreRegistro; 

    private String padre; 

    private String parto; 

    /**
     * The key "parto1erServ" mixes a digit with letters of both cases and has to be passed exactly
     * as written. "parto1erserv" falls to the default branch in both switches.
     */
    private String parto1erServ;

    private String partoEsp; 

    private String partoServ; 

    private String pcolor; 

    private String pdc; 

    private String pesoGanado; 

    private String pesoNacim; 

    private String pesoPenult; 

    private String precio; 

    private String prenez; 

    private String producto; 

    private String proteina; 

    private String proteina3; 

    private String ptacs; 

    private String ptacsConf; 

    private String ptada; 

    private String ptadaConf; 

    private String ptag; 

    private String ptagConf; 

    private String ptal; 

    private String ptalConf; 

    private String ptalPerc; 

    private String ptap; 

    private String ptapConf; 

    private String ptas; 

    private String ptasConf; 

    private String ptavp; 

    private String ptavpConf; 

    private String ra; 

    private String raza; 

    private String razon; 

    private String registro; 

    private String registroMadre; 

    private String registroPadre; 

    private String rl; 

    private String rw; 

    private String salida; 

    private String seca; 

    private String secado; 

    private String secadoEsp; 

    private String selladorInt; 

    private String serv; 

    private String servicio; 

    private String sexo; 

    private String solidos; 

    private String solidos5; 

    private String sr; 

    private String st; 

    private String tatarabmaterno; 

    private String tatarabpaterno; 

    private String tatuaje; 

    private String termina; 

    private String tl; 

    private String toro; 

    private String toroNombre; 

    private String tp; 

    private String tratEnf1; 

    private String tratEnf2; 

    private String tratEnf3; 

    private String tratRepro1; 

    private String tratRepro2; 

    private String ub; 

    private String uc; 

    private String ud; 

    private String uh; 

    private String ultcelo; 

    private String ultimaDesparasitacion; 

    private String ultimaVacunacion; 

    private String ultimoMedVitamina; 

    /**
     * ultpesa and ultPeso differ only by the case of one letter and are two unrelated fields.
     * Because the string switches compare case-sensitively, "ultpesa" and "ultPeso" never reach
     * each other's field.
     */
    private String ultpesa; 

    private String ultPeso; 

    private String ut; 

    private String uw; 

    private String vacuna; 

    /**
     * Shares its name with the value parameter of setearCampo. Inside that method the bare name
     * means the parameter, so this field can only be reached there as this.valor.
     */
    private String valor; 

    private String vence; 

    private String vendedor; 

    private String vp; 

    private String vrel; 

    private String vrelm; 

    

    /**
     * Stores valor in the field whose name equals nombreCampo and does nothing else. Nothing is
     * trimmed, converted or validated, and a null valor is stored as null, wiping any earlier
     * value. Calling twice with the same name keeps only the second value. A name that matches no
     * case leaves the object untouched and reports nothing, so a misspelled key is lost silently.
     * To confirm a write, read it back through obtenerCampo and compare.
     */
    public void setearCampo(String nombreCampo, String valor){
    	
    	

        // A switch on a String compares with equals after a hash lookup, so the match is exact and
        // case-sensitive. If nombreCampo is null, the switch throws NullPointerException before
        // any case runs, and callers that may hold a null key must check it first.
        switch (nombreCampo){

            // Same effect as calling setEncabezadoBloqueado(valor). The order of cases in a string
            // switch does not affect which one matches, so these two being listed first gives them
            // no priority.
            case "encabezadoBloqueado":
                this.encabezadoBloqueado = valor;
                break;
            case "encabezadoBloqueado2":
                this.encabezadoBloqueado2 = valor;
                break;
            // Each break ends the write after a single field. Without it, execution would fall
            // into the next case: setearCampo("abierta", "x") would then also set abmaterno to
            // "x", and so on until the next break.
            case "abierta":
                this.abierta = valor;
                break;

            case "abmaterno":
                this.abmaterno = valor;
                break;

            case "abpaterno":
                this.abpaterno = valor;
                break;

            case "altura":
                this.altura = valor;
                break;

            case "alturaPost":
                this.alturaPost = valor;
                break;

            case "amamanta":
                this.amamanta = valor;
                break;

            case "animal":
                this.animal = valor;
                break;

            case "antibiotico":
                this.antibiotico = valor;
                break;

            case "bc":
                this.bc = valor;
                break;

            case "bd":
                this.bd = valor;
                break;

            case "bisabmaterno":
                this.bisabmaterno = valor;
                break;

            case "bisabpaterno":
                this.bisabpaterno = valor;
                break;

            // Matches only the exact key "cCorporal". This differs from the bean-style property
            // name of getCCorporal, so a caller that takes keys from getter names has to turn
            // "CCorporal" back into "cCorporal".
            case "cCorporal":
                this.cCorporal = valor;
                break;

            case "celoEsperado":
                this.celoEsperado = valor;
                break;

            case "celos":
                this.celos = valor;
                break;

            case "celSom":
                this.celSom = valor;
                break;

            case "ciio":
                this.ciio = valor;
                break;

            case "clasifica":
                this.clasifica = valor;
                break;

            case "clasificada":
                this.clasificada = valor;
                break;

            case "codenf":
                this.codenf = valor;
                break;

            case "codexamen":
                this.codexamen = valor;
                break;

            case "comentarioCompra":
                this.comentarioCompra = valor;
                break;

            case "comentarioEnf":
                this.comentarioEnf = valor;
                break;

            case "comentarioPa":
                this.comentarioPa = valor;
                break;

            case "comentarioParto":
                this.comentarioParto = valor;
                break;

            case "comentarioRep":
                this.comentarioRep = valor;
                break;

            case "comentarioSalida":
                this.comentarioSalida = valor;
                break;

            case "comentarioSeca":
                this.comentarioSeca = valor;
                break;

            case "comentarioUltserv":
                this.comentarioUltserv = valor;
                break;

            case "compra":
                this.compra = valor;
                break;

            case "cs":
                this.cs = valor;
                break;

            case "dc":
                this.dc = valor;
                break;

            case "desparasitante":
                this.desparasitante = valor;
                break;

            case "destetada":
                this.destetada = valor;
                break;

            case "destete":
                this.destete = valor;
                break;

            case "desteteEsperado":
                this.desteteEsperado = valor;
                break;

            case "destino":
                this.destino = valor;
                break;

            case "df":
                this.df = valor;
                break;

            case "diagnostico":
                this.diagnostico = valor;
                break;

            case "diagRepro":
                this.diagRepro = valor;
                break;

            case "dlac":
                this.dlac = valor;
                break;

            case "dlote":
                this.dlote = valor;
                break;

            case "dpeso":
                this.dpeso = valor;
                break;

            case "dposparto":
                this.dposparto = valor;
                break;

            case "dserv":
                this.dserv = valor;
                break;

            case "edad":
                this.edad = valor;
                break;

            case "edadDestete":
                this.edadDestete = valor;
                break;

            case "edadpp":
                this.edadpp = valor;
                break;

            case "edadps":
                this.edadps = valor;
                break;

            case "eic":
                this.eic = valor;
                break;

            case "empieza":
                this.empieza = valor;
                break;

            case "encaste":
                this.encaste = valor;
                break;

            case "encMadre":
                this.encMadre = valor;
                break;

            case "endogamia":
                this.endogamia = valor;
                break;

            case "examen":
                this.examen = valor;
                break;

            case "examen4":
                this.examen4 = valor;
                break;

            case "fa":
                this.fa = valor;
                break;

            case "fechaCc":
                this.fechaCc = valor;
                break;

            case "fechaEnf":
                this.fechaEnf = valor;
                break;

            case "fechaPesa":
                this.fechaPesa = valor;
                break;

            case "fechaPta":
                this.fechaPta = valor;
                break;

            case "fl":
                this.fl = valor;
                break;

            case "fr":
                this.fr = valor;
                break;

            case "fs":
                this.fs = valor;
                break;

            case "fu":
                this.fu = valor;
                break;

            case "gandiaria":
                this.gandiaria = valor;
                break;

            case "ganprom":
                this.ganprom = valor;
                break;

            case "gest":
                this.gest = valor;
                break;

            case "grasa":
                this.grasa = valor;
                break;

            case "grasa2":
                this.grasa2 = valor;
                break;

            // The numbered group keys "grupo1", "grupo2" and "grupo3" each have their own case. A
            // key outside that range, such as "grupo4", falls to the default branch and is
            // dropped.
            case "grupo1":
                this.grupo1 = valor;
                break;

            case "grupo2":
                this.grupo2 = valor;
                break;

            case "grupo3":
                this.grupo3 = valor;
                break;

            case "historia":
                this.historia = valor;
                break;

            case "idUnica":
                this.idUnica = valor;
                break;

            case "iep":
                this.iep = valor;
                break;

            case "inseminador":
                this.inseminador = valor;
                break;

            case "intservant":
                this.intservant = valor;
                break;

            case "kg305":
                this.kg305 = valor;
                break;

            case "kg305Ant":
                this.kg305Ant = valor;
                break;

            case "kgant1":
                this.kgant1 = valor;
                break;

            case "kgant2":
                this.kgant2 = valor;
                break;

            case "kgant3":
                this.kgant3 = valor;
                break;

            case "kgant4":
                this.kgant4 = valor;
                break;

            case "kgcompra":
                this.kgcompra = valor;
                break;

            case "kgdes":
                this.kgdes = valor;
                break;

            // The key needs the capital D. "kgdia" or "KgDia" matches nothing and the value is
            // discarded.
            case "kgDia":
                this.kgDia = valor;
                break;

            case "kggrasa":
                this.kggrasa = valor;
                break;

            case "kggrasaAnt":
                this.kggrasaAnt = valor;
                break;

            case "kgleche":
                this.kgleche = valor;
                break;

            case "kgPeso1":
                this.kgPeso1 = valor;
                break;

            case "kgprot":
                this.kgprot = valor;
                break;

            case "kgprotant":
                this.kgprotant = valor;
                break;

            case "kgsol":
                this.kgsol = valor;
                break;

            case "kgsolant":
                this.kgsolant = valor;
                break;

            case "kgtot":
                this.kgtot = valor;
                break;

            case "kgtotant":
                this.kgtotant = valor;
                break;

            case "lac":
                this.lac = valor;
                break;

            case "lacAnt":
                this.lacAnt = valor;
                break;

            case "listaDesde":
                this.listaDesde = valor;
                break;

            case "lote":
                this.lote = valor;
                break;

            case "loteAnt":
                this.loteAnt = valor;
                break;

            case "ls":
                this.ls = valor;
                break;

            case "madre":
                this.madre = valor;
                break;

            case "medVitamina":
                this.medVitamina = valor;
                break;

            case "mer":
                this.mer = valor;
                break;

            case "mmer":
                this.mmer = valor;
                break;

            case "mptada":
                this.mptada = valor;
                break;

            case "mptal":
                this.mptal = valor;
                break;

            case "mptalPerc":
                this.mptalPerc = valor;
                break;

            case "mvp":
                this.mvp = valor;
                break;

            case "nacimiento":
                this.nacimiento = valor;
                break;

            case "nombre":
                this.nombre = valor;
                break;

            case "nombreRegistro":
                this.nombreRegistro = valor;
                break;

            case "padre":
                this.padre = valor;
                break;

            case "parto":
                this.parto = valor;
                break;
                
            // The spelling here has to stay identical to the matching case in obtenerCampo. If the
            // two drift apart, a value stored under one spelling can no longer be read back by
            // name.
            case "parto1erServ":
                this.parto1erServ = valor;
                break;

            case "partoEsp":
                this.partoEsp = valor;
                break;

            case "partoServ":
                this.partoServ = valor;
                break;

            case "pcolor":
                this.pcolor = valor;
                break;

            case "pdc":
                this.pdc = valor;
                break;

            case "pesoGanado":
                this.pesoGanado = valor;
                break;

            case "pesoNacim":
                this.pesoNacim = valor;
                break;

            case "pesoPenult":
                this.pesoPenult = valor;
                break;

            case "precio":
                this.precio = valor;
                break;

            case "prenez":
                this.prenez = valor;
                break;

            case "producto":
                this.producto = valor;
                break;

            case "proteina":
                this.proteina = valor;
                break;

            case "proteina3":
                this.proteina3 = valor;
                break;

            case "ptacs":
                this.ptacs = valor;
                break;

            case "ptacsConf":
                this.ptacsConf = valor;
                break;

            case "ptada":
                this.ptada = valor;
                break;

            case "ptadaConf":
                this.ptadaConf = valor;
                break;

            case "ptag":
                this.ptag = valor;
                break;

            case "ptagConf":
                this.ptagConf = valor;
                break;

            case "ptal":
                this.ptal = valor;
                break;

            case "ptalConf":
                this.ptalConf = valor;
                break;

            case "ptalPerc":
                this.ptalPerc = valor;
                break;

            case "ptap":
                this.ptap = valor;
                break;

            case "ptapConf":
                this.ptapConf = valor;
                break;

            case "ptas":
                this.ptas = valor;
                break;

            case "ptasConf":
                this.ptasConf = valor;
                break;

            case "ptavp":
                this.ptavp = valor;
                break;

            case "ptavpConf":
                this.ptavpConf = valor;
                break;

            case "ra":
                this.ra = valor;
                break;

            case "raza":
                this.raza = valor;
                break;

            case "razon":
                this.razon = valor;
                break;

            case "registro":
                this.registro = valor;
                break;

            case "registroMadre":
                this.registroMadre = valor;
                break;

            case "registroPadre":
                this.registroPadre = valor;
                break;

            case "rl":
                this.rl = valor;
                break;

            case "rw":
                this.rw = valor;
                break;

            case "salida":
                this.salida = valor;
                break;

            case "seca":
                this.seca = valor;
                break;

            case "secado":
                this.secado = valor;
                break;

            case "secadoEsp":
                this.secadoEsp = valor;
                break;

            case "selladorInt":
                this.selladorInt = valor;
                break;

            case "serv":
                this.serv = valor;
                break;

            case "servicio":
                this.servicio = valor;
                break;

            case "sexo":
                this.sexo = valor;
                break;

            case "solidos":
                this.solidos = valor;
                break;

            case "solidos5":
                this.solidos5 = valor;
                break;

            case "sr":
                this.sr = valor;
                break;

            case "st":
                this.st = valor;
                break;

            case "tatarabmaterno":
                this.tatarabmaterno = valor;
                break;

            case "tatarabpaterno":
                this.tatarabpaterno = valor;
                break;

            case "tatuaje":
                this.tatuaje = valor;
                break;

            case "termina":
                this.termina = valor;
                break;

            case "tl":
                this.tl = valor;
                break;

            case "toro":
                this.toro = valor;
                break;

            case "toroNombre":
                this.toroNombre = valor;
                break;

            case "tp":
                this.tp = valor;
                break;

            case "tratEnf1":
                this.tratEnf1 = valor;
                break;

            case "tratEnf2":
                this.tratEnf2 = valor;
                break;

            case "tratEnf3":
                this.tratEnf3 = valor;
                break;

            case "tratRepro1":
                this.tratRepro1 = valor;
                break;

            case "tratRepro2":
                this.tratRepro2 = valor;
                break;

            case "ub":
                this.ub = valor;
                break;

            case "uc":
                this.uc = valor;
                break;

            case "ud":
                this.ud = valor;
                break;

            case "uh":
                this.uh = valor;
                break;

            case "ultcelo":
                this.ultcelo = valor;
                break;

            case "ultimaDesparasitacion":
                this.ultimaDesparasitacion = valor;
                break;

            case "ultimaVacunacion":
                this.ultimaVacunacion = valor;
                break;

            case "ultimoMedVitamina":
                this.ultimoMedVitamina = valor;
                break;

            // This case and the "ultPeso" case below look alike but write different fields.
            // setearCampo("ultpesa", "a") followed by setearCampo("ultPeso", "b") leaves ultpesa
            // holding "a" and ultPeso holding "b".
            case "ultpesa":
                this.ultpesa = valor;
                break;

            case "ultPeso":
                this.ultPeso = valor;
                break;

            case "ut":
                this.ut = valor;
                break;

            case "uw":
                this.uw = valor;
                break;

            case "vacuna":
                this.vacuna = valor;
                break;

            // this. is required here because valor alone names the parameter. Writing valor =
            // valor would assign the parameter to itself and leave the field null.
            case "valor":
                this.valor = valor;
                break;

            case "vence":
                this.vence = valor;
                break;

            case "vendedor":
                this.vendedor = valor;
                break;

            case "vp":
                this.vp = valor;
                break;

            case "vrel":
                this.vrel = valor;
                break;

            case "vrelm":
                this.vrelm = valor;
                break;

            // Unknown names are ignored on purpose rather than rejected, so a caller can pass a
            // larger set of names than this class knows without an exception. The cost is that
            // typos give no signal.
            default:
                break;
        }
    	
    }


    /**
     * Returns the value stored under nombreCampo. For a known name that has never been written,
     * the result is null, because the field is still at its default. For an unknown name, the
     * result is "". A caller can tell the cases apart by testing for null first. A result of ""
     * alone cannot say whether the name was unknown or whether "" was stored. For each name with a
     * case here, a setearCampo(name, v) followed by obtenerCampo(name) returns v.
     */
    public String obtenerCampo(String nombreCampo){

        // As in setearCampo, a null nombreCampo makes the switch throw NullPointerException, and
        // names are matched exactly, so "Abierta" reaches the default branch and yields "".
        switch (nombreCampo){

            case "encabezadoBloqueado":
                return this.encabezadoBloqueado;
            case "encabezadoBloqueado2":
                return this.encabezadoBloqueado2;
            // Each return leaves the method at once, so these cases need no break and cannot fall
            // through into the next field.
            case "abierta":
                return this.abierta;

            case "abmaterno":
                return this.abmaterno;

            case "abpaterno":
                return this.abpaterno;

            case "altura":
                return this.altura;

            case "alturaPost":
                return this.alturaPost;

            case "amamanta":
                return this.amamanta;

            case "animal":
                return this.animal;

            case "antibiotico":
                return this.antibiotico;

            case "bc":
                return this.bc;

            case "bd":
                return this.bd;

            case "bisabmaterno":
                return this.bisabmaterno;

            case "bisabpaterno":
                return this.bisabpaterno;

            // Read with the lowercase key "cCorporal". The direct getter for the same field is
            // getCCorporal.
            case "cCorporal":
                return this.cCorporal;

            case "celoEsperado":
                return this.celoEsperado;

            case "celos":
                return this.celos;

            case "celSom":
                return this.celSom;

            case "ciio":
                return this.ciio;

            case "clasifica":
                return this.clasifica;

            case "clasificada":
                return this.clasificada;

            case "codenf":
                return this.codenf;

            case "codexamen":
                return this.codexamen;

            case "comentarioCompra":
                return this.comentarioCompra;

            case "comentarioEnf":
                return this.comentarioEnf;

            case "comentarioPa":
                return this.comentarioPa;

            case "comentarioParto":
                return this.comentarioParto;

            case "comentarioRep":
                return this.comentarioRep;

            case "comentarioSalida":
                return this.comentarioSalida;

            case "comentarioSeca":
                return this.comentarioSeca;

            case "comentarioUltserv":
                return this.comentarioUltserv;

            case "compra":
                return this.compra;

            case "cs":
                return this.cs;

            case "dc":
                return this.dc;

            case "desparasitante":
                return this.desparasitante;

            case "destetada":
                return this.destetada;

            case "destete":
                return this.destete;

            case "desteteEsperado":
                return this.desteteEsperado;

            case "destino":
                return this.destino;

            case "df":
                return this.df;

            case "diagnostico":
                return this.diagnostico;

            case "diagRepro":
                return this.diagRepro;

            case "dlac":
                return this.dlac;

            case "dlote":
                return this.dlote;

            case "dpeso":
                return this.dpeso;

            case "dposparto":
                return this.dposparto;

            case "dserv":
                return this.dserv;

            case "edad":
                return this.edad;

            case "edadDestete":
                return this.edadDestete;

            case "edadpp":
                return this.edadpp;

            case "edadps":
                return this.edadps;

            case "eic":
                return this.eic;

            case "empieza":
                return this.empieza;

            case "encaste":
                return this.encaste;

            case "encMadre":
                return this.encMadre;

            case "endogamia":
                return this.endogamia;

            case "examen":
                return this.examen;

            case "examen4":
                return this.examen4;

            case "fa":
                return this.fa;

            case "fechaCc":
                return this.fechaCc;

            case "fechaEnf":
                return this.fechaEnf;

            case "fechaPesa":
                return this.fechaPesa;

            case "fechaPta":
                return this.fechaPta;

            case "fl":
                return this.fl;

            case "fr":
                return this.fr;

            case "fs":
                return this.fs;

            case "fu":
                return this.fu;

            case "gandiaria":
                return this.gandiaria;

            case "ganprom":
                return this.ganprom;

            case "gest":
                return this.gest;

            case "grasa":
                return this.grasa;

            case "grasa2":
                return this.grasa2;

            // Reading the numbered groups in a loop works by building "grupo" + i. With i from 1
            // to 3 this covers all three fields, and i = 0 or 4 returns "" from the default
            // branch.
            case "grupo1":
                return this.grupo1;

            case "grupo2":
                return this.grupo2;

            case "grupo3":
                return this.grupo3;

            case "historia":
                return this.historia;

            case "idUnica":
                return this.idUnica;

            case "iep":
                return this.iep;

            case "inseminador":
                return this.inseminador;

            case "intservant":
                return this.intservant;

            case "kg305":
                return this.kg305;

            case "kg305Ant":
                return this.kg305Ant;

            case "kgant1":
                return this.kgant1;

            case "kgant2":
                return this.kgant2;

            case "kgant3":
                return this.kgant3;

            case "kgant4":
                return this.kgant4;

            case "kgcompra":
                return this.kgcompra;

            case "kgdes":
                return this.kgdes;

            case "kgDia":
                return this.kgDia;

            case "kggrasa":
                return this.kggrasa;

            case "kggrasaAnt":
                return this.kggrasaAnt;

            case "kgleche":
                return this.kgleche;

            case "kgPeso1":
                return this.kgPeso1;

            case "kgprot":
                return this.kgprot;

            case "kgprotant":
                return this.kgprotant;

            case "kgsol":
                return this.kgsol;

            case "kgsolant":
                return this.kgsolant;

            case "kgtot":
                return this.kgtot;

            case "kgtotant":
                return this.kgtotant;

            case "lac":
                return this.lac;

            case "lacAnt":
                return this.lacAnt;

            case "listaDesde":
                return this.listaDesde;

            case "lote":
                return this.lote;

            case "loteAnt":
                return this.loteAnt;

            case "ls":
                return this.ls;

            case "madre":
                return this.madre;

            case "medVitamina":
                return this.medVitamina;

            case "mer":
                return this.mer;

            case "mmer":
                return this.mmer;

            case "mptada":
                return this.mptada;

            case "mptal":
                return this.mptal;

            case "mptalPerc":
                return this.mptalPerc;

            case "mvp":
                return this.mvp;

            case "nacimiento":
                return this.nacimiento;

            case "nombre":
                return this.nombre;

            case "nombreRegistro":
                return this.nombreRegistro;

            case "padre":
                return this.padre;

            case "parto":
                return this.parto;

            case "parto1erServ":
                return this.parto1erServ;

            case "partoEsp":
                return this.partoEsp;

            case "partoServ":
                return this.partoServ;

            case "pcolor":
                return this.pcolor;

            case "pdc":
                return this.pdc;

            case "pesoGanado":
                return this.pesoGanado;

            case "pesoNacim":
                return this.pesoNacim;

            case "pesoPenult":
                return this.pesoPenult;

            case "precio":
                return this.precio;

            case "prenez":
                return this.prenez;

            case "producto":
                return this.producto;

            case "proteina":
                return this.proteina;

            case "proteina3":
                return this.proteina3;

            case "ptacs":
                return this.ptacs;

            case "ptacsConf":
                return this.ptacsConf;

            case "ptada":
                return this.ptada;

            case "ptadaConf":
                return this.ptadaConf;

            case "ptag":
                return this.ptag;

            case "ptagConf":
                return this.ptagConf;

            case "ptal":
                return this.ptal;

            case "ptalConf":
                return this.ptalConf;

            case "ptalPerc":
                return this.ptalPerc;

            case "ptap":
                return this.ptap;

            case "ptapConf":
                return this.ptapConf;

            case "ptas":
                return this.ptas;

            case "ptasConf":
                return this.ptasConf;

            case "ptavp":
                return this.ptavp;

            case "ptavpConf":
                return this.ptavpConf;

            case "ra":
                return this.ra;

            case "raza":
                return this.raza;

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

            case "salida":
                return this.salida;

            case "seca":
                return this.seca;

            case "secado":
                return this.secado;

            case "secadoEsp":
                return this.secadoEsp;

            case "selladorInt":
                return this.selladorInt;

            case "serv":
                return this.serv;

            case "servicio":
                return this.servicio;

            case "sexo":
                return this.sexo;

            case "solidos":
                return this.solidos;

            case "solidos5":
                return this.solidos5;

            case "sr":
                return this.sr;

            case "st":
                return this.st;

            case "tatarabmaterno":
                return this.tatarabmaterno;

            case "tatarabpaterno":
                return this.tatarabpaterno;

            case "tatuaje":
                return this.tatuaje;

            case "termina":
                return this.termina;

            case "tl":
                return this.tl;

            case "toro":
                return this.toro;

            case "toroNombre":
                return this.toroNombre;

            case "tp":
                return this.tp;

            case "tratEnf1":
                return this.tratEnf1;

            case "tratEnf2":
                return this.tratEnf2;

            case "tratEnf3":
                return this.tratEnf3;

            case "tratRepro1":
                return this.tratRepro1;

            case "tratRepro2":
                return this.tratRepro2;

            case "ub":
                return this.ub;

            case "uc":
                return this.uc;

            case "ud":
                return this.ud;

            case "uh":
                return this.uh;

            case "ultcelo":
                return this.ultcelo;

            case "ultimaDesparasitacion":
                return this.ultimaDesparasitacion;

            case "ultimaVacunacion":
                return this.ultimaVacunacion;

            case "ultimoMedVitamina":
                return this.ultimoMedVitamina;

            case "ultpesa":
                return this.ultpesa;

            // Returns ultPeso, not ultpesa. The two keys differ only by case, and each goes to its
            // own field.
            case "ultPeso":
                return this.ultPeso;

            case "ut":
                return this.ut;

            case "uw":
                return this.uw;

            case "vacuna":
                return this.vacuna;

            // No shadowing here because the parameter is nombreCampo, so the bare name would work
            // as well. this.valor keeps it in the same form as the other cases.
            case "valor":
                return this.valor;

            case "vence":
                return this.vence;

            case "vendedor":
                return this.vendedor;

            case "vp":
                return this.vp;

            case "vrel":
                return this.vrel;

            case "vrelm":
                return this.vrelm;

            // The "" returned for an unknown name is distinct from the null returned for a known
            // but unset one. Code that treats "" as "field absent" will also treat a stored empty
            // string as absent.
            default:
                return "";
        }

    }



    

    /**
     * Each plain getter returns the field directly, with the same result obtenerCampo gives for
     * that field's key, null included. Using a getter avoids the string match and the "" fallback,
     * so a renamed field breaks callers at compile time rather than silently at run time.
     */
    public String getAbierta() {
        return abierta;
    }

    public String getAbmaterno() {
        return abmaterno;
    }

    public String getAbpaterno() {
        return abpaterno;
    }

    public String getAltura() {
        return altura;
    }

    public String getAlturaPost() {
        return alturaPost;
    }

    public String getAmamanta() {
        return amamanta;
    }

    public String getAnimal() {
        return animal;
    }

    public String getAntibiotico() {
        return antibiotico;
    }

    public String getBc() {
        return bc;
    }

    public String getBd() {
        return bd;
    }

    public String getBisabmaterno() {
        return bisabmaterno;
    }

    public String getBisabpaterno() {
        return bisabpaterno;
    }

    /**
     * Under JavaBeans naming, a getter whose name continues with two capital letters yields a
     * property name that keeps them: CCorporal here, not cCorporal. Tools that bind properties by
     * introspected name need that spelling, while the string switches use "cCorporal".
     */
    public String getCCorporal() {
        return cCorporal;
    }

    public String getCeloEsperado() {
        return celoEsperado;
    }

    public String getCelos() {
        return celos;
    }

    public String getCelSom() {
        return celSom;
    }

    public String getCiio() {
        return ciio;
    }

    public String getClasifica() {
        return clasifica;
    }

    public String getClasificada() {
        return clasificada;
    }

    public String getCodenf() {
        return codenf;
    }

    public String getCodexamen() {
        return codexamen;
    }

    public String getComentarioCompra() {
        return comentarioCompra;
    }

    public String getComentarioEnf() {
        return comentarioEnf;
    }

    public String getComentarioPa() {
        return comentarioPa;
    }

    public String getComentarioParto() {
        return comentarioParto;
    }

    public String getComentarioRep() {
        return comentarioRep;
    }

    public String getComentarioSalida() {
        return comentarioSalida;
    }

    public String getComentarioSeca() {
        return comentarioSeca;
    }

    public String getComentarioUltserv() {
        return comentarioUltserv;
    }

    public String getCompra() {
        return compra;
    }

    public String getCs() {
        return cs;
    }

    public String getDc() {
        return dc;
    }

    public String getDesparasitante() {
        return desparasitante;
    }

    public String getDestetada() {
        return destetada;
    }

    public String getDestete() {
        return destete;
    }

    public String getDesteteEsperado() {
        return desteteEsperado;
    }

    public String getDestino() {
        return destino;
    }

    public String getDf() {
        return df;
    }

    public String getDiagnostico() {
        return diagnostico;
    }

    public String getDiagRepro() {
        return diagRepro;
    }

    public String getDlac() {
        return dlac;
    }

    public String getDlote() {
        return dlote;
    }

    public String getDpeso() {
        return dpeso;
    }

    public String getDposparto() {
        return dposparto;
    }

    public String getDserv() {
        return dserv;
    }

    public String getEdad() {
        return edad;
    }

    public String getEdadDestete() {
        return edadDestete;
    }

    public String getEdadpp() {
        return edadpp;
    }

    public String getEdadps() {
        return edadps;
    }

    public String getEic() {
        return eic;
    }

    public String getEmpieza() {
        return empieza;
    }

    public String getEncaste() {
        return encaste;
    }

    public String getEncMadre() {
        return encMadre;
    }

    public String getEndogamia() {
        return endogamia;
    }

    public String getExamen() {
        return examen;
    }

    public String getExamen4() {
        return examen4;
    }

    public String getFa() {
        return fa;
    }

    public String getFechaCc() {
        return fechaCc;
    }

    public String getFechaEnf() {
        return fechaEnf;
    }

    public String getFechaPesa() {
        return fechaPesa;
    }

    public String getFechaPta() {
        return fechaPta;
    }

    public String getFl() {
        return fl;
    }

    public String getFr() {
        return fr;
    }

    public String getFs() {
        return fs;
    }

    public String getFu() {
        return fu;
    }

    public String getGandiaria() {
        return gandiaria;
    }

    public String getGanprom() {
        return ganprom;
    }

    public String getGest() {
        return gest;
    }

    public String getGrasa() {
        return grasa;
    }

    public String getGrasa2() {
        return grasa2;
    }

    /**
     * The three grupo getters read independent fields. A null from one says nothing about the
     * other two.
     */
    public String getGrupo1() {
        return grupo1;
    }

    public String getGrupo2() {
        return grupo2;
    }

    public String getGrupo3() {
        return grupo3;
    }

    public String getHistoria() {
        return historia;
    }

    public String getIdUnica() {
        return idUnica;
    }

    public String getIep() {
        return iep;
    }

    public String getInseminador() {
        return inseminador;
    }

    public String getIntservant() {
        return intservant;
    }

    /**
     * The value comes back as the exact text passed to setearCampo. Any numeric use, such as
     * summing kg305 across records, must parse it, and must handle null for records where it was
     * never set.
     */
    public String getKg305() {
        return kg305;
    }

    public String getKg305Ant() {
        return kg305Ant;
    }

    /**
     * kgant1 to kgant4 are read one by one because there is no indexed accessor.
     * obtenerCampo("kgant" + n) for n = 1..4 gives the same four values.
     */
    public String getKgant1() {
        return kgant1;
    }

    public String getKgant2() {
        return kgant2;
    }

    public String getKgant3() {
        return kgant3;
    }

    public String getKgant4() {
        return kgant4;
    }

    public String getKgcompra() {
        return kgcompra;
    }

    public String getKgdes() {
        return kgdes;
    }

    public String getKgDia() {
        return kgDia;
    }

    public String getKggrasa() {
        return kggrasa;
    }

    public String getKggrasaAnt() {
        return kggrasaAnt;
    }

    public String getKgleche() {
        return kgleche;
    }

    public String getKgPeso1() {
        return kgPeso1;
    }

    public String getKgprot() {
        return kgprot;
    }

    public String getKgprotant() {
        return kgprotant;
    }

    public String getKgsol() {
        return kgsol;
    }

    public String getKgsolant() {
        return kgsolant;
    }

    public String getKgtot() {
        return kgtot;
    }

    public String getKgtotant() {
        return kgtotant;
    }

    public String getLac() {
        return lac;
    }

    public String getLacAnt() {
        return lacAnt;
    }

    public String getListaDesde() {
        return listaDesde;
    }

    public String getLote() {
        return lote;
    }

    public String getLoteAnt() {
        return loteAnt;
    }

    public String getLs() {
        return ls;
    }

    public String getMadre() {
        return madre;
    }

    public String getMedVitamina() {
        return medVitamina;
    }

    public String getMer() {
        return mer;
    }

    public String getMmer() {
        return mmer;
    }

    public String getMptada() {
        return mptada;
    }

    public String getMptal() {
        return mptal;
    }

    public String getMptalPerc() {
        return mptalPerc;
    }

    public String getMvp() {
        return mvp;
    }

    public String getNacimiento() {
        return nacimiento;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombreRegistro() {
        return nombreRegistro;
    }

    public String getPadre() {
        return padre;
    }

    public String getParto() {
        return parto;
    }

    public String getParto1erServ() {
        return parto1erServ;
    }

    public String getPartoEsp() {
        return partoEsp;
    }

    public String getPartoServ() {
        return partoServ;
    }

    public String getPcolor() {
        return pcolor;
    }

    public String getPdc() {
        return pdc;
    }

    public String getPesoGanado() {
        return pesoGanado;
    }

    public String getPesoNacim() {
        return pesoNacim;
    }

    public String getPesoPenult() {
        return pesoPenult;
    }

    public String getPrecio() {
        return precio;
    }

    public String getPrenez() {
        return prenez;
    }

    public String getProducto() {
        return producto;
    }

    public String getProteina() {
        return proteina;
    }

    public String getProteina3() {
        return proteina3;
    }

    public String getPtacs() {
        return ptacs;
    }

    public String getPtacsConf() {
        return ptacsConf;
    }

    public String getPtada() {
        return ptada;
    }

    public String getPtadaConf() {
        return ptadaConf;
    }

    public String getPtag() {
        return ptag;
    }

    public String getPtagConf() {
        return ptagConf;
    }

    public String getPtal() {
        return ptal;
    }

    public String getPtalConf() {
        return ptalConf;
    }

    public String getPtalPerc() {
        return ptalPerc;
    }

    public String getPtap() {
        return ptap;
    }

    public String getPtapConf() {
        return ptapConf;
    }

    public String getPtas() {
        return ptas;
    }

    public String getPtasConf() {
        return ptasConf;
    }

    public String getPtavp() {
        return ptavp;
    }

    public String getPtavpConf() {
        return ptavpConf;
    }

    public String getRa() {
        return ra;
    }

    public String getRaza() {
        return raza;
    }

    public String getRazon() {
        return razon;
    }

    public String getRegistro() {
        return registro;
    }

    public String getRegistroMadre() {
        return registroMadre;
    }

    public String getRegistroPadre() {
        return registroPadre;
    }

    public String getRl() {
        return rl;
    }

    public String getRw() {
        return rw;
    }

    public String getSalida() {
        return salida;
    }

    public String getSeca() {
        return seca;
    }

    public String getSecado() {
        return secado;
    }

    public String getSecadoEsp() {
        return secadoEsp;
    }

    public String getSelladorInt() {
        return selladorInt;
    }

    public String getServ() {
        return serv;
    }

    public String getServicio() {
        return servicio;
    }

    public String getSexo() {
        return sexo;
    }

    public String getSolidos() {
        return solidos;
    }

    public String getSolidos5() {
        return solidos5;
    }

    public String getSr() {
        return sr;
    }

    public String getSt() {
        return st;
    }

    public String getTatarabmaterno() {
        return tatarabmaterno;
    }

    public String getTatarabpaterno() {
        return tatarabpaterno;
    }

    public String getTatuaje() {
        return tatuaje;
    }

    public String getTermina() {
        return termina;
    }

    public String getTl() {
        return tl;
    }

    public String getToro() {
        return toro;
    }

    public String getToroNombre() {
        return toroNombre;
    }

    public String getTp() {
        return tp;
    }

    public String getTratEnf1() {
        return tratEnf1;
    }

    public String getTratEnf2() {
        return tratEnf2;
    }

    public String getTratEnf3() {
        return tratEnf3;
    }

    public String getTratRepro1() {
        return tratRepro1;
    }

    public String getTratRepro2() {
        return tratRepro2;
    }

    public String getUb() {
        return ub;
    }

    public String getUc() {
        return uc;
    }

    public String getUd() {
        return ud;
    }

    public String getUh() {
        return uh;
    }

    public String getUltcelo() {
        return ultcelo;
    }

    public String getUltimaDesparasitacion() {
        return ultimaDesparasitacion;
    }

    public String getUltimaVacunacion() {
        return ultimaVacunacion;
    }

    public String getUltimoMedVitamina() {
        return ultimoMedVitamina;
    }

    /**
     * Reads the lowercase-p field. getUltPeso reads the other one, and a value written under
     * either key appears only in its own getter.
     */
    public String getUltpesa() {
        return ultpesa;
    }

    public String getUltPeso() {
        return ultPeso;
    }

    public String getUt() {
        return ut;
    }

    public String getUw() {
        return uw;
    }

    public String getVacuna() {
        return vacuna;
    }

    /**
     * Returns the field named valor, which setearCampo writes only through the "valor" key. It is
     * unrelated to the value argument of other setearCampo calls.
     */
    public String getValor() {
        return valor;
    }

    public String getVence() {
        return vence;
    }

    public String getVendedor() {
        return vendedor;
    }

    public String getVp() {
        return vp;
    }

    public String getVrel() {
        return vrel;
    }

    public String getVrelm() {
        return vrelm;
    }

	/**
	 * Returns whatever the later of setEncabezadoBloqueado or setearCampo("encabezadoBloqueado",
	 * v) wrote, or null if neither has run.
	 */
	public String getEncabezadoBloqueado() {
		return encabezadoBloqueado;
	}

	/**
	 * Writes the same field as the "encabezadoBloqueado" key of setearCampo, with no validation.
	 * Passing null clears it, after which obtenerCampo("encabezadoBloqueado") returns null, not
	 * "".
	 */
	public void setEncabezadoBloqueado(String encabezadoBloqueado) {
		this.encabezadoBloqueado = encabezadoBloqueado;
	}

	/**
	 * Independent of encabezadoBloqueado. Setting one leaves the other unchanged.
	 */
	public String getEncabezadoBloqueado2() {
		return encabezadoBloqueado2;
	}

	/**
	 * Direct counterpart of setearCampo("encabezadoBloqueado2", v). Whichever of the two runs last
	 * determines the stored value.
	 */
	public void setEncabezadoBloqueado2(String encabezadoBloqueado2) {
		this.encabezadoBloqueado2 = encabezadoBloqueado2;
	}
    
    
}
