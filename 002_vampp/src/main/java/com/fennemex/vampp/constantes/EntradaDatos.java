/*
 * Holds values shared across the program in static fields of a class that cannot be instantiated,
 * so they are read as EntradaDatos.NAME. The final fields are fixed codes, labels, formats and
 * thresholds. The other fields are not final, so any code may reassign them, and every reader in
 * the same JVM then sees the new value. That makes them program-wide state, such as the selected
 * farm, the system user, session data and configuration switches. Object fields are built once,
 * when the class is first loaded, so every reader shares the same instances.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Usuario;

import java.util.Date;

/**
 * Valores predefinidos que son necesarios desde varias partes del sistema
 * 
 */
public final class EntradaDatos {
	/**
	 * The private constructor stops the class from being instantiated, so its members are reached
	 * only through the class name.
	 */
	private EntradaDatos() {

	}

	/**
	 * Not final: like the other non-final statics, these act as one shared setting for the whole
	 * program, and reassigning them changes what every later reader sees.
	 */
	public static Integer FINCA = 1;
	public static Integer FINCA_NUMERO = 0;

	/**
	 * Created once at class load, so every reader gets the same Usuario object, and a change made
	 * through one reference shows through all the others.
	 */
	public static Usuario USUARIO_SISTEMA = new Usuario();

	public static String USUARIO_DEFECTO = "MANAGER";
	public static String FECHA_DEMO = "24/04/2025";

	/**
	 * Each value matches the numerator in its constant's name, for example VALOR_RAZA_7_8 is 7,
	 * and VALOR_RAZA_PURA is 8, the same as a full 8/8.
	 */
	public final static Integer VALOR_RAZA_PURA = 8;
	public final static Integer VALOR_RAZA_4_8 = 4;
	public final static Integer VALOR_RAZA_7_8 = 7;
	public final static Integer VALOR_RAZA_6_8 = 6;

	/**
	 * Kept as text fractions, so they are compared with String.equals rather than numerically.
	 */
	public final static String VALOR_ENCASTE_3_4 = "3/4";
	public final static String VALOR_ENCASTE_1_2 = "1/2";
	public final static String VALOR_ENCASTE_15_16 = "15/16";

	/**
	 * new Date() runs only once, when the class loads, so this holds that moment rather than the
	 * current time at each read, unless some code reassigns it.
	 */
	public static Date VALOR_FECHA = new Date();
	/**
	 * The Integer 1 and the strings "1" and "0" cover flags kept as numbers and flags kept as
	 * text; an Integer 1 does not equal the String "1".
	 */
	public final static Integer VALOR_TRUE = 1;
	public final static String VALOR_TRUE_STRING = "1";
	public final static String VALOR_FALSE_STRING = "0";

	public final static String CODIGO_ESPECIE_IPPS = "IPPS";

	/**
	 * LECHE_CODIGO holds the same text as CODIGO_ESPECIE_MAXKGD further down, so either one
	 * matches that code.
	 */
	public static final String LECHE_CODIGO = "MAXKGD";
	public static final String GRASA_CODIGO = "FATP";
	public static final String SOLIDOS_CODIGO = "SOLP";
	public static final String PROTEINA_CODIGO = "PROTP";
	public static final Integer CELULAS_MAXIMO = 10000;

	/**
	 * VALORES_NUMERICOS lists the digits plus the decimal point, while CARACTERES_FECHA lists
	 * digits only, so a string such as 12.5 is made wholly of the first set but not of the second.
	 */
	public static final String VALORES_NUMERICOS = "0123456789."; 
	public static final String CARACTERES_FECHA = "0123456789";
	/**
	 * These are java.text.SimpleDateFormat patterns: dd/MM/yyyy gives day, month and a four-digit
	 * year separated by slashes, and FORMATO_FECHA_API and FORMATO_FECHA_BD below share the same
	 * yyyy-MM-dd pattern.
	 */
	public static final String FORMATO_FECHA_ESP = "dd/MM/yyyy";
	public static final String FORMATO_FECHA_API = "yyyy-MM-dd";
	
	public static final String COD_ERROR_COMBO="-2";

	/**
	 * yyyyMMdd has fixed widths, runs from the largest unit to the smallest and has no separators,
	 * so keys built with it sort as text in the same order as their dates.
	 */
	public static final String FORMATO_ELEMENT_KEY ="yyyyMMdd";
	
