/*
 * Shows the calvings behind one chosen reproductive indicator in a JavaFX window: a detail table
 * of calvings with a one-row summary table under it, and a printable report preview. The caller
 * hands a map to initializeParams, which stores the dates, the calving list, the indicator name
 * and the group or lot filter. It then builds the columns and calls cargarListaCelosServicios.
 * That method clears listadoVacasCelosServicios and lets consultarVacasPartos pick a query method
 * by indicator name; the chosen method appends rows built from servicioParto lookups.
 * obtenerTotales averages those rows, and both lists become InfoColumnaTipos rows for the two
 * tables. vistaPrevia sends the same row list to the report service with parameters from
 * cargarDatosReporte.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosTotalesModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalisisCelosServiciosControlador implements InitializableParams{

	private static final Logger log = LoggerFactory.getLogger(AnalisisCelosServiciosControlador.class);
	
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private Util util;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioReporte servicioReporteCelos;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioColumna servicioColumna;
	private Consumer<AnalisisCelosServiciosModelo> consumer;
	
	/**
	 * Starts as an empty model; the only code that touches it here is its getter and setter.
	 */
	private AnalisisCelosServiciosModelo datosModelo = new AnalisisCelosServiciosModelo();
	/**
	 * Observable copy of listadoVacasCelosServicios, rebuilt on each load; the tables show
	 * InfoColumnaTipos rows, not this list.
	 */
	private ObservableList<AnalisisCelosServiciosModelo> listaVacasCelosServicios;
	/**
	 * Working list that the query methods append to. It is reset only at the start of
	 * cargarListaCelosServicios, and vistaPrevia passes it unchanged to the report.
	 */
	private List<AnalisisCelosServiciosModelo> listadoVacasCelosServicios;
	private ObservableList<AnalisisCelosServiciosTotalesModelo> listaTotales;
	private List<AnalisisCelosServiciosTotalesModelo> listadoTotales;
	/**
	 * Created on first use by consultarMuerteFetal and not cleared afterwards, so each further
	 * call adds one more entry per calving.
	 */
	private List<ListaMuerteFetalModelo> listadoMuerteFetal;
	private Map<String, Object> parametros;
	/**
	 * Both dates are replaced from the parameter map; consultarDeteccionCelos adds rows only when
	 * fechaInicio is strictly before fechaFin.
	 */
	private Date fechaInicio = new Date();
	private Date fechaFin = new Date();
	/**
	 * Chooses the query in consultarVacasPartos by exact text; the default empty string matches no
	 * case.
	 */
	private String nombreParametro = "";
	/**
	 * Gates two of the queries: consultarIntervaloEntrePartos runs only for "vacas" and
	 * consultarEdadPrimerParto only for "primerizas".
	 */
	private String tipoVaca = "";
	/**
	 * This flag and both filter strings below go to the report as TIPO_FILTRO, MOSTRAR_FILTRO and
	 * FILTRO.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	public String consultaFiltroGrupoLote = "";
	/**
	 * Number of the farm shown on the report; it is 0 when servicioFinca finds no farm for the id
	 * in finca.
	 */
	private Integer numeroFinca;
	private Integer finca;
	private Finca objetoFinca;
	private List<Columna> todasColumnas;
	private List<Columna> columnas;
	public String consultaFiltroDescripcionGrupoLote;
	/**
	 * Pattern "0" prints no decimals, e.g. an average of 412.6 becomes "413"; it formats the row
	 * count and the IEP average.
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Pattern "0.#" keeps at most one decimal, e.g. 27.36 becomes "27.4" and 27.0 becomes "27"; it
	 * formats the average age.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.#");
	/**
	 * Calvings supplied by the caller under "ListaPartos"; every query method iterates it, so it
	 * must be set before any of them runs.
	 */
	private List<PartoModelo> listaPartos;
	private List<ListaMuerteFetalModelo> listaMuerteFetal;
	/**
	 * Columns converted from the stored definitions; both tables are built from this same list.
	 */
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	/**
	 * One InfoColumnaTipos per row of listadoVacasCelosServicios, in the same order.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas;
	private UtilColumna utilColumna;
	
	/**
	 * FXML injection replaces these default instances when the view is loaded.
	 */
	@FXML
	private TableView<InfoColumnaTipos> tablaListadoCelos = new TableView<>();
	@FXML
	private TableView<InfoColumnaTipos> tablaTotales = new TableView<>();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnExportar = new Button();
	@FXML
	private Button btnCerrar = new Button();

	/**
	 * Set to true by cargarDatosReporte, so it stays false until the first preview.
	 */
	private boolean generar;
	private Reporte reporte;
	private Formato formato;
	
	
    /**
     * Farm and icon setup that does not depend on the caller's parameters. The map created here is
     * replaced by cargarDatosReporte before any report is shown.
     */
    public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		parametros = new HashMap<String, Object>();
		finca= EntradaDatos.FINCA;
		objetoFinca=servicioFinca.obtener(finca);
		// Falls back to 0 instead of leaving the field null when no farm matches.
		numeroFinca= objetoFinca!=null?objetoFinca.getNumero().intValue():0;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initializeParams(Map<String, Object> params) {
		fechaInicio = (Date) params.get("Inicio");
		fechaFin = (Date) params.get("Fin");
		listaPartos = (List<PartoModelo>) params.get("ListaPartos");
		listaMuerteFetal = (List<ListaMuerteFetalModelo>) params.get("ListaMuerteFetal");
		nombreParametro = (String) params.get("NombreParametro");
		tipoVaca = (String) params.get("TipoVaca");
		consultaFiltroDescripcionGrupoLote= (String) params.get("consultaFiltroDescripcionGrupoLote");
		tipoGrupoLoteSeleccionados = (Boolean) params.get("tipoGrupoLoteSeleccionados");
		consultaFiltroGrupoLote = (String) params.get("consultaFiltroGrupoLote");

    	// Crear componentes de tabla.
        establecerColumnas(14);
		
		// Runs the query and fills both tables right away, so the window opens with data.
		cargarListaCelosServicios();
	}
	
	@PostConstruct
    public void init() {

    }
	
    @FXML
    public void consultarVacasPartos() {

    	switch (nombreParametro) {
			// These three indicators share one query; "Total partos (incluye abortos)" and "%
			// detectado de celos esperados" get the same rows as the first.
			case "Detección de celos: #parido":
				consultarDeteccionCelos();
				break;
			case "Total partos (incluye abortos)":
				consultarDeteccionCelos();
				break;
			case "% detectado de celos esperados":
				consultarDeteccionCelos();
				break;
			case "Casos de muerte fetal":
				// This query writes to listadoMuerteFetal rather than listadoVacasCelosServicios,
				// so the main table and totals get no rows from this case.
				consultarMuerteFetal();
				break;
			case "Intervalo entre partos":
				consultarIntervaloEntrePartos();
				break;
			case "Intervalo entre partos (preñadas)":
				consultarIntervaloEntrePartos();
				break;
			case "Edad al primer parto":
				consultarEdadPrimerParto();
				break;
			// From here on each case runs no query: the detail table is empty and the totals row
			// shows "Total: 0".
			case "Total de servicios":
				break;
			case "Total de concepciones":
				break;
			case "% de serv. sin diagn. de preñez":
				break;
			case "Intervalo parto – primer servicio":
				break;
			case "Int. parto-conc. (días abiertos)":
				break;
			case "Intervalo parto – último servicio":
				break;
			case "Intervalo entre partos esperado":
				break;
			case "% atrasadas más de 430 días":
				break;
			case "Intervalo entre servicios (#)":
				break;
		}

	}

    @FXML
    public void cargarListaCelosServicios() {
    	
		// Clearing must come first because every query method only appends.
		listadoVacasCelosServicios = new ArrayList<AnalisisCelosServiciosModelo>();
		
		consultarVacasPartos();
		// Must run after the query, since it averages whatever is in the list at that moment.
		listadoTotales = obtenerTotales();
		listaVacasCelosServicios = FXCollections.observableArrayList(listadoVacasCelosServicios);
		listaTotales = FXCollections.observableArrayList(listadoTotales);
		
		listaInfoColumnas = new ArrayList<>();
        for(AnalisisCelosServiciosModelo h : listadoVacasCelosServicios) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			// The query methods already join both calves into the cria1 fields, e.g. "A-B". The
			// cria2 values are appended only when they are not null.
			String sexo = h.getCria1_sexo();
			sexo += h.getCria2_sexo()!=null?h.getCria2_sexo():"";
			String muerte = h.getCria1_muerta_sexo();
			muerte += h.getCria2_muerta_sexo()!=null?h.getCria2_muerta_sexo():"";
			String crias = h.getCria1_codigo();
			crias += h.getCria2_codigo()!=null?h.getCria2_codigo():"";

			infoColumna.setearCampo("vaca", h.getCodigo());
			infoColumna.setearCampo("nombre", h.getNombre());
			infoColumna.setearCampo("lac", h.getNumeroPartos());
			infoColumna.setearCampo("fecha", h.getFechaParto());
			infoColumna.setearCampo("padre", h.getPadre());
			infoColumna.setearCampo("edadMeses", h.getEdad());
			infoColumna.setearCampo("sexo", sexo);
			infoColumna.setearCampo("muertePerinatal", muerte);
			infoColumna.setearCampo("crias", crias);
			infoColumna.setearCampo("historia", h.getHistoria());
			infoColumna.setearCampo("iep", h.getIep());
			infoColumna.setearCampo("diasSeca", h.getDiasSeca());
			infoColumna.setearCampo("comentario", h.getComentario());
			listaInfoColumnas.add(infoColumna);
        }
        tablaListadoCelos.setItems(FXCollections.observableArrayList(listaInfoColumnas));

		List<InfoColumnaTipos> listaInfoColumnasTotal = new ArrayList<>();
		// obtenerTotales returns exactly one element, so this loop adds a single summary row, e.g.
		// "Total: 12" for twelve calvings.
		for(AnalisisCelosServiciosTotalesModelo h : listadoTotales) {
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			infoColumna.setearCampo("vaca", "Total: "+h.getCodigo());
			infoColumna.setearCampo("edadMeses", h.getEdad());
			infoColumna.setearCampo("iep", h.getIep());
			infoColumna.setearCampo("diasSeca", h.getDiasSeca());
			listaInfoColumnasTotal.add(infoColumna);
		}
		tablaTotales.setItems(FXCollections.observableArrayList(listaInfoColumnasTotal));

		sincronizarTablaTotales();

		// An empty detail table leaves nothing to export, so the button is disabled.
		btnExportar.setDisable(tablaListadoCelos.getItems().size()<=0);
    }
    
    @FXML
	public void consultarDeteccionCelos() {

		if(fechaInicio.before(fechaFin)) {
			for (PartoModelo cadaPartoVaca : listaPartos) {
				List<AnalisisCelosServiciosModelo> listado = servicioParto.consultarInfoPartosporIdVaca(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero());
				for (AnalisisCelosServiciosModelo dato : listado) {
					AnalisisCelosServiciosModelo entidad = new AnalisisCelosServiciosModelo();
					entidad.setCodigo(dato.getCodigo());
					entidad.setNombre(dato.getNombre());
					entidad.setFechaParto(dato.getFechaParto());
					entidad.setPadre(dato.getPadre());
					entidad.setNumeroPartos(dato.getNumeroPartos());
					// The age goes through Util.doubleToStringCondecimal and is parsed back, so
					// that helper's text must parse as a Double.
					entidad.setEdad(Double.valueOf(Util.doubleToStringCondecimal(dato.getEdad())));
					
					// Null death flags are set to false on the source row so the unboxing in the
					// conditions below does not throw NullPointerException.
					if(dato.getCria1_muerta() == null) {
						dato.setCria1_muerta(false);
					}
					if(dato.getCria2_muerta() == null) {
						dato.setCria2_muerta(false);
					}
					// Joins the two calves' sexes: both present gives "A-B", one present gives
					// that one alone, and none gives "".
					if(dato.getCria1_sexo() != null && dato.getCria2_sexo() != null) {
						entidad.setCria1_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
					}else if(dato.getCria1_sexo() != null && dato.getCria2_sexo() == null){
						entidad.setCria1_sexo(dato.getCria1_sexo());
					}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() != null){
						entidad.setCria1_sexo(dato.getCria2_sexo());
					}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() == null) {
						entidad.setCria1_sexo("");
					}

					// Keeps only the sex of each dead calf: both dead gives both joined with "-",
					// one dead gives that calf's sex, and none gives "".
					if(dato.getCria1_muerta() && dato.getCria2_muerta()) {
						entidad.setCria1_muerta_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
						
					}else if(dato.getCria1_muerta() && !dato.getCria2_muerta()) {
						entidad.setCria1_muerta_sexo(dato.getCria1_sexo());
					}else if(!dato.getCria1_muerta() && dato.getCria2_muerta()) {
						entidad.setCria1_muerta_sexo(dato.getCria2_sexo());
					}else if(!dato.getCria1_muerta() && !dato.getCria2_muerta()) {
						entidad.setCria1_muerta_sexo("");
					}

					// Same joining rule as for sex, applied to the calf codes.
					if(dato.getCria1_codigo() != null && dato.getCria2_codigo() != null) {
						entidad.setCria1_codigo(dato.getCria1_codigo()+"-"+dato.getCria2_codigo());
					}else if(dato.getCria1_codigo() != null && dato.getCria2_codigo() == null){
						entidad.setCria1_codigo(dato.getCria1_codigo());
					}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() != null){
						entidad.setCria1_codigo(dato.getCria2_codigo());
					}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() == null) {
						entidad.setCria1_codigo("");
					}

					entidad.setHistoria(dato.getHistoria());
					
					// Looks up the previous calving by number minus one, e.g. lactation 3 asks for
					// lactation 2. When none is found, such as on a first calving, iep is left
					// unset, and obtenerTotales then skips the row for the IEP average.
					PartoModelo listadoAnterior = servicioParto.consultarInfoPartosAnteriorporIdVaca(cadaPartoVaca.getIdAnimal(), dato.getNumeroPartos() - 1);
					if(listadoAnterior != null) {
						long valorInter = Util.obtenerDiferenciaDeDiasEntreFechas(dato.getFechaParto(), listadoAnterior.getFecha());
						// The day count is narrowed from long to int for the model.
						entidad.setIep((int)valorInter);
					}
					
					entidad.setDiasSeca(dato.getDiasSeca());
					entidad.setComentario(dato.getComentario());
					listadoVacasCelosServicios.add(entidad);
				}
			}
		}
	}
    
    
    @FXML
	public void consultarIntervaloEntrePartos() {

		if(tipoVaca.equals("vacas")) {
			for (PartoModelo cadaPartoVaca : listaPartos) {

				// A null abortion flag fails the inner test, so that calving is kept.
				if(!(cadaPartoVaca.getAborto() != null && cadaPartoVaca.getAborto())) {
					PartoModelo partoAnterior = servicioParto.obtenerAnteriorPorIdVacaFecha(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getFecha());

			    	// A calving counts only when servicioParto finds an earlier calving for the
			    	// same animal before this calving's date.
			    	if(partoAnterior != null) {
			    		List<AnalisisCelosServiciosModelo> listado = servicioParto.consultarInfoPartosporIdVaca(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero());

						if(listado != null && !listado.isEmpty()) {
							for (AnalisisCelosServiciosModelo dato : listado) {
								AnalisisCelosServiciosModelo entidad = new AnalisisCelosServiciosModelo();
								entidad.setCodigo(dato.getCodigo());
								entidad.setNombre(dato.getNombre());
								entidad.setFechaParto(dato.getFechaParto());
								entidad.setPadre(dato.getPadre());
								entidad.setNumeroPartos(dato.getNumeroPartos());
								entidad.setEdad(Double.valueOf(Util.doubleToStringCondecimal(dato.getEdad())));
								if(dato.getCria1_muerta() == null) {
									dato.setCria1_muerta(false);
								}
								if(dato.getCria2_muerta() == null) {
									dato.setCria2_muerta(false);
								}
								if(dato.getCria1_sexo() != null && dato.getCria2_sexo() != null) {
									entidad.setCria1_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
								}else if(dato.getCria1_sexo() != null && dato.getCria2_sexo() == null){
									entidad.setCria1_sexo(dato.getCria1_sexo());
								}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() != null){
									entidad.setCria1_sexo(dato.getCria2_sexo());
								}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() == null) {
									entidad.setCria1_sexo("");
								}

								if(dato.getCria1_muerta() && dato.getCria2_muerta()) {
									entidad.setCria1_muerta_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
									
								}else if(dato.getCria1_muerta() && !dato.getCria2_muerta()) {
									entidad.setCria1_muerta_sexo(dato.getCria1_sexo());
								}else if(!dato.getCria1_muerta() && dato.getCria2_muerta()) {
									entidad.setCria1_muerta_sexo(dato.getCria2_sexo());
								}else if(!dato.getCria1_muerta() && !dato.getCria2_muerta()) {
									entidad.setCria1_muerta_sexo("");
								}

								if(dato.getCria1_codigo() != null && dato.getCria2_codigo() != null) {
									entidad.setCria1_codigo(dato.getCria1_codigo()+"-"+dato.getCria2_codigo());
								}else if(dato.getCria1_codigo() != null && dato.getCria2_codigo() == null){
									entidad.setCria1_codigo(dato.getCria1_codigo());
								}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() != null){
									entidad.setCria1_codigo(dato.getCria2_codigo());
								}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() == null) {
									entidad.setCria1_codigo("");
								}

								entidad.setHistoria(dato.getHistoria());
								// Here the interval uses calving number minus one, while the check
								// above used the date.
								PartoModelo listadoAnterior = servicioParto.consultarInfoPartosAnteriorporIdVaca(cadaPartoVaca.getIdAnimal(), dato.getNumeroPartos() - 1);
								long valorInter = Util.obtenerDiferenciaDeDiasEntreFechas(dato.getFechaParto(), listadoAnterior.getFecha());
								entidad.setIep((int)valorInter);
								entidad.setDiasSeca(dato.getDiasSeca());
								entidad.setComentario(dato.getComentario());
								listadoVacasCelosServicios.add(entidad);
							}
						}
			    	}
				}
			}
		}
	}


    
    @FXML
   	public void consultarEdadPrimerParto() {

   		if(tipoVaca.equals("primerizas")) {
   			for (PartoModelo cadaPartoVaca : listaPartos) {

				Vaca vacaPrimeriza = servicioVaca.obtenerPorIdAnimal(cadaPartoVaca.getIdAnimal());

				if(vacaPrimeriza != null) {
					List<AnalisisCelosServiciosModelo> listado = servicioParto.consultarInfoPartosporIdVaca(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero());
					
					if(listado != null && !listado.isEmpty()) {
						for (AnalisisCelosServiciosModelo dato : listado) {
							AnalisisCelosServiciosModelo entidad = new AnalisisCelosServiciosModelo();
							entidad.setCodigo(dato.getCodigo());
							entidad.setNombre(dato.getNombre());
							entidad.setFechaParto(dato.getFechaParto());
							entidad.setPadre(dato.getPadre());
							entidad.setNumeroPartos(dato.getNumeroPartos());
							entidad.setEdad(Double.valueOf(Util.doubleToStringCondecimal(dato.getEdad())));
							if(dato.getCria1_muerta() == null) {
								dato.setCria1_muerta(false);
							}
							if(dato.getCria2_muerta() == null) {
								dato.setCria2_muerta(false);
							}
							if(dato.getCria1_sexo() != null && dato.getCria2_sexo() != null) {
								entidad.setCria1_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
							}else if(dato.getCria1_sexo() != null && dato.getCria2_sexo() == null){
								entidad.setCria1_sexo(dato.getCria1_sexo());
							}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() != null){
								entidad.setCria1_sexo(dato.getCria2_sexo());
							}else if(dato.getCria1_sexo() == null && dato.getCria2_sexo() == null) {
								entidad.setCria1_sexo("");
							}

							if(dato.getCria1_muerta() && dato.getCria2_muerta()) {
								entidad.setCria1_muerta_sexo(dato.getCria1_sexo()+"-"+dato.getCria2_sexo());
								
							}else if(dato.getCria1_muerta() && !dato.getCria2_muerta()) {
								entidad.setCria1_muerta_sexo(dato.getCria1_sexo());
							}else if(!dato.getCria1_muerta() && dato.getCria2_muerta()) {
								entidad.setCria1_muerta_sexo(dato.getCria2_sexo());
							}else if(!dato.getCria1_muerta() && !dato.getCria2_muerta()) {
								entidad.setCria1_muerta_sexo("");
							}

							if(dato.getCria1_codigo() != null && dato.getCria2_codigo() != null) {
								entidad.setCria1_codigo(dato.getCria1_codigo()+"-"+dato.getCria2_codigo());
							}else if(dato.getCria1_codigo() != null && dato.getCria2_codigo() == null){
								entidad.setCria1_codigo(dato.getCria1_codigo());
							}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() != null){
								entidad.setCria1_codigo(dato.getCria2_codigo());
							}else if(dato.getCria1_codigo() == null && dato.getCria2_codigo() == null) {
								entidad.setCria1_codigo("");
							}

							entidad.setHistoria(dato.getHistoria());
							PartoModelo listadoAnterior = servicioParto.consultarInfoPartosAnteriorporIdVaca(cadaPartoVaca.getIdAnimal(), dato.getNumeroPartos() - 1);
							if(listadoAnterior != null) {
								long valorInter = Util.obtenerDiferenciaDeDiasEntreFechas(dato.getFechaParto(), listadoAnterior.getFecha());
								entidad.setIep((int)valorInter);
							}
							entidad.setDiasSeca(dato.getDiasSeca());
							entidad.setComentario(dato.getComentario());
							listadoVacasCelosServicios.add(entidad);
						}
					}
				}
			}
   		}
   	 }
    
    
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
        	cargarDatosReporte();
        	servicioReporteCelos.verReporteTree(Reporte.REPORTE_LISTADO_ANALISIS_CELOS, parametros, listadoVacasCelosServicios);
        } catch (Exception ex) {
        	ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa del reporte por parámetros",ex);
            util.guardarError(ex);
        }
    }
    
    private void cargarDatosReporte() {
        // A new map is built on every preview, so parameters from an earlier preview never carry
        // over.
        parametros = new HashMap<String, Object>();
        parametros.put("NOMBRE_REPORTE", "Animales Paridos");
		parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
		parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
		parametros.put("FINCA", numeroFinca);
		parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
		// The filter line is shown only when a group or lot query string exists and is not empty.
		parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()));	
		parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
		generar= true;
    }
    
	@FXML
    public void cancelar(ActionEvent event) {
    	// Closes the window that owns the clicked control; the event source must be a Node
    	// attached to a Stage.
    	Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	
	@FXML
	public void consultarMuerteFetal() {
		
		if(listadoMuerteFetal == null) {
			listadoMuerteFetal = new ArrayList<>();
		}
		for (PartoModelo parto : listaPartos) {
			servicioParto.consultarInfoPartosporIdVaca(parto.getIdAnimal(), parto.getNumero());
			
			ListaMuerteFetalModelo entidad = new ListaMuerteFetalModelo();
			entidad.setFechaParto(parto.getFecha());
			entidad.setLactancia(parto.getNumero());
			entidad.setDiasGestacion(parto.getGestacion());
			
			// Either dead calf gives the same label; with both alive the type is left unset.
			if(parto.getCria1Muerta() != null && parto.getCria1Muerta()) {
				entidad.setTipoMuerteFetal("Nacido muerto");
			}
			if(parto.getCria2Muerta() != null && parto.getCria2Muerta()) {
				entidad.setTipoMuerteFetal("Nacido muerto");
			}
			
			listadoMuerteFetal.add(entidad);
		}
	}


	/**
	 * Replaces the column definitions for idLista and adds the converted columns to both tables.
	 * The preferred width is the sum of each column's ancho times Constantes.pixeles, e.g. ancho
	 * 10, 8 and 6 with pixeles 10 gives 240.
	 */
	public void establecerColumnas(Integer idLista) {
		utilColumna = new UtilColumna(ventanaUtil);

		// Carga de columnas por lista
		todasColumnas= servicioColumna.obtenerPorIdLista(idLista);
		listaColumnas = new ArrayList<>();
		
		// Lista de columnas procesadas y convertidas para la tabla.
		listaColumnas = util.crearColumnasTabla(todasColumnas);

		// Evaluar tamaño total de las columnas.
		double tamanoTabla= todasColumnas.stream().mapToDouble(c-> c.getAncho()*Constantes.pixeles.intValue()).sum();

		// Agregar todas las columnas a la tabla.
		tablaListadoCelos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaListadoCelos.setPrefWidth(tamanoTabla);
		// The totals table uses the same columns and the same width, built without the button
		// variant.
		tablaTotales.getColumns().addAll(utilColumna.convertirTableColumnsSinBoton(listaColumnas));
		tablaTotales.setPrefWidth(tamanoTabla);
	}

	/**
	 * Adds style classes to the totals table and redraws it.
	 */
	private void sincronizarTablaTotales()
	{
		tablaTotales.getStyleClass().add("tableview-header-hidden");
		tablaTotales.getStyleClass().add("tablaTotales");
		tablaTotales.getStyleClass().add("-fx-background-color:blue");

		tablaTotales.refresh();
	}

	/**
	 * Averages age, IEP and dry days over the listed rows, counting each metric only where it is
	 * not null. Example: ages 24.0, 30.4 and null give a count of 2 and the text "27.2". IEP 380
	 * and 410 give "395". Dry days 60 and 65 give 62 through integer division. A metric with no
	 * values stays unset. The row count becomes the code, e.g. "3".
	 */
	private List<AnalisisCelosServiciosTotalesModelo> obtenerTotales(){
		List<AnalisisCelosServiciosTotalesModelo> listaResultado= new ArrayList<>();
		AnalisisCelosServiciosTotalesModelo resultado= new AnalisisCelosServiciosTotalesModelo();
		Integer conteoEdad = 0;
		Integer conteoIEP = 0;
		Integer conteoDiasSeca = 0;
		Double sumaEdad = 0.0;
		Double sumaIEP = 0.0;
		Integer sumaDiasSeca = 0;

		for(AnalisisCelosServiciosModelo servicioModelo : listadoVacasCelosServicios){
			if(servicioModelo.getEdad() != null){
				conteoEdad++;
				sumaEdad += servicioModelo.getEdad();
			}
			if(servicioModelo.getIep() != null){
				conteoIEP++;
				sumaIEP += servicioModelo.getIep();
			}
			if(servicioModelo.getDiasSeca() != null){
				conteoDiasSeca++;
				sumaDiasSeca += servicioModelo.getDiasSeca();
			}
		}

		resultado.setCodigo(df.format(listadoVacasCelosServicios.size()));
		if(conteoEdad > 0){
			String edad = df1.format(sumaEdad / conteoEdad);
			resultado.setEdad(Double.valueOf(edad));
		}
		if(conteoIEP > 0){
			resultado.setIep(df.format(sumaIEP / conteoIEP));
		}
		if(conteoDiasSeca > 0){
			resultado.setDiasSeca(sumaDiasSeca / conteoDiasSeca);
		}

		listaResultado.add(resultado);
		return listaResultado;
	}

	/**
	 * Needs util to be injected already, since it runs first in initialize.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnExportar, "Excel.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
	}


	//*==============================================================================================================
	//Getters & Setters
	//*==============================================================================================================
	
	
    public Consumer<AnalisisCelosServiciosModelo> getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer<AnalisisCelosServiciosModelo> consumer) {
		this.consumer = consumer;
	}

	public AnalisisCelosServiciosModelo getDatosModelo() {
        return datosModelo;
    }

    public void setDatosModelo(AnalisisCelosServiciosModelo datosModelo) {
        this.datosModelo = datosModelo;
    }
    
	public ObservableList<AnalisisCelosServiciosModelo> getListaVacasCelosServicios() {
		return listaVacasCelosServicios;
	}
	
	public void setListaVacasCelosServicios(ObservableList<AnalisisCelosServiciosModelo> listaVacasCelosServicios) {
        this.listaVacasCelosServicios = listaVacasCelosServicios;
    }
	
	public List<AnalisisCelosServiciosModelo> getListadoVacasCelosServicios() {
		return listadoVacasCelosServicios;
	}
	
	public void setListadoVacasCelosServicios(List<AnalisisCelosServiciosModelo> listadoVacasCelosServicios) {
		this.listadoVacasCelosServicios = listadoVacasCelosServicios;
	}
	
	public ObservableList<AnalisisCelosServiciosTotalesModelo> getListaTotales() {
		return listaTotales;
	}

	public void setListaTotales(ObservableList<AnalisisCelosServiciosTotalesModelo> listaTotales) {
		this.listaTotales = listaTotales;
	}
	
	public List<AnalisisCelosServiciosTotalesModelo> getListadoTotales() {
		return listadoTotales;
	}
	
	public void setListadoTotales(List<AnalisisCelosServiciosTotalesModelo> listadoTotales) {
		this.listadoTotales = listadoTotales;
	}
	
	public List<ListaMuerteFetalModelo> getListadoMuerteFetal() {
		return listadoMuerteFetal;
	}
	
	public void setListadoMuerteFetal(List<ListaMuerteFetalModelo> listadoMuerteFetal) {
		this.listadoMuerteFetal = listadoMuerteFetal;
	}
	
	/**
	 * Holds the empty map from initialize until a preview rebuilds it in cargarDatosReporte.
	 */
	public Map<String, Object> getParametros() {
		return parametros;
	}
	
	public Date getFechaInicio() {
		return fechaInicio;
	}
	
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	
	public Date getFechaFin() {
		return fechaFin;
	}
	
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	
	public String getNombreParametro() {
		return nombreParametro;
	}
	
	public void setNombreParametro(String nombreParametro) {
		this.nombreParametro = nombreParametro;
	}
	
	
	public String getTipoVaca() {
		return tipoVaca;
	}
	
	public void setTipoVaca(String tipoVaca) {
		this.tipoVaca = tipoVaca;
	}
	
	public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	}
	
	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}
	
	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}
	
	public Integer getNumeroFinca() {
		return numeroFinca;
	}
	
	public void setNumeroFinca(Integer numeroFinca) {
		this.numeroFinca = numeroFinca;
	}
	
	public Integer getFinca() {
		return finca;
	}
	
	public void setFinca(Integer finca) {
		this.finca = finca;
	}
	
	public Finca getObjetoFinca() {
		return objetoFinca;
	}
	
	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}
	
	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}
	
	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}
	
	public List<Columna> getColumnas() {
		return columnas;
	}
	
	public void setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
	}
	
	public boolean isGenerar() {
		return generar;
	}
	
	public Reporte getReporte() {
		return reporte;
	}
	
	public Formato getFormato() {
		return formato;
	}

}
