/*
 * Reads EspecieParametros rows from the database through the inherited entity manager em, with one
 * named query per lookup, each bound by named parameters. The type-and-code and finca-and-code
 * lookups return the first row of their result, or null when there is none. The species-and-code
 * lookup demands exactly one row. On any failure, each method opens the email window with the
 * exception and a field snapshot, then rethrows it as ServicioExcepcion with the same message.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database version. The methods treat several matching rows in different ways; see each one.
 */
public class ServicioEspecieParametrosBD extends ServicioBase implements ServicioEspecieParametros {
    private static final Logger log = LoggerFactory.getLogger(ServicioEspecieParametrosBD.class);

    @Inject
    private Util util;
    @Inject private VentanaUtil ventanaUtil;

    @Override
    public EspecieParametros obtenerTipoEspecieCodigo(String tipoParametro, Integer especie, String codigo) {
        try {
            // The query is untyped, so it yields an unchecked list. The names especie, tipo and
            // codigo must match the parameters declared in the named query, or the call throws and
            // lands in the catch block.
            List<EspecieParametros> listaParametrosEspecie=em.createNamedQuery("ServicioEspecieParametros.obtenerEspecieParametrosPorTipoCodigo()").setParameter("especie", especie).setParameter("tipo", tipoParametro).setParameter("codigo", codigo).getResultList();
            if(listaParametrosEspecie.isEmpty()){
                return null;
            }
            // When several rows match, the row the query yields first wins, so the answer depends
            // on the ordering inside the named query.
            return listaParametrosEspecie.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public EspecieParametros obtenerEspecieCodigo(Integer especie, String codigo){
        try {
            // Uses a list, so no row or more than one gives null.
            List<EspecieParametros> resultados=em.createNamedQuery("ServicioEspecieParametros.obtenerPorEspecieCodigo()",EspecieParametros.class ).setParameter("especie", especie).setParameter("codigo", codigo).getResultList();
            // For example, one matching row returns that row, while two rows for the same species
            // and code give null here, where the other two lookups would return the first.
            if(resultados.size()!=1){
                return null;
            }
            return resultados.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public EspecieParametros obtenerFincaCodigo(String parametroCodigo, Integer idFinca){
        try {
            // idFinca and parametroCodigo must be named parameters declared by this query. An
            // unknown name raises an exception that goes to the catch block.
            List<EspecieParametros> listaParametrosEspecie=em.createNamedQuery("ServicioEspecieParametros.obtenerEspecieParametrosPorFincaCodigo()").setParameter("idFinca", idFinca).setParameter("parametroCodigo", parametroCodigo).getResultList();
            if(listaParametrosEspecie.isEmpty()){
                return null;
            }
            // As with the type lookup, several matches return whichever row the query yields
            // first.
            return listaParametrosEspecie.get(0);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<String,String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exc){}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
