/*
 * Lets the license holder choose which farms one account of the license may access, and switch
 * farm access for two other groups of users across every listed farm. initialize loads all
 * accounts and the selectable farms, then fills the farm list and the list of other users already
 * present on those farms. Picking a user in lvAccesos or typing an account in txtCuenta resolves
 * it into the shared usuario field and preselects that account's farms. aceptar checks the license
 * limits, writes the difference between the selection and the stored UsuarioFinca records, applies
 * the two checkbox grants and saves them on the license. listaFincas is read by every one of these
 * steps, so it must be loaded first.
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
import java.util.Arrays;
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
import javafx.scene.control.CheckBox;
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

    private static final Logger logger = LoggerFactory.getLogger(AccesoFincasControlador.class);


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


    /**
     * The FXML loader replaces these default instances when the view declares a matching fx:id;
     * the defaults only keep the fields non-null otherwise.
     */
    @FXML
    private TextField txtCuenta = new TextField();

    @FXML
    private TextField txtNombreUsuario = new TextField();

    @FXML
    private ListView<Seleccion> lvFincas = new ListView<Seleccion>();

    @FXML
    private ListView<Seleccion> lvAccesos = new ListView<Seleccion>();

    @FXML
    private CheckBox chkAccesoCripas = new CheckBox();

    @FXML
    private CheckBox chkAccesoDosPinos = new CheckBox();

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
     * Farms the holder can hand out, minus the entry with id 1; the farm list view and every
     * access loop iterate this list, so a farm outside it is never granted or revoked here.
     */
    private List<Seleccion> listaFincas;
    /**
     * Loaded once in initialize; validarCuenta looks accounts up only in this list, so an account
     * created after the window opened is not found.
     */
    private List<Usuario> codigosUsuario;
    private Usuario usuarioSeleccionado;
    private Licencia licencia;
    /**
     * Account being edited; validarCuenta sets it and limpiarPantalla resets it to null, and
     * aceptar writes per-account farm access only while it is non-null.
     */
    private Usuario usuario;
    private String cuenta;

    private List<Seleccion> codigosUsuarioSeleccion;

    private Integer idLicencia;
    /**
     * Both start null and become false only if no CRIPAS or Dos Pinos user, respectively, is
     * found on any farm.
     */
    private Boolean accesoCripas;
    private Boolean accesoDosPinos;
    
    public static String CREAR_MODIFICAR_USUARIOS = "T76";
    

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();

        codigosUsuario = new ArrayList<>();

        // A non-holder gets a warning and the method stops before the lists are filled and the
        // listeners attached, so the window stays empty.
        if (!EntradaDatos.USUARIO_SISTEMA.getPerfil().equals("Titular") ) {
            modalUtil.mensajeAdvertencia("Solo el usuario titular de la licencia puede dar acceso a fincas.");
            return;
        }

        licencia = servicioLicencia.obtener(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());

        // Both radios share one group so only one is on at a time, which seleccionaRadioButton
        // relies on when it reads only rbTodas.
        rbTodas.setToggleGroup(grupoRadios);
        rbNinguna.setToggleGroup(grupoRadios);
        
        codigosUsuario = servicioUsuario.obtenerUsuarios();
        
        codigosUsuarioSeleccion = new ArrayList<>();
        codigosUsuario.forEach(resultado -> codigosUsuarioSeleccion.add(new Seleccion(resultado.getId(), resultado.getCuenta())));

        lvFincas.setEditable(true);
        // Multiple selection lets cargarFincasUsuario select several farms at once; the selected
        // items are exactly the set actualizarAccesoFincas writes.
        lvFincas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);        
        lvFincas.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

        lvAccesos.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);        
        lvAccesos.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));

        // llenarListaAccesos iterates listaFincas, so it has to run after llenarListaFincas.
        llenarListaFincas();
        llenarListaAccesos();        
        eventoFocusTxtCuenta();
        eventoSeleccionUsuario();           

    }

    /**
     * Limpiar los valores de los controles de la pantalla
     */
    void limpiarPantalla() {
        txtCuenta.setText("");
        txtNombreUsuario.setText("");
        lvFincas.getSelectionModel().clearSelection();
        // Resetting usuario makes a later aceptar skip the per-account write until another account
        // is chosen.
        usuario = null;
    }

    @FXML
    public void aceptar() {        
        try {
            // If the limits fail, the method returns before the group grants below are applied as
            // well.
            if (usuario != null) {
                if (!validarNumeroFincas()) {
                    return;
                }
            }

            // The holder's own account is never rewritten here, as decided by Usuario.equals.
            if ( usuario != null && !usuario.equals(EntradaDatos.USUARIO_SISTEMA)) {
                actualizarAccesoFincas(usuario);
                limpiarPantalla();
                
                modalUtil.mensajeInformacion("Se guardó el acceso a fincas correctamente.");
            }

            // These grants run on every accept, even with no account chosen: one group comes from
            // license id 1, the other from the license found by code DP000.
            List<Usuario> usuariosCripas = servicioUsuario.obtenerUsuariosLicencia(1);
            darAccesoUsuarios(usuariosCripas, chkAccesoCripas.isSelected());

            Licencia licenciaDP = servicioLicencia.obtenerPorCodigo("DP000");
            List<Usuario> usuariosDosPinos = servicioUsuario.obtenerUsuariosLicencia(licenciaDP.getId());
            darAccesoUsuarios(usuariosDosPinos, chkAccesoDosPinos.isSelected());

            // The checkbox states are stored on the license and saved; the message below reads
            // them back from that object.
            this.licencia.setAccesoCripas(chkAccesoCripas.isSelected());
            this.licencia.setAccesoDosPinos(chkAccesoDosPinos.isSelected());
            servicioLicencia.actualizar(this.licencia);

            // Both flags on gives the combined text, only one gives its name, neither gives an
            // empty string and no message is shown.
            String acceso = this.licencia.getAccesoCripas() && this.licencia.getAccesoDosPinos() ? "CRIPAS y Dos Pinos"
                    : this.licencia.getAccesoCripas() ? "CRIPAS"
                            : this.licencia.getAccesoDosPinos() ? "Dos Pinos" : "";
            
            if (!acceso.isEmpty()) {
                modalUtil.mensajeInformacion("Se concedió acceso a " + acceso);
            }


        } catch (Exception ex) {
            // Records saved before the failure are not undone here; the user only sees the error
            // and the e-mail window.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar los datos");

            Map<String, String> variables = new HashMap<>();
            // Snapshot of every declared field, static ones included, as name to
            // String.valueOf(value), sent with the exception to the e-mail window; fields that
            // throw on read are left out.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception e){
                    // Se omiten los campos que no se pueden leer
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION",ex);
                put("VARIABLES", variables);
            }});
        }
    }

    /**
     * Compares, farm by farm over listaFincas, the selected items with the stored records.
     * Example: farms 2, 3 and 4 listed, records for 3 and 4, selection 2 and 3: a record for 2 is
     * saved with tipoAcceso 0, the one for 4 is deleted and 3 is left unchanged.
     */
    public void actualizarAccesoFincas(Usuario usuario) {
        List<Seleccion> fincasSeleccionadas = lvFincas.getSelectionModel().getSelectedItems();
        List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId());

        // A null result from the service is treated as an account with no farms.
        if (fincasUsuario == null) {
            fincasUsuario = new ArrayList<>();
        }
        
        for (Seleccion finca : listaFincas) {
            Optional<Seleccion> accesoFinca = fincasSeleccionadas
                    .stream()
                    .filter(seleccion -> finca.getId().equals(seleccion.getId()))
                    .findAny();

            Optional<UsuarioFinca> actual = fincasUsuario
                    .stream()
                    .filter(uf -> finca.getId().equals(uf.getIdFinca()))
                    .findAny();          
            

            if (accesoFinca.isPresent()) {
                if ( !actual.isPresent() ) {                    
                    UsuarioFinca usuarioFinca = new UsuarioFinca();
                            usuarioFinca.setIdUsuario(usuario.getId());
                            // The id goes through Util.convertirAInteger here, while
                            // darAccesoUsuarios casts it to Integer.
                            usuarioFinca.setIdFinca(Util.convertirAInteger(finca.getId()));
                            usuarioFinca.setTipoAcceso(0);    

                    servicioUsuarioFinca.guardar(usuarioFinca);
                } 
            } else {
                if (actual.isPresent()) {
                    servicioUsuarioFinca.eliminar(actual.get());
                }
            }                                         
        }        
    }
    
        /**
         * Consumes the event and closes the window that holds the button.
         */
        @FXML
        public void exitApplication(ActionEvent event) {
            // Get the Stage.
            Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
            // Consume the event.
            event.consume();
            // Close the Stage
            actualStage.close();
        }

        public void mostrarIconos() {
            util.iconoBoton(btnCerrar, "Closed.png");
        }

    /**
     * Obtiene el listado de fincas que pueden seleccionarse
     */
    private void llenarListaFincas() {

        // The two boolean flags are passed through as given to the service.
        listaFincas = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), true, true);

        if ( listaFincas != null ) {           
            
            // equals(1) compares against an Integer, so it only matches when the id is stored as
            // an Integer with that value.
            Optional<Seleccion> fincaDemo = listaFincas.stream()      
            .filter(a -> a.getId().equals(1))                 
            .findAny();        

            if ( fincaDemo.isPresent() ) {            
                listaFincas.remove(fincaDemo.get());                              
            }
    
            // Clearing first keeps a repeated call from adding farms twice.
            lvFincas.getItems().clear();                
                    
            if ( listaFincas != null && !listaFincas.isEmpty()) {           
                listaFincas.forEach(s -> lvFincas.getItems().add(s) );               
            }
            
            // Starts with no farm selected until an account is chosen.
            lvFincas.getSelectionModel().clearSelection();
        }
    }

    /**
     * Obtiene el listado de accesos de los usuarios existentes en las fincas
     */
    private void llenarListaAccesos() {
        List<Seleccion> listaUsuariosAcceso = new ArrayList<>();

        lvAccesos.getItems().clear();

        // Both lookups by code are needed to tell the two special user groups apart from ordinary
        // accounts.
        Licencia licenciaCRIPAS = servicioLicencia.obtenerPorCodigo("CR000");
        Licencia licenciaDosPinos = servicioLicencia.obtenerPorCodigo("DP000");

        // With no farms, the checkboxes keep their state from the view and both flags stay null.
        if (listaFincas != null && !listaFincas.isEmpty()) {
            for (Seleccion f : listaFincas) {
                List<Usuario> listaUsuarios = servicioUsuario.obtenerUsuariosFinca((Integer) f.getId());

                // A user of either special license sets the matching flag and checkbox source but
                // is not listed; for example, a user of the CR000 license on any farm makes
                // chkAccesoCripas start checked.
                for (Usuario usuario : listaUsuarios) {
                    Boolean cripas = false;
                    Boolean dosPinos = false;

                    if ( usuario.getIdLicencia().equals( licenciaCRIPAS.getId() )) {
                        cripas = true;
                        accesoCripas = true;
                    }

                    if ( usuario.getIdLicencia().equals( licenciaDosPinos.getId() )) {
                        accesoDosPinos = true;
                        dosPinos = true;
                    }

                    Optional<Seleccion> buscado = listaUsuariosAcceso.stream()
                    .filter( seleccion -> seleccion.getId().equals(usuario.getId()) )
                    .findAny();
        
                    // The id check lists a user once even when found on several farms.
                    if ( !buscado.isPresent() && !cripas && !dosPinos ) {
                        Seleccion nuevoUsuario = new Seleccion(usuario.getId(), usuario.getCuenta());
                        listaUsuariosAcceso.add(nuevoUsuario);                            
                    }                    
                }
            }

            if (!listaUsuariosAcceso.isEmpty() ) {
                lvAccesos.getItems().addAll(listaUsuariosAcceso);
            }

            // Flags still null here mean no user of that license was found, so the checkbox starts
            // unchecked.
            if (accesoCripas == null ) { accesoCripas = false; }
            if (accesoDosPinos == null ) { accesoDosPinos = false; }

            chkAccesoCripas.setSelected(accesoCripas);
            chkAccesoDosPinos.setSelected(accesoDosPinos);
        }
    }


    /**
     * Needs usuario to be set, as validarCuenta does before llenarDatosCuenta calls this.
     */
    private void cargarFincasUsuario() {
        lvFincas.getSelectionModel().clearSelection();

        List<UsuarioFinca> listaAccesos = servicioUsuarioFinca.obtenerFincas(usuario.getId());

        // Records for farms not in listaFincas, such as id 1, select nothing.
        if (listaFincas != null && listaAccesos != null) {
            for (UsuarioFinca uf : listaAccesos) {
                Optional<Seleccion> accesoFinca = listaFincas.stream()
                        .filter(seleccion -> seleccion.getId().equals(uf.getIdFinca()))
                        .findAny();
                if (accesoFinca.isPresent()) {
                    lvFincas.getSelectionModel().select(accesoFinca.get());
                }
            }
        }
    }

    /**
     * Actualizar los datos cuando el campo de cuenta pierde el foco
     */
    public void eventoFocusTxtCuenta() {
        txtCuenta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean focusValor) {
                // Only losing focus with non-blank text triggers a lookup; gaining focus or an
                // empty field does nothing.
                if (!focusValor) {
                    if (!txtCuenta.getText().trim().equals("")) {
                        if (validarCuenta()) {
                            llenarDatosCuenta();
                        } else {
                            // An unknown account has already shown a warning in validarCuenta; the
                            // screen is then cleared.
                            limpiarPantalla();
                        }
                    }
                }
            }
        });
    }

    /**
     * Validar existencia de la cuenta y obtencion de datos
     */
    public Boolean validarCuenta() {
        // Matching uses String.equals on the untrimmed text, so it is case-sensitive and a
        // trailing space makes the lookup fail.
        Boolean valida = false;
        if (!txtCuenta.getText().isEmpty()) {
            
            // Kept in a field so the warning message and the filter use the same value.
            cuenta = txtCuenta.getText();

            Optional<Usuario> usuarioBuscado = codigosUsuario
            .stream()
            .filter(u -> cuenta.equals(u.getCuenta()))
            .findAny();

            if ( usuarioBuscado.isPresent() ) {
                usuario = usuarioBuscado.get();
                valida = true;
            }else {
                modalUtil.mensajeAdvertencia("No se encuentra un usuario con la cuenta " + cuenta);
                valida = false;
            }

            
        } else {
            valida = false;
        }
        return valida;
    }

    /**
     * Obtener datos para mostrar cuando el usuario es valido
     */
    public void llenarDatosCuenta() {
        // Relies on usuario having just been set by a successful validarCuenta.
        txtNombreUsuario.setText(usuario.getNombre());
        cargarFincasUsuario();
    }

    /**
     * Actualizar los datos cuando cambie el valor seleccionado
     */
    public void eventoSeleccionUsuario() {
        lvAccesos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() { 
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (lvAccesos.getSelectionModel().getSelectedItem() != null) {
                    SelectionModel selectionModel = lvAccesos.getSelectionModel();
                    Seleccion usuarioSeleccionado = (Seleccion) selectionModel.getSelectedItem();
                    
                    // Items whose description equals one of these two literals are not treated as
                    // accounts and leave the form unchanged.
                    if (!usuarioSeleccionado.getDescripcion().equals("CRIPAS")
                            && !usuarioSeleccionado.getDescripcion().equals("Dos Pinos")) {
                        txtCuenta.setText(usuarioSeleccionado.getDescripcion());
                        if (validarCuenta()) {
                            llenarDatosCuenta();
                        }
                    }

                } else {
                    // Deselecting the list clears the form and the chosen account.
                    limpiarPantalla();
                }
            }
        });
    }

    /**
     * Selecciona o deseleccionar todas las fincas de la lista
     */
    @FXML
    public void seleccionaRadioButton(javafx.event.ActionEvent event) {
        if (rbTodas.isSelected() ) {
            lvFincas.getSelectionModel().selectAll();
        } else {
            lvFincas.getSelectionModel().clearSelection();
        }
    }

    /**
     * Checks the records already stored, not the current selection. Example with a limit of 3: an
     * account with 4 records is blocked, one with 3 passes; a read-only license blocks every
     * assignment.
     */
    public Boolean validarNumeroFincas() {
        Boolean valida = true;

        List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId());

        if ( licencia.getSoloLectura() ) {
            modalUtil.mensajeAdvertencia("Esta licencia " + licencia.getCodigo() + " es de solo lectura. No puede asignar fincas.");
            valida = false;
        } else {
            if ( fincasUsuario != null && fincasUsuario.size() > licencia.getFincas() ) {
                modalUtil.mensajeAdvertencia("El usuario " + usuario.getCuenta() + " alcanzó el número máximo de fincas de la licencia. Ya no puede crear fincas.");
                valida = false;
            } 
        }        

        return valida;

    }

    /**
     * Only users with the "Titular" profile are handled; for each farm in listaFincas a grant
     * creates a missing record with tipoAcceso 0 and a revoke deletes an existing one, with one
     * lookup per user and farm.
     */
    public void darAccesoUsuarios(List<Usuario> usuarios, Boolean darAcceso) {
        for (Usuario usuario : usuarios) {
            if ( usuario.getPerfil().equals("Titular") ) {
                for (Seleccion finca : listaFincas) {
                    if ( darAcceso ) {
                          UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());
                          if ( usuarioFinca == null ) {
                            usuarioFinca = new UsuarioFinca();
                            usuarioFinca.setIdUsuario(usuario.getId());
                            usuarioFinca.setIdFinca((Integer) finca.getId());
                            usuarioFinca.setTipoAcceso(0);
                            servicioUsuarioFinca.guardar(usuarioFinca);
                          }                                                 
                    } else {
                        UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), (Integer) finca.getId());
                        if ( usuarioFinca != null ) {
                            servicioUsuarioFinca.eliminar(usuarioFinca);
                        }
                    }                    
                }
            }
        }
    }

    public List<Seleccion> getListaFincas() {
        return listaFincas;
    }

    public void setListaFincas(List<Seleccion> listaFincas) {
        this.listaFincas = listaFincas;
    }

	/**
	 * Hands the shared listaFincas and licencia to the child window, with this window as its owner
	 * stage.
	 */
	@FXML
	public void accesoCripasDosPinos(ActionEvent event) {

		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("listaFincas", listaFincas);
		parametros.put("licencia", licencia);

		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		ventanaUtil.mostrar("Dar acceso a fincas", AccesoCripasDosPinosControlador.class, actualStage, parametros);

	}
}
