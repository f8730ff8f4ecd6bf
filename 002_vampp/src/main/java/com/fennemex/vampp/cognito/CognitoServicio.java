/*
 * Contract for starting a login, getting a token, logging out and receiving the logged-in Usuario.
 */
package com.fennemex.vampp.cognito;

import com.fennemex.vampp.entidad.Usuario;

import java.util.function.Consumer;

public interface CognitoServicio {

    void onComplete(Consumer<Usuario> andThen);

    void login();

    String getToken();

    void logout();
}
