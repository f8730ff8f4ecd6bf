/*
 * Holds one record of named column values in typed fields (Date, String, Integer, Double, Long or
 * Boolean) and lets callers reach those fields by a string key instead of a getter. setearCampo
 * takes a key and a raw Object, runs the Util converter that matches the target field's declared
 * type and stores the result. obtenerCampo takes the same key and hands the stored value back as a
 * plain Object. Keys are the field names themselves, so a value written under a key is read back
 * under that key. A key neither switch knows is dropped on write and answered with an empty String
 * on read, and fields stay null until their key has been written.
 */
package com.fennemex.vampp.componentes;

import com.fennemex.vampp.util.Util;
import lombok.Getter;

import java.util.Date;

@Getter
public class InfoColumnaTipos {
    /**
     * All fields here are reference types (wrappers, String or Date), so each starts as null and
     * stays null until setearCampo receives its exact name. Each field name is also the string key
     * that both switches match on. Renaming a field without changing its two case labels leaves
     * the old key in use, and because the labels assign through this.field the code would then
     * fail to compile.
     */
    private Date abierta;
    private String abmaterno;
    private Date actualizadaAl;
    private String ad;
    private String ad3;
    private String ai;
    private String ai4;
    /**
     * alimento and alimento1 through alimento10 are eleven separate String fields rather than an
     * array, each reached only under its own key. Because matching is by whole string, writing
     * "alimento1" never touches "alimento" or "alimento10". A twelfth slot would need a new field
     * plus a case in both switches.
     */
    private String alimento;
    private String alimento1;
    private String alimento2;
    private String alimento3;
    private String alimento4;
    private String alimento5;
    private String alimento6;
    private String alimento7;
    private String alimento8;
    private String alimento9;
    private String alimento10;
    /**
     * altitud and altura are Integer fields, so their cases in setearCampo go through
     * Util.convertirAInteger. Whatever that converter returns for fractional or textual input is
     * exactly what obtenerCampo later hands back for these keys.
     */
    private Integer altitud;
    private Integer altura;
    private String ancComun;
    private String ancestroComun;
    private String animal;
    private Integer animales;
    private String anterior;
    private String antes;
    private Date aplicacionAnterior;
    private Date aplicado;
    private String atencion;
    private String baja;
    private Integer bc;
    private Integer bd;
    private String bonif;
    private Integer buenos;
    private String casaColector;
    private String celo;
    private String celo1;
    private String celo2;
    /**
     * Fields sharing the stem "celo" have different types: celo, celo1 and celo2 are Strings,
     * celoEsperado is a Date and celos is an Integer. A caller that casts the result of
     * obtenerCampo must pick the type per key, not per stem.
     */
    private Date celoEsperado;
    private Integer celos;
    private String celSom;
    private Integer celSomaticas;
    private String ciio;
    private String ciudad;
    private String clascanal;
    private String clasifica;
    private String cmt;
    private String cod;
    private String codigo;
    private String codigoAcceso;
    private String color;
    private String comentario;
    private String comentarioCS;
    private String comentarioDePrenez;
    private String comentarioPrenez;
    private String comision;
    private String compra;
    private String compradaA;
    private Date comprado;
    private String compradoA;
    private String comprador;
    private String comSecado;
    private String concAhora;
    private String concAntes;
    /**
     * The four concentrado fields are Doubles, each filled through Util.convertirADouble. They are
     * independent slots, so setting one never clears or adjusts the others.
     */
    private Double concentrado;
    private Double concentrado1;
    private Double concentrado2;
    private Double concentrado3;
    private String condicion;
    private String consumoVacaDia;
    private String conteo;
    private String conteo2;
    private String correoElectronico;
    private Double costoAlimentacion;
    private String costoInicio;
    private String crecAnterior;
    private String crecPrimera;
    private String cria;
    private String criador;
    private String crias;
    private Integer cs;
    private Integer dc;
    private String decomisados;
    private Date descarte;
    private Date destetado;
    private Date destetarEl;
    private String destino;
    private Integer df;
    private String diagnostico;
    private String diagnosticoPor;
    /**
     * The "dias" family mixes types: dias, dias1, diasDeLactancia and diasLactancia are Strings,
     * while diasEnLote, diasProm, diasSeca and diasTranscurridos are Integers. diasDeLactancia and
     * diasLactancia are two separate fields with two separate keys, and nothing in the class keeps
     * them in step.
     */
    private String dias;
    private String dias1;
    private String diasDeLactancia;
    private Integer diasEnLote;
    private Integer diasProm;
    private Integer diasSeca;
    private Integer diasTranscurridos;
    private String dif;
    private String difcostoVenta;
    private String diferencia;
    private Double diferenciaIngresoGastos;
    private String direccion;
    private String diasLactancia;
    private Integer dlac;
    private Integer dlac6;
    private String dosis;
    private Integer dretiro;
    private Integer dserv;
    private Integer dtratam;
    private String dueno;
    /**
     * The age fields use three types. edad is an Integer, edadAnosmeses (and edadAnos further
     * down) are Strings, and edadDestete and edadMeses are Doubles. obtenerCampo returns whichever
     * of these the key points at.
     */
    private Integer edad;
    private String edadAnosmeses;
    private Double edadDestete;
    private Double edadMeses;
    private String eic;
    private Date empieza;
    private String encaste;
    private Double endogamia;
    /**
     * enferma and enferma1 through enferma6 are seven independent String slots, and enfermedad is
     * yet another distinct key. None of them is derived from another inside this class.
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
    private Date entrada;
    private Date esperado;
    private String establecimiento;
    private String estadio;
    private String estado;
    private String estadoFertilidad;
    /**
     * esToro is the only Boolean field, so its case in setearCampo is the only place
     * Util.convertirABoolean is called. Because the field is a Boolean wrapper and not a
     * primitive, an instance where it was never set returns null from obtenerCampo and from
     * getEsToro(), and unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean esToro;
    private String examen;
    private String examenComentario;
    private String examenPrenez;
    private Date exprenez;
    private Integer fa;
    private String faltan;
    /**
     * The fecha fields are java.util.Date values filled through Util.convertirADate. Date is
     * mutable and both obtenerCampo and the Lombok getters return the stored object itself. A
     * caller that calls setTime on a returned Date therefore changes the value this instance
     * holds.
     */
    private Date fecha;
    private Date fecha1;
    private Date fechaAnterior;
    private Date fechaAplicado;
    private Date fechaCompra;
    private Date fechaDestete;
    private Date fechaEntrada;
    private Date fechaExamen;
    private Date fechaExtraccion;
    private Date fechaIngreso;
    private Date fechaParto;
    private Date fechaPesa;
    private Date fechaPeso;
    private Date fechaRegistro;
    private Date fechaSeca;
    private Date fechaServicio;
    private Date fechaTrat;
    private Date fechaVenta; // El momento en el que el animal se vendio
    /**
     * finca is an Integer field filled through Util.convertirAInteger. fincaConsolidado, further
     * down, is a separate String field under its own key. Writing one never affects the other.
     */
    private Integer finca;
    private String fiscalizacion;
    private Integer fl;
    private Integer fr;
    private String fs;
    private Integer fu;
    /**
     * The daily-gain fields (gananciaDiaria, ganAnterior, ganDia, ganDiaria, ganpromedio) and
     * gramosDiarios are all Integers. A converted value with a fractional part is stored only as
     * far as Util.convertirAInteger keeps it.
     */
    private Integer gananciaDiaria;
    private Integer ganAnterior;
    private Integer ganDia;
    private Integer ganDiaria;
    private Integer ganpromedio;
    private String gen1;
    private String gen2;
    private String gen3;
    private String gen4;
    private String gest;
    private Integer gestacion;
    private String gr;
    private String grado;
    private Integer gramosDiarios;
    private Double grasaPorc;
    private String grupo;
    private String guia;
    private String hallazgoNeg;
    private String hallazgoPos;
    private String hallazgoReprod;
    private Integer hembras;
    private Integer hijas;
    private Integer hijos;
    private String historia;
    private String idElectronica;
    private String idUnica;
    /**
     * The five iep fields are Integers and kgIep further down is a Double. Any interval
     * computation happens outside this class, which only stores and returns the values.
     */
    private Integer iep;
    private Integer iep2daLactancia;
    private Integer iepGeneral;
    private Integer iepPrevisto;
    private Integer iepVacas;
    /**
     * The ingreso group (ingDia, ingreso, ingresoDia, ingresoDiario, ingresoPorLeche) holds
     * Doubles. Arithmetic a caller does on them carries ordinary floating-point rounding. For
     * example, 0.1 + 0.2 yields 0.30000000000000004, not 0.3.
     */
    private Double ingDia;
    private Double ingreso;
    private Double ingresoDia;
    private Double ingresoDiario;
    private Double ingresoPorLeche;
    private Date inicia;
    private String inicial;
    private Date inicioArchivos;
    private String insemina;
    private String inseminador;
    private Integer intervalo;
    private Integer intSecadoProxParto;
    private Integer intservant;
    /**
     * The kg family mixes Double (kg, kg1, kg2, kgCanal, kgdif, kgIep, the kgLeche slots, kgPie,
     * kgtot, kgUltPesa), Integer (kgFinca, kgSub), Long (kg305) and String (kgup). The converter
     * in each setearCampo case matches the declared type, so the same input can end up as a
     * different type depending on the key.
     */
    private Double kg;
    private Double kg1;
    private Double kg2;
    /**
     * kg305 is one of only two Long fields, the other being lecheKg. Their two cases are the only
     * calls to Util.convertirALong. The value read back is a Long, so casting it to Integer throws
     * ClassCastException.
     */
    private Long kg305;
    private Double kgCanal;
    private Double kgdif;
    private Integer kgFinca;
    private Double kgIep;
    private Double kgLeche;
    private Double kgLeche1;
    private Double kgLeche2;
    private Double kgLeche3;
    private Double kgLeche4;
    private Double kgLeche5;
    private Double kgPie;
    private Integer kgSub;
    private Double kgtot;
    private Double kgUltPesa;
    private String kgup;
    /**
     * totalProduccion and totalPartos sit among the kg declarations, but position in the class
     * plays no part in lookup. What makes them reachable is their case labels. totalProduccion is
     * matched next to kgup, and totalPartos next to totalKg, in both switches.
     */
    private Double totalProduccion;
    private Integer totalPartos;
    private Double kilos;
    private Double kilos1;
    private Double kilos2;
    private Double kilosDia;
    private Double kilosGanados;
    /**
     * lac is an Integer while lac1 through lac20 are Doubles. The key "lac" goes through
     * Util.convertirAInteger and "lac1" to "lac20" through Util.convertirADouble.
     * obtenerCampo("lac") therefore yields an Integer and obtenerCampo("lac7") a Double, and the
     * twenty numbered slots are separate fields, not an array.
     */
    private Integer lac;
    private Double lac1;
    private Double lac10;
    private Double lac11;
    private Double lac12;
    private Double lac13;
    private Double lac14;
    private Double lac15;
    private Double lac16;
    private Double lac17;
    private Double lac18;
    private Double lac19;
    private Double lac2;
    private Double lac20;
    private Double lac3;
    private Double lac4;
    private Double lac5;
    private Double lac6;
    private Double lac7;
    private Double lac8;
    private Double lac9;
    private String lacEdad;
    /**
     * numeroPartos is an Integer declared between lacEdad and lactantes. Its cases follow that
     * same spot in both switches, and it is a separate key from totalPartos, which is also an
     * Integer.
     */
    private Integer numeroPartos;
    private Integer lactantes;
    /**
     * latitud is stored as a String through Util.convertirAString, while longitud below is an
     * Integer through Util.convertirAInteger. The two coordinates therefore come back from
     * obtenerCampo as different types, and callers must cast each one separately.
     */
    private String latitud;
    private String leche;
    private String leche1;
    private Long lecheKg;
    private Date listaDesde;
    private Integer longitud;
    private String lote;
    private Integer ls;
    private String lugar;
    private String macho;
    private Integer machos;
    private String madre;
    private String madreReg;
    private Integer malos;
    private String manana;
    private String matadero;
    private Date maternidad;
    private String mediodia;
    private String mes;
    private String meta;
    private String montoTotal;
    private String mota;
    private String muertePerinatal;
    private String mxp;
    /**
     * nacida, nacido, nacimiento and nacio are four distinct Date fields under four keys. Setting
     * one leaves the others null unless they are written as well.
     */
    private Date nacida;
    private Date nacido;
    private Date nacimiento;
    private Date nacio;
    private String nariz;
    private String nombre;
    private String nombreLote;
    private String nombreRegistro;
    private String novilla;
    private Integer novillas;
    private Integer numero;
    private Integer numero1;
    private Integer numero2;
    private Integer numero3;
    private String observaciones;
    private String of;
    private String oficial;
    /**
     * Six ordeno String fields exist: ordeno1, ordeno11, ordeno12, ordeno2, ordeno21 and ordeno22.
     * String switch labels match whole strings only, so "ordeno1" never falls through to
     * "ordeno11" or "ordeno12".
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
    private Integer pajillas;
    private String parametro;
    private String parieron;
    private Date parto;
    private Integer parto1erServicio;
    private Date partoAnt;
    private Integer partoServ;
    private Double pastoDePiso;
    private String pcelo;
    private String pcolor;
    private String pd;
    private String pd1;
    private Double pdc;
    private Integer perdida;
    private Integer perdidos;
    private Integer perdtransp;
    private Date pesa;
    private String pesa1;
    private Date pesaAnterior;
    /**
     * peso through peso3, pesoKg and pesoMeta are Integers, while peso205, pesoDestete, pesoFinal
     * and pesoInicial are Doubles. Nearby pesa and pesaAnterior are Dates and pesa1 is a String.
     */
    private Integer peso;
    private Integer peso1;
    private Integer peso2;
    private Integer peso3;
    private Double peso205;
    private Double pesoDestete;
    private Double pesoFinal;
    private Double pesoInicial;
    private Integer pesoKg;
    private Integer pesoMeta;
    private String pi;
    private String pi2;
    private Double porcentaje;
    private String posicionFierro;
    private String posicionNumero;
    private Integer posParto;
    private String pp;
    /**
     * The price fields are Doubles filled through Util.convertirADouble. The class performs no
     * arithmetic between precioInicial, precioFinal, precioKg and precioProm, so each keeps
     * exactly what its own key received.
     */
    private Double precio;
    private Double precioFinal;
    private Double precioInicial;
    private Double precioKg;
    private Double precioProm;
    /**
     * prenez is an Integer and resultadoPrenez, declared right after it, is a String. The
     * resultadoPrenez case sits after "rend" in both switches rather than next to prenez, and that
     * placement has no effect on matching.
     */
    private Integer prenez;
    private String resultadoPrenez;
    private String preparto;
    private Date presecado;
    private String presentacion;
    private Date primeraAplicacion;
    private Date primeraPesa;
    private Integer primerizas;
    private String prodSecado;
    private String producto;
    private String programacion;
    private Double promedioKilosLeche;
    private String propietario;
    private Double prot;
    private Double proteinaPorc;
    /**
     * proximoParto and proxParto are two Date fields with two keys. Writing one does not fill the
     * other, so callers reading by key get null for whichever was not written.
     */
    private Date proximoParto;
    private Date proxParto;
    private String puerp;
    private String puerpario;
    private String puntaje;
    private Integer ra;
    /**
     * raza and raza1 through raza3 are four independent String slots.
     */
    private String raza;
    private String raza1;
    private String raza2;
    private String raza3;
    private String razon;
    private String razonExamen;
    private String recolector;
    private Integer reemplazos;
    private String registro;
    private String rend;
    private Integer retiroEn;
    private Integer rl;
    private String rubro;
    private Integer rw;
    private Date salida;
    /**
     * The sec-prefixed fields differ in type: sec and secas are Integers, seca and seco are
     * Strings, and secado and secarEl are Dates. Each key's converter follows its own declaration.
     */
    private Integer sec;
    private String seca;
    private Date secado;
    private Date secarEl;
    private Integer secas;
    private String seco;
    private Date seisSemanas;
    private String selladInt;
    private String selladorInt;
    /**
     * serv through serv4 are Integers. servicio and servNacimiento are Strings and servida is a
     * Date.
     */
    private Integer serv;
    private Integer serv1;
    private Integer serv2;
    private Integer serv3;
    private Integer serv4;
    private String servicio;
    private Date servida;
    private String servNacimiento;
    private String sexo;
    private Double sol;
    private Double solidosPorc;
    private Integer sr;
    private Integer st;
    private String subasta;
    private String tarde;
    private String tat;
    private String tatuaje;
    private String telefono;
    private Date termina;
    private String tipo;
    private String tipoDeExamen;
    private String tipoFinca;
    private String tipoMuerteFetal;
    private Integer tl;
    private String tono;
    private String tono1;
    private String toro;
    private String toroAsignado;
    private String torosMn;
    /**
     * total, total1, total2 and totalDiario are Doubles, while totalFinal and totalKg are
     * Integers. Reading "total" yields a Double and reading "totalKg" yields an Integer.
     */
    private Double total;
    private Double total1;
    private Double total2;
    private Double totalDiario;
    private Integer totalFinal;
    private Integer totalKg;
    private Integer tp;
    private String transferencia;
    private String tratamiento;
    private String tratamiento1;
    private String tratamiento2;
    private String tratamiento3;
    private Date tresSemanas;
    private Integer ub;
    private Integer uc;
    private Integer ud;
    private Integer uh;
    /**
     * Among the ult fields, ultCelo, ultimaPesa, ultimoCelo and ultimoEvento are Dates, while
     * ultimoEventoReg, ultimoExamen, ultimoPeso, ultimoRegistro, ultPeso and ultserv are Strings.
     * ultCelo and ultimoCelo, and ultimoPeso and ultPeso, are separate pairs of fields under
     * separate keys.
     */
    private Date ultCelo;
    private Date ultimaPesa;
    private Date ultimoCelo;
    private Date ultimoEvento;
    private String ultimoEventoReg;
    private String ultimoExamen;
    private String ultimoPeso;
    private String ultimoRegistro;
    private String ultPeso;
    private String ultserv;
    private String unidades;
    private Date upesa;
    private Date usado;
    private String uso;
    private Integer usoUltimos30Dias;
    private Integer ut;
    private Integer uw;
    /**
     * vaca and vaca1 through vaca5 are Strings. vacas is an Integer and vacaHato, further down, is
     * a String.
     */
    private String vaca;
    private String vaca1;
    private String vaca2;
    private String vaca3;
    private String vaca4;
    private String vaca5;
    private Integer vacas;
    private Double valor;
    private String valorPorUnidad;
    /**
     * The key pesasVREL mixes lower and upper case. String switch matching is case-sensitive, so
     * "pesasVrel" reaches default: it is ignored on write and answered with "" on read.
     */
    private Integer pesasVREL;
    private Double valorVenta;
    private Date vence;
    private Integer venta;
    private Integer vrel;
    private Integer vrelm;
    private Integer vrelMadre;

