/*
 * Fills the rows of a custom animal report with exit, purchase, reproductive, drying, lot and
 * weight data, each group looked up per animal through its own injected service. Each private
 * method walks the list it receives, changes those same row objects in place and returns that same
 * list, so the calls can be chained in any order. Whenever a column gets a value, the matching
 * flag in modeloVerifica is set to true; that object is shared state and must be assigned before
 * any of these methods runs. On any exception, each method gathers this controller's fields, opens
 * an email window with the error and those values, and rethrows it wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.RazonSalida;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
	private ServicioComercio servicioComercio;
	@Inject
	private ServicioCompra servicioCompra;
	@Inject
	private ServicioDiagnostico servicioDiagnostico;
	@Inject
	private ServicioDiagnosticoReproductivo servicioDiagReproductivo;
	@Inject
	private ServicioExamen servicioExamen;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioProducto servicioProducto;
	@Inject
	private ServicioSecado servicioSecado;
	@Inject
	private ServicioTratamientoReproductivo servicioTratRepro;
	@Inject
	private ServicioReproductivo servicioReproductivo;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private ServicioRazonSalida serviciorazonSalida;
	@Inject
	private ServicioLotes servicioLote;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private Util util;

	/**
	 * One boolean flag per report column, shared by every method below. The flags are only ever
	 * set to true here, never reset, so a flag stays on once any single row has filled that
	 * column.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;

	/**
	 * Fills the exit data (date, comment, value, destination and reason) of each animal.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSalida(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// A row whose exit id converts to null is skipped, and none of its exit columns
				// are touched.
				Integer idSalida= Util.convertirAInteger(eleAnimal.getIdSalida());
				if(idSalida!=null) {
					Salida salida= servicioSalida.obtenerPorId(idSalida);
					// The stored reason code is only meaningful together with the animal type; it
					// is resolved to a description further down.
					Integer razon= salida.getRazon();
					eleAnimal.setComentarioSalida((salida.getComentario()!= null? salida.getComentario():null));
					modeloVerifica.setComentarioSalida(true);
					eleAnimal.setSalida((salida.getFecha()!= null? salida.getFecha():null));
					modeloVerifica.setSalida(true);
					if(salida.getValor()!=null) {
						// The amount is built from its double value, so the binary form decides
						// the rounding: 1.005 is really 1.00499…, and HALF_UP to two decimals
						// gives 1.00.
						BigDecimal formatDecimal = new BigDecimal(salida.getValor().doubleValue());
						formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
						eleAnimal.setValor(formatDecimal.doubleValue());
						modeloVerifica.setValor(true);
					}
					// Destination stays unset when the exit has no commerce id or the commerce
					// lookup returns null.
					if(salida.getIdComercio()!=null) {
						Comercio comercio= servicioComercio.obtenerPorId(salida.getIdComercio());
						if(comercio!=null) {
							String nomComercio=comercio.getNombre();
							eleAnimal.setDestino((nomComercio!= null? nomComercio:null));
							modeloVerifica.setDestino(true);
						}
					}
					// Sex "H" selects animal type 1 and any other value selects type 4; the same
					// reason code can carry a different description for each type.
					Integer idTipoAnimal= (eleAnimal.getSexo().equals("H")? 1 : 4);
					List<RazonSalida> listarazonSalida= serviciorazonSalida.obtenerPorRazonTipoAnimal(razon, idTipoAnimal);
					if(listarazonSalida!=null && !listarazonSalida.isEmpty()) {
						// Only the first matching reason is used; any further matches are ignored.
						RazonSalida razonSalida= listarazonSalida.get(0);
						eleAnimal.setRazon(razonSalida.getDescripcion());
						modeloVerifica.setRazon(true);
					}
				}
			}
			// The same list instance is returned, now carrying the filled exit fields.
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			// Reflection reads every field declared on this controller, services included, into
			// name/text pairs. A field that cannot be read is left out without stopping the
			// others.
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			// The exception and the field snapshot go to the email window under the keys
			// "EXCEPCION" and "VARIABLES".
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			// Rows filled before the failure keep their new values, because they were changed in
			// place.
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSalida", ex);			
		}
	}

	/**
	 * Fills the purchase data (date, weight and price) of each animal.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosCompra(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// Rows without a purchase id are left unchanged.
				Integer idCompra= Util.convertirAInteger(eleAnimal.getIdCompra());
				if(idCompra!=null) {
					Compra compra= servicioCompra.obtenerPorId(idCompra);
					eleAnimal.setCompra((compra.getFecha()!= null? compra.getFecha():null));
					modeloVerifica.setCompra(true);
					// The weight is stored as text, or null when the purchase has no weight.
					eleAnimal.setKgcompra((compra.getPeso()!= null? compra.getPeso().toString():null));
					modeloVerifica.setKgcompra(true);
					if(compra.getPrecio()!=null) {
						String precio= compra.getPrecio().toString();
						// Unlike the exit value, the price goes through its text form, so "1.005"
						// rounds HALF_UP to 1.01.
						BigDecimal formatDecimal = new BigDecimal(precio);
						formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
						eleAnimal.setPrecio(formatDecimal.doubleValue());
						modeloVerifica.setPrecio(true);
					}
				}
			}
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosCompra", ex);			
		}
	}

	/**
	 * Fills the reproductive data (diagnosis, exam, comment and treatments) of each animal
	 * from its last reproductive records.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosDiagReproductivo(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal= Util.convertirAInteger(eleAnimal.getId());
				// Calvings are fetched for every animal, even one that turns out to have no
				// reproductive records.
				List<Parto> listParto= servicioParto.consultarPartosPorIdVaca(idAnimal);
				List<Reproductivo> listaReproductivos= servicioReproductivo.obtenerPorIdAnimal(idAnimal);
				if(listaReproductivos!=null && !listaReproductivos.isEmpty()) {
					int cantR=listaReproductivos.size();
					// The last element of the list is taken as the current reproductive record,
					// and the element before it, when present, as the previous one.
					Reproductivo repro= listaReproductivos.get(cantR-1);
					// Exam code and diagnosis are set together, and only when the whole chain
					// resolves: reproductive diagnosis, then diagnosis, then exam. A null anywhere
					// leaves both columns empty.
					DiagnosticoReproductivo DiagReproductivos= servicioDiagReproductivo.obtenerPorIdReproductivo(repro.getId());
					if(DiagReproductivos!=null) {
						Diagnostico diagnostico= servicioDiagnostico.obtenerPorId(DiagReproductivos.getIdDiagnostico());
						if(diagnostico!=null) {
							Examen examen= servicioExamen.obtenerPorId(diagnostico.getIdExamen());
							if(examen!=null) {
								eleAnimal.setCodexamen(examen.getCodigo());
								modeloVerifica.setCodexamen(true);
								eleAnimal.setDiagRepro((diagnostico.getDescripcion()!=null? diagnostico.getDescripcion():" "));
								modeloVerifica.setDiagRepro(true);
							}
						}
					}
					if(listParto!=null && !listParto.isEmpty()) {
						int cantPartos= listParto.size();
						Parto ultimoParto= listParto.get(cantPartos-1);
						int fechaDif= repro.getFecha().compareTo(ultimoParto.getFecha());
						// compareTo of zero or more means the record date is on or after the last
						// calving date. For example, a record dated the day of that calving or a
						// week later sets the comment, and one dated the day before does not.
						if(fechaDif==0 || fechaDif>0) {
							eleAnimal.setComentarioRep((repro.getComentario()!=null? repro.getComentario():" "));
							modeloVerifica.setComentarioRep(true);
						}
					}
					// An animal with lactation 0 gets the comment whatever its calvings are.
					// equals(0) compares against a boxed Integer, so only an Integer zero matches.
					if(eleAnimal.getLac().equals(0)) {
						eleAnimal.setComentarioRep((repro.getComentario()!=null? repro.getComentario():" "));
						modeloVerifica.setComentarioRep(true);
					}
					// Both exam date columns receive the same date, that of the current record.
					eleAnimal.setExamen((repro.getFecha()!= null? repro.getFecha():null));
					modeloVerifica.setExamen(true);
					eleAnimal.setExamen4((repro.getFecha()!= null? repro.getFecha():null));
					modeloVerifica.setExamen4(true);
					List<TratamientoReproductivo> listTratRep= servicioTratRepro.obtenerPorIdReproductivo(repro.getId());
					if(listTratRep!=null && !listTratRep.isEmpty()) {
						// Only the first treatment of the current record is reported, as treatment
						// 1.
						TratamientoReproductivo tramiento= listTratRep.get(0);
						Producto producto= servicioProducto.obtenerPorId(tramiento.getIdProducto());
						if(producto!=null) {
							eleAnimal.setTratRepro1((producto.getNombre()!=null? producto.getNombre():" "));
							modeloVerifica.setTratRepro1(true);
						}
					}
					// With at least two records, say three at indexes 0 to 2, index 2 supplies
					// treatment 1 and index 1 supplies treatment 2, again from its first treatment
					// only.
					if(cantR>1) {
						Reproductivo reproPen= listaReproductivos.get(cantR-2);
						List<TratamientoReproductivo> listTratRepPen= servicioTratRepro.obtenerPorIdReproductivo(reproPen.getId());
						if(listTratRepPen!=null && !listTratRepPen.isEmpty()) {
							TratamientoReproductivo tramientoPen= listTratRepPen.get(0);
							Producto producto= servicioProducto.obtenerPorId(tramientoPen.getIdProducto());
							if(producto!=null) {
								eleAnimal.setTratRepro2((producto.getNombre()!=null? producto.getNombre():" "));
								modeloVerifica.setTratRepro2(true);
							}
						}
					}
				}
			}
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosDiagReproductivo", ex);			
		}
	}

	/**
	 * Fills the drying data of each animal for its current lactation; without a drying
	 * record, fills the days since its last calving.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSecados(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal= Util.convertirAInteger(eleAnimal.getId());
				// Rows with no lactation number are skipped, since the drying lookup is keyed by
				// animal and lactation.
				if(eleAnimal.getLac()!= null) {
					// The lactation is cast to Integer, which the service lookup requires.
					Secado secado= servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, (Integer) eleAnimal.getLac());
					if(secado!=null) {
						if(secado.getIdProducto()!=null) {
							Producto producto= servicioProducto.obtenerPorId(secado.getIdProducto());
							eleAnimal.setAntibiotico(producto.getNombre());
						}else {
							// A drying with no antibiotic product gets an empty text. The column
							// flag is still set, because the drying itself exists.
							eleAnimal.setAntibiotico("");
						}
						modeloVerifica.setAntibiotico(true);
						eleAnimal.setComentarioSeca((secado.getComentario()!= null? secado.getComentario():""));
						modeloVerifica.setComentarioSeca(true);
						eleAnimal.setSecado((secado.getFecha()!= null? secado.getFecha():null));
						modeloVerifica.setSecado(true);
						if(secado.getIdSellador()!=null) {
							Producto producto= servicioProducto.obtenerPorId(secado.getIdSellador());
							eleAnimal.setSelladorInt(producto.getNombre());
						}else {
							// As with the antibiotic, an empty sealant name still marks the column
							// as present.
							eleAnimal.setSelladorInt("");
						}
						modeloVerifica.setSelladorInt(true);
					}else {
						// With no drying in this lactation, the days since the last calving up to
						// EntradaDatos.VALOR_FECHA fill the days-in-lactation column instead.
						Parto parto= servicioParto.obtenerUltimoPorVaca(idAnimal);
						if(parto!=null) {
							Long diferenciaDiasSecado= util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), EntradaDatos.VALOR_FECHA);
							eleAnimal.setDlac((diferenciaDiasSecado!=null ? diferenciaDiasSecado.intValue(): null));
							modeloVerifica.setDlac(true);
						}
					}
				}
			}
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSecados", ex);			
		}
	}

	/**
	 * Fills the days in the current lot and the previous lot's name of each animal.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLote(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal= Util.convertirAInteger(eleAnimal.getId());
				List<Lotes> listaLotes= servicioLote.obtenerPorIdAnimalOrdenFecha(idAnimal);
				if(listaLotes!=null && !listaLotes.isEmpty()) {
					// Index 0 is treated as the current lot; its date gives the days the animal
					// has spent in it, counted to EntradaDatos.VALOR_FECHA.
					Lotes lote=listaLotes.get(0);
					Long dias= util.obtenerDiferenciaDeDiasEntreFechas(lote.getFecha(), EntradaDatos.VALOR_FECHA);
					eleAnimal.setDlote(dias);
					modeloVerifica.setDlote(true);
					if(listaLotes.size()>1) {
						// Index 1 is treated as the previous lot. Only its number is stored, so
						// its name comes from the group with that number on the farm
						// EntradaDatos.FINCA.
						Lotes penunLote= listaLotes.get(1);
						List<Grupo> listaGrupos= servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, penunLote.getLote());
						if(listaGrupos!=null && !listaGrupos.isEmpty()) {
							// When several groups share that number, the first one's name is used.
							Grupo grupo= listaGrupos.get(0);
							eleAnimal.setLoteAnt(grupo.getNombre());
							modeloVerifica.setLoteAnt(true);
						}
					}
				}
			}
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);			
		}
	}

	/**
	 * Fills the weight data (last weights, gains and birth weight) of each animal.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosPesos(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try{
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal= Util.convertirAInteger(eleAnimal.getId());
				List<Pesos> listaPesos= servicioPesos.obtenerPorIdAnimalOrderFecha(idAnimal);
				if(listaPesos!=null && !listaPesos.isEmpty()) {
					// Index 0 is treated as the latest weighing and the last index as the first
					// one.
					Pesos peso= listaPesos.get(0);
					eleAnimal.setFechaPesa((peso.getFecha()!= null? peso.getFecha():null));
					modeloVerifica.setFechaPesa(true);
					Long dias= util.obtenerDiferenciaDeDiasEntreFechas(peso.getFecha(), EntradaDatos.VALOR_FECHA);
					// The days since the latest weighing are stored as text.
					eleAnimal.setDpeso(dias.toString());
					modeloVerifica.setDpeso(true);
					int cantPesos= listaPesos.size();
					if(cantPesos>1) {
						Pesos pesosPenun=listaPesos.get(1);
						// Weight change between the latest and second-latest weighings, for
						// example 450 − 420 = 30 kg.
						Double kilosDifrencia= peso.getKilos() - pesosPenun.getKilos();
						long diferencia= util.obtenerDiferenciaDeDiasEntreFechas(peso.getFecha(), pesosPenun.getFecha());
						BigDecimal montoTotal;
						// Skipped when both weighings fall on the same day. Dividing by zero days
						// would give infinity or NaN, and BigDecimal cannot be built from either.
						if(diferencia!=0) {
						// Daily gain in grams: 30 kg over 30 days gives 30 / 30 × 1000 = 1000,
						// stored as "1000.0" after rounding to one decimal.
						Double ganacia= kilosDifrencia/diferencia*1000;
						montoTotal= new BigDecimal(ganacia);
						montoTotal = montoTotal.setScale(1,BigDecimal.ROUND_HALF_UP);
						eleAnimal.setGandiaria(montoTotal.toString());
						modeloVerifica.setGandiaria(true);
						}
						Pesos primerP= listaPesos.get(cantPesos-1);
						long diferenciaPro= util.obtenerDiferenciaDeDiasEntreFechas(peso.getFecha(),primerP.getFecha());
						if(diferenciaPro!=0) {
						// Average daily gain over the whole history: 450 kg now against 40 kg at
						// the first weighing, 410 days apart, gives 410 / 410 × 1000 = 1000.0.
						Double ganaciaPro= ((peso.getKilos() - primerP.getKilos()) /diferenciaPro)*1000;
						montoTotal= new BigDecimal(ganaciaPro);
						montoTotal = montoTotal.setScale(1,BigDecimal.ROUND_HALF_UP);
						eleAnimal.setGanprom(montoTotal.toString());
						modeloVerifica.setGanprom(true);
						}
						eleAnimal.setPesoPenult((pesosPenun.getKilos()!= null? pesosPenun.getKilos().toString():" "));
						modeloVerifica.setPesoPenult(true);
						// Weight gained between the last two weighings, rounded to one decimal, so
						// 30.04 becomes "30.0".
						montoTotal= new BigDecimal(kilosDifrencia);
						montoTotal = montoTotal.setScale(1,BigDecimal.ROUND_HALF_UP);
						eleAnimal.setPesoGanado(montoTotal.toString());
						modeloVerifica.setPesoGanado(true);
						eleAnimal.setKgPeso1(primerP.getKilos()!=null? primerP.getKilos().toString():"");
						modeloVerifica.setKgPeso1(true);
					}
					// The latest weight is set for any non-empty list, even when there is a single
					// weighing.
					eleAnimal.setUltPeso((peso.getKilos()!= null? peso.getKilos():null));
					modeloVerifica.setUltPeso(true);
				}
				// The birth weight is a weighing dated exactly on the birth date. If several
				// match, the last one in the list wins, because each match overwrites the value
				// before it.
				for (Pesos Peso : listaPesos) {
					int fec= Peso.getFecha().compareTo(eleAnimal.getNacimiento());
					if(fec==0) {
						eleAnimal.setPesoNacim(Peso.getKilos()!= null? Peso.getKilos().toString():" ");
						modeloVerifica.setPesoNacim(true);
					}
				}
			}
			return listaAnimales;
		}catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables= new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try{
					variables.put(a.getName(), String.valueOf(a.get(this)));
				}catch(Exception excexcexc){}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosPesos", ex);			
		}
	}


}
