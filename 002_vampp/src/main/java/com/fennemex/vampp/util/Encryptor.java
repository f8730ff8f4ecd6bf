package com.fennemex.vampp.util;

/**
 * @implSpec Esta interface sirve para armar abstracción en la obtención de textos y encriptarlos de forma genérica
 */
public interface Encryptor {
	/**
	 * @apiNote Método para encriptar texto
	 * 
	 * @param texto Texto a encriptar
	 * @return Texto encriptado
	 * @throws Exception Cualquier excepcion que se genere en el método
	 */
	String encrypt(String texto) throws Exception ;
	
	/**
	 * @apiNote Método para desencriptar texto
	 * 
	 * 
	 * @param texto Texto encriptado
	 * @return Texto sin encriptación
	 * @throws Exception Cualquier excepcion que se genere en el método
	 */
	String decrypt(String texto) throws Exception;
}
