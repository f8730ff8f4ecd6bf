/*
 * Static helpers that use Jackson to read fields from a JSON string: name and email into a
 * Usuario, or statusCode and body into a two-element array.
 */
package com.fennemex.vampp.cognito;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.entidad.Usuario;

public class obtenerJson {
    public static Usuario obtenerJson(String jsonCompleto){
        Usuario usuario= new Usuario();
        try{
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode rootNode = objectMapper.readTree(jsonCompleto);
            // Obtener valores de name y email
            String nombre = rootNode.get("name").asText();
            String email = rootNode.get("email").asText();
            usuario.setNombre(nombre);
            usuario.setCorreo(email);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return usuario;
    }

    public static String[] obtenerJsonResultadoLambda(String jsonCompleto){
        Usuario usuario= new Usuario();
        String[] salida = new String[2];
        try{
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode rootNode = objectMapper.readTree(jsonCompleto);
            // Obtener valores de statusCode y body
            salida[0] = rootNode.get("statusCode").asText();
            salida[1] = rootNode.get("body").asText();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return salida;
    }
}