    private String semanaDel; //inicio de la semana de los 7 días
    /**
     * The seven weekday fields are plain Strings. Nothing in the class links them to semanaDel or
     * fills them in order; each holds only what was written under its own key.
     */
    private String lunes;
    private String martes;
    private String miercoles;
    private String jueves;
    private String viernes;
    private String sabado;
    private String domingo;

    /**
     * Every field from edadAnos through totalConsolidado is a String, so counts and percentages in
     * these blocks are kept as text via Util.convertirAString. obtenerCampo returns them as
     * Strings, and the class derives no percentage from any count.
     */
    private String edadAnos;
    private String novillaHato;
    private String porcentajeNovilla;
    private String primeriza;
    private String porcentajePrimeriza;
    private String vacaHato;
    private String porcentajeVacas;
    /**
     * porcentajeTorosMN ends in upper-case "MN", while the field torosMn above ends in "Mn". They
     * are different keys for different fields.
     */
    private String porcentajeTorosMN;
    private String machosHato;
    private String porcentajeMachos;
    private String totalHato;

    private String animalesEnLactancia;
    /**
     * The key for this field must be written exactly as porcentajeAnimaleLactancia. Any other
     * spelling is matched by no case.
     */
    private String porcentajeAnimaleLactancia;

    /**
     * The PorLote block holds per-lot counts and percentages as Strings. The totals here are
     * stored values, not sums the class computes from the other fields.
     */
    private String novillaPorLote;
    private String porcentajeNovillaPorLote;
    private String primerizasPorLote;
    private String porcentajePrimerizasPorLote;
    private String vacasPorLote;
    private String porcentajeVacasPorLote;
    private String totalHembrasPorLoteHato;
    private String porcentajeHembrasPorLoteHato;
    private String totalMachosPorLoteHato;
    private String porcentajeMachosPorLoteHato;
    private String totalPorLoteHato;

    private String fincaConsolidado; //nombre da finca
    private String loteConsolidado; //nombre do lote
    /**
     * The Consolidado block is stored alongside fincaConsolidado and loteConsolidado above. All of
     * these fields are Strings, and the class keeps no link between a percentage and its matching
     * total.
     */
    private String novillaConsolidado;
    private String porcentajeNovillaConsolidado;
    private String primerizaConsolidado;
    private String porcentajePrimerizaConsolidado;
    private String vacaConsolidado;
    private String porcentajeVacaConsolidado;
    private String totalHembrasConsolidado;
    private String porcentajeTotalHembrasConsolidado;
    private String totalMachosConsolidado;
    private String porcentajeTotalMachosConsolidado;
    private String totalConsolidado;


