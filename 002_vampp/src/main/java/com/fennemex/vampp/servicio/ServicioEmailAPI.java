/*
 * Manages Email records through a remote HTTP API via Retrofit, and sends mail directly over SMTP
 * with JavaMail. Each record operation creates a client, reads a Cognito token, runs the request
 * synchronously and returns null on a non-success status. An IOException becomes
 * ServicioExcepcion, or BeanException in guardar, and actualizar opens the error-mail window
 * first. enviarCorreo calls obtenerDominio on the sender to pick the SMTP host and builds a
 * multipart message. It reports JavaMail failures through modalUtil instead of throwing.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EmailCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.SMTPAutenticador;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Email;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.inject.Inject;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEmailAPI implements ServicioEmail {

	private static final Logger		log	= LoggerFactory.getLogger(ServicioEmailAPI.class);
	@Inject
	@LambdaUtil
	private Retrofit				retrofit;
	@Inject
	private CognitoServicio			cognitoServicio;
	@Inject
	private VentanaUtil				ventanaUtil;
	/**
	 * Created directly instead of injected; only enviarCorreo uses it, to show error dialogs.
	 */
	private ModalUtil		modalUtil	= new ModalUtil();

	@Override
	public List<Email> consultarEmail(Integer idUsuario) {
		try {
			EmailCliente cliente = retrofit.create(EmailCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Email>> respuesta = cliente.consultarEmail(token, idUsuario).execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Email", ex);
		}
	}

	@Override
	public Email obtenePorIdUsuario(Integer idUsuario) {
		try {
			EmailCliente cliente = retrofit.create(EmailCliente.class);
			String token = cognitoServicio.getToken();
			Response<Email> respuesta = cliente.obtenerPorIdUsuario(token, idUsuario).execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error actualizando la clave del usuario", ex);
		}
	}
	
	@Override
	@Transactional
	public Email guardar(Object object) {
		// The cast sits outside the try, so a non-Email argument throws ClassCastException
		// straight to the caller instead of BeanException.
		Email asignacion = (Email) object;
		try {
			EmailCliente cliente = retrofit.create(EmailCliente.class);
			String token = cognitoServicio.getToken();
			Response<Email> respuesta = cliente
				.guardar(token, asignacion)
				.execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (IOException e) {
			// The {} placeholder receives the object's text, and the exception is logged with its
			// stack trace before wrapping.
			log.error("ServicioEmail.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Email actualizar(Object object) {
		Email email = (Email) object;
		try {
			EmailCliente cliente = retrofit.create(EmailCliente.class);
			String token = cognitoServicio.getToken();
			Response<Email> respuesta = cliente.actualizar(token, email).execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(
						campo -> {
							try {
								variables.put(campo.getName(), String.valueOf(campo.get(this)));
							} catch (Exception e) {
							}
						});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			
			throw new ServicioExcepcion("Ocurrió un error actualizando email", ex);
		}
	}

	@Override
	public void enviarErrorPorMail() {
		EntradaDatos.USUARIO_SISTEMA.getId();
	}

	@Override
	public void enviarCorreo(String origen, String contrasena, InternetAddress[] destino, InternetAddress[] copia, String asunto, String detalle, String archivoAdjunto, Map<String ,String> opciones)  {
		try {
			Properties props = new Properties();
			String dominio = obtenerDominio(origen);
			if (dominio.equals("gmail"))
			    props.put("mail.smtp.host", "smtp.gmail.com");
			else if (dominio.equals("hotmail"))
			    props.put("mail.smtp.host", "smtp.live.com");
			else
				props.put("mail.smtp.host", opciones.get("SMTP"));
		    // opciones must hold every key read here, because Properties rejects a null value with
		    // NullPointerException, which this method does not catch.
		    props.put("mail.smtp.starttls.enable", opciones.get("TLS_ENABLE_SMTP"));
		    props.put("mail.smtp.auth", opciones.get("AUTORIZACION_SMTP"));
		    props.put("mail.smtp.user", opciones.get("USUARIO_SMPT"));
		    props.put("mail.smtp.port", opciones.get("PUERTO_SMPT"));
		    SMTPAutenticador auth = new SMTPAutenticador(origen, contrasena);
		    // Session.getInstance creates a new session for each call, using this call's props
		    // and authenticator.
		    Session session = Session.getInstance(props, auth);
		    session.setDebug(false);
	
		    MimeMessage mimemessage = new MimeMessage(session);
		    InternetAddress addressFrom = new InternetAddress(origen);
			mimemessage.setFrom(addressFrom);
			mimemessage.setRecipients(Message.RecipientType.TO, destino);
			if (copia != null && copia.length != 0)
				mimemessage.setRecipients(Message.RecipientType.CC, copia);
			mimemessage.setSubject(asunto);
		    MimeBodyPart mimebodypart = new MimeBodyPart();
		    mimebodypart.setText(detalle);
		    mimebodypart.setContent(detalle, "text/plain");
		    // The multipart is set on the message now, and the attachment is added to the same
		    // object later, which still lands in the sent message.
		    Multipart multipart = new MimeMultipart();
		    multipart.addBodyPart(mimebodypart);
		    mimemessage.setContent(multipart);
		    mimemessage.setSentDate(new Date());
		    String Ruta = "";
		    String adjuntoIn = archivoAdjunto;
		    // archivoAdjunto must not be null. Transport.send runs only in this branch, so an
		    // empty path sends nothing and shows the error modal instead.
		    if (!adjuntoIn.equals("")) {
		      MimeBodyPart adjunto = new MimeBodyPart();
		      adjunto.setDataHandler(new DataHandler(new FileDataSource(archivoAdjunto)));
		      // lastIndexOf("") equals the length, so this takes the text from the last dot to the
		      // end: "/tmp/datos.pdf" gives ".pdf". A path with no dot throws
		      // StringIndexOutOfBoundsException, which is not caught.
		      String tipoExtensión = archivoAdjunto.substring(archivoAdjunto.lastIndexOf("."), archivoAdjunto.lastIndexOf(""));
		     
		      if(tipoExtensión.equalsIgnoreCase(".zip")){
		    	  // For a .zip, the file name starts at the last uppercase V in the path; other
		    	  // files start at the last path separator, and that separator stays in the name.
		    	  Ruta = archivoAdjunto.substring(archivoAdjunto.lastIndexOf("V"), archivoAdjunto.lastIndexOf(""));
		    	  // nombre del archivo a adjuntar
		    	  adjunto.setFileName(Ruta);
		     }else{
		    	 // For "/tmp/datos.pdf" the last "/" is at index 4 and there is no backslash (-1),
		    	 // so the name becomes "/datos.pdf".
		    	 Ruta = archivoAdjunto.substring(Math.max(archivoAdjunto.lastIndexOf("\\"), archivoAdjunto.lastIndexOf("/")), archivoAdjunto.lastIndexOf(""));
		     }
		      adjunto.setFileName(Ruta);
		      multipart.addBodyPart(adjunto);
		      Transport.send(mimemessage);
		      }else{
		    	  modalUtil.mensajeError("No existe el archivo indicado para ser enviado como adjunto");
			}
		    
		} catch (MessagingException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error en el proceso de"
					+ " envío de correo electrónico indicando el error ocurrido recientemente en el sistema."
					+ " Por favor, comuníquese con el administrador.");
		}
	}

	@Override
	public String obtenerDominio(String correo) {
		int arroba = -1;
		int ultimoPunto = -1;
		try {
			arroba = correo.indexOf("@");
			ultimoPunto = correo.lastIndexOf(".");
			// Returns "" when there is no @, when the last dot sits right before the @, or when no
			// dot follows it, as in "user@localhost", where the last dot is -1.
			if (arroba == -1 || ultimoPunto == arroba - 1 || arroba >= ultimoPunto)
				return "";
			return correo.substring(arroba + 1, ultimoPunto);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null address fails in indexOf and is rethrown wrapped in ServicioExcepcion.
			throw new ServicioExcepcion(ex);
		}
	}

}
