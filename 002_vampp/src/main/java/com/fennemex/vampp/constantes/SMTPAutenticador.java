/*
 * Gives javax.mail a fixed user name and password: the mail Session calls
 * getPasswordAuthentication when the server requires a login, and the two-argument constructor
 * sets both values.
 */
package com.fennemex.vampp.constantes;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SMTPAutenticador extends Authenticator
{
	private String SMTP_AUTH_USER  = "";
	private String SMTP_AUTH_PWD   = "";

	public SMTPAutenticador() {
		super();
	}

	public SMTPAutenticador(String user, String pwd) {
		super();
		SMTP_AUTH_USER = user;
		SMTP_AUTH_PWD = pwd;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication()
	{
		String username = SMTP_AUTH_USER;
		String password = SMTP_AUTH_PWD;
		return new PasswordAuthentication(username, password);
	}
}
