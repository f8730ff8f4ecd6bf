/*
 * Reads cow and herd figures for a farm and date range through a JPA entity manager, using named
 * queries and native stored-procedure calls, and saves or removes single cow entities inside
 * transactions. Each query method binds the farm id and dates, takes one row or a list of rows as
 * Object arrays, and converts columns by position with Util's static converters. Every database
 * method logs a failure through the injected util, then rethrows it wrapped in ServicioExcepcion,
 * so callers see one exception type. comparaMeta stands apart: it grades a farm parameter against
 * a goal in memory, with no query.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TemporalType;

/**
 * Database-backed service for cows: queries cow-related figures (days in milk,
 * milk yield averages, abortion rate, cows present on a date) and saves or
 * deletes a cow.
 */
public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    /**
     * In this class the instance is used only to log errors through guardarError; conversions go
     * through Util's static methods.
     */
    @Inject
    private Util util;

    /**
     * Copies the goal's value into the parameter and sets its flag: 0 when the goal is met, 2 when
     * the value passes the goal's outer limit, 1 for a value in between.
     */
    public void comparaMeta(Integer idMeta, List<MetasModelo> metas, ParametrosFinca parametro) {
        // The first goal whose id equals idMeta is used; if none matches, the parameter is left
        // untouched.
        Optional<MetasModelo> meta =
                metas.stream().filter(i -> i.getId().equals(idMeta)).findFirst();
        if (meta.isPresent()) {
            MetasModelo m = meta.get();
            // The expected value is copied even when the parameter has no value; in that case no
            // flag is set. An objetivo other than the two strings handled below also leaves the
            // flag as it was.
            parametro.setValorEsperado(m.getValor());

            // Lower is better here: with goal 10 and limiteSuperior 15, a value of 8 gives 0, 12
            // gives 1 and 20 gives 2.
            if (m.getObjetivo().equals("Descendente") && parametro.getValor() != null) {
                if (parametro.getValor().equals(m.getValor())
                        || parametro.getValor() < m.getValor()) {
                    parametro.setBandera(0);
                } else if (parametro.getValor() > m.getLimiteSuperior()) {
                    parametro.setBandera(2);
                } else if (parametro.getValor() <= m.getLimiteSuperior()) {
                    parametro.setBandera(1);
                }
            }
            // Higher is better here: with goal 10, limiteInferior 5 and limiteSuperior 15, a value
            // of 12 gives 0, 3 gives 2 and 7 gives 1.
            if (m.getObjetivo().equals("Ascendente") && parametro.getValor() != null) {
                if (parametro.getValor().equals(m.getValor())
                        || parametro.getValor() > m.getValor()) {
                    parametro.setBandera(0);
                } else if (parametro.getValor() < m.getLimiteInferior()) {
                    parametro.setBandera(2);
                } else if (parametro.getValor() <= m.getLimiteSuperior()) {
                    parametro.setBandera(1);
                }
            }
        }
    }

    @Override
    public Double[] diasVacaPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        Double resultado[] = {0.0, 0.0, 0.0, 0.0, 0.0};
        try {
            // getSingleResult fails when the query yields no row or more than one, and the catch
            // then reports it as a ServicioExcepcion.
            Object[] result = (Object[]) em.createNamedQuery("ServicioVaca.diasVacaPeriodo()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getSingleResult();
            // Only columns 5 to 9 of the row are read, in that order; the columns before them are
            // ignored.
            resultado[0] = Util.convertirADouble(result[5]);
            resultado[1] = Util.convertirADouble(result[6]);
            resultado[2] = Util.convertirADouble(result[7]);
            resultado[3] = Util.convertirADouble(result[8]);
            // Only column 9 may be null here, and it then counts as 0.0; the other four go to
            // convertirADouble as they come.
            resultado[4] = result[9] != null ? Util.convertirADouble(result[9]) : 0.0;
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public PromediosProduccionModelo produccionLechePromedios(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        PromediosProduccionModelo promedios = new PromediosProduccionModelo();
        try {
            // The values are bound by name into the EXEC call and are not concatenated into the
            // SQL text.
            String consulta = "EXEC VAMPP.sp_ProduccionLechePromedios :idFinca, :fechaInicial, :fechaFinal";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            // The dates go through setDate so they are bound as SQL dates without a time of day.
            setDate(query, "fechaInicial", fechaInicial);
            setDate(query, "fechaFinal", fechaFinal);
            Object[] produccion = (Object[]) query.getSingleResult();
            // Only the even-indexed columns 0 to 10 are mapped; the odd-indexed ones are skipped.
            promedios.setProduccionTotal(Util.convertirADouble(produccion[0]));
            promedios.setProduccion305(Util.convertirADouble(produccion[2]));
            promedios.setProduccionVacaDia(Util.convertirADouble(produccion[4]));
            promedios.setProduccionPorIep(Util.convertirADouble(produccion[6]));
            // The two day counts are converted to Integer, while the yield figures above are
            // Double.
            promedios.setDiasLactancia(Util.convertirAInteger(produccion[8]));
            promedios.setDiasSeca(Util.convertirAInteger(produccion[10]));
            return promedios;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Double tasaAbortos(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        try {
            String consulta = "EXEC VAMPP.sp_TasaAbortos :idFinca, :fechaInicial, :fechaFinal";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaInicial", fechaInicial);
            setDate(query, "fechaFinal", fechaFinal);
            Object[] abortos = (Object[]) query.getSingleResult();
            // The rate comes from the first column of the single row; any further columns are
            // ignored.
            Double tasaAbortos = Util.convertirADouble(abortos[0]);
            return tasaAbortos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<VacaModelo> obtenerVacasPresentesFecha(Integer idFinca, Date fecha) {
        List<VacaModelo> listaVacas = new ArrayList<>();
        try {
            List<Object[]> vacas = em.createNamedQuery("ServicioVaca.obtenerVacasPresentesFecha()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fecha", fecha)
                    .getResultList();
            // An empty result returns null, not an empty list, so callers must check for null.
            if (vacas.isEmpty()) {
                return null;
            }
            // Columns 0 to 28 map to the setters by position, so a change in the query's column
            // order changes which field gets which value.
            for (Object[] o : vacas) {
                VacaModelo vaca = new VacaModelo();
                vaca.setIdAnimal(Util.convertirAInteger(o[0]));
                vaca.setIdVaca(Util.convertirAInteger(o[1]));
                vaca.setCodigo(Util.convertirAString(o[2]));
                vaca.setNombre(Util.convertirAString(o[3]));
                vaca.setNacimiento(Util.convertirADate(o[4]));
                vaca.setRaza(Util.convertirAString(o[5]));
                vaca.setCedula(Util.convertirAString(o[6]));
                vaca.setPatronColor(Util.convertirAString(o[7]));
                vaca.setLote(Util.convertirAInteger(o[8]));
                vaca.setTatuaje(Util.convertirAString(o[9]));
                vaca.setIdFinca(Util.convertirAInteger(o[10]));
                vaca.setRazaGrande(Util.convertirAInteger(o[11]));
                vaca.setRazaPDC(Util.convertirAString(o[12]));
                vaca.setValorNacimiento(Util.convertirAInteger(o[13]));
                vaca.setIdTipoAnimal(Util.convertirAInteger(o[14]));
                vaca.setIdMadre(Util.convertirAInteger(o[15]));
                vaca.setIdPadre(Util.convertirAInteger(o[16]));
                vaca.setIdCompra(Util.convertirAInteger(o[17]));
                vaca.setIdRegistro(Util.convertirAInteger(o[18]));
                vaca.setIdSalida(Util.convertirAInteger(o[19]));
                vaca.setIdDestete(Util.convertirAInteger(o[20]));
                vaca.setNumeroPartos(Util.convertirAInteger(o[21]));
                vaca.setAbierta(Util.convertirADate(o[22]));
                vaca.setComentarioAbierta(Util.convertirAString(o[23]));
                vaca.setDPren(Util.convertirAInteger(o[24]));
                vaca.setNoRetornoCelo(Util.convertirABoolean(o[25]));
                vaca.setPartoEsperado(Util.convertirADate(o[26]));
                vaca.setSeca(Util.convertirAInteger(o[27]));
                vaca.setToroPrenez(Util.convertirAString(o[28]));
                listaVacas.add(vaca);
            }
            return listaVacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Vaca vaca) {
        try {
            // remove accepts only an entity managed by this entity manager; a detached cow raises
            // an exception, which ends in the catch below.
            em.remove(vaca);
            // Flushing sends the DELETE now, so constraint errors surface inside this catch and
            // not later at commit.
            em.flush();
            return true;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando la vaca", ex);
        }
    }

    @Transactional
    @Override
    public Vaca guardar(Vaca vaca) {
        try {
            // persist makes the entity managed, which both the flush and the following refresh
            // require.
            em.persist(vaca);
            em.flush(); // Forces SQL INSERT
            em.refresh(vaca); // Refreshes state
            return vaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            // The cause is wrapped with no message, while the other methods add one.
            throw new ServicioExcepcion(ex);
        }
    }

    /**
     * TemporalType.DATE binds only the date part of the value, dropping its time of day.
     */
    private static void setDate(Query q, String name, Date value) {
        q.setParameter(name, value, TemporalType.DATE);
    }
}
