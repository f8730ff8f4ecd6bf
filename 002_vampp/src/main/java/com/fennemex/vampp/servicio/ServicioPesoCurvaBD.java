/*
 * Computes the target weight locally from growth-curve parameters stored in the database. A named
 * query selects curve rows for the given weight and racial group. The first row's A and B fix a
 * growth rate k so the curve passes through the given weight at day 730, and the curve is then
 * evaluated at the requested day. An empty result or a NaN value gives null. Exceptions are
 * reported and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PesoCurva;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPesoCurvaBD extends ServicioBase implements ServicioPesoCurva {

    private final static Logger log = LoggerFactory.getLogger(ServicioPesoCurvaBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Long obtenerPesoMeta(Double kilos, String grupoRacial, Long dias) {
        PesoCurva pesoCurva = null;
        Double k = 0d, resultado = 0d;
        try {
            // Both kilos and grupoRacial are bound as parameters, so the query's own conditions
            // decide which curves match.
            List<PesoCurva> listaResultado = em.createNamedQuery("ServicioPesoCurva.obtenerMetaPorRaza()")
                    .setParameter("kilos", kilos)
                    .setParameter("grupoRacial", grupoRacial)
                    .getResultList();
            // A missing curve is not treated as an error: null is returned without a report.
            if (listaResultado.isEmpty()) {
                return null;
            }
            // Only the first row is used, so the query's ordering decides which curve applies when
            // several match.
            pesoCurva = listaResultado.get(0);
            // Solves kilos = A·(1−B·e^(−730k)) for k. With A=400, B=0.9 and kilos=200:
            // (400−200)/400 = 0.5, divided by 0.9 gives 0.5556, its ln is −0.5878, so k =
            // 0.5878/730 ≈ 0.000805.
            k = -Math.log(((pesoCurva.getA() - kilos) / pesoCurva.getA()) / pesoCurva.getB()) / 730d;
            // Evaluates A·(1−B·e^(−k·dias)); with the numbers above and dias=730 the result is
            // 200, the input weight. kilos ≥ A makes the log argument non-positive and gives NaN,
            // which is returned as null.
            resultado = (Math.exp(-k * dias) * -pesoCurva.getB() + 1) * pesoCurva.getA();
            if (resultado.isNaN()) {
                return null;
            }
            // With the same curve and dias=365, e^(−0.294) ≈ 0.745, times 0.9 ≈ 0.671, and 1−0.671
            // = 0.329. Times 400 that is ≈ 131.7, which rounds to 132.
            return Math.round(resultado);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PesoCurva", ex);
        }
    }
}
