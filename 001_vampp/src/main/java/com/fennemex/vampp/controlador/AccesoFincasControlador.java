/*
 * Lets the licence holder choose which farms another user account may access. `initialize` checks
 * the signed-in user's profile and loads the licence, all users, and the farms visible to the
 * signed-in user, leaving out id 1. It also loads the list of users who already reach those farms.
 * A user is picked in one of two ways: by typing an account and leaving `txtCuenta`, or by
 * selecting an entry in `lvAccesos`. Both paths go through `validarCuenta`, which sets the shared
 * field `usuario`, and `cargarFincasUsuario` then marks that user's stored farms in `lvFincas`.
 * `aceptar` checks the licence, compares the `lvFincas` selection with the stored `UsuarioFinca`
 * rows, adds or removes rows, and clears the form.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccesoFincasControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(AccesoFincasControlador.class);

	@Inject
	private ServicioLicencia servicioLicencia;

	@Inject
	private ServicioUsuario servicioUsuario;

	@Inject
	private ServicioUsuarioFinca servicioUsuarioFinca;

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private Util util;

	@FXML
	private TextField txtCuenta = new TextField();

	@FXML
	private TextField txtNombreUsuario = new TextField();

	@FXML
	private ListView<Seleccion> lvFincas = new ListView<>();

	@FXML
	private ListView<Seleccion> lvAccesos = new ListView<>();

	@FXML
	private ToggleGroup grupoRadios;

	@FXML
	private RadioButton rbTodas = new RadioButton();

	@FXML
	private RadioButton rbNinguna = new RadioButton();

	@FXML
	private Button btnAceptar = new Button();

	@FXML
	private Button btnCerrar = new Button();

	/**
	 * Farms shown in `lvFincas`, built once by `llenarListaFincas`; saving, loading and the access
	 * list all match farms by id against this list.
	 */
	private List<Seleccion> listaFincas;

	/**
	 * Every user from `servicioUsuario`, searched by exact account text in `validarCuenta`; it
	 * starts empty so nothing is found if `initialize` returns early.
	 */
	private List<Usuario> codigosUsuario;

	private Usuario usuarioSeleccionado;

	private Licencia licencia;

	/**
	 * User currently being edited: set by `validarCuenta`, cleared by `limpiarPantalla`, and while
	 * null `aceptar` does nothing.
	 */
	private Usuario usuario;

	private String cuenta;

	private List<Seleccion> codigosUsuarioSeleccion;

	private Integer idLicencia;

	/**
	 * Starts true, while `accesoDosPinos` starts null; `llenarListaAccesos` sets either to true on
	 * a matching user and turns a remaining null into false only when `listaFincas` is non-empty.
	 */
	private Boolean accesoCripas = true;

	private Boolean accesoDosPinos;

	public static String CREAR_MODIFICAR_USUARIOS = "T76";

	@Override
	public void initialize(URL location, ResourceBundle resources) {

		mostrarIconos();

		codigosUsuario = new ArrayList<Usuario>();

		// A non-holder gets a warning and the method returns before the licence, lists and
		// listeners are set up, so the form stays empty and inert.
		if (!EntradaDatos.USUARIO_SISTEMA.getPerfil().equals("Titular")) {
			modalUtil.mensajeAdvertencia("Solo el usuario titular de la licencia puede dar acceso a fincas.");
			return;
		}

		licencia = servicioLicencia.obtener(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());

		// Both radios share one group, so selecting one deselects the other.
		rbTodas.setToggleGroup(grupoRadios);
		rbNinguna.setToggleGroup(grupoRadios);

		codigosUsuario = servicioUsuario.obtenerUsuarios();

		codigosUsuarioSeleccion = new ArrayList<Seleccion>();
		codigosUsuario.forEach(resultado -> codigosUsuarioSeleccion.add(new Seleccion(resultado.getId(), resultado.getCuenta())));

		lvFincas.setEditable(true);
		// Multiple selection makes each selected item one farm to grant; this selection is what
		// `aceptar` saves.
		lvFincas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvFincas.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));

		lvAccesos.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		lvAccesos.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));

		// Farms must be loaded first because `llenarListaAccesos` walks `listaFincas` to find
		// users.
		llenarListaFincas();
		llenarListaAccesos();
		eventoFocusTxtCuenta();
		eventoSeleccionUsuario();
	}

	/**
	 * Clearing `usuario` makes `aceptar` a no-op until a user is chosen again.
	 */
	void limpiarPantalla() {
		txtCuenta.setText("");
		txtNombreUsuario.setText("");
		lvFincas.getSelectionModel().clearSelection();
		usuario = null;
	}

	@FXML
	public void aceptar() {

		try {

			// The licence check runs before anything is written, so a blocked licence changes no
			// rows.
			if (usuario != null) {
				if (!validarNumeroFincas())
					return;
			}

			if (usuario != null) {

				// A chosen user equal to the signed-in user is left unchanged, with no message
				// shown.
				if (usuario.equals(EntradaDatos.USUARIO_SISTEMA))
					return;

				// The save reads the `lvFincas` selection, so it must run before `limpiarPantalla`
				// clears that selection.
				actualizarAccesoFincas(usuario);

				limpiarPantalla();

				modalUtil.mensajeInformacion("Se guardó el acceso a fincas correctamente.");

			}

		} catch (Exception ex) {
			// Any failure during saving is shown to the user as an error message and also handed
			// to `util.guardarError`.
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar los datos");
			util.guardarError(ex);
		}

	}

	/**
	 * Compares, farm by farm over `listaFincas`, the selected items with the stored rows. For
	 * example, with farms {2,3,4}, selected {2,3} and stored {3,4}: farm 2 is saved with access
	 * type 0, farm 3 is untouched and farm 4 is deleted. Stored farms outside `listaFincas` are
	 * never touched.
	 */
	public void actualizarAccesoFincas(Usuario usuario) {

		List<Seleccion> fincasSeleccionadas = lvFincas.getSelectionModel().getSelectedItems();

		List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId());

		// A null result is treated as no stored access, so every selected farm is added.
		if (fincasUsuario == null)
			fincasUsuario = new ArrayList<UsuarioFinca>();

		for (Seleccion finca : listaFincas) {

			Optional<Seleccion> accesoFinca = fincasSeleccionadas.stream().filter(a -> finca.getId().equals(a.getId())).findAny();
			Optional<UsuarioFinca> actual = fincasUsuario.stream().filter(a -> finca.getId().equals(a.getIdFinca())).findAny();

			if (accesoFinca.isPresent()) {
				if (!actual.isPresent()) {
					UsuarioFinca usuarioFinca = new UsuarioFinca();
					usuarioFinca.setIdUsuario(usuario.getId());
					// Farm ids from `Seleccion` are compared with `equals` against the row's farm
					// id and are converted to `Integer` before being stored.
					usuarioFinca.setIdFinca(Util.convertirAInteger(finca.getId()));
					usuarioFinca.setTipoAcceso(0);
					servicioUsuarioFinca.guardar(usuarioFinca);
				}
			} else {
				if (actual.isPresent())
					servicioUsuarioFinca.eliminar(actual.get());
			}

		}

	}

	@FXML
	public void exitApplication(ActionEvent event) {
		// The window is found from the control that fired the event, then closed.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
	}

	private void llenarListaFincas() {

		// Loads the farms for the signed-in user's id, passing both boolean flags as true.
		listaFincas = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), true, true);

		if (listaFincas != null) {
			// La finca con id 1 no se muestra en la lista
			Optional<Seleccion> fincaDemo = listaFincas.stream().filter(a -> a.getId().equals(1)).findAny();

			if (fincaDemo.isPresent())
				listaFincas.remove(fincaDemo.get());

			// Items are replaced rather than appended, so a second call does not duplicate farms.
			lvFincas.getItems().clear();

			if (listaFincas != null && !listaFincas.isEmpty()) {
				listaFincas.forEach(s -> lvFincas.getItems().add(s));
			}

			// Selection starts empty, so no farm appears granted until a user is loaded.
			lvFincas.getSelectionModel().clearSelection();

		}

	}

	/**
	 * Builds the distinct users who reach any shown farm, skipping users whose licence is either
	 * of the two looked up by code. For example, a user on farms 2 and 3 is listed once.
	 */
	private void llenarListaAccesos() {

		List<Seleccion> listaUsuariosAcceso = new ArrayList<Seleccion>();

		lvAccesos.getItems().clear();

		// Both licences are expected to exist, since their ids are read for every user found.
		Licencia licenciaCRIPAS = servicioLicencia.obtenerPorCodigo("CR000");
		Licencia licenciaDosPinos = servicioLicencia.obtenerPorCodigo("DP000");

		if (listaFincas != null && !listaFincas.isEmpty()) {

			for (Seleccion f : listaFincas) {

				// Farm ids are cast to `Integer` here, so a farm id of another type would make
				// this cast fail.
				List<Usuario> listaUsuarios = servicioUsuario.obtenerUsuariosFinca((Integer) f.getId());

				for (Usuario usuario : listaUsuarios) {

					Boolean cripas = false;
					Boolean dosPinos = false;

					if (usuario.getIdLicencia().equals(licenciaCRIPAS.getId())) {
						cripas = true;
						accesoCripas = true;
					}

					if (usuario.getIdLicencia().equals(licenciaDosPinos.getId())) {
						accesoDosPinos = true;
						dosPinos = true;
					}

					// The search covers users already collected from earlier farms, which is what
					// removes repeats across farms.
					Optional<Seleccion> buscado = listaUsuariosAcceso.stream().filter(a -> a.getId().equals(usuario.getId())).findAny();

					// Se omiten usuarios repetidos y los de las licencias CRIPAS y Dos Pinos
					if (buscado.isPresent())
						continue;
					else if (cripas)
						continue;
					else if (dosPinos)
						continue;
					else {
						Seleccion nuevoUsuario = new Seleccion(usuario.getId(), usuario.getCuenta());
						listaUsuariosAcceso.add(nuevoUsuario);
					}

				}

			}

			if (!listaUsuariosAcceso.isEmpty())
				lvAccesos.getItems().addAll(listaUsuariosAcceso);

			if (accesoCripas == null)
				accesoCripas = false;

			if (accesoDosPinos == null)
				accesoDosPinos = false;

		}

	}

	/**
	 * Requires `usuario` to be set. Each stored row selects the matching farm, and rows whose farm
	 * is not in `listaFincas`, such as id 1, are ignored.
	 */
	private void cargarFincasUsuario() {

		lvFincas.getSelectionModel().clearSelection();

		List<UsuarioFinca> listaAccesos = servicioUsuarioFinca.obtenerFincas(usuario.getId());

		if (listaFincas != null && listaAccesos != null)
			for (UsuarioFinca uf : listaAccesos) {
				Optional<Seleccion> accesoFinca = listaFincas.stream().filter(a -> a.getId().equals(uf.getIdFinca())).findAny();
				if (accesoFinca.isPresent())
					lvFincas.getSelectionModel().select(accesoFinca.get());
			}

	}

	public void eventoFocusTxtCuenta() {
		// Acts only when the field loses focus and its trimmed text is not blank.
		txtCuenta.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (!(txtCuenta.getText().trim().equals(""))) {
						if (validarCuenta()) {
							llenarDatosCuenta();
						} else {
							// An unknown account, already warned about by `validarCuenta`, clears
							// the whole form.
							limpiarPantalla();
						}
					}
				}
			}
		});
	}

	/**
	 * Matches the raw field text, untrimmed and case-sensitive, against each user's account. It
	 * stores the text in `cuenta` and the match in `usuario`. On a miss it warns but leaves
	 * `usuario` as it was.
	 */
	public Boolean validarCuenta() {
		Boolean valida = false;
		if (!txtCuenta.getText().isEmpty()) {
			cuenta = txtCuenta.getText();

			Optional<Usuario> usuarioBuscado = codigosUsuario.stream().filter(a -> cuenta.equals(a.getCuenta())).findAny();

			if (usuarioBuscado.isPresent()) {
				usuario = usuarioBuscado.get();
				valida = true;
			} else {
				modalUtil.mensajeAdvertencia("No se encuentra un usuario con la cuenta " + cuenta);
				valida = false;
			}
		} else {
			valida = false;
		}

		return valida;
	}

	public void llenarDatosCuenta() {
		txtNombreUsuario.setText(usuario.getNombre());
		cargarFincasUsuario();

	}

	public void eventoSeleccionUsuario() {

		// Choosing an entry copies its account into `txtCuenta` and reuses `validarCuenta`, so
		// both selection paths load the user the same way. Clearing the selection clears the form.
		lvAccesos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

			@Override
			public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {

				if (lvAccesos.getSelectionModel().getSelectedItem() != null) {

					SelectionModel selectionModel = lvAccesos.getSelectionModel();
					Seleccion usuarioSeleccionado = (Seleccion) selectionModel.getSelectedItem();

					// Entries whose description is exactly "CRIPAS" or "Dos Pinos" are ignored and
					// load no user.
					if (usuarioSeleccionado.getDescripcion().equals("CRIPAS"))
						return;
					else if (usuarioSeleccionado.getDescripcion().equals("Dos Pinos"))
						return;
					else {
						txtCuenta.setText(usuarioSeleccionado.getDescripcion());
						if (validarCuenta()) {
							llenarDatosCuenta();
						}
					}

				} else {
					limpiarPantalla();
				}

			}
		});

	}

	@FXML
	public void seleccionaRadioButton(ActionEvent event) {

		// "Todas" selects every listed farm and any other radio clears the selection; nothing is
		// saved until `aceptar`.
		if (rbTodas.isSelected()) {
			lvFincas.getSelectionModel().selectAll();
		} else {
			lvFincas.getSelectionModel().clearSelection();
		}

	}

	/**
	 * A read-only licence blocks saving. Otherwise the user's stored row count is compared with
	 * the licence limit: with a limit of 3, 4 stored rows block saving and 3 allow it. The check
	 * counts stored rows, not the current selection.
	 */
	public Boolean validarNumeroFincas() {

		Boolean valida = true;

		List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId());

		if (licencia.getSoloLectura()) {
			modalUtil.mensajeAdvertencia("Esta licencia " + licencia.getCodigo() + " es de solo lectura. No puede asignar fincas.");
			valida = false;
		} else if (fincasUsuario != null && fincasUsuario.size() > licencia.getFincas())
			{

			modalUtil.mensajeAdvertencia(
					"El usuario " + usuario.getCuenta() + " alcanzó el número máximo de fincas de la licencia. Ya no puede crear fincas.");
			valida = false;
			
		}

		return valida;
	}

	/**
	 * Only users whose profile is "Titular" are affected. For each selected farm a missing row is
	 * created with access type 0, or an existing row is deleted, so repeated calls create no
	 * duplicates.
	 */
	public void darAccesoUsuarios(List<Usuario> usuarios, Boolean darAcceso) {

		List<Seleccion> fincasSeleccionadas = lvFincas.getSelectionModel().getSelectedItems();

		for (Usuario usuario : usuarios) {

			if (usuario.getPerfil().equals("Titular")) {

				for (Seleccion finca : fincasSeleccionadas) {

					if (darAcceso) {
						UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());

						if (usuarioFinca == null) {
							usuarioFinca = new UsuarioFinca();
							usuarioFinca.setIdUsuario(usuario.getId());
							usuarioFinca.setIdFinca((Integer) finca.getId());
							usuarioFinca.setTipoAcceso(0);
							servicioUsuarioFinca.guardar(usuarioFinca);
						}

					} else {

						UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());

						if (usuarioFinca != null)
							servicioUsuarioFinca.eliminar(usuarioFinca);

					}

				}

			}

		}

	}

	@FXML
	public void accesoCripasDosPinos(ActionEvent event) {

		// The other window receives the farm list and the licence under the keys "listaFincas" and
		// "licencia".
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("listaFincas", listaFincas);
		parametros.put("licencia", licencia);

		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		ventanaUtil.mostrar("Dar acceso a fincas", AccesoCripasDosPinosControlador.class, actualStage, parametros);

	}

	public List<Seleccion> getListaFincas() {
		return listaFincas;
	}

	public void setListaFincas(List<Seleccion> listaFincas) {
		this.listaFincas = listaFincas;
	}

}
