package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.modelo.SalidaEmbrionesModelo;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * El controlador para la ficha de eliminar embrión de una finca.
 */
public class EliminarEmbrionesControlador implements Initializable {

	@FXML
	private CheckBox chkMarcarTodos;

	@FXML
	private CheckBox chkDesmarcarTodos;

	@FXML
	private Button btnPasar = new Button();
	@FXML
	private Button btnRegresar = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnSeleccionar;

	@FXML
	private TableView tablaFinca = new TableView();
	@FXML
	private TableView tablaSalidas = new TableView();

	@FXML
	private TableColumn tcTipo = new TableColumn();
	@FXML
	private TableColumn tcCodigo = new TableColumn();
	@FXML
	private TableColumn tcPadre = new TableColumn();
	@FXML
	private TableColumn tcMadre = new TableColumn();
	@FXML
	private TableColumn tcRaza = new TableColumn();

	@FXML
	private TableColumn tcTipoS = new TableColumn();
	@FXML
	private TableColumn tcCodigoS = new TableColumn();
	@FXML
	private TableColumn tcPadreS = new TableColumn();
	@FXML
	private TableColumn tcMadreS = new TableColumn();
	@FXML
	private TableColumn tcRazaS = new TableColumn();

	Finca fincaOrigen;
	private List<SalidaEmbrionesModelo> listaEmbrionesEliminar;
	private List<SalidaEmbrionesModelo> listaEmbrionesFinca;
	/**
	 * These start as empty lists so the size checks in pasar and regresar work before any row has
	 * been selected.
	 */
	private ObservableList celdasSeleccionadasFinca = FXCollections
			.observableArrayList();
	private ObservableList celdasSeleccionadasSalir = FXCollections
			.observableArrayList();

