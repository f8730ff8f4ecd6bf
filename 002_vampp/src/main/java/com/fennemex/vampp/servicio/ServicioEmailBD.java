/*
 * Serves e-mail configuration records through JPA named queries and sends messages over SMTP with
 * JavaMail. consultarEmail and obtenePorIdUsuario both run the same named query filtered by user
 * id. enviarCorreo calls obtenerDominio on the sender address to pick the SMTP host, builds a
 * multipart message, and sends it only when an attachment path is given. Send failures are shown
 * to the user through modalUtil rather than thrown. guardar and actualizar delegate to the
 * inherited actualizar; on failure actualizar also opens an error-report window through
 * ventanaUtil.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.SMTPAutenticador;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Email;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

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

public class ServicioEmailBD extends ServicioBase implements ServicioEmail {
	private static final Logger log = LoggerFactory.getLogger(ServicioEmailBD.class);

	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Shows user-facing error dialogs from enviarCorreo, both for a missing attachment and for a
	 * MessagingException.
	 */
	private ModalUtil modalUtil = new ModalUtil();

	@Override
	public List<Email> consultarEmail(Integer idUsuario) {
		try {
			List<Email> listaResultado = em
					.createNamedQuery("ServicioEmail.obtenerPorIdUsuario()", Email.class)
					.setParameter("idUsuario", idUsuario).getResultList();
			// An empty result comes back as null, not as an empty list, so callers must check for
			// null.
			return !listaResultado.isEmpty() ? listaResultado : null;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Email", ex);
		}
	}

	@Override
	public Email obtenePorIdUsuario(Integer idUsuario) {
		try {
			List<Email> listaResultado = em
					.createNamedQuery("ServicioEmail.obtenerPorIdUsuario()")
					.setParameter("idUsuario", idUsuario).getResultList();
			if (listaResultado.isEmpty())
				return null;
			// With several matches only the first row is returned; with none the result is null.
			return listaResultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error actualizando la clave del usuario", ex);
		}
	}
	
	@Override
	public void enviarErrorPorMail() {
		EntradaDatos.USUARIO_SISTEMA.getId();
	}
	
	@Override
	public void enviarCorreo(String origen, String contrasena, InternetAddress[] destino, InternetAddress[] copia,
			String asunto, String detalle, String archivoAdjunto, Map<String, String> opciones) {
		try {
			/*
			 * se obtienen los datos necesarios para autenticarse en el servidor SMTP
			 * 
			 */
			Properties props = new Properties();

			String dominio = obtenerDominio(origen);

			if (dominio.equals("gmail")) {
				props.put("mail.smtp.host", "smtp.gmail.com");
			} else if (dominio.equals("hotmail")) {
				props.put("mail.smtp.host", "smtp.live.com");
			} else {
				props.put("mail.smtp.host", opciones.get("SMTP"));
			}

			// Properties rejects null values, so the options map must hold each of these keys, or
			// a NullPointerException escapes the MessagingException handler.
			props.put("mail.smtp.starttls.enable", opciones.get("TLS_ENABLE_SMTP"));
			props.put("mail.smtp.auth", opciones.get("AUTORIZACION_SMTP"));
			props.put("mail.smtp.user", opciones.get("USUARIO_SMPT"));
			props.put("mail.smtp.port", opciones.get("PUERTO_SMPT"));

			/*
			 * para ser enviado el correo es necesario autenticarse desde SMTP, esto es
			 * realizado por la clase SMTPAutenticador con el email de origen y la
			 * contraseña.
			 */
			SMTPAutenticador auth = new SMTPAutenticador(origen, contrasena);

			// la salida de depuración de SMTP queda desactivada
			Session session = Session.getInstance(props, auth);
			// Session.getInstance creates a new session with the properties and authenticator of
			// this call.
			session.setDebug(false);

			// se copia en un mimemessage la información brindada por la autenticación para
			// proceder al envio del informe.

			MimeMessage mimemessage = new MimeMessage(session);

			InternetAddress addressFrom = new InternetAddress(origen);
			mimemessage.setFrom(addressFrom);

			mimemessage.setRecipients(Message.RecipientType.TO, destino);

			// The CC header is set only for a non-empty array, so null or empty copies produce a
			// message with only TO recipients.
			if (copia != null && copia.length != 0) {
				mimemessage.setRecipients(Message.RecipientType.CC, copia);
			}

			mimemessage.setSubject(asunto);

			final MimeBodyPart mimebodypart = new MimeBodyPart();
			mimebodypart.setText(detalle);
			mimebodypart.setContent(detalle, "text/plain");

			final Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(mimebodypart);
			mimemessage.setContent(multipart);
			mimemessage.setSentDate(new Date());

			// An empty path shows an error and sends nothing.
			if (!archivoAdjunto.equals("")) {
				final MimeBodyPart adjunto = new MimeBodyPart();
				adjunto.setDataHandler(new DataHandler(new FileDataSource(archivoAdjunto)));
				// obtenemos el nombre del archivo
				String tipoExtensión = archivoAdjunto.substring(archivoAdjunto.lastIndexOf("."),
						archivoAdjunto.lastIndexOf(""));
				String identificaRuta;
				// For a zip file the name starts at the last 'V' in the path, so "dir/VR1.zip" is
				// attached as "VR1.zip".
				if (tipoExtensión.equalsIgnoreCase(".zip")) {
					identificaRuta = archivoAdjunto.substring(archivoAdjunto.lastIndexOf("V"),
							archivoAdjunto.lastIndexOf(""));
					adjunto.setFileName(identificaRuta);
				} else {
					// For other files the name runs from the last path separator, inclusive, to the
					// end of the path.
					identificaRuta = archivoAdjunto.substring(
							Math.max(archivoAdjunto.lastIndexOf("\\"), archivoAdjunto.lastIndexOf("/")),
							archivoAdjunto.lastIndexOf(""));
				}
				adjunto.setFileName(identificaRuta);
				multipart.addBodyPart(adjunto);

				// el mensaje solo se envía cuando lleva el adjunto
				Transport.send(mimemessage);
			} else {
				this.modalUtil.mensajeError("No existe el archivo indicado para ser enviado como adjunto");
			}

		} catch (MessagingException ex) {
			ex.printStackTrace();
			// The failure is reported only through the dialog and the stack trace; the caller gets
			// no exception.
			this.modalUtil.mensajeError("Ocurrió un error en el proceso de envío de correo electrónico indicando el error ocurrido recientemente en el sistema. Por favor, comuníquese con el administrador.");
		}
	}
	
	@Override
	public String obtenerDominio(String correo) {
		try {
			int arroba = -1;
			int ultimoPunto = -1;

			arroba = correo.indexOf("@");
			ultimoPunto = correo.lastIndexOf(".");

			if (arroba == -1 || ultimoPunto == (arroba - 1) || arroba >= ultimoPunto) {
				return "";
			} else {
				return correo.substring(arroba + 1, ultimoPunto);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null address fails at indexOf and is wrapped here as a ServicioExcepcion.
			throw new ServicioExcepcion(ex);
		}
	}
	
	@Override
	@Transactional
	public Email guardar(Object object) {
		try {
			// Saving goes through the inherited actualizar, so guardar and actualizar persist the
			// same way and differ only in error handling.
			Email email = (Email) super.actualizar(object);
			return email;
		} catch (Exception e) {
			log.error("ServicioEmail.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Email actualizar(Object object) {
		try {
			var email = (Email) super.actualizar(object);

			return email;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			// Each readable field of this service is recorded by name as String.valueOf, so a null
			// field is stored as the text "null".
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					// los campos que no se pueden leer se omiten
				}
			});
			// The window gets the exception under "EXCEPCION" and the field snapshot under
			// "VARIABLES", and it opens before the exception is rethrown.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error actualizando email", ex);
		}
	}
}
