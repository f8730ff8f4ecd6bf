/*
 * Builds goal lists for display by running named queries through ServicioBase's EntityManager and
 * turning each result row into a model. obtenerGrupos wraps each group string in a Seleccion. Both
 * goal lookups map fourteen columns per row into a MetasModelo, then derive three text labels from
 * the goal's objective, unit and values. obtenerMetasGrupo filters on the farm in
 * EntradaDatos.FINCA, while obtenerMetas uses the farm passed in.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMetasBD extends ServicioBase implements ServicioMetas {

    private static final Logger log = LoggerFactory.getLogger(ServicioMetasBD.class);
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Override
    public List<Seleccion> obtenerGrupos() {
        
        try {
            List<String> resultado = null;
            List<Seleccion> listaGrupos = new ArrayList<>();
            
            // The raw result list is assigned to List<String>, so the named query must return a
            // single string column. Any other element type fails with ClassCastException inside
            // the loop and is reported.
            resultado = em.createNamedQuery("ServicioMetas.obtenerGrupos()").getResultList();
            // No groups gives null, unlike the two goal lookups, which return an empty list when
            // no row matches.
            if (resultado.isEmpty()) {
                return null;
            } else {
                for (String o : resultado) {
                    // The same group text is passed as both constructor arguments of Seleccion.
                    listaGrupos.add(new Seleccion(o.toString(), o.toString()));
                }
                return listaGrupos;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }

    @Override
    public List<MetasModelo> obtenerMetasGrupo(String grupo, String sistema) {
        List<MetasModelo> metas = new ArrayList<>();
        List<Object[]> resultado = new ArrayList<>();
        try {
            // Row layout expected from both goal queries, by index: 0 id, 1 parametro, 2 objetivo,
            // 3 unidad, 4 and 5 standard start and end, 6 and 7 lower and upper limits, 8
            // tipoRango, 9 idMetaFinca, 10 valor, 11 valorFinal, 12 limite, 13 valorZona.
            resultado = em.createNamedQuery("ServicioMetas.obtenerMetasGrupo()").setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("grupo", grupo).setParameter("sistema", sistema).getResultList();
            // Pattern "0" prints no decimals and rounds with DecimalFormat's default HALF_EVEN
            // mode, so 3.6 becomes "4" and 2.5 becomes "2".
            DecimalFormat df = new DecimalFormat("0");
            for (Object[] o : resultado) {
                MetasModelo meta = new MetasModelo();
                meta.setId(Util.convertirAInteger(o[0]));
                meta.setParametro(Util.convertirAString(o[1]));
                meta.setObjetivo(Util.convertirAString(o[2]));
                meta.setUnidad(Util.convertirAString(o[3]));
                meta.setValorEstandar(Util.convertirADouble(o[4]));
                meta.setValorEstandarFinal(Util.convertirADouble(o[5]));
                meta.setLimiteInferior(Util.convertirADouble(o[6]));
                meta.setLimiteSuperior(Util.convertirADouble(o[7]));
                meta.setTipoRango(Util.convertirABoolean(o[8]));
                meta.setIdMetaFinca(Util.convertirAInteger(o[9]));
                meta.setValor(Util.convertirADouble(o[10]));
                meta.setValorFinal(Util.convertirADouble(o[11]));
                meta.setLimite(Util.convertirADouble(o[12]));
                meta.setValorZona(Util.convertirADouble(o[13]));
                // Descendente maps to "<", Ascendente to ">", and anything else, Rango included,
                // to "-". A null objetivo here, or a null unidad just below, throws
                // NullPointerException, which ends up as ServicioExcepcion.
                String signo = meta.getObjetivo().equals("Descendente") ? "<"
                        : meta.getObjetivo().equals("Ascendente") ? ">" : "-";
                if (!meta.getObjetivo().equals("Rango")) {
                    if (!meta.getUnidad().equals("servicios")) {
                        // Example: Descendente, valorEstandar 3.6, unit kg gives "<4 kg". A null
                        // value makes df.format throw IllegalArgumentException.
                        meta.setDescripcionEstandar(signo + df.format(meta.getValorEstandar()) + " " + meta.getUnidad());
                        meta.setDescripcion(signo + df.format(meta.getValor()) + " " + meta.getUnidad());
                    } else {
                        // El signo solo se muestra cuando hay más de un servicio
                        meta.setDescripcionEstandar((meta.getValorEstandar() > 1 ? signo : "") + meta.getValorEstandar() + " " + meta.getUnidad());
                        // Here the raw Double is concatenated without formatting: Ascendente with
                        // valor 2.0 gives ">2.0 servicios", and valor 1.0 gives "1.0 servicios".
                        meta.setDescripcion((meta.getValor() > 1 ? signo : "") + meta.getValor() + " " + meta.getUnidad());
                    }
                } else {
                    // Range labels truncate both ends with intValue, so 10.9 to 20.2 kg gives "10
                    // - 20 kg". A null end throws NullPointerException.
                    meta.setDescripcionEstandar(meta.getValorEstandar().intValue() + " " + signo + " " + meta.getValorEstandarFinal().intValue() + " " + meta.getUnidad());
                    meta.setDescripcion(meta.getValor().intValue() + " " + signo + " " + meta.getValorFinal().intValue() + " " + meta.getUnidad());
                }
                if (meta.getValorZona() != null) {
                    // The zone label uses the raw Double with the same sign, for example "<5.0
                    // kg". With no zone value, a single space is stored instead of null.
                    meta.setDescripcionZona(signo + meta.getValorZona() + " " + meta.getUnidad());
                } else {
                    meta.setDescripcionZona(" ");
                }
                metas.add(meta);
            }
            // Zero rows gives an empty list, never null.
            return metas;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public List<MetasModelo> obtenerMetas(Integer idFinca, String sistema) {
        List<MetasModelo> metas = new ArrayList<>();
        List<Object[]> resultado = new ArrayList<>();
        try {
            // Same row mapping and labels as obtenerMetasGrupo, except that the farm comes from
            // idFinca and there is no group filter.
            resultado = em.createNamedQuery("ServicioMetas.obtenerMetas()").setParameter("idFinca", idFinca)
                    .setParameter("sistema", sistema).getResultList();
            DecimalFormat df = new DecimalFormat("0");
            for (Object[] o : resultado) {
                MetasModelo meta = new MetasModelo();
                meta.setId(Util.convertirAInteger(o[0]));
                meta.setParametro(Util.convertirAString(o[1]));
                meta.setObjetivo(Util.convertirAString(o[2]));
                meta.setUnidad(Util.convertirAString(o[3]));
                meta.setValorEstandar(Util.convertirADouble(o[4]));
                meta.setValorEstandarFinal(Util.convertirADouble(o[5]));
                meta.setLimiteInferior(Util.convertirADouble(o[6]));
                meta.setLimiteSuperior(Util.convertirADouble(o[7]));
                meta.setTipoRango(Util.convertirABoolean(o[8]));
                meta.setIdMetaFinca(Util.convertirAInteger(o[9]));
                meta.setValor(Util.convertirADouble(o[10]));
                meta.setValorFinal(Util.convertirADouble(o[11]));
                meta.setLimite(Util.convertirADouble(o[12]));
                meta.setValorZona(Util.convertirADouble(o[13]));
                String signo = meta.getObjetivo().equals("Descendente") ? "<"
                        : meta.getObjetivo().equals("Ascendente") ? ">" : "-";
                if (!meta.getObjetivo().equals("Rango")) {
                    if (!meta.getUnidad().equals("servicios")) {
                        meta.setDescripcionEstandar(signo + df.format(meta.getValorEstandar()) + " " + meta.getUnidad());
                        meta.setDescripcion(signo + df.format(meta.getValor()) + " " + meta.getUnidad());
                    } else {
                        // El signo solo se muestra cuando hay más de un servicio
                        meta.setDescripcionEstandar((meta.getValorEstandar() > 1 ? signo : "") + meta.getValorEstandar() + " " + meta.getUnidad());
                        meta.setDescripcion((meta.getValor() > 1 ? signo : "") + meta.getValor() + " " + meta.getUnidad());
                    }
                } else {
                    meta.setDescripcionEstandar(meta.getValorEstandar().intValue() + " " + signo + " " + meta.getValorEstandarFinal().intValue() + " " + meta.getUnidad());
                    meta.setDescripcion(meta.getValor().intValue() + " " + signo + " " + meta.getValorFinal().intValue() + " " + meta.getUnidad());
                }
                if (meta.getValorZona() != null) {
                    meta.setDescripcionZona(signo + meta.getValorZona() + " " + meta.getUnidad());
                } else {
                    meta.setDescripcionZona(" ");
                }
                metas.add(meta);
            }
            return metas;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
