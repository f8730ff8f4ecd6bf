/*
 * Holds a large set of named text values, each in its own private String field, that callers can
 * write and read either by passing the field's name as a key or through the typed getX methods.
 * setearCampo routes a key through one string switch to the matching field, and obtenerCampo reads
 * it back through a second switch built the same way, so code that only learns column names at run
 * time can still fill and query the object. The typed getters read the same fields directly, so a
 * value written by key can be read by getter and the other way round. The object is mutable and
 * has no synchronization, and a fresh instance starts with every field null. Values are stored
 * exactly as given, with no parsing or validation.
 */
package com.fennemex.vampp.componentes;

/**
 * Plain mutable holder with no superclass beyond Object and no overrides of equals, hashCode or
 * toString. Two instances holding identical values therefore compare unequal under equals and
 * print in the default class-name-and-hash form. Code that needs to compare or log contents has to
 * walk the keys itself through obtenerCampo or the getters.
 */
public class InfoColumna {
    /**
     * Fields in this class are private Strings with no initializer, so each starts as null. No
     * per-field setter exists, which makes setearCampo the only way to change a field from
     * outside. Example: new InfoColumna().getAbierta() returns null, and after
     * setearCampo("abierta", "x") it returns "x".
     */
    private String abierta;
    private String abmaterno;
    private String actualizadaAl;
    /**
     * ad, ad3, ai and ai4 are four independent slots, and the digit is part of the key.
     * setearCampo("ad", v) leaves ad3 untouched, and obtenerCampo("ad3") returns only what was
     * stored under "ad3", or null if nothing was.
     */
    private String ad;
    private String ad3;
    private String ai;
    private String ai4;
    private String alimento;
    private String altitud;
    private String altura;
    /**
     * ancComun and ancestroComun are separate fields with separate keys, and nothing here copies
     * one into the other. A caller that writes under "ancComun" and reads under "ancestroComun"
     * gets null back instead of the value it stored.
     */
    private String ancComun;
    private String ancestroComun;
    private String animal;
    private String animales;
    private String anterior;
    private String antes;
    private String aplicacionAnterior;
    private String aplicado;
    private String atencion;
    private String baja;
    private String bc;
    private String bd;
    private String bonif;
    private String buenos;
    private String casaColector;
    /**
     * celo, celo1, celo2, celoEsperado and celos are five unrelated slots as far as this class is
     * concerned. Nothing derives one from another, so filling celo and then reading celos returns
     * null.
     */
    private String celo;
    private String celo1;
    private String celo2;
    private String celoEsperado;
    private String celos;
    /**
     * celSom and celSomaticas are two distinct fields. A value must be read back under the same
     * key it was written under, because the switches match whole keys and never treat one name as
     * short for another.
     */
    private String celSom;
    private String celSomaticas;
    private String ciio;
    private String ciudad;
    private String clascanal;
    private String clasifica;
    private String cmt;
    private String cod;
    /**
     * cod, codigo and codigoAcceso are three separate keys. Matching compares the complete text,
     * so "cod" never selects codigo and "codigo" never selects codigoAcceso, even though one key
     * starts with the other.
     */
    private String codigo;
    private String codigoAcceso;
    private String color;
    private String comentario;
    private String comentarioCS;
    /**
     * comentarioDePrenez and comentarioPrenez differ only by the "De" in the middle, yet they are
     * separate fields. A write under one spelling is invisible under the other.
     */
    private String comentarioDePrenez;
    private String comentarioPrenez;
    private String comision;
    private String compra;
    /**
     * compradaA, compradoA and comprado are independent slots. Keys that differ by a single
     * letter, as the first two do here, land in different fields, and a misspelt key is silently
     * ignored by setearCampo.
     */
    private String compradaA;
    private String comprado;
    private String compradoA;
    private String comprador;
    private String comSecado;
    private String concAhora;
    private String concAntes;
    /**
     * concentrado through concentrado3, and concAhora and concAntes, are individual fields rather
     * than an array. A caller stepping through the numbered ones has to build each key, for
     * example "concentrado" + i for i from 1 to 3.
     */
    private String concentrado;
    private String concentrado1;
    private String concentrado2;
    private String concentrado3;
    private String condicion;
    private String consumoVacaDia;
    /**
     * conteo and conteo2 are separate fields. There is no conteo1 key, so obtenerCampo("conteo1")
     * falls to the default and returns "", while obtenerCampo("conteo") on a fresh object returns
     * null.
     */
    private String conteo;
    private String conteo2;
    private String correoElectronico;
    private String costoAlimentacion;
    private String costoInicio;
    private String crecAnterior;
    private String crecPrimera;
    private String cria;
    private String criador;
    private String crias;
    private String cs;
    private String dc;
    private String decomisados;
    private String descarte;
    private String destetado;
    private String destetarEl;
    private String destino;
    private String df;
    private String diagnostico;
    private String diagnosticoPor;
    /**
     * dias and dias1 are separate fields, and diasDeLactancia, diasLactancia, dlac and dlac6 are
     * four more distinct keys. A value written under one of them is never visible through the
     * others.
     */
    private String dias;
    private String dias1;
    private String diasDeLactancia;
    private String diasEnLote;
    private String diasProm;
    private String diasSeca;
    private String diasTranscurridos;
    private String dif;
    private String difcostoVenta;
    private String diferencia;
    private String diferenciaIngresoGastos;
    private String direccion;
    /**
     * diasLactancia sits out of alphabetical order among the d fields. Position in the field list,
     * the switches and the getters has no effect on lookup, so moving it changes nothing at run
     * time.
     */
    private String diasLactancia;
    private String dlac;
    private String dlac6;
    private String dosis;
    private String dretiro;
    private String dserv;
    private String dtratam;
    private String dueno;
    private String edad;
    private String edadAnosmeses;
    private String edadDestete;
    private String edadMeses;
    private String eic;
    private String empieza;
    private String encaste;
    private String endogamia;
    /**
     * enferma and enferma1 through enferma6 are seven separate fields. A key built as "enferma" +
     * i reaches a field only for i from 1 to 6; "enferma7" matches no case, so setearCampo drops
     * it and obtenerCampo returns "".
     */
    private String enferma;
    private String enferma1;
    private String enferma2;
    private String enferma3;
    private String enferma4;
    private String enferma5;
    private String enferma6;
    private String enfermedad;
    private String enfiniciolac;
    private String enfult30d;
    private String entrada;
    private String esperado;
    private String establecimiento;
    private String estadio;
    private String estado;
    private String estadoFertilidad;
    /**
     * esToro is a String like every other field, not a boolean. setearCampo stores whatever text
     * it receives, so "true", "si" or "1" are all kept verbatim, and turning that text into a flag
     * is left to the caller.
     */
    private String esToro;
    private String examen;
    private String examenComentario;
    private String examenPrenez;
    private String exprenez;
    private String fa;
    private String faltan;
    /**
     * fecha and fecha1, and the other fields whose names start with fecha, are plain text with no
     * date type or format check. An ill-formed value is stored and returned unchanged, and
     * comparing or sorting them as dates needs a parse done elsewhere.
     */
    private String fecha;
    private String fecha1;
    private String fechaAnterior;
    private String fechaAplicado;
    private String fechaCompra;
    private String fechaDestete;
    private String fechaEntrada;
    private String fechaExamen;
    private String fechaExtraccion;
    private String fechaIngreso;
    private String fechaParto;
    private String fechaPesa;
    private String fechaPeso;
    private String fechaRegistro;
    private String fechaSeca;
    private String fechaServicio;
    private String fechaTrat;
    private String fechaVenta;
    private String finca;
    private String fiscalizacion;
    private String fl;
    private String fr;
    private String fs;
    private String fu;
    /**
     * gananciaDiaria, ganAnterior, ganDia, ganDiaria and ganpromedio are five separate keys.
     * ganDia and ganDiaria in particular differ only by a suffix, and a write under one leaves the
     * other null.
     */
    private String gananciaDiaria;
    private String ganAnterior;
    private String ganDia;
    private String ganDiaria;
    private String ganpromedio;
    /**
     * gen1 through gen4 are four fields. There is no bare "gen" key, so obtenerCampo("gen")
     * returns the default "" instead of any of them.
     */
    private String gen1;
    private String gen2;
    private String gen3;
    private String gen4;
    private String gest;
    private String gestacion;
    private String gr;
    private String grado;
    private String gramosDiarios;
    private String grasaPorc;
    private String grupo;
    private String guia;
    private String hallazgoNeg;
    private String hallazgoPos;
    private String hallazgoReprod;
    private String hembras;
    private String hijas;
    private String hijos;
    private String historia;
    private String idElectronica;
    private String idUnica;
    /**
     * iep, iep2daLactancia, iepGeneral, iepPrevisto and iepVacas are five independent fields that
     * share a prefix. Lookup compares whole keys, so "iep" reads only the first of them.
     */
    private String iep;
    private String iep2daLactancia;
    private String iepGeneral;
    private String iepPrevisto;
    private String iepVacas;
    private String ingDia;
    private String ingreso;
    private String ingresoDia;
    private String ingresoDiario;
    private String ingresoPorLeche;
    private String inicia;
    private String inicial;
    private String inicioArchivos;
    private String insemina;
    private String inseminador;
    private String intervalo;
    private String intSecadoProxParto;
    private String intservant;
    /**
     * Numeric-looking fields such as kg hold text too. Nothing is parsed, so "12,5" and "12.5" are
     * both kept exactly as given, and any arithmetic has to parse the value itself and handle null
     * when the field was never set.
     */
    private String kg;
    private String kg1;
    private String kg2;
    private String kg305;
    private String kgCanal;
    private String kgdif;
    private String kgFinca;
    private String kgIep;
    /**
     * kgLeche and kgLeche1 through kgLeche5 are six fields, not a list. To walk them, build
     * "kgLeche" + i for i from 1 to 5; i = 6 matches no case, so a write is dropped and a read
     * returns "".
     */
    private String kgLeche;
    private String kgLeche1;
    private String kgLeche2;
    private String kgLeche3;
    private String kgLeche4;
    private String kgLeche5;
    private String kgPie;
    private String kgSub;
    private String kgtot;
    private String kgUltPesa;
    private String kgup;
    /**
     * totalProduccion is declared among the kg fields instead of in alphabetical order. The
     * switches use it at the matching spot, but order is irrelevant to matching, so it is found by
     * the exact key "totalProduccion" wherever it sits.
     */
    private String totalProduccion;
    private String kilos;
    private String kilos1;
    private String kilos2;
    private String kilosDia;
    private String kilosGanados;
    /**
     * lac and lac1 through lac20 are twenty-one separate fields. A caller looping over them builds
     * the key as "lac" + i. Example: with i = 7 the key "lac7" reaches the lac7 field, while i =
     * 21 gives "lac21", which setearCampo ignores and obtenerCampo answers with "".
     */
    private String lac;
    private String lac1;
    private String lac10;
    private String lac11;
    private String lac12;
    private String lac13;
    private String lac14;
    private String lac15;
    private String lac16;
    private String lac17;
    private String lac18;
    private String lac19;
    private String lac2;
    private String lac20;
    private String lac3;
    private String lac4;
    private String lac5;
    private String lac6;
    private String lac7;
    private String lac8;
    private String lac9;
    private String lacEdad;
    /**
     * numeroPartos is placed after lacEdad, out of alphabetical order. Like totalProduccion, its
     * position has no bearing on which key reaches it.
     */
    private String numeroPartos;
    private String lactantes;
    private String latitud;
    private String leche;
    private String leche1;
    private String lecheKg;
    private String listaDesde;
    private String longitud;
    private String lote;
    private String ls;
    private String lugar;
    private String macho;
    private String machos;
    private String madre;
    private String madreReg;
    private String malos;
    private String manana;
    private String matadero;
    private String maternidad;
    private String mediodia;
    private String mes;
    private String meta;
    private String montoTotal;
    private String mota;
    private String muertePerinatal;
    private String mxp;
    private String nacida;
    private String nacido;
    private String nacimiento;
    private String nacio;
    private String nariz;
    private String nombre;
    private String nombreLote;
    private String nombreRegistro;
    private String novilla;
    private String novillas;
    /**
     * numero and numero1 through numero3 are independent slots. The unnumbered numero is not an
     * alias for numero1, and the reverse does not hold either.
     */
    private String numero;
    private String numero1;
    private String numero2;
    private String numero3;
    private String observaciones;
    private String of;
    private String oficial;
    /**
     * ordeno1, ordeno11, ordeno12, ordeno2, ordeno21 and ordeno22 are six fields. Because the
     * switch compares the full key, "ordeno1" selects only ordeno1 and never the longer keys that
     * begin with it.
     */
    private String ordeno1;
    private String ordeno11;
    private String ordeno12;
    private String ordeno2;
    private String ordeno21;
    private String ordeno22;
    private String origenVendedor;
    private String padre;
    private String padreCod;
    private String padreReg;
    private String pajillas;
    private String parametro;
    private String parieron;
    private String parto;
    private String parto1erServicio;
    private String partoAnt;
    private String partoServ;
    private String pastoDePiso;
    private String pcelo;
    private String pcolor;
    private String pd;
    private String pd1;
    private String pdc;
    private String perdida;
    private String perdidos;
    private String perdtransp;
    /**
     * pesa, pesa1 and pesaAnterior are separate from the peso family that follows, such as peso,
     * peso205 and pesoFinal. A value stored under a pesa key cannot be read under a peso key, or
     * the reverse.
     */
    private String pesa;
    private String pesa1;
    private String pesaAnterior;
    private String peso;
    private String peso205;
    private String pesoDestete;
    private String pesoFinal;
    private String pesoInicial;
    private String pesoKg;
    private String pesoMeta;
    private String pi;
    private String pi2;
    private String porcentaje;
    private String posicionFierro;
    private String posicionNumero;
    private String posParto;
    private String pp;
    private String precio;
    private String precioFinal;
    private String precioInicial;
    private String precioKg;
    private String precioProm;
    private String prenez;
    private String preparto;
    private String presecado;
    private String presentacion;
    private String primeraAplicacion;
    private String primeraPesa;
    private String primerizas;
    private String prodSecado;
    private String producto;
    private String programacion;
    private String promedioKilosLeche;
    private String propietario;
    private String prot;
    private String proteinaPorc;
    /**
     * proximoParto and proxParto are two distinct keys. Storing under one leaves the other at
     * null, and the shorter spelling is not mapped to the longer one.
     */
    private String proximoParto;
    private String proxParto;
    private String puerp;
    private String puerpario;
    private String puntaje;
    private String ra;
    /**
     * raza has a typed getter, but raza1, raza2 and raza3 declared next to it do not. Those three
     * can be written through setearCampo and read only through obtenerCampo("raza1") and the like.
     */
    private String raza;
    private String raza1;
    private String raza2;
    private String raza3;
    private String razon;
    private String razonExamen;
    private String recolector;
    private String reemplazos;
    private String registro;
    private String rend;
    private String retiroEn;
    private String rl;
    private String rubro;
    private String rw;
    private String salida;
    private String sec;
    private String seca;
    private String secado;
    private String secarEl;
    private String secas;
    private String seco;
    private String seisSemanas;
    private String selladInt;
    private String selladorInt;
    /**
     * serv and serv1 through serv4 are five fields, and servicio, servida and servNacimiento are
     * further separate keys. "serv" matches only the first field, because keys are compared whole
     * and not by prefix.
     */
    private String serv;
    private String serv1;
    private String serv2;
    private String serv3;
    private String serv4;
    private String servicio;
    private String servida;
    private String servNacimiento;
    private String sexo;
    private String sol;
    private String solidosPorc;
    private String sr;
    private String st;
    private String subasta;
    private String tarde;
    /**
     * tat and tatuaje are two fields with two keys. The shorter key is its own slot, so values
     * written under "tatuaje" never appear under "tat".
     */
    private String tat;
    private String tatuaje;
    private String telefono;
    private String termina;
    private String tipo;
    private String tipoDeExamen;
    private String tipoFinca;
    private String tipoMuerteFetal;
    private String tl;
    private String tono;
    private String tono1;
    private String toro;
    private String toroAsignado;
    private String torosMn;
    private String total;
    private String total1;
    private String total2;
    private String totalDiario;
    private String totalFinal;
    private String totalKg;
    private String totalPartos;
    private String tp;
    private String transferencia;
    /**
     * tratamiento and tratamiento1 through tratamiento3 are four separate fields. Building
     * "tratamiento" + i works for i from 1 to 3; "tratamiento0" or "tratamiento4" match no case.
     */
    private String tratamiento;
    private String tratamiento1;
    private String tratamiento2;
    private String tratamiento3;
    private String tresSemanas;
    private String ub;
    private String uc;
    private String ud;
    private String uh;
    /**
     * ultCelo and ultimoCelo are separate fields, and so are ultPeso and ultimoPeso further down.
     * A caller must use the exact spelling its data source uses, because a mismatch reads back
     * null on a known key instead of the value.
     */
    private String ultCelo;
    private String ultimaPesa;
    private String ultimoCelo;
    private String ultimoEvento;
    private String ultimoEventoReg;
    private String ultimoExamen;
    private String ultimoPeso;
    private String ultimoRegistro;
    private String ultPeso;
    private String ultserv;
    private String unidades;
    private String upesa;
    private String usado;
    private String uso;
    private String usoUltimos30Dias;
    private String ut;
    private String uw;
    /**
     * vaca and vaca1 through vaca5 are six fields, and vacas is a seventh. Keys are compared
     * whole, so "vaca" never selects vacas or any numbered one.
     */
    private String vaca;
    private String vaca1;
    private String vaca2;
    private String vaca3;
    private String vaca4;
    private String vaca5;
    private String vacas;
    /**
     * The valor field shares its name with the parameter of setearCampo. Inside that method, plain
     * valor means the parameter, and only this.valor reaches this field.
     */
    private String valor;
    private String valorPorUnidad;
    /**
     * The typed getter for pesasVREL is named getpPesasVREL, not getPesasVREL. Callers using
     * reflection or bean naming rules to find getters will not reach it under the expected name,
     * while obtenerCampo("pesasVREL") still returns it.
     */
    private String pesasVREL;
    private String valorVenta;
    private String vence;
    private String venta;
    private String vrel;
    private String vrelm;
    /**
     * Adding a field takes matching edits in three places: the declaration, a case in setearCampo,
     * and a case in obtenerCampo, plus an optional typed getter. Leaving out the obtenerCampo case
     * makes writes succeed while reads by key return "". A repeated case label in either switch is
     * rejected at compile time.
     */
    private String vrelMadre;

