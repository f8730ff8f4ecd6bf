/*
 * Lombok @Data bean whose public fields can be read directly or through the generated accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SeleccionarEmailModelo {
	public Integer id;
	public String clave;
	public String contacto1;
	public String contacto2;
	public String email;
	public Boolean protocoloTLSSSL;
	public Integer puerto;
	public String servidorSMTP;
	public Integer usuario;
}
