/*
 * Builds the ObjectMapper that JacksonModule binds and checks it on Parto: writing gives
 * snake_case names and a date-only fecha, and reading skips properties the class lacks.
 */
package com.fennemex.vampp.guice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.entidad.Parto;
import com.google.inject.Guice;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The REST back end exchanges entities as JSON through the mapper that JacksonModule binds.
 */
class JacksonModuleTest {

    private final ObjectMapper mapper = Guice.createInjector(new JacksonModule()).getInstance(ObjectMapper.class);

    @Test
    void entidadViajaEnSnakeCaseConFechaDelDiaEnCostaRica() throws Exception {
        Calendar tarde = new GregorianCalendar(TimeZone.getTimeZone("America/Costa_Rica"));
        // clear drops the current time, so seconds and milliseconds start at zero.
        tarde.clear();
        // 23:30 in Costa Rica (UTC-6) is already 05:30 on March 6 in UTC, so the expected
        // 2024-03-05 shows the mapper writes the day as seen in Costa Rica, not in UTC.
        tarde.set(2024, Calendar.MARCH, 5, 23, 30);
        Parto parto = new Parto();
        parto.setFecha(tarde.getTime());
        parto.setDuracionLactancia(305);

        String json = mapper.writeValueAsString(parto);

        assertTrue(json.contains("\"fecha\":\"2024-03-05\""), json);
        assertTrue(json.contains("\"duracion_lactancia\":305"), json);
    }

    @Test
    void propiedadesDesconocidasSeIgnoranAlLeer() throws Exception {
        Parto parto = mapper.readValue("{\"duracion_lactancia\":280,\"campo_nuevo\":1}", Parto.class);

        assertEquals(280, parto.getDuracionLactancia());
    }
}