	@Inject
	private Util util;

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private ServicioEmbrion servicioEmbrion;

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		mostrarIconos();
		// Multiple selection lets the select-all box and a single transfer move many rows at once.
		tablaFinca.getSelectionModel().setSelectionMode(
				SelectionMode.MULTIPLE);
		tablaSalidas.getSelectionModel().setSelectionMode(
				SelectionMode.MULTIPLE);
		llenarEmbrionesFinca();
	}

	@PostConstruct
	public void init() {

	}

	private void llenarEmbrionesFinca() {
		// Each load resets both working lists, so a reload after deleting starts from the
		// service's current data.
		listaEmbrionesFinca = new ArrayList<SalidaEmbrionesModelo>();
		listaEmbrionesEliminar = new ArrayList<SalidaEmbrionesModelo>();
		// Only embryos returned for the date in EntradaDatos.VALOR_FECHA are listed.
		List<Embrion> listaEmbriones = servicioEmbrion.obtenerEmbrionesFincaFecha(EntradaDatos.VALOR_FECHA);
		if (listaEmbriones != null) {
			listaEmbriones.forEach(embrion -> {
				// Each model row keeps the embryo id so that aceptar can fetch the entity again
				// for deletion.
				SalidaEmbrionesModelo salidaEmbrion = new SalidaEmbrionesModelo();
				salidaEmbrion.setCodigo(embrion.getCodigo());
				salidaEmbrion.setId(embrion.getId());
				salidaEmbrion.setMadre(embrion.getMadre());
				salidaEmbrion.setPadre(embrion.getPadre());
				salidaEmbrion.setRaza(embrion.getRaza());
				// The type is "FIV" only when the in-vitro flag is true, and a null flag counts as
				// false. Otherwise it is "Finca" when the embryo has a cow link, and "Importado"
				// when it has none.
				salidaEmbrion.setTipo((embrion.getFertilizacionInVitro() != null && embrion.getFertilizacionInVitro()) ? "FIV"
						: (embrion.getIdEmbrionVaca() != null ? "Finca"
								: "Importado"));
				listaEmbrionesFinca.add(salidaEmbrion);
			});
		}

		// With no embryos, the cell factories and items are not set, and the farm table keeps
		// whatever items it already had.
		if (listaEmbrionesFinca.size() > 0) {
			ObservableList<SalidaEmbrionesModelo> listEmbrionesFinca = FXCollections.observableArrayList(listaEmbrionesFinca);
			tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
			tcPadre.setCellValueFactory(new PropertyValueFactory<>("padre"));
			tcMadre.setCellValueFactory(new PropertyValueFactory<>("madre"));
			tcRaza.setCellValueFactory(new PropertyValueFactory<>("raza"));
			tcTipo.setCellValueFactory(new PropertyValueFactory<>("tipo"));
			tablaFinca.setItems(listEmbrionesFinca);
		}

	}

	/**
	 * Incluye los registros seleccionados en la lista a eliminar.
	 */
	private void incluirSeleccion() {

		//Obtiene los items de la lista de embriones a eliminar.
		listaEmbrionesEliminar = tablaSalidas.getItems();
		if (listaEmbrionesEliminar == null) {
			listaEmbrionesEliminar = new ArrayList<SalidaEmbrionesModelo>();
		}

		//Adiciona la selección a la lista existente de embriones a eliminar.
		listaEmbrionesEliminar.addAll(celdasSeleccionadasFinca);

		if (listaEmbrionesEliminar.size() > 0) {
			//Muestra la lista de embriones a eliminar con los nuevos registros.
			ObservableList<SalidaEmbrionesModelo> listEmbrionesTransferir = FXCollections.observableArrayList(listaEmbrionesEliminar);
			tcCodigoS.setCellValueFactory(new PropertyValueFactory<>("codigo"));
			tcPadreS.setCellValueFactory(new PropertyValueFactory<>("padre"));
			tcMadreS.setCellValueFactory(new PropertyValueFactory<>("madre"));
			tcRazaS.setCellValueFactory(new PropertyValueFactory<>("raza"));
			tcTipoS.setCellValueFactory(new PropertyValueFactory<>("tipo"));
			tablaSalidas.setItems(listEmbrionesTransferir);
			tablaSalidas.refresh();
		}

		//Retira las filas marcadas del listado de la finca.
		tablaFinca.getItems().removeAll(celdasSeleccionadasFinca);
		tablaFinca.refresh();
	}

	/**
	 * Excluye los registros seleccionados de la lista a eliminar.
	 */
	public void excluirSeleccion() {
		//Obtiene los items de la lista de embriones de la finca.
		listaEmbrionesFinca = tablaFinca.getItems();
		if (listaEmbrionesFinca == null) {
			listaEmbrionesFinca = new ArrayList<SalidaEmbrionesModelo>();
		}

		//Devuelve los elementos a la lista de la finca.
		listaEmbrionesFinca.addAll(celdasSeleccionadasSalir);

		if (listaEmbrionesFinca.size() > 0) {
			//Genera la lista incluyendo los nuevos registros.
			ObservableList<SalidaEmbrionesModelo> listEmbrionesFinca = FXCollections.observableArrayList(listaEmbrionesFinca);
			tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
			tcPadre.setCellValueFactory(new PropertyValueFactory<>("padre"));
			tcMadre.setCellValueFactory(new PropertyValueFactory<>("madre"));
			tcRaza.setCellValueFactory(new PropertyValueFactory<>("raza"));
			tcTipo.setCellValueFactory(new PropertyValueFactory<>("tipo"));
			tablaFinca.setItems(listEmbrionesFinca);
			tablaFinca.refresh();
		}
		//Retira de la lista de salidas los registros seleccionados.
		tablaSalidas.getItems().removeAll(celdasSeleccionadasSalir);
		tablaSalidas.refresh();
	}

	/**
	 * Evento click para marcar todos.
	 * 
	 * @param event
	 */
	@FXML
	private void seleccionarTodos(ActionEvent event) {
		// The two check boxes act as a pair: checking one unchecks the other.
		chkDesmarcarTodos.setSelected(false);
		tablaFinca.getSelectionModel().selectAll();
	}

	/**
	 * Evento click para desmarcar todos.
	 * 
	 * @param event
	 */
	@FXML
	private void desmarcarTodos(ActionEvent event) {
		chkMarcarTodos.setSelected(false);
		tablaFinca.getSelectionModel().clearSelection();
	}

	/**
	 * Traspasa los registros seleccionados a la lista de eliminados.
	 * 
	 * @param event
	 */
	@FXML
	private void pasar(ActionEvent event) {

		//Guarda la selección de la tabla de la finca.
		if (tablaFinca.getSelectionModel().getSelectedItem() != null) {
			TableView.TableViewSelectionModel selectionModel = tablaFinca.getSelectionModel();
			// This keeps the selection model's live selected-items list, not a copy. Its contents
			// change whenever the table selection changes, so it is only valid until the next
			// selection change.
			celdasSeleccionadasFinca = selectionModel.getSelectedItems();
		}
		if (celdasSeleccionadasFinca.size() > 0) {
			// incluirSeleccion copies the selection into the removal table before taking the rows
			// out of the farm table. Removing rows also drops them from the live selection list,
			// so reversing the order would copy nothing.
			incluirSeleccion();
			//limpia las marcas de selección en la tabla.
			tablaFinca.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Quita de la lista a eliminar los registros seleccionados.
	 * 
	 * @param event
	 */
	@FXML
	private void regresar(ActionEvent event) {

		//Guarda la selección de la tabla de salidas.
		if (tablaSalidas.getSelectionModel().getSelectedItem() != null) {
			TableView.TableViewSelectionModel selectionModel = tablaSalidas.getSelectionModel();
			// This is the same live-list rule as for the farm table. excluirSeleccion must add the
			// rows back before removing them from this table.
			celdasSeleccionadasSalir = selectionModel.getSelectedItems();
		}
		if (celdasSeleccionadasSalir.size() > 0) {
			excluirSeleccion();
			//limpia las marcas de selección en la tabla.
			tablaSalidas.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Cierra esta ventana.
	 * 
	 * @param event
	 */
	@FXML
	private void cerrar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Procesa los elementos en la tabla de eliminar.
	 * 
	 * @param event
	 */
	@FXML
	private void aceptar(ActionEvent event) {
		//Obtiene los items dados de baja.
		listaEmbrionesEliminar = tablaSalidas.getItems();

		// A null or empty removal list only shows a warning and deletes nothing.
		if (listaEmbrionesEliminar == null || listaEmbrionesEliminar.size() == 0) {
			String message = "No se seleccionó ningún embrión.";
			modalUtil.mensajeAdvertencia(message);
			return;
		}

		String message = "Va a eliminar " + listaEmbrionesEliminar.size() + " embriones de la finca. ¿Continuar?";
		Optional<ButtonType> buton = modalUtil.mensajeConfirmacion(message);

		// Only the OK button continues. Any other button, such as cancel, leaves the removal list
		// untouched.
		if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) return;
		try {
			Integer totalEliminados = 0;
			// Each entity is fetched again by id before it is deleted. If an exception stops the
			// loop, the embryos already deleted stay deleted, and the tables are not cleared or
			// reloaded.
			for (int i = 0; i < listaEmbrionesEliminar.size(); i++) {
				Embrion embrion;
				embrion = servicioEmbrion.obtenerPorId(listaEmbrionesEliminar.get(i).getId());
				servicioEmbrion.eliminar(embrion);
				totalEliminados++;
			}
			// The removal table is emptied only after every deletion succeeds. The farm list is
			// then rebuilt from the service.
			tablaSalidas.setItems(null);
			listaEmbrionesEliminar = null;
			modalUtil.mensajeInformacion("Se eliminaron " + totalEliminados + " embriones de la finca.");
			llenarEmbrionesFinca();
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Muestra los iconos a cada botón.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnPasar, "Pasar.png");
		util.iconoBoton(btnRegresar, "Return.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnAceptar, "Eliminar.png");
	}

	public Finca getFincaOrigen() {
		return fincaOrigen;
	}

	public void setFincaOrigen(Finca fincaOrigen) {
		this.fincaOrigen = fincaOrigen;
	}

	public List<SalidaEmbrionesModelo> getListaEmbrionesEliminar() {
		return listaEmbrionesEliminar;
	}

	public void setListaEmbrionesEliminar(
			List<SalidaEmbrionesModelo> listaEmbrionesEliminar) {
		this.listaEmbrionesEliminar = listaEmbrionesEliminar;
	}

}
