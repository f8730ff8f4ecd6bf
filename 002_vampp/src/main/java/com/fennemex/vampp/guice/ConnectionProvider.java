package com.fennemex.vampp.guice;

import com.fennemex.vampp.excepcion.ServicioExcepcion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.inject.Provider;

/**
 * Opens a new JDBC connection to the local database on every call; the caller closes it. The
 * settings are the javax.persistence.jdbc.url, user and password system properties (the same
 * names the VamppPU unit reads), and the URL defaults to the local SQL Server database of MainApp.
 */
public class ConnectionProvider implements Provider<Connection> {

    /**
     * Each call opens a new connection, which the caller must close. Nothing here pools or reuses
     * connections.
     */
    @Override
    public Connection get() {
        try {
            // The URL default applies only when the property is unset. User and password have no
            // default.
            return DriverManager.getConnection(
                    System.getProperty("javax.persistence.jdbc.url",
                            "jdbc:sqlserver://localhost:1433;databaseName=VAMPP;encrypt=false;trustServerCertificate=true"),
                    System.getProperty("javax.persistence.jdbc.user"),
                    System.getProperty("javax.persistence.jdbc.password"));
        } catch (SQLException ex) {
            // SQLException is checked, so it is wrapped to fit Provider.get, which declares no
            // checked exceptions.
            throw new ServicioExcepcion("Ocurrió un error abriendo la conexión a la base de datos", ex);
        }
    }
}