	public static final String TIPO_COMBO_CODIGO = "codigo";
	public static final String TIPO_COMBO_NOMBRE = "nombre";
	
	/**
	 * 0 is the code paired with the label "Desconocido" below, for a bull that is not known.
	 */
	public static final Integer COD_TORO_DESCONOCIDO = 0;
	public static final String   DESC_TORO_DESCONOCIDO = "Desconocido";
	public static final String FORMATO_FECHA_BD = "yyyy-MM-dd";
	
	public static final String RAZA_GRANDE = "Grande";
	public static final String RAZA_PEQUENA = "Pequeña";
	public static final String TODAS_LACTANCIA = "Todas";
	public static final String UNA_LACTANCIA = "Una";
	public static final String TIPO_MOV_FISCALIZACION = "F";
	public static final String TIPO_MOV_USO = "U";
	public static final String VALOR_SERV_LACTANCIA = "1";
	
	//Valores de tipo de especie.
	public static final String TIPO_ESPECIE_REPRODUCTIVO = "Reproductivo";  
	public static final String TIPO_ESPECIE_PRODUCTIVO = "Productivo";  
	
	//Codigos de especies usados en las vaquerias. 
	public static final String CODIGO_ESPECIE_EDADPSR = "EDADPSR";
	/**
	 * These codes are compared as exact text, so case matters; MAXKGD here is the same string as
	 * LECHE_CODIGO.
	 */
	public static final String CODIGO_ESPECIE_EDADPARTO = "EDADPARTO";
	public static final String CODIGO_ESPECIE_ABORTO = "ABORTO";
	public static final String CODIGO_ESPECIE_DGEST = "DGEST";
	public static final String CODIGO_ESPECIE_SECAPAR = "SECAPAR";
	public static final String CODIGO_ESPECIE_MAXKGD = "MAXKGD";
	
	//codigo de inseminacion artificial
	public static final Integer CODIGO_INSEMINACION_ARTIFICIAL = 1;

	//codigo de inventario de semen
	public static final Integer CODIGO_INVENTARIO_SEMEN = 1;

	//Valores de pajillas usada a un inventario de semen.
	public static final String VALOR_PAJILLAS_UNA = "1";
	/**
	 * Straw counts are kept as text, and "0.5" means not every value is a whole number.
	 */
	public static final String VALOR_PAJILLAS_DOS = "2";
	public static final String VALOR_PAJILLAS_TRES = "3";
	public static final String VALOR_PAJILLAS_PUNTO_CINCO = "0.5";

	
	public static final String FORMATO_FECHA_ESP_RED = "dd/MM/yy";
	
	//Tipo de animal usado en los filtros vampp.
	public final static String TIPO_VACAS = "VA";
	/**
	 * These codes match the ones returned by TipoAnimal.listarSeleccion: VA, PR and VP.
	 */
	public final static String TIPO_PRIMERIZAS = "PR";
	public final static String TIPO_VACAS_PRIMERIZAS = "VP";
	
	/**
	 * 51 and 90 are the same day limits written in the report labels "% antes de 51 dias" and "%
	 * después de 90 días" below.
	 */
	public final static Integer VALOR_MENOR_51 = 51;
	public final static Integer VALOR_MAYOR_90 = 90;

	/**
	 * EXTENSION_VERSION_VAMPP is the first two parts of VERSION_VAMPP without the dot, and
	 * EXTENSION_TIPO_FILTRO_VAMPP below keeps those parts with the dot.
	 */
	public static final String VERSION_VAMPP = "4.0.14";
	public static final String EXTENSION_VERSION_VAMPP = "40";
	
	//Textos para los desplegables en los Reportes de vampp.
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
	
	//Tipo de extension para el importador de filtros vampp.
	public static final String EXTENSION_TIPO_FILTRO_VAMPP="4.0";
	
	//Valor de monitoreo reproductivo.
	public static final String VALOR_REPROD_DIAGNOSTICO_PRENEZ = "DP";
	
	/**
	 * 61 is stored as an Integer while 62 and 63 are Strings, so each must be compared against a
	 * value of its own type; an Integer 62 would not equal "62".
	 */
	public static final Integer VALOR_REPROD_MUERTE_FETAL_TEMPRANA = 61;
	public static final String VALOR_REPROD_MOMIA = "62";
	public static final String VALOR_REPROD_MACERACION = "63";
	
