/*
 * Declares Email lookups by user id, saving and updating, sending a message with optional CC and
 * attachment, and reading the domain of an address.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Email;
import com.google.inject.persist.Transactional;

import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

public interface ServicioEmail {
	
	
	public List<Email> consultarEmail(Integer idUsuario);

	public Email obtenePorIdUsuario(Integer idUsuario);
	
	public void enviarErrorPorMail();
	
	
	/**
	 * ServicioEmailAPI uses the first argument as the sender address and the second as its SMTP
	 * password.
	 */
	public void enviarCorreo(String rol, String nombreUsuario, InternetAddress[] usuariosTo, InternetAddress[] usuariosCC, String asunto, String cuerpo, String urlAdjunto, Map<String ,String> mapa);

	public String obtenerDominio(String rol);
	
	@Transactional
	public Email guardar(Object object);
	
	@Transactional
	public Email actualizar(Object object);

}
