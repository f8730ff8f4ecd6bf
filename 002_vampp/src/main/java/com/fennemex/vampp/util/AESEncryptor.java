package com.fennemex.vampp.util;

/**
 * Encryptor of the database credentials. The key and the cipher are not provided with this
 * build: the encryptor it creates refuses to encrypt or decrypt.
 */
public final class AESEncryptor implements Encryptor {

	/**
	 * Private, so instances come only from create.
	 */
	private AESEncryptor() {
	}

	/**
	 * @param clave Key text
	 * @param sal Salt bytes
	 * @return An encryptor that refuses every operation
	 */
	public static Encryptor create(String clave, byte[] sal) {
		// clave and sal are not read. Each call returns a new instance.
		return new AESEncryptor();
	}

	@Override
	public String encrypt(String texto) throws Exception {
		// Throws an unchecked UnsupportedOperationException whatever texto is, null included.
		throw new UnsupportedOperationException("El cifrado de credenciales no se provee en esta versión.");
	}

	@Override
	public String decrypt(String texto) throws Exception {
		throw new UnsupportedOperationException("El descifrado de credenciales no se provee en esta versión.");
	}
}
