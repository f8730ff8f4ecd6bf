/*
 * JavaFX controller for a dialog that grants farm access under one of two licences, picked with
 * radio buttons, and saves the choice as UsuarioFinca records. The farms are split between two
 * lists, available and granted. initialize loads both licences by code and sets up the lists.
 * initializeParams takes the farm list and the licence being edited, then fills both views. The
 * radio handler refills them, and the include/exclude handlers move items between the lists.
 * aceptar writes the granted list for the licence's "Titular" users and sets the edited licence's
 * access flag. llenarListaSeleccionadas reads the two licences set by initialize, so initialize
 * must run before initializeParams.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccesoCripasDosPinosControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger(AccesoCripasDosPinosControlador.class);

    //Servicios.
    @Inject
    private ServicioLicencia servicioLicencia;
    @Inject
    private ServicioUsuario servicioUsuario;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;

    //Componentes de la pantalla.
    @FXML
    private ListView<Seleccion> lvFincas = new ListView<>();
    @FXML
    private ListView<Seleccion> lvSeleccionadas = new ListView<>();
    @FXML
    private ToggleGroup grupoRadios;
    @FXML
    private RadioButton rbCripas = new RadioButton();
    @FXML
    private RadioButton rbDosPinos = new RadioButton();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnAccesos = new Button();
    @FXML
    private Button btnCerrar = new Button();

    //Variables.
    private List<Seleccion> listaFincas;
    private List<Seleccion> fincasSeleccionadas;
    private Licencia licencia;
    private Licencia licenciaCRIPAS;
    private Licencia licenciaDosPinos;

    @Override
    public void initializeParams(Map<String, Object> params) {
        // The casts are unchecked, so the map must carry "listaFincas" and "licencia" with these
        // types. A missing licencia fails later in aceptar.
        this.listaFincas = (List<Seleccion>) params.get("listaFincas");
        this.licencia = (Licencia) params.get("licencia");
        // This is set before the lists are filled, because llenarListaSeleccionadas picks the
        // licence through rbCripas.isSelected().
        rbCripas.setSelected(true);
        this.llenarListaFincas();
        this.llenarListaSeleccionadas();
    }

    @PostConstruct
    public void init() {
    }

    public void initialize(URL location, ResourceBundle resources) {
        this.mostrarIconos();
        // If either code is not found, the result is dereferenced without a check whenever the
        // lists are filled or saved.
        licenciaCRIPAS = servicioLicencia.obtenerPorCodigo("CR000");
        licenciaDosPinos = servicioLicencia.obtenerPorCodigo("DP000");
        rbCripas.setToggleGroup(grupoRadios);
        rbDosPinos.setToggleGroup(grupoRadios);
        lvFincas.setEditable(true);
        lvFincas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvFincas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        lvSeleccionadas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

    @FXML
    public void aceptar() {
        try {
            //Obtener Usuarios de la Licencia.
            List<Usuario> listaUsuarios = servicioUsuario.obtenerUsuariosLicencia(rbCripas.isSelected()
                    ? licenciaCRIPAS.getId() : licenciaDosPinos.getId());
            this.darAccesoUsuarios(listaUsuarios);
            String acceso = "";
            if (rbCripas.isSelected()) {
                if (licencia.getAccesoCripas()) acceso = "CRIPAS";
            } else {
                if (licencia.getAccesoDosPinos()) acceso = "Dos Pinos";
            }
            if (!acceso.isEmpty()) modalUtil.mensajeInformacion("Se concedió acceso a " + acceso);
        } catch (NumberFormatException ex) {
            modalUtil.mensajeError("Ocurrió un error al guardar los datos");
            util.guardarError(ex);
        }
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes whichever window owns the control that fired the event.
        final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    public void mostrarIconos() {
        //Obtener icono del Botón Cerrar
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    /**
     * Resets the available list to the full listaFincas, which discards any moves made and not yet
     * saved.
     */
    private void llenarListaFincas() {
        if (listaFincas != null) {
            lvFincas.getItems().clear();
            if (listaFincas != null && !listaFincas.isEmpty())
                listaFincas.forEach(s -> lvFincas.getItems().add(s));
            lvFincas.getSelectionModel().clearSelection();
        }
    }

    /**
     * Moves a farm from available to granted only if the first "Titular" user of the chosen
     * licence has a record for it with tipoAcceso 0. Example: farms 1, 2 and 3; the user has
     * records for 2 (tipo 0) and 3 (tipo 1). Granted then shows 2, and available shows 1 and 3.
     * Records for farms not in listaFincas are ignored.
     */
    private void llenarListaSeleccionadas() {
        fincasSeleccionadas = new ArrayList<>();
        lvSeleccionadas.getItems().clear();
        Integer idLicencia = rbCripas.isSelected() ? licenciaCRIPAS.getId() : licenciaDosPinos.getId();
        List<Usuario> usuariosLicencia = servicioUsuario.obtenerUsuariosLicencia(idLicencia);
        Optional<Usuario> usuarioBuscado = usuariosLicencia.stream().filter(u
                -> u.getPerfil().equals("Titular")).findFirst();
        if (usuarioBuscado.isPresent()) {
            Usuario usuarioLicencia = usuarioBuscado.get();
            List<UsuarioFinca> fincasAcceso = servicioUsuarioFinca.obtenerFincas(usuarioLicencia.getId());
            if (fincasAcceso != null && !fincasAcceso.isEmpty()) {
                for (UsuarioFinca uf : fincasAcceso) {
                    Optional<Seleccion> finca = listaFincas.stream().filter(f ->
                            Objects.equals(f.getId(), uf.getIdFinca())).findFirst();
                    if (finca.isPresent()) {
                        if (uf.getTipoAcceso() == 0) {
                            lvSeleccionadas.getItems().add(finca.get());
                            lvFincas.getItems().remove(finca.get());
                        }
                    }
                }
            }
        }
    }

    @FXML
    public void seleccionarRadioButton(ActionEvent event) {
        // Switching licence reloads both lists from storage, so changes that were not saved are
        // lost.
        this.llenarListaFincas();
        this.llenarListaSeleccionadas();
    }

    /**
     * Every "Titular" user of the licence is reconciled, not only the first. Each granted farm
     * without a record gets one with tipoAcceso 0. Each farm left in the available list has its
     * existing record deleted, whatever its tipoAcceso.
     */
    public void darAccesoUsuarios(List<Usuario> usuarios) {
        List<Seleccion> fincasAcceso = lvSeleccionadas.getItems();
        List<Seleccion> fincasSinAcceso = lvFincas.getItems();
        for (Usuario usuario : usuarios) {
            if (usuario.getPerfil().equals("Titular")) {
                for (Seleccion finca : fincasAcceso) {
                    // Seleccion ids must be Integer here, or the cast throws ClassCastException.
                    UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());
                    if (usuarioFinca == null) {
                        usuarioFinca = new UsuarioFinca();
                        usuarioFinca.setIdUsuario(usuario.getId());
                        usuarioFinca.setIdFinca((Integer) finca.getId());
                        usuarioFinca.setTipoAcceso(0);
                        servicioUsuarioFinca.guardar(usuarioFinca);
                    }
                }
                for (Seleccion finca : fincasSinAcceso) {
                    UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());
                    if (usuarioFinca != null) {
                        servicioUsuarioFinca.eliminar(usuarioFinca);
                    }
                }
            }
        }

        // The flag is only ever set to true. Saving with an empty granted list leaves it as it
        // was.
        if (fincasAcceso != null && !fincasAcceso.isEmpty()) {
            if (rbCripas.isSelected())
                this.licencia.setAccesoCripas(true);
            else
                this.licencia.setAccesoDosPinos(true);
            servicioLicencia.actualizar(this.licencia);
        }
    }

    @FXML
    public void incluir() {
        // The selection is a live view, so items are added to the other list before being removed
        // from this one, since removal also drops them from the selection.
        ObservableList<Seleccion> seleccionadas = lvFincas.getSelectionModel().getSelectedItems();
        lvSeleccionadas.getItems().addAll(seleccionadas);
        lvFincas.getItems().removeAll(seleccionadas);
    }

    @FXML
    public void excluir() {
        ObservableList<Seleccion> seleccionadas = lvSeleccionadas.getSelectionModel().getSelectedItems();
        lvFincas.getItems().addAll(seleccionadas);
        lvSeleccionadas.getItems().removeAll(seleccionadas);
    }

    @FXML
    public void excluirTodas() {
        // Selects everything first so that the same move logic as excluir transfers every item.
        lvSeleccionadas.getSelectionModel().selectAll();
        ObservableList<Seleccion> seleccionadas = lvSeleccionadas.getSelectionModel().getSelectedItems();
        lvFincas.getItems().addAll(seleccionadas);
        lvSeleccionadas.getItems().removeAll(seleccionadas);
    }

    @FXML
    public void incluirTodas() {
        // Same approach as excluirTodas, applied to the available list.
        lvFincas.getSelectionModel().selectAll();
        ObservableList<Seleccion> seleccionadas = lvFincas.getSelectionModel().getSelectedItems();
        lvSeleccionadas.getItems().addAll(seleccionadas);
        lvFincas.getItems().removeAll(seleccionadas);
    }

    public List<Seleccion> getListaFincas() {
        return listaFincas;
    }

    /**
     * Only replaces the field. The list view does not change until llenarListaFincas runs again.
     */
    public void setListaFincas(List<Seleccion> listaFincas) {
        this.listaFincas = listaFincas;
    }

}
