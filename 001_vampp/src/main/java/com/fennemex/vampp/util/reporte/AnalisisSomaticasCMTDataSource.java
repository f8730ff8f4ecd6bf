/*
 * Feeds a list of analysis models to a JasperReports report one row at a time, through a cursor
 * that next advances and moveFirst resets so the data can be read again. Field names like fecha1
 * pick a date from the date list and ask the current row for its value on that date. Other names
 * are read as bean properties.
 */
package com.fennemex.vampp.util.reporte;

import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import org.apache.commons.beanutils.PropertyUtils;

public class AnalisisSomaticasCMTDataSource implements JRRewindableDataSource {
    private final List<AnalisisSomaticasCMTModelo> datos;
    private final List<Date> fechas;
    /**
     * Starts before the first row, so the first next call lands on row 0, and field reads return
     * null until then.
     */
    private int indiceActual = -1;
    
    public AnalisisSomaticasCMTDataSource(Collection<AnalisisSomaticasCMTModelo> datos, 
                                          List<Date> fechas) {
        // Convertir la colección a lista para acceso por índice
        this.datos = new ArrayList<>(datos);
        this.fechas = fechas;
    }
    
    @Override
    public boolean next() throws JRException {
        // Past the end the index keeps growing on later calls, and field reads then get null.
        indiceActual++;
        boolean existe = indiceActual < datos.size();
        return existe;
    }
    
    @Override
    public void moveFirst() throws JRException {
        indiceActual = -1;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        // Si estamos fuera de rango, retornamos null
        if (indiceActual < 0 || indiceActual >= datos.size()) {
            return null;
        }
        
        AnalisisSomaticasCMTModelo actual = datos.get(indiceActual);
        String nombre = field.getName();
        
        // Campos dinámicos fecha1, fecha2, etc.
        if (nombre.matches("fecha\\d+")) {
            // Obtener el índice (restar 1 porque el nombre empieza en 1)
            int indiceFecha = Integer.parseInt(nombre.substring(5)) - 1;
            
            // Numbering starts at 1, so fecha3 reads fechas.get(2), while fecha0 or a number
            // beyond the list gives null.
            if (indiceFecha >= 0 && indiceFecha < fechas.size()) {
                Date fecha = fechas.get(indiceFecha);
                return actual.getValorFecha(fecha);
            }
            return null;
        }
        
        // Campos estáticos - usar reflexión
        try {
            // Any reflection failure, such as an unknown property name, is wrapped in a
            // JRException that names the field.
            return PropertyUtils.getProperty(actual, nombre);
        } catch (Exception ex) {
            throw new JRException("Error obteniendo el campo '" + nombre + 
                                  "' de AnalisisSomaticasCMTModelo", ex);
        }
    }
}
