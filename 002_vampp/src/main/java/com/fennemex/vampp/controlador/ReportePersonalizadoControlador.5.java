/*
 * Fills the rows of a custom report with each animal's lactation totals, latest illness, diagnosis
 * and treatments, and milk-weighing values. Each of the three private methods walks the list it is
 * given, looks up the animal's records through the injected services, writes formatted values into
 * the row and raises the matching flag on modeloVerifica. The rows are changed in place and the
 * same list is returned. modeloVerifica and the three EspecieParametros fields are shared state
 * that must be set before any method runs. On any exception, each method gathers the controller's
 * field values, opens an email window with them and rethrows as ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {
	
	@Inject 
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private VacaUtil vacaUtil;
	@Inject 
	private ServicioDiagnostico servicioDiagnostico;
	@Inject 
	private ServicioDiagnosticoEnfermedad servicioDiagEnfermedad;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioExamen servicioExamen;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioProducto servicioProducto;
	@Inject
	private ServicioProcedimientoMedico servicioProcedimientoMedico;
	@Inject
	private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject 
	private ServicioVaca servicioVaca;
	@Inject 
	private Util util;
	
	/**
	 * Shared by all three methods. Its flags are only ever set to true here, never reset, so they
	 * build up across animals and across calls.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;
	/**
	 * These three parameters are passed unchanged to vacaUtil.obtenerProduccionTotalLactancia for
	 * both the current and the previous lactation.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;
	/**
	 * With the "#.00" pattern the output always has two decimals and no forced leading zero: 3.456
	 * formats as "3.46" and 0.5 as ".50".
	 */
	public DecimalFormat dformat = new DecimalFormat("#.00");
	
	/**
	 * Handles only animals with at least one calving. The last element of the calving list is
	 * treated as the current lactation and the second-to-last as the previous one. Totals for both
	 * come from vacaUtil.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosProduccionTotalLac(List<ReportePersonalizadoModelo> listaAnimales){
		try {
			
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = util.convertirAInteger(eleAnimal.getId());
				List<PartoModelo> listParto = servicioParto.consultarPorIdAnimal(idAnimal);
				if (listParto != null) {
					Integer cantPartos = listParto.size();
					if (cantPartos != 0) {
						VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(idAnimal);
						PartoModelo parto = listParto.get(cantPartos - 1);
						ProduccionLactanciaModelo produccionLactancia = vacaUtil
								.obtenerProduccionTotalLactancia(vacaModelo, parto, IPPPL, INTP, IUPSL);
						
						// With a single calving, this stays a freshly built model, so the "Ant"
						// fields below read from a blank object rather than from a calculation.
						ProduccionLactanciaModelo produccionLactanciaAnt = new ProduccionLactanciaModelo();
						if (cantPartos > 1) {
							PartoModelo partoAnt = listParto.get(cantPartos - 2);
							produccionLactanciaAnt = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoAnt, IPPPL, INTP, IUPSL);
						}
						
						eleAnimal.setGrasa2(
								produccionLactancia.getGrasaPorc() != null ? produccionLactancia.getGrasaPorc().toString() : " ");
						modeloVerifica.setGrasa2(true);
						// Integer.parseInt on the text of the value means a value such as "7250.5"
						// throws NumberFormatException, which ends in the error path below.
						if(produccionLactancia.getTotal305()!=null) {
							String total = produccionLactancia.getTotal305().toString();
							eleAnimal.setKg305(Integer.parseInt(total));
							modeloVerifica.setKg305(true);
						}
						// This block runs after the current-lactation block and writes the same
						// kg305 field. So when both totals exist, the previous lactation's value
						// is the one kept.
						if(produccionLactanciaAnt.getTotal305()!=null) {
							String total = produccionLactanciaAnt.getTotal305().toString();
							eleAnimal.setKg305(Integer.parseInt(total));
							modeloVerifica.setKg305(true);
						}
						if (produccionLactancia.getTotalProduccion() != null
								&& produccionLactancia.getFinLactancia() != null) {
							Long total = produccionLactancia.getTotalProduccion();
							String fin = produccionLactancia.getFinLactancia().toString();
							// Kilograms per day is total production divided by the parsed
							// end-of-lactation value. For example, 6000 / 300 gives 20.0, which is
							// stored as "20.0". A divisor of 0 gives Infinity, and the BigDecimal
							// constructor then throws, sending the method to the error path.
							double d = total.longValue();
							Double kgDia = d / util.parseFlexibleDouble(fin);
							
							// new BigDecimal(double) takes the exact binary value, which is then
							// rounded HALF_UP to one decimal. For example, 18.25 becomes "18.3".
							BigDecimal montoTotal = new BigDecimal(kgDia.doubleValue());
							montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
							eleAnimal.setKgDia(montoTotal != null ? montoTotal.toString() : " ");
							modeloVerifica.setKgDia(true);
						} 
						
						// This inner try keeps a failed BigDecimal conversion, for instance of a
						// NaN or infinite fat total, from aborting the whole report. In that case
						// the value falls back to the dformat pattern.
						try {
							if(produccionLactancia.getTotalGrasa()!=null) {
								BigDecimal montoTotal = new BigDecimal(produccionLactancia.getTotalGrasa().doubleValue());
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								eleAnimal.setKggrasa(montoTotal != null ? montoTotal.toString() : " ");
								modeloVerifica.setKggrasa(true);
							}
						} catch(Exception e) {
							System.out.println("Problema redondeando produccionLactancia.getTotalGrasa() ");
							
							eleAnimal.setKggrasa(produccionLactancia.getTotalGrasa() != null ? 
									dformat.format(produccionLactancia.getTotalGrasa()) : " ");
							modeloVerifica.setKggrasa(true);
						}
						
						
						eleAnimal.setKggrasaAnt(
								produccionLactanciaAnt.getTotalGrasa() != null ? dformat.format(produccionLactanciaAnt.getTotalGrasa()) : " ");
						modeloVerifica.setKggrasaAnt(true);
						
						eleAnimal.setKgprot(
								produccionLactancia.getTotalProteina() != null ? dformat.format(produccionLactancia.getTotalProteina()) : " ");
						modeloVerifica.setKgprot(true);

						if(produccionLactancia.getTotalSolidos()!=null){
							BigDecimal sol = new BigDecimal(produccionLactancia.getTotalSolidos().doubleValue());
							sol = sol.setScale(2, RoundingMode.HALF_UP);
							// Unlike the neighbouring fields, current solids are stored as a
							// double rounded to two places, while the previous-lactation solids
							// below are stored as formatted text.
							eleAnimal.setKgsol(sol != null ? sol.doubleValue() : null);
							modeloVerifica.setKgsol(true);
						}
						
						
						eleAnimal.setKgsolant(produccionLactanciaAnt.getTotalSolidos() != null ? 
								dformat.format(produccionLactanciaAnt.getTotalSolidos()) : " ");
						modeloVerifica.setKgsolant(true);
						
						// The Long total goes through its text into a BigDecimal with scale 2. For
						// example, 6000 becomes 6000.00 and then the double 6000.0.
						if (produccionLactancia.getTotalProduccion() != null) {
							String produccionTotal = produccionLactancia.getTotalProduccion().toString();
							BigDecimal formatDecimal = new BigDecimal(produccionTotal);
							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgtot(formatDecimal.doubleValue());
							modeloVerifica.setKgtot(true);
							
						}
						eleAnimal.setKgtotant(produccionLactanciaAnt.getTotalProduccion() != null ? 
								dformat.format(produccionLactanciaAnt.getTotalProduccion()) : " ");
						modeloVerifica.setKgtotant(true);
						
						eleAnimal.setProteina3(
								produccionLactancia.getProteinaPorc() != null ? dformat.format(produccionLactancia.getProteinaPorc()) : " ");
						modeloVerifica.setProteina3(true);
						
						eleAnimal.setSolidos5(produccionLactancia.getSolidosPorc() != null ? 
								dformat.format(produccionLactancia.getSolidosPorc()) : " ");
						modeloVerifica.setSolidos5(true);
					}

				}
			}

			return listaAnimales;

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Each declared field of the controller is recorded by name with its String.valueOf
			// text. A field that cannot be read is skipped silently, so one failure does not stop
			// the capture.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e1) {
				}
			});
			// The window is shown before the rethrow. The anonymous HashMap's initializer block
			// passes the exception and the captured variables under the keys "EXCEPCION" and
			// "VARIABLES".
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosProduccionTotalLac", ex);
		}
	}
	
	/**
	 * For each animal that has illnesses, this method picks the most recent one. It fills the
	 * comment and date, then the diagnosis and exam code from the last diagnosis link, then up to
	 * three treatment columns.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosEnfermedades(List<ReportePersonalizadoModelo> listaAnimales){
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = util.convertirAInteger(eleAnimal.getId());
				List<Enfermedad> listaEnfermedades = servicioEnfermedad.obtenerPorIdAnimal(idAnimal);
				if (listaEnfermedades != null && !listaEnfermedades.isEmpty()) {
					
					Enfermedad ultimaEnfermedad = null;
					// The comparison is a strict before, so when two illnesses share a date, the
					// one earlier in the list is kept. A null date throws and ends in the error
					// path.
					for (Enfermedad enfermedad : listaEnfermedades) {
						if (ultimaEnfermedad == null) {
							ultimaEnfermedad = enfermedad;
						} else if (ultimaEnfermedad.getFecha().before(enfermedad.getFecha())) {
							ultimaEnfermedad = enfermedad;
						}
					}
					if (ultimaEnfermedad != null) {
						eleAnimal.setComentarioEnf(ultimaEnfermedad.getComentario() != null ? ultimaEnfermedad.getComentario() : " ");
						modeloVerifica.setComentarioEnf(true);
						
						eleAnimal.setFechaEnf(ultimaEnfermedad.getFecha());
						modeloVerifica.setFechaEnf(true);

						List<DiagnosticoEnfermedad> listaDiagEnfermedad = servicioDiagEnfermedad
								.obtenerPorIdEnfermedad(ultimaEnfermedad.getId());
						if (listaDiagEnfermedad != null && !listaDiagEnfermedad.isEmpty()) {
							// The last element of the link list is used, in whatever order the
							// service returns the links.
							Integer cantDigEnfermedad = listaDiagEnfermedad.size() - 1;
							DiagnosticoEnfermedad diagEnfermedad = listaDiagEnfermedad.get(cantDigEnfermedad);
							Diagnostico diagnostico = servicioDiagnostico.obtenerPorId(diagEnfermedad.getIdDiagnostico());

							if (diagnostico != null) {
								
								eleAnimal.setDiagnostico(diagnostico.getDescripcion() != null ? 
										diagnostico.getDescripcion() : " ");
								modeloVerifica.setDiagnostico(true);
								
								if (diagnostico.getIdExamen() != null) {
									Examen examen = servicioExamen.obtenerPorId(diagnostico.getIdExamen());
									if (examen != null) {
										eleAnimal.setCodenf(examen.getCodigo());
										modeloVerifica.setCodenf(true);
									}
								}
							}
						}
						// The service must return a list, possibly empty. Iterating a null list
						// throws and leads to the error path.
						List<TratamientoEnfermedad> tratamientoEnfermedades = servicioTratamientoEnfermedad
								.obtenerPorIdEnfermedad(ultimaEnfermedad.getId());
						// Slot rules depend on the kind of treatment. A procedure only fills
						// tratEnf1 when it is empty. A product fills tratEnf1 or else overwrites
						// tratEnf2. An unidentified product fills 1, then 2, then overwrites 3.
						// For example, products A, B, C in order leave tratEnf1=A and tratEnf2=C.
						for (TratamientoEnfermedad tratamientoEnfermedad : tratamientoEnfermedades) {
							if (tratamientoEnfermedad.getIdProcedimientoMedico() != null) {
								ProcedimientoMedico procedimiento = servicioProcedimientoMedico
										.obtenerPorId(tratamientoEnfermedad.getIdProcedimientoMedico());
								if (procedimiento != null) {
									if (eleAnimal.getTratEnf1() == null) {
										eleAnimal.setTratEnf1(procedimiento.getDescripcion());
										modeloVerifica.setTratEnf1(true);
									}
								}
							} else if (tratamientoEnfermedad.getIdProducto() != null) {
								Producto producto = servicioProducto.obtenerPorId(tratamientoEnfermedad.getIdProducto());
								if (producto != null) {
									if (eleAnimal.getTratEnf1() == null) {
										eleAnimal.setTratEnf1(producto.getNombre());
										modeloVerifica.setTratEnf1(true);
									} else {
										eleAnimal.setTratEnf2(producto.getNombre());
										modeloVerifica.setTratEnf2(true);
									}
								}
							} else if (tratamientoEnfermedad.getProductoNoIdentificado() != null) {
								if (eleAnimal.getTratEnf1() == null) {
									eleAnimal.setTratEnf1(tratamientoEnfermedad.getProductoNoIdentificado());
									modeloVerifica.setTratEnf1(true);
								} else if(eleAnimal.getTratEnf2() == null) {
									eleAnimal.setTratEnf2(tratamientoEnfermedad.getProductoNoIdentificado());
									modeloVerifica.setTratEnf2(true);
								}else {
									eleAnimal.setTratEnf3(tratamientoEnfermedad.getProductoNoIdentificado());
									modeloVerifica.setTratEnf3(true);
								}
							}
						}
					}
				}
			}
			
			return listaAnimales;

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosEnfermedades", ex);
		}
	}
	
	
	/**
	 * For each animal, this method fills the mother's VRel from her weighings and the animal's own
	 * latest weighing values. It also fills the kilograms of the weighings at positions 1 to 4 of
	 * the list.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLeche(List<ReportePersonalizadoModelo> listaAnimales){
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = util.convertirAInteger(eleAnimal.getId());
				Integer idMadre = null;

				if (eleAnimal.getMadre() != null) {
					// The mother is looked up by the code stored on the row, scoped to
					// EntradaDatos.FINCA. Without a match, or without an animal id on the match,
					// the mother part is skipped.
					Madres madre = servicioMadres.obtenerPorCodigo(eleAnimal.getMadre(), EntradaDatos.FINCA);
					if (madre != null) {
						if (madre.getIdAnimal() != null) {
							idMadre = madre.getIdAnimal();
						}
					}
				}

				List<Leche> listaleche = servicioLeche.obtenerPorIdAnimal(idAnimal);
				// A null list counts as zero weighings, so the kgant columns below are left
				// untouched.
				Integer cantPesasLeche = listaleche == null ? 0 : listaleche.size();

				if (idMadre != null) {
					List<Leche> listalecheMadre = servicioLeche.obtenerPorIdAnimal(idMadre);
					// This date fixes the lower bound for the mother's weighings.
					Parto partoM = servicioParto.obtenerUltimoPorVaca(idMadre);

					if (listalecheMadre != null && !listalecheMadre.isEmpty()) {

						Leche lecheM = null;

						for (Leche leche : listalecheMadre) {
							
							// Only weighings dated on or after the mother's last calving, and that
							// have a VRel, are considered. The latest of these wins. With no
							// recorded calving, no weighing is considered.
							if (partoM != null && !leche.getFecha().before(partoM.getFecha())) {
								if (lecheM == null && leche.getVRel() != null) {
									lecheM = leche;
								} else if (lecheM != null && leche.getVRel() != null ) {
									if (lecheM.getFecha().before(leche.getFecha())) {
										lecheM = leche;
									}
								}
							}
						}

						listalecheMadre.get(0).getVRel();
						
						// lecheM is only ever chosen with a non-null VRel, so vrelm receives a
						// real value whenever this branch runs.
						if (lecheM != null) {
							 
							eleAnimal.setVrelm(lecheM.getVRel()!=null ? lecheM.getVRel() : null);
							modeloVerifica.setVrelm(true);
						}
					}

				}

				if (listaleche != null && !listaleche.isEmpty()) {
					
					Leche ultimaLeche = null;
					Leche ultimaLVrel = null;
					
					// The animal's own last calving bounds which weighings can supply VRel, by the
					// same rule used for the mother above.
					Parto parto = servicioParto.obtenerUltimoPorVaca(idAnimal);
										
					// Two results come out of one pass. ultimaLeche is the latest weighing of any
					// kind, regardless of calving. ultimaLVrel is the latest weighing on or after
					// the last calving that carries a VRel. On equal dates, the earlier list entry
					// wins for both.
					for (Leche leche : listaleche) {
						if (ultimaLeche == null) {
							ultimaLeche = leche;
						}else if(ultimaLeche.getFecha().before(leche.getFecha())) {
							ultimaLeche = leche;
						}
						
						if (parto != null && !leche.getFecha().before(parto.getFecha())) {
							if (ultimaLVrel == null && leche.getVRel() != null) {
								ultimaLVrel = leche;
							} else if (ultimaLVrel != null && leche.getVRel() != null) {
								if (ultimaLVrel.getFecha().before(leche.getFecha())) {
									ultimaLVrel = leche;
								}
							}
						}
					}
					if(ultimaLeche != null) {
						
						// Each measure is rounded HALF_UP to two decimals from the exact binary
						// value of the double, and is only set when present. A missing measure
						// leaves the row field and its flag as they were.
						if(ultimaLeche.getGrasa()!=null){
							BigDecimal formatDecimal = new BigDecimal(ultimaLeche.getGrasa().doubleValue());
							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setGrasa(formatDecimal.doubleValue());
							modeloVerifica.setGrasa(true);
						}

						
						if(ultimaLeche.getKilos()!=null){
							BigDecimal formatDecimal = new BigDecimal(ultimaLeche.getKilos().doubleValue());
							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgleche(formatDecimal.doubleValue());
							modeloVerifica.setKgleche(true);
						}

						// The date flag is raised even when the latest weighing has no date.
						eleAnimal.setUltpesa(ultimaLeche.getFecha() != null ? ultimaLeche.getFecha() : null);
						modeloVerifica.setUltpesa(true);
						
						// pdc is stored as text, with " " marking a missing value.
						eleAnimal.setPdc(ultimaLeche.getPdc() != null ? ultimaLeche.getPdc().toString() : " ");
						modeloVerifica.setPdc(true);
						
						if(ultimaLeche.getProteina()!=null){
							BigDecimal formatDecimal = new BigDecimal(ultimaLeche.getProteina().doubleValue());
							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setProteina(formatDecimal.doubleValue());
							modeloVerifica.setProteina(true);
						}

						if(ultimaLeche.getSolidos()!=null){
							BigDecimal formatDecimal = new BigDecimal(ultimaLeche.getSolidos().doubleValue());
							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setSolidos(formatDecimal.doubleValue());
							modeloVerifica.setSolidos(true);
						}
						
						if(ultimaLVrel != null) {
							eleAnimal.setVrel(ultimaLVrel.getVRel() != null ? ultimaLVrel.getVRel() : null);
							modeloVerifica.setVrel(true);
						}
					}
					// The kgant columns read fixed list positions 1 to 4, so their meaning depends
					// on the order the service returns weighings in. With three weighings, for
					// example, kgant1 and kgant2 are set from positions 1 and 2, while kgant3 and
					// kgant4 are not touched.
					if (cantPesasLeche > 1) {
						Double kgleche1 =  listaleche.get(1).getKilos();
						eleAnimal.setKgant1(kgleche1 != null ? kgleche1 : null );
						modeloVerifica.setKgant1(true);
						
						if (cantPesasLeche > 2) {
							Double kgleche2 =  listaleche.get(2).getKilos();
							eleAnimal.setKgant2(kgleche2 != null ? kgleche2 : null );
							modeloVerifica.setKgant2(true);
							if (cantPesasLeche > 3) {
								Double kgleche3 =  listaleche.get(3).getKilos();
								eleAnimal.setKgant3(kgleche3 != null ? kgleche3 : null );
								modeloVerifica.setKgant3(true);
								if (cantPesasLeche > 4) {
									Double kgleche4 =  listaleche.get(4).getKilos();
									eleAnimal.setKgant4(kgleche4 != null ? kgleche4 : null );
									modeloVerifica.setKgant4(true);
								}
							}
						}
					}
					
				}
				
			}
			return listaAnimales;

		} catch (Exception ex) {
			// This error path matches the other two methods: it prints the trace, captures the
			// field values, shows the email window, then rethrows with this method's name in the
			// message.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {

				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLeche", ex);
		}
	}
}
