/*
 * Works with breed compositions written as code-plus-digit strings such as "H5J3", where each
 * digit counts eighths of the animal, and with a cow's service, calving and milk records. The
 * breed methods turn such a string into "code~value/" lists, halve a parent's values, merge two
 * parents into a predicted child, round back to whole eighths, and check sums, exact matches and
 * containment; calcularRaza picks which of these to run from the mother, father and child strings
 * it receives. The service-date checks read purchase, exit, service and calving records through
 * the injected services and ask the user through modal dialogs, each returning a yes/no that
 * validarFechaServicio chains in a fixed order. The lactation methods find where a lactation ends,
 * integrate dated milk weighings into totals, milestone yields and component percentages, and on
 * an exception open a report window with the exception and this object's field values before
 * rethrowing.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Razas;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.LecheComponenteModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesasLecheModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioRazas;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioServicio;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import javax.inject.Inject;

/**
 * Has no fields besides the injected collaborators; results come from the arguments, the records
 * the services return, static values in EntradaDatos and the user's answers to dialogs.
 */
public class VacaUtil {

	/**
	 * Read only in obtenerRazaPDC, to look up the group of each breed code.
	 */
	@Inject
	private ServicioRazas servicioRazas;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioPesoCurva servicioPesoCurva;
	/**
	 * Shows the warnings and OK/cancel confirmations of the date checks; a confirmation counts as
	 * accepted only when the pressed button's data is OK_DONE.
	 */
	@Inject
	private ModalUtil modalUtil;
	/**
	 * Opens the error-report window that the catch blocks fill with the exception and a dump of
	 * this object's fields.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private Util util;
	
	/**
	 * Método utilitario para validar la raza animal 
	 * dependiendo de los parámetros ingresados
	 * @param madre
	 * @param padre
	 * @param hijo
	 * @return
	 */
	public RespuestaRaza calcularRaza(String madre, String padre, String hijo) {
		
		// The answer fields are filled per case; when all three strings are null or empty no
		// branch below matches, accion stays empty, the switch matches no label and this object
		// comes back with nothing set.
		RespuestaRaza respuesta = new RespuestaRaza();
		String cadenaMadre = "";
		String cadenaPadre = "";
		String cadenaHijoFormada ="";
		String cadenaHijo = "";
		String mensajeRespuesta = "";
		String[] arregloMadre;
		String[] arregloPadre;
		String cadena = "";
		String accion = "";
		Boolean resultadoSumaPadre;
		Boolean contieneRazaPadre = false;
		Boolean contieneRazaMadre = false;
		String cadenaHijoSeparada = "";
		
		// Each non-empty combination of the three inputs maps to one case label; the seven
		// branches cover every combination of present and absent strings except all three absent.
		if((madre != null && !madre.isEmpty()) && (padre != null && !padre.isEmpty()) && (hijo != null && !hijo.isEmpty())) {
			accion = "Madre/Padre/Hijo";
		}
					
		else if((madre != null && !madre.isEmpty()) && (padre != null && !padre.isEmpty()) && (hijo == null || hijo.isEmpty())) {
			accion = "Madre/Padre";
		}
			
		else if((madre == null || madre.isEmpty()) && (padre == null || padre.isEmpty()) && (hijo != null && !hijo.isEmpty())) {
			accion = "Hijo";
		}
		
		else if((hijo == null || hijo.isEmpty()) && (padre == null || padre.isEmpty()) && (madre != null && !madre.isEmpty())) {
			accion = "Madre";
		}
		
		else if((hijo == null || hijo.isEmpty()) && (madre == null || madre.isEmpty()) && (padre != null && !padre.isEmpty())) {
			accion = "Padre";
		}
		
		else if((hijo != null && !hijo.isEmpty()) && (padre != null && !padre.isEmpty()) && (madre == null || madre.isEmpty())) {
			accion = "Padre/Hijo";
		}
					
		else if((hijo != null && !hijo.isEmpty()) && (madre != null && !madre.isEmpty()) && (padre == null || padre.isEmpty())) {
			accion = "Madre/Hijo";
		}
			
		// Any exception in the parsing below, such as a piece without "~" or an unparsable value,
		// is caught at the end, reported and turned into MENSAJE_ERROR_RAZA instead of
		// propagating.
		try{
			switch (accion) {
			
			//1. Caso contiene: Madre | Padre | Hijo
			case "Madre/Padre/Hijo":
			
				// Parents are halved by dividirRazas while the child is kept whole as
				// "code+digit/" pieces so it can be compared with the rounded prediction. Trace:
				// mother "H5J3" and father "H8" give H~2.5/J~1.5/ and H~4.0/, formarRazaHijo
				// yields H~6.5/J~1.5/, rounding gives H7/J1/, sorting gives "H7J1", which must
				// equal the sorted child string.
				cadenaMadre = dividirRazas(madre).toString();
				cadenaPadre = dividirRazas(padre).toString();
				cadenaHijo = separarRazasNumerosEnteros(hijo).toString();
				String[] arregloHijo = cadenaHijo.split("/");
				arregloMadre = cadenaMadre.split("/");
				arregloPadre = cadenaPadre.split("/");
				
				cadenaHijoFormada = formarRazaHijo(arregloMadre, arregloPadre);
				cadenaHijoFormada = redondeoDeRazasConSeparacion(cadenaHijoFormada);
				// Both sides are sorted the same way so the order in which codes were typed does
				// not affect the match: a child entered as "J1H7" also becomes "H7J1".
				cadenaHijoFormada = ordernarAlfabeticamente(cadenaHijoFormada);
				cadenaHijo = ordernarAlfabeticamente(cadenaHijo);
				
				if(compararCadenaHijo(cadenaHijoFormada, cadenaHijo)) {
					respuesta.respuesta = CodigosRespuestaRaza.RAZA_CORRECTA;
					// On a match the sorted child string, not the text as typed, becomes the
					// returned breed.
					respuesta.raza = cadenaHijo;
				}else {
					respuesta.respuesta = CodigosRespuestaRaza.PORCENTAJES_INCORRECTOS;	
				}
				
				break;
				
			//2. Caso contiene: Madre | Padre
			case "Madre/Padre":
				
				// Same parent combination as the three-input case, but rounded without separators
				// and returned directly as the breed. Example: mother "H8" and father "J8" share
				// no code, so the merged list is J~4.0/H~4.0/ and the returned breed is "J4H4".
				cadenaMadre = dividirRazas(madre).toString();
				cadenaPadre = dividirRazas(padre).toString();
				
				arregloMadre = cadenaMadre.split("/");
				arregloPadre = cadenaPadre.split("/");
				
				cadenaHijoFormada = formarRazaHijo(arregloMadre, arregloPadre);
				
				cadenaHijoFormada = redondeoDeRazas(cadenaHijoFormada);
				
				mensajeRespuesta = ordernarAlfabeticamente(cadenaHijoFormada);
				
				respuesta.raza = mensajeRespuesta;
				respuesta.respuesta = CodigosRespuestaRaza.RAZA_CORRECTA;
				

				break;
				
			//3. Caso contiene: Hijo
			case "Hijo":
				
				// The child alone is only checked for a total of exactly 8 eighths, and no breed
				// is returned in this case: "H4J4" sums to 8 and passes, "H5J4" sums to 9 and gets
				// the octavos code.
				String razaHijoConMontos = formatoCadenaHijo(hijo, true).toString();
				Boolean resultadoSuma = sumatoriaDeRazas(razaHijoConMontos);
					
				if(resultadoSuma) 
					respuesta.respuesta = CodigosRespuestaRaza.RAZA_CORRECTA;
				
				else 
					respuesta.respuesta = CodigosRespuestaRaza.PORCENTAJE_NO_CUMPLE_CON_OCTAVOS;
				
				break;
				
			//4. Caso contiene: Madre	
			case "Madre":	
				
	            // A single parent yields half of its composition rounded to whole eighths: "H5J3"
	            // halves to H~2.5/J~1.5/, the largest fractional value 2.5 is rounded up and the
	            // rest down, giving "H3J1".
	            cadenaMadre = dividirRazas(madre).toString();
	            mensajeRespuesta = redondeoDeRazas(cadenaMadre);
	            respuesta.respuesta = CodigosRespuestaRaza.RAZA_CORRECTA;
	            respuesta.raza = mensajeRespuesta;
	             
				break;
	    	
	    	//5. Caso contiene: Padre	
			case "Padre":	
				
	            // Same halving and rounding as the mother-only case, applied to the father's
	            // string.
	            cadenaPadre = dividirRazas(padre).toString();
	            mensajeRespuesta = redondeoDeRazas(cadenaPadre);
	            respuesta.respuesta = CodigosRespuestaRaza.RAZA_CORRECTA;
	            respuesta.raza = mensajeRespuesta;
	             
				break;
				
				//6. Caso contiene: Padre y Hijo	
				case "Padre/Hijo":
					
					// compararRazas further down is given the unrounded halves kept in
					// cadenaPadre, together with the child's whole values.
					cadenaPadre = dividirRazas(padre).toString();				
					cadena = redondeoDeRazasConSeparacion(cadenaPadre);
					String[] arregloPadreDividido = cadena.split("/");
					// The child is parsed as code~value with whole-number values: "H4J4" becomes
					// H~4.0/J~4.0/.
					cadenaHijoSeparada = separarRazaHijo(hijo).toString();
					
					// Suma del hijo para saber si llega a 8 octavos
					 resultadoSumaPadre = sumatoriaDeRazasDivididas(cadenaHijoSeparada);
					 
					 // Containment is tested only once the child totals 8 eighths; otherwise the
					 // octavos code is set and raza stays unset.
					 if(resultadoSumaPadre) {
						
						String cadenaHijoFormato = redondeoDeRazasConSeparacion(cadenaHijoSeparada);
						String[] arregloHijoFormato = cadenaHijoFormato.split("/");
						 // Example: father "H8" halves to H~4.0, and child H~4.0 holds at least
						 // that much, so the father's breed is contained; father "G8" fails
						 // because G is absent from the child.
						 contieneRazaPadre = compararRazas(cadenaPadre, cadenaHijoSeparada);
						 // Whenever the sum check passes, the father's string as given, not the
						 // child's, is returned as the breed.
						 respuesta.raza = padre;
						
							if (contieneRazaPadre) {
								respuesta.respuesta = CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO;
								
							} else
								respuesta.respuesta = CodigosRespuestaRaza.PORC_PADREMADRE_RAZA_FALTANTE;
					 }else {
						respuesta.respuesta = CodigosRespuestaRaza.PORCENTAJE_NO_CUMPLE_CON_OCTAVOS;
						}
					
					 break;
					 
				//7. Caso contiene: madre y Hijo		 
				case "Madre/Hijo":
					// Mirror of the father-and-child case, testing the mother's halved composition
					// against the child and returning the mother's string as the breed.
					cadenaMadre = dividirRazas(madre).toString();				
					cadena = redondeoDeRazasConSeparacion(cadenaMadre);
					String[] arregloMadreDividido = cadena.split("/");
					cadenaHijoSeparada = separarRazaHijo(hijo).toString();
					
					// Suma del hijo para saber si llega a 8 octavos
					 resultadoSumaPadre = sumatoriaDeRazasDivididas(cadenaHijoSeparada);
					 
					 if(resultadoSumaPadre) {
						
						String cadenaHijoFormatoMadre = redondeoDeRazasConSeparacion(cadenaHijoSeparada);
						String[] arregloHijoFormatoMadre = cadenaHijoFormatoMadre.split("/");
						 contieneRazaMadre = compararRazas(cadenaMadre, cadenaHijoSeparada);
						 respuesta.raza = madre;
						
							if (contieneRazaMadre) {
								respuesta.respuesta = CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO;
								
							} else
								respuesta.respuesta = CodigosRespuestaRaza.PORC_PADREMADRE_RAZA_FALTANTE;
					 }else {
						respuesta.respuesta = CodigosRespuestaRaza.PORCENTAJE_NO_CUMPLE_CON_OCTAVOS;
						}
					
	               break;
	    }
		}catch(Exception ex) {
			 // The report collects every declared field of this object by reflection, storing
			 // String.valueOf of each value; a field whose read throws is left out without notice.
			 ex.printStackTrace();		
			 respuesta.respuesta = CodigosRespuestaRaza.MENSAJE_ERROR_RAZA;
			 Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ex1) {
					}
				});
				// Unlike the lactation methods, this handler does not rethrow, so the caller still
				// receives the response carrying the error code set above.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});					
		 }
		
		return respuesta;
	}
	
		/**
		 * Método para sumar las razas 
		 * cuando ya se han divido en enteros 
		 * @param razaHijo
		 * @return
		 */
		private Boolean sumatoriaDeRazasDivididas (String razaHijo) {
			// Expects "code~value/" pieces; each value is rounded up before adding and only an
			// exact total of 8 returns true. Example: "H~4.0/J~4.0/" gives 4 + 4 = 8 and true;
			// "H~5.0/J~4.0/" gives 9 and false. A piece without "~" throws on arreglo[1], which
			// calcularRaza catches.
			int sumatoria  = 0;
			double monto = 0.0;
			String arreglo[];
			String[] razaSeparada  = razaHijo.split("/");
			
			
			for(int i = 0; i < razaSeparada.length; i++) {
					arreglo = razaSeparada[i].toString().split("~");
					monto = Double.parseDouble(arreglo[1].toString());
					sumatoria += (int) Math.ceil(monto);
	     		}
					
			 if(sumatoria == 8)
				 return true;
			 return false;
		}
	
	
	/**
	 * Método que verifica que las razas del ancestro
	 * estén contenidas en la raza del hijo
	 * @param cadena
	 * @param cadenaHijo
	 * @return
	 */
	public Boolean compararRazas (String cadena, String cadenaHijo) {
		
		String arregloAncestro[];
		String arregloHijo[];
		String[] separado;
		Double octavosHijo = 0.0;
		Double octavosAncestro = 0.0;
		String cadenaMadreModificada = "";
		// Both arguments are "code~value/" lists; as called from calcularRaza the ancestor list is
		// the halved parent from dividirRazas and the child list holds whole eighths.
		arregloHijo = cadenaHijo.split("/");
		arregloAncestro = cadena.split("/");
	    
		// Ancestor entries whose text contains "0.5", which is what dividirRazas makes from a
		// single eighth, are dropped, so a parent's one-eighth share is not required to appear in
		// the child.
		for (int i = 0; i < arregloAncestro.length; i++) {
	        if (!arregloAncestro[i].contains("0.5")) 
	        	cadenaMadreModificada += arregloAncestro[i] + "/";  
		}

		arregloAncestro = cadenaMadreModificada.split("/");
		
		Boolean contenido = false;
		Integer numeroRazas = arregloAncestro.length;
		Integer razasContenidas = 0;

		
		// Each remaining ancestor breed counts once if the child has the same code with at least
		// as many eighths; the inner loop stops at the first such match. Example: ancestor
		// H~4.0/J~2.0 against child H~5.0/J~3.0 counts 2 of 2 and returns true; against child
		// H~5.0/G~3.0 it counts 1 of 2 and returns false.
		for (String razaAncestro : arregloAncestro){
			separado = razaAncestro.split("~");
			
			octavosAncestro = Double.parseDouble(separado[1]);
			
			for (String razaHijo : arregloHijo){
				String[] separadoHijo = razaHijo.split("~");
				octavosHijo = Double.parseDouble(separadoHijo[1]);
				
				if (separado[0].equals(separadoHijo[0])){
					if (octavosHijo >= octavosAncestro){
						razasContenidas++;
						break;
					}

				}
			}
		}
		// Integer.equals compares values, so the result is true only when every kept ancestor
		// breed was found in the child.
		if(razasContenidas.equals(numeroRazas))
			contenido = true;
		return contenido;
	}
	
	
	/**
	 * Metodo para compra las razas dividas del padre o madre 
	 * ingresada con la formada con el hijo
	 * 
	 * @param arreglo
	 * @param arregloHijo
	 * @return
	 */
	public Boolean compararArreglos (String[] arreglo , String [] arregloHijo, String cadenaHijoRedondeo ) {
		// Runs three independent tests and returns false only when all three fail, so any single
		// test passing is enough for true.
		Boolean resultadoPadreDividico = true;
		Boolean rasultadoHijoDividido =  true;
		Boolean rasultadoCaso3 =  true;
		String[] separado;
		
		// Test one: every entry of arreglo appears verbatim in arregloHijo, by exact string
		// equality, so both arrays must use the same piece format.
		for (int i = 0; i < arreglo.length; i++) {
			boolean existeEntero = Arrays.asList(arregloHijo).contains(arreglo[i]);
			
			if(existeEntero == false) {
				resultadoPadreDividico = false;
				break;
			}
		}

		double montoDivido = 0.0;
		String cadena;
		String[] arregloHijoFormado = cadenaHijoRedondeo.split("/");
		
		// Test two: each "code~value" entry of cadenaHijoRedondeo is halved, rounded up and
		// rewritten with no separator, e.g. H~5 becomes "H3", and must appear in arreglo.
		for (int i = 0; i < arregloHijoFormado.length; i++) {
			separado = arregloHijoFormado[i].toString().split("~");
			montoDivido = (Double.parseDouble(separado[1].toString()))/ 2;
			cadena = separado[0] + (int) Math.ceil(montoDivido);
			boolean existeEnteroDividido = Arrays.asList(arreglo).contains(cadena);
			
			if(existeEnteroDividido == false) {
				rasultadoHijoDividido = false;
				break;
			}
		}
		
		/*La raza del hijo es toda junta*/
		String recorrido = "";
		// Test three: the child pieces are joined into one string, halved by dividirRazas and
		// rounded into "code+digit" entries, e.g. "H4" and "J4" give H2 and J2, each of which must
		// appear in arreglo.
		for (int i = 0; i < arregloHijo.length; i++) {
			recorrido = recorrido + arregloHijo[i];
		}
		
		String cadenaHijoFormato = dividirRazas(recorrido).toString();
		cadenaHijoFormato = redondeoDeRazasConSeparacion(cadenaHijoFormato);
		String []arregloFormado = cadenaHijoFormato.split("/");
		
		for (int i = 0; i < arregloFormado.length; i++) {
			boolean existeEnteroDividido3 = Arrays.asList(arreglo).contains(arregloFormado[i]);
			
			if(existeEnteroDividido3 == false) {
				rasultadoCaso3 = false;
				break;
			}
		}
	
		if(resultadoPadreDividico.equals(false) && rasultadoHijoDividido.equals(false) && rasultadoCaso3.equals(false))
				return false;	
		return true;
	}
	
	
	
	/**
	 * Método para separar la cadena del hijo y 
	 * validar su suma con 8/8
	 * @param cadena
	 * @return
	 */
	private StringBuilder separarRazaHijo(String cadena) {
		
		// Scans characters: letters accumulate into the current code and each digit closes it as
		// "code~digit.0/", so "PS5H3" gives PS~5.0/H~3.0/. Each digit is read on its own, other
		// characters are skipped, letters after the last digit are dropped, and null gives an
		// empty builder.
		StringBuilder alphabetsBuilder = new StringBuilder();
        StringBuilder cadenaFormada  = new StringBuilder();
        Integer resultado = 0;
        String anterior = ""; 
        
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	anterior = anterior + String.valueOf(ch);
                    alphabetsBuilder.append(ch);
                } 
                else if(Character.isDigit(ch)){
                	resultado = Character.getNumericValue(ch);
                    cadenaFormada.append(anterior + "~" + resultado.doubleValue() + "/");
                    anterior = "";
                }
            }
        }
		return cadenaFormada;
	}
	
	/**
	 * Retorna un String con la raza predominante 
	 * @param raza
	 * @return
	 */
	public String obtenerRazaPredominante(String raza) {
		String resultado  = "";
		String[] arreglo; 
		 
		 // Parsed with whole values: "H5J3" becomes H~5.0/J~3.0/.
		 String cad = separarRazas (raza).toString();
		 arreglo = cad.split("/");
		 // The "predominant" value is the largest octavos value in the race.
		 double Mayor = obtenerMayorOctavos(arreglo);
		 resultado = "";
		 
		 // Below 4 eighths no breed counts as predominant and the empty string is returned, e.g.
		 // for "H3J3G2".
		 if (Mayor < 4)
			 return resultado;
		 
		 String[] arregloSeparado;
		 double monto = 0.0;
		 
		 // On a tie the first code in input order wins: "H4J4" returns "H".
		 for (int i = 0; i < arreglo.length; i++) {
			 arregloSeparado = arreglo[i].split("~");
			 monto = Double.parseDouble(arregloSeparado[1]);
			    
			String letra = arregloSeparado[0];
			    
			if (monto == Mayor) {
				resultado = letra;
				return resultado;
			 }
		 }

		return resultado;
	}

	/**
	 * Retorna un String con el cruce 
	 * @param raza
	 * @return
	 */
	public String obtenerCruceRaza(String raza) {
		
		String resultado  = "";
		String[] arreglo; 
		 String cad = separarRazas (raza).toString();
		 arreglo = cad.split("/");
		 String letra;
		 String[] arregloSeparado;
		 double monto = 0.0;
		
		 // A string with no digits produces no "~" and is returned unchanged, which includes a
		 // null argument.
		 if (cad.contains("~")) {
			 for (int i = 0; i < arreglo.length; i++) {
				 arregloSeparado = arreglo[i].split("~");
				 monto = Double.parseDouble(arregloSeparado[1]);			 
				 letra = arregloSeparado[0];
			    
				 // Exactly 4 eighths appends the code, followed by "x" unless it is the last
				 // entry: "H4J4" gives "HxJ".
				 if (monto == 4) {			
					resultado = resultado + letra;
					
					if (arreglo.length > 1) {
						
						if (i < arreglo.length-1) {
							resultado = resultado + "x";
						}
					}
				 }
				 else if (monto > 4){
					 // More than 4 eighths returns that code at once, even after earlier entries:
					 // "H5J3" and "J3H5" both give "H".
					 return letra;
				 }
				 else {
					 // Below 4 eighths the text built so far is replaced by "CRUCE": "H3J3G2"
					 // gives "CRUCE".
					 resultado = "CRUCE";
				 }
			}
		 }
		 else {
			 
			 resultado = raza;
		 }
		 
		return resultado;
	}
	
	/**
	 * Método para determinar si una raza es grande o chica
	 * @param raza
	 * @return
	 */
	public Integer esRazaGrande(String raza) {
		 
		 // The default 1 means a large breed. It is 0 only when J has more than 4 octavos and the
		 // largest octavos value is at least 5.
		 Integer resultado  = 1;
		 String[] arreglo; 
		 
		 String cad = separarRazas (raza).toString();
		 arreglo = cad.split("/");
		 double Mayor = obtenerMayorOctavos(arreglo);
		 if (Mayor < 5)
			 return 1;

		 double monto = 0.0;
		 
		 // Example: "J5H3" has maximum 5 and J above 4, so 0; "H5J3" keeps 1 because J has only 3;
		 // "J4H4" returns 1 early because the maximum is 4.
		 for (int i = 0; i < arreglo.length; i++) {
			 String[] arregloSeparado = arreglo[i].split("~");
			 monto = Double.parseDouble(arregloSeparado[1]);			    
			 String letra = arregloSeparado[0];
			 
			if (letra.equals("J") && monto > 4){
				resultado = 0;
				return resultado;
			}
		 }
		 
		return resultado;
	}
	
	/**
	 * Maps a breed string to a group label in three stages: a fixed table of exact strings, a
	 * two-entry pattern test, then a per-breed scan with group totals looked up through
	 * servicioRazas. raza must not be null, because a switch on a null String throws
	 * NullPointerException.
	 */
	public String obtenerRazaPDC(String raza) {
		String resultado  = "";
		
		// Matches only the exact text: "H4J4" maps to "HXJ" but "J4H4" is not in the table and
		// goes on to the later stages.
		switch (raza) {
			case "G8":
				resultado = "G";
				break;
			case "H4J4":
				resultado = "HXJ";
				break;
			case "H5J3":
				resultado = "HXJ";
				break;
			case "H3J5":
				resultado = "HXJ";
				break;
			case "H4PS4":
				resultado = "HXPS";
				break;
			case "H5PS3":
				resultado = "HXPS";
				break;
			case "H3PS5":
				resultado = "HXPS";
				break;
			case "J4PS4":
				resultado = "JXPS";
				break;
			case "J5PS3":
				resultado = "JXPS";
				break;
			case "J3PS5":
				resultado = "JXPS";
				break;
			case "GY4H4":
				resultado = "LEXBI";
				break;
				
			default:
				resultado = "";
				break;
		}
		
		if (!resultado.isEmpty())
			return resultado;
			
		 Double bosIndicus = 0.0;
		 Double bosTaurus = 0.0;
		 String cad = separarRazas (raza).toString();
		 String[] arreglo = cad.split("/");
		 
		// Two-entry strings whose first code is H, J or PS with 4 or 5 eighths and whose second
		// entry is BR with 4 or 3, or BI with 4, return "LEXBI"; the test compares the formatted
		// text, e.g. "H4BR4" gives first H~4.0 and second BR~4.0.
		if (arreglo.length == 2) {
			
			String[] arregloSeparado = arreglo[0].split("~");
			String letra = arregloSeparado[0];
			String octavos = arregloSeparado[1];
			if ((octavos.equals("4.0") || octavos.equals("5.0")) &&
				(letra.equals("H") || letra.equals("J") || letra.equals("PS")) &&
				(arreglo[1].equals("BR~4.0") ||arreglo[1].equals("BR~3.0") ||arreglo[1].equals("BI~4.0"))) 
				 return "LEXBI";
		}
		
		 
		 Razas grupoRacial;
		 double monto = 0.0;
		 
		 for (int i = 0; i < arreglo.length; i++) {
			 String[] arregloSeparado = arreglo[i].split("~");
			 monto = Double.parseDouble(arregloSeparado[1]);			    
			 String letra = arregloSeparado[0];
			 
			 // More than 5 eighths of H, J, G or PS returns that code at once: "H6BR2" fails the
			 // two-entry test because of the 6, then returns "H" here.
			 if (monto > 5 && (letra.equals("H") || letra.equals("J") || letra.equals("G") || letra.equals("PS") )) {
				return letra;
			 }
			 
			 // Codes unknown to servicioRazas, or whose group is neither "BI" nor "BT", add to
			 // neither total.
			 grupoRacial = servicioRazas.obtenerPorCodigo(letra);
			 if (grupoRacial != null)
				 switch (grupoRacial.getGrupo()) {
				 case "BI":
					 bosIndicus += monto;
					 break;
					 
				 case "BT":
					 bosTaurus += monto;
					 break;
	
				 default:
					 break;
				 }
		 }
		 
		 // With single-digit eighths this needs a "BT" total of 8 or more: "H3J3G2" returns "HXJ"
		 // only if servicioRazas puts all three codes in group "BT", and "LEXBI" otherwise.
		 if (bosTaurus > 7) 
			 resultado = "HXJ";
		
		 else
			 resultado = "LEXBI";
	 
	 return resultado;
	}
	
	/**
	 * Método para hacer el redondeo de razas,
	 * separando cada raza con "/"
	 * @param cadena
	 * @return
	 */
	private String redondeoDeRazasConSeparacion (String cadena) {
		
		String resultado  = "";
	    Integer octavos = 0;
	    String[] arreglo; 
		 
		// Rounds a "code~value/" list to whole eighths: entries equal to the largest fractional
		// value are rounded up, all others rounded down and dropped if that gives 0. Example:
		// H~6.5/J~1.5/ has fractional maximum 6.5, so H becomes 7 and J becomes 1, giving
		// "H7/J1/".
		arreglo = cadena.split("/");
		double Mayor = obtenerValorPredominanteDeRaza(arreglo);
		 
		resultado = "";
		int valorFinal = 0;
		double monto = 0.0;
		 
		for (int i = 0; i < arreglo.length; i++) {
		   	 // The 8 check runs before each entry, so once the running total equals 8 every later
		   	 // entry is skipped; a total that passes 8 without equalling it does not stop the
		   	 // loop.
		   	 if (!octavos.equals(8)){
		   		 String[] arregloSeparado = arreglo[i].split("~");
		   		 monto = Double.parseDouble(arregloSeparado[1]);   
		   		 String letra = arregloSeparado[0];
			    
		   		 if (monto == Mayor) {
		   			// When no value has a fraction, Mayor is 0.0 and entries go to the floor
		   			// branch, so whole values pass through unchanged: J~4.0/H~4.0/ gives "J4/H4/".
		   			valorFinal = (int) Math.ceil(monto);			
		   			resultado = resultado + letra + valorFinal + "/";
		   			octavos += valorFinal;
				 }else {
					 valorFinal = (int) Math.floor(monto);
					  if (valorFinal!= 0){
						  resultado += letra + valorFinal + "/";
			   			  octavos += valorFinal;
					  }	
				 }
			 }
		}
		
		return resultado;
	}
		
	/**
	 * Método para Hacer el redondeo de razas
	 * @param cadena
	 * @return
	 */
	private String redondeoDeRazas (String cadena) {
		
		String resultado  = "";
	    Integer octavos = 0;
	    String[] arreglo; 
		 
		// Same rounding as redondeoDeRazasConSeparacion, but the pieces are concatenated with no
		// "/": H~2.5/J~1.5/ gives "H3J1".
		arreglo = cadena.split("/");
		double Mayor = obtenerValorPredominanteDeRaza(arreglo);
		 
		resultado = "";
		int valorFinal = 0;
		double monto = 0.0;
		 
		for (int i = 0; i < arreglo.length; i++) {
		   	 if (!octavos.equals(8)){
		   		 String[] arregloSeparado = arreglo[i].split("~");
		   		 monto = Double.parseDouble(arregloSeparado[1]);   
		   		 String letra = arregloSeparado[0];
			    
		   		 if (monto == Mayor) {
		   			valorFinal = (int) Math.ceil(monto);			
		   			resultado = resultado + letra + valorFinal;
		   			octavos += valorFinal;
				 }else {
					 valorFinal = (int) Math.floor(monto);
					  if (valorFinal!= 0){
						  resultado += letra + valorFinal;
			   			  octavos += valorFinal;
					  }	
				 }
			 }
		}
		
		return resultado;
	}
	
	
	/**
	 * Retorna el mayor valor de octavos que tenga parte decimal
	 * @param arreglo
	 * @return
	 */
	public Double obtenerValorPredominanteDeRaza (String[] arreglo) {	
		
		 // Values are first collected into a "/"-joined string and parsed back in the second loop;
		 // the numbers compared are the same as the ones read here.
		 StringBuilder cantidades =  new StringBuilder();
		 double cant = 0.0;
		 String[] arregloSeparado;
		
		 for (int i = 0; i < arreglo.length; i++) {
			 arregloSeparado = arreglo[i].toString().split("~");
			 
			 for(int j = 0; j< 1; j++) {
				 cant = Double.parseDouble(arregloSeparado[1].toString());
				 cantidades.append(cant + "/");
			   }
			}
		    
		    String[] razaSeparada  = cantidades.toString().split("/");
		    double iNumeroMayor = 0.0;
		    
		    // A value counts only if it is above its integer part, i.e. has a fraction; the
		    // largest such value is returned, or 0.0 if none has one. Example: 6.5 and 1.5 give
		    // 6.5; 4.0 and 4.0 give 0.0.
		    for(int i = 0; i < razaSeparada.length; i++) {
		      cant = Double.parseDouble(razaSeparada[i]);
		      int parteEntera =(int)cant; 
		      Double parteDecimal = cant - parteEntera;
		
		      if(cant  > iNumeroMayor && cant > parteEntera) {
		    	  iNumeroMayor = cant;
		      }
		    }
		   return iNumeroMayor;
	 }
	
	/**
	 * Returns the largest octavos value in a "code~value" list
	 */
	private double obtenerMayorOctavos(String[] arreglo) {
		// Starts from 0.0 and takes the plain maximum, fractional or not: H~5.0/J~3.0 gives 5.0. A
		// piece without "~" throws on the index.
		double mayor = 0.0;
		for (String parte : arreglo) {
			mayor = Math.max(mayor, Double.parseDouble(parte.split("~")[1]));
		}
		return mayor;
	}
	
	/**
	 * Compara la cadena del hijo ingresada con la generada
	 * 	 
	 */
	private Boolean compararCadenaHijo (String cadenaHijoIngresada, String CadenaHijoGenerada) {
		
		// Exact, case-sensitive comparison; calcularRaza sorts both strings with
		// ordernarAlfabeticamente before calling it.
		if(cadenaHijoIngresada.equals(CadenaHijoGenerada))
			return true;
		return false;
	}
			
	/**
	 * Método utilitario para sumar los enteros de las razas
	 * y verificar que lleguen a 8 octavos
	 * @param razaHijo
	 * @return
	 */
	private Boolean sumatoriaDeRazas (String razaHijo) {
		int sumatoria  = 0;
		String arreglo[];
		// Expects the "code~digit/" form that formatoCadenaHijo builds with the separator; pieces
		// without "~" are skipped, and only an exact total of 8 returns true.
		String[] razaSeparada  = razaHijo.split("/");
		
			 for(int i = 0; i < razaSeparada.length; i++) {
			 arreglo = razaSeparada[i].toString().split("~");
			 
			 if(arreglo.length > 1)
			     sumatoria += Integer.parseInt(arreglo[1].toString());
			 }
				
			 if(sumatoria == 8)
				 return true;
			 return false;
	}
	
	/**
	 * Método para darle formato a cadena a  madre, padre hijo
	 * @param cadena
	 * @param indicaSeparadorNumerico
	 * @return
	 */
	private String formatoCadenaHijo (String cadena, Boolean indicaSeparadorNumerico) {
		
		// With indicaSeparadorNumerico true each code is written as "code~digit/" ("H4J4" gives
		// "H~4/J~4/"), otherwise as "code+digit/" ("H4/J4/"). Null input gives an empty string,
		// and each digit is read separately.
		StringBuilder alphabetsBuilder = new StringBuilder();
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder cadenaFormada  = new StringBuilder();
        double resultado = 0.0;
        String anterior = ""; 
        
		if (cadena != null) {
			if(indicaSeparadorNumerico) {
				for (int i = 0; i < cadena.length(); i++) {
	                char ch = cadena.charAt(i);
	                if (Character.isAlphabetic(ch)) {
	                	anterior = anterior + String.valueOf(ch);
	                    alphabetsBuilder.append(ch);
	                } else if (Character.isDigit(ch)) {
	                    resultado = Character.getNumericValue(ch);
	                    numbersBuilder.append(resultado + ",");
	                    cadenaFormada.append(anterior + "~" + (int) resultado + "/");
	                    anterior = "";
	                }
				}
			}
			else { 
				for (int i = 0; i < cadena.length(); i++) {
	                char ch = cadena.charAt(i);
	                if (Character.isAlphabetic(ch)) {
	                	anterior = anterior + String.valueOf(ch);
	                    alphabetsBuilder.append(ch);
	                } else if (Character.isDigit(ch)) {
	                    resultado = Character.getNumericValue(ch);
	                    numbersBuilder.append(resultado + ",");
	                    cadenaFormada.append(anterior + (int) resultado + "/");
	                    anterior =  "";
	                }
	            }
			}
        }
		return cadenaFormada.toString();
	}
	
	
	/**
	 * Método utilitario para formar la raza del hijo
	 * @param ArregloMadre
	 * @param ArregloPadre
	 * @return
	 */
	private String formarRazaHijo (String[] ArregloMadre, String[] ArregloPadre) {

		 // Codes present in both parents get the sum of the two halves; every mother entry is
		 // compared with every father entry. Example: mother H~2.5/J~1.5 and father H~4.0 share
		 // only H, giving "H~6.5/" before formarRazaApartirDePadres adds the codes that are not
		 // shared.
		 double montoPorNomenclatura = 0.0;
		 String cadenaRazaFormada = "";

		 for (int i = 0; i < ArregloMadre.length; i++) {
		     String[] arreglo = ArregloMadre[i].toString().split("~");	
		         
		     for (int j = 0; j < ArregloPadre.length; j++) {
		    	 String[] arregloBuscar = ArregloPadre[j].toString().split("~");
				        
				 if(arreglo[0].toString().equals(arregloBuscar[0].toString())) {
					 montoPorNomenclatura = Double.parseDouble(arreglo[1].toString()) + Double.parseDouble(arregloBuscar[1].toString());
					 cadenaRazaFormada += arreglo[0].toString() + "~" + montoPorNomenclatura + "/";
				 }		        
		    }		        
		} 
		// Agregar las razas del padre y de la madre que no son comunes
		cadenaRazaFormada = formarRazaApartirDePadres(cadenaRazaFormada, ArregloPadre, ArregloMadre);
		 return cadenaRazaFormada;
	}
	
	/**
	 * Método utilitario que devuelve la cadena del 
	 * padre y madre formada a partir del ingreso de razas
	 * @param cadenaRazaFormada
	 * @param arregloPadre
	 * @param arregloMadre
	 * @return
	 */
	private String formarRazaApartirDePadres (String cadenaRazaFormada,String[] arregloPadre,String[] arregloMadre) {
		 
		 String[] arregloPorRecorrido;
		 String[] arregloPadreSeparado;
		 String[] arregloMadreSeparado;
		 String[] razaSeparada = null;
		 String cadenaPadre = "";
		 String cadenaMadre= "";
		 String cadena = "";
		 Map<String, String> razasComunes = new HashMap<String, String>(); // <Letra, #Octavos>
		
		 // When formarRazaHijo found no shared code it still holds the same empty literal it
		 // started with, so this reference comparison takes the else branch, which lists the
		 // father's entries and then the mother's: father J~4.0 and mother H~4.0 give
		 // "J~4.0/H~4.0/".
		 if(cadenaRazaFormada != "") {
			 razaSeparada  = cadenaRazaFormada.split("/");
			 
				// The shared entries are copied first and remembered by code so the parent loops
				// below can skip them.
				for(int f = 0; f < razaSeparada.length; f++) {
					arregloPorRecorrido = razaSeparada[f].split("~");
					cadena = cadena + arregloPorRecorrido[0] + "~" + arregloPorRecorrido[1] + "/";
					razasComunes.put(arregloPorRecorrido[0], arregloPorRecorrido[1]);
		     	}
				
				// Father-only codes are appended before mother-only codes, so the order is shared,
				// father's, mother's; in the formarRazaHijo example the mother's J~1.5 is appended
				// after H~6.5, giving "H~6.5/J~1.5/".
				for (int i = 0; i < arregloPadre.length; i ++) {
					arregloPadreSeparado = arregloPadre[i].split("~");
					
					if (razasComunes.get(arregloPadreSeparado[0]) == null) {
						cadenaPadre = cadenaPadre + arregloPadreSeparado[0] + "~" + arregloPadreSeparado[1] + "/" ;
					}
				}
				
				cadena = cadena + cadenaPadre;

				for (int k = 0; k < arregloMadre.length; k ++) {
					arregloMadreSeparado = arregloMadre[k].split("~");
					
					if (razasComunes.get(arregloMadreSeparado[0]) == null) {
						cadenaMadre = cadenaMadre + arregloMadreSeparado[0] + "~" + arregloMadreSeparado[1] + "/" ;
					}
				}
				
				cadena = cadena + cadenaMadre;
	       }
		 else {
			 	cadena = armarCadenaString(arregloPadre);
			 	cadena = cadena + armarCadenaString(arregloMadre);
	    	}
		 
	   return cadena;	 
	}
	
	/**
	 * Joins the entries with a "/" after each one, restoring the list form that split removed,
	 * e.g. ["J~4.0"] becomes "J~4.0/".
	 */
	private String armarCadenaString(String[] arreglo) {
		String cadena = "";
		
		for(int i = 0; i < arreglo.length; i++) {
	        cadena = cadena + arreglo[i].toString() + "/";
		}
		
		return cadena;
	}
	
	/**
	 * Método utilitario para ordenar 
	 * alfabeticamente los codigos de la raza
	 * @param cadena
	 * @return
	 */
	private String ordernarAlfabeticamente (String cadena) {
	
		String cadenaOrdenada = "";
	    // Sorts the "/"-separated pieces by String natural order and concatenates them with no
	    // separator: "J4/H4/" becomes "H4J4". Input without "/" is a single piece and comes back
	    // unchanged; uppercase letters sort before lowercase ones.
	    String[] arregloSeparado = cadena.split("/");
	    
	    Arrays.sort(arregloSeparado);
	    
	    for(int i = 0; i< arregloSeparado.length; i++) {
	         cadenaOrdenada = cadenaOrdenada + arregloSeparado[i].toString();
	    }
		    
		return cadenaOrdenada;
	}
	
	/**
	 * Método utilitario para separar la raza
	 * dividiendo los octavos a la mitad
	 * @param cadena
	 * @return
	 */
	private StringBuilder dividirRazas(String cadena) {
		
        // Same scan as separarRazas, but each digit is halved before writing: "H5J3" gives
        // H~2.5/J~1.5/, and a single eighth gives 0.5. Null gives an empty builder.
        StringBuilder alphabetsBuilder = new StringBuilder();
        StringBuilder cadenaFormada  = new StringBuilder();
        double resultado = 0.0;
        String anterior = ""; 
        
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	anterior = anterior + String.valueOf(ch);
                    alphabetsBuilder.append(ch);
                } else if (Character.isDigit(ch)) {
                    resultado = Character.getNumericValue(ch) / 2.0;
                    cadenaFormada.append(anterior + "~" + resultado + "/");
                    anterior = "";
                }
            }
        }
		return cadenaFormada;
	}
	
	/**
	 * Retorna un StringBuilder con la raza separada 
	 * @param cadena
	 * @return
	 */
	public StringBuilder separarRazas(String cadena) {
		
        // Writes "code~digit.0/" per digit, e.g. "PS4H4" gives PS~4.0/H~4.0/; letters with no
        // following digit are dropped and characters that are neither letters nor digits are
        // ignored.
        StringBuilder alphabetsBuilder = new StringBuilder();
        StringBuilder cadenaFormada  = new StringBuilder();
        double resultado = 0.0;
        String anterior = ""; 
        
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	anterior = anterior + String.valueOf(ch);
                    alphabetsBuilder.append(ch);
                } 
                else if(Character.isDigit(ch)){
                	resultado = Character.getNumericValue(ch);
                    cadenaFormada.append(anterior + "~" + resultado + "/");
                    anterior = "";
                }
            }
        }
		return cadenaFormada;
	}
	
	/**
	 * Método utilitario para separar las razas con sus octavos enteros
	 * @param cadena
	 * @return
	 */
	private StringBuilder separarRazasNumerosEnteros (String cadena) {
		
		// Writes "code+digit/" with no separator inside each piece, e.g. "H4J4" gives H4/J4/, the
		// same form as the rounded child built in calcularRaza.
		StringBuilder alphabetsBuilder = new StringBuilder();
        StringBuilder cadenaFormada  = new StringBuilder();
        Integer resultado = 0;
        String anterior = ""; 
        
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	anterior = anterior + String.valueOf(ch);
                    alphabetsBuilder.append(ch);
                } 
                else if(Character.isDigit(ch)){
                	resultado = Character.getNumericValue(ch);
                    cadenaFormada.append(anterior + resultado + "/");
                    anterior = "";
                }
            }
        }
		return cadenaFormada;
	}

	/**
	 * Método que retorna  una lista con las razas erroneas
	 * de acuerdo a los datos de madre, padre o hijo
	 * @param razas
	 * @param cadena
	 * @return
	 */
	public List<String> dividirRazasLetras(List<Seleccion> razas, String cadena) {
		
		// Collects the code in front of each digit, then reports every collected code that matches
		// no Seleccion id. Example: with ids H and J, "H4Q4" returns ["Q"]; a repeated unknown
		// code is reported once per occurrence, and null input returns an empty list.
		List<String> resultado = new ArrayList<>();
		List<String> razasErroneas = new ArrayList<>();
		String anterior = "";
		
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	anterior = anterior + String.valueOf(ch);
                } else if (Character.isDigit(ch)) {
       	            resultado.add(anterior);
       	            anterior = "";
                }
        	}
        	for (String letraRaza : resultado) {
        		boolean existe = false;
        		for (Seleccion raza : razas) {
    				if (letraRaza.equals(raza.getId())) {
    					existe = true;
    				}
    	        }
        		if (!existe) {
    				razasErroneas.add(letraRaza);
    			}
        	}
		}	
		return razasErroneas;
	}
	
	/**
	 * Método para obtener el codigo raza animal.
	 * @param cadena
	 * @return
	 */
	public List<String> obtenerRaza(String cadena) {
		// Collects each letter on its own, so a multi-letter code is split: "PS4H4" gives ["P",
		// "S", "H"].
		List<String> resultado = new ArrayList<String>();
        if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);
                if (Character.isAlphabetic(ch)) {
                	resultado.add(Character.toString(ch));
                } 
            }
        }
		return resultado;
	}
	
	/**
	 * Método para saber si la raza es pura
	 * @param cadena
	 * @return
	 */
	public boolean isRazaPura(String cadena) {
		// Only the first digit is compared with EntradaDatos.VALOR_RAZA_PURA, through
		// Objects.equals; for "H8" that is 8, and a string with no digits never counts as pure.
		boolean resultado = false;
		List<Integer> medida = new ArrayList<Integer>();
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);      
                if (Character.isDigit(ch)) {
                	medida.add(Character.getNumericValue(ch));
                }
            }
        }
		if (!medida.isEmpty() && Objects.equals(medida.get(0), EntradaDatos.VALOR_RAZA_PURA)) {
			resultado = true;
		}
		return resultado;
	}
	
	/**
	 * Retornar una Lista con los valores numéricos de la raza
	 * @param cadena
	 * @return
	 */
	public List<Integer> valoresNumericosRaza(String cadena) {
		List<Integer> resultado = new ArrayList<Integer>();
		if (cadena != null) {
        	for (int i = 0; i < cadena.length(); i++) {
                char ch = cadena.charAt(i);      
                if (Character.isDigit(ch)) {
                	resultado.add(Character.getNumericValue(ch));
                }
            }
        }
		return resultado;
	}
	
	/**
	 * Runs the checks for a service date in a fixed order and returns true only if all pass; a
	 * null cow or date returns false at once. Each check may show dialogs before the next one
	 * runs.
	 */
	public boolean validarFechaServicio(Date fechaEvento, Animal vacaSeleccionada) {
		boolean resultado = true;
		
		if(vacaSeleccionada != null && fechaEvento != null) {

			// This helper returns true when the event is before the purchase, so true means the
			// conflict exists; the user can still go on by confirming.
			if(validarFechaEventoContraFechaCompraVaca(fechaEvento, vacaSeleccionada)) {		
				Optional<ButtonType> result = modalUtil
			            .mensajeConfirmacion("El servicio sería antes de la fecha de compra. "
							+ "No se permite registrar servicios antes de la fecha de compra a menos que la hembra venga preñada. "
							+ "¿La hembra venía preñada a la compra?");
			    // Any answer other than the OK_DONE button ends the validation with false.
			    if(result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
			    	return false;
			}
			
			// Also inverted: true means the cow had already left before this date, which refuses
			// the service after the warning is shown.
			if(!validarFechaDescarte(vacaSeleccionada, fechaEvento)) {
				// The || chain short-circuits, so the first failing check ends the sequence and
				// later checks show no dialog: age, last heat or service, last calving, then
				// calving-to-service interval.
				if(!validarVacaReemplazo(vacaSeleccionada, fechaEvento) || 
						!validarSiExisteCeloOServicioActual(vacaSeleccionada, fechaEvento) ||
						!validarSiExisteUnPartoAlEvento(vacaSeleccionada, fechaEvento) ||
						!validarFechaReproductivo(vacaSeleccionada, fechaEvento)) {
					resultado = false;	
				}
			}else
				resultado = false;			
		}else
			resultado = false;	
		
		return resultado;
	}
	
	/**
	 * Validar que fecha de evento no sea antes de la fecha de entrada o compra de vaca
	 * @param fechaEvento
	 * @param vacaSelec
	 * @return
	 */
	public Boolean validarFechaEventoContraFechaCompraVaca(Date fechaEvento, Animal vacaSelec) {
		
		// Without a purchase id, or when the purchase is not found, nothing is compared and false
		// is returned. Date.before is strict, so an event on the purchase date itself is not
		// flagged.
		if (vacaSelec.getIdCompra() != null) {
			Compra compra = servicioCompra.obtenerPorId(vacaSelec.getIdCompra());

			if (compra != null) {
				if (fechaEvento.before(compra.getFecha())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Validar que si ya existio una salida no pueda registrar eventos
	 * @param vaca
	 * @param fechaCalendario
	 * @return
	 */
	public Boolean validarFechaDescarte(Animal vaca, Date fechaCalendario) {
		
		// True only when an exit record exists and its date is strictly before the event; an event
		// on the exit date itself passes. The warning is shown before returning true.
		if (vaca.getIdSalida() != null) {
			Salida salida = servicioSalida.obtenerPorId(vaca.getIdSalida());

			if (salida != null && salida.getFecha().before(fechaCalendario)) {
				modalUtil.mensajeAdvertencia("La vaca ya había sido descartada en esa fecha " + new SimpleDateFormat("dd/MM/yyyy").format(salida.getFecha()));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Validar que para vacas de reemplazo no se coloque el servicio antes de los 6 meses (180 días) y aviso si está antes de los 8 meses (240 días)
	 * @param vacaSeleccionada
	 * @param fechaEvento
	 * @return
	 */
	public Boolean validarVacaReemplazo(Animal vacaSeleccionada, Date fechaEvento) {
		
		// The day count between birth and event is taken from Util first; the order check right
		// after it refuses any event before birth before the thresholds are consulted.
		Long diferenciaDeDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaEvento, vacaSeleccionada.getNacimiento());
		
		if(fechaEvento.before(vacaSeleccionada.getNacimiento())) {
			modalUtil.mensajeAdvertencia("No es posible debe ser posterior a la fecha de nacimiento de la vaca");
			return false;
		}
		
		// Thresholds: under 180 days is refused; 181 to 239 days needs two confirmations; exactly
		// 180 and 240 or more pass without a dialog, because both comparisons are strict.
		if(diferenciaDeDias < 180) {
			modalUtil.mensajeAdvertencia("No se permite un servicio antes de los 180 días de edad. La fecha del servicio es "+diferenciaDeDias+" días posterior al nacimiento");
			return false;
		}
		
		if(diferenciaDeDias > 180 && diferenciaDeDias < 240) {
			Optional<ButtonType> respConfirmacion = modalUtil
					.mensajeConfirmacion("Un servicio a los "+diferenciaDeDias+" días de edad no es normal."
							+ " Debería revisar la fecha de servicio y el nacimiento .Desea continuar?.");
			if(respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
				return false;
			
			Optional<ButtonType> resultDos = modalUtil
					.mensajeConfirmacion("Este sería un caso excepcional. ¿Está seguro que desea registrar esta fecha de servicio? ");
			if(resultDos.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Validar que el servicio real que estamos colocando tenga una fecha mayor a todos los servicios, celos o servicios incompleto o no. 
	 * @param vaca
	 * @param fechaEvento
	 * @return
	 */
	public Boolean validarSiExisteCeloOServicioActual(Animal vaca, Date fechaEvento) {
		// With no service record, or one without a date, nothing is compared and the check passes.
		Servicio vacaServi = servicioServicio.obtenerPorVaca(vaca.getId());

		if (vacaServi != null && vacaServi.getFecha() != null) {
			// A strictly later event goes on to the three-day check; an event on the same date or
			// earlier is refused with a warning.
			if (vacaServi.getFecha().before(fechaEvento)) {
				return validarTresDiasPosteriorAEvento(vacaServi, fechaEvento);
			} else {
				modalUtil.mensajeAdvertencia("Debe ser después del último celo/servicio");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Valida si la diferencia entre los eventos es menor a 3 dias
	 * @param vacaServi
	 * @param fechaEvento
	 * @return
	 */
	public Boolean validarTresDiasPosteriorAEvento(Servicio vacaServi, Date fechaEvento) {
		// Under 3 days since the last heat or service requires two confirmations: a service on the
		// 10th and an event on the 12th gives 2 days and asks twice, while an event on the 13th
		// passes silently.
		Long diferenciaDeDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaEvento, vacaServi.getFecha());

		if (diferenciaDeDias < 3) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El intervalo con el último servicio/celo "
							+ new SimpleDateFormat("dd/MM/yyyy").format(vacaServi.getFecha()) + " es menos de 3 días, está seguro de la fecha de este servicio?”. ");
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
				return false;
			
			Optional<ButtonType> respConfirmacionSegundo = modalUtil.mensajeConfirmacion("Esta no es una práctica recomendada. ¿Desea  continuar?”.");
			if (respConfirmacionSegundo.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
				return false;
		}
		return true;
	}
	
	/**
	 * Valida si para este servicio existe un parto que sea menor a la fecha del evento
	 * @param vaca
	 * @param fechaEvento
	 * @return
	 */
	public Boolean validarSiExisteUnPartoAlEvento(Animal vaca, Date fechaEvento) {
		// The event must be strictly after the last calving; without a calving record or date the
		// check passes.
		Parto vacaParto = servicioParto.obtenerUltimoPorVaca(vaca.getId());

		if (vacaParto != null && vacaParto.getFecha() != null) {
			if (vacaParto.getFecha().before(fechaEvento)) {
				return true;
			} else {
				modalUtil.mensajeAdvertencia("Debe ser después del parto " + new SimpleDateFormat("dd/MM/yyyy").format(vacaParto.getFecha()) + ".");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Valida que el intervalo entre el último parto y el evento no sea menor
	 * al valor plausible del parámetro IPPS; si lo es, pide confirmación
	 * @param vaca
	 * @param fechaEvento
	 * @return
	 */
	public Boolean validarFechaReproductivo(Animal vaca, Date fechaEvento) {
		// Fetches the last calving again and compares its distance to the event with the plausible
		// value of the "IPPS" parameter of category "Reproductivo" for the selected farm's
		// species; without a calving nothing is checked.
		Parto vacaParto = servicioParto.obtenerUltimoPorVaca(vaca.getId());

		if (vacaParto != null && vacaParto.getFecha() != null) {

			Long diferenciaDeDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaEvento, vacaParto.getFecha());

			EspecieParametros intervaloPartoPrimerServicio = servicioEspecieParametros.obtenerTipoEspecieCodigo("Reproductivo",
					EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(), "IPPS");
			Integer valorPlausible = intervaloPartoPrimerServicio.getPlausible();
			
			// Example: with a plausible value of 40 and an event 30 days after calving the user is
			// asked; OK continues with true, anything else returns false. 40 days or more passes
			// without asking.
			if( diferenciaDeDias < valorPlausible) {
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Un intervalo entre parto y celo/servicio de menos de "
								+ valorPlausible + " días es muy corto (" + diferenciaDeDias
								+ " días). ¿Desea continuar con el registro de este evento?");
				if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
					return false;
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Builds one lactation's production summary from its dated milk weighings: it checks the gaps
	 * against the three interval parameters, integrates kilos by trapezoids, interpolates the
	 * 100-, 200- and 305-day yields, projects to the lactation end and turns component sums into
	 * percentages. A null calving returns an empty summary; an exception is reported and rethrown
	 * as ServicioExcepcion.
	 */
	public ProduccionLactanciaModelo obtenerProduccionTotalLactancia(VacaModelo vacaModelo, PartoModelo partoModelo,
			EspecieParametros IPPPL, EspecieParametros INTP, EspecieParametros IUPSL) {
		List<Leche> pesas = null;
		Integer idAnimal = vacaModelo.getIdAnimal();
		Date fechaFin = null;
		Double totalLeche = 0.0;
		Double kilosIntervalo = 0.0;
		double kilosPDC = 0.0;
		Long intervalo = 0L;
		Long diasLactante = 0L;
		
		ProduccionLactanciaModelo produccionLactancia = new ProduccionLactanciaModelo();
		LecheComponenteModelo grasa = new LecheComponenteModelo();
		LecheComponenteModelo solidos = new LecheComponenteModelo();
		LecheComponenteModelo proteina = new LecheComponenteModelo();
		LecheComponenteModelo pdc = new LecheComponenteModelo();
		LecheComponenteModelo vrel = new LecheComponenteModelo();

		try {
			if (partoModelo != null) {
				// Fecha final de la lactancia: secado, parto siguiente, salida o fecha de referencia
				fechaFin = obtenerFechaFinLactancia(vacaModelo, partoModelo);

				produccionLactancia.setCodigo(vacaModelo.getCodigo());
				produccionLactancia.setNombre(vacaModelo.getNombre());
				produccionLactancia.setNumeroPartos(partoModelo.getNumero());
				produccionLactancia.setLactancia(partoModelo.getNumero());
				produccionLactancia.setFechaParto(partoModelo.getFecha());

				// The loops below treat consecutive list items as successive weighings in date
				// order, fetched between the calving and fechaFin.
				pesas = servicioLeche.obtenerLechePorLactancia(idAnimal, partoModelo.getFecha(), fechaFin);
				Leche pesa = new Leche();
				LecheModelo pesaModelo = new LecheModelo();
				Leche pesaAnterior = new Leche();

				// A null list from the service is handled as an empty one, which leads to the
				// error message further down.
				pesas = pesas != null ? pesas : new ArrayList<Leche>();
				// Two or more weighings get the full computation; a single weighing gets the
				// simpler estimate in the else branch.
				if (pesas.size() > 1) {
					// intervalo desde el parto a la primera pesa
					intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesas.get(0).getFecha(), partoModelo.getFecha());
					// A first weighing later than the IPPPL maximum after calving stops the
					// computation: the summary is returned with only the identity fields and this
					// error set.
					if (intervalo > IPPPL.getMaximo()) {
						produccionLactancia.setError(IPPPL.getNombre() + " > " + IPPPL.getMaximo());
						return produccionLactancia;
					}else
						if (intervalo > IPPPL.getPlausible()) {
							produccionLactancia.setAtencion(IPPPL.getNombre() + " > " + IPPPL.getPlausible());
						}
					// The gap between each pair of consecutive weighings is checked against the
					// INTP maximum and plausible values; these only record messages and do not
					// stop the computation. After the loop pesa holds the last weighing, which the
					// next checks rely on.
					for (int nPesa = 1; nPesa < pesas.size(); nPesa++) {
						pesa = pesas.get(nPesa);
						pesaAnterior = pesas.get(nPesa - 1);
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());

						if (intervalo > INTP.getMaximo()) {
							produccionLactancia.setError(INTP.getNombre() + " > " + INTP.getMaximo());
						}
						if (intervalo > INTP.getPlausible()) {
							produccionLactancia.setAtencion(INTP.getNombre() + " > " + INTP.getPlausible());
						}
					}					
					// Intervalo entre la última pesa y el secado
					if(partoModelo.getSecadoFecha() != null) {
						// Days between the last weighing and the drying date are compared with the
						// IUPSL maximum; exceeding it only records a warning.
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(partoModelo.getSecadoFecha(), pesa.getFecha());
						if (intervalo > IUPSL.getMaximo()) {
							produccionLactancia.setAtencion(IUPSL.getNombre() + " > " + IUPSL.getMaximo());
						}
					}
					
					// Milestone dates are capped at EntradaDatos.VALOR_FECHA, so a lactation
					// younger than 305 days interpolates its milestones only up to that date.
					Date fecha305 = Util.sumarDiasAFecha(partoModelo.getFecha(), 305);
					Date fecha200 = Util.sumarDiasAFecha(partoModelo.getFecha(), 200);
					Date fecha100 = Util.sumarDiasAFecha(partoModelo.getFecha(), 100);
					if (fecha305.after(EntradaDatos.VALOR_FECHA))
						fecha305 = EntradaDatos.VALOR_FECHA;
					if (fecha200.after(EntradaDatos.VALOR_FECHA))
						fecha200 = EntradaDatos.VALOR_FECHA;
					if (fecha100.after(EntradaDatos.VALOR_FECHA))
						fecha100 = EntradaDatos.VALOR_FECHA;

					// If the last weighing is more than the IPPPL maximum before the 305-day date,
					// only a warning is recorded here.
					if (pesa.getFecha().before(fecha305)) {
						if(Util.obtenerDiferenciaDeDiasEntreFechas(fecha305, pesa.getFecha()) > IPPPL.getMaximo())
							produccionLactancia.setAtencion("El intervalo ultima pesa y los 305 días mayor al máximo permitido > "+ IPPPL.getMaximo() + ". No se calcula producción a 305 días.");
					}
					
					// Trapezoid integration: the first weighing's kilos are taken as constant from
					// calving, and each later gap adds days × the average of its two weighings.
					// Example: 20 kg on day 10 gives 200; 30 kg on day 40 adds 30 × 25 = 750, for
					// 950 in total.
					for (int nPesa = 0; nPesa < pesas.size(); nPesa++) {
						pesa = pesas.get(nPesa);
						if (nPesa > 0)
							pesaAnterior = pesas.get(nPesa - 1);

						// diasLactante keeps the last weighing's value when the loop ends; the
						// 305-day check after the loop reads it.
						diasLactante = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha());
						if (nPesa > 0) {
							intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());
							totalLeche = produccionLactancia.getTotalLeche();

							// Each milestone is filled once, at the first weighing on or after it:
							// the total before this gap plus the interpolated area from the
							// previous weighing to the milestone date. The first weighing never
							// fills one, since this runs only for nPesa > 0.
							if (diasLactante >= 305 && produccionLactancia.getKg305() == null) {
								double total305 = totalLeche;
								total305 = total305 + calculoInterpolacion(pesaAnterior, pesa, fecha305);
								produccionLactancia.setKg305(total305);
							}
							
							if (diasLactante >= 200 && produccionLactancia.getKg200() == null) {
								double total200 = totalLeche;
								total200 = total200 + calculoInterpolacion(pesaAnterior, pesa, fecha200);
								produccionLactancia.setKg200(total200);
							}
							
							if (diasLactante >= 100 && produccionLactancia.getKg100() == null) {
								double total100 = totalLeche;
								total100 = total100 + calculoInterpolacion(pesaAnterior, pesa, fecha100);
								produccionLactancia.setKg100(total100);
							}

							// Sumar total leche con intervalo entre pesas
							kilosIntervalo = intervalo * ((pesa.getKilos() + pesaAnterior.getKilos()) / 2);
							produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
							produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);

							// Sumar pdc
							if (pesa.getPdc() != null) {
								// PDC is integrated the same way, pairing this value with the
								// previous PDC kept in pdc.getValor().
								kilosPDC = intervalo * ((pesa.getPdc() + pdc.getValor()) / 2);
								pdc.setTotal(pdc.getTotal() + kilosPDC);
								pdc.setValor(pesa.getPdc());
								pdc.setIntervalo(diasLactante);
							}

							// Sumar VREL
							if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
								// Keeps the latest positive VREL value seen.
								produccionLactancia.setPesasVREL(pesa.getVRel());
							}

						} else {
							// La primera pesa
							totalLeche = 0.0;
							// The first weighing's area is the rectangle from calving,
							// diasLactante × kilos, which starts the running total.
							kilosIntervalo = diasLactante * pesa.getKilos();
							produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
							produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);

							// Sumar pdc
							if (pesa.getPdc() != null) {
								pdc.setTotal(pdc.getTotal() + diasLactante * pesa.getPdc());
								pdc.setFecha(pesa.getFecha());
								pdc.setValor(pesa.getPdc());
								pdc.setIntervalo(diasLactante);
							}
							
							// Sumar VREL
							if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
								produccionLactancia.setPesasVREL(pesa.getVRel());
							}
						}

						// Sumatoria de CONSTITUYENTE
						if (pesa.getGrasa() != null) {
							// Each component accumulates milk × value for the milk added since its
							// last weighing, via calculaComponenteLeche; e.g. a running total of
							// 200 kg at 3.5 and then 750 kg more at 4.0 gives 700 + 3000 = 3700.
							// The milk total must already include this weighing when these run.
							grasa.setTotal(grasa.getTotal() + calculaComponenteLeche(grasa, pesa, pesa.getGrasa(), produccionLactancia, diasLactante));
						}

						if (pesa.getSolidos() != null) {
							solidos.setTotal(solidos.getTotal() + calculaComponenteLeche(solidos, pesa, pesa.getSolidos(), produccionLactancia, diasLactante));
						}

						if (pesa.getProteina() != null) {
							proteina.setTotal(proteina.getTotal() + calculaComponenteLeche(proteina, pesa, pesa.getProteina(), produccionLactancia, diasLactante));
						}
					}

					// Open lactation: no drying date, and either no exit or a later calving
					// exists; its length is the days to the last weighing, labelled "L". Otherwise
					// it ended by drying ("S") or by exit after the last calving ("D"), and the
					// length runs to fechaFin.
					if (partoModelo.getSecadoFecha() == null && (vacaModelo.getFechaSalida() == null || vacaModelo.getNumeroPartos() != partoModelo.getNumero())) {
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " L");
						produccionLactancia.setTipoFinLactancia("L");
					} else {
						// Dias totales lactancia
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(fechaFin, partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						if (partoModelo.getSecadoFecha() != null) {
							produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " S");
							produccionLactancia.setTipoFinLactancia("S");
						} else {
							if (vacaModelo.getFechaSalida() != null) {
								produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " D");
								produccionLactancia.setTipoFinLactancia("D");
							}
						}
						
						// Calcular proyección leche de la última pesa con vaca que no tiene secado o se descarta o cambio de lactancia
						totalLeche = produccionLactancia.getTotalLeche() + calculoExtrapolacion(pesaAnterior, pesa, fechaFin);
						produccionLactancia.setTotalLeche(totalLeche);
						produccionLactancia.setTotalSecado(totalLeche);
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(fechaFin, pesa.getFecha());
						// Sumar GRASA
						if (pesa.getGrasa() != null && grasa.getNumeroPesas() > 1) {
							// Components are projected only when at least two weighings carried
							// them; lecheAcumulada is reused here to hold the projected daily
							// amount, last value + slope × days, clamped at 0, and the trapezoid
							// from the last value to it over the remaining days is added.
							grasa.setLecheAcumulada(grasa.getValor() + (grasa.getValor() - grasa.getValorAnterior()) * intervalo / grasa.getIntervalo());
							
							// Validar que no genere valores negatvos al extrapolar
							if(grasa.getLecheAcumulada() < 0)
								grasa.setLecheAcumulada(0.0);
								
							grasa.setTotal(((grasa.getLecheAcumulada() + grasa.getValor()) / 2) * intervalo + grasa.getTotal());
						}

						// Sumar SOLIDOS
						if (pesa.getSolidos() != null && solidos.getNumeroPesas() > 1) {
							solidos.setLecheAcumulada(solidos.getValor() + (solidos.getValor() - solidos.getValorAnterior()) * intervalo / solidos.getIntervalo());
							// Validar que no genere valores negatvos al extrapolar
							if(solidos.getLecheAcumulada() < 0)
								solidos.setLecheAcumulada(0.0);
							
							solidos.setTotal(((solidos.getLecheAcumulada() + solidos.getValor()) / 2) * intervalo + solidos.getTotal());
						}

						// Sumar PROTEINA
						if (pesa.getProteina() != null && proteina.getNumeroPesas() > 1) {
							proteina.setLecheAcumulada(proteina.getValor() + (proteina.getValor() - proteina.getValorAnterior()) * intervalo / proteina.getIntervalo());
							// Validar que no genere valores negatvos al extrapolar
							if(proteina.getLecheAcumulada() < 0)
								proteina.setLecheAcumulada(0.0);
								
							
							proteina.setTotal(((proteina.getLecheAcumulada() + proteina.getValor()) / 2) * intervalo + proteina.getTotal());
						}
					}

					// When the last weighing falls between day 200 and day 305 inclusive, the
					// 305-day yield is recomputed as the milk through that weighing plus the
					// projection to the 305-day date, replacing any value set in the loop. A
					// drying date before that date replaces it with the dried total, which the
					// drying branch above always sets.
					if (diasLactante <= 305 && diasLactante >= 200) {
						double total305 = produccionLactancia.getLecheAcumulada();
						total305 = total305 + calculoExtrapolacion(pesaAnterior, pesa, fecha305);
						produccionLactancia.setKg305(total305);
						
						//Si la fecha de secado es menor a los 305 dias se modifica el valor
						if(partoModelo.getSecadoFecha() != null) {
							if(partoModelo.getSecadoFecha().before(fecha305)) {
								produccionLactancia.setKg305(produccionLactancia.getTotalSecado());
							}
						}
					}

					// A lactation followed by another calving without a drying date is relabelled
					// "P" and measured to its last weighing, overriding the "L" set above.
					if (vacaModelo.getNumeroPartos() != partoModelo.getNumero() && partoModelo.getSecadoFecha() == null) {
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " P");
						produccionLactancia.setTipoFinLactancia("P");
					}

					if (produccionLactancia.getTotalLeche() != null) {
						// A component whose last weighing came before the last milk weighing is
						// extended in proportion to the milk added since. The average is total /
						// totalLeche, and the kilogram total is then replaced by totalLeche ×
						// average / 100: 3700 over 950 kg gives about 3.89, and 950 × 3.89 / 100
						// is about 37.0 kg.
						if (grasa.getTotal() > 0) {
							if (grasa.getFecha().before(pesa.getFecha())) {
								grasa.setTotal(grasa.getTotal() + ((produccionLactancia.getTotalLeche() - grasa.getLecheAcumulada()) * (grasa.getTotal() / grasa.getLecheAcumulada())));
							}
							produccionLactancia.setTotalGrasa(grasa.getTotal());
							produccionLactancia.setGrasa(grasa.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalGrasa(produccionLactancia.getTotalLeche() * (produccionLactancia.getGrasa() / 100));
						}

						if (solidos.getTotal() > 0) {
							if (solidos.getFecha().before(pesa.getFecha())) {
								solidos.setTotal(solidos.getTotal() + ((produccionLactancia.getTotalLeche() - solidos.getLecheAcumulada()) * (solidos.getTotal() / solidos.getLecheAcumulada())));
							}
							produccionLactancia.setTotalSolidos(solidos.getTotal());
							produccionLactancia.setSolidos(solidos.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalSolidos(produccionLactancia.getTotalLeche() * (produccionLactancia.getSolidos() / 100));
						}

						if (proteina.getTotal() > 0) {
							if (proteina.getFecha().before(pesa.getFecha())) {
								proteina.setTotal(proteina.getTotal() + ((produccionLactancia.getTotalLeche() - proteina.getLecheAcumulada()) * (proteina.getTotal() / proteina.getLecheAcumulada())));
							}
							produccionLactancia.setTotalProteina(proteina.getTotal());
							produccionLactancia.setProteina(proteina.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalProteina(produccionLactancia.getTotalLeche() * (produccionLactancia.getProteina() / 100));
						}
					}

				} else {
					// A single weighing gives only the rectangle from calving and an open "L"
					// lactation of that many days; with no weighing only the error message is set.
					if (pesas.size() == 1) {
						pesa = pesas.get(0);
						totalLeche = 0.0;
						diasLactante = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha());
						kilosIntervalo = diasLactante * pesa.getKilos();
						produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
						produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);

						produccionLactancia.setFinLactancia(diasLactante);
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(diasLactante + " L");
						produccionLactancia.setTipoFinLactancia("L");

						// Sumar pdc
						if (pesa.getPdc() != null) {
							pdc.setTotal(pdc.getTotal() + diasLactante * pesa.getPdc());
							pdc.setFecha(pesa.getFecha());
							pdc.setValor(pesa.getPdc());
							pdc.setIntervalo(diasLactante);
						}
						// Sumar VREL
						if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
							produccionLactancia.setPesasVREL(pesa.getVRel());
						}
					} else {
						produccionLactancia.setError("No existen pesas de leche o no hay suficientes. No se calcula producción.");
					}
				}
				// Totals are rounded to whole kilograms with Math.round; the component percentages
				// are copied unrounded.
				if (produccionLactancia.getTotalLeche() != null) {
					DecimalFormat df = new DecimalFormat("#.##");

					if (produccionLactancia.getTotalLeche() != null)
						produccionLactancia.setTotalProduccion(Math.round(produccionLactancia.getTotalLeche()));
					if (produccionLactancia.getKg305() != null)
						produccionLactancia.setTotal305(Math.round(produccionLactancia.getKg305()));
					if (produccionLactancia.getKg200() != null)
						produccionLactancia.setTotal200(Math.round(produccionLactancia.getKg200()));
					if (produccionLactancia.getKg100() != null)
						produccionLactancia.setTotal100(Math.round(produccionLactancia.getKg100()));

					if (produccionLactancia.getGrasa() != null)
						produccionLactancia.setGrasaPorc(produccionLactancia.getGrasa());
					if (produccionLactancia.getSolidos() != null)
						produccionLactancia.setSolidosPorc(produccionLactancia.getSolidos());
					if (produccionLactancia.getProteina() != null)
						produccionLactancia.setProteinaPorc(produccionLactancia.getProteina());
				}
			}
		} catch (Exception ex) {
			// Reported like the other handlers, then rethrown, so callers never receive a partial
			// summary after an exception.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex1) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		return produccionLactancia;
	}
	
	
	/**
	 * Repeats the lactation computation of obtenerProduccionTotalLactancia but returns one row per
	 * weighing with its kilos, components, days in milk, running component averages and
	 * accumulated milk. The list is empty when partoModelo is null, when the first weighing
	 * exceeds the IPPPL maximum, or when there are fewer than two weighings; exceptions are
	 * reported and rethrown.
	 */
	public List<PesasLecheModelo> obtenerProduccionPesas(VacaModelo vacaModelo, PartoModelo partoModelo,
			EspecieParametros IPPPL, EspecieParametros INTP, EspecieParametros IUPSL) {
		List<Leche> pesas = null;
		List<PesasLecheModelo> listaPesas = new ArrayList<>();
		Integer idAnimal = vacaModelo.getIdAnimal();
		Date fechaFin = null;
		Double totalLeche = 0.0;
		Double kilosIntervalo = 0.0;
		double kilosPDC = 0.0;
		Long intervalo = 0L;
		Long diasLactante = 0L;
		
		// Counters and sums for the running component averages written on each row; each counts
		// only weighings that carried that component.
		Integer nGrasa = 0;
		Double totalGrasa = 0.0;
		Integer nSolidos = 0;
		Double totalSolidos = 0.0;
		Integer nProteina = 0;
		Double totalProteina = 0.0;
		
		ProduccionLactanciaModelo produccionLactancia = new ProduccionLactanciaModelo();
		LecheComponenteModelo grasa = new LecheComponenteModelo();
		LecheComponenteModelo solidos = new LecheComponenteModelo();
		LecheComponenteModelo proteina = new LecheComponenteModelo();
		LecheComponenteModelo pdc = new LecheComponenteModelo();
		LecheComponenteModelo vrel = new LecheComponenteModelo();

		try {
			if (partoModelo != null) {
				// Fecha final de la lactancia: secado, parto siguiente, salida o fecha de referencia
				fechaFin = obtenerFechaFinLactancia(vacaModelo, partoModelo);

				produccionLactancia.setCodigo(vacaModelo.getCodigo());
				produccionLactancia.setNombre(vacaModelo.getNombre());
				produccionLactancia.setNumeroPartos(partoModelo.getNumero());
				produccionLactancia.setFechaParto(partoModelo.getFecha());

				pesas = servicioLeche.obtenerLechePorLactancia(idAnimal, partoModelo.getFecha(), fechaFin);
				Leche pesa = new Leche();
				LecheModelo pesaModelo = new LecheModelo();
				Leche pesaAnterior = new Leche();

				pesas = pesas != null ? pesas : new ArrayList<Leche>();
				if (pesas.size() > 1) {
					// intervalo desde el parto a la primera pesa
					intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesas.get(0).getFecha(), partoModelo.getFecha());
					if (intervalo > IPPPL.getMaximo()) {
						produccionLactancia.setError(IPPPL.getNombre() + " > " + IPPPL.getMaximo());
						// Returns an empty list, since this check runs before any row is built.
						return listaPesas;
					}else
						if (intervalo > IPPPL.getPlausible()) {
							produccionLactancia.setAtencion(IPPPL.getNombre() + " > " + IPPPL.getPlausible());
						}
					for (int nPesa = 1; nPesa < pesas.size(); nPesa++) {
						pesa = pesas.get(nPesa);
						pesaAnterior = pesas.get(nPesa - 1);
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());

						if (intervalo > INTP.getMaximo()) {
							produccionLactancia.setError(INTP.getNombre() + " > " + INTP.getMaximo());
						}
						if (intervalo > INTP.getPlausible()) {
							produccionLactancia.setAtencion(INTP.getNombre() + " > " + INTP.getPlausible());
						}
					}					
					// Intervalo entre la última pesa y el secado
					if(partoModelo.getSecadoFecha() != null) {
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(partoModelo.getSecadoFecha(), pesa.getFecha());
						if (intervalo > IUPSL.getMaximo()) {
							produccionLactancia.setAtencion(IUPSL.getNombre() + " > " + IUPSL.getMaximo());
						}
					}
					
					Date fecha305 = Util.sumarDiasAFecha(partoModelo.getFecha(), 305);
					Date fecha200 = Util.sumarDiasAFecha(partoModelo.getFecha(), 200);
					Date fecha100 = Util.sumarDiasAFecha(partoModelo.getFecha(), 100);
					if (fecha305.after(EntradaDatos.VALOR_FECHA))
						fecha305 = EntradaDatos.VALOR_FECHA;
					if (fecha200.after(EntradaDatos.VALOR_FECHA))
						fecha200 = EntradaDatos.VALOR_FECHA;
					if (fecha100.after(EntradaDatos.VALOR_FECHA))
						fecha100 = EntradaDatos.VALOR_FECHA;

					if (pesa.getFecha().before(fecha305)) {
						if(Util.obtenerDiferenciaDeDiasEntreFechas(fecha305, pesa.getFecha()) > IPPPL.getMaximo())
							produccionLactancia.setAtencion("El intervalo ultima pesa y los 305 días mayor al máximo permitido > "+ IPPPL.getMaximo() + ". No se calcula producción a 305 días.");
					}
					
					for (int nPesa = 0; nPesa < pesas.size(); nPesa++) {
						pesa = pesas.get(nPesa);
						PesasLecheModelo pesaLeche  = new PesasLecheModelo();
						pesaLeche.setFecha(pesa.getFecha());
						pesaLeche.setKilos(pesa.getKilos());
						pesaLeche.setPdc(pesa.getPdc());
						pesaLeche.setGrasa(pesa.getGrasa());
						pesaLeche.setSolidos(pesa.getSolidos());
						pesaLeche.setProteina(pesa.getProteina());
						pesaLeche.setValorRelativo(pesa.getVRel());
						// Running averages over the weighings that carried the component so far:
						// fat values 3.5 and then 4.0 give 3.5 on the first row and 3.75 on the
						// second.
						if(pesa.getGrasa() != null) {
							nGrasa++;
							totalGrasa += pesa.getGrasa();
							pesaLeche.setGrasaPromedio(totalGrasa / nGrasa);
						}
						if(pesa.getSolidos() != null)
						{
							nSolidos += (pesa.getSolidos() != null) ? 1 : 0;
							totalSolidos += pesa.getSolidos();
							pesaLeche.setSolidosPromedio(totalSolidos / nSolidos);
						}
						if(pesa.getProteina() != null) {
							nProteina += (pesa.getProteina() != null) ? 1 : 0;
							totalProteina += pesa.getProteina();
							pesaLeche.setProteinaPromedio(totalProteina / nProteina);							
						}
						if (nPesa > 0)
							pesaAnterior = pesas.get(nPesa - 1);
						else {
							// On the first row the fat average is set to the weighing's own value,
							// and solids and protein are set again to the weighing's values.
							pesaLeche.setGrasaPromedio(pesa.getGrasa());
							pesaLeche.setSolidos(pesa.getSolidos());
							pesaLeche.setProteina(pesa.getProteina());
						}
							
						diasLactante = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha());
						// Days from calving to this weighing, shown on the row and also driving
						// the milestone checks below.
						pesaLeche.setDiasLactancia(diasLactante.intValue());
						if (nPesa > 0) {
							intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());
							totalLeche = produccionLactancia.getTotalLeche();

							if (diasLactante >= 305 && produccionLactancia.getKg305() == null) {
								double total305 = totalLeche;
								total305 = total305 + calculoInterpolacion(pesaAnterior, pesa, fecha305);
								produccionLactancia.setKg305(total305);
							}
							
							if (diasLactante >= 200 && produccionLactancia.getKg200() == null) {
								double total200 = totalLeche;
								total200 = total200 + calculoInterpolacion(pesaAnterior, pesa, fecha200);
								produccionLactancia.setKg200(total200);
							}
							
							if (diasLactante >= 100 && produccionLactancia.getKg100() == null) {
								double total100 = totalLeche;
								total100 = total100 + calculoInterpolacion(pesaAnterior, pesa, fecha100);
								produccionLactancia.setKg100(total100);
							}

							// Sumar total leche con intervalo entre pesas
							kilosIntervalo = intervalo * ((pesa.getKilos() + pesaAnterior.getKilos()) / 2);
							produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
							produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);
							// The row's accumulated milk is the integrated total up to and
							// including this weighing: 200 and then 950 in the example of
							// obtenerProduccionTotalLactancia.
							pesaLeche.setAcumulado(produccionLactancia.getLecheAcumulada());

							// Sumar pdc
							if (pesa.getPdc() != null) {
								kilosPDC = intervalo * ((pesa.getPdc() + pdc.getValor()) / 2);
								pdc.setTotal(pdc.getTotal() + kilosPDC);
								pdc.setValor(pesa.getPdc());
								pdc.setIntervalo(diasLactante);
							}

							// Sumar VREL
							if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
								produccionLactancia.setPesasVREL(pesa.getVRel());
							}

						} else {
							// La primera pesa
							totalLeche = 0.0;
							kilosIntervalo = diasLactante * pesa.getKilos();
							produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
							produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);
							pesaLeche.setAcumulado(produccionLactancia.getLecheAcumulada());

							// Sumar pdc
							if (pesa.getPdc() != null) {
								pdc.setTotal(pdc.getTotal() + diasLactante * pesa.getPdc());
								pdc.setFecha(pesa.getFecha());
								pdc.setValor(pesa.getPdc());
								pdc.setIntervalo(diasLactante);
							}
							
							// Sumar VREL
							if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
								produccionLactancia.setPesasVREL(pesa.getVRel());
							}
						}

						// Sumatoria de CONSTITUYENTE
						if (pesa.getGrasa() != null) {
							grasa.setTotal(grasa.getTotal() + calculaComponenteLeche(grasa, pesa, pesa.getGrasa(), produccionLactancia, diasLactante));							
						}

						if (pesa.getSolidos() != null) {
							solidos.setTotal(solidos.getTotal() + calculaComponenteLeche(solidos, pesa, pesa.getSolidos(), produccionLactancia, diasLactante));
						}

						if (pesa.getProteina() != null) {
							proteina.setTotal(proteina.getTotal() + calculaComponenteLeche(proteina, pesa, pesa.getProteina(), produccionLactancia, diasLactante));
						}
						
						// Each row is added only after all of its weighing's values are set.
						listaPesas.add(pesaLeche);
					}

					// The end-of-lactation steps below match obtenerProduccionTotalLactancia and
					// update only produccionLactancia; rows already in the list keep their values.
					if (partoModelo.getSecadoFecha() == null && (vacaModelo.getFechaSalida() == null || vacaModelo.getNumeroPartos() != partoModelo.getNumero())) {
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " L");
						produccionLactancia.setTipoFinLactancia("L");
					} else {
						// Dias totales lactancia
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(fechaFin, partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						if (partoModelo.getSecadoFecha() != null) {
							produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " S");
							produccionLactancia.setTipoFinLactancia("S");
						} else {
							if (vacaModelo.getFechaSalida() != null) {
								produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " D");
								produccionLactancia.setTipoFinLactancia("D");
							}
						}
						
						// Calcular proyección leche de la última pesa con vaca que no tiene secado o se descarta o cambio de lactancia
						totalLeche = produccionLactancia.getTotalLeche() + calculoExtrapolacion(pesaAnterior, pesa, fechaFin);
						produccionLactancia.setTotalLeche(totalLeche);
						produccionLactancia.setTotalSecado(totalLeche);
						intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(fechaFin, pesa.getFecha());
						// Sumar GRASA
						if (pesa.getGrasa() != null && grasa.getNumeroPesas() > 1) {
							grasa.setLecheAcumulada(grasa.getValor() + (grasa.getValor() - grasa.getValorAnterior()) * intervalo / grasa.getIntervalo());
							
							// Validar que no genere valores negatvos al extrapolar
							if(grasa.getLecheAcumulada() < 0)
								grasa.setLecheAcumulada(0.0);
								
							grasa.setTotal(((grasa.getLecheAcumulada() + grasa.getValor()) / 2) * intervalo + grasa.getTotal());
						}

						// Sumar SOLIDOS
						if (pesa.getSolidos() != null && solidos.getNumeroPesas() > 1) {
							solidos.setLecheAcumulada(solidos.getValor() + (solidos.getValor() - solidos.getValorAnterior()) * intervalo / solidos.getIntervalo());
							// Validar que no genere valores negatvos al extrapolar
							if(solidos.getLecheAcumulada() < 0)
								solidos.setLecheAcumulada(0.0);
							
							solidos.setTotal(((solidos.getLecheAcumulada() + solidos.getValor()) / 2) * intervalo + solidos.getTotal());
						}

						// Sumar PROTEINA
						if (pesa.getProteina() != null && proteina.getNumeroPesas() > 1) {
							proteina.setLecheAcumulada(proteina.getValor() + (proteina.getValor() - proteina.getValorAnterior()) * intervalo / proteina.getIntervalo());
							// Validar que no genere valores negatvos al extrapolar
							if(proteina.getLecheAcumulada() < 0)
								proteina.setLecheAcumulada(0.0);
								
							
							proteina.setTotal(((proteina.getLecheAcumulada() + proteina.getValor()) / 2) * intervalo + proteina.getTotal());
						}
					}

					if (diasLactante <= 305 && diasLactante >= 200) {
						double total305 = produccionLactancia.getLecheAcumulada();
						total305 = total305 + calculoExtrapolacion(pesaAnterior, pesa, fecha305);
						produccionLactancia.setKg305(total305);
						
						//Si la fecha de secado es menor a los 305 dias se modifica el valor
						if(partoModelo.getSecadoFecha() != null) {
							if(partoModelo.getSecadoFecha().before(fecha305)) {
								produccionLactancia.setKg305(produccionLactancia.getTotalSecado());
							}
						}
					}

					if (vacaModelo.getNumeroPartos() != partoModelo.getNumero() && partoModelo.getSecadoFecha() == null) {
						produccionLactancia.setFinLactancia(Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha()));
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(produccionLactancia.getFinLactancia() + " P");
						produccionLactancia.setTipoFinLactancia("P");
					}

					if (produccionLactancia.getTotalLeche() != null) {
						if (grasa.getTotal() > 0) {
							if (grasa.getFecha().before(pesa.getFecha())) {
								grasa.setTotal(grasa.getTotal() + ((produccionLactancia.getTotalLeche() - grasa.getLecheAcumulada()) * (grasa.getTotal() / grasa.getLecheAcumulada())));
							}
							produccionLactancia.setTotalGrasa(grasa.getTotal());
							produccionLactancia.setGrasa(grasa.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalGrasa(produccionLactancia.getTotalLeche() * (produccionLactancia.getGrasa() / 100));
						}

						if (solidos.getTotal() > 0) {
							if (solidos.getFecha().before(pesa.getFecha())) {
								solidos.setTotal(solidos.getTotal() + ((produccionLactancia.getTotalLeche() - solidos.getLecheAcumulada()) * (solidos.getTotal() / solidos.getLecheAcumulada())));
							}
							produccionLactancia.setTotalSolidos(solidos.getTotal());
							produccionLactancia.setSolidos(solidos.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalSolidos(produccionLactancia.getTotalLeche() * (produccionLactancia.getSolidos() / 100));
						}

						if (proteina.getTotal() > 0) {
							if (proteina.getFecha().before(pesa.getFecha())) {
								proteina.setTotal(proteina.getTotal() + ((produccionLactancia.getTotalLeche() - proteina.getLecheAcumulada()) * (proteina.getTotal() / proteina.getLecheAcumulada())));
							}
							produccionLactancia.setTotalProteina(proteina.getTotal());
							produccionLactancia.setProteina(proteina.getTotal() / produccionLactancia.getTotalLeche());

							produccionLactancia.setTotalProteina(produccionLactancia.getTotalLeche() * (produccionLactancia.getProteina() / 100));
						}
					}

				} else {
					// A single weighing updates produccionLactancia but adds no row to the list.
					if (pesas.size() == 1) {
						pesa = pesas.get(0);
						totalLeche = 0.0;
						diasLactante = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), partoModelo.getFecha());
						kilosIntervalo = diasLactante * pesa.getKilos();
						produccionLactancia.setTotalLeche(totalLeche + kilosIntervalo);
						produccionLactancia.setLecheAcumulada(totalLeche + kilosIntervalo);

						produccionLactancia.setFinLactancia(diasLactante);
						produccionLactancia.setDias(produccionLactancia.getFinLactancia().intValue());
						produccionLactancia.setDiasLactancia(diasLactante + " L");
						produccionLactancia.setTipoFinLactancia("L");

						// Sumar pdc
						if (pesa.getPdc() != null) {
							pdc.setTotal(pdc.getTotal() + diasLactante * pesa.getPdc());
							pdc.setFecha(pesa.getFecha());
							pdc.setValor(pesa.getPdc());
							pdc.setIntervalo(diasLactante);
						}
						// Sumar VREL
						if (pesa.getVRel() != null && pesa.getVRel().intValue() > 0) {
							produccionLactancia.setPesasVREL(pesa.getVRel());
						}
					} else {
						produccionLactancia.setError("No existen pesas de leche o no hay suficientes. No se calcula producción.");
					}
				}
				if (produccionLactancia.getTotalLeche() != null) {
					DecimalFormat df = new DecimalFormat("#.##");

					if (produccionLactancia.getTotalLeche() != null)
						produccionLactancia.setTotalProduccion(Math.round(produccionLactancia.getTotalLeche()));
					if (produccionLactancia.getKg305() != null)
						produccionLactancia.setTotal305(Math.round(produccionLactancia.getKg305()));
					if (produccionLactancia.getKg200() != null)
						produccionLactancia.setTotal200(Math.round(produccionLactancia.getKg200()));
					if (produccionLactancia.getKg100() != null)
						produccionLactancia.setTotal100(Math.round(produccionLactancia.getKg100()));

					if (produccionLactancia.getGrasa() != null)
						produccionLactancia.setGrasaPorc(produccionLactancia.getGrasa());
					if (produccionLactancia.getSolidos() != null)
						produccionLactancia.setSolidosPorc(produccionLactancia.getSolidos());
					if (produccionLactancia.getProteina() != null)
						produccionLactancia.setProteinaPorc(produccionLactancia.getProteina());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex1) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			// Rethrown after the report, as in obtenerProduccionTotalLactancia, so no partial list
			// is returned.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		return listaPesas;
	}
	
	/**
	 * Interpolates kilos linearly at fechaInterpola between the two weighings, then returns the
	 * trapezoid area from the earlier weighing to that date. Example: 20 kg on day 280, 14 kg on
	 * day 310, target day 305: 20 − 6 × 25/30 = 15 kg, area (20 + 15) / 2 × 25 = 437.5.
	 */
	public Double calculoInterpolacion(Leche pesaAnterior, Leche pesa, Date fechaInterpola) {
		Double interpola = 0.0;
		Double kilosAnterior = pesaAnterior.getKilos();
		Double kilos = pesa.getKilos();
		Long intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(fechaInterpola, pesaAnterior.getFecha());
		Long intervaloAnterior = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());
		interpola = ((kilos - kilosAnterior) * intervalo) / intervaloAnterior + pesaAnterior.getKilos();
		interpola = (((pesaAnterior.getKilos() + interpola) / 2) * intervalo);
		return interpola;
	}
	
	/**
	 * Updates one component's running state and returns the increment for its total: the first
	 * call returns all milk so far × valor, each later call the milk added since the previous call
	 * × valor. The state keeps the daily amount kilos × valor, the one before it, the days between
	 * calls, the milk total at the last call, its date and a weighing count, which the
	 * end-of-lactation projection reads.
	 */
	public Double calculaComponenteLeche(LecheComponenteModelo componente, Leche pesa, Double valor, ProduccionLactanciaModelo produccion, Long diasLactante) {		
		Double valorCalculado = 0.0;
		// A null date marks a component not yet seen in this lactation, since the callers start
		// from a fresh LecheComponenteModelo.
		if(componente.getFecha() == null) {
			componente.setIntervalo(diasLactante);
			componente.setValor(pesa.getKilos() * valor);
			componente.setLecheAcumulada(produccion.getTotalLeche());
			componente.setFecha(pesa.getFecha());
			componente.setNumeroPesas(1);
			valorCalculado = produccion.getTotalLeche()  * valor;
		}
		else
		{
			componente.setIntervalo(Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), componente.getFecha()));
			componente.setValorAnterior(componente.getValor());
			componente.setValor(pesa.getKilos() * valor);
			valorCalculado = ((produccion.getTotalLeche() - componente.getLecheAcumulada()) * valor);
			componente.setLecheAcumulada(produccion.getTotalLeche());						
			componente.setFecha(pesa.getFecha());
			componente.setNumeroPesas(componente.getNumeroPesas() + 1);
		}

		return valorCalculado;
	}
	
	/**
	 * Extends the line through the last two weighings to fechaExtrapola, clamps the projected
	 * kilos at 0 and returns the trapezoid from the last weighing to that date. Example: 16 kg on
	 * day 250, 14 kg on day 280, target day 300: 14 − 2 × 20/30 ≈ 12.67 kg, area (14 + 12.67) / 2
	 * × 20 ≈ 266.7.
	 */
	public Double calculoExtrapolacion(Leche pesaAnterior, Leche pesa, Date fechaExtrapola) {
		Double extrapola = 0.0;
		Double kilosAnterior = pesaAnterior.getKilos();
		Double kilos = pesa.getKilos();
		Long intervalo = Util.obtenerDiferenciaDeDiasEntreFechas(fechaExtrapola, pesa.getFecha());
		Long intervaloAnterior = Util.obtenerDiferenciaDeDiasEntreFechas(pesa.getFecha(), pesaAnterior.getFecha());
		extrapola = ((kilos - kilosAnterior) * intervalo) / intervaloAnterior + pesa.getKilos();
		// Evitar valores negativos al extrapolar
		if(extrapola < 0)
			extrapola = 0.0;
		extrapola = (((pesa.getKilos() + extrapola) / 2) * intervalo);
		return extrapola;
	}
	
	/**
	 * Se obtiene la fecha final de la lactancia: fecha de secado, fecha del parto siguiente,
	 * fecha de salida o la fecha de referencia si la lactancia sigue en curso
	 * @param vacaModelo
	 * @param parto
	 * @return
	 */
	public Date obtenerFechaFinLactancia(VacaModelo vacaModelo, PartoModelo parto) {
		// Without a drying date, a null vacaModelo or a later calving that is not found leaves the
		// end date null.
		PartoModelo partoSiguiente = new PartoModelo();
		Date fechaFin = null;
		// Si ya tiene secado registrado, esa es la fecha fin
		if(parto.getSecadoFecha() != null) {
			fechaFin = parto.getSecadoFecha();
		}else {
			// Failures in the lookup are reported through the same window as the other handlers
			// and rethrown as ServicioExcepcion.
			try {			
				if(vacaModelo != null) {
					// Si no es el último parto, la lactancia termina con el parto siguiente
					if(vacaModelo.getNumeroPartos() != parto.getNumero()) {
						//Obtener el próximo parto - para obtener la fecha
						partoSiguiente = servicioParto.obtenerPorIdVacaLactancia(vacaModelo.getIdAnimal(), (parto.getNumero() + 1));
						if(partoSiguiente != null)
							fechaFin = partoSiguiente.getFecha();
					}else {
						//si tiene fecha de salida y su último parto se tiene la fecha de salida
						if(vacaModelo.getFechaSalida() != null )									
							fechaFin = vacaModelo.getFechaSalida();
						// Lactancia en curso: se toma la fecha de referencia
						else
							fechaFin = EntradaDatos.VALOR_FECHA;
					}
				}			
			} catch (Exception ex) {
				ex.printStackTrace();
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ex1) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
				throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta.", ex);
			}
		}
		return fechaFin;
	}
	
	/**
	 * Obtiene el concepto a partir del código de la historia del parto
	 * @param historia
	 * @return 
	 */
	public String valorHistoriaPartos(String historia) {
		// Known codes map to labels, any other text is returned as given, and null gives an empty
		// string.
		String resultado = "";
		if(historia != null) {
			switch (historia) {
				case "0":
					resultado =  "Normal";
					break;
				case "1":
					resultado =  "Anormal/Dificil";
					break;
				case "2":
					resultado =  "Cesarea";
					break;
				case "3":
					resultado =  "Asistido";
					break;
				case "0RET":
					resultado =  "NormalRET";
					break;
				default: resultado = historia;
				break;
			}
		}
		return resultado;
	}
	
	/**
	 * Se obtiene el peso meta para las vacas de reemplazo dependiendo de su conformación
	 * @param fechaNacimiento
	 * @param fecha
	 * @param razaGrande
	 * @return
	 */
	public Long obtenerPesoMeta(Date fechaNacimiento, Date fecha, Integer razaGrande) {
		// razaGrande follows esRazaGrande: 1 selects "H" and the large-breed 24-month base weight,
		// any other value "J" and the small-breed one, so the 450.0 start is always replaced; a
		// null razaGrande fails when unboxed for the comparison. servicioPesoCurva receives the
		// base weight, the code and the age in days between fechaNacimiento and fecha.
		Double pesoMeta = 450.0;
		String raza = (razaGrande == 1) ? "H" : "J";
		//Obtener el valor representativo de base para los 24 meses de acuerdo a su conformación
		if(raza.equals("H")) {
			pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
		}else {
			pesoMeta = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
		}
		
		return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza, Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, fecha));
	}
}