	/**
	 * "+" is also the code that TipoConfirmacionPrenez uses for a confirmed pregnancy.
	 */
	public final static String SERVICIOS_CONCEPCION_EFECTIVA = "+";
	public final static String SERVICIOS_CONCEPCION_NO_EFECTIVA = "-";
	
	//Valores para los formatos numericos.
	public static final String VALOR_FORMATO_SIN_DECIMAL = "0";
	/**
	 * These are java.text.DecimalFormat patterns, where a # digit is dropped when it is zero: with
	 * "0.#", 3.0 prints as "3" and 3.46 as "3.5"; with "0.##", 2.5 stays "2.5".
	 */
	public static final String VALOR_FORMATO_UN_DECIMAL = "0.#";
	public static final String VALOR_FORMATO_DOS_DECIMALES = "0.##";

	//Promedio de días por mes.
	public static final double VALOR_MES = 30.4;

	//Fecha minima desde donde se toman las lactancias.
	public static String FECHA_LACTANCIAS = "01/01/1840";

	/**
	 * Número de días desde que se sirven los animales hasta que se considera
	 * concepción no retorno
	 */
	public static int NUMERO_DIAS_CONCEP_NORETORNO = 56;

	/**
	 * Identificación de la licencia
	 */
	public static String LICENCIA_CODIGO = "";
	/**
	 * Not final, so the read-only license state is a program-wide switch that starts as false.
	 */
	public static Boolean LICENCIA_SOLO_LECTURA = false;

	/**
	 * Cantidad de inserciones por lote.
	 */
	public static Integer NUMERO_INSERTS_PORLOTE = 100;

	/**
	 * Número mínimo por defecto de DÍAS Para detectar preñez en ultrasonido
	 */
	public static Integer DIAS_PRENEZ_MINIMO_ULTRASONIDO = 25;

	/**
	 * Número mínimo por defecto de DÍAS Para detectar preñez
	 */
	public static Integer DIAS_PRENEZ_MINIMO = 29;

	/**
	 * Número máximo por defecto de DÍAS Para detectar muerte embrionaria
	 * temprana
	 */
	public static Integer DIAS_MAXIMO_MUERTE_EMBRIONARIA_TEMPRANA = 41;
	/**
	 * Número mínimo de dias para detectar muerte fetal temprana
	 */
	public static Integer DIAS_MINIMO_MUERTE_FETAL_TEMPRANA = 42;
	/**
	 * The day windows fit together: early embryonic death ends at 41 and early fetal death starts
	 * at 42, so those ranges meet with no gap and no overlap. Mummification and maceration start
	 * at 60. The ultrasound minimum of 25 sits below the general pregnancy minimum of 29.
	 */
	public static Integer DIAS_MINIMO_MOMIA_MACERACION = 60;

	public static Double PESO_CORPORAL_MAXIMO = 1300d;

	/**
	 * The codes 1 to 5 are each used once but not in name order: ANIMAL_HEMBRA 1, ANIMAL_TOROMN 2,
	 * ANIMAL_TOROIA 3, ANIMAL_MACHO 4, ANIMAL_TORO 5.
	 */
	public final static Integer ANIMAL_HEMBRA = 1;
	public final static Integer ANIMAL_MACHO = 4;
	public final static Integer ANIMAL_TOROMN = 2;
	public final static Integer ANIMAL_TOROIA = 3;
	public final static Integer ANIMAL_TORO = 5;

	public final static int VALOR_SEMANA = 7;
	
	public final static String ETIQUETA_MESES="meses";

	public final static String VALOR_NACIMIENTO = "NACIM";
	public final static String VALOR_SECA = "SECA";
	public final static String VALOR_ANTERIOR = "ANT";
	public final static String VALOR_PARTO = "PARTO";

	public final static String VALOR_DESTETE = "DESTETE";
	public final static String VALOR_PREÑEZ = "PREÑEZ";

	/**
	 * Not final, unlike the nearby thresholds, so this minimum can be reassigned while the program
	 * runs.
	 */
	public static Integer EDAD_MINIMA_TORO_REPRODUCTOR = 456;