    /**
     * Creates an instance with all fields null and accepts no initial values. No method resets the
     * object, so reusing one instance for new data keeps any earlier value whose key is not
     * written again. Start from a new instance when a clean set is needed.
     */
    public InfoColumna(){

    }

    /**
     * Writes valor into the field whose key equals nombreCampo exactly, replacing any earlier
     * value, so the last write to a key wins. Passing null as valor clears that field back to
     * null. A key that matches no case changes nothing and gives no signal, since the method
     * returns void. A null nombreCampo throws NullPointerException because switching on a null
     * String does so.
     */
    public void setearCampo(String nombreCampo, String valor){
        // Matching is case-sensitive String equality with no trimming. "Kg", "KG" or " kg" with a
        // leading space all fall through every case and are dropped, so callers that read keys
        // from outside must normalise them first.
        switch(nombreCampo){
            // The break after each assignment keeps a write confined to one field. If the break
            // were dropped from the "abierta" case, setearCampo("abierta", v) would fall through
            // and also set abmaterno to v, continuing until the next break.
            case "abierta": this.abierta = valor; break;
            case "abmaterno": this.abmaterno = valor; break;
            case "actualizadaAl": this.actualizadaAl = valor; break;
            case "ad": this.ad = valor; break;
            case "ad3": this.ad3 = valor; break;
            case "ai": this.ai = valor; break;
            case "ai4": this.ai4 = valor; break;
            case "alimento": this.alimento = valor; break;
            case "altitud": this.altitud = valor; break;
            case "altura":this.altura = valor; break;
            case "ancComun": this.ancComun = valor; break;
            // Each label is a compile-time constant that must be unique in the switch. Adding a
            // second "ancestroComun" case, for instance, fails to compile instead of silently
            // overriding the first one.
            case "ancestroComun":this.ancestroComun = valor; break;
            case "animal":this.animal = valor; break;
            case "animales":this.animales = valor; break;
            case "anterior":this.anterior = valor; break;
            case "antes":this.antes = valor; break;
            case "aplicacionAnterior":this.aplicacionAnterior = valor; break;
            case "aplicado": this.aplicado = valor; break;
            case "atencion":this.atencion = valor; break;
            case "baja":this.baja = valor; break;
            case "bc":this.bc = valor; break;
            case "bd": this.bd = valor; break;
            case "bonif":this.bonif = valor; break;
            case "buenos":this.buenos = valor; break;
            case "casaColector":this.casaColector = valor; break;
            case "celo":this.celo = valor; break;
            case "celo1": this.celo1 = valor; break;
            case "celo2":this.celo2 = valor; break;
            case "celoEsperado":this.celoEsperado = valor; break;
            case "celos":this.celos = valor; break;
            case "celSom":this.celSom = valor; break;
            case "celSomaticas":this.celSomaticas = valor; break;
            case "ciio": this.ciio = valor; break;
            case "ciudad":this.ciudad = valor; break;
            case "clascanal": this.clascanal = valor; break;
            case "clasifica": this.clasifica = valor; break;
            case "cmt": this.cmt = valor; break;
            case "cod": this.cod = valor; break;
            case "codigo": this.codigo = valor; break;
            case "codigoAcceso":this.codigoAcceso = valor; break;
            case "color":this.color = valor; break;
            case "comentario":this.comentario = valor; break;
            case "comentarioCS":this.comentarioCS = valor; break;
            case "comentarioDePrenez":this.comentarioDePrenez = valor; break;
            case "comentarioPrenez":this.comentarioPrenez = valor; break;
            case "comision":this.comision = valor; break;
            case "compra":this.compra = valor; break;
            case "compradaA":this.compradaA = valor; break;
            case "comprado": this.comprado = valor; break;
            case "compradoA": this.compradoA = valor; break;
            case "comprador": this.comprador = valor; break;
            case "comSecado": this.comSecado = valor; break;
            case "concAhora": this.concAhora = valor; break;
            case "concAntes": this.concAntes = valor; break;
            case "concentrado": this.concentrado = valor; break;
            case "concentrado1":this.concentrado1 = valor; break;
            case "concentrado2": this.concentrado2 = valor; break;
            case "concentrado3": this.concentrado3 = valor; break;
            case "condicion": this.condicion = valor; break;
            case "consumoVacaDia": this.consumoVacaDia = valor; break;
            case "conteo": this.conteo = valor; break;
            case "conteo2": this.conteo2 = valor; break;
            case "correoElectronico":this.correoElectronico = valor; break;
            case "costoAlimentacion": this.costoAlimentacion = valor; break;
            case "costoInicio": this.costoInicio = valor; break;
            case "crecAnterior": this.crecAnterior = valor; break;
            case "crecPrimera": this.crecPrimera = valor; break;
            case "cria": this.cria = valor; break;
            case "criador": this.criador = valor; break;
            case "crias": this.crias = valor; break;
            case "cs": this.cs = valor; break;
            case "dc": this.dc = valor; break;
            case "decomisados": this.decomisados = valor; break;
            case "descarte": this.descarte = valor; break;
            case "destetado": this.destetado = valor; break;
            case "destetarEl": this.destetarEl = valor; break;
            case "destino": this.destino = valor; break;
            case "df": this.df = valor; break;
            case "diagnostico": this.diagnostico = valor; break;
            case "diagnosticoPor": this.diagnosticoPor = valor; break;
            case "dias": this.dias = valor; break;
            case "dias1": this.dias1 = valor; break;
            // The "diasDeLactancia" and "diasLactancia" cases, the latter about ten cases further
            // down, write two different fields. A key is not normalised between these spellings,
            // so each reaches only its own field.
            case "diasDeLactancia":this.diasDeLactancia = valor; break;
            case "diasEnLote":this.diasEnLote = valor; break;
            case "diasProm":this.diasProm = valor; break;
            case "diasSeca":this.diasSeca = valor; break;
            case "diasTranscurridos":this.diasTranscurridos = valor; break;
            case "dif":this.dif = valor; break;
            case "difcostoVenta":this.difcostoVenta = valor; break;
            case "diferencia": this.diferencia = valor; break;
            case "diferenciaIngresoGastos":this.diferenciaIngresoGastos = valor; break;
            case "direccion": this.direccion = valor; break;
            case "diasLactancia": this.diasLactancia = valor; break;
            case "dlac": this.dlac = valor; break;
            case "dlac6": this.dlac6 = valor; break;
            case "dosis": this.dosis = valor; break;
            case "dretiro": this.dretiro = valor; break;
            case "dserv": this.dserv = valor; break;
            case "dtratam": this.dtratam = valor; break;
            case "dueno": this.dueno = valor; break;
            case "edad": this.edad = valor; break;
            case "edadAnosmeses":this.edadAnosmeses = valor; break;
            case "edadDestete":this.edadDestete = valor; break;
            case "edadMeses":this.edadMeses = valor; break;
            case "eic": this.eic = valor; break;
            case "empieza": this.empieza = valor; break;
            case "encaste": this.encaste = valor; break;
            case "endogamia": this.endogamia = valor; break;
            case "enferma": this.enferma = valor; break;
            case "enferma1": this.enferma1 = valor; break;
            case "enferma2": this.enferma2 = valor; break;
            case "enferma3": this.enferma3 = valor; break;
            case "enferma4": this.enferma4 = valor; break;
            case "enferma5": this.enferma5 = valor; break;
            case "enferma6": this.enferma6 = valor; break;
            case "enfermedad": this.enfermedad = valor; break;
            case "enfiniciolac":this.enfiniciolac = valor; break;
            case "enfult30d":this.enfult30d = valor; break;
            case "entrada": this.entrada = valor; break;
            case "esperado": this.esperado = valor; break;
            case "establecimiento": this.establecimiento = valor; break;
            case "estadio": this.estadio = valor; break;
            case "estado": this.estado = valor; break;
            case "estadoFertilidad": this.estadoFertilidad = valor; break;
            case "esToro": this.esToro = valor; break;
            case "examen": this.examen = valor; break;
            case "examenComentario": this.examenComentario = valor; break;
            case "examenPrenez": this.examenPrenez = valor; break;
            case "exprenez": this.exprenez = valor; break;
            case "fa": this.fa = valor; break;
            case "faltan": this.faltan = valor; break;
            case "fecha": this.fecha = valor; break;
            case "fecha1": this.fecha1 = valor; break;
            case "fechaAnterior": this.fechaAnterior = valor; break;
            case "fechaAplicado": this.fechaAplicado = valor; break;
            case "fechaCompra": this.fechaCompra = valor; break;
            case "fechaDestete": this.fechaDestete = valor; break;
            case "fechaEntrada": this.fechaEntrada = valor; break;
            case "fechaExamen": this.fechaExamen = valor; break;
            case "fechaExtraccion": this.fechaExtraccion = valor; break;
            case "fechaIngreso": this.fechaIngreso = valor; break;
            case "fechaParto": this.fechaParto = valor; break;
            case "fechaPesa": this.fechaPesa = valor; break;
            case "fechaPeso": this.fechaPeso = valor; break;
            case "fechaRegistro": this.fechaRegistro = valor; break;
            case "fechaSeca": this.fechaSeca = valor; break;
            case "fechaServicio": this.fechaServicio = valor; break;
            case "fechaTrat": this.fechaTrat = valor; break;
            case "fechaVenta": this.fechaVenta = valor; break;
            case "finca": this.finca = valor; break;
            case "fiscalizacion": this.fiscalizacion = valor; break;
            case "fl": this.fl = valor; break;
            case "fr": this.fr = valor; break;
            case "fs": this.fs = valor; break;
            case "fu": this.fu = valor; break;
            case "gananciaDiaria":this.gananciaDiaria = valor; break;
            case "ganAnterior":this.ganAnterior = valor; break;
            case "ganDia": this.ganDia = valor; break;
            case "ganDiaria": this.ganDiaria = valor; break;
            case "ganpromedio":this.ganpromedio = valor; break;
            case "gen1": this.gen1 = valor; break;
            case "gen2": this.gen2 = valor; break;
            case "gen3": this.gen3 = valor; break;
            case "gen4": this.gen4 = valor; break;
            case "gest":this.gest = valor; break;
            case "gestacion":this.gestacion = valor; break;
            case "gr":this.gr = valor; break;
            case "grado": this.grado = valor; break;
            case "gramosDiarios":this.gramosDiarios = valor; break;
            case "grasaPorc":this.grasaPorc = valor; break;
            case "grupo":this.grupo = valor; break;
            case "guia":this.guia = valor; break;
            case "hallazgoNeg":this.hallazgoNeg = valor; break;
            case "hallazgoPos":this.hallazgoPos = valor; break;
            case "hallazgoReprod":this.hallazgoReprod = valor; break;
            case "hembras":this.hembras = valor; break;
            case "hijas":this.hijas = valor; break;
            case "hijos":this.hijos = valor; break;
            case "historia": this.historia = valor; break;
            case "idElectronica":this.idElectronica = valor; break;
            case "idUnica":this.idUnica = valor; break;
            case "iep": this.iep = valor; break;
            case "iep2daLactancia":this.iep2daLactancia = valor; break;
            case "iepGeneral":this.iepGeneral = valor; break;
            case "iepPrevisto":this.iepPrevisto = valor; break;
            case "iepVacas":this.iepVacas = valor; break;
            case "ingDia":this.ingDia = valor; break;
            case "ingreso": this.ingreso = valor; break;
            case "ingresoDia": this.ingresoDia = valor; break;
            case "ingresoDiario": this.ingresoDiario = valor; break;
            case "ingresoPorLeche": this.ingresoPorLeche = valor; break;
            case "inicia": this.inicia = valor; break;
            case "inicial": this.inicial = valor; break;
            case "inicioArchivos": this.inicioArchivos = valor; break;
            case "insemina": this.insemina = valor; break;
            case "inseminador": this.inseminador = valor; break;
            case "intervalo": this.intervalo = valor;break;
            case "intSecadoProxParto": this.intSecadoProxParto = valor; break;
            case "intservant": this.intservant = valor; break;
            case "kg": this.kg = valor; break;
            case "kg1": this.kg1 = valor; break;
            case "kg2": this.kg2 = valor; break;
            case "kg305": this.kg305 = valor; break;
            case "kgCanal": this.kgCanal = valor; break;
            case "kgdif": this.kgdif = valor; break;
            case "kgFinca": this.kgFinca = valor; break;
            case "kgIep": this.kgIep = valor; break;
            case "kgLeche": this.kgLeche = valor; break;
            case "kgLeche1": this.kgLeche1 = valor; break;
            case "kgLeche2": this.kgLeche2 = valor; break;
            case "kgLeche3": this.kgLeche3 = valor; break;
            case "kgLeche4": this.kgLeche4 = valor; break;
            case "kgLeche5": this.kgLeche5 = valor; break;
            case "kgPie": this.kgPie = valor; break;
            case "kgSub": this.kgSub = valor; break;
            case "kgtot": this.kgtot = valor; break;
            case "kgUltPesa": this.kgUltPesa = valor; break;
            case "kgup": this.kgup = valor; break;
            // The "totalProduccion" case sits among the kg cases, matching the field's position.
            // Case order does not affect which label matches, so it can be moved without changing
            // behaviour.
            case "totalProduccion": this.totalProduccion = valor; break;
            case "kilos": this.kilos = valor; break;
            case "kilos1": this.kilos1 = valor; break;
            case "kilos2": this.kilos2 = valor; break;
            case "kilosDia": this.kilosDia = valor; break;
            case "kilosGanados": this.kilosGanados = valor; break;
            // Cases for lac and the numbered lac keys appear in text order ("lac1", "lac10", …,
            // "lac19", "lac2", "lac20", …), not numeric order. This is only the written sequence;
            // every key still matches its own case.
            case "lac": this.lac = valor; break;
            case "lac1": this.lac1 = valor; break;
            case "lac10": this.lac10 = valor; break;
            case "lac11": this.lac11 = valor; break;
            case "lac12": this.lac12 = valor; break;
            case "lac13": this.lac13 = valor; break;
            case "lac14": this.lac14 = valor; break;
            case "lac15": this.lac15 = valor; break;
            case "lac16": this.lac16 = valor; break;
            case "lac17": this.lac17 = valor; break;
            case "lac18": this.lac18 = valor; break;
            case "lac19": this.lac19 = valor; break;
            case "lac2": this.lac2 = valor; break;
            case "lac20": this.lac20 = valor; break;
            case "lac3": this.lac3 = valor; break;
            case "lac4": this.lac4 = valor; break;
            case "lac5": this.lac5 = valor; break;
            case "lac6": this.lac6 = valor; break;
            case "lac7": this.lac7 = valor; break;
            case "lac8": this.lac8 = valor; break;
            case "lac9": this.lac9 = valor; break;
            case "lacEdad": this.lacEdad = valor; break;
            // The "numeroPartos" case appears after "lacEdad" to mirror the field order. Case
            // order has no effect on matching.
            case "numeroPartos": this.numeroPartos = valor; break;
            case "lactantes": this.lactantes = valor; break;
            case "latitud": this.latitud = valor; break;
            case "leche": this.leche = valor; break;
            case "leche1": this.leche1 = valor; break;
            case "lecheKg": this.lecheKg = valor; break;
            case "listaDesde": this.listaDesde = valor; break;
            case "longitud": this.longitud = valor; break;
            case "lote": this.lote = valor; break;
            case "ls": this.ls = valor; break;
            case "lugar": this.lugar = valor; break;
            case "macho": this.macho = valor; break;
            case "machos": this.machos = valor; break;
            case "madre": this.madre = valor; break;
            case "madreReg": this.madreReg = valor; break;
            case "malos": this.malos = valor; break;
            case "manana": this.manana = valor; break;
            case "matadero": this.matadero = valor; break;
            case "maternidad": this.maternidad = valor; break;
            case "mediodia": this.mediodia = valor; break;
            case "mes": this.mes = valor; break;
            case "meta": this.meta = valor; break;
            case "montoTotal": this.montoTotal = valor; break;
            case "mota": this.mota = valor; break;
            case "muertePerinatal": this.muertePerinatal = valor; break;
            case "mxp": this.mxp = valor; break;
            case "nacida": this.nacida = valor; break;
            case "nacido" : this.nacido = valor; break;
            case "nacimiento": this.nacimiento = valor; break;
            case "nacio" : this.nacio = valor; break;
            case "nariz": this.nariz = valor; break;
            case "nombre": this.nombre = valor; break;
            case "nombreLote": this.nombreLote = valor; break;
            case "nombreRegistro": this.nombreRegistro = valor; break;
            case "novilla": this.novilla = valor; break;
            case "novillas": this.novillas = valor; break;
            case "numero": this.numero = valor; break;
            case "numero1": this.numero1 = valor; break;
            case "numero2": this.numero2 = valor; break;
            case "numero3": this.numero3 = valor; break;
            case "observaciones" : this.observaciones = valor; break;
            // "of" is an ordinary key and field name here. It matches only that exact two-letter
            // text and no longer key that starts with it.
            case "of": this.of = valor; break;
            case "oficial": this.oficial = valor; break;
            case "ordeno1": this.ordeno1 = valor; break;
            case "ordeno11": this.ordeno11 = valor; break;
            case "ordeno12": this.ordeno12 = valor; break;
            case "ordeno2": this.ordeno2 = valor; break;
            case "ordeno21": this.ordeno21 = valor; break;
            case "ordeno22": this.ordeno22 = valor; break;
            case "origenVendedor": this.origenVendedor = valor; break;
            case "padre": this.padre = valor; break;
            case "padreCod": this.padreCod = valor; break;
            case "padreReg": this.padreReg = valor; break;
            case "pajillas": this.pajillas = valor; break;
            case "parametro": this.parametro = valor; break;
            case "parieron": this.parieron = valor; break;
            case "parto": this.parto = valor; break;
            case "parto1erServicio": this.parto1erServicio = valor; break;
            case "partoAnt" : this.partoAnt = valor; break;
            case "partoServ" : this.partoServ = valor; break;
            case "pastoDePiso" : this.pastoDePiso = valor; break;
            case "pcelo": this.pcelo = valor; break;
            case "pcolor": this.pcolor = valor; break;
            case "pd" : this.pd = valor; break;
            case "pd1": this.pd1 = valor; break;
            case "pdc": this.pdc = valor; break;
            case "perdida": this.perdida = valor; break;
            case "perdidos": this.perdidos = valor; break;
            case "perdtransp": this.perdtransp = valor; break;
            case "pesa": this.pesa = valor; break;
            case "pesa1": this.pesa1 = valor; break;
            case "pesaAnterior" : this.pesaAnterior = valor; break;
            case "peso" : this.peso = valor; break;
            case "peso205" : this.peso205 = valor; break;
            case "pesoDestete" : this.pesoDestete = valor; break;
            case "pesoFinal" : this.pesoFinal = valor; break;
            case "pesoInicial" : this.pesoInicial = valor; break;
            case "pesoKg" : this.pesoKg = valor; break;
            case "pesoMeta" : this.pesoMeta = valor; break;
            case "pi" : this.pi = valor; break;
            case "pi2" : this.pi2 = valor; break;
            case "porcentaje" : this.porcentaje = valor; break;
            case "posicionFierro" : this.posicionFierro = valor; break;
            case "posicionNumero" : this.posicionNumero = valor; break;
            case "posParto" : this.posParto = valor; break;
            case "pp": this.pp = valor; break;
            case "precio" : this.precio = valor; break;
            case "precioFinal" : this.precioFinal = valor; break;
            case "precioInicial" : this.precioInicial = valor; break;
            case "precioKg" : this.precioKg = valor; break;
            case "precioProm" : this.precioProm = valor; break;
            case "prenez" : this.prenez = valor; break;
            case "preparto" : this.preparto = valor; break;
            case "presecado" : this.presecado = valor; break;
            case "presentacion" : this.presentacion = valor; break;
            case "primeraAplicacion": this.primeraAplicacion = valor; break;
            case "primeraPesa": this.primeraPesa = valor; break;
            case "primerizas" : this.primerizas = valor; break;
            case "prodSecado" : this.prodSecado = valor; break;
            case "producto" : this.producto = valor; break;
            case "programacion" : this.programacion = valor; break;
            case "promedioKilosLeche" : this.promedioKilosLeche = valor; break;
            case "propietario" : this.propietario = valor; break;
            case "prot" : this.prot = valor; break;
            case "proteinaPorc" : this.proteinaPorc = valor; break;
            case "proximoParto" : this.proximoParto = valor; break;
            case "proxParto" : this.proxParto = valor; break;
            case "puerp" : this.puerp = valor; break;
            case "puerpario" : this.puerpario = valor; break;
            case "puntaje" : this.puntaje = valor; break;
            case "ra" : this.ra = valor; break;
            case "raza":this.raza = valor; break;
            case "raza1":this.raza1 = valor; break;
            case "raza2":this.raza2 = valor; break;
            case "raza3":this.raza3 = valor; break;
            case "razon":this.razon = valor; break;
            case "razonExamen":this.razonExamen = valor; break;
            case "recolector":this.recolector = valor; break;
            case "reemplazos": this.reemplazos = valor; break;
            case "registro" : this.registro = valor; break;
            case "rend" : this.rend = valor; break;
            case "retiroEn" : this.retiroEn = valor; break;
            case "rl" : this.rl = valor; break;
            case "rubro" : this.rubro = valor; break;
            case "rw" : this.rw = valor; break;
            case "salida" : this.salida = valor; break;
            case "sec" : this.sec = valor; break;
            case "seca" : this.seca = valor; break;
            case "secado" : this.secado = valor; break;
            case "secarEl" : this.secarEl = valor; break;
            case "secas" : this.secas = valor; break;
            case "seco" : this.seco = valor; break;
            case "seisSemanas" : this.seisSemanas = valor; break;
            case "selladInt" : this.selladInt = valor; break;
            case "selladorInt" : this.selladorInt = valor; break;
            // "serv" maps only to the serv field. Keys such as "serv1" or "servicio" have their
            // own cases below, and no case matches on a shared prefix.
            case "serv" : this.serv = valor; break;
            case "serv1" : this.serv1 = valor; break;
            case "serv2": this.serv2 = valor; break;
            case "serv3": this.serv3 = valor; break;
            case "serv4": this.serv4 = valor; break;
            case "servicio": this.servicio = valor; break;
            case "servida": this.servida = valor; break;
            case "servNacimiento": this.servNacimiento = valor; break;
            case "sexo": this.sexo = valor; break;
            case "sol": this.sol = valor; break;
            case "solidosPorc": this.solidosPorc = valor; break;
            case "sr": this.sr = valor; break;
            case "st": this.st = valor; break;
            case "subasta": this.subasta = valor; break;
            case "tarde": this.tarde = valor; break;
            case "tat": this.tat = valor; break;
            case "tatuaje": this.tatuaje = valor; break;
            case "telefono": this.telefono = valor; break;
            case "termina": this.termina = valor; break;
            case "tipo": this.tipo = valor; break;
            case "tipoDeExamen": this.tipoDeExamen = valor; break;
            case "tipoFinca": this.tipoFinca = valor; break;
            case "tipoMuerteFetal": this.tipoMuerteFetal = valor; break;
            case "tl": this.tl = valor; break;
            case "tono": this.tono = valor; break;
            case "tono1": this.tono1 = valor; break;
            case "toro": this.toro = valor; break;
            case "toroAsignado": this.toroAsignado = valor; break;
            case "torosMn": this.torosMn = valor; break;
            case "total": this.total = valor; break;
            case "total1": this.total1 = valor; break;
            case "total2": this.total2 = valor; break;
            case "totalDiario": this.totalDiario = valor; break;
            case "totalFinal": this.totalFinal = valor; break;
            case "totalKg": this.totalKg = valor; break;
            case "totalPartos": this.totalPartos = valor; break;
            case "tp": this.tp = valor; break;
            case "transferencia": this.transferencia = valor; break;
            case "tratamiento": this.tratamiento = valor; break;
            case "tratamiento1": this.tratamiento1 = valor; break;
            case "tratamiento2": this.tratamiento2 = valor; break;
            case "tratamiento3": this.tratamiento3 = valor; break;
            case "tresSemanas": this.tresSemanas = valor; break;
            case "ub": this.ub = valor; break;
            case "uc": this.uc = valor; break;
            case "ud": this.ud = valor; break;
            case "uh": this.uh = valor; break;
            case "ultCelo": this.ultCelo = valor; break;
            case "ultimaPesa": this.ultimaPesa = valor; break;
            case "ultimoCelo": this.ultimoCelo = valor; break;
            case "ultimoEvento": this.ultimoEvento = valor; break;
            case "ultimoEventoReg": this.ultimoEventoReg = valor; break;
            case "ultimoExamen": this.ultimoExamen = valor; break;
            case "ultimoPeso": this.ultimoPeso = valor; break;
            case "ultimoRegistro": this.ultimoRegistro = valor; break;
            case "ultPeso": this.ultPeso = valor; break;
            case "ultserv": this.ultserv = valor; break;
            case "unidades": this.unidades = valor; break;
            case "upesa": this.upesa = valor; break;
            case "usado": this.usado = valor; break;
            case "uso":this.uso = valor; break;
            case "usoUltimos30Dias":this.usoUltimos30Dias = valor; break;
            case "ut":this.ut = valor; break;
            case "uw":this.uw = valor; break;
            case "vaca": this.vaca = valor; break;
            case "vaca1": this.vaca1 = valor; break;
            case "vaca2": this.vaca2 = valor; break;
            case "vaca3": this.vaca3 = valor; break;
            case "vaca4": this.vaca4 = valor; break;
            case "vaca5": this.vaca5 = valor; break;
            case "vacas": this.vacas = valor; break;
            // Here this.valor is the field and the right-hand valor is the method parameter.
            // setearCampo("valor", "5") therefore stores "5" in the field. Without this., the
            // assignment would write the parameter to itself and leave the field unchanged.
            case "valor": this.valor = valor; break;
            case "valorPorUnidad":this.valorPorUnidad = valor; break;
            // The key "pesasVREL" keeps the mixed case of the field name. "pesasvrel" or
            // "PesasVREL" match no case and are ignored.
            case "pesasVREL":this.pesasVREL = valor; break;
            case "valorVenta": this.valorVenta = valor; break;
            case "vence": this.vence = valor; break;
            case "venta": this.venta = valor; break;
            case "vrel": this.vrel = valor; break;
            case "vrelm": this.vrelm = valor; break;
            // Last case of the switch, with no default after it. Any key that reached this point
            // without matching leaves the object exactly as it was.
            case "vrelMadre": this.vrelMadre = valor; break;
        }
    }

