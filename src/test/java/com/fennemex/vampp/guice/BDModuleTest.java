/*
 * Starts the persistence unit once for the class, saves a user through ServicioUsuario and finds
 * it again by account, then stops the unit. The properties passed to JpaPersistModule replace the
 * unit's connection settings with an in-memory H2 database.
 */
package com.fennemex.vampp.guice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.PersistService;
import com.google.inject.persist.jpa.JpaPersistModule;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The LOCAL branch of MainApp: BDModule with the VamppPU unit, here on H2 in SQL Server mode. Hibernate
 * checks every named query of the BD services when the unit starts.
 */
class BDModuleTest {

    /**
     * Shared by every test; built in iniciar and used again by detener.
     */
    private static Injector injector;

    @BeforeAll
    static void iniciar() {
        Map<String, String> p = new HashMap<>();
        p.put("javax.persistence.jdbc.driver", "org.h2.Driver");
        // INIT creates the VAMPP schema when the connection opens; MODE=MSSQLServer lets H2 accept
        // the SQL that the SQL Server dialect set below produces.
        p.put("javax.persistence.jdbc.url", "jdbc:h2:mem:bdmodule;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;INIT=CREATE SCHEMA IF NOT EXISTS VAMPP");
        p.put("javax.persistence.jdbc.user", "sa");
        p.put("javax.persistence.jdbc.password", "");
        p.put("hibernate.dialect", "org.hibernate.dialect.SQLServer2012Dialect");
        // Hibernate builds the tables from the entity mappings at start, so no prepared database
        // is needed.
        p.put("hibernate.hbm2ddl.auto", "create");
        injector = Guice.createInjector(new BDModule(), new JpaPersistModule("VamppPU").properties(p));
        // Services can reach the database only after this start.
        injector.getInstance(PersistService.class).start();
    }

    @AfterAll
    static void detener() {
        injector.getInstance(PersistService.class).stop();
    }

    @Test
    void usuarioGuardadoSeEncuentraPorSuCuenta() {
        ServicioUsuario servicio = injector.getInstance(ServicioUsuario.class);
        Usuario usuario = new Usuario();
        usuario.setCuenta("finquero@vampp.local");
        usuario.setNombre("Finquero");
        servicio.guardarUsuario(usuario);

        assertEquals("Finquero", servicio.obtenerPorCuenta("finquero@vampp.local").getNombre());
        // An account that was never saved yields null, not an exception.
        assertNull(servicio.obtenerPorCuenta("otro@vampp.local"));
    }
}
