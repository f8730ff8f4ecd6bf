/*
 * A JavaFX form for the breed association of the farm in EntradaDatos.FINCA, which also links
 * breeders (funcionarios) to that association. initialize fills the breed combo. Choosing a breed
 * runs seleccionarRazaAsociacion, which resolves grupoRacial, clears the form and loads any stored
 * association into the fields, the breeder combo and the table. aceptar validates the fields, then
 * saves or updates the association and links the chosen breeder. incluirCriador and
 * eliminarCriador link or unlink single breeders and depend on the asociacionRaza and
 * criadorSeleccionado fields that those steps leave behind.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.AsociacionRaza;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAsociacionRaza;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionAsociacionRazaControlador implements Initializable {
    @Inject
    private ServicioFuncionario servicioFuncionario;
    
    @Inject
    private ServicioAsociacionRaza servicioAsociacionRaza;
    
    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;
    
    @Inject
    private ModalUtil modalUtil;
    
    @Inject
    private Util util;
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    /**
     * Set when the breed combo is filled or changed; aceptar refuses to save while it is null.
     */
    private Seleccion razaSeleccionada;
    /**
     * Filled from the breeder combo, or by mostrarCriadores with the first linked breeder. Cleared
     * by limpiarDatos, incluirCriador and eliminarCriador.
     */
    private Seleccion criadorSeleccionado;
    
    /**
     * Holds only the list from the last mostrarCriadores call; llenarComboCriadores uses a local
     * list of the same name and leaves this field unchanged.
     */
    private List<FuncionarioModelo> listaCriadores;
    
    @FXML
    private TextField txtNombreAsociacion = new TextField();
    
    @FXML
    private TextField txtNombreFinca = new TextField();
    
    @FXML
    private TextField txtNumeroFinca = new TextField();
    
    @FXML
    private TextField txtPrefijo = new TextField();
    
    @FXML
    private TextField txtSufijo = new TextField();
    
    @FXML
    private TextField txtFechaSalida = new TextField();
    
    @FXML
    private Label lblFechaSalida = new Label();

    @FXML
    private ComboBox<Seleccion> cboRazaAsociacion;
    
    @FXML
    private ComboBox<Seleccion> cboCriador;
    
    @FXML
    private Button btnEliminar = new Button();
    
    @FXML
    private Button btnIncluir = new Button();
    
    @FXML
    private Button btnCancelar = new Button();
    
    @FXML
    private TableView tablaCriadores = new TableView();
    
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    
    @FXML
    private TableColumn tcIdentificacion = new TableColumn();
    
    @FXML
    private TableColumn tcNombre = new TableColumn();
    
    /**
     * Null means no stored association for the current breed group, so aceptar creates a new one
     * instead of updating.
     */
    private AsociacionRaza asociacionRaza;
    /**
     * Set only in seleccionarRazaAsociacion. cargarAsociacionRaza and aceptar read its id, so a
     * breed must be chosen through that handler before saving.
     */
    private GrupoRacial grupoRacial;
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The include and remove buttons stay hidden until a breeder is chosen and its link to the
        // association has been checked.
        btnEliminar.setVisible(false);
        btnIncluir.setVisible(false);
        llenarComboRazaAsociacion();
    }
    
    @PostConstruct
    public void init() { }
    
    /**
     * Passes each one-character substring to util.contieneCaracter. The loop does not stop at the
     * first rejected character, and any rejection fails the whole text. An empty string skips the
     * loop and returns true.
     */
    public boolean validarCaracteresCodigo(String texto) {        
        boolean valido = true;
        for (int i = 0; i< texto.length(); i++) {
            String caracter = texto.substring(i, i + 1);
            if (!util.contieneCaracter(caracter)) {
                valido = false;
            }
        }

        if (!valido)
        {
            modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice "
                    + "letras o números.");
            return false;
        } else {
            return true;
        }
    }
    
    public boolean validarExisteLetra(TextField txf) {
        // The regex needs at least one ASCII letter anywhere, so "12a" passes and "123" fails. A
        // text whose only letter is accented, such as "ñ", also fails.
        if (!txf.getText().matches(".*[a-zA-Z].*"))
        {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }
            
        return true;
    }
    
    /**
     * LLena el combo de raza asociación
    */
    public void llenarComboRazaAsociacion() {        
        // Util.cargarDatos returns the combo, and the field is reassigned to that result.
        List<Seleccion> listaRazas = servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
        cboRazaAsociacion = Util.cargarDatos(cboRazaAsociacion, listaRazas);
        
        // With no breeds the previous razaSeleccionada is kept. On first load that is null, so
        // aceptar then warns.
        if(!listaRazas.isEmpty()) {        
            razaSeleccionada = listaRazas.get(0);
            
            if(razaSeleccionada != null)
                cboRazaAsociacion.getSelectionModel().select(razaSeleccionada);
        }
    }
    
    public void llenarComboCriadores(Integer idAsociacionRaza) {
        List<Seleccion> listaCriadores = servicioFuncionario.obtenerSeleccionCriadores(idAsociacionRaza);

        // A null result from the service leaves the combo as it was and shows the include button.
        // A non-null list, even an empty one, is loaded into the combo.
        if(listaCriadores != null) {
            cboCriador = Util.cargarDatos(cboCriador, listaCriadores);
        } else {
            btnIncluir.setVisible(true);
        }
    }
    
    @FXML
    public void exitApplication(ActionEvent event) {
        // The window is reached through the scene of the node that fired the event. The event is
        // consumed before the stage closes.
        Stage actualStage = (Stage)((Node)event.getSource()).getScene().getWindow();

        event.consume();
        actualStage.close();
    }
    
    public void aceptar() {        
        try {
            // The checks run in order and stop at the first missing value with a warning. Prefix
            // and suffix are optional.
            if (razaSeleccionada == null) {
                modalUtil.mensajeAdvertencia("Debe seleccionar la raza para la asociación de raza.");
                return;
            }

            if (txtNombreAsociacion.getText() == null || txtNombreAsociacion.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario no están "
                        + "completos. Por favor complete la información de: [nombre de la asociación].");
                return;
            }

            if (txtNombreFinca.getText() == null || txtNombreFinca.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario no están "
                        + "completos. Por favor complete la información de: [nombre de la finca].");
                return;
            }

            if (txtNumeroFinca.getText() == null || txtNumeroFinca.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el funcionario no están "
                        + "completos. Por favor complete la información de: [núero de la finca en la asociación de "
                        + "raza].");
                return;
            }
            
            // A null asociacionRaza marks a new record. seleccionarRazaAsociacion fills it with
            // the stored association when one exists, and after a save or update it is loaded
            // again for the same breed group, so the next save updates that record.
            if (asociacionRaza == null) {
                asociacionRaza = new AsociacionRaza();
                cargarAsociacionRaza();

                // guardarCriador reads asociacionRaza.getId(), so it runs after the save call and
                // not before.
                servicioAsociacionRaza.guardar(asociacionRaza);
                guardarCriador(criadorSeleccionado);
                
                modalUtil.mensajeInformacion("Se guardó el registro correctamente");
                // Clearing after a save resets asociacionRaza, so the saved association is loaded
                // again and a second click on accept with refilled fields updates it.
                limpiarDatos();
                asociacionRaza = servicioAsociacionRaza.obtenerPorGrupoRacial(grupoRacial.getId());
            } else {
                // The update reuses the loaded entity. Its id is kept while cargarAsociacionRaza
                // overwrites the other fields with the form values.
                cargarAsociacionRaza();
                
                servicioAsociacionRaza.actualizar(asociacionRaza);
                guardarCriador(criadorSeleccionado);
                
                modalUtil.mensajeInformacion("Se modificó el registro correctamente");
                limpiarDatos();
                asociacionRaza = servicioAsociacionRaza.obtenerPorGrupoRacial(grupoRacial.getId());
            }
        } catch(Exception ex) {
            util.guardarError(ex);
        }
    }
    
    /**
     * Besides the text fields, this resets the loaded association and the chosen breeder and
     * empties the combo and table. txtFechaSalida is not cleared.
     */
    public void limpiarDatos() {
        txtNombreAsociacion.clear();
        txtNombreFinca.clear();
        txtNumeroFinca.clear();
        txtPrefijo.clear();
        txtSufijo.clear();
        
        asociacionRaza = null;
        criadorSeleccionado = null;
        
        cboCriador.setItems(null);
        tablaCriadores.setItems(null);
    }
    
    @FXML
    public void seleccionarRazaAsociacion() {        
        // The buttons are hidden first because the chosen breeder is cleared below and must be
        // chosen again.
        btnEliminar.setVisible(false);
        btnIncluir.setVisible(false);
        
        razaSeleccionada = (Seleccion)cboRazaAsociacion.getValue();
        
        if(razaSeleccionada != null) {
            // The group is looked up with the selection id converted to a string.
            grupoRacial = servicioGrupoRacial.obtenerPorFincaRaza(razaSeleccionada.getId().toString());
            
            // This must come before the lookup, because limpiarDatos sets asociacionRaza to null
            // and would erase the association just loaded.
            limpiarDatos();
            asociacionRaza = servicioAsociacionRaza.obtenerPorGrupoRacial(grupoRacial.getId());
            
            if(asociacionRaza != null) {
                llenarDatosAsociacion();
                llenarComboCriadores(asociacionRaza.getId());
                mostrarCriadores(asociacionRaza.getId());
            } else { 
                //CASO DE ASOCIACIÓN SIN REGISTRAR
                txtNombreAsociacion.setText(razaSeleccionada.getDescripcion().toString());
                // With no association, the breeder combo is loaded for a null association id.
                llenarComboCriadores(null);
            }
        }
    }
    
    @FXML
    public void seleccionarCriador() {        
        criadorSeleccionado = (Seleccion)cboCriador.getValue();
        
        // Example: with association id 5, a breeder whose idAsociacionRaza is 5 gets the remove
        // button, and one with 3 or null gets the include button. With no association loaded
        // neither is shown, since a link needs an association id.
        if(criadorSeleccionado != null) {
            if (asociacionRaza != null) {
                Funcionario funcionario = servicioFuncionario.obtenerPorId(Util.
                        convertirAInteger(criadorSeleccionado.getId()));

                if (funcionario.getIdAsociacionRaza() != null && 
                        funcionario.getIdAsociacionRaza().equals(asociacionRaza.getId())) {
                    btnIncluir.setVisible(false);
                    btnEliminar.setVisible(true);
                } else {
                    btnIncluir.setVisible(true);
                    btnEliminar.setVisible(false);
                }
            } else {          
                btnIncluir.setVisible(false);
                btnEliminar.setVisible(false);
            }
        }
    }
    
    /**
     * Muestra en la tabla los criadores de la asociación de raza.
     * 
     * @param idAsociacionRaza identificador de la asociación de raza
     */
    public void mostrarCriadores(Integer idAsociacionRaza) {                
        // The cell factories are set again on every call. Each column reads the getter named by
        // its property string on FuncionarioModelo.
        listaCriadores = servicioFuncionario.obtenerCriadoresAsociacion(idAsociacionRaza);
        
        if(listaCriadores != null) {
            ObservableList<FuncionarioModelo> listFuncionarios = 
                    FXCollections.observableArrayList(listaCriadores);
            
            tcCodigo.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, 
                                            String>("codigo"));
            tcIdentificacion.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, 
                                            String>("identificacion"));
            tcNombre.setCellValueFactory(new PropertyValueFactory<FuncionarioModelo, 
                                            String>("nombre"));
            
            tablaCriadores.setItems(listFuncionarios);
            
            // Keeps only the breeders whose association id equals the requested one. The first of
            // these becomes the chosen breeder and is selected in the combo.
            List<FuncionarioModelo> listaFuncionarios = listaCriadores.stream()
                    .filter(n -> n.getIdAsociacionRaza().equals(idAsociacionRaza))
                    .collect(Collectors.toList());
            
            if(listaFuncionarios != null && !listaFuncionarios.isEmpty()) {
                criadorSeleccionado = new Seleccion(listaFuncionarios.get(0).getId(), 
                        listaFuncionarios.get(0).getNombre());
                cboCriador.getSelectionModel().select(criadorSeleccionado);                
            }
        }
    }
    
    public void llenarDatosAsociacion() {
        txtNombreAsociacion.setText(asociacionRaza.getNombreAsociacion());
        txtNombreFinca.setText(asociacionRaza.getNombreFinca());
        // The stored Integer is shown as text, and cargarAsociacionRaza parses it back with
        // Util.convertirAInteger.
        txtNumeroFinca.setText(asociacionRaza.getNumeroFinca().toString());
        txtPrefijo.setText(asociacionRaza.getPrefijo());
        txtSufijo.setText(asociacionRaza.getSufijo());
    }

    /**
     * Copies the form values into the current entity without touching its id, so an update targets
     * the same record. The farm always comes from EntradaDatos.FINCA.
     */
    public void cargarAsociacionRaza() {
        asociacionRaza.setIdFinca(EntradaDatos.FINCA);
        asociacionRaza.setNombreAsociacion(txtNombreAsociacion.getText());
        asociacionRaza.setNombreFinca(txtNombreFinca.getText());
        asociacionRaza.setNumeroFinca(Util.convertirAInteger(txtNumeroFinca.getText()));
        asociacionRaza.setPrefijo(txtPrefijo.getText());
        asociacionRaza.setSufijo(txtSufijo.getText());
        asociacionRaza.setIdGrupoRacial(grupoRacial.getId());
    }
    
    @FXML
    public void eliminarCriador() {
        if(criadorSeleccionado != null) {
            // The breeder is unlinked only when the dialog returns a button with OK_DONE data.
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("Va a quitar el criador de la asociación de raza!");

            if(respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {                
                try {
                    Funcionario funcionario = servicioFuncionario.obtenerPorId(Util.
                            convertirAInteger(criadorSeleccionado.getId()));

                    // Unlinking clears the breeder's association id. The breeder record itself is
                    // kept and updated.
                    funcionario.setIdAsociacionRaza(null);

                    servicioFuncionario.actualizar(funcionario);

                    // The table is reloaded from the service, so it shows the list after the
                    // update.
                    mostrarCriadores(asociacionRaza.getId());
                    
                    cboCriador.getSelectionModel().clearSelection();
                    criadorSeleccionado = null;
                    btnEliminar.setVisible(false);
                } catch(Exception ex) {
                    util.guardarError(ex);
                }
            }
        }
    }
    
    @FXML
    public void incluirCriador() {
        // seleccionarCriador shows the include button only when an association is loaded, so
        // asociacionRaza.getId() here relies on that state.
        if(criadorSeleccionado != null) {
            guardarCriador(criadorSeleccionado);
            
            mostrarCriadores(asociacionRaza.getId());

            cboCriador.getSelectionModel().clearSelection();
            criadorSeleccionado = null;
            btnIncluir.setVisible(false);
        }
    }
    
    /**
     * The parameter hides the field of the same name, and aceptar passes the field. Errors are
     * logged here and not rethrown, so aceptar still shows its success message after a failed
     * link.
     */
    public void guardarCriador(Seleccion criadorSeleccionado) {
        if(criadorSeleccionado != null) {
            try {        
                Funcionario funcionario = servicioFuncionario.obtenerPorId(Util.
                        convertirAInteger(criadorSeleccionado.getId()));

                funcionario.setIdAsociacionRaza(asociacionRaza.getId());

                servicioFuncionario.actualizar(funcionario);
            } catch(Exception ex) {
                util.guardarError(ex);
            }
        }
    }
        
    public Seleccion getRazaSeleccionada() {
        return razaSeleccionada;
    }

    public void setRazaSeleccionada(Seleccion razaSeleccionada) {
        this.razaSeleccionada = razaSeleccionada;
    }

    public Seleccion getCriadorSeleccionado() {
        return criadorSeleccionado;
    }

    public void setCriadorSeleccionado(Seleccion criadorSeleccionado) {
        this.criadorSeleccionado = criadorSeleccionado;
    }

    /**
     * Returns the table data from the last mostrarCriadores call, not the combo items.
     */
    public List<FuncionarioModelo> getListaCriadores() {
        return listaCriadores;
    }

    public void setListaCriadores(List<FuncionarioModelo> listaCriadores) {
        this.listaCriadores = listaCriadores;
    }
}
