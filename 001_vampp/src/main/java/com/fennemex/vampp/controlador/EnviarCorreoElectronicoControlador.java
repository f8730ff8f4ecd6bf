/*
 * Drives a JavaFX dialog that emails a file as an attachment, either as a plain backup message or,
 * when opened with an exception, as an error report. initializeParams picks the mode from the
 * params map and fills in the notes and subject. In error mode it also writes the error file,
 * saves an Error record and asks the user whether to go on. cargarDatosIniciales then adds focus
 * listeners and fills the sender and attachment fields. EnviarCorreo validates the form, turns the
 * To and Cc text into InternetAddress arrays kept in direccionPara and direccionCopia, passes
 * everything to ServicioEmail and stores the recipient as a saved contact. Passwords are stored
 * after reversible DESede encryption, which desencriptarClave undoes with the same derived key.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Email;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.modelo.SeleccionarEmailModelo;
import com.fennemex.vampp.servicio.ServicioEmail;
import com.fennemex.vampp.servicio.ServicioError;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InitializableParams, so the opener hands its data to initializeParams; the FXML
 * initialize hook below does nothing.
 */
public class EnviarCorreoElectronicoControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger(EnviarCorreoElectronicoControlador.class);

    private InternetAddress[] direccionPara;                // ESTO ES PARA GUARDAR LA DIRECCION DE CORREO DEL DESTINATARIO

    private InternetAddress[] direccionCopia;               // ESTO ES PARA GUARDAR LA COPIA DE CORREO DE UNO O VARIOS DESTINATARIOS

    private List<SeleccionarEmailModelo> listadoEmail;      // ESTO ES PARA GUARDAR LA LISTA DE CORREOS

    /**
     * Only read and written through getRuta and setRuta; the attachment path actually used comes
     * from the ruta argument of cargarDatosIniciales, which shadows this field.
     */
    private String ruta = "";

    /**
     * guardarContactos reloads this from the stored Email record before deciding which contact
     * slot the new recipient goes into.
     */
    private String contacto1 = "";                          // ESTO ES PARA GUARDAR EL CONTACTO Nº 1 PARA FACILITAR EL ENVIO

    private String contacto2 = "";                          // ESTO ES PARA GUARDAR EL CONTACTO Nº 2 PARA FACILITAR EL ENVIO

    /**
     * Set only in error mode; crearArchivo and conexionActiva read its stack trace, so both rely
     * on initializeParams storing it first.
     */
    private Exception excepcion;

    /**
     * Caller-supplied pairs that crearArchivo writes into the error file, one "key=value" line
     * each; set only together with excepcion.
     */
    private Map<String, String> variables;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioEmail servicioEmail;

    @Inject
    private ServicioUsuario servicioUsuario;
    
    @Inject
    private ServicioError servicioError;

    /**
     * These default instances are replaced by the injected controls when the view is loaded from
     * FXML, because injection happens after field initialisers run.
     */
    @FXML
    private TextField txtusuario = new TextField();

    @FXML
    private TextField txtSMTP = new TextField();

    @FXML
    private TextField txtClave = new TextField();

    @FXML
    private CheckBox chkGuardar = new CheckBox();

    @FXML
    private TextField txtPuerto = new TextField();

    @FXML
    private CheckBox chkMostrar = new CheckBox();

    @FXML
    private CheckBox chkProtocolo = new CheckBox();

    @FXML
    private TextField txtPara = new TextField();

    @FXML
    private TextField txtCopia = new TextField();

    @FXML
    private TextField txtAsunto = new TextField();

    @FXML
    private TextField txtAdjunto = new TextField();

    @FXML
    private TextArea txtContacto1 = new TextArea();

    @FXML
    private TextArea txtContacto2 = new TextArea();

    @FXML
    private TextArea txtNotas = new TextArea();

    /**
     * Plain-text twin of txtClave; mostrarOcultarClave copies the password between the two and
     * shows only one of them at a time.
     */
    @FXML
    private TextField txtClaveMuestra = new TextField();

    @FXML
    private TextField txtRuta = new TextField();

    /**
     * Holds a saved recipient; guardarContactos sets it, and cargarPrimerContacto and conctacto1
     * copy it into txtPara.
     */
    @FXML
    private Label lblContacto1 = new Label();

    @FXML
    private Label lblContacto2 = new Label();

    @FXML
    private Button btnEnviar = new Button();

    @FXML
    private Button btnCancelar = new Button();

    @FXML
    private Button btnMas = new Button();
    
    @FXML
    private Button btnMenos = new Button();

    @FXML
    public ObservableList<SeleccionarEmailModelo> listaEmail;

    public EnviarCorreoElectronicoControlador() {
    }

    /**
     * Left empty because setup needs the params map, which only arrives through initializeParams.
     */
    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
        txtNotas.setWrapText(true);
        String version = "";
        // Reads the build version from the classpath properties. Any failure, including a missing
        // resource, is swallowed and leaves version empty, which only changes the confirmation
        // text.
        try {
            Properties prop = new Properties();
            prop.load(getClass().getResourceAsStream("/pom.properties"));
            version = prop.getProperty("version");
        } catch (Exception ex) {
        }

        // Error mode needs both keys; if only one is present the dialog falls back to backup mode.
        if (params.containsKey("EXCEPCION") && params.containsKey("VARIABLES")) {
            excepcion = (Exception) params.get("EXCEPCION");
            variables = (Map<String, String>) params.get("VARIABLES");
            // Runs first so that a closed-connection failure ends the application before any file
            // is written.
            conexionActiva(excepcion);
            String CONST1 = "CR000";
            txtNotas.setText("Adjunto archivo de error generado en la licencia  " + CONST1 + "  de VAMPP Bovino " + EntradaDatos.VERSION_VAMPP);
            txtAsunto.setText("Error en VAMPP, licencia: " + CONST1);
            txtPara.setText("soporte@correo.example");
            // The error file and the Error record are created before the user is asked, so the
            // report exists even if they decline to email it.
            crearArchivo();
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("Ha ocurrido un error en el sistema VAMPP Bovino Versión " + version + ". "
                    + "Se ha creado un archivo con el nombre 'ERROR.txt' con información relativa al error. Por favor envíe este archivo a Centro de Soporte para su análisis y corrección. "
                    + "Si desea puede enviar el archivo vía email a la dirección asistencia@correo.example "
                    + "o puede imprimirlo en enviarlo al fax 000-00000000. El archivo se encuentra en la carpeta " + Constantes.rutaLog + ". ¿Desea enviar el archivo vía correo electrónico?");
            // respuesta.get() expects the dialog to return a button. Any choice other than OK
            // aborts initialisation by throwing an Error, so the form fields are never loaded.
            if (respuesta.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                throw new Error("Este error es generado automaticamente por el programador y no tiene efectos negativos en la aplicacion");
            }
            cargarDatosIniciales((String) (params.containsKey("ruta") ? (String) params.get("ruta") : null));
        } else {
            String CONST1 = "CR000";
            txtNotas.setText("Adjunto respaldo de la licencia  " + CONST1 + "  de VAMPP Bovino " + EntradaDatos.VERSION_VAMPP);
            txtAsunto.setText("Respaldo VAMPP " + CONST1);
        }
        // Runs in both modes; a missing or blank "ruta" entry makes cargarDatosIniciales fall back
        // to Constantes.rutaLog.
        cargarDatosIniciales((String) (params.containsKey("ruta") ? (String) params.get("ruta") : null));
    }

    /**
     * Adds the focus listeners, hides the plain-text password field and fills the sender from the
     * logged-in user. It then chooses the attachment: the given path, or the log path when ruta is
     * null or only whitespace. For example, "  " gives Constantes.rutaLog.
     */
    public void cargarDatosIniciales(String ruta) {
        cargarDatosSmtp();
        cargarDatosContacto();
        txtClaveMuestra.setVisible(false);
        cargarDatosEmail();
        if (ruta == null || ruta.trim().isEmpty()) {
            txtAdjunto.setText(Constantes.rutaLog);
        } else {
            txtAdjunto.setText(ruta);
        }
    }

    @FXML
    public void setPara() {
        String mails = txtPara.getText();
        String[] tmp = mails.split(",");
        direccionPara = new InternetAddress[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            try {
                direccionPara[i] = new InternetAddress(tmp[i]);
            } catch (AddressException ex) {
                ex.printStackTrace();
            }
        }
    }

    @FXML
    public InternetAddress[] getPara() {
        return direccionPara;
    }

    @FXML
    public void setCopia() {
        // Whitespace-only text such as "  " is not empty, so it goes through the parsing branch as
        // a single entry. Truly empty text gives a zero-length array rather than null, so getCopia
        // returns an array after this runs.
        String mails = txtCopia.getText();
        if (!mails.isEmpty()) {
            String[] tmp = mails.split(",");
            direccionCopia = new InternetAddress[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                try {
                    direccionCopia[i] = new InternetAddress(tmp[i]);
                } catch (AddressException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mails.isEmpty() || mails.equals("")) {
            String[] tmp = new String[0];
            direccionCopia = new InternetAddress[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                try {
                    direccionCopia[i] = new InternetAddress(tmp[i]);
                } catch (AddressException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @FXML
    public InternetAddress[] getCopia() {
        return direccionCopia;
    }

    /**
     * Checks the required fields in a fixed order and reports only the first blank one, treating
     * whitespace-only text as blank. Cc is optional, and the port's format is not checked here.
     */
    public boolean validarCorreo() {
        if (txtusuario.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Usuario' es un campo requerido.");
            return false;
        }
        if (txtClave.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Clave' es campo requerido.");
            return false;
        }
        if (txtSMTP.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Servidor SMTP' es campo requerido.");
            return false;
        }
        if (txtPuerto.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Puerto' es campo requerido.");
            return false;
        }
        if (txtPara.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Para' es campo requerido.");
            return false;
        }
        if (txtAsunto.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Asunto' es campo requerido.");
            return false;
        }
        if (txtAdjunto.getText().trim().isEmpty()) {
            modalUtil.mensajeError("El campo 'Adjunto' es campo requerido.");
            return false;
        }
        return true;
    }

    @FXML
    public void EnviarCorreo() {
        if (validarCorreo()) {
            // Must run after validarCorreo, which guarantees that To is not blank before it is
            // split into addresses.
            setPara();
            setCopia();

            String origen = txtusuario.getText();
            String contrasena = txtClave.getText();
            InternetAddress[] destino = getPara();
            InternetAddress[] copia = getCopia();
            // The message goes out with this fixed subject; txtAsunto is only checked for
            // blankness and is not sent.
            String asunto = "Soporte VAMPP";
            String detalle = txtNotas.getText();
            String archivoAdjunto = txtAdjunto.getText();

            // Options travel to ServicioEmail as string keys. TLS and authentication are requested
            // with "true" whatever chkProtocolo shows, and the port is passed as the raw field
            // text.
            Map<String, String> opciones = new HashMap();
            opciones.put("SMTP", txtSMTP.getText());
            opciones.put("TLS_ENABLE_SMTP", "true");
            opciones.put("AUTORIZACION_SMTP", "true");
            opciones.put("USUARIO_SMPT", "USUARIO");
            opciones.put("PUERTO_SMPT", txtPuerto.getText());
            servicioEmail.enviarCorreo(origen, contrasena, destino, copia, asunto, detalle, archivoAdjunto, opciones);
            // Contact saving and the success message run only if enviarCorreo returns normally.
            guardarContactos();
            modalUtil.mensajeInformacion("Correo enviado con éxito");
            // Clears the recipients, attachment and notes but keeps the account and SMTP fields
            // for a further send.
            limpiarTextBoxes();
        }
    }

    public void limpiarTextBoxes() {
        txtPara.setText("");
        txtCopia.setText("");
        txtAsunto.setText("");
        txtAdjunto.setText("");
        txtNotas.setText("");
    }

    /**
     * Builds a header from the version, a timestamp, one application stack frame, the exception
     * message and the variables. It then rewrites the log file with that header followed by the
     * file's previous lines, so the newest report is on top, and finally saves an Error record.
     */
    public void crearArchivo() {
        try {
            StringBuilder sb = new StringBuilder("");
            Properties prop = new Properties();
            prop.load(getClass().getResourceAsStream("/pom.properties"));
            String version = prop.getProperty("version");
            sb.append("**********ERROR VAMPP BOVINO**********\n");
            sb.append("Versión ").append(version).append(" Release. ").append("Licencia ").append("CR000" + "\n");
            // Uses a 24-hour hour followed by an AM/PM marker; the month abbreviation follows the
            // default locale.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss a");
            String fecha = formatter.format(LocalDateTime.now());
            String descripcion = "";
            String numeroLinea = "";
            String metodo = "";
            String rutaArchivo = "";
            String archivo = "";
            // Each match overwrites the previous one, so the frame kept is the last matching
            // element, which is the outermost application call rather than the throwing method. If
            // no frame matches, every field stays empty, including the description.
            for (StackTraceElement st : excepcion.getStackTrace()) {
                if (st.getClassName().contains("com.fennemex")) {
                    rutaArchivo = st.getClassName();
                    archivo = st.getFileName();
                    metodo = st.getMethodName();
                    numeroLinea = String.valueOf((st.getLineNumber()));
                    descripcion = excepcion.getMessage();
                }
            }
            sb.append("\nFecha: ").append(fecha);
            sb.append("\nArchivo: ").append(archivo);
            sb.append("\nRuta del archivo: ").append(rutaArchivo);
            sb.append("\nMetodo: ").append(metodo);
            sb.append("\nLínea: ").append(numeroLinea);
            sb.append("\nDescripcion: ").append(descripcion).append("\n\n");
            variables.forEach((k, v) -> {
                sb.append(k).append("=").append(v).append("\n");
            });
            String cadena;
            List<String> lectura = new ArrayList();
            // The old contents are read fully into memory because the writer below opens the same
            // path with append set to false, which truncates the file.
            if (new File(Constantes.rutaLog).exists()) {
                BufferedReader br = new BufferedReader(new FileReader(Constantes.rutaLog));
                while ((cadena = br.readLine()) != null) {
                    lectura.add(cadena);
                }
                br.close();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(Constantes.rutaLog, false));
            out.write(sb.toString());
            for (String linea : lectura) {
                out.write(linea + "\n");
            }
            out.close();
            // Fully qualified because the simple name Error would resolve to java.lang.Error.
            com.fennemex.vampp.entidad.Error error = new com.fennemex.vampp.entidad.Error();
            error.setIdFinca(EntradaDatos.FINCA);
            error.setFecha(new Date());
            error.setCausa(descripcion);
            error.setServicio(rutaArchivo);
            servicioError.guardar(error);
        } catch (IOException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrio un error mientras se creaba el archivo ERROR.txt");
        }
    }

    /**
     * Detects a closed database connection by searching the printed stack trace, causes included,
     * for that message text. On a match it shows an error and ends both the JavaFX platform and
     * the JVM, so nothing after this call in initializeParams runs.
     */
    public void conexionActiva(Exception ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String stack = sw.toString();
        if (stack.contains("The connection is closed")) {
            modalUtil.mensajeError("El sistema no logró conectarse a SQL Server para acceder a la base de datos VAMPP. "
                    + "Asegúrese de que el servicio SQL Server está en ejecución (Administrador de configuración de SQL Server). "
                    + "Si requiere de asistencia contacte al personal de Centro de Soporte al teléfono 000-00000000 o al correo asistencia@correo.example");
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Same effect as cargarPrimerContacto, but takes no event.
     */
    public void conctacto1() {
        txtPara.setText(lblContacto1.getText());
    }

    public void conctacto2() {
        txtPara.setText(lblContacto2.getText());
    }

    @FXML
    public String ObtenerSMTP() {
        String correo = txtusuario.getText();
        String identifica = "";
        try {
            int arroba = correo.indexOf("@");
            int punto = correo.indexOf(".", arroba + 1);
            // El proveedor es el texto entre '@' y el siguiente punto
            identifica = correo.substring(arroba + 1, punto > arroba ? punto : arroba + 6);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al obtener SMTP");
        }
        return identifica;
    }

    @FXML
    public void cargarArchivo(ActionEvent event) {
        // Cancelling the chooser returns null, which leaves the current attachment text unchanged.
        FileChooser fc = new FileChooser();
        File seletedFile = fc.showOpenDialog(new Stage());
        if (seletedFile != null) {
            txtAdjunto.setText(seletedFile.getAbsolutePath());
        }
    }

    @FXML
    public void limpiarArchivo() {
        txtAdjunto.setText("");
    }

    /**
     * Adds a listener that fires when the user field loses focus. For two recognised provider
     * names it fills in the server and port 587, checks the TLS box and clears both contact areas;
     * any other provider leaves the fields as they are. Each call adds one more listener.
     */
    @FXML
    public void cargarDatosSmtp() {
        txtusuario.focusedProperty().addListener((ObservableValue<? extends Boolean> valorObs, Boolean valorAnterior, Boolean valorActual) -> {
            if (!valorActual) {
                String identificaCorreo = ObtenerSMTP();
                if (identificaCorreo.equals("gmail")) {
                    txtSMTP.setText("smtp.gmail.com");
                    txtPuerto.setText("587");
                    chkProtocolo.setSelected(true);
                    txtClave.focusedProperty();
                    txtContacto1.setText("");
                    txtContacto2.setText("");
                } else if (identificaCorreo.equals("hotmail")) {
                    txtSMTP.setText("smtp.live.com");
                    txtPuerto.setText("587");
                    chkProtocolo.setSelected(true);
                    txtClave.focusedProperty();
                    txtContacto1.setText("");
                    txtContacto2.setText("");
                }
            }
        });
    }

    @FXML
    public void cargarDatosContacto() {
        // When the To field loses focus, its text is mirrored into txtContacto1.
        txtPara.focusedProperty().addListener((ObservableValue<? extends Boolean> valorObs, Boolean valorAnterior, Boolean valorActual) -> {
            if (!valorActual) {
                txtContacto1.setText(txtPara.getText());
                String cadena = txtContacto1.getText();
                String[] cadenaSeparada = cadena.split(",");
                for (int i = 0; i < cadenaSeparada.length; i++) {

                }
            }
        });
    }

    /**
     * The visible field is the source of the password. Showing copies txtClave into the plain
     * field and hiding copies it back, so edits made while shown are kept.
     */
    @FXML
    public void mostrarOcultarClave() {
        if (chkMostrar.isSelected()) {
            txtClaveMuestra.setVisible(true);
            txtClaveMuestra.setText(txtClave.getText());
            txtClave.setVisible(false);
        } else {
            txtClaveMuestra.setVisible(false);
            txtClave.setVisible(true);
            txtClave.setText(txtClaveMuestra.getText());
        }
    }

    /**
     * If a record exists for the logged-in user, only its password is updated. Otherwise a new
     * record is built from the form, where Integer.parseInt throws NumberFormatException on a
     * non-numeric port.
     */
    @FXML
    public void guardarClave() {
        String claveEncriptada = encriptarClave(txtClave.getText());
        Email email = servicioEmail.obtenePorIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        if (email != null) {
            email.setClave(claveEncriptada);
            servicioEmail.actualizar(email);
            modalUtil.mensajeInformacion("Clave actualizada con éxito");
        } else if (email == null) {
            email = new Email();
            email.setClave(claveEncriptada);
            email.setContacto1(txtContacto1.getText());
            email.setContacto2(txtContacto2.getText());
            email.setEmail(txtusuario.getText());
            email.setProtocoloTLSSSL(chkProtocolo.isSelected());
            email.setPuerto(Integer.parseInt(txtPuerto.getText()));
            email.setServidorSMTP(txtSMTP.getText());
            email.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
            servicioEmail.guardar(email);
            modalUtil.mensajeInformacion("Email guardado correctamente");
        } else {
            modalUtil.mensajeInformacion("Email no fué actualizado");
        }
    }

    @FXML
    public void guardarContactos() {
        // Computed up front but used only when no record exists yet and a new one is created.
        String claveEncriptada = encriptarClave(txtClave.getText());
        Email email = servicioEmail.obtenePorIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        // Slots fill in order: an empty contact1 takes the recipient, otherwise an empty contact2
        // takes it. When both are used, contact2 moves into contact1 and the new recipient becomes
        // contact2, so (A, B) plus C gives (B, C).
        if (email != null) {
            contacto1 = email.getContacto1() != null ? email.getContacto1() : "";
            contacto2 = email.getContacto2() != null ? email.getContacto2() : "";

            if (contacto1.isEmpty()) {
                email.setContacto1(txtPara.getText());
                lblContacto1.setText(txtPara.getText());
                servicioEmail.actualizar(email);
            } else if (!contacto1.isEmpty() && contacto2.isEmpty()) {
                email.setContacto2(txtPara.getText());
                lblContacto1.setText(contacto1);
                lblContacto2.setText(txtPara.getText());
                servicioEmail.actualizar(email);
            } else {
                email.setContacto1(contacto2);
                email.setContacto2(txtPara.getText());
                lblContacto1.setText(contacto2);
                lblContacto2.setText(txtPara.getText());
                servicioEmail.actualizar(email);
            }
        } else {
            email = new Email();
            email.setClave(claveEncriptada);
            email.setContacto1(txtPara.getText());
            email.setContacto2("");
            email.setEmail(txtusuario.getText());
            email.setProtocoloTLSSSL(chkProtocolo.isSelected());
            // The port is non-blank here because EnviarCorreo validated it first, but non-numeric
            // text still throws.
            email.setPuerto(Integer.parseInt(txtPuerto.getText()));
            email.setServidorSMTP(txtSMTP.getText());
            email.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
            servicioEmail.guardar(email);
            lblContacto1.setText(txtPara.getText());
        }
    }

    @FXML
    public void cargarDatosEmail() {
        // Relies on EntradaDatos.USUARIO_SISTEMA having been set before the dialog opens.
        Usuario usuario = EntradaDatos.USUARIO_SISTEMA;
        txtusuario.setText(usuario.getCorreo());
    }

    @FXML
    public String encriptarClave(String clave) {
        final String secretKey = "CLAVE_SECRETA_PLACEHOLDER";
        String base64EncryptedString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(secretKey.getBytes("utf-8"));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);

            SecretKey key = new SecretKeySpec(keyBytes, "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] plainTextBytes = clave.getBytes("utf-8");
            byte[] buf = cipher.doFinal(plainTextBytes);
            byte[] base64Bytes = Base64.encodeBase64(buf);
            base64EncryptedString = new String(base64Bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al encriptar la clave", ex);
        }
        return base64EncryptedString;
    }

    @FXML
    public String desencriptarClave(String claveEncriptada) {
        final String secretKey = "CLAVE_SECRETA_PLACEHOLDER";
        String base64EncryptedString = "";
        try {
            byte[] message = Base64.decodeBase64(claveEncriptada.getBytes("utf-8"));
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(secretKey.getBytes("utf-8"));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
            SecretKey key = new SecretKeySpec(keyBytes, "DESede");
            Cipher decipher = Cipher.getInstance("DESede");
            decipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainText = decipher.doFinal(message);
            base64EncryptedString = new String(plainText, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al desencriptar la clave", ex);
        }
        return base64EncryptedString;
    }

    @FXML
    public void cargarPrimerContacto(ActionEvent event) {
        txtPara.setText(lblContacto1.getText());
    }

    @FXML
    public void cargarSegundoContacto(ActionEvent event) {
        txtPara.setText(lblContacto2.getText());
    }

    /**
     * Finds the window through the node that fired the event, so it works only when triggered from
     * a control in this dialog's scene.
     */
    @FXML
    public void cancelar(ActionEvent event) {
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        event.consume();
        actualStage.close();
    }

    /**
     * Returns the array built by setPara, or null until setPara or setDireccionPara has run.
     */
    public InternetAddress[] getDireccionPara() {
        return direccionPara;
    }

    public void setDireccionPara(InternetAddress[] direccionPara) {
        this.direccionPara = direccionPara;
    }

    public InternetAddress[] getDireccionCopia() {
        return direccionCopia;
    }

    public void setDireccionCopia(InternetAddress[] direccionCopia) {
        this.direccionCopia = direccionCopia;
    }

    public List<SeleccionarEmailModelo> getListadoEmail() {
        return listadoEmail;
    }

    public void setListadoEmail(List<SeleccionarEmailModelo> listadoEmail) {
        this.listadoEmail = listadoEmail;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public String getContacto1() {
        return contacto1;
    }

    public void setContacto1(String contacto1) {
        this.contacto1 = contacto1;
    }

    public String getContacto2() {
        return contacto2;
    }

    public void setContacto2(String contacto2) {
        this.contacto2 = contacto2;
    }
}
