/*
 * STAND-IN: the back end's keeping of Vaca.DPren (a cow's days pregnant), which the BD services read and nothing in
 * the program writes. An H2 trigger before every SELECT that reads VAMPP.Vaca (registered in catalogo.sql), for
 * Hibernate and plain JDBC alike: it sets DPren of each cow to the days from her conception to the back end's
 * today. The conception is the date that PartoEsperado was set from: the pregnancy diagnosis (Exámenes y
 * tratamientos) and the calving deletion set PartoEsperado to the conception plus the species' standard gestation
 * (EspecieParametros DGEST, EntradaDatos.GESTACION_ESTANDAR_ESPECIE); with no PartoEsperado DPren is empty.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class DiasPrenez implements Trigger {

    private static final String DIAS = "DATEDIFF(DAY, V.PartoEsperado, CURRENT_DATE) + (SELECT P.ValorEstandar"
            + " FROM VAMPP.Animal A JOIN VAMPP.Finca F ON F.ID = A.idFinca JOIN VAMPP.EspecieParametros P"
            + " ON P.idEspecie = F.idEspecie AND P.Tipo = ? AND P.Codigo = ? WHERE A.ID = V.idAnimal)";

    @Override
    public void fire(Connection conexion, Object[] antes, Object[] despues) throws SQLException {
        // only the rows whose days changed: the others are neither written nor locked
        try (PreparedStatement ps = conexion.prepareStatement(
                "UPDATE VAMPP.Vaca V SET DPren = " + DIAS + " WHERE V.DPren IS DISTINCT FROM " + DIAS)) {
            for (int i = 1; i <= 4; i += 2) {
                ps.setString(i, "Reproductivo");
                ps.setString(i + 1, "DGEST");
            }
            ps.executeUpdate();
        }
    }
}
