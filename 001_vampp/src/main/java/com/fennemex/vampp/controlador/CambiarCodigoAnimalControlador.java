/*
 * Drives a JavaFX dialog that changes the code of one farm animal of the chosen type. The four
 * type radio buttons decide which lists cargarListas loads into two editable combos, one listing
 * codes and one listing names. Choosing in either combo loads the animal through
 * animalSeleccionado(Seleccion), fills the detail fields and mirrors the choice into the other
 * combo. While it mirrors, alternandoCombos is set and the target combo's handler is detached, so
 * the two handlers do not trigger each other. The new code typed in txtCodigo is checked when the
 * field loses focus and again in aceptar, then saved through ServicioAnimal, after which the form
 * is cleared and the combos reloaded.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import javax.inject.Inject;

public class CambiarCodigoAnimalControlador implements Initializable{
    /**
     * Numeric type set in llenarCombosCodigoYNombre from the radio buttons (hembra 1, toro MN 2,
     * toro IA 3, macho 4) and passed to consultarPorCodigoTipo in validarNumero.
     */
    private Integer tipoAnimal;
        /**
         * Reference date read only by calcularEdad.
         */
        private Date fechaRegistro;
    /**
     * Filled by cargarListas for the selected type: codigos from the query with the name flag
     * false, nombres from the query with it true; both are then wrapped as the combo item lists.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
        /**
         * Animal currently shown. It is set by animalSeleccionado(Seleccion), reset by
         * limpiarDatos, and must be non-null before aceptar saves.
         */
        private Animal animalSeleccionado;
        /**
         * True while one combo handler writes into the other combo; a handler that fires during
         * that time returns at once instead of clearing the form and loading again.
         */
        private Boolean alternandoCombos = false;
    @FXML
        private ComboBox<Seleccion> cmbCodigo;
        /**
         * Item list of cmbCodigo, also searched by the code converter's fromString.
         */
        private ObservableList<Seleccion> listaCodigos;
    @FXML
        private ComboBox<Seleccion> cmbNombre;
        /**
         * Item list of cmbNombre, handed to its ObservableListStringConverter.
         */
        private ObservableList<Seleccion> listaNombres;
    @FXML
        private RadioButton radioButtonHembra;
    @FXML
        private RadioButton radioButtonMacho;
    @FXML
        private RadioButton radioButtonToroMN;
    @FXML
        private RadioButton radioButtonToroIA;
    /**
     * Created here rather than taken from the FXML; initialize adds all four radio buttons to it
     * so only one type can be selected at a time.
     */
    @FXML
    private final ToggleGroup radioButtonSexo = new ToggleGroup();
    @FXML
        private TextField txtCodigo = new TextField();
    @FXML
        private TextField txtEdad;
    @FXML
        private TextField txtMadre;
    @FXML
        private TextField txtPadre;
    @FXML
        private TextField txtFechaNacimiento;
    @FXML
        private TextField txtRaza;
    @FXML
        private TextField txtSalida;
    @FXML
        private TextField txtRegistro;
    @FXML
        private Label lblLactancia;
    @FXML
        private TextField txtLactancia;
    @FXML
        private Button btnAceptar = new Button();
    @FXML
        private Button btnCerrar = new Button();
        /**
         * Its state is passed as the last argument of every list query in cargarListas.
         */
        @FXML
        private CheckBox chkSalidos = new CheckBox();
    
        @Inject
        private ModalUtil modalUtil;
        @Inject
        private Util util;
    @Inject
    private ServicioAnimal servicioAnimal;
        @Inject
        private ServicioVaca servicioVaca;
    @Inject
    private ServicioMadres servicioMadres;
    @Inject
    private ServicioPadres servicioPadres;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ServicioRegistro servicioRegistro;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
                radioButtonHembra.setToggleGroup(radioButtonSexo);
                radioButtonMacho.setToggleGroup(radioButtonSexo);
                radioButtonToroMN.setToggleGroup(radioButtonSexo);
                radioButtonToroIA.setToggleGroup(radioButtonSexo);
                configurarPantalla();
        }
        
        /**
         * Clears both combo selections and then every detail field; the combo item lists stay as
         * they are.
         */
        private void limpiar(){
                cmbCodigo.getSelectionModel().select(null);
                cmbNombre.getSelectionModel().select(null);
                limpiarDatos();
        }
    
    /**
     * Resets only the detail fields and animalSeleccionado and leaves the combo selections alone,
     * so the combo handlers can call it before loading the newly chosen animal.
     */
    private void limpiarDatos(){
        txtRaza.setText(null);
        txtSalida.setText(null);
        txtEdad.setText(null);
        txtFechaNacimiento.setText(null);
        txtPadre.setText(null);
        txtMadre.setText(null);
        txtLactancia.setText(null);
        txtRegistro.setText(null);
        txtCodigo.setText(null);
        this.animalSeleccionado = null;
    }
    
    /**
     * Hembra is selected before llenarCombosCodigoYNombre reads the radio buttons. The focus
     * listeners are registered here, apart from the list loading, so reloading the lists does not
     * add them a second time.
     */
    private void configurarPantalla(){
        radioButtonHembra.setSelected(true);
                tipoAnimal = 1;
        limpiar();
        cmbCodigo.setEditable(true);
        cmbNombre.setEditable(true);
          agregarObservadoresACampos();
          llenarCombosCodigoYNombre();
          eventoFocusTxtCodigo();
    }

    /**
     * Each message holds the ${codigoNombre} placeholder, which agregarFiltroACombo replaces with
     * the unmatched text typed in that combo.
     */
    public void agregarObservadoresACampos(){
                agregarFiltroACombo(cmbCodigo, "Código de animal [${codigoNombre}] no existe en la finca.");
                agregarFiltroACombo(cmbNombre, "Nombre de animal [${codigoNombre}] no existe en la finca.");            
        }
    
    /**
     * Rebuilds both combos for the selected type; with Toro MN selected, for example, tipoAnimal
     * becomes 2 and cargarListas loads the toro MN lists.
     */
    public void llenarCombosCodigoYNombre(){
                tipoAnimal = radioButtonHembra.isSelected() ? 1
                        : radioButtonMacho.isSelected() ? 4
                            : radioButtonToroMN.isSelected() ? 2
                                : 3;
                
                cargarListas();
                
                // When the code query returns null the combos keep their previous items. Otherwise
                // their values are cleared before the item lists are replaced, so no old selection
                // remains in the new lists.
                if (codigos != null){
                        //Carga los datos a los combo box
            cmbCodigo.valueProperty().set(null);
            cmbNombre.valueProperty().set(null);
            listaCodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listaCodigos);
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
                        
            // The dropdown cells and the editor text both show getDescripcion, so typed text is
            // compared with exactly what the list displays.
            cmbCodigo.setCellFactory((lista) -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbCodigo.setConverter(new StringConverter<Seleccion>() {
                @Override
                public String toString(Seleccion seleccion) {
                    return seleccion == null ? "" : seleccion.getDescripcion();
                }

                @Override
                public Seleccion fromString(String texto) {
                    if (texto == null || texto.trim().isEmpty()) {
                        return null;
                    }

                    String codigo = texto.trim();

                    Seleccion actual = CambiarCodigoAnimalControlador.this.cmbCodigo.getValue();
                    if (actual != null && codigo.equals(actual.getDescripcion())
                            && CambiarCodigoAnimalControlador.this.listaCodigos.contains(actual)) {
                        return actual;
                    }

                    // Recorrer todas las coincidencias exactas para quedarse con la ultima.
                    return CambiarCodigoAnimalControlador.this.listaCodigos.stream()
                            .filter((s) -> codigo.equals(s.getDescripcion())).reduce((anterior, ultimo) -> ultimo)
                            .orElse(null);
                }
            });

                        cmbNombre.setCellFactory((lista) -> new FunctionListCell<>(Seleccion::getDescripcion));
                        // The name combo uses the shared converter class over listaNombres instead
                        // of the custom lookup used for codes.
                        cmbNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
                }
                
                //Muestra u oculta el atributo numero de partos -lactancia de la vaca
                txtLactancia.setVisible(radioButtonHembra.isSelected());
                // Lactancia is shown only for females, matching animalSeleccionado(Seleccion),
                // which fills it only while Hembra is selected.
                lblLactancia.setVisible(radioButtonHembra.isSelected());
        }
    
    /**
     * Picks the type constant from the selected radio button and runs the same query twice for
     * EntradaDatos.FINCA: false gives the code list, true the name list. The final else covers
     * Toro IA.
     */
    public void cargarListas(){
        Boolean salidos = chkSalidos.isSelected();
                if(radioButtonHembra.isSelected()){
                        codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA,false, salidos);
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, salidos);
                }else if(radioButtonMacho.isSelected()){
                        codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO,false, salidos);
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO, true, salidos);
                }else if(radioButtonToroMN.isSelected()){
                        codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROMN,false, salidos);
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROMN, true, salidos);
                }else{
                        codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROIA,false, salidos);
            nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROIA, true, salidos);
                }
    }
    
    /**
     * Age in months is the day difference between fechaRegistro and birth, plus one, divided by
     * 30.4 average days per month; a difference of 303 gives 304 / 30.4 = 10.0.
     */
    private void calcularEdad(){
        if(animalSeleccionado != null){
                        Double edadMeses = (Util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro, animalSeleccionado.getNacimiento()) + 1L) / 30.4;
            txtEdad.setText(Util.doubleToStringCondecimal(edadMeses));
        }
    }
    
        /**
         * Handles a choice in cmbCodigo: it clears the details, stops on no selection or on the
         * item whose id is "-2", loads the animal and mirrors it into cmbNombre.
         */
        @FXML
        private void seleccionarComboCodigo(ActionEvent event){
                if(alternandoCombos){
                        return;
                }

                limpiarDatos();

                Seleccion seleccionada = cmbCodigo.getSelectionModel().getSelectedItem();
                if (seleccionada == null || seleccionada.getId().equals("-2")) {
                        return;
                }

                this.animalSeleccionado(seleccionada);
                // Set only after the load, so the writes into the other combo below count as
                // programmatic changes.
                alternandoCombos = true;
                if(this.animalSeleccionado != null){
                        txtCodigo.setDisable(false);

                        // Seleccionar el mismo animal en cmbNombre sin disparar su handler.
                        cmbNombre.setOnAction(null);
                        cmbNombre.getSelectionModel().select(new Seleccion(this.animalSeleccionado.getId(), this.animalSeleccionado.getNombre()));
                        // Reattaching with a lambda replaces any handler FXML had set on
                        // cmbNombre, routing it back to seleccionarComboNombre.
                        cmbNombre.setOnAction((e) -> seleccionarComboNombre(e));

                        txtCodigo.requestFocus();
                }else{
                        // If the id found no animal, code editing is disabled and this combo is
                        // emptied with its own handler detached, so emptying it does not run this
                        // method again.
                        txtCodigo.setDisable(true);
                        cmbCodigo.setOnAction(null);
                        cmbCodigo.setValue(null);
                        cmbCodigo.setOnAction((e) -> seleccionarComboCodigo(e));
                }
                alternandoCombos = false;
        }
        
        @FXML
        private void seleccionarComboNombre(ActionEvent event){
                if(alternandoCombos){
                        return;
                }

                limpiarDatos();

                Seleccion seleccionada = cmbNombre.getSelectionModel().getSelectedItem();
                if (seleccionada == null || seleccionada.getId().equals("-2")) {
                        return;
                }

                this.animalSeleccionado(seleccionada);
                alternandoCombos = true;
                if(this.animalSeleccionado != null){
                        txtCodigo.setDisable(false);

                        // Seleccionar el mismo animal en cmbCodigo sin disparar su handler.
                        cmbCodigo.setOnAction(null);
                        cmbCodigo.setValue(new Seleccion(this.animalSeleccionado.getId(), this.animalSeleccionado.getCodigo()));
                        cmbCodigo.setOnAction((e) -> seleccionarComboCodigo(e));

                        // Focus goes straight to the new-code field; leaving it later runs the
                        // checks registered in eventoFocusTxtCodigo.
                        txtCodigo.requestFocus();
                }else{
                        txtCodigo.setDisable(true);
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(null);
                        cmbNombre.setOnAction((e) -> seleccionarComboNombre(e));
                }
                alternandoCombos = false;
        }
    
    @FXML
    public void aceptar(ActionEvent event) {
        if(this.animalSeleccionado != null && txtCodigo.getText() != null && !txtCodigo.getText().trim().isEmpty()
                && validarCaracteresNumero(txtCodigo.getText()) && validarExisteNumero()){
            Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea modificar el código/número del animal?");
                        if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    try{
                        animalSeleccionado.getCodigo();
                        //Actualizar código o Numero al animal con id animalSeleccionado
                        this.animalSeleccionado.setCodigo(txtCodigo.getText());
                        servicioAnimal.actualizar(animalSeleccionado);
                        // Clearing comes after the save because limpiar nulls animalSeleccionado;
                        // reloading the combos afterwards puts the new code into the lists.
                        limpiar();
                        modalUtil.mensajeInformacion("El código ha sido modificado correctamente.");
                        llenarCombosCodigoYNombre();
                    }catch (Exception ex){
                    // Any exception from the save, the clearing or the reload is handed to
                    // util.guardarError instead of leaving the event handler.
                    util.guardarError(ex);
                }
            }
        }
    }
    
    @FXML
    private void cerrar(ActionEvent event) {
        // Closes the window that owns the event's source, through util.
        util.cerrarVentana(event);
    }
    
    /**
     * Loads the animal chosen in whichever combo fired the event, skipping null and the item with
     * id "-2"; unlike the two combo handlers it neither clears the details nor mirrors the choice.
     */
    private void procesarSeleccionCombo(ActionEvent event){
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>)event.getSource();
        Seleccion seleccionada = comboNumero.getSelectionModel().getSelectedItem();
                if (seleccionada != null && !seleccionada.getId().equals("-2")){
            this.animalSeleccionado(seleccionada);
        }
    }
    
    private void animalSeleccionado(Seleccion seleccionada){
        // The selection's id must be an Integer. If the lookup returns null only the field is set
        // to null and no detail is written.
        this.animalSeleccionado = servicioAnimal.obtenerPorId((Integer) seleccionada.getId());
            if (this.animalSeleccionado != null){
                txtFechaNacimiento.setText(util.convertirFormatoFecha(this.animalSeleccionado.getNacimiento()));
                txtRaza.setText(this.animalSeleccionado.getRaza());
                if (this.animalSeleccionado.getIdSalida() == null){
                    // Age is computed only for animals with no exit record, against
                    // EntradaDatos.VALOR_FECHA. Years are whole 365-day blocks and months the
                    // remainder over 30.4: 800 days gives 2 years and 70 / 30.4 = 2 months, shown
                    // as "2:2", while 735 days gives 0 months and shows just "2".
                    Long diasEdad = Util.obtenerDiferenciaDeDiasEntreFechas(this.animalSeleccionado.getNacimiento(), EntradaDatos.VALOR_FECHA);
                                        int edadAnos = (int)(diasEdad/365L);
                                        int meses = (int)((diasEdad % 365L)/30.4);
                    txtEdad.setText(meses > 0 ? edadAnos + ":"+ meses : Util.convertirAString(Integer.valueOf(edadAnos)));
                }
                //Revisar código de la madre si se encuentra en la hembras.
                if (this.animalSeleccionado.getIdMadre() != null){
                    // A mother record with an idAnimal shows that animal's current code; without
                    // one, the record's own code is shown.
                    Madres madres = servicioMadres.obtener(this.animalSeleccionado.getIdMadre());
                    if (madres != null){
                        if (madres.getIdAnimal() != null){
                            Animal animalMadre = servicioAnimal.obtenerPorId(madres.getIdAnimal());
                            txtMadre.setText(animalMadre.getCodigo());
                        }else{
                            txtMadre.setText(madres.getCodigo());
                        }
                    }
                }
                //Verificar código del padre si se encuentra en los toros.
                if (this.animalSeleccionado.getIdPadre()!= null){
                    // Same rule as for the mother: a linked animal's code wins over the record's
                    // own code.
                    Padres padres = servicioPadres.obtener(this.animalSeleccionado.getIdPadre());
                                        if (padres != null){
                                                if (padres.getIdAnimal() != null){
                                                        Animal animalPadre = servicioAnimal.obtenerPorId(padres.getIdAnimal());
                                                        txtPadre.setText(animalPadre.getCodigo());
                                                }else{
                                                        txtPadre.setText(padres.getCodigo());
                                                }
                    }
                }
                if (this.animalSeleccionado.getIdRegistro()!= null){
                    Registro registro = servicioRegistro.obtenerPorId(this.animalSeleccionado.getIdRegistro());
                    if (registro != null){
                        txtRegistro.setText(registro.getNumero());
                    }
                }
                if(this.animalSeleccionado.getIdSalida()!= null){
                    // The exit date comes from the Salida record; animals with an exit record also
                    // skip the age calculation above.
                    Salida salida = servicioSalida.obtenerPorId(this.animalSeleccionado.getIdSalida());
                    txtSalida.setText(util.convertirFormatoFecha(salida.getFecha()));
                }
                //Obtener información de las vacas.
                if (radioButtonHembra.isSelected()){
                    // The number of calvings comes from the Vaca linked to this animal, read only
                    // while Hembra is selected, which is also when the lactancia field is visible.
                    Vaca vaca = servicioVaca.obtenerPorIdAnimal(this.animalSeleccionado.getId());
                    txtLactancia.setText(vaca.getNumeroPartos().toString());
                }
            }
    }
        
        public void aceptarSoloNumeros(TextField campo){
            // Consumes every typed character other than a digit or a dot, so such keys never reach
            // the field's text.
            campo.addEventFilter(KeyEvent.KEY_TYPED, (KeyEvent keyEvent) -> {
            if(!"0123456789.".contains(keyEvent.getCharacter())){
                keyEvent.consume();
            }
            });
        }
        
        public void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje){
                // Runs whenever the combo's focus changes and the editor holds text. The text is
                // compared, ignoring case, with each item's description, so "a12" matches "A12".
                // If nothing matches, the message with the typed value is shown and the whole form
                // is cleared.
                cboCombo.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) -> {
            String valor = cboCombo.getEditor().textProperty().getValue();
            if (valor == null || valor.isEmpty()){
                return;
            }
            int indice = -1;
                        boolean encontrado = false;
            for(Object s: cboCombo.getItems()){
                            indice++;
                            Seleccion seleccion = (Seleccion)s;
                if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())){
                                    encontrado = true;
                    break;
                }
            }
            if (!encontrado){
                                // replaceAll takes a regex, so the $, { and } of the placeholder
                                // are escaped.
                                modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                                limpiar();
            }
        });
                
            // Selecting all editor text when the dropdown opens lets the next keystroke replace
            // the previous entry.
            EventHandler<Event> eventShow = (Event e) -> {
            cboCombo.getEditor().selectAll();
            };
                
            cboCombo.setOnShowing(eventShow);
        }
    
        //Borra o elimina la relación del código del animal con la madre o padre según corresponda.
        private void eliminarReferenciasAnimal(){
        // For a female, the mother record linked to this animal is unlinked and takes the animal's
        // name as its code. For either bull type, the father record is unlinked and takes the
        // animal's code. Machos change neither, and exceptions go to util.guardarError.
        try{
            if (radioButtonHembra.isSelected()){
                Madres madre = servicioMadres.obtenerPorIdAnimal(this.animalSeleccionado.getId());
                if (madre != null){
                    madre.setIdAnimal(null);
                    madre.setCodigo(animalSeleccionado.getNombre());
                    servicioMadres.actualizar(madre);
                }
            }
            if (radioButtonToroMN.isSelected() || radioButtonToroIA.isSelected()){
                Padres padre =servicioPadres.obtenerPorIdAnimal(this.animalSeleccionado.getId());
                if (padre != null){
                    padre.setIdAnimal(null);
                    padre.setCodigo(this.animalSeleccionado.getCodigo());
                    servicioPadres.actualizar(padre);
                }
            }
        }catch (Exception ex){
            util.guardarError(ex);
        }
    }
    
    public void eventoFocusTxtCodigo(){
                // Only loss of focus matters. A non-empty code with allowed characters and at
                // least one digit is then checked by validarNumero against animals of the current
                // type.
                txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor){
                if (!focusValor){
                        if(txtCodigo.getText() != null && (!txtCodigo.getText().isEmpty() || !txtCodigo.getText().equals("")) && validarCaracteresNumero(txtCodigo.getText()) && validarExisteNumero()){
                                validarNumero();
                   }
                }
            }
        });
    }

        /**
         * Tests each character through util.contieneCaracter; a single rejected character fails
         * the whole text, shows the error and returns focus to txtCodigo. An empty string passes,
         * since the loop runs zero times.
         */
        public boolean validarCaracteresNumero(String texto){
                boolean valido = true;
        for(int i = 0; i < texto.length(); i++){
            String caracter = texto.substring(i, i+1);
                        if(!util.contieneCaracter(caracter)){
                valido = false;
            }
        }
                
            if(!valido){
            modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
            txtCodigo.requestFocus();
            return false;
        }else{
            return true;
        }
        }
        
        public boolean validarExisteNumero(){
                // The pattern needs at least one decimal digit anywhere, so "AB1" passes and "ABC"
                // fails. txtCodigo is read directly, so its text must not be null; the callers
                // check that first.
                if(!txtCodigo.getText().matches(".*\\d+.*")){
            modalUtil.mensajeError("El campo debe contener al menos un número.");
            txtCodigo.requestFocus();
            return false;
        }else{
                        return true;
                }
        }

        /**
         * Looks up animals of this farm and tipoAnimal with the typed code. A null result accepts
         * the code silently. If no animal in the list lacks an exit record (an empty list
         * included), the user is asked whether to reuse the code, and the field is cleared unless
         * OK_DONE is chosen. If any animal has not left, the code is refused, the field cleared
         * and focused.
         */
        public void validarNumero(){
                //Validar que el número no se repita en los animales según el tipo.
                String num =  txtCodigo.getText().trim();
        Boolean enUso = false;
                List<Animal> listaAnimal = servicioAnimal.consultarPorCodigoTipo(num, EntradaDatos.FINCA, tipoAnimal);
                if(listaAnimal != null){
                                //Se verifica que no estén salidos.
                                enUso = listaAnimal.stream().filter((m) -> m.getIdSalida() == null).findAny().isPresent();
                                if (!enUso){
                                        //En uso pero puede ser reutilizado
                                        Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("El código ya está en uso pero el animal salió de la finca, desea reutilizarlo?");
                                        if (resultModal.get().getButtonData() != ButtonBar.ButtonData.OK_DONE){
                                                txtCodigo.clear();
                                        }
                                }else{
                                        modalUtil.mensajeAdvertencia("El código " + num + " ya está en uso para otro animal.");
                                        txtCodigo.clear();
                                        txtCodigo.requestFocus();
                                }
                }
        }
}
