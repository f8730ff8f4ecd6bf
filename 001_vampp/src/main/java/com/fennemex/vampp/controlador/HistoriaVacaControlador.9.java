/*
 * Controls a JavaFX window that shows one cow's history in tabbed tables and builds a concatenated
 * printable report from it. Tab loads run as tasks on a single daemon worker thread. Their state
 * handlers receive the version a load was started under and drop any event whose version no longer
 * equals versionCarga, so results of an earlier load never reach the tabs. While cargasPendientes
 * is above zero, vistaPrevia does nothing. Otherwise it reads the text fields and stored row
 * lists, turns each ticked checkbox into a subreport and hands everything to servicioReporte.
 * Closing the window invalidates loads and shuts the worker down.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.DatoGeneralReporteModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

	/**
	 * A single worker runs loads one at a time in submission order. The thread is a named daemon,
	 * so it does not keep the JVM alive once the window is gone.
	 */
	private final ExecutorService executorCarga = Executors.newSingleThreadExecutor(runnable -> {
		Thread hilo = new Thread(runnable, "historia-vaca-carga");
		hilo.setDaemon(true);
		return hilo;
	});
	/**
	 * Each completion handler removes its task before the version check, so finished tasks, stale
	 * or not, do not stay in this list.
	 */
	private final List<Future<?>> tareasCarga = new ArrayList<>();
	/**
	 * Load generation counter: a handler whose version argument differs from this value treats its
	 * event as stale and returns without touching any tab.
	 */
	private long versionCarga;
	/**
	 * Count of tab loads not yet finished; vistaPrevia refuses to build a report while it is above
	 * zero.
	 */
	private int cargasPendientes;

    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    
    @FXML
    private TextField txtNacimiento;
    
    @FXML
    private TextField txtfRaza;
    
    @FXML
    private TextField txtfPadre;
    
    @FXML
    private TextField txtfMadre;
    
    @FXML
    private TextField txtflote;
    
    @FXML
    private TextField txtfRegistro;
    
    @FXML
    private TextField txtfNombreDR;
    
    @FXML
    private TextField txtfInscripcion;
    
    @FXML
    private TextField txtfEncaste;
    
    @FXML
    private TextField txtfPrimerP;
    
    @FXML
    private TextField txtfNombreCriado;
    
    @FXML
    private TextField txtfTatuaje;
    
    @FXML
    private TextField txtAbierta;
    
     /**
      * Each table starts as an empty TableView; FXMLLoader injects the node with the matching
      * fx:id over it.
      */
     @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();

     @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
    
    /**
     * Rows here are lists of string properties, one per column, not a model type.
     */
    @FXML
    private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
    @FXML
    private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();
    @FXML
    private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
    @FXML
    private TableView<ServicioModelo> tablaServicio = new TableView<>();
    @FXML
    private TableView<CmtModelo> tablaCMT = new TableView<>();
    @FXML
    private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();
    @FXML
    private TableView<LoteModelo> tablaLotes = new TableView<>();
    @FXML
    private TableView<PTAModelo> tablaPTA = new TableView<>();
    @FXML
    private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
    @FXML
    private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();
    
    @FXML
    private CheckBox chkProduccionLeche;
    
    @FXML
    private CheckBox chkPesoCorporal;
    
    @FXML
    private CheckBox chkCodicionCorporal;
    
    @FXML
    private CheckBox chkExamenR;
    
    @FXML
    private CheckBox chkPruebaM;
    
    @FXML
    private CheckBox chkVacunacion;
    
    @FXML
    private CheckBox chkServicioC;
    
    @FXML
    private CheckBox chkEnfermedades;
    
    @FXML
    private CheckBox chkClasifiLineal;
    
    /**
     * When ticked, the report gets the animal's photo file under path and foto=true; otherwise
     * only foto=false.
     */
    @FXML
    private CheckBox chkImpHTML;
    
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	
	/**
	 * Animal whose history is shown; vistaPrevia reads its code, name and photo file, so it must
	 * be set before printing.
	 */
	private AnimalGeneralModelo animalModelo;

	
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	
	@Inject
	private ServicioLista servicioLista;

	@Inject
	private ServicioReporte servicioReporte;
	
	@Inject
	private Util util;

    /**
     * Rows for the report's historia section, copied into an ObservableList on each print.
     */
    private List<HistorialResumenModelo> listaDatosResumen = new ArrayList<>();
      
   
    private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
    private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
    private List<CmtModelo> listaCMT = new ArrayList<>();
    private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
    private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
    private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
    private List<ServicioModelo> listaServicios = new ArrayList<>();
    /**
     * Rebuilt on every vistaPrevia call to hold exactly one ResumenModelo made from the registry
     * text fields.
     */
    private List<ResumenModelo> listaResumen = new ArrayList<>();
    
    
	
	/**
	 * Builds the parameter map and the subreport list for the printed history and passes both to
	 * generarReporteConcatenado. The general, resumen and historia sections are always included.
	 * Each other section gets a subreport only when its checkbox is ticked, although its rows go
	 * into parametros either way.
	 */
	@FXML
	private void vistaPrevia(final ActionEvent event) {

		// Nothing is printed while any tab load is still pending; the click is just ignored.
		if (cargasPendientes > 0) {
			return;
		}

	     // Becomes true if any chosen section's ListaEstandar asks for horizontal layout; sent as
	     // the Orientacion parameter.
	     boolean orientacion = false;

		Map<String, Object> parametros = new HashMap<>();
		List<Subreporte> listaSubreporte = new ArrayList<>();
		listaResumen = new ArrayList<>();
		ResumenModelo rModelo = new ResumenModelo();
		// Ponemos todos los datos que van en el resumen del reporte
		rModelo.setRegistro(txtfRegistro.getText());
		rModelo.setNom(txtfNombreDR.getText());
		rModelo.setPropietario(txtfPrimerP.getText());
		rModelo.setCriador(txtfNombreCriado.getText());
		rModelo.setInscrita(txtfInscripcion.getText());
		rModelo.setEncaste(txtfEncaste.getText());
		rModelo.setTatuaje(txtfTatuaje.getText());
		
		listaResumen.add(rModelo);
		
		// Three rows of label/value pairs, two pairs per row: Raza/Nacida, Padre/Madre, then
		// Abierta/Lote.
		List<DatoGeneralReporteModelo> listaDatosG = new ArrayList<>();
		DatoGeneralReporteModelo datosG = new DatoGeneralReporteModelo();
		
		datosG.setDato1("Raza");
		datosG.setDato2(txtfRaza.getText());
		datosG.setDato3("Nacida");
		datosG.setDato4(txtNacimiento.getText());
		listaDatosG.add(datosG);
		
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Padre");
		datosG.setDato2(txtfPadre.getText());
		datosG.setDato3("Madre");
		datosG.setDato4(txtfMadre.getText());
		
		listaDatosG.add(datosG);
		
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Abierta");
		datosG.setDato2(txtAbierta.getText());
		datosG.setDato3("Lote");
		datosG.setDato4(txtflote.getText());
		
		listaDatosG.add(datosG);
		
		ObservableList<DatoGeneralReporteModelo> listaDatosGenerales = FXCollections.observableArrayList(listaDatosG);
		// listaDatosResumen starts as an empty list, because FXCollections.observableArrayList
		// copies a collection and a null one throws NullPointerException.
		ObservableList<HistorialResumenModelo> listaHistoria = FXCollections.observableArrayList(listaDatosResumen);
		ObservableList<ResumenModelo> listadatosResumen = FXCollections.observableArrayList(listaResumen);

		// Each non-null list is copied into a fresh ObservableList and stored under the key that
		// the matching subreport below names as its data source.
		if (listaDatosproduccionL != null) {
			ObservableList<ProduccionLactanciaModelo> listaLeche = FXCollections.observableArrayList(listaDatosproduccionL);
			parametros.put("produccionLeche", listaLeche);
		}
		
        if (listaPesos != null) {
            // This local variable shadows the field, which is why the source is written as
            // this.listaPesos.
            ObservableList<PesosModelo> listaPesos = FXCollections.observableArrayList(this.listaPesos);
            parametros.put("pesosCorporal", listaPesos);
        }

        if (listaCondicionCorporal != null) {
            ObservableList<CondicionCorporalModelo> listaCondicion = FXCollections.observableArrayList(listaCondicionCorporal);
            parametros.put("condicion", listaCondicion);
        }

        if (listaReproductivo != null) {
            ObservableList<ExamenReproductivoModelo> listaExamenR = FXCollections.observableArrayList(listaReproductivo);
            parametros.put("examenR", listaExamenR);
        }
        
        if (listaCMT != null) {
            ObservableList<CmtModelo> listaPruebaMastitis = FXCollections.observableArrayList(listaCMT);
            parametros.put("CMT", listaPruebaMastitis);
        }
        
        if (listaVacunacion != null) {
            ObservableList<TratamientoModelo> listaVacunacion = FXCollections.observableArrayList(this.listaVacunacion);
            parametros.put("vacunacion", listaVacunacion);
        }
         
        if (listaServicios != null) {
            ObservableList<ServicioModelo> listaServicios = FXCollections.observableArrayList(this.listaServicios);
            parametros.put("Servicios", listaServicios);
        }

        if (listaEnfermedad != null) {
            ObservableList<EnfermedadHistoriaModelo> listaEnfermedades = FXCollections.observableArrayList(listaEnfermedad);
            parametros.put("enfermedades", listaEnfermedades);
        }

        if (listaClasificacion != null) {
            ObservableList<ClasificacionLinealModelo> listaClasificLineal = FXCollections.observableArrayList(listaClasificacion);
            parametros.put("clasicicasionLineal", listaClasificLineal);
        }
        
        // Header values come from the text fields as currently shown, except codigo and nom, which
        // come from animalModelo.
        parametros.put("general", listaDatosGenerales);
        parametros.put("resumen", listadatosResumen);
        parametros.put("historia", listaHistoria);
        
        parametros.put("codigo", animalModelo.getCodigo());
        parametros.put("nom", animalModelo.getNombre());
        parametros.put("raza", txtfRaza.getText());
        parametros.put("nac", txtNacimiento.getText());
        parametros.put("padre", txtfPadre.getText());
        parametros.put("madre", txtfMadre.getText());
        parametros.put("abierta", txtAbierta.getText());
        parametros.put("lote", txtflote.getText());
        
        if (chkImpHTML.isSelected()) {
            parametros.put("path", animalModelo.getArchivoFoto());
            parametros.put("foto", true);
        } else {
            parametros.put("foto", false);
        }
        
        // The three fixed subreports have a blank title; their second argument matches the
        // parametros key holding their rows.
        List<Columna> data = obtenerColumnasDatosGenerales(animalModelo.getCodigo(), animalModelo.getNombre());
		Subreporte subReporte = new Subreporte(" ", "general", data);
		listaSubreporte.add(subReporte);
		
        List<Columna> resumen = obtenerColumnasResumen();
		subReporte = new Subreporte(" ", "resumen", resumen);
		listaSubreporte.add(subReporte);
		
		// The historia section takes its columns from obtenerColumnasResumenVaca and its rows from
		// listaDatosResumen.
		List<Columna> resumenHistoria = obtenerColumnasResumenVaca();
		subReporte = new Subreporte(" ", "historia", resumenHistoria);
		listaSubreporte.add(subReporte);

		// Each optional section gets its columns for a list id, loads that ListaEstandar, reads
		// its horizontal flag and adds a titled subreport. The ids are: production 34, weight 33,
		// body condition 28, reproductive exam 31, CMT 29, vaccination 36, services 35, diseases
		// 32, linear classification 30.
		if (chkProduccionLeche.isSelected()) {
			List<Columna> produccionL = obtenerColumnas(34);
			ListaEstandar listaE = servicioListaEstandar.obtenerPorID(34);
			servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaE.getId());
			// Since orientacion is still false at this point, this assignment just copies the
			// production list's flag.
			orientacion = listaE.getOrientacionHorizontal();
				
			subReporte = new Subreporte("Datos de producción de leche", "produccionLeche", produccionL);

			listaSubreporte.add(subReporte);

		}

       if (chkPesoCorporal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(33);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(33);
            // Only ever switches orientacion to true, so one horizontal section makes the whole
            // report horizontal; e.g. weight horizontal and diseases vertical gives
            // Orientacion=true.
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de peso corporal", "pesosCorporal", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkCodicionCorporal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(28);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(28);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de condicion Corporal", "condicion", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkExamenR.isSelected()) {
            List<Columna> columanas = obtenerColumnas(31);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(31);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen reproductivo", "examenR", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkPruebaM.isSelected()) {
            List<Columna> columanas = obtenerColumnas(29);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(29);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen CMT", "CMT", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkVacunacion.isSelected()) {
            List<Columna> columanas = obtenerColumnas(36);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(36);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Vacunación/Desparasitación", "vacunacion", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkServicioC.isSelected()) {
            List<Columna> columanas = obtenerColumnas(35);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(35);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Detalle de servicios", "Servicios", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkEnfermedades.isSelected()) {
            List<Columna> columanas = obtenerColumnas(32);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(32);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Enfermedades", "enfermedades", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkClasifiLineal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(30);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(30);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Clasificación lineal", "clasicicasionLineal", columanas);
            listaSubreporte.add(subReporte);
        }
        
        // Stored after every optional section is checked, so it reflects all ticked ones.
        parametros.put("Orientacion", orientacion);

		// The subreport order built above, with the three fixed sections first and then the ticked
		// ones in checkbox order, is the order handed to the report service.
		servicioReporte.generarReporteConcatenado(listaSubreporte, parametros);

	}

    
	
	/**
	 * Selects the code combo entry whose description equals codigo; with no match the current
	 * value is left unchanged.
	 */
	public void seleccionarCodigo(final String codigo) {
		autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
	}
	
	public void seleccionarNombre(final String nombre) {
		autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
	}

	// Selecciona en el combo el elemento cuyo valor, según f, coincide con value
	public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
		// forEachOrdered sets the value for every match, so with duplicate descriptions the last
		// one wins. value must be non-null because equals is called on it.
		comboBox.getItems().stream().filter(t -> value.equals(f.apply(t))).forEachOrdered(t -> comboBox.setValue(t));
	}
    

	/**
	 * Calls invalidarCargas before emptying the tables, so that any in-flight load is ignored by
	 * the version checks rather than refilling them.
	 */
	private void limpiarTablas() {
		invalidarCargas();
		tablaResumen.getItems().clear();
		tablaPeso.getItems().clear();
		tablaProduccionL.getItems().clear();
		tablaCMT.getItems().clear();
		tablaClasificacionLineal.getItems().clear();
		tablaCodicionCorporal.getItems().clear();
		tablaEnfermedad.getItems().clear();
		tablaExamenReproductivo.getItems().clear();
		tablaLotes.getItems().clear();
		tablaPTA.getItems().clear();
		tablaServicio.getItems().clear();
		tablaVacunacion.getItems().clear();
		tablaClasificacionLineal.getItems().clear();
	
	}
	
    /**
     * Puts the close and print icons on the two buttons through util.iconoBoton.
     */
    public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnImprimir, "Print.png");
		
	}

    // Copia profunda mediante serialización; devuelve null si falla
    private static Object deepCopy(Object object) {
    	// Every object reachable from the argument must implement Serializable. Otherwise
    	// writeObject throws and the caller gets null, so callers must check the result.
    	try {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
    	outputStrm.writeObject(object);
    	ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
    	ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
    	return objInputStream.readObject();
    	}
    	catch (Exception e) {
    	e.printStackTrace();
    	return null;
    	}
    }
    
    /**
     * Copies seven fields of the animal (id, code, name, purchase and exit dates, calving count,
     * farm id) into a new VacaModelo; other fields keep their defaults.
     */
    private VacaModelo copiarVaca(AnimalGeneralModelo animal) {
    	VacaModelo vacaModelo = new VacaModelo();
    	vacaModelo.setIdAnimal(animal.getIdAnimal());
    	vacaModelo.setCodigo(animal.getCodigo());
    	vacaModelo.setNombre(animal.getNombre());
    	vacaModelo.setFechaCompra(animal.getFechaCompra());
    	vacaModelo.setFechaSalida(animal.getFechaSalida());
    	vacaModelo.setNumeroPartos(animal.getNumeroPartos());
    	vacaModelo.setIdFinca(animal.getIdFinca());
        
        return vacaModelo;
    }
    
	/**
	 * Each of these cell factories renders a Seleccion by its description. The unused ListView
	 * parameter lets the method act as a ListView-to-ListCell callback.
	 */
	private static ListCell crearCeldaReusados(ListView vista) {
        return new FunctionListCell<>(Seleccion::getDescripcion);
    }
	
	private static ListCell crearCeldaNombreCombo(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}


	/**
	 * Loads the selected cow's data with obtenerDatosVaca and only then restores the default
	 * cursor on the window's scene.
	 */
	private void alSeleccionarNumero(final Stage actualStage, final ActionEvent e) {
		obtenerDatosVaca();
		actualStage.getScene().setCursor(Cursor.DEFAULT);
	}

	private static ListCell crearCeldaInicioCuatro(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}
	
	private static ListCell crearCeldaInicioTres(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}
	
	private static ListCell crearCeldaInicioDos(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	private static ListCell crearCeldaInicioUno(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	/**
	 * Invalidation comes before shutdown. shutdown accepts no new tasks but lets a running or
	 * queued one finish, and a late result is then dropped by the version checks.
	 */
	private void alCerrarVentana(final WindowEvent event) {
		invalidarCargas();
		executorCarga.shutdown();
	}

	/**
	 * Per-tab load state: a started load shows CARGANDO, success ACTUALIZADA, failure ERROR, and
	 * cancellation returns the tab to PENDIENTE.
	 */
	private enum EstadoPestana {
		PENDIENTE, CARGANDO, ACTUALIZADA, ERROR
	}

	/**
	 * Replaces a tab's graphic with an HBox holding a 20x20 status label and an 18x18 progress
	 * spinner, with the tab's original graphic kept after them.
	 */
	private static final class IndicadorPestana {
		final Label marca = new Label();
		final ProgressIndicator progreso = new ProgressIndicator();
		final HBox grafico = new HBox(5);
		final String ayudaOriginal;

		IndicadorPestana(final Tab tab) {
			// An absent tooltip is recorded as an empty string, never as null.
			ayudaOriginal = tab.getTooltip() == null ? "" : tab.getTooltip().getText();
			Node graficoOriginal = tab.getGraphic();
			// The original graphic is detached first because a JavaFX Node can have only one
			// parent and it is about to be added to the HBox.
			tab.setGraphic(null);
			marca.setMinSize(20, 20);
			marca.setPrefSize(20, 20);
			marca.setMaxSize(20, 20);
			marca.setAlignment(Pos.CENTER);
			progreso.setMinSize(18, 18);
			progreso.setPrefSize(18, 18);
			progreso.setMaxSize(18, 18);
			progreso.setStyle("-fx-progress-color: #d97706;");
			grafico.setAlignment(Pos.CENTER_LEFT);
			// Mouse-transparent so clicks on the indicator reach the tab header underneath.
			grafico.setMouseTransparent(true);
			grafico.getChildren().addAll(marca, progreso);
			if (graficoOriginal != null) {
				grafico.getChildren().add(graficoOriginal);
			}
			tab.setGraphic(grafico);
		}
	}


	/**
	 * A cancelled load of the current version puts the tab back to PENDIENTE and still counts as
	 * finished through finalizarCargaTab.
	 */
	private void alCancelarCarga(final Task tarea, final long version, final String nombre,
			final WorkerStateEvent event) {
		tareasCarga.remove(tarea);
		// Se ignoran las tareas de cargas ya invalidadas
		if (version != versionCarga) {
			return;
		}
		actualizarEstadoPestana(nombre, EstadoPestana.PENDIENTE);
		finalizarCargaTab();
	}

	/**
	 * For the current version, marks the tab ERROR, calls finalizarCargaTab, then reports the
	 * exception the task failed with.
	 */
	private void alFallarCarga(final Task tarea, final long version, final String nombre, final WorkerStateEvent event) {
		tareasCarga.remove(tarea);
		if (version != versionCarga) {
			return;
		}
		actualizarEstadoPestana(nombre, EstadoPestana.ERROR);
		finalizarCargaTab();
		informarErrorCargaTab(nombre, tarea.getException());
	}


	/**
	 * The task's value is a Runnable. It is run here, inside a WorkerStateEvent handler on the
	 * JavaFX application thread, so applying it can update the tables.
	 */
	private void alTerminarCarga(final Task tarea, final long version, final String nombre,
			final WorkerStateEvent event) {
		tareasCarga.remove(tarea);
		if (version != versionCarga) {
			return;
		}
		// A failure while applying the result marks the tab ERROR. finally ensures
		// finalizarCargaTab runs for every current-version completion, whether it succeeded or
		// not.
		try {
			((Runnable) tarea.getValue()).run();
			actualizarEstadoPestana(nombre, EstadoPestana.ACTUALIZADA);
		} catch (Exception ex) {
			actualizarEstadoPestana(nombre, EstadoPestana.ERROR);
			informarErrorCargaTab(nombre, ex);
		} finally {
			finalizarCargaTab();
		}
	}


	/**
	 * Only a load of the current version marks its tab CARGANDO; a stale one leaves the tab as it
	 * is.
	 */
	private void alIniciarCarga(final long version, final String nombre, final WorkerStateEvent event) {
		if (version == versionCarga) {
			actualizarEstadoPestana(nombre, EstadoPestana.CARGANDO);
		}
	}

}