	public final static String TIPO_FINCA_LECHE = "L";
	public final static String TIPO_FINCA_DOBLE_PROPOSITO = "D";
	public final static String TIPO_FINCA_CRIA = "C";
	public final static String TIPO_FINCA_ENGORDE = "E";

	/**
	 * Commerce codes 1 to 4 and exit type codes 1 to 6 are separate numbering spaces, so the same
	 * number means different things in each; for example, 3 is TIPO_COMERCIO_FINCA here but
	 * TIPO_SALIDA_VENTA below.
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

	/**
	 * For venta, transferencia, matadero and subasta, the cause code is the exit type code plus
	 * 27; for example, TIPO_SALIDA_VENTA 3 pairs with CAUSA_SALIDA_VENTA 30. Mortality does not
	 * follow this pattern (2 against 20), and fertility has no exit type.
	 */
	public static final Integer CAUSA_SALIDA_VENTA = 30;
	public static final Integer CAUSA_SALIDA_TRANSFERENCIA = 31;
	public static final Integer CAUSA_SALIDA_MATADERO = 32;
	public static final Integer CAUSA_SALIDA_SUBASTA = 33;
	public static final Integer CAUSA_SALIDA_MORTALIDAD = 20;
	public static final Integer CAUSA_SALIDA_FERTILIDAD = 7;

	/**
	 * Each minimum sits below its acceptable value: 17 before 20 for the first calving, and 7
	 * before 10 for gestation.
	 */
	public static final Integer VALOR_MINIMO_PRIMERPARTO = 17;
	public static final Integer VALOR_ACEPTABLE_PRIMERPARTO = 20;
	public static final Integer VALOR_MINIMO_GESTACION = 7;
	public static final Integer VALOR_ACEPTABLE_GESTACION = 10;

	public static String FINCA_NOMBRE = "Demostrativa";
	/**
	 * Like USUARIO_SISTEMA, this is a single Finca built at class load and shared by every reader
	 * until it is reassigned; FINCA_NOMBRE is set on its own and is not taken from it.
	 */
	public static Finca FINCA_SELECCIONADA = new Finca();

	/**
	 * The connection type and base addresses are not final, so they can be replaced at run time.
	 */
	public static String TIPO_CONEXION_BD = "API";
	public static String URL_BASE_API = "https://api.ganaderia.example";
	public static String URL_BASE_API_SESION = "https://api.ganaderia.example";


  /**
   * These client settings are final, while SCOPES_COGNITO is not; scopes are space-separated as in
   * OpenID Connect, where openid is the scope that asks for an ID token.
   */
  public static final String URL_BASE_COGNITO = "https://auth.ganaderia.example";
  public static final String CLIENT_ID_COGNITO = "YOUR_COGNITO_CLIENT_ID";
  public static final String REDIRECT_URI_COGNITO = "http://localhost:8080/login";
  public static final String LOGOUT_URI_COGNITO = "http://localhost:8080/logout";
  public static String SCOPES_COGNITO = "openid profile email";
 
  /**
   * The active session lives in single static fields, so the JVM holds one session at a time, and
   * setting them replaces the previous account, token and device.
   */
  public static String CUENTA_SESION_ACTIVA ="";
  public static String TOKEN_SESION_ACTIVA ="";
  public static String DEVICE_ID_SESION_ACTIVA ="";

	 // Variable del archivo de configuracion para mostrar los bordes de las tablas.
	 public static String BORDES_EN_TABLAS ="0";
	 /**
	  * These settings are kept as the strings "1" and "0", like VALOR_TRUE_STRING, so they are
	  * compared as text and not as booleans or numbers.
	  */
	 public static String LISTAS_ANIMALES_ORDENAMIENTO ="1";
	 public static String LOS_TOROS_SE_IDENTIFICAN_POR="1";
	 
	 /**
	  * The standard of 280 lies between the minimum of 260 and the maximum of 298, and the
	  * plausible value of 290 sits between the standard and the maximum; none of the four is
	  * final.
	  */
	 public static Integer GESTACION_ESTANDAR_ESPECIE =280;
	 public static Integer GESTACION_ESTANDAR_MAXIMO =298;
	 public static Integer GESTACION_ESTANDAR_MINIMO =260;
	 
	 public static Integer GESTACION_ESTANDAR_PLAUSIBLE =290;
	
}