    /**
     * Writes one field by key. The switch finds the case whose label equals nombreCampo, passes
     * valor to the Util converter for that field's declared type, and assigns the result. For
     * example, setearCampo("kg305", x) stores Util.convertirALong(x). A second call with the same
     * key overwrites the first. An unknown key reaches default and leaves the object untouched
     * without any error. A null nombreCampo throws NullPointerException, because a Java switch on
     * a null String does.
     */
    public void setearCampo(String nombreCampo, Object valor) {
        // A switch on a String compares the hash code and then calls equals, so matching is exact
        // and case-sensitive. Two identical case labels would fail to compile, so a new field
        // added here cannot silently shadow an existing key.
        switch (nombreCampo) {
            // Date-typed keys such as this one route through Util.convertirADate. What counts as a
            // parseable date, and what is stored when it is not, is decided by that converter, not
            // here.
            case "abierta":
                this.abierta = Util.convertirADate(valor);
                break;
            case "abmaterno":
                this.abmaterno = Util.convertirAString(valor);
                break;
            case "actualizadaAl":
                this.actualizadaAl = Util.convertirADate(valor);
                break;
            case "ad":
                this.ad = Util.convertirAString(valor);
                break;
            case "ad3":
                this.ad3 = Util.convertirAString(valor);
                break;
            case "ai":
                this.ai = Util.convertirAString(valor);
                break;
            case "ai4":
                this.ai4 = Util.convertirAString(valor);
                break;
            case "alimento":
                this.alimento = Util.convertirAString(valor);
                break;
            case "alimento1":
                this.alimento1 = Util.convertirAString(valor);
                break;
            case "alimento2":
                this.alimento2 = Util.convertirAString(valor);
                break;
            case "alimento3":
                this.alimento3 = Util.convertirAString(valor);
                break;
            case "alimento4":
                this.alimento4 = Util.convertirAString(valor);
                break;
            case "alimento5":
                this.alimento5 = Util.convertirAString(valor);
                break;
            case "alimento6":
                this.alimento6 = Util.convertirAString(valor);
                break;
            case "alimento7":
                this.alimento7 = Util.convertirAString(valor);
                break;
            case "alimento8":
                this.alimento8 = Util.convertirAString(valor);
                break;
            case "alimento9":
                this.alimento9 = Util.convertirAString(valor);
                break;
            case "alimento10":
                this.alimento10 = Util.convertirAString(valor);
                break;
            case "altitud":
                this.altitud = Util.convertirAInteger(valor);
                break;
            case "altura":
                this.altura = Util.convertirAInteger(valor);
                break;
            case "ancComun":
                this.ancComun = Util.convertirAString(valor);
                break;
            case "ancestroComun":
                this.ancestroComun = Util.convertirAString(valor);
                break;
            // animal and animales are separate keys with different types. animal is stored as a
            // String and animales as an Integer, so a caller mixing them up gets the other field.
            case "animal":
                this.animal = Util.convertirAString(valor);
                break;
            case "animales":
                this.animales = Util.convertirAInteger(valor);
                break;
            case "anterior":
                this.anterior = Util.convertirAString(valor);
                break;
            case "antes":
                this.antes = Util.convertirAString(valor);
                break;
            case "aplicacionAnterior":
                this.aplicacionAnterior = Util.convertirADate(valor);
                break;
            case "aplicado":
                this.aplicado = Util.convertirADate(valor);
                break;
            case "atencion":
                this.atencion = Util.convertirAString(valor);
                break;
            case "baja":
                this.baja = Util.convertirAString(valor);
                break;
            case "bc":
                this.bc = Util.convertirAInteger(valor);
                break;
            case "bd":
                this.bd = Util.convertirAInteger(valor);
                break;
            case "bonif":
                this.bonif = Util.convertirAString(valor);
                break;
            case "buenos":
                this.buenos = Util.convertirAInteger(valor);
                break;
            case "casaColector":
                this.casaColector = Util.convertirAString(valor);
                break;
            // Each celo-family key picks its own converter: String for celo, celo1 and celo2, Date
            // for celoEsperado, and Integer for celos. A raw value sent to the wrong key is
            // converted to that key's type, not rejected.
            case "celo":
                this.celo = Util.convertirAString(valor);
                break;
            case "celo1":
                this.celo1 = Util.convertirAString(valor);
                break;
            case "celo2":
                this.celo2 = Util.convertirAString(valor);
                break;
            case "celoEsperado":
                this.celoEsperado = Util.convertirADate(valor);
                break;
            case "celos":
                this.celos = Util.convertirAInteger(valor);
                break;
            case "celSom":
                this.celSom = Util.convertirAString(valor);
                break;
            case "celSomaticas":
                this.celSomaticas = Util.convertirAInteger(valor);
                break;
            case "ciio":
                this.ciio = Util.convertirAString(valor);
                break;
            case "ciudad":
                this.ciudad = Util.convertirAString(valor);
                break;
            case "clascanal":
                this.clascanal = Util.convertirAString(valor);
                break;
            case "clasifica":
                this.clasifica = Util.convertirAString(valor);
                break;
            case "cmt":
                this.cmt = Util.convertirAString(valor);
                break;
            case "cod":
                this.cod = Util.convertirAString(valor);
                break;
            case "codigo":
                this.codigo = Util.convertirAString(valor);
                break;
            case "codigoAcceso":
                this.codigoAcceso = Util.convertirAString(valor);
                break;
            case "color":
                this.color = Util.convertirAString(valor);
                break;
            case "comentario":
                this.comentario = Util.convertirAString(valor);
                break;
            case "comentarioCS":
                this.comentarioCS = Util.convertirAString(valor);
                break;
            case "comentarioDePrenez":
                this.comentarioDePrenez = Util.convertirAString(valor);
                break;
            case "comentarioPrenez":
                this.comentarioPrenez = Util.convertirAString(valor);
                break;
            case "comision":
                this.comision = Util.convertirAString(valor);
                break;
            case "compra":
                this.compra = Util.convertirAString(valor);
                break;
            case "compradaA":
                this.compradaA = Util.convertirAString(valor);
                break;
            case "comprado":
                this.comprado = Util.convertirADate(valor);
                break;
            case "compradoA":
                this.compradoA = Util.convertirAString(valor);
                break;
            case "comprador":
                this.comprador = Util.convertirAString(valor);
                break;
            case "comSecado":
                this.comSecado = Util.convertirAString(valor);
                break;
            case "concAhora":
                this.concAhora = Util.convertirAString(valor);
                break;
            case "concAntes":
                this.concAntes = Util.convertirAString(valor);
                break;
            // The concentrado keys use Util.convertirADouble. The result is boxed into the Double
            // field, and obtenerCampo returns that same Double.
            case "concentrado":
                this.concentrado = Util.convertirADouble(valor);
                break;
            case "concentrado1":
                this.concentrado1 = Util.convertirADouble(valor);
                break;
            case "concentrado2":
                this.concentrado2 = Util.convertirADouble(valor);
                break;
            case "concentrado3":
                this.concentrado3 = Util.convertirADouble(valor);
                break;
            case "condicion":
                this.condicion = Util.convertirAString(valor);
                break;
            case "consumoVacaDia":
                this.consumoVacaDia = Util.convertirAString(valor);
                break;
            case "conteo":
                this.conteo = Util.convertirAString(valor);
                break;
            case "conteo2":
                this.conteo2 = Util.convertirAString(valor);
                break;
            case "correoElectronico":
                this.correoElectronico = Util.convertirAString(valor);
                break;
            case "costoAlimentacion":
                this.costoAlimentacion = Util.convertirADouble(valor);
                break;
            case "costoInicio":
                this.costoInicio = Util.convertirAString(valor);
                break;
            case "crecAnterior":
                this.crecAnterior = Util.convertirAString(valor);
                break;
            case "crecPrimera":
                this.crecPrimera = Util.convertirAString(valor);
                break;
            case "cria":
                this.cria = Util.convertirAString(valor);
                break;
            case "criador":
                this.criador = Util.convertirAString(valor);
                break;
            case "crias":
                this.crias = Util.convertirAString(valor);
                break;
            case "cs":
                this.cs = Util.convertirAInteger(valor);
                break;
            case "dc":
                this.dc = Util.convertirAInteger(valor);
                break;
            case "decomisados":
                this.decomisados = Util.convertirAString(valor);
                break;
            case "descarte":
                this.descarte = Util.convertirADate(valor);
                break;
            case "destetado":
                this.destetado = Util.convertirADate(valor);
                break;
            case "destetarEl":
                this.destetarEl = Util.convertirADate(valor);
                break;
            case "destino":
                this.destino = Util.convertirAString(valor);
                break;
            case "df":
                this.df = Util.convertirAInteger(valor);
                break;
            case "diagnostico":
                this.diagnostico = Util.convertirAString(valor);
                break;
            case "diagnosticoPor":
                this.diagnosticoPor = Util.convertirAString(valor);
                break;
            case "dias":
                this.dias = Util.convertirAString(valor);
                break;
            case "dias1":
                this.dias1 = Util.convertirAString(valor);
                break;
            case "diasDeLactancia":
                this.diasDeLactancia = Util.convertirAString(valor);
                break;
            case "diasEnLote":
                this.diasEnLote = Util.convertirAInteger(valor);
                break;
            case "diasProm":
                this.diasProm = Util.convertirAInteger(valor);
                break;
            case "diasSeca":
                this.diasSeca = Util.convertirAInteger(valor);
                break;
            case "diasTranscurridos":
                this.diasTranscurridos = Util.convertirAInteger(valor);
                break;
            case "dif":
                this.dif = Util.convertirAString(valor);
                break;
            case "difcostoVenta":
                this.difcostoVenta = Util.convertirAString(valor);
                break;
            case "diferencia":
                this.diferencia = Util.convertirAString(valor);
                break;
            case "diferenciaIngresoGastos":
                this.diferenciaIngresoGastos = Util.convertirADouble(valor);
                break;
            case "direccion":
                this.direccion = Util.convertirAString(valor);
                break;
            case "diasLactancia":
                this.diasLactancia = Util.convertirAString(valor);
                break;
            case "dlac":
                this.dlac = Util.convertirAInteger(valor);
                break;
            case "dlac6":
                this.dlac6 = Util.convertirAInteger(valor);
                break;
            case "dosis":
                this.dosis = Util.convertirAString(valor);
                break;
            case "dretiro":
                this.dretiro = Util.convertirAInteger(valor);
                break;
            case "dserv":
                this.dserv = Util.convertirAInteger(valor);
                break;
            case "dtratam":
                this.dtratam = Util.convertirAInteger(valor);
                break;
            case "dueno":
                this.dueno = Util.convertirAString(valor);
                break;
            case "edad":
                this.edad = Util.convertirAInteger(valor);
                break;
            case "edadAnosmeses":
                this.edadAnosmeses = Util.convertirAString(valor);
                break;
            case "edadDestete":
                this.edadDestete = Util.convertirADouble(valor);
                break;
            case "edadMeses":
                this.edadMeses = Util.convertirADouble(valor);
                break;
            case "eic":
                this.eic = Util.convertirAString(valor);
                break;
            case "empieza":
                this.empieza = Util.convertirADate(valor);
                break;
            case "encaste":
                this.encaste = Util.convertirAString(valor);
                break;
            case "endogamia":
                this.endogamia = Util.convertirADouble(valor);
                break;
            case "enferma":
                this.enferma = Util.convertirAString(valor);
                break;
            case "enferma1":
                this.enferma1 = Util.convertirAString(valor);
                break;
            case "enferma2":
                this.enferma2 = Util.convertirAString(valor);
                break;
            case "enferma3":
                this.enferma3 = Util.convertirAString(valor);
                break;
            case "enferma4":
                this.enferma4 = Util.convertirAString(valor);
                break;
            case "enferma5":
                this.enferma5 = Util.convertirAString(valor);
                break;
            case "enferma6":
                this.enferma6 = Util.convertirAString(valor);
                break;
            case "enfermedad":
                this.enfermedad = Util.convertirAString(valor);
                break;
            case "enfiniciolac":
                this.enfiniciolac = Util.convertirAString(valor);
                break;
            case "enfult30d":
                this.enfult30d = Util.convertirAString(valor);
                break;
            case "entrada":
                this.entrada = Util.convertirADate(valor);
                break;
            case "esperado":
                this.esperado = Util.convertirADate(valor);
                break;
            case "establecimiento":
                this.establecimiento = Util.convertirAString(valor);
                break;
            case "estadio":
                this.estadio = Util.convertirAString(valor);
                break;
            case "estado":
                this.estado = Util.convertirAString(valor);
                break;
            case "estadoFertilidad":
                this.estadoFertilidad = Util.convertirAString(valor);
                break;
            // This is the single Boolean conversion in the switch. Whatever Util.convertirABoolean
            // returns, including null if it returns null, becomes the stored esToro value.
            case "esToro":
                this.esToro = Util.convertirABoolean(valor);
                break;
            case "examen":
                this.examen = Util.convertirAString(valor);
                break;
            case "examenComentario":
                this.examenComentario = Util.convertirAString(valor);
                break;
            case "examenPrenez":
                this.examenPrenez = Util.convertirAString(valor);
                break;
            case "exprenez":
                this.exprenez = Util.convertirADate(valor);
                break;
            case "fa":
                this.fa = Util.convertirAInteger(valor);
                break;
            case "faltan":
                this.faltan = Util.convertirAString(valor);
                break;
            // For a Date key, the stored reference is whatever Util.convertirADate returned. If
            // the caller keeps that same object and mutates it later, the change shows up here
            // too.
            case "fecha":
                this.fecha = Util.convertirADate(valor);
                break;
            case "fecha1":
                this.fecha1 = Util.convertirADate(valor);
                break;
            case "fechaAnterior":
                this.fechaAnterior = Util.convertirADate(valor);
                break;
            case "fechaAplicado":
                this.fechaAplicado = Util.convertirADate(valor);
                break;
            case "fechaCompra":
                this.fechaCompra = Util.convertirADate(valor);
                break;
            case "fechaDestete":
                this.fechaDestete = Util.convertirADate(valor);
                break;
            case "fechaEntrada":
                this.fechaEntrada = Util.convertirADate(valor);
                break;
            case "fechaExamen":
                this.fechaExamen = Util.convertirADate(valor);
                break;
            case "fechaExtraccion":
                this.fechaExtraccion = Util.convertirADate(valor);
                break;
            case "fechaIngreso":
                this.fechaIngreso = Util.convertirADate(valor);
                break;
            case "fechaParto":
                this.fechaParto = Util.convertirADate(valor);
                break;
            case "fechaPesa":
                this.fechaPesa = Util.convertirADate(valor);
                break;
            case "fechaPeso":
                this.fechaPeso = Util.convertirADate(valor);
                break;
            case "fechaRegistro":
                this.fechaRegistro = Util.convertirADate(valor);
                break;
            case "fechaSeca":
                this.fechaSeca = Util.convertirADate(valor);
                break;
            case "fechaServicio":
                this.fechaServicio = Util.convertirADate(valor);
                break;
            case "fechaTrat":
                this.fechaTrat = Util.convertirADate(valor);
                break;
            case "fechaVenta":
                this.fechaVenta = Util.convertirADate(valor);
                break;
            // finca goes through Util.convertirAInteger, while fincaConsolidado goes through
            // Util.convertirAString. So setearCampo("finca", v) and
            // setearCampo("fincaConsolidado", v) can store the same input as an Integer in one
            // field and a String in the other.
            case "finca":
                this.finca = Util.convertirAInteger(valor);
                break;
            case "fiscalizacion":
                this.fiscalizacion = Util.convertirAString(valor);
                break;
            case "fl":
                this.fl = Util.convertirAInteger(valor);
                break;
            case "fr":
                this.fr = Util.convertirAInteger(valor);
                break;
            case "fs":
                this.fs = Util.convertirAString(valor);
                break;
            case "fu":
                this.fu = Util.convertirAInteger(valor);
                break;
            case "gananciaDiaria":
                this.gananciaDiaria = Util.convertirAInteger(valor);
                break;
            case "ganAnterior":
                this.ganAnterior = Util.convertirAInteger(valor);
                break;
            case "ganDia":
                this.ganDia = Util.convertirAInteger(valor);
                break;
            case "ganDiaria":
                this.ganDiaria = Util.convertirAInteger(valor);
                break;
            case "ganpromedio":
                this.ganpromedio = Util.convertirAInteger(valor);
                break;
            case "gen1":
                this.gen1 = Util.convertirAString(valor);
                break;
            case "gen2":
                this.gen2 = Util.convertirAString(valor);
                break;
            case "gen3":
                this.gen3 = Util.convertirAString(valor);
                break;
            case "gen4":
                this.gen4 = Util.convertirAString(valor);
                break;
            case "gest":
                this.gest = Util.convertirAString(valor);
                break;
            case "gestacion":
                this.gestacion = Util.convertirAInteger(valor);
                break;
            case "gr":
                this.gr = Util.convertirAString(valor);
                break;
            case "grado":
                this.grado = Util.convertirAString(valor);
                break;
            case "gramosDiarios":
                this.gramosDiarios = Util.convertirAInteger(valor);
                break;
            case "grasaPorc":
                this.grasaPorc = Util.convertirADouble(valor);
                break;
            case "grupo":
                this.grupo = Util.convertirAString(valor);
                break;
            case "guia":
                this.guia = Util.convertirAString(valor);
                break;
            case "hallazgoNeg":
                this.hallazgoNeg = Util.convertirAString(valor);
                break;
            case "hallazgoPos":
                this.hallazgoPos = Util.convertirAString(valor);
                break;
            case "hallazgoReprod":
                this.hallazgoReprod = Util.convertirAString(valor);
                break;
            case "hembras":
                this.hembras = Util.convertirAInteger(valor);
                break;
            case "hijas":
                this.hijas = Util.convertirAInteger(valor);
                break;
            case "hijos":
                this.hijos = Util.convertirAInteger(valor);
                break;
            case "historia":
                this.historia = Util.convertirAString(valor);
                break;
            case "idElectronica":
                this.idElectronica = Util.convertirAString(valor);
                break;
            case "idUnica":
                this.idUnica = Util.convertirAString(valor);
                break;
            case "iep":
                this.iep = Util.convertirAInteger(valor);
                break;
            case "iep2daLactancia":
                this.iep2daLactancia = Util.convertirAInteger(valor);
                break;
            case "iepGeneral":
                this.iepGeneral = Util.convertirAInteger(valor);
                break;
            case "iepPrevisto":
                this.iepPrevisto = Util.convertirAInteger(valor);
                break;
            case "iepVacas":
                this.iepVacas = Util.convertirAInteger(valor);
                break;
            case "ingDia":
                this.ingDia = Util.convertirADouble(valor);
                break;
            case "ingreso":
                this.ingreso = Util.convertirADouble(valor);
                break;
            case "ingresoDia":
                this.ingresoDia = Util.convertirADouble(valor);
                break;
            case "ingresoDiario":
                this.ingresoDiario = Util.convertirADouble(valor);
                break;
            case "ingresoPorLeche":
                this.ingresoPorLeche = Util.convertirADouble(valor);
                break;
            case "inicia":
                this.inicia = Util.convertirADate(valor);
                break;
            case "inicial":
                this.inicial = Util.convertirAString(valor);
                break;
            case "inicioArchivos":
                this.inicioArchivos = Util.convertirADate(valor);
                break;
            case "insemina":
                this.insemina = Util.convertirAString(valor);
                break;
            case "inseminador":
                this.inseminador = Util.convertirAString(valor);
                break;
            case "intervalo":
                this.intervalo = Util.convertirAInteger(valor);
                break;
            case "intSecadoProxParto":
                this.intSecadoProxParto = Util.convertirAInteger(valor);
                break;
            case "intservant":
                this.intservant = Util.convertirAInteger(valor);
                break;
            // The kg keys each use the converter for their own field. "kg" becomes a Double,
            // "kgFinca" an Integer, "kg305" a Long and "kgup" a String.
            case "kg":
                this.kg = Util.convertirADouble(valor);
                break;
            case "kg1":
                this.kg1 = Util.convertirADouble(valor);
                break;
            case "kg2":
                this.kg2 = Util.convertirADouble(valor);
                break;
            // convertirALong appears here and for lecheKg only. A caller that later casts
            // obtenerCampo("kg305") to Integer gets ClassCastException, because the stored object
            // is a Long.
            case "kg305":
                this.kg305 = Util.convertirALong(valor);
                break;
            case "kgCanal":
                this.kgCanal = Util.convertirADouble(valor);
                break;
            case "kgdif":
                this.kgdif = Util.convertirADouble(valor);
                break;
            case "kgFinca":
                this.kgFinca = Util.convertirAInteger(valor);
                break;
            case "kgIep":
                this.kgIep = Util.convertirADouble(valor);
                break;
            case "kgLeche":
                this.kgLeche = Util.convertirADouble(valor);
                break;
            case "kgLeche1":
                this.kgLeche1 = Util.convertirADouble(valor);
                break;
            case "kgLeche2":
                this.kgLeche2 = Util.convertirADouble(valor);
                break;
            case "kgLeche3":
                this.kgLeche3 = Util.convertirADouble(valor);
                break;
            case "kgLeche4":
                this.kgLeche4 = Util.convertirADouble(valor);
                break;
            case "kgLeche5":
                this.kgLeche5 = Util.convertirADouble(valor);
                break;
            case "kgPie":
                this.kgPie = Util.convertirADouble(valor);
                break;
            case "kgSub":
                this.kgSub = Util.convertirAInteger(valor);
                break;
            case "kgtot":
                this.kgtot = Util.convertirADouble(valor);
                break;
            case "kgUltPesa":
                this.kgUltPesa = Util.convertirADouble(valor);
                break;
            case "kgup":
                this.kgup = Util.convertirAString(valor);
                break;
            // The case for totalProduccion is placed after kgup to follow its declaration. Case
            // order in a String switch has no effect on which label matches.
            case "totalProduccion":
                this.totalProduccion = Util.convertirADouble(valor);
                break;
            case "kilos":
                this.kilos = Util.convertirADouble(valor);
                break;
            case "kilos1":
                this.kilos1 = Util.convertirADouble(valor);
                break;
            case "kilos2":
                this.kilos2 = Util.convertirADouble(valor);
                break;
            case "kilosDia":
                this.kilosDia = Util.convertirADouble(valor);
                break;
            case "kilosGanados":
                this.kilosGanados = Util.convertirADouble(valor);
                break;
            // "lac" is converted to Integer, while each of "lac1" to "lac20" below is converted to
            // Double. Sending the same raw value to "lac" and "lac1" can therefore store an
            // Integer in one field and a Double in the other.
            case "lac":
                this.lac = Util.convertirAInteger(valor);
                break;
            case "lac1":
                this.lac1 = Util.convertirADouble(valor);
                break;
            case "lac10":
                this.lac10 = Util.convertirADouble(valor);
                break;
            case "lac11":
                this.lac11 = Util.convertirADouble(valor);
                break;
            case "lac12":
                this.lac12 = Util.convertirADouble(valor);
                break;
            case "lac13":
                this.lac13 = Util.convertirADouble(valor);
                break;
            case "lac14":
                this.lac14 = Util.convertirADouble(valor);
                break;
            case "lac15":
                this.lac15 = Util.convertirADouble(valor);
                break;
            case "lac16":
                this.lac16 = Util.convertirADouble(valor);
                break;
            case "lac17":
                this.lac17 = Util.convertirADouble(valor);
                break;
            case "lac18":
                this.lac18 = Util.convertirADouble(valor);
                break;
            case "lac19":
                this.lac19 = Util.convertirADouble(valor);
                break;
            case "lac2":
                this.lac2 = Util.convertirADouble(valor);
                break;
            case "lac20":
                this.lac20 = Util.convertirADouble(valor);
                break;
            case "lac3":
                this.lac3 = Util.convertirADouble(valor);
                break;
            case "lac4":
                this.lac4 = Util.convertirADouble(valor);
                break;
            case "lac5":
                this.lac5 = Util.convertirADouble(valor);
                break;
            case "lac6":
                this.lac6 = Util.convertirADouble(valor);
                break;
            case "lac7":
                this.lac7 = Util.convertirADouble(valor);
                break;
            case "lac8":
                this.lac8 = Util.convertirADouble(valor);
                break;
            case "lac9":
                this.lac9 = Util.convertirADouble(valor);
                break;
            case "lacEdad":
                this.lacEdad = Util.convertirAString(valor);
                break;
            // numeroPartos is converted to Integer and sits between lacEdad and lactantes,
            // mirroring where it is declared.
            case "numeroPartos":
                this.numeroPartos = Util.convertirAInteger(valor);
                break;
            case "lactantes":
                this.lactantes = Util.convertirAInteger(valor);
                break;

            // latitud is written as a String, whereas longitud a few cases below is written
            // through Util.convertirAInteger.
            case "latitud":
                this.latitud = Util.convertirAString(valor);
                break;
            case "leche":
                this.leche = Util.convertirAString(valor);
                break;
            case "leche1":
                this.leche1 = Util.convertirAString(valor);
                break;
            // lecheKg is the second of the two Long conversions. The kgLeche keys are Doubles and
            // leche and leche1 are Strings, so each of these milk-related keys yields a different
            // type.
            case "lecheKg":
                this.lecheKg = Util.convertirALong(valor);
                break;
            case "listaDesde":
                this.listaDesde = Util.convertirADate(valor);
                break;
            case "longitud":
                this.longitud = Util.convertirAInteger(valor);
                break;
            case "lote":
                this.lote = Util.convertirAString(valor);
                break;
            case "ls":
                this.ls = Util.convertirAInteger(valor);
                break;
            case "lugar":
                this.lugar = Util.convertirAString(valor);
                break;
            case "macho":
                this.macho = Util.convertirAString(valor);
                break;
            case "machos":
                this.machos = Util.convertirAInteger(valor);
                break;
            case "madre":
                this.madre = Util.convertirAString(valor);
                break;
            case "madreReg":
                this.madreReg = Util.convertirAString(valor);
                break;
            case "malos":
                this.malos = Util.convertirAInteger(valor);
                break;
            case "manana":
                this.manana = Util.convertirAString(valor);
                break;
            case "matadero":
                this.matadero = Util.convertirAString(valor);
                break;
            case "maternidad":
                this.maternidad = Util.convertirADate(valor);
                break;
            case "mediodia":
                this.mediodia = Util.convertirAString(valor);
                break;
            case "mes":
                this.mes = Util.convertirAString(valor);
                break;
            case "meta":
                this.meta = Util.convertirAString(valor);
                break;
            case "montoTotal":
                this.montoTotal = Util.convertirAString(valor);
                break;
            case "mota":
                this.mota = Util.convertirAString(valor);
                break;
            case "muertePerinatal":
                this.muertePerinatal = Util.convertirAString(valor);
                break;
            case "mxp":
                this.mxp = Util.convertirAString(valor);
                break;
            case "nacida":
                this.nacida = Util.convertirADate(valor);
                break;
            case "nacido":
                this.nacido = Util.convertirADate(valor);
                break;
            case "nacimiento":
                this.nacimiento = Util.convertirADate(valor);
                break;
            case "nacio":
                this.nacio = Util.convertirADate(valor);
                break;
            case "nariz":
                this.nariz = Util.convertirAString(valor);
                break;
            case "nombre":
                this.nombre = Util.convertirAString(valor);
                break;
            case "nombreLote":
                this.nombreLote = Util.convertirAString(valor);
                break;
            case "nombreRegistro":
                this.nombreRegistro = Util.convertirAString(valor);
                break;
            case "novilla":
                this.novilla = Util.convertirAString(valor);
                break;
            case "novillas":
                this.novillas = Util.convertirAInteger(valor);
                break;
            case "numero":
                this.numero = Util.convertirAInteger(valor);
                break;
            case "numero1":
                this.numero1 = Util.convertirAInteger(valor);
                break;
            case "numero2":
                this.numero2 = Util.convertirAInteger(valor);
                break;
            case "numero3":
                this.numero3 = Util.convertirAInteger(valor);
                break;
            case "observaciones":
                this.observaciones = Util.convertirAString(valor);
                break;
            case "of":
                this.of = Util.convertirAString(valor);
                break;
            case "oficial":
                this.oficial = Util.convertirAString(valor);
                break;
            case "ordeno1":
                this.ordeno1 = Util.convertirAString(valor);
                break;
            case "ordeno11":
                this.ordeno11 = Util.convertirAString(valor);
                break;
            case "ordeno12":
                this.ordeno12 = Util.convertirAString(valor);
                break;
            case "ordeno2":
                this.ordeno2 = Util.convertirAString(valor);
                break;
            case "ordeno21":
                this.ordeno21 = Util.convertirAString(valor);
                break;
            case "ordeno22":
                this.ordeno22 = Util.convertirAString(valor);
                break;
            case "origenVendedor":
                this.origenVendedor = Util.convertirAString(valor);
                break;
            case "padre":
                this.padre = Util.convertirAString(valor);
                break;
            case "padreCod":
                this.padreCod = Util.convertirAString(valor);
                break;
            case "padreReg":
                this.padreReg = Util.convertirAString(valor);
                break;
            case "pajillas":
                this.pajillas = Util.convertirAInteger(valor);
                break;
            case "parametro":
                this.parametro = Util.convertirAString(valor);
                break;
            case "parieron":
                this.parieron = Util.convertirAString(valor);
                break;
            case "parto":
                this.parto = Util.convertirADate(valor);
                break;
            case "parto1erServicio":
                this.parto1erServicio = Util.convertirAInteger(valor);
                break;
            case "partoAnt":
                this.partoAnt = Util.convertirADate(valor);
                break;
            case "partoServ":
                this.partoServ = Util.convertirAInteger(valor);
                break;
            case "pastoDePiso":
                this.pastoDePiso = Util.convertirADouble(valor);
                break;
            case "pcelo":
                this.pcelo = Util.convertirAString(valor);
                break;
            case "pcolor":
                this.pcolor = Util.convertirAString(valor);
                break;
            case "pd":
                this.pd = Util.convertirAString(valor);
                break;
            case "pd1":
                this.pd1 = Util.convertirAString(valor);
                break;
            case "pdc":
                this.pdc = Util.convertirADouble(valor);
                break;
            case "perdida":
                this.perdida = Util.convertirAInteger(valor);
                break;
            case "perdidos":
                this.perdidos = Util.convertirAInteger(valor);
                break;
            case "perdtransp":
                this.perdtransp = Util.convertirAInteger(valor);
                break;
            case "pesa":
                this.pesa = Util.convertirADate(valor);
                break;
            case "pesa1":
                this.pesa1 = Util.convertirAString(valor);
                break;
            case "pesaAnterior":
                this.pesaAnterior = Util.convertirADate(valor);
                break;
            // The four peso keys are Integers. The Double weight keys (peso205, pesoDestete,
            // pesoFinal, pesoInicial) follow right after, so editing this group means checking the
            // converter in each case.
            case "peso":
                this.peso = Util.convertirAInteger(valor);
                break;
            case "peso1":
                this.peso1 = Util.convertirAInteger(valor);
                break;
            case "peso2":
                this.peso2 = Util.convertirAInteger(valor);
                break;
            case "peso3":
                this.peso3 = Util.convertirAInteger(valor);
                break;
            case "peso205":
                this.peso205 = Util.convertirADouble(valor);
                break;
            case "pesoDestete":
                this.pesoDestete = Util.convertirADouble(valor);
                break;
            case "pesoFinal":
                this.pesoFinal = Util.convertirADouble(valor);
                break;
            case "pesoInicial":
                this.pesoInicial = Util.convertirADouble(valor);
                break;
            case "pesoKg":
                this.pesoKg = Util.convertirAInteger(valor);
                break;
            case "pesoMeta":
                this.pesoMeta = Util.convertirAInteger(valor);
                break;
            case "pi":
                this.pi = Util.convertirAString(valor);
                break;
            case "pi2":
                this.pi2 = Util.convertirAString(valor);
                break;
            case "porcentaje":
                this.porcentaje = Util.convertirADouble(valor);
                break;
            case "posicionFierro":
                this.posicionFierro = Util.convertirAString(valor);
                break;
            case "posicionNumero":
                this.posicionNumero = Util.convertirAString(valor);
                break;
            case "posParto":
                this.posParto = Util.convertirAInteger(valor);
                break;
            case "pp":
                this.pp = Util.convertirAString(valor);
                break;
            case "precio":
                this.precio = Util.convertirADouble(valor);
                break;
            case "precioFinal":
                this.precioFinal = Util.convertirADouble(valor);
                break;
            case "precioInicial":
                this.precioInicial = Util.convertirADouble(valor);
                break;
            case "precioKg":
                this.precioKg = Util.convertirADouble(valor);
                break;
            case "precioProm":
                this.precioProm = Util.convertirADouble(valor);
                break;
            case "prenez":
                this.prenez = Util.convertirAInteger(valor);
                break;
            case "preparto":
                this.preparto = Util.convertirAString(valor);
                break;
            case "presecado":
                this.presecado = Util.convertirADate(valor);
                break;
            case "presentacion":
                this.presentacion = Util.convertirAString(valor);
                break;
            case "primeraAplicacion":
                this.primeraAplicacion = Util.convertirADate(valor);
                break;
            case "primeraPesa":
                this.primeraPesa = Util.convertirADate(valor);
                break;
            case "primerizas":
                this.primerizas = Util.convertirAInteger(valor);
                break;
            case "prodSecado":
                this.prodSecado = Util.convertirAString(valor);
                break;
            case "producto":
                this.producto = Util.convertirAString(valor);
                break;
            case "programacion":
                this.programacion = Util.convertirAString(valor);
                break;
            case "promedioKilosLeche":
                this.promedioKilosLeche = Util.convertirADouble(valor);
                break;
            case "propietario":
                this.propietario = Util.convertirAString(valor);
                break;
            case "prot":
                this.prot = Util.convertirADouble(valor);
                break;
            case "proteinaPorc":
                this.proteinaPorc = Util.convertirADouble(valor);
                break;
            case "proximoParto":
                this.proximoParto = Util.convertirADate(valor);
                break;
            case "proxParto":
                this.proxParto = Util.convertirADate(valor);
                break;
            case "puerp":
                this.puerp = Util.convertirAString(valor);
                break;
            case "puerpario":
                this.puerpario = Util.convertirAString(valor);
                break;
            case "puntaje":
                this.puntaje = Util.convertirAString(valor);
                break;
            case "ra":
                this.ra = Util.convertirAInteger(valor);
                break;
            case "raza":
                this.raza = Util.convertirAString(valor);
                break;
            case "raza1":
                this.raza1 = Util.convertirAString(valor);
                break;
            case "raza2":
                this.raza2 = Util.convertirAString(valor);
                break;
            case "raza3":
                this.raza3 = Util.convertirAString(valor);
                break;
            case "razon":
                this.razon = Util.convertirAString(valor);
                break;
            case "razonExamen":
                this.razonExamen = Util.convertirAString(valor);
                break;
            case "recolector":
                this.recolector = Util.convertirAString(valor);
                break;
            case "reemplazos":
                this.reemplazos = Util.convertirAInteger(valor);
                break;
            case "registro":
                this.registro = Util.convertirAString(valor);
                break;
            case "rend":
                this.rend = Util.convertirAString(valor);
                break;
            // resultadoPrenez is converted to String. The case sits after "rend" rather than next
            // to "prenez", which has no effect on matching.
            case "resultadoPrenez":
                this.resultadoPrenez = Util.convertirAString(valor);
                break;
            case "retiroEn":
                this.retiroEn = Util.convertirAInteger(valor);
                break;
            case "rl":
                this.rl = Util.convertirAInteger(valor);
                break;
            case "rubro":
                this.rubro = Util.convertirAString(valor);
                break;
            case "rw":
                this.rw = Util.convertirAInteger(valor);
                break;
            case "salida":
                this.salida = Util.convertirADate(valor);
                break;
            case "sec":
                this.sec = Util.convertirAInteger(valor);
                break;
            case "seca":
                this.seca = Util.convertirAString(valor);
                break;
            case "secado":
                this.secado = Util.convertirADate(valor);
                break;
            case "secarEl":
                this.secarEl = Util.convertirADate(valor);
                break;
            case "secas":
                this.secas = Util.convertirAInteger(valor);
                break;
            case "seco":
                this.seco = Util.convertirAString(valor);
                break;
            case "seisSemanas":
                this.seisSemanas = Util.convertirADate(valor);
                break;
            case "selladInt":
                this.selladInt = Util.convertirAString(valor);
                break;
            case "selladorInt":
                this.selladorInt = Util.convertirAString(valor);
                break;
            case "serv":
                this.serv = Util.convertirAInteger(valor);
                break;
            case "serv1":
                this.serv1 = Util.convertirAInteger(valor);
                break;
            case "serv2":
                this.serv2 = Util.convertirAInteger(valor);
                break;
            case "serv3":
                this.serv3 = Util.convertirAInteger(valor);
                break;
            case "serv4":
                this.serv4 = Util.convertirAInteger(valor);
                break;
            case "servicio":
                this.servicio = Util.convertirAString(valor);
                break;
            case "servida":
                this.servida = Util.convertirADate(valor);
                break;
            case "servNacimiento":
                this.servNacimiento = Util.convertirAString(valor);
                break;
            case "sexo":
                this.sexo = Util.convertirAString(valor);
                break;
            case "sol":
                this.sol = Util.convertirADouble(valor);
                break;
            case "solidosPorc":
                this.solidosPorc = Util.convertirADouble(valor);
                break;
            case "sr":
                this.sr = Util.convertirAInteger(valor);
                break;
            case "st":
                this.st = Util.convertirAInteger(valor);
                break;
            case "subasta":
                this.subasta = Util.convertirAString(valor);
                break;
            case "tarde":
                this.tarde = Util.convertirAString(valor);
                break;
            case "tat":
                this.tat = Util.convertirAString(valor);
                break;
            case "tatuaje":
                this.tatuaje = Util.convertirAString(valor);
                break;
            case "telefono":
                this.telefono = Util.convertirAString(valor);
                break;
            case "termina":
                this.termina = Util.convertirADate(valor);
                break;
            case "tipo":
                this.tipo = Util.convertirAString(valor);
                break;
            case "tipoDeExamen":
                this.tipoDeExamen = Util.convertirAString(valor);
                break;
            case "tipoFinca":
                this.tipoFinca = Util.convertirAString(valor);
                break;
            case "tipoMuerteFetal":
                this.tipoMuerteFetal = Util.convertirAString(valor);
                break;
            case "tl":
                this.tl = Util.convertirAInteger(valor);
                break;
            case "tono":
                this.tono = Util.convertirAString(valor);
                break;
            case "tono1":
                this.tono1 = Util.convertirAString(valor);
                break;
            case "toro":
                this.toro = Util.convertirAString(valor);
                break;
            case "toroAsignado":
                this.toroAsignado = Util.convertirAString(valor);
                break;
            case "torosMn":
                this.torosMn = Util.convertirAString(valor);
                break;
            case "total":
                this.total = Util.convertirADouble(valor);
                break;
            case "total1":
                this.total1 = Util.convertirADouble(valor);
                break;
            case "total2":
                this.total2 = Util.convertirADouble(valor);
                break;
            case "totalDiario":
                this.totalDiario = Util.convertirADouble(valor);
                break;
            case "totalFinal":
                this.totalFinal = Util.convertirAInteger(valor);
                break;
            case "totalKg":
                this.totalKg = Util.convertirAInteger(valor);
                break;
            // totalPartos is converted to Integer. Its case is grouped with the other total keys
            // even though the field is declared beside totalProduccion.
            case "totalPartos":
                this.totalPartos = Util.convertirAInteger(valor);
                break;
            case "tp":
                this.tp = Util.convertirAInteger(valor);
                break;
            case "transferencia":
                this.transferencia = Util.convertirAString(valor);
                break;
            case "tratamiento":
                this.tratamiento = Util.convertirAString(valor);
                break;
            case "tratamiento1":
                this.tratamiento1 = Util.convertirAString(valor);
                break;
            case "tratamiento2":
                this.tratamiento2 = Util.convertirAString(valor);
                break;
            case "tratamiento3":
                this.tratamiento3 = Util.convertirAString(valor);
                break;
            case "tresSemanas":
                this.tresSemanas = Util.convertirADate(valor);
                break;
            case "ub":
                this.ub = Util.convertirAInteger(valor);
                break;
            case "uc":
                this.uc = Util.convertirAInteger(valor);
                break;
            case "ud":
                this.ud = Util.convertirAInteger(valor);
                break;
            case "uh":
                this.uh = Util.convertirAInteger(valor);
                break;
            case "ultCelo":
                this.ultCelo = Util.convertirADate(valor);
                break;
            case "ultimaPesa":
                this.ultimaPesa = Util.convertirADate(valor);
                break;
            case "ultimoCelo":
                this.ultimoCelo = Util.convertirADate(valor);
                break;
            case "ultimoEvento":
                this.ultimoEvento = Util.convertirADate(valor);
                break;
            case "ultimoEventoReg":
                this.ultimoEventoReg = Util.convertirAString(valor);
                break;
            case "ultimoExamen":
                this.ultimoExamen = Util.convertirAString(valor);
                break;
            case "ultimoPeso":
                this.ultimoPeso = Util.convertirAString(valor);
                break;
            case "ultimoRegistro":
                this.ultimoRegistro = Util.convertirAString(valor);
                break;
            case "ultPeso":
                this.ultPeso = Util.convertirAString(valor);
                break;
            case "ultserv":
                this.ultserv = Util.convertirAString(valor);
                break;
            case "unidades":
                this.unidades = Util.convertirAString(valor);
                break;
            case "upesa":
                this.upesa = Util.convertirADate(valor);
                break;
            case "usado":
                this.usado = Util.convertirADate(valor);
                break;
            case "uso":
                this.uso = Util.convertirAString(valor);
                break;
            case "usoUltimos30Dias":
                this.usoUltimos30Dias = Util.convertirAInteger(valor);
                break;
            case "ut":
                this.ut = Util.convertirAInteger(valor);
                break;
            case "uw":
                this.uw = Util.convertirAInteger(valor);
                break;
            case "vaca":
                this.vaca = Util.convertirAString(valor);
                break;
            case "vaca1":
                this.vaca1 = Util.convertirAString(valor);
                break;
            case "vaca2":
                this.vaca2 = Util.convertirAString(valor);
                break;
            case "vaca3":
                this.vaca3 = Util.convertirAString(valor);
                break;
            case "vaca4":
                this.vaca4 = Util.convertirAString(valor);
                break;
            case "vaca5":
                this.vaca5 = Util.convertirAString(valor);
                break;
            case "vacas":
                this.vacas = Util.convertirAInteger(valor);
                break;
            case "valor":
                this.valor = Util.convertirADouble(valor);
                break;
            case "valorPorUnidad":
                this.valorPorUnidad = Util.convertirAString(valor);
                break;
            // The label pesasVREL must match the caller's string exactly, upper-case letters
            // included. Otherwise the default branch drops the write.
            case "pesasVREL":
                this.pesasVREL = Util.convertirAInteger(valor);
                break;
            case "valorVenta":
                this.valorVenta = Util.convertirADouble(valor);
                break;
            case "vence":
                this.vence = Util.convertirADate(valor);
                break;
            case "venta":
                this.venta = Util.convertirAInteger(valor);
                break;
            case "vrel":
                this.vrel = Util.convertirAInteger(valor);
                break;
            case "vrelm":
                this.vrelm = Util.convertirAInteger(valor);
                break;
            case "vrelMadre":
                this.vrelMadre = Util.convertirAInteger(valor);
                break;
            // semanaDel and the seven weekday keys that follow are all written as Strings. No case
            // here reads one field to fill another.
            case "semanaDel":
                this.semanaDel = Util.convertirAString(valor);
                break;
            case "lunes":
                this.lunes = Util.convertirAString(valor);
                break;
            case "martes":
                this.martes = Util.convertirAString(valor);
                break;
            case "miercoles":
                this.miercoles = Util.convertirAString(valor);
                break;
            case "jueves":
                this.jueves = Util.convertirAString(valor);
                break;
            case "viernes":
                this.viernes = Util.convertirAString(valor);
                break;
            case "sabado":
                this.sabado = Util.convertirAString(valor);
                break;
            case "domingo":
                this.domingo = Util.convertirAString(valor);
                break;
            // From edadAnos to the end of the switch, every case calls Util.convertirAString, so
            // numeric summaries written under these keys are kept as text.
            case "edadAnos":
                this.edadAnos = Util.convertirAString(valor);
                break;
            case "novillaHato":
                this.novillaHato = Util.convertirAString(valor);
                break;
            case "porcentajeNovilla":
                this.porcentajeNovilla = Util.convertirAString(valor);
                break;
            case "primeriza":
                this.primeriza = Util.convertirAString(valor);
                break;
            case "porcentajePrimeriza":
                this.porcentajePrimeriza = Util.convertirAString(valor);
                break;
            case "vacaHato":
                this.vacaHato = Util.convertirAString(valor);
                break;
            case "porcentajeVacas":
                this.porcentajeVacas = Util.convertirAString(valor);
                break;
            case "porcentajeTorosMN":
                this.porcentajeTorosMN = Util.convertirAString(valor);
                break;
            case "machosHato":
                this.machosHato = Util.convertirAString(valor);
                break;
            case "porcentajeMachos":
                this.porcentajeMachos = Util.convertirAString(valor);
                break;
            case "totalHato":
                this.totalHato = Util.convertirAString(valor);
                break;
            case "animalesEnLactancia":
                this.animalesEnLactancia = Util.convertirAString(valor);
                break;
            case "porcentajeAnimaleLactancia":
                this.porcentajeAnimaleLactancia = Util.convertirAString(valor);
                break;
            case "novillaPorLote":
                this.novillaPorLote = Util.convertirAString(valor);
                break;
            case "porcentajeNovillaPorLote":
                this.porcentajeNovillaPorLote = Util.convertirAString(valor);
                break;
            case "primerizasPorLote":
                this.primerizasPorLote = Util.convertirAString(valor);
                break;
            case "porcentajePrimerizasPorLote":
                this.porcentajePrimerizasPorLote = Util.convertirAString(valor);
                break;
            case "vacasPorLote":
                this.vacasPorLote = Util.convertirAString(valor);
                break;
            case "porcentajeVacasPorLote":
                this.porcentajeVacasPorLote = Util.convertirAString(valor);
                break;
            case "totalHembrasPorLoteHato":
                this.totalHembrasPorLoteHato = Util.convertirAString(valor);
                break;
            case "porcentajeHembrasPorLoteHato":
                this.porcentajeHembrasPorLoteHato = Util.convertirAString(valor);
                break;
            case "totalMachosPorLoteHato":
                this.totalMachosPorLoteHato = Util.convertirAString(valor);
                break;
            case "porcentajeMachosPorLoteHato":
                this.porcentajeMachosPorLoteHato = Util.convertirAString(valor);
                break;
            case "totalPorLoteHato":
                this.totalPorLoteHato = Util.convertirAString(valor);
                break;
            // fincaConsolidado and loteConsolidado are plain String keys. They do not look up or
            // change finca or lote.
            case "fincaConsolidado":
                this.fincaConsolidado = Util.convertirAString(valor);
                break;
            case "loteConsolidado":
                this.loteConsolidado = Util.convertirAString(valor);
                break;
            case "novillaConsolidado":
                this.novillaConsolidado = Util.convertirAString(valor);
                break;
            case "porcentajeNovillaConsolidado":
                this.porcentajeNovillaConsolidado = Util.convertirAString(valor);
                break;
            case "primerizaConsolidado":
                this.primerizaConsolidado = Util.convertirAString(valor);
                break;
            case "porcentajePrimerizaConsolidado":
                this.porcentajePrimerizaConsolidado = Util.convertirAString(valor);
                break;
            case "vacaConsolidado":
                this.vacaConsolidado = Util.convertirAString(valor);
                break;
            case "porcentajeVacaConsolidado":
                this.porcentajeVacaConsolidado = Util.convertirAString(valor);
                break;
            case "totalHembrasConsolidado":
                this.totalHembrasConsolidado = Util.convertirAString(valor);
                break;
            case "porcentajeTotalHembrasConsolidado":
                this.porcentajeTotalHembrasConsolidado = Util.convertirAString(valor);
                break;
            case "totalMachosConsolidado":
                this.totalMachosConsolidado = Util.convertirAString(valor);
                break;
            case "porcentajeTotalMachosConsolidado":
                this.porcentajeTotalMachosConsolidado = Util.convertirAString(valor);
                break;
            // This is the last named case. A new field appended to the class needs its own case
            // here and another in obtenerCampo, or it can neither be written nor read by key.
            case "totalConsolidado":
                this.totalConsolidado = Util.convertirAString(valor);
                break;

            // Unknown keys end here and do nothing. A misspelled or wrongly cased name is silently
            // lost, for example setearCampo("Peso", v), since only "peso" is a label.
            default:
                break;
        }
    }