    /**
     * Returns the field stored under nombreCampo, found by the same exact, case-sensitive matching
     * as setearCampo. A known key whose field was never set, or was set to null, returns null. An
     * unknown key returns "". A null nombreCampo throws NullPointerException. Example: on a new
     * instance, obtenerCampo("kg") gives null while obtenerCampo("kgx") gives "".
     */
    public  String obtenerCampo(String nombreCampo) {
        // Each case returns directly, so no break is needed and one lookup can never fall into a
        // neighbouring field the way a write could in setearCampo.
        switch (nombreCampo) {
            // The first case shows the pattern for the rest: the label is the key text, and the
            // returned name is the field that setearCampo writes for that same key.
            case "abierta":
                return abierta;
            case "abmaterno":
                return abmaterno;
            case "actualizadaAl":
                return actualizadaAl;
            case "ad":
                return ad;
            case "ad3":
                return ad3;
            case "ai":
                return ai;
            case "ai4":
                return ai4;
            case "alimento":
                return alimento;
            case "altitud":
                return altitud;
            case "altura":
                return altura;
            case "ancComun":
                return ancComun;
            case "ancestroComun":
                return ancestroComun;
            case "animal":
                return animal;
            case "animales":
                return animales;
            case "anterior":
                return anterior;
            case "antes":
                return antes;
            case "aplicacionAnterior":
                return aplicacionAnterior;
            case "aplicado":
                return aplicado;
            case "atencion":
                return atencion;
            case "baja":
                return baja;
            case "bc":
                return bc;
            case "bd":
                return bd;
            case "bonif":
                return bonif;
            case "buenos":
                return buenos;
            case "casaColector":
                return casaColector;
            case "celo":
                return celo;
            case "celo1":
                return celo1;
            case "celo2":
                return celo2;
            case "celoEsperado":
                return celoEsperado;
            case "celos":
                return celos;
            case "celSom":
                return celSom;
            case "celSomaticas":
                return celSomaticas;
            case "ciio":
                return ciio;
            case "ciudad":
                return ciudad;
            case "clascanal":
                return clascanal;
            case "clasifica":
                return clasifica;
            case "cmt":
                return cmt;
            case "cod":
                return cod;
            case "codigo":
                return codigo;
            case "codigoAcceso":
                return codigoAcceso;
            case "color":
                return color;
            case "comentario":
                return comentario;
            case "comentarioCS":
                return comentarioCS;
            case "comentarioDePrenez":
                return comentarioDePrenez;
            case "comentarioPrenez":
                return comentarioPrenez;
            case "comision":
                return comision;
            case "compra":
                return compra;
            case "compradaA":
                return compradaA;
            case "comprado":
                return comprado;
            case "compradoA":
                return compradoA;
            case "comprador":
                return comprador;
            case "comSecado":
                return comSecado;
            case "concAhora":
                return concAhora;
            case "concAntes":
                return concAntes;
            case "concentrado":
                return concentrado;
            case "concentrado1":
                return concentrado1;
            case "concentrado2":
                return concentrado2;
            case "concentrado3":
                return concentrado3;
            case "condicion":
                return condicion;
            case "consumoVacaDia":
                return consumoVacaDia;
            case "conteo":
                return conteo;
            case "conteo2":
                return conteo2;
            case "correoElectronico":
                return correoElectronico;
            case "costoAlimentacion":
                return costoAlimentacion;
            case "costoInicio":
                return costoInicio;
            case "crecAnterior":
                return crecAnterior;
            case "crecPrimera":
                return crecPrimera;
            case "cria":
                return cria;
            case "criador":
                return criador;
            case "crias":
                return crias;
            case "cs":
                return cs;
            case "dc":
                return dc;
            case "decomisados":
                return decomisados;
            case "descarte":
                return descarte;
            case "destetado":
                return destetado;
            case "destetarEl":
                return destetarEl;
            case "destino":
                return destino;
            case "df":
                return df;
            case "diagnostico":
                return diagnostico;
            case "diagnosticoPor":
                return diagnosticoPor;
            case "dias":
                return dias;
            case "dias1":
                return dias1;
            case "diasDeLactancia":
                return diasDeLactancia;
            case "diasEnLote":
                return diasEnLote;
            case "diasProm":
                return diasProm;
            case "diasSeca":
                return diasSeca;
            case "diasTranscurridos":
                return diasTranscurridos;
            case "dif":
                return dif;
            case "difcostoVenta":
                return difcostoVenta;
            case "diferencia":
                return diferencia;
            case "diferenciaIngresoGastos":
                return diferenciaIngresoGastos;
            case "direccion":
                return direccion;
            case "diasLactancia":
                return diasLactancia;
            case "dlac":
                return dlac;
            case "dlac6":
                return dlac6;
            case "dosis":
                return dosis;
            case "dretiro":
                return dretiro;
            case "dserv":
                return dserv;
            case "dtratam":
                return dtratam;
            case "dueno":
                return dueno;
            case "edad":
                return edad;
            case "edadAnosmeses":
                return edadAnosmeses;
            case "edadDestete":
                return edadDestete;
            case "edadMeses":
                return edadMeses;
            case "eic":
                return eic;
            case "empieza":
                return empieza;
            case "encaste":
                return encaste;
            case "endogamia":
                return endogamia;
            case "enferma":
                return enferma;
            case "enferma1":
                return enferma1;
            case "enferma2":
                return enferma2;
            case "enferma3":
                return enferma3;
            case "enferma4":
                return enferma4;
            case "enferma5":
                return enferma5;
            case "enferma6":
                return enferma6;
            case "enfermedad":
                return enfermedad;
            case "enfiniciolac":
                return enfiniciolac;
            case "enfult30d":
                return enfult30d;
            case "entrada":
                return entrada;
            case "esperado":
                return esperado;
            case "establecimiento":
                return establecimiento;
            case "estadio":
                return estadio;
            case "estado":
                return estado;
            case "estadoFertilidad":
                return estadoFertilidad;
            case "esToro":
                return esToro;
            case "examen":
                return examen;
            case "examenComentario":
                return examenComentario;
            case "examenPrenez":
                return examenPrenez;
            case "exprenez":
                return exprenez;
            case "fa":
                return fa;
            case "faltan":
                return faltan;
            case "fecha":
                return fecha;
            case "fecha1":
                return fecha1;
            case "fechaAnterior":
                return fechaAnterior;
            case "fechaAplicado":
                return fechaAplicado;
            case "fechaCompra":
                return fechaCompra;
            case "fechaDestete":
                return fechaDestete;
            case "fechaEntrada":
                return fechaEntrada;
            case "fechaExamen":
                return fechaExamen;
            case "fechaExtraccion":
                return fechaExtraccion;
            case "fechaIngreso":
                return fechaIngreso;
            case "fechaParto":
                return fechaParto;
            case "fechaPesa":
                return fechaPesa;
            case "fechaPeso":
                return fechaPeso;
            case "fechaRegistro":
                return fechaRegistro;
            case "fechaSeca":
                return fechaSeca;
            case "fechaServicio":
                return fechaServicio;
            case "fechaTrat":
                return fechaTrat;
            case "fechaVenta":
                return fechaVenta;
            case "finca":
                return finca;
            case "fiscalizacion":
                return fiscalizacion;
            case "fl":
                return fl;
            case "fr":
                return fr;
            case "fs":
                return fs;
            case "fu":
                return fu;
            case "gananciaDiaria":
                return gananciaDiaria;
            case "ganAnterior":
                return ganAnterior;
            case "ganDia":
                return ganDia;
            case "ganDiaria":
                return ganDiaria;
            case "ganpromedio":
                return ganpromedio;
            case "gen1":
                return gen1;
            case "gen2":
                return gen2;
            case "gen3":
                return gen3;
            case "gen4":
                return gen4;
            case "gest":
                return gest;
            case "gestacion":
                return gestacion;
            case "gr":
                return gr;
            case "grado":
                return grado;
            case "gramosDiarios":
                return gramosDiarios;
            case "grasaPorc":
                return grasaPorc;
            case "grupo":
                return grupo;
            case "guia":
                return guia;
            case "hallazgoNeg":
                return hallazgoNeg;
            case "hallazgoPos":
                return hallazgoPos;
            case "hallazgoReprod":
                return hallazgoReprod;
            case "hembras":
                return hembras;
            case "hijas":
                return hijas;
            case "hijos":
                return hijos;
            case "historia":
                return historia;
            case "idElectronica":
                return idElectronica;
            case "idUnica":
                return idUnica;
            case "iep":
                return iep;
            case "iep2daLactancia":
                return iep2daLactancia;
            case "iepGeneral":
                return iepGeneral;
            case "iepPrevisto":
                return iepPrevisto;
            case "iepVacas":
                return iepVacas;
            case "ingDia":
                return ingDia;
            case "ingreso":
                return ingreso;
            case "ingresoDia":
                return ingresoDia;
            case "ingresoDiario":
                return ingresoDiario;
            case "ingresoPorLeche":
                return ingresoPorLeche;
            case "inicia":
                return inicia;
            case "inicial":
                return inicial;
            case "inicioArchivos":
                return inicioArchivos;
            case "insemina":
                return insemina;
            case "inseminador":
                return inseminador;
            case "intervalo":
                return intervalo;
            case "intSecadoProxParto":
                return intSecadoProxParto;
            case "intservant":
                return intservant;
            case "kg":
                return kg;
            case "kg1":
                return kg1;
            case "kg2":
                return kg2;
            case "kg305":
                return kg305;
            case "kgCanal":
                return kgCanal;
            case "kgdif":
                return kgdif;
            case "kgFinca":
                return kgFinca;
            case "kgIep":
                return kgIep;
            case "kgLeche":
                return kgLeche;
            case "kgLeche1":
                return kgLeche1;
            case "kgLeche2":
                return kgLeche2;
            case "kgLeche3":
                return kgLeche3;
            case "kgLeche4":
                return kgLeche4;
            case "kgLeche5":
                return kgLeche5;
            case "kgPie":
                return kgPie;
            case "kgSub":
                return kgSub;
            case "kgtot":
                return kgtot;
            case "kgUltPesa":
                return kgUltPesa;
            case "kgup":
                return kgup;
            // Reads totalProduccion for the exact key "totalProduccion". This case sits among the
            // kg cases only to mirror the field order.
            case "totalProduccion":
                return totalProduccion;
            case "kilos":
                return kilos;
            case "kilos1":
                return kilos1;
            case "kilos2":
                return kilos2;
            case "kilosDia":
                return kilosDia;
            case "kilosGanados":
                return kilosGanados;
            // To read the lac series in a loop, call obtenerCampo("lac" + i). For i from 1 to 20
            // this returns the stored text or null. Past 20 it returns "", which lets a caller see
            // where the series ends without catching an error.
            case "lac":
                return lac;
            case "lac1":
                return lac1;
            case "lac10":
                return lac10;
            case "lac11":
                return lac11;
            case "lac12":
                return lac12;
            case "lac13":
                return lac13;
            case "lac14":
                return lac14;
            case "lac15":
                return lac15;
            case "lac16":
                return lac16;
            case "lac17":
                return lac17;
            case "lac18":
                return lac18;
            case "lac19":
                return lac19;
            case "lac2":
                return lac2;
            case "lac20":
                return lac20;
            case "lac3":
                return lac3;
            case "lac4":
                return lac4;
            case "lac5":
                return lac5;
            case "lac6":
                return lac6;
            case "lac7":
                return lac7;
            case "lac8":
                return lac8;
            case "lac9":
                return lac9;
            case "lacEdad":
                return lacEdad;
            case "numeroPartos":
                return numeroPartos;
            case "lactantes":
                return lactantes;
            case "latitud":
                return latitud;
            case "leche":
                return leche;
            case "leche1":
                return leche1;
            case "lecheKg":
                return lecheKg;
            case "listaDesde":
                return listaDesde;
            case "longitud":
                return longitud;
            case "lote":
                return lote;
            case "ls":
                return ls;
            case "lugar":
                return lugar;
            case "macho":
                return macho;
            case "machos":
                return machos;
            case "madre":
                return madre;
            case "madreReg":
                return madreReg;
            case "malos":
                return malos;
            case "manana":
                return manana;
            case "matadero":
                return matadero;
            case "maternidad":
                return maternidad;
            case "mediodia":
                return mediodia;
            case "mes":
                return mes;
            case "meta":
                return meta;
            case "montoTotal":
                return montoTotal;
            case "mota":
                return mota;
            case "muertePerinatal":
                return muertePerinatal;
            case "mxp":
                return mxp;
            case "nacida":
                return nacida;
            case "nacido":
                return nacido;
            case "nacimiento":
                return nacimiento;
            case "nacio":
                return nacio;
            case "nariz":
                return nariz;
            case "nombre":
                return nombre;
            case "nombreLote":
                return nombreLote;
            case "nombreRegistro":
                return nombreRegistro;
            case "novilla":
                return novilla;
            case "novillas":
                return novillas;
            case "numero":
                return numero;
            case "numero1":
                return numero1;
            case "numero2":
                return numero2;
            case "numero3":
                return numero3;
            case "observaciones":
                return observaciones;
            case "of":
                return of;
            case "oficial":
                return oficial;
            case "ordeno1":
                return ordeno1;
            case "ordeno11":
                return ordeno11;
            case "ordeno12":
                return ordeno12;
            case "ordeno2":
                return ordeno2;
            case "ordeno21":
                return ordeno21;
            case "ordeno22":
                return ordeno22;
            case "origenVendedor":
                return origenVendedor;
            case "padre":
                return padre;
            case "padreCod":
                return padreCod;
            case "padreReg":
                return padreReg;
            case "pajillas":
                return pajillas;
            case "parametro":
                return parametro;
            case "parieron":
                return parieron;
            case "parto":
                return parto;
            case "parto1erServicio":
                return parto1erServicio;
            case "partoAnt":
                return partoAnt;
            case "partoServ":
                return partoServ;
            case "pastoDePiso":
                return pastoDePiso;
            case "pcelo":
                return pcelo;
            case "pcolor":
                return pcolor;
            case "pd":
                return pd;
            case "pd1":
                return pd1;
            case "pdc":
                return pdc;
            case "perdida":
                return perdida;
            case "perdidos":
                return perdidos;
            case "perdtransp":
                return perdtransp;
            case "pesa":
                return pesa;
            case "pesa1":
                return pesa1;
            case "pesaAnterior":
                return pesaAnterior;
            case "peso":
                return peso;
            case "peso205":
                return peso205;
            case "pesoDestete":
                return pesoDestete;
            case "pesoFinal":
                return pesoFinal;
            case "pesoInicial":
                return pesoInicial;
            case "pesoKg":
                return pesoKg;
            case "pesoMeta":
                return pesoMeta;
            case "pi":
                return pi;
            case "pi2":
                return pi2;
            case "porcentaje":
                return porcentaje;
            case "posicionFierro":
                return posicionFierro;
            case "posicionNumero":
                return posicionNumero;
            case "posParto":
                return posParto;
            case "pp":
                return pp;
            case "precio":
                return precio;
            case "precioFinal":
                return precioFinal;
            case "precioInicial":
                return precioInicial;
            case "precioKg":
                return precioKg;
            case "precioProm":
                return precioProm;
            case "prenez":
                return prenez;
            case "preparto":
                return preparto;
            case "presecado":
                return presecado;
            case "presentacion":
                return presentacion;
            case "primeraAplicacion":
                return primeraAplicacion;
            case "primeraPesa":
                return primeraPesa;
            case "primerizas":
                return primerizas;
            case "prodSecado":
                return prodSecado;
            case "producto":
                return producto;
            case "programacion":
                return programacion;
            case "promedioKilosLeche":
                return promedioKilosLeche;
            case "propietario":
                return propietario;
            case "prot":
                return prot;
            case "proteinaPorc":
                return proteinaPorc;
            case "proximoParto":
                return proximoParto;
            case "proxParto":
                return proxParto;
            case "puerp":
                return puerp;
            case "puerpario":
                return puerpario;
            case "puntaje":
                return puntaje;
            case "ra":
                return ra;
            // Unlike raza, the raza1, raza2 and raza3 cases just below have no typed getter. This
            // switch is the only read path for those three fields.
            case "raza":
                return raza;
            case "raza1":
                return raza1;
            case "raza2":
                return raza2;
            case "raza3":
                return raza3;
            case "razon":
                return razon;
            case "razonExamen":
                return razonExamen;
            case "recolector":
                return recolector;
            case "reemplazos":
                return reemplazos;
            case "registro":
                return registro;
            case "rend":
                return rend;
            case "retiroEn":
                return retiroEn;
            case "rl":
                return rl;
            case "rubro":
                return rubro;
            case "rw":
                return rw;
            case "salida":
                return salida;
            case "sec":
                return sec;
            case "seca":
                return seca;
            case "secado":
                return secado;
            case "secarEl":
                return secarEl;
            case "secas":
                return secas;
            case "seco":
                return seco;
            case "seisSemanas":
                return seisSemanas;
            case "selladInt":
                return selladInt;
            case "selladorInt":
                return selladorInt;
            case "serv":
                return serv;
            case "serv1":
                return serv1;
            case "serv2":
                return serv2;
            case "serv3":
                return serv3;
            case "serv4":
                return serv4;
            case "servicio":
                return servicio;
            case "servida":
                return servida;
            case "servNacimiento":
                return servNacimiento;
            case "sexo":
                return sexo;
            case "sol":
                return sol;
            case "solidosPorc":
                return solidosPorc;
            case "sr":
                return sr;
            case "st":
                return st;
            case "subasta":
                return subasta;
            case "tarde":
                return tarde;
            case "tat":
                return tat;
            case "tatuaje":
                return tatuaje;
            case "telefono":
                return telefono;
            case "termina":
                return termina;
            case "tipo":
                return tipo;
            case "tipoDeExamen":
                return tipoDeExamen;
            case "tipoFinca":
                return tipoFinca;
            case "tipoMuerteFetal":
                return tipoMuerteFetal;
            case "tl":
                return tl;
            case "tono":
                return tono;
            case "tono1":
                return tono1;
            case "toro":
                return toro;
            case "toroAsignado":
                return toroAsignado;
            case "torosMn":
                return torosMn;
            case "total":
                return total;
            case "total1":
                return total1;
            case "total2":
                return total2;
            case "totalDiario":
                return totalDiario;
            case "totalFinal":
                return totalFinal;
            case "totalKg":
                return totalKg;
            case "totalPartos":
                return totalPartos;
            case "tp":
                return tp;
            case "transferencia":
                return transferencia;
            case "tratamiento":
                return tratamiento;
            case "tratamiento1":
                return tratamiento1;
            case "tratamiento2":
                return tratamiento2;
            case "tratamiento3":
                return tratamiento3;
            case "tresSemanas":
                return tresSemanas;
            case "ub":
                return ub;
            case "uc":
                return uc;
            case "ud":
                return ud;
            case "uh":
                return uh;
            case "ultCelo":
                return ultCelo;
            case "ultimaPesa":
                return ultimaPesa;
            case "ultimoCelo":
                return ultimoCelo;
            case "ultimoEvento":
                return ultimoEvento;
            case "ultimoEventoReg":
                return ultimoEventoReg;
            case "ultimoExamen":
                return ultimoExamen;
            case "ultimoPeso":
                return ultimoPeso;
            case "ultimoRegistro":
                return ultimoRegistro;
            case "ultPeso":
                return ultPeso;
            case "ultserv":
                return ultserv;
            case "unidades":
                return unidades;
            case "upesa":
                return upesa;
            case "usado":
                return usado;
            case "uso":
                return uso;
            case "usoUltimos30Dias":
                return usoUltimos30Dias;
            case "ut":
                return ut;
            case "uw":
                return uw;
            case "vaca":
                return vaca;
            case "vaca1":
                return vaca1;
            case "vaca2":
                return vaca2;
            case "vaca3":
                return vaca3;
            case "vaca4":
                return vaca4;
            case "vaca5":
                return vaca5;
            case "vacas":
                return vacas;
            // No parameter named valor exists in this method, so valor here refers to the field
            // that setearCampo("valor", …) writes through this.valor.
            case "valor":
                return valor;
            case "valorPorUnidad":
                return valorPorUnidad;
            // Returns the field that the typed getter getpPesasVREL also returns. Both paths read
            // the same value.
            case "pesasVREL":
                return pesasVREL;
            case "valorVenta":
                return valorVenta;
            case "vence":
                return vence;
            case "venta":
                return venta;
            case "vrel":
                return vrel;
            case "vrelm":
                return vrelm;
            // Last named case. Keys added to setearCampo also need a case here, or reads by key
            // fall to the default below even though the write succeeded.
            case "vrelMadre":
                return vrelMadre;

            // "" can also be a real stored value, so an empty result alone does not show that a
            // key is unknown. A null result, however, comes only from a known key whose field is
            // unset or was set to null. To check that a key exists, read it on a fresh instance:
            // null means it exists, and "" means it does not.
            default:
                return "";  // Valor predeterminado en caso de que no se encuentre el campo.
        }
    }


