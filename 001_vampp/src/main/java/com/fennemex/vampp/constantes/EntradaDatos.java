/*
 * Keeps the program's shared values as static fields of a class that cannot be instantiated. Final
 * fields hold fixed codes, display labels, format patterns and limits. Non-final fields hold
 * settings, thresholds and session state that any code may reassign, and every reader sees the
 * latest value. The gestation limits are computed from GESTACION_ESTANDAR_ESPECIE once, during
 * class initialization, so their declaration order matters.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Usuario;

import java.util.Date;

public final class EntradaDatos {

    private EntradaDatos() {
    }

    public static Integer FINCA = 1;
    public static Integer FINCA_NUMERO = 0;
    /**
     * One Usuario is created when the class loads, and every reader gets that same object, so a
     * change made through its setters shows up everywhere; FINCA_SELECCIONADA works the same way.
     */
    public static Usuario USUARIO_SISTEMA = new Usuario();
    public static String USUARIO_DEFECTO = "MANAGER";
    public static String FECHA_DEMO = "24/04/2025";

    /**
     * Values are numerators of the eighths in the names: VALOR_RAZA_4_8 is 4, VALOR_RAZA_7_8 is 7,
     * and the pure value 8 is eight eighths.
     */
    public static final Integer VALOR_RAZA_PURA = 8;
    public static final Integer VALOR_RAZA_4_8 = 4;
    public static final Integer VALOR_RAZA_7_8 = 7;
    public static final Integer VALOR_RAZA_6_8 = 6;
    /**
     * Crosses are kept as fraction text and compared as strings, so "3/4" never equals an
     * equivalent such as "6/8".
     */
    public static final String VALOR_ENCASTE_3_4 = "3/4";
    public static final String VALOR_ENCASTE_1_2 = "1/2";
    public static final String VALOR_ENCASTE_15_16 = "15/16";
    /**
     * The Date is built once at class load, so it holds the load time and does not advance. Date
     * is mutable, so a change by one caller affects all of them.
     */
    public static Date VALOR_FECHA = new Date();
    /**
     * Flags appear both as the Integer 1 and as the strings "1" and "0". An Integer never equals a
     * String, so a comparison must use the matching type.
     */
    public static final Integer VALOR_TRUE = 1;
    public static final String VALOR_TRUE_STRING = "1";
    public static final String VALOR_FALSE_STRING = "0";
    public static final String CODIGO_ESPECIE_IPPS = "IPPS";
    /**
     * LECHE_CODIGO and CODIGO_ESPECIE_MAXKGD hold the same text, so either one matches the same
     * code.
     */
    public static final String LECHE_CODIGO = "MAXKGD";
    public static final String GRASA_CODIGO = "FATP";
    public static final String SOLIDOS_CODIGO = "SOLP";
    public static final String PROTEINA_CODIGO = "PROTP";
    public static final  Integer CELULAS_MAXIMO = 10000;

    /**
     * Character whitelists: the numeric set adds '.' to the digits, while the date set has digits
     * only.
     */
    public static final String VALORES_NUMERICOS = "0123456789.";
    public static final String CARACTERES_FECHA = "0123456789";
    /**
     * In these patterns uppercase MM is the month; lowercase mm would mean minutes.
     * FORMATO_FECHA_API and FORMATO_FECHA_BD are identical. FORMATO_ELEMENT_KEY has no separators
     * and puts the year first, so its keys sort by date as plain text. FORMATO_FECHA_ESP_RED keeps
     * only two year digits.
     */
    public static final String FORMATO_FECHA_ESP = "dd/MM/yyyy";
    public static final String FORMATO_FECHA_API = "yyyy-MM-dd";
    public static final String COD_ERROR_COMBO = "-2";
    public static final String FORMATO_ELEMENT_KEY = "yyyyMMdd";

    public static final String TIPO_COMBO_CODIGO = "codigo";
    public static final String TIPO_COMBO_NOMBRE = "nombre";
    public static final Integer COD_TORO_DESCONOCIDO = 0;
    public static final String DESC_TORO_DESCONOCIDO = "Desconocido";
    public static final String FORMATO_FECHA_BD = "yyyy-MM-dd";
    public static final String RAZA_GRANDE = "Grande";
    public static final String RAZA_PEQUENA = "Pequeña";
    public static final String TODAS_LACTANCIA = "Todas";
    public static final String UNA_LACTANCIA = "Una";
    public static final String TIPO_MOV_FISCALIZACION = "F";
    public static final String TIPO_MOV_USO = "U";
    public static final String VALOR_SERV_LACTANCIA = "1";
    public static final String TIPO_ESPECIE_REPRODUCTIVO = "Reproductivo";
    public static final String TIPO_ESPECIE_PRODUCTIVO = "Productivo";
    public static final String CODIGO_ESPECIE_EDADPSR = "EDADPSR";
    public static final String CODIGO_ESPECIE_EDADPARTO = "EDADPARTO";
    public static final String CODIGO_ESPECIE_ABORTO = "ABORTO";
    public static final String CODIGO_ESPECIE_ABORTOCV = "ABORTOCV";
    public static final String CODIGO_ESPECIE_DGEST = "DGEST";
    public static final String CODIGO_ESPECIE_SECAPAR = "SECAPAR";
    public static final String CODIGO_ESPECIE_MAXKGD = "MAXKGD";
    public static final Integer CODIGO_INSEMINACION_ARTIFICIAL = 1;
    public static final Integer CODIGO_INVENTARIO_SEMEN = 1;
    /**
     * Straw counts are kept as strings, including the fractional "0.5", so summing them needs
     * parsing first.
     */
    public static final String VALOR_PAJILLAS_UNA = "1";
    public static final String VALOR_PAJILLAS_DOS = "2";
    public static final String VALOR_PAJILLAS_TRES = "3";
    public static final String VALOR_PAJILLAS_PUNTO_CINCO = "0.5";
    public static final String FORMATO_FECHA_ESP_RED = "dd/MM/yy";
    public static final String TIPO_VACAS = "VA";
    public static final String TIPO_PRIMERIZAS = "PR";
    public static final String TIPO_VACAS_PRIMERIZAS = "VP";
    /**
     * These numbers match the day limits written into VALOR_INTERV_PARTO_ANTES_51 and
     * VALOR_INTERV_PARTO_DESPUES_90.
     */
    public static final Integer VALOR_MENOR_51 = 51;
    public static final Integer VALOR_MAYOR_90 = 90;
    public static String VERSION_VAMPP = "4.0.32";
    public static final String EXTENSION_VERSION_VAMPP = "40";

    /**
     * These are display labels with accents and "%" signs, so any lookup by label needs the exact
     * same text.
     */
    public static final String VALOR_INTERV_PARTO_PRIM_SERVICIO = "Intervalo parto - primer servicio";
    public static final String VALOR_INTERV_PARTO_ULT_SERVICIO = "Intervalo parto - ultimo servicio";
    public static final String VALOR_INTERV_PARTO_ANTES_51 = "% antes de 51 dias";
    public static final String VALOR_INTERV_PARTO_DESPUES_90 = "% después de 90 días";
    public static final String VALOR_INTERV_PARTO_CONCEPCION = "Intervalo parto - concepción";
    public static final String VALOR_PORC_DETEC_CELOS_ESP = "% detectado de celos esperados";
    public static final String VALOR_PORC_DETEC_CELOS_ESP30 = "% primeros celos 0 - 30 dias";
    public static final String VALOR_PORC_DETEC_CELOS_ESP50 = "% primeros celos 31 - 50 dias";
    public static final String VALOR_PORC_DETEC_CELOS_ESP_PRIM75 = "% celo/1er servicio 51 - 75 dias";
    public static final String VALOR_PROM_EDAD_PRIM_PARTO = "Edad al primer parto";
    public static final String VALOR_SERVICIOS_POR_CONCEPCION = "Servicios por concepción";
    public static final String VALOR_SERVICIOS_POR_ANIMAL_SERVIDO = "Servicios por animal servido";
    public static final String VALOR_INTERV_ENTRE_PARTOS = "Intervalo entre partos";
    public static final String VALOR_INTERV_PART_ESPERADO = "Intervalo entre partos esperado";
    public static final String VALOR_ATRASAD_MAS_430_DIAS = "% atrasadas más de 430 días";
    public static final String VALOR_DESCARTADAS_FERTILIDAD = "Descartadas por problemas de fertilidad";
    public static final String VALOR_PRIMEROS_SERVICIOS = "Primeros servicios (total)";
    public static final String VALOR_CONCEPCION_SERVICIOS_DIAGNOSTICO = "% concepción (de servicios con diagnóstico)";
    public static final String VALOR_SERVICIOS_SIN_DIAGNOSTICO = "% servicios sin diagnóstico de preñez";
    public static final String EXTENSION_TIPO_FILTRO_VAMPP = "4.0";

    public static final String VALOR_REPROD_DIAGNOSTICO_PRENEZ = "DP";
    /**
     * The types differ: 61 is an Integer, while the codes 62 and 63 are Strings, and
     * Integer.equals("62") is false.
     */
    public static final Integer VALOR_REPROD_MUERTE_FETAL_TEMPRANA = 61;
    public static final String VALOR_REPROD_MOMIA = "62";
    public static final String VALOR_REPROD_MACERACION = "63";
    public static final String SERVICIOS_CONCEPCION_EFECTIVA = "+";
    public static final String SERVICIOS_CONCEPCION_NO_EFECTIVA = "-";

    /**
     * DecimalFormat patterns: 3.456 becomes "3" with "0", "3.5" with "0.#" and "3.46" with "0.##".
     * With "0.#", the value 2.0 becomes "2" because optional digits drop trailing zeros.
     */
    public static final String VALOR_FORMATO_SIN_DECIMAL = "0";
    public static final String VALOR_FORMATO_UN_DECIMAL = "0.#";
    public static final String VALOR_FORMATO_DOS_DECIMALES = "0.##";

    /**
     * A month is taken as 30.4 days, so 608 days / 30.4 gives 20 months.
     */
    public static final double VALOR_MES = 30.4;
    public static String FECHA_LACTANCIAS = "01/01/1840";

    public static int NUMERO_DIAS_CONCEP_NORETORNO = 56;

    public static String LICENCIA_CODIGO = "";
    public static Boolean LICENCIA_SOLO_LECTURA = false;
    public static Integer NUMERO_INSERTS_PORLOTE = 100;
    /**
     * The early embryonic maximum (41) and the early fetal minimum (42) are adjacent, so inclusive
     * day ranges built from them neither overlap nor leave a gap. The ultrasound minimum (25) sits
     * below the general minimum (29).
     */
    public static Integer DIAS_PRENEZ_MINIMO_ULTRASONIDO = 25;
    public static Integer DIAS_PRENEZ_MINIMO = 29;
    public static Integer DIAS_MAXIMO_MUERTE_EMBRIONARIA_TEMPRANA = 41;
    public static Integer DIAS_MINIMO_MUERTE_FETAL_TEMPRANA = 42;
    public static Integer DIAS_MINIMO_MOMIA_MACERACION = 60;
    public static Double PESO_CORPORAL_MAXIMO = 1300.00;

    /**
     * The five animal codes are distinct but not ordered by name: HEMBRA 1, TOROMN 2, TOROIA 3,
     * MACHO 4, TORO 5.
     */
    public static final Integer ANIMAL_HEMBRA = 1;
    public static final Integer ANIMAL_MACHO = 4;
    public static final Integer ANIMAL_TOROMN = 2;
    public static final Integer ANIMAL_TOROIA = 3;
    public static final Integer ANIMAL_TORO = 5;
    public static final int VALOR_SEMANA = 7;
    public static final String ETIQUETA_MESES = "meses";
    public static final String VALOR_NACIMIENTO = "NACIM";
    public static final String VALOR_SECA = "SECA";
    public static final String VALOR_ANTERIOR = "ANT";
    public static final String VALOR_PARTO = "PARTO";
    public static final String VALOR_DESTETE = "DESTETE";
    /**
     * The identifier and its text both contain Ñ, which Java allows, so the source must be
     * compiled with the encoding it was saved in.
     */
    public static final String VALOR_PREÑEZ = "PREÑEZ";
    public static Integer EDAD_MINIMA_TORO_REPRODUCTOR=456;

    public static final String TIPO_FINCA_LECHE = "L";
    public static final String TIPO_FINCA_DOBLE_PROPOSITO = "D";
    public static final String TIPO_FINCA_CRIA = "C";
    public static final String TIPO_FINCA_ENGORDE = "E";
    /**
     * TIPO_COMERCIO and TIPO_SALIDA reuse the numbers 1 to 4 with different meanings. For example,
     * 3 is FINCA in one and VENTA in the other, so a value must be checked against the right
     * group.
     */
    public static final Integer TIPO_COMERCIO_SUBASTA = 1;
    public static final Integer TIPO_COMERCIO_MATADERO = 2;
    public static final Integer TIPO_COMERCIO_FINCA = 3;
    public static final Integer TIPO_COMERCIO_OTRO = 4;
    public static final Integer TIPO_SALIDA_DESCARTE = 1;
    public static final Integer TIPO_SALIDA_MORTALIDAD = 2;
    public static final Integer TIPO_SALIDA_VENTA = 3;
    public static final Integer TIPO_SALIDA_TRANSFERENCIA = 4;
    public static final Integer TIPO_SALIDA_MATADERO = 5;
    public static final Integer TIPO_SALIDA_SUBASTA = 6;
    public static final Integer CAUSA_SALIDA_VENTA = 30;
    public static final Integer CAUSA_SALIDA_TRANSFERENCIA = 31;
    public static final Integer CAUSA_SALIDA_MATADERO = 32;
    public static final Integer CAUSA_SALIDA_SUBASTA = 33;
    public static final Integer CAUSA_SALIDA_MORTALIDAD = 20;
    public static final Integer CAUSA_SALIDA_FERTILIDAD = 7;
    public static final Integer VALOR_MINIMO_PRIMERPARTO = 17;
    public static final Integer VALOR_ACEPTABLE_PRIMERPARTO = 20;
    public static final Integer VALOR_MINIMO_GESTACION = 7;
    public static final Integer VALOR_ACEPTABLE_GESTACION = 10;

    public static String FINCA_NOMBRE = "Demostrativa";
    public static Finca FINCA_SELECCIONADA = new Finca();
    /**
     * The connection type and base URLs are non-final and can be replaced at run time. The client
     * id, redirect URI and logout URI are static final String literals, so the compiler inlines
     * them into the classes that use them, and those classes need recompiling after a change.
     */
    public static String TIPO_CONEXION_BD = "API";
    public static String URL_BASE_API = "https://api.servicio.example";
    public static String URL_BASE_API_SESION = "https://api.servicio.example";
    public static String URL_BASE_COGNITO = "https://auth.servicio.example";
    public static final String CLIENT_ID_COGNITO = "CLIENT_ID_PLACEHOLDER";
    public static final String REDIRECT_URI_COGNITO = "http://localhost:8080/login";
    public static final String LOGOUT_URI_COGNITO = "http://localhost:8080/logout";
    public static String SCOPES_COGNITO = "openid profile email";
    /**
     * Being static, these fields hold a single active session's account, token and device id for
     * everything running in the same class loader.
     */
    public static String CUENTA_SESION_ACTIVA = "";
    public static String TOKEN_SESION_ACTIVA = "";
    public static String DEVICE_ID_SESION_ACTIVA = "";

    /**
     * Derived once at initialization: maximum 280 + 18 = 298, minimum 280 - 20 = 260, plausible
     * 280 + 10 = 290. Reassigning GESTACION_ESTANDAR_ESPECIE later does not update the other
     * three.
     */
    public static Integer GESTACION_ESTANDAR_ESPECIE=280;
    public static Integer GESTACION_ESTANDAR_MAXIMO=GESTACION_ESTANDAR_ESPECIE+18;
    public static Integer GESTACION_ESTANDAR_MINIMO=GESTACION_ESTANDAR_ESPECIE-20;
    public static Integer GESTACION_ESTANDAR_PLAUSIBLE=GESTACION_ESTANDAR_ESPECIE+10;

    /**
     * These preferences are stored as text. The target weights "460" and "350" must be parsed
     * before any numeric comparison.
     */
    public static String BORDES_EN_TABLAS = "0";
    public static String LISTAS_ANIMALES_ORDENAMIENTO = "1";
    public static String LOS_TOROS_SE_IDENTIFICAN_POR = "1";
    public static Boolean CONCEPCION_NO_RETORNO = false;
    public static String PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES="460";
    public static String PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES="350";
    public static String REGISTRO_LECHE_EN = "2";
    public static String REGISTRO_PESO_EN = "1";
}