    /**
     * Reads one field by key and returns it as Object, boxed values included. A known key that was
     * never written returns null, while an unknown key returns the empty String from default. So
     * obtenerCampo("Fecha") gives "", and casting that to Date throws ClassCastException. Like
     * setearCampo, a null nombreCampo throws NullPointerException at the switch.
     */
    public Object obtenerCampo(String nombreCampo) {
        // The labels here must use the same spellings as those in setearCampo. A key present in
        // only one switch can be written but not read back, or read as null but never written.
        switch (nombreCampo) {
            // Date fields are returned as the stored object, not a copy. Mutating the returned
            // Date changes this record.
            case "abierta":
                return this.abierta;
            case "abmaterno":
                return this.abmaterno;
            case "actualizadaAl":
                return this.actualizadaAl;
            case "ad":
                return this.ad;
            case "ad3":
                return this.ad3;
            case "ai":
                return this.ai;
            case "ai4":
                return this.ai4;
            case "alimento":
                return this.alimento;
            case "alimento1":
                return this.alimento1;
            case "alimento2":
                return this.alimento2;
            case "alimento3":
                return this.alimento3;
            case "alimento4":
                return this.alimento4;
            case "alimento5":
                return this.alimento5;
            case "alimento6":
                return this.alimento6;
            case "alimento7":
                return this.alimento7;
            case "alimento8":
                return this.alimento8;
            case "alimento9":
                return this.alimento9;
            case "alimento10":
                return this.alimento10;
            case "altitud":
                return this.altitud;
            case "altura":
                return this.altura;
            case "ancComun":
                return this.ancComun;
            case "ancestroComun":
                return this.ancestroComun;
            case "animal":
                return this.animal;
            case "animales":
                return this.animales;
            case "anterior":
                return this.anterior;
            case "antes":
                return this.antes;
            case "aplicacionAnterior":
                return this.aplicacionAnterior;
            case "aplicado":
                return this.aplicado;
            case "atencion":
                return this.atencion;
            case "baja":
                return this.baja;
            case "bc":
                return this.bc;
            case "bd":
                return this.bd;
            case "bonif":
                return this.bonif;
            case "buenos":
                return this.buenos;
            case "casaColector":
                return this.casaColector;
            case "celo":
                return this.celo;
            case "celo1":
                return this.celo1;
            case "celo2":
                return this.celo2;
            case "celoEsperado":
                return this.celoEsperado;
            case "celos":
                return this.celos;
            case "celSom":
                return this.celSom;
            case "celSomaticas":
                return this.celSomaticas;
            case "ciio":
                return this.ciio;
            case "ciudad":
                return this.ciudad;
            case "clascanal":
                return this.clascanal;
            case "clasifica":
                return this.clasifica;
            case "cmt":
                return this.cmt;
            case "cod":
                return this.cod;
            case "codigo":
                return this.codigo;
            case "codigoAcceso":
                return this.codigoAcceso;
            case "color":
                return this.color;
            case "comentario":
                return this.comentario;
            case "comentarioCS":
                return this.comentarioCS;
            case "comentarioDePrenez":
                return this.comentarioDePrenez;
            case "comentarioPrenez":
                return this.comentarioPrenez;
            case "comision":
                return this.comision;
            case "compra":
                return this.compra;
            case "compradaA":
                return this.compradaA;
            case "comprado":
                return this.comprado;
            case "compradoA":
                return this.compradoA;
            case "comprador":
                return this.comprador;
            case "comSecado":
                return this.comSecado;
            case "concAhora":
                return this.concAhora;
            case "concAntes":
                return this.concAntes;
            case "concentrado":
                return this.concentrado;
            case "concentrado1":
                return this.concentrado1;
            case "concentrado2":
                return this.concentrado2;
            case "concentrado3":
                return this.concentrado3;
            case "condicion":
                return this.condicion;
            case "consumoVacaDia":
                return this.consumoVacaDia;
            case "conteo":
                return this.conteo;
            case "conteo2":
                return this.conteo2;
            case "correoElectronico":
                return this.correoElectronico;
            case "costoAlimentacion":
                return this.costoAlimentacion;
            case "costoInicio":
                return this.costoInicio;
            case "crecAnterior":
                return this.crecAnterior;
            case "crecPrimera":
                return this.crecPrimera;
            case "cria":
                return this.cria;
            case "criador":
                return this.criador;
            case "crias":
                return this.crias;
            case "cs":
                return this.cs;
            case "dc":
                return this.dc;
            case "decomisados":
                return this.decomisados;
            case "descarte":
                return this.descarte;
            case "destetado":
                return this.destetado;
            case "destetarEl":
                return this.destetarEl;
            case "destino":
                return this.destino;
            case "df":
                return this.df;
            case "diagnostico":
                return this.diagnostico;
            case "diagnosticoPor":
                return this.diagnosticoPor;
            case "dias":
                return this.dias;
            case "dias1":
                return this.dias1;
            case "diasDeLactancia":
                return this.diasDeLactancia;
            case "diasEnLote":
                return this.diasEnLote;
            case "diasProm":
                return this.diasProm;
            case "diasSeca":
                return this.diasSeca;
            case "diasTranscurridos":
                return this.diasTranscurridos;
            case "dif":
                return this.dif;
            case "difcostoVenta":
                return this.difcostoVenta;
            case "diferencia":
                return this.diferencia;
            case "diferenciaIngresoGastos":
                return this.diferenciaIngresoGastos;
            case "direccion":
                return this.direccion;
            case "diasLactancia":
                return this.diasLactancia;
            case "dlac":
                return this.dlac;
            case "dlac6":
                return this.dlac6;
            case "dosis":
                return this.dosis;
            case "dretiro":
                return this.dretiro;
            case "dserv":
                return this.dserv;
            case "dtratam":
                return this.dtratam;
            case "dueno":
                return this.dueno;
            case "edad":
                return this.edad;
            case "edadAnosmeses":
                return this.edadAnosmeses;
            case "edadDestete":
                return this.edadDestete;
            case "edadMeses":
                return this.edadMeses;
            case "eic":
                return this.eic;
            case "empieza":
                return this.empieza;
            case "encaste":
                return this.encaste;
            case "endogamia":
                return this.endogamia;
            case "enferma":
                return this.enferma;
            case "enferma1":
                return this.enferma1;
            case "enferma2":
                return this.enferma2;
            case "enferma3":
                return this.enferma3;
            case "enferma4":
                return this.enferma4;
            case "enferma5":
                return this.enferma5;
            case "enferma6":
                return this.enferma6;
            case "enfermedad":
                return this.enfermedad;
            case "enfiniciolac":
                return this.enfiniciolac;
            case "enfult30d":
                return this.enfult30d;
            case "entrada":
                return this.entrada;
            case "esperado":
                return this.esperado;
            case "establecimiento":
                return this.establecimiento;
            case "estadio":
                return this.estadio;
            case "estado":
                return this.estado;
            case "estadoFertilidad":
                return this.estadoFertilidad;
            // Returns the Boolean wrapper. A caller that unboxes it with a plain boolean
            // assignment throws NullPointerException when esToro was never set.
            case "esToro":
                return this.esToro;
            case "examen":
                return this.examen;
            case "examenComentario":
                return this.examenComentario;
            case "examenPrenez":
                return this.examenPrenez;
            case "exprenez":
                return this.exprenez;
            case "fa":
                return this.fa;
            case "faltan":
                return this.faltan;
            case "fecha":
                return this.fecha;
            case "fecha1":
                return this.fecha1;
            case "fechaAnterior":
                return this.fechaAnterior;
            case "fechaAplicado":
                return this.fechaAplicado;
            case "fechaCompra":
                return this.fechaCompra;
            case "fechaDestete":
                return this.fechaDestete;
            case "fechaEntrada":
                return this.fechaEntrada;
            case "fechaExamen":
                return this.fechaExamen;
            case "fechaExtraccion":
                return this.fechaExtraccion;
            case "fechaIngreso":
                return this.fechaIngreso;
            case "fechaParto":
                return this.fechaParto;
            case "fechaPesa":
                return this.fechaPesa;
            case "fechaPeso":
                return this.fechaPeso;
            case "fechaRegistro":
                return this.fechaRegistro;
            case "fechaSeca":
                return this.fechaSeca;
            case "fechaServicio":
                return this.fechaServicio;
            case "fechaTrat":
                return this.fechaTrat;
            // Returns the same Date reference that getFechaVenta() would return, so both read
            // paths see any mutation made through either.
            case "fechaVenta":
                return this.fechaVenta;
            case "finca":
                return this.finca;
            case "fiscalizacion":
                return this.fiscalizacion;
            case "fl":
                return this.fl;
            case "fr":
                return this.fr;
            case "fs":
                return this.fs;
            case "fu":
                return this.fu;
            case "gananciaDiaria":
                return this.gananciaDiaria;
            case "ganAnterior":
                return this.ganAnterior;
            case "ganDia":
                return this.ganDia;
            case "ganDiaria":
                return this.ganDiaria;
            case "ganpromedio":
                return this.ganpromedio;
            case "gen1":
                return this.gen1;
            case "gen2":
                return this.gen2;
            case "gen3":
                return this.gen3;
            case "gen4":
                return this.gen4;
            case "gest":
                return this.gest;
            case "gestacion":
                return this.gestacion;
            case "gr":
                return this.gr;
            case "grado":
                return this.grado;
            case "gramosDiarios":
                return this.gramosDiarios;
            case "grasaPorc":
                return this.grasaPorc;
            case "grupo":
                return this.grupo;
            case "guia":
                return this.guia;
            case "hallazgoNeg":
                return this.hallazgoNeg;
            case "hallazgoPos":
                return this.hallazgoPos;
            case "hallazgoReprod":
                return this.hallazgoReprod;
            case "hembras":
                return this.hembras;
            case "hijas":
                return this.hijas;
            case "hijos":
                return this.hijos;
            case "historia":
                return this.historia;
            case "idElectronica":
                return this.idElectronica;
            case "idUnica":
                return this.idUnica;
            case "iep":
                return this.iep;
            case "iep2daLactancia":
                return this.iep2daLactancia;
            case "iepGeneral":
                return this.iepGeneral;
            case "iepPrevisto":
                return this.iepPrevisto;
            case "iepVacas":
                return this.iepVacas;
            case "ingDia":
                return this.ingDia;
            case "ingreso":
                return this.ingreso;
            case "ingresoDia":
                return this.ingresoDia;
            case "ingresoDiario":
                return this.ingresoDiario;
            case "ingresoPorLeche":
                return this.ingresoPorLeche;
            case "inicia":
                return this.inicia;
            case "inicial":
                return this.inicial;
            case "inicioArchivos":
                return this.inicioArchivos;
            case "insemina":
                return this.insemina;
            case "inseminador":
                return this.inseminador;
            case "intervalo":
                return this.intervalo;
            case "intSecadoProxParto":
                return this.intSecadoProxParto;
            case "intservant":
                return this.intservant;
            case "kg":
                return this.kg;
            case "kg1":
                return this.kg1;
            case "kg2":
                return this.kg2;
            // Returns a Long. For example, after setearCampo("kg305", v) a caller doing (Integer)
            // obtenerCampo("kg305") throws ClassCastException, while (Long) or (Number) casts
            // work.
            case "kg305":
                return this.kg305;
            case "kgCanal":
                return this.kgCanal;
            case "kgdif":
                return this.kgdif;
            case "kgFinca":
                return this.kgFinca;
            case "kgIep":
                return this.kgIep;
            case "kgLeche":
                return this.kgLeche;
            case "kgLeche1":
                return this.kgLeche1;
            case "kgLeche2":
                return this.kgLeche2;
            case "kgLeche3":
                return this.kgLeche3;
            case "kgLeche4":
                return this.kgLeche4;
            case "kgLeche5":
                return this.kgLeche5;
            case "kgPie":
                return this.kgPie;
            case "kgSub":
                return this.kgSub;
            case "kgtot":
                return this.kgtot;
            case "kgUltPesa":
                return this.kgUltPesa;
            case "kgup":
                return this.kgup;
            case "totalProduccion":
                return this.totalProduccion;
            case "kilos":
                return this.kilos;
            case "kilos1":
                return this.kilos1;
            case "kilos2":
                return this.kilos2;
            case "kilosDia":
                return this.kilosDia;
            case "kilosGanados":
                return this.kilosGanados;
            // Returns an Integer for "lac", while "lac1" to "lac20" below return Doubles. Code
            // that casts every lac key the same way fails on one side.
            case "lac":
                return this.lac;
            case "lac1":
                return this.lac1;
            case "lac10":
                return this.lac10;
            case "lac11":
                return this.lac11;
            case "lac12":
                return this.lac12;
            case "lac13":
                return this.lac13;
            case "lac14":
                return this.lac14;
            case "lac15":
                return this.lac15;
            case "lac16":
                return this.lac16;
            case "lac17":
                return this.lac17;
            case "lac18":
                return this.lac18;
            case "lac19":
                return this.lac19;
            case "lac2":
                return this.lac2;
            case "lac20":
                return this.lac20;
            case "lac3":
                return this.lac3;
            case "lac4":
                return this.lac4;
            case "lac5":
                return this.lac5;
            case "lac6":
                return this.lac6;
            case "lac7":
                return this.lac7;
            case "lac8":
                return this.lac8;
            case "lac9":
                return this.lac9;
            case "lacEdad":
                return this.lacEdad;
            case "numeroPartos":
                return this.numeroPartos;
            case "lactantes":
                return this.lactantes;
            // Returns latitud as a String. The "longitud" case returns an Integer, so a caller
            // pairing the two must cast each differently.
            case "latitud":
                return this.latitud;
            case "leche":
                return this.leche;
            case "leche1":
                return this.leche1;
            // Returns the Long stored by the convertirALong case. Casting it to Double throws
            // ClassCastException, while going through Number works.
            case "lecheKg":
                return this.lecheKg;
            case "listaDesde":
                return this.listaDesde;
            case "longitud":
                return this.longitud;
            case "lote":
                return this.lote;
            case "ls":
                return this.ls;
            case "lugar":
                return this.lugar;
            case "macho":
                return this.macho;
            case "machos":
                return this.machos;
            case "madre":
                return this.madre;
            case "madreReg":
                return this.madreReg;
            case "malos":
                return this.malos;
            case "manana":
                return this.manana;
            case "matadero":
                return this.matadero;
            case "maternidad":
                return this.maternidad;
            case "mediodia":
                return this.mediodia;
            case "mes":
                return this.mes;
            case "meta":
                return this.meta;
            case "montoTotal":
                return this.montoTotal;
            case "mota":
                return this.mota;
            case "muertePerinatal":
                return this.muertePerinatal;
            case "mxp":
                return this.mxp;
            case "nacida":
                return this.nacida;
            case "nacido":
                return this.nacido;
            case "nacimiento":
                return this.nacimiento;
            case "nacio":
                return this.nacio;
            case "nariz":
                return this.nariz;
            case "nombre":
                return this.nombre;
            case "nombreLote":
                return this.nombreLote;
            case "nombreRegistro":
                return this.nombreRegistro;
            case "novilla":
                return this.novilla;
            case "novillas":
                return this.novillas;
            case "numero":
                return this.numero;
            case "numero1":
                return this.numero1;
            case "numero2":
                return this.numero2;
            case "numero3":
                return this.numero3;
            case "observaciones":
                return this.observaciones;
            case "of":
                return this.of;
            case "oficial":
                return this.oficial;
            case "ordeno1":
                return this.ordeno1;
            case "ordeno11":
                return this.ordeno11;
            case "ordeno12":
                return this.ordeno12;
            case "ordeno2":
                return this.ordeno2;
            case "ordeno21":
                return this.ordeno21;
            case "ordeno22":
                return this.ordeno22;
            case "origenVendedor":
                return this.origenVendedor;
            case "padre":
                return this.padre;
            case "padreCod":
                return this.padreCod;
            case "padreReg":
                return this.padreReg;
            case "pajillas":
                return this.pajillas;
            case "parametro":
                return this.parametro;
            case "parieron":
                return this.parieron;
            case "parto":
                return this.parto;
            case "parto1erServicio":
                return this.parto1erServicio;
            case "partoAnt":
                return this.partoAnt;
            case "partoServ":
                return this.partoServ;
            case "pastoDePiso":
                return this.pastoDePiso;
            case "pcelo":
                return this.pcelo;
            case "pcolor":
                return this.pcolor;
            case "pd":
                return this.pd;
            case "pd1":
                return this.pd1;
            case "pdc":
                return this.pdc;
            case "perdida":
                return this.perdida;
            case "perdidos":
                return this.perdidos;
            case "perdtransp":
                return this.perdtransp;
            case "pesa":
                return this.pesa;
            case "pesa1":
                return this.pesa1;
            case "pesaAnterior":
                return this.pesaAnterior;
            case "peso":
                return this.peso;
            case "peso1":
                return this.peso1;
            case "peso2":
                return this.peso2;
            case "peso3":
                return this.peso3;
            case "peso205":
                return this.peso205;
            case "pesoDestete":
                return this.pesoDestete;
            case "pesoFinal":
                return this.pesoFinal;
            case "pesoInicial":
                return this.pesoInicial;
            case "pesoKg":
                return this.pesoKg;
            case "pesoMeta":
                return this.pesoMeta;
            case "pi":
                return this.pi;
            case "pi2":
                return this.pi2;
            case "porcentaje":
                return this.porcentaje;
            case "posicionFierro":
                return this.posicionFierro;
            case "posicionNumero":
                return this.posicionNumero;
            case "posParto":
                return this.posParto;
            case "pp":
                return this.pp;
            case "precio":
                return this.precio;
            case "precioFinal":
                return this.precioFinal;
            case "precioInicial":
                return this.precioInicial;
            case "precioKg":
                return this.precioKg;
            case "precioProm":
                return this.precioProm;
            case "prenez":
                return this.prenez;
            case "preparto":
                return this.preparto;
            case "presecado":
                return this.presecado;
            case "presentacion":
                return this.presentacion;
            case "primeraAplicacion":
                return this.primeraAplicacion;
            case "primeraPesa":
                return this.primeraPesa;
            case "primerizas":
                return this.primerizas;
            case "prodSecado":
                return this.prodSecado;
            case "producto":
                return this.producto;
            case "programacion":
                return this.programacion;
            case "promedioKilosLeche":
                return this.promedioKilosLeche;
            case "propietario":
                return this.propietario;
            case "prot":
                return this.prot;
            case "proteinaPorc":
                return this.proteinaPorc;
            case "proximoParto":
                return this.proximoParto;
            case "proxParto":
                return this.proxParto;
            case "puerp":
                return this.puerp;
            case "puerpario":
                return this.puerpario;
            case "puntaje":
                return this.puntaje;
            case "ra":
                return this.ra;
            case "raza":
                return this.raza;
            case "raza1":
                return this.raza1;
            case "raza2":
                return this.raza2;
            case "raza3":
                return this.raza3;
            case "razon":
                return this.razon;
            case "razonExamen":
                return this.razonExamen;
            case "recolector":
                return this.recolector;
            case "reemplazos":
                return this.reemplazos;
            case "registro":
                return this.registro;
            case "rend":
                return this.rend;
            // resultadoPrenez is read here even though it is declared beside prenez. Case order
            // does not matter for a String switch.
            case "resultadoPrenez":
                return this.resultadoPrenez;
            case "retiroEn":
                return this.retiroEn;
            case "rl":
                return this.rl;
            case "rubro":
                return this.rubro;
            case "rw":
                return this.rw;
            case "salida":
                return this.salida;
            case "sec":
                return this.sec;
            case "seca":
                return this.seca;
            case "secado":
                return this.secado;
            case "secarEl":
                return this.secarEl;
            case "secas":
                return this.secas;
            case "seco":
                return this.seco;
            case "seisSemanas":
                return this.seisSemanas;
            case "selladInt":
                return this.selladInt;
            case "selladorInt":
                return this.selladorInt;
            case "serv":
                return this.serv;
            case "serv1":
                return this.serv1;
            case "serv2":
                return this.serv2;
            case "serv3":
                return this.serv3;
            case "serv4":
                return this.serv4;
            case "servicio":
                return this.servicio;
            case "servida":
                return this.servida;
            case "servNacimiento":
                return this.servNacimiento;
            case "sexo":
                return this.sexo;
            case "sol":
                return this.sol;
            case "solidosPorc":
                return this.solidosPorc;
            case "sr":
                return this.sr;
            case "st":
                return this.st;
            case "subasta":
                return this.subasta;
            case "tarde":
                return this.tarde;
            case "tat":
                return this.tat;
            case "tatuaje":
                return this.tatuaje;
            case "telefono":
                return this.telefono;
            case "termina":
                return this.termina;
            case "tipo":
                return this.tipo;
            case "tipoDeExamen":
                return this.tipoDeExamen;
            case "tipoFinca":
                return this.tipoFinca;
            case "tipoMuerteFetal":
                return this.tipoMuerteFetal;
            case "tl":
                return this.tl;
            case "tono":
                return this.tono;
            case "tono1":
                return this.tono1;
            case "toro":
                return this.toro;
            case "toroAsignado":
                return this.toroAsignado;
            case "torosMn":
                return this.torosMn;
            case "total":
                return this.total;
            case "total1":
                return this.total1;
            case "total2":
                return this.total2;
            case "totalDiario":
                return this.totalDiario;
            case "totalFinal":
                return this.totalFinal;
            case "totalKg":
                return this.totalKg;
            // Returns totalPartos as an Integer, distinct from numeroPartos, which is read under
            // its own key above.
            case "totalPartos":
                return this.totalPartos;
            case "tp":
                return this.tp;
            case "transferencia":
                return this.transferencia;
            case "tratamiento":
                return this.tratamiento;
            case "tratamiento1":
                return this.tratamiento1;
            case "tratamiento2":
                return this.tratamiento2;
            case "tratamiento3":
                return this.tratamiento3;
            case "tresSemanas":
                return this.tresSemanas;
            case "ub":
                return this.ub;
            case "uc":
                return this.uc;
            case "ud":
                return this.ud;
            case "uh":
                return this.uh;
            case "ultCelo":
                return this.ultCelo;
            case "ultimaPesa":
                return this.ultimaPesa;
            case "ultimoCelo":
                return this.ultimoCelo;
            case "ultimoEvento":
                return this.ultimoEvento;
            case "ultimoEventoReg":
                return this.ultimoEventoReg;
            case "ultimoExamen":
                return this.ultimoExamen;
            case "ultimoPeso":
                return this.ultimoPeso;
            case "ultimoRegistro":
                return this.ultimoRegistro;
            case "ultPeso":
                return this.ultPeso;
            case "ultserv":
                return this.ultserv;
            case "unidades":
                return this.unidades;
            case "upesa":
                return this.upesa;
            case "usado":
                return this.usado;
            case "uso":
                return this.uso;
            case "usoUltimos30Dias":
                return this.usoUltimos30Dias;
            case "ut":
                return this.ut;
            case "uw":
                return this.uw;
            case "vaca":
                return this.vaca;
            case "vaca1":
                return this.vaca1;
            case "vaca2":
                return this.vaca2;
            case "vaca3":
                return this.vaca3;
            case "vaca4":
                return this.vaca4;
            case "vaca5":
                return this.vaca5;
            case "vacas":
                return this.vacas;
            case "valor":
                return this.valor;
            case "valorPorUnidad":
                return this.valorPorUnidad;
            // Matches only the exact spelling pesasVREL. A different casing falls to default and
            // returns "".
            case "pesasVREL":
                return this.pesasVREL;
            case "valorVenta":
                return this.valorVenta;
            case "vence":
                return this.vence;
            case "venta":
                return this.venta;
            case "vrel":
                return this.vrel;
            case "vrelm":
                return this.vrelm;
            case "vrelMadre":
                return this.vrelMadre;
            // semanaDel and the weekday keys that follow return Strings exactly as stored, with no
            // formatting applied here.
            case "semanaDel":
                return this.semanaDel;
            case "lunes":
                return this.lunes;
            case "martes":
                return this.martes;
            case "miercoles":
                return this.miercoles;
            case "jueves":
                return this.jueves;
            case "viernes":
                return this.viernes;
            case "sabado":
                return this.sabado;
            case "domingo":
                return this.domingo;
            case "edadAnos":
                return this.edadAnos;
            case "novillaHato":
                return this.novillaHato;
            case "porcentajeNovilla":
                return this.porcentajeNovilla;
            case "primeriza":
                return this.primeriza;
            case "porcentajePrimeriza":
                return this.porcentajePrimeriza;
            case "vacaHato":
                return this.vacaHato;
            case "porcentajeVacas":
                return this.porcentajeVacas;
            case "porcentajeTorosMN":
                return this.porcentajeTorosMN;
            case "machosHato":
                return this.machosHato;
            case "porcentajeMachos":
                return this.porcentajeMachos;
            case "totalHato":
                return this.totalHato;
            case "animalesEnLactancia":
                return this.animalesEnLactancia;
            case "porcentajeAnimaleLactancia":
                return this.porcentajeAnimaleLactancia;
            case "novillaPorLote":
                return this.novillaPorLote;
            case "porcentajeNovillaPorLote":
                return this.porcentajeNovillaPorLote;
            case "primerizasPorLote":
                return this.primerizasPorLote;
            case "porcentajePrimerizasPorLote":
                return this.porcentajePrimerizasPorLote;
            case "vacasPorLote":
                return this.vacasPorLote;
            case "porcentajeVacasPorLote":
                return this.porcentajeVacasPorLote;
            case "totalHembrasPorLoteHato":
                return this.totalHembrasPorLoteHato;
            case "porcentajeHembrasPorLoteHato":
                return this.porcentajeHembrasPorLoteHato;
            case "totalMachosPorLoteHato":
                return this.totalMachosPorLoteHato;
            case "porcentajeMachosPorLoteHato":
                return this.porcentajeMachosPorLoteHato;
            case "totalPorLoteHato":
                return this.totalPorLoteHato;
            // The Consolidado keys return Strings. A caller needing numbers must parse them
            // itself, because nothing in this class converts them back.
            case "fincaConsolidado":
                return this.fincaConsolidado;
            case "loteConsolidado":
                return this.loteConsolidado;
            case "novillaConsolidado":
                return this.novillaConsolidado;
            case "porcentajeNovillaConsolidado":
                return this.porcentajeNovillaConsolidado;
            case "primerizaConsolidado":
                return this.primerizaConsolidado;
            case "porcentajePrimerizaConsolidado":
                return this.porcentajePrimerizaConsolidado;
            case "vacaConsolidado":
                return this.vacaConsolidado;
            case "porcentajeVacaConsolidado":
                return this.porcentajeVacaConsolidado;
            case "totalHembrasConsolidado":
                return this.totalHembrasConsolidado;
            case "porcentajeTotalHembrasConsolidado":
                return this.porcentajeTotalHembrasConsolidado;
            case "totalMachosConsolidado":
                return this.totalMachosConsolidado;
            case "porcentajeTotalMachosConsolidado":
                return this.porcentajeTotalMachosConsolidado;
            // This is the last named case. Anything after it in the key space ends in default.
            case "totalConsolidado":
                return this.totalConsolidado;

            // Unknown keys return an empty String, not null. A caller can tell this apart from a
            // known but unset field only through that null-versus-String difference, and casting
            // this result to Date, Integer or Double throws ClassCastException.
            default:
                return "";
        }
    }
}