    // Getters
    public String getAbierta() { return abierta; }
    /**
     * Typed getters read the same fields as obtenerCampo but have no default branch, so an unset
     * field gives null here as well. A misspelt getter name fails at compile time, whereas a
     * misspelt key passed to obtenerCampo quietly returns "".
     */
    public String getAbmaterno() { return abmaterno; }
    public String getActualizadaAl() { return actualizadaAl; }
    public String getAd() { return ad; }
    public String getAd3() { return ad3; }
    public String getAi() { return ai; }
    public String getAi4() { return ai4; }
    public String getAlimento() { return alimento; }
    public String getAltitud() { return altitud; }
    public String getAltura() { return altura; }
    public String getAncComun() { return ancComun; }
    public String getAncestroComun() { return ancestroComun; }
    public String getAnimal() { return animal; }
    public String getAnimales() { return animales; }
    public String getAnterior() { return anterior; }
    public String getAntes() { return antes; }
    public String getAplicacionAnterior() { return aplicacionAnterior; }
    public String getAplicado() { return aplicado; }
    public String getAtencion() { return atencion; }
    public String getBaja() { return baja; }
    public String getBc() { return bc; }
    public String getBd() { return bd; }
    public String getBonif() { return bonif; }
    public String getBuenos() { return buenos; }
    public String getCasaColector() { return casaColector; }
    public String getCelo() { return celo; }
    public String getCelo1() { return celo1; }
    public String getCelo2() { return celo2; }
    public String getCeloEsperado() { return celoEsperado; }
    public String getCelos() { return celos; }
    public String getCelSom() { return celSom; }
    public String getCelSomaticas() { return celSomaticas; }
    public String getCiio() { return ciio; }
    public String getCiudad() { return ciudad; }
    public String getClascanal() { return clascanal; }
    public String getClasifica() { return clasifica; }
    public String getCmt() { return cmt; }
    public String getCod() { return cod; }
    public String getCodigo() { return codigo; }
    public String getCodigoAcceso() { return codigoAcceso; }
    public String getColor() { return color; }
    public String getComentario() { return comentario; }
    public String getComentarioCS() { return comentarioCS; }
    public String getComentarioDePrenez() { return comentarioDePrenez; }
    public String getComentarioPrenez() { return comentarioPrenez; }
    public String getComision() { return comision; }
    public String getCompra() { return compra; }
    public String getCompradaA() { return compradaA; }
    public String getComprado() { return comprado; }
    public String getCompradoA() { return compradoA; }
    public String getComprador() { return comprador; }
    public String getComSecado() { return comSecado; }
    public String getConcAhora() { return concAhora; }
    public String getConcAntes() { return concAntes; }
    public String getConcentrado() { return concentrado; }
    public String getConcentrado1() { return concentrado1; }
    public String getConcentrado2() { return concentrado2; }
    public String getConcentrado3() { return concentrado3; }
    public String getCondicion() { return condicion; }
    public String getConsumoVacaDia() { return consumoVacaDia; }
    public String getConteo() { return conteo; }
    public String getConteo2() { return conteo2; }
    public String getCorreoElectronico() { return correoElectronico; }
    public String getCostoAlimentacion() { return costoAlimentacion; }
    public String getCostoInicio() { return costoInicio; }
    public String getCrecAnterior() { return crecAnterior; }
    public String getCrecPrimera() { return crecPrimera; }
    public String getCria() { return cria; }
    public String getCriador() { return criador; }
    public String getCrias() { return crias; }
    public String getCs() { return cs; }
    public String getDc() { return dc; }
    public String getDecomisados() { return decomisados; }
    public String getDescarte() { return descarte; }
    public String getDestetado() { return destetado; }
    public String getDestetarEl() { return destetarEl; }
    public String getDestino() { return destino; }
    public String getDf() { return df; }
    public String getDiagnostico() { return diagnostico; }
    public String getDiagnosticoPor() { return diagnosticoPor; }
    public String getDias() { return dias; }
    public String getDias1() { return dias1; }
    public String getDiasDeLactancia() { return diasDeLactancia; }
    public String getDiasEnLote() { return diasEnLote; }
    public String getDiasProm() { return diasProm; }
    public String getDiasSeca() { return diasSeca; }
    public String getDiasTranscurridos() { return diasTranscurridos; }
    public String getDif() { return dif; }
    public String getDifcostoVenta() { return difcostoVenta; }
    public String getDiferencia() { return diferencia; }
    public String getDiferenciaIngresoGastos() { return diferenciaIngresoGastos; }
    public String getDireccion() { return direccion; }
    public String getDiasLactancia() { return diasLactancia; }
    public String getDlac() { return dlac; }
    public String getDlac6() { return dlac6; }
    public String getDosis() { return dosis; }
    public String getDretiro() { return dretiro; }
    public String getDserv() { return dserv; }
    public String getDtratam() { return dtratam; }
    public String getDueno() { return dueno; }
    public String getEdad() { return edad; }
    public String getEdadAnosmeses() { return edadAnosmeses; }
    public String getEdadDestete() { return edadDestete; }
    public String getEdadMeses() { return edadMeses; }
    public String getEic() { return eic; }
    public String getEmpieza() { return empieza; }
    public String getEncaste() { return encaste; }
    public String getEndogamia() { return endogamia; }
    public String getEnferma() { return enferma; }
    public String getEnferma1() { return enferma1; }
    public String getEnferma2() { return enferma2; }
    public String getEnferma3() { return enferma3; }
    public String getEnferma4() { return enferma4; }
    public String getEnferma5() { return enferma5; }
    public String getEnferma6() { return enferma6; }
    public String getEnfermedad() { return enfermedad; }
    public String getEnfiniciolac() { return enfiniciolac; }
    public String getEnfult30d() { return enfult30d; }
    public String getEntrada() { return entrada; }
    public String getEsperado() { return esperado; }
    public String getEstablecimiento() { return establecimiento; }
    public String getEstadio() { return estadio; }
    public String getEstado() { return estado; }
    public String getEstadoFertilidad() { return estadoFertilidad; }
    public String getEsToro() { return esToro; }
    public String getExamen() { return examen; }
    public String getExamenComentario() { return examenComentario; }
    public String getExamenPrenez() { return examenPrenez; }
    public String getExprenez() { return exprenez; }
    public String getFa() { return fa; }
    public String getFaltan() { return faltan; }
    public String getFecha() { return fecha; }
    public String getFecha1() { return fecha1; }
    public String getFechaAnterior() { return fechaAnterior; }
    public String getFechaAplicado() { return fechaAplicado; }
    public String getFechaCompra() { return fechaCompra; }
    public String getFechaDestete() { return fechaDestete; }
    public String getFechaEntrada() { return fechaEntrada; }
    public String getFechaExamen() { return fechaExamen; }
    public String getFechaExtraccion() { return fechaExtraccion; }
    public String getFechaIngreso() { return fechaIngreso; }
    public String getFechaParto() { return fechaParto; }
    public String getFechaPesa() { return fechaPesa; }
    public String getFechaPeso() { return fechaPeso; }
    public String getFechaRegistro() { return fechaRegistro; }
    public String getFechaSeca() { return fechaSeca; }
    public String getFechaServicio() { return fechaServicio; }
    public String getFechaTrat() { return fechaTrat; }
    public String getFechaVenta() { return fechaVenta; }
    public String getFinca() { return finca; }
    public String getFiscalizacion() { return fiscalizacion; }
    public String getFl() { return fl; }
    public String getFr() { return fr; }
    public String getFs() { return fs; }
    public String getFu() { return fu; }
    public String getGananciaDiaria() { return gananciaDiaria; }
    public String getGanAnterior() { return ganAnterior; }
    public String getGanDia() { return ganDia; }
    public String getGanDiaria() { return ganDiaria; }
    public String getGanpromedio() { return ganpromedio; }
    public String getGen1() { return gen1; }
    public String getGen2() { return gen2; }
    public String getGen3() { return gen3; }
    public String getGen4() { return gen4; }
    public String getGest() { return gest; }
    public String getGestacion() { return gestacion; }
    public String getGr() { return gr; }
    public String getGrado() { return grado; }
    public String getGramosDiarios() { return gramosDiarios; }
    public String getGrasaPorc() { return grasaPorc; }
    public String getGrupo() { return grupo; }
    public String getGuia() { return guia; }
    public String getHallazgoNeg() { return hallazgoNeg; }
    public String getHallazgoPos() { return hallazgoPos; }
    public String getHallazgoReprod() { return hallazgoReprod; }
    public String getHembras() { return hembras; }
    public String getHijas() { return hijas; }
    public String getHijos() { return hijos; }
    public String getHistoria() { return historia; }
    public String getIdElectronica() { return idElectronica; }
    public String getIdUnica() { return idUnica; }
    public String getIep() { return iep; }
    public String getIep2daLactancia() { return iep2daLactancia; }
    public String getIepGeneral() { return iepGeneral; }
    public String getIepPrevisto() { return iepPrevisto; }
    public String getIepVacas() { return iepVacas; }
    public String getIngDia() { return ingDia; }
    public String getIngreso() { return ingreso; }
    public String getIngresoDia() { return ingresoDia; }
    public String getIngresoDiario() { return ingresoDiario; }
    public String getIngresoPorLeche() { return ingresoPorLeche; }
    public String getInicia() { return inicia; }
    public String getInicial() { return inicial; }
    public String getInicioArchivos() { return inicioArchivos; }
    public String getInsemina() { return insemina; }
    public String getInseminador() { return inseminador; }
    public String getIntervalo() { return intervalo; }
    public String getIntSecadoProxParto() { return intSecadoProxParto; }
    public String getIntservant() { return intservant; }
    public String getKg() { return kg; }
    public String getKg1() { return kg1; }
    public String getKg2() { return kg2; }
    public String getKg305() { return kg305; }
    public String getKgCanal() { return kgCanal; }
    public String getKgdif() { return kgdif; }
    public String getKgFinca() { return kgFinca; }
    public String getKgIep() { return kgIep; }
    public String getKgLeche() { return kgLeche; }
    public String getKgLeche1() { return kgLeche1; }
    public String getKgLeche2() { return kgLeche2; }
    public String getKgLeche3() { return kgLeche3; }
    public String getKgLeche4() { return kgLeche4; }
    public String getKgLeche5() { return kgLeche5; }
    public String getKgPie() { return kgPie; }
    public String getKgSub() { return kgSub; }
    public String getKgtot() { return kgtot; }
    public String getKgUltPesa() { return kgUltPesa; }
    public String getKgup() { return kgup; }
    /**
     * getTotalProduccion is listed among the kg getters, matching where the field and its switch
     * cases sit. Its position makes no difference to callers.
     */
    public String getTotalProduccion() { return totalProduccion; }
    public String getKilos() { return kilos; }
    public String getKilos1() { return kilos1; }
    public String getKilos2() { return kilos2; }
    public String getKilosDia() { return kilosDia; }
    public String getKilosGanados() { return kilosGanados; }
    /**
     * Each numbered lac field has its own getter, from getLac1 to getLac20. For loops,
     * obtenerCampo("lac" + i) is the only way to reach them by computed name.
     */
    public String getLac() { return lac; }
    public String getLac1() { return lac1; }
    public String getLac10() { return lac10; }
    public String getLac11() { return lac11; }
    public String getLac12() { return lac12; }
    public String getLac13() { return lac13; }
    public String getLac14() { return lac14; }
    public String getLac15() { return lac15; }
    public String getLac16() { return lac16; }
    public String getLac17() { return lac17; }
    public String getLac18() { return lac18; }
    public String getLac19() { return lac19; }
    public String getLac2() { return lac2; }
    public String getLac20() { return lac20; }
    public String getLac3() { return lac3; }
    public String getLac4() { return lac4; }
    public String getLac5() { return lac5; }
    public String getLac6() { return lac6; }
    public String getLac7() { return lac7; }
    public String getLac8() { return lac8; }
    public String getLac9() { return lac9; }
    public String getLacEdad() { return lacEdad; }
    public String getNumeroPartos() { return numeroPartos; }
    public String getLactantes() { return lactantes; }
    public String getLatitud() { return latitud; }
    public String getLeche() { return leche; }
    public String getLeche1() { return leche1; }
    public String getLecheKg() { return lecheKg; }
    public String getListaDesde() { return listaDesde; }
    public String getLongitud() { return longitud; }
    public String getLote() { return lote; }
    public String getLs() { return ls; }
    public String getLugar() { return lugar; }
    public String getMacho() { return macho; }
    public String getMachos() { return machos; }
    public String getMadre() { return madre; }
    public String getMadreReg() { return madreReg; }
    public String getMalos() { return malos; }
    public String getManana() { return manana; }
    public String getMatadero() { return matadero; }
    public String getMaternidad() { return maternidad; }
    public String getMediodia() { return mediodia; }
    public String getMes() { return mes; }
    public String getMeta() { return meta; }
    public String getMontoTotal() { return montoTotal; }
    public String getMota() { return mota; }
    public String getMuertePerinatal() { return muertePerinatal; }
    public String getMxp() { return mxp; }
    public String getNacida() { return nacida; }
    public String getNacido() { return nacido; }
    public String getNacimiento() { return nacimiento; }
    public String getNacio() { return nacio; }
    public String getNariz() { return nariz; }
    public String getNombre() { return nombre; }
    public String getNombreLote() { return nombreLote; }
    public String getNombreRegistro() { return nombreRegistro; }
    public String getNovilla() { return novilla; }
    public String getNovillas() { return novillas; }
    public String getNumero() { return numero; }
    public String getNumero1() { return numero1; }
    public String getNumero2() { return numero2; }
    public String getNumero3() { return numero3; }
    public String getObservaciones() { return observaciones; }
    public String getOf() { return of; }
    public String getOficial() { return oficial; }
    public String getOrdeno1() { return ordeno1; }
    public String getOrdeno11() { return ordeno11; }
    public String getOrdeno12() { return ordeno12; }
    public String getOrdeno2() { return ordeno2; }
    public String getOrdeno21() { return ordeno21; }
    public String getOrdeno22() { return ordeno22; }
    public String getOrigenVendedor() { return origenVendedor; }
    public String getPadre() { return padre; }
    public String getPadreCod() { return padreCod; }
    public String getPadreReg() { return padreReg; }
    public String getPajillas() { return pajillas; }
    public String getParametro() { return parametro; }
    public String getParieron() { return parieron; }
    public String getParto() { return parto; }
    public String getParto1erServicio() { return parto1erServicio; }
    public String getPartoAnt() { return partoAnt; }
    public String getPartoServ() { return partoServ; }
    public String getPastoDePiso() { return pastoDePiso; }
    public String getPcelo() { return pcelo; }
    public String getPcolor() { return pcolor; }
    public String getPd() { return pd; }
    public String getPd1() { return pd1; }
    public String getPdc() { return pdc; }
    public String getPerdida() { return perdida; }
    public String getPerdidos() { return perdidos; }
    public String getPerdtransp() { return perdtransp; }
    public String getPesa() { return pesa; }
    public String getPesa1() { return pesa1; }
    public String getPesaAnterior() { return pesaAnterior; }
    public String getPeso() { return peso; }
    public String getPeso205() { return peso205; }
    public String getPesoDestete() { return pesoDestete; }
    public String getPesoFinal() { return pesoFinal; }
    public String getPesoInicial() { return pesoInicial; }
    public String getPesoKg() { return pesoKg; }
    public String getPesoMeta() { return pesoMeta; }
    public String getPi() { return pi; }
    public String getPi2() { return pi2; }
    public String getPorcentaje() { return porcentaje; }
    public String getPosicionFierro() { return posicionFierro; }
    public String getPosicionNumero() { return posicionNumero; }
    public String getPosParto() { return posParto; }
    public String getPp() { return pp; }
    public String getPrecio() { return precio; }
    public String getPrecioFinal() { return precioFinal; }
    public String getPrecioInicial() { return precioInicial; }
    public String getPrecioKg() { return precioKg; }
    public String getPrecioProm() { return precioProm; }
    public String getPrenez() { return prenez; }
    public String getPreparto() { return preparto; }
    public String getPresecado() { return presecado; }
    public String getPresentacion() { return presentacion; }
    public String getPrimeraAplicacion() { return primeraAplicacion; }
    public String getPrimeraPesa() { return primeraPesa; }
    public String getPrimerizas() { return primerizas; }
    public String getProdSecado() { return prodSecado; }
    public String getProducto() { return producto; }
    public String getProgramacion() { return programacion; }
    public String getPromedioKilosLeche() { return promedioKilosLeche; }
    public String getPropietario() { return propietario; }
    public String getProt() { return prot; }
    public String getProteinaPorc() { return proteinaPorc; }
    public String getProximoParto() { return proximoParto; }
    public String getProxParto() { return proxParto; }
    public String getPuerp() { return puerp; }
    public String getPuerpario() { return puerpario; }
    public String getPuntaje() { return puntaje; }
    public String getRa() { return ra; }
    /**
     * getRaza returns only the raza field. Its numbered siblings raza1 to raza3 have no getter
     * here and must be read through obtenerCampo.
     */
    public String getRaza() { return raza; }
    public String getRazon() { return razon; }
    public String getRazonExamen() { return razonExamen; }
    public String getRecolector() { return recolector; }
    public String getReemplazos() { return reemplazos; }
    public String getRegistro() { return registro; }
    public String getRend() { return rend; }
    public String getRetiroEn() { return retiroEn; }
    public String getRl() { return rl; }
    public String getRubro() { return rubro; }
    public String getRw() { return rw; }
    public String getSalida() { return salida; }
    public String getSec() { return sec; }
    public String getSeca() { return seca; }
    public String getSecado() { return secado; }
    public String getSecarEl() { return secarEl; }
    public String getSecas() { return secas; }
    public String getSeco() { return seco; }
    public String getSeisSemanas() { return seisSemanas; }
    public String getSelladInt() { return selladInt; }
    public String getSelladorInt() { return selladorInt; }
    public String getServ() { return serv; }
    public String getServ1() { return serv1; }
    public String getServ2() { return serv2; }
    public String getServ3() { return serv3; }
    public String getServ4() { return serv4; }
    public String getServicio() { return servicio; }
    public String getServida() { return servida; }
    public String getServNacimiento() { return servNacimiento; }
    public String getSexo() { return sexo; }
    public String getSol() { return sol; }
    public String getSolidosPorc() { return solidosPorc; }
    public String getSr() { return sr; }
    public String getSt() { return st; }
    public String getSubasta() { return subasta; }
    public String getTarde() { return tarde; }
    public String getTat() { return tat; }
    public String getTatuaje() { return tatuaje; }
    public String getTelefono() { return telefono; }
    public String getTermina() { return termina; }
    public String getTipo() { return tipo; }
    public String getTipoDeExamen() { return tipoDeExamen; }
    public String getTipoFinca() { return tipoFinca; }
    public String getTipoMuerteFetal() { return tipoMuerteFetal; }
    public String getTl() { return tl; }
    public String getTono() { return tono; }
    public String getTono1() { return tono1; }
    public String getToro() { return toro; }
    public String getToroAsignado() { return toroAsignado; }
    public String getTorosMn() { return torosMn; }
    public String getTotal() { return total; }
    public String getTotal1() { return total1; }
    public String getTotal2() { return total2; }
    public String getTotalDiario() { return totalDiario; }
    public String getTotalFinal() { return totalFinal; }
    public String getTotalKg() { return totalKg; }
    public String getTotalPartos() { return totalPartos; }
    public String getTp() { return tp; }
    public String getTransferencia() { return transferencia; }
    public String getTratamiento() { return tratamiento; }
    public String getTratamiento1() { return tratamiento1; }
    public String getTratamiento2() { return tratamiento2; }
    public String getTratamiento3() { return tratamiento3; }
    public String getTresSemanas() { return tresSemanas; }
    public String getUb() { return ub; }
    public String getUc() { return uc; }
    public String getUd() { return ud; }
    public String getUh() { return uh; }
    public String getUltCelo() { return ultCelo; }
    public String getUltimaPesa() { return ultimaPesa; }
    public String getUltimoCelo() { return ultimoCelo; }
    public String getUltimoEvento() { return ultimoEvento; }
    public String getUltimoEventoReg() { return ultimoEventoReg; }
    public String getUltimoExamen() { return ultimoExamen; }
    public String getUltimoPeso() { return ultimoPeso; }
    public String getUltimoRegistro() { return ultimoRegistro; }
    public String getUltPeso() { return ultPeso; }
    public String getUltserv() { return ultserv; }
    public String getUnidades() { return unidades; }
    public String getUpesa() { return upesa; }
    public String getUsado() { return usado; }
    public String getUso() { return uso; }
    public String getUsoUltimos30Dias() { return usoUltimos30Dias; }
    public String getUt() { return ut; }
    public String getUw() { return uw; }
    public String getVaca() { return vaca; }
    public String getVaca1() { return vaca1; }
    public String getVaca2() { return vaca2; }
    public String getVaca3() { return vaca3; }
    public String getVaca4() { return vaca4; }
    public String getVaca5() { return vaca5; }
    public String getVacas() { return vacas; }
    /**
     * Returns the valor field that setearCampo fills through this.valor for the key "valor". It is
     * not the value passed in any other setearCampo call.
     */
    public String getValor() { return valor; }
    public String getValorPorUnidad() { return valorPorUnidad; }
    /**
     * The name carries an extra lowercase p before PesasVREL. Callers must use getpPesasVREL as
     * written, or read the same field with obtenerCampo("pesasVREL").
     */
    public String getpPesasVREL() { return pesasVREL; }
    public String getValorVenta() { return valorVenta; }
    public String getVence() { return vence; }
    public String getVenta() { return venta; }
    public String getVrel() { return vrel; }
    public String getVrelm() { return vrelm; }
    /**
     * Last typed getter. Like the others, it returns null until setearCampo("vrelMadre", …) has
     * stored a value.
     */
    public String getVrelMadre() { return vrelMadre; }

}
