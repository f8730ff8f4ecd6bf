/*
 * Holds the login request fields; Lombok @Data generates getters, setters, equals and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SesionLoginRequest {
    private String cuenta;
    private String dispositivo;
    private String deviceId;
    private String tokenSesion;
}
