/*
 * Builds one configured Jackson ObjectMapper and binds it as an instance in Guice, so every
 * injection point that asks for ObjectMapper receives this same object.
 */
package com.fennemex.vampp.guice;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.inject.AbstractModule;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class JacksonModule extends AbstractModule {

    @Override
    protected void configure() {

        // Dates are written as yyyy-MM-dd in the America/Costa_Rica zone. JSON keys use
        // snake_case, so kgLeche becomes kg_leche. Incoming keys with no matching property are
        // ignored rather than failing deserialization.
        ObjectMapper objectMapper = new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd"))
                .setTimeZone(TimeZone.getTimeZone("America/Costa_Rica"))
                .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        bind(ObjectMapper.class).toInstance(objectMapper);
    }
}
