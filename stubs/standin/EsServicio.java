/*
 * STAND-IN: the back end's keeping of Servicio.EsServicio (a service or a heat), which the screens that store a heat
 * or a service leave empty and about fifteen places of the program read. An H2 trigger before every insert and
 * update of VAMPP.Servicio (registered in catalogo.sql), for Hibernate and plain JDBC alike: a record with a bull
 * (the unknown bull, EntradaDatos.COD_TORO_DESCONOCIDO = 0, included) or an embryo is a service, one with neither is
 * a heat, as Modificación de celos y servicios writes them.
 */
package standin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class EsServicio implements Trigger {

    private int esServicio;
    private int toro;
    private int embrion;

    @Override
    public void init(Connection conexion, String esquema, String trigger, String tabla, boolean antes, int tipo)
            throws SQLException {
        try (ResultSet columnas = conexion.getMetaData().getColumns(null, esquema, tabla, null)) {
            while (columnas.next()) {
                int indice = columnas.getInt("ORDINAL_POSITION") - 1;
                switch (columnas.getString("COLUMN_NAME").toUpperCase()) {
                    case "ESSERVICIO" -> esServicio = indice;
                    case "IDTORO" -> toro = indice;
                    case "IDEMBRION" -> embrion = indice;
                    default -> { }
                }
            }
        }
    }

    @Override
    public void fire(Connection conexion, Object[] antes, Object[] despues) {
        despues[esServicio] = despues[toro] != null || despues[embrion] != null;
    }
}
