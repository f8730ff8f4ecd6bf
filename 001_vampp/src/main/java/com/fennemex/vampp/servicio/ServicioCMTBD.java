/*
 * Reads, counts and changes CMT records through the entity manager `em` inherited from
 * ServicioBase. Simple lookups and bulk updates use named queries, while the two counts and the
 * period report build native SQL text at run time. Untyped queries return Object[] rows, which are
 * mapped into Cmt, CmtModelo or AnalisisSomaticasCMTModelo by column position, so each query's
 * column order must match the indexes read. Most farm-scoped queries take the farm from
 * EntradaDatos.FINCA, while obtenerPeriodoFinca takes it as an argument. Caught failures are
 * recorded and then either turned into a null result or rethrown, depending on the method.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementacion del servicio de CMT que guarda y recupera los registros de la base de datos.
 */

public class ServicioCMTBD extends ServicioBase implements ServicioCMT {

  /**
   * Used only by guardar; the other methods report failures through util.guardarError instead.
   */
  private static final Logger log = LoggerFactory.getLogger(ServicioCMTBD.class);

  /**
   * Instance used for util.guardarError; the row converters are called statically on Util.
   */
  @Inject
  private Util util;


  @Override
  public List<Cmt> obtenerPorIdAnimal(Integer idAnimal) {
    // Any failure is recorded and yields null, so callers must handle null as well as an empty
    // list.
    try {
      List<Cmt> resultado = em.createNamedQuery("ServicioCMT.obtenerPorIdAnimal()", Cmt.class)
          .setParameter("idAnimal", idAnimal)
          .getResultList();
      return resultado;
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public Cmt obtenerFechaPosterior(Integer idAnimal, Date fechaEvento) {
    // Only the first row is returned, so which record counts as the later one depends on the named
    // query's ordering. Null means no match, while a query failure is rethrown rather than
    // returned as null.
    try {
      List<Cmt> cmtsPosteriores = em.createNamedQuery("ServicioCmt.obtenerPosterior()", Cmt.class)
          .setParameter("idAnimal", idAnimal)
          .setParameter("fechaEvento", fechaEvento)
          .getResultList();

      if (cmtsPosteriores.isEmpty()) {
        return null;
      }
      return cmtsPosteriores.get(0);
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
    }
  }

  @Override
  public List<Animal> obtenerAnimalesRegistrados(Date fecha) {
    // Restricted to the configured farm; a failure yields null instead of an exception.
    try {
      List<Animal> resultados = em.createNamedQuery("ServicioCMT.obtenerAnimalesRegistrados()", Animal.class)
          .setParameter("fecha", fecha)
          .setParameter("idFinca", EntradaDatos.FINCA)
          .getResultList();
      return resultados;
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public Cmt obtenerCMTAnterior(Integer idAnimal, Date fecha) {
    try {
      // Untyped query whose rows hold, in order: id, idAnimal, fecha, pd, pi, ad, ai and grados.
      List<Object[]> listaResultado = em.createNamedQuery("ServicioCMT.obtenerCMTAnterior()")
          .setParameter("idAnimal", idAnimal)
          .setParameter("fecha", fecha)
          .getResultList();

      Cmt cmt = new Cmt();
      if(listaResultado.isEmpty()) {
        return null;
      }
      // Every row overwrites the same object, so with several rows the values of the last row are
      // returned.
      for(Object[] objeto : listaResultado){
        cmt.setId(Util.convertirAInteger(objeto[0]));
        cmt.setIdAnimal(Util.convertirAInteger(objeto[1]));
        cmt.setFecha(Util.convertirADate(objeto[2]));
        cmt.setPd(Util.convertirAString(objeto[3]));
        cmt.setPi(Util.convertirAString(objeto[4]));
        cmt.setAd(Util.convertirAString(objeto[5]));
        cmt.setAi(Util.convertirAString(objeto[6]));
        cmt.setGrados(Util.convertirAInteger(objeto[7]));
      }
      return cmt;

    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public Cmt obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
    // Returns the first match or null, and a failure also yields null, so the caller cannot tell
    // "not found" from an error.
    try {
      List<Cmt> resultado = em.createNamedQuery("ServicioCMT.obtenerPorAnimalFecha()", Cmt.class)
          .setParameter("idAnimal", idAnimal)
          .setParameter("fecha", fecha)
          .getResultList();
      if (resultado.isEmpty()) {
        return null;
      }
      return resultado.get(0);
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  public List<CmtModelo> obtenerPorFecha(Date fecha) {
    try {
      // Row columns: 0 id, 1 idAnimal, 2 codigo, 3 nombre, 4 fecha, 5 parto, 6 pd, 7 pi, 8 ad, 9
      // ai.
      List<Object[]> resultado = em.createNamedQuery("ServicioCMT.obtenerPorFecha()")
          .setParameter("idFinca", EntradaDatos.FINCA)
          .setParameter("fecha", fecha)
          .getResultList();
      // An empty result gives null, not an empty list.
      if (resultado.isEmpty()) {
        return null;
      }
      List<CmtModelo> listaCmt = new ArrayList<>();
      for (Object[] objeto : resultado) {
        CmtModelo cmtModelo = new CmtModelo();
        cmtModelo.setId(Util.convertirAInteger(objeto[0]));
        cmtModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
        cmtModelo.setCodigo(Util.convertirAString(objeto[2]));
        cmtModelo.setNombre(Util.convertirAString(objeto[3]));
        cmtModelo.setFecha(Util.convertirADate(objeto[4]));
        cmtModelo.setParto(Util.convertirADate(objeto[5]));
        cmtModelo.setPd(Util.convertirAString(objeto[6]));
        cmtModelo.setPi(Util.convertirAString(objeto[7]));
        cmtModelo.setAd(Util.convertirAString(objeto[8]));
        cmtModelo.setAi(Util.convertirAString(objeto[9]));
        listaCmt.add(cmtModelo);
      }//for
      return listaCmt;
    } catch (Exception ex) {
      util.guardarError(ex);
      return null;
    }
  }

  @Override
  @Transactional
  public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
    // There is no try/catch, so exceptions from executeUpdate reach the caller and the
    // @Transactional boundary unchanged; the result is the affected row count.
    Integer totalRegistros = 0;
    totalRegistros = em.createNamedQuery("ServicioCMT.cambiarFecha()")
        .setParameter("fecha", fecha)
        .setParameter("nuevaFecha", nuevaFecha)
        .setParameter("listaIds", listaIds)
        .executeUpdate();
    return totalRegistros;
  }

  @Override
  @Transactional
  public Integer eliminarFechaCMT(Date fecha) {
    try {
      // Deletes by date within the configured farm and returns the number of rows removed;
      // failures are rethrown.
      Integer totalRegistros = em.createNamedQuery("ServicioCMT.eliminarFechaCMT()")
          .setParameter("idFinca", EntradaDatos.FINCA)
          .setParameter("fecha", fecha)
          .executeUpdate();
      return totalRegistros;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public Integer cantidadCuartosPositivos(Date fecha, String lactancia, String raza) {
    try {
      // Counts the farm's CMT records on the given date where at least one of AD, PD, AI or PI is
      // '1'. The OUTER APPLY picks the animal's latest calving strictly before that date, and its
      // NUMERO drives the lactation filter.
      String consulta = "SELECT COUNT(*) FROM VAMPP.CMT C " +
          "LEFT JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL " +
          "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA, DATEDIFF(DAY, P.FECHA, :fecha) AS DLAC " +
          "FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA < :fecha ORDER BY P.FECHA DESC) PAR ";
      // Date and farm are bound parameters, but the lactation and breed filters below are appended
      // as literal text.
      consulta += "WHERE A.IDFINCA = :idFinca AND (AD LIKE '1' OR PD LIKE '1' OR AI LIKE '1' OR PI LIKE '1') AND C.FECHA = :fecha ";

      // Filtrar por lactancia y raza, cuando sea necesario.
      if (!lactancia.equals("")) {
        // Single characters at fixed positions are read, so "2-4" gives BETWEEN 2 AND 4 and ">3"
        // gives > 3. Any other text is parsed whole, so "1" gives = 1. A non-numeric value, or a
        // null lactancia, throws inside the try and is rethrown as ServicioExcepcion.
        if (lactancia.contains("-")) {
          consulta += " AND PAR.NUMERO BETWEEN " + Integer.valueOf(lactancia.substring(0, 1)) + " AND "
              + Integer.valueOf(lactancia.substring(2, 3));
        } else if (lactancia.contains(">")) {
          consulta += " AND PAR.NUMERO > " + Integer.valueOf(lactancia.substring(1, 2));
        } else {
          consulta += " AND PAR.NUMERO = " + Integer.valueOf(lactancia.trim());
        }
      }
      // "Todas" adds no breed filter, "Grande" filters RAZAGRANDE = 1, and any other value filters
      // RAZAGRANDE = 0.
      if (!"Todas".equals(raza)) {
        consulta += " AND A.RAZAGRANDE = " + (raza.equals("Grande") ? 1 : 0);
      }//if

      Query query = em.createNativeQuery(consulta);
      query.setParameter("fecha", fecha);
      query.setParameter("idFinca", EntradaDatos.FINCA);
      // COUNT(*) yields a single row; a null value is mapped to 0.
      Object result = query.getSingleResult();
      if (result != null) {
        return Util.convertirAInteger(result);
      }
      return 0;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public Integer vacasMuestreadas(Date fecha, String lactancia, String raza) {
    try {
      // Same count as cantidadCuartosPositivos but without the positive-quarter condition, so it
      // counts all CMT records on the date. The WHERE on A.IDFINCA drops records without a
      // matching animal despite the LEFT JOIN.
      String consulta = "SELECT COUNT(*) FROM VAMPP.CMT C " +
          "LEFT JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL " +
          "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P " +
          "WHERE P.IDANIMAL = C.IDANIMAL AND P.FECHA < :fecha " +
          "ORDER BY P.FECHA DESC) PAR " +
          "WHERE A.IDFINCA = :idFinca AND C.FECHA = :fecha ";

      // Filtrar por lactancia y raza, cuando sea necesario.
      if (!lactancia.equals("")) {
        // Lactation text follows the same positional rules as in cantidadCuartosPositivos.
        if (lactancia.contains("-")) {
          consulta += " AND PAR.NUMERO BETWEEN " + Integer.valueOf(lactancia.substring(0, 1)) + " AND "
              + Integer.valueOf(lactancia.substring(2, 3));
        } else if (lactancia.contains(">")) {
          consulta += " AND PAR.NUMERO > " + Integer.valueOf(lactancia.substring(1, 2));
        } else {
          consulta += " AND PAR.NUMERO = " + Integer.valueOf(lactancia.trim());
        }
      }

      if (!"Todas".equals(raza)) {
        consulta += " AND A.RAZAGRANDE = " + (raza.equals("Grande") ? 1 : 0);
      }//if

      Query query = em.createNativeQuery(consulta);
      query.setParameter("fecha", fecha);
      query.setParameter("idFinca", EntradaDatos.FINCA);
      Object result = query.getSingleResult();
      if (result != null) {
        return Util.convertirAInteger(result);
      }
      return 0;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }


  @Override
  public List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial,
                                                              Date fechaFinal, Date fechaLeche,Date fechaActual,
                                                              Boolean tipoGrupoLote, String filtroConsulta) {
    // Holds one entry per animal; it is returned only when the query produced rows.
    List<AnalisisSomaticasCMTModelo> listaCmt = new ArrayList<>();
    try {
      // Columns: 0 id, 1 codigo, 2 CMT date, 3 PD+PI+AD+AI joined, 4 kilos on fechaLeche, 5
      // lactation, 6 days from calving to fechaLeche, 7 exit date, 8 DPREN, 9 days from the
      // current lactation's latest service to fechaActual, 10 service result, 11-12 latest CMT
      // before fechaInicial and its value, 13 ABIERTA, 14-15 drying date in range and next
      // calving, 16 treatments. Treatments are "dd/mm product" entries joined by ", ", with STUFF
      // removing the leading separator. Animals that left are kept only if they exited after
      // fechaInicial.
      String consulta = "SELECT " +
          "A.ID, A.CODIGO, C.FECHA, CONCAT(PD, PI, AD, AI) AS CMT, L.KILOS, " +
          "PAR.NUMERO AS LAC, DATEDIFF(DAY, PAR.FECHA, :fechaLeche) AS DLAC, " +
          "SA.FECHA AS FECHASAL, V.DPREN, DATEDIFF(DAY, SER.FECHA, :fechaActual) AS DSERV, SER.RESULTADO, " +
          "CMT_ANTERIOR.FECHA AS FECHAANTERIOR, CMT_ANTERIOR.Conteo, " +
          "V.ABIERTA, SECA.FECHASECA, SECA.PSFECHA, TRAT.TRATAMIENTOS" +
          " FROM VAMPP.Cmt C " +
          "INNER JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL AND A.IDFINCA = :idFinca " +
          "LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID " +
          "LEFT JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
          "LEFT JOIN VAMPP.LECHE L ON L.IDANIMAL = C.IDANIMAL AND L.FECHA = :fechaLeche " +
          "OUTER APPLY ( " +
          " SELECT TOP (1) P.FECHA, P.NUMERO " +
          " FROM VAMPP.PARTO P " +
          " WHERE P.IDANIMAL = C.IDANIMAL AND P.FECHA <= :fechaLeche " +
          " ORDER BY P.FECHA DESC) PAR " +
          "OUTER APPLY ( " +
          " SELECT TOP (1) S.FECHA, S.RESULTADO " +
          " FROM VAMPP.SERVICIO S " +
          " WHERE S.IDANIMAL = C.IDANIMAL AND S.LACTANCIA = V.NUMEROPARTOS + 1 " +
          " ORDER BY S.FECHA DESC) SER " +
          "OUTER APPLY ( " +
          " SELECT TOP (1) UC.FECHA, CONCAT(PD, PI, AD, AI) AS CONTEO " +
          " FROM VAMPP.CMT UC " +
          " WHERE UC.IDANIMAL = C.IDANIMAL AND UC.FECHA < :fechaInicial " +
          " ORDER BY UC.FECHA DESC) CMT_ANTERIOR " +
        "OUTER APPLY " +
      " (SELECT TOP (1) SE.FECHA AS FECHASECA, PS.FECHA AS PSFECHA " +
      " FROM VAMPP.SECADO SE " +
        " LEFT JOIN VAMPP.PARTO PS ON PS.IDANIMAL = C.IDANIMAL " +
          "AND PS.NUMERO = SE.LACTANCIA + 1 " +
      " WHERE SE.IDANIMAL = C.IDANIMAL AND SE.FECHA BETWEEN :fechaInicial and :fechaFinal " +
      " ORDER BY SE.FECHA DESC) SECA " +
      "OUTER APPLY ( " +
      " SELECT STUFF(( " +
      " SELECT ', ' + CONVERT(VARCHAR(5), E2.FECHA, 103) + ' ' + " +
      " CASE " +
      "    WHEN PR2.ID IS NOT NULL THEN PR2.NOMBRE " +
      "   ELSE TE2.ProductoNoIdentificado " +
      "    END " +
      "   FROM VAMPP.ENFERMEDAD E2 " +
      "   INNER JOIN VAMPP.TRATAMIENTOENFERMEDAD TE2 ON TE2.idEnfermedad = E2.ID " +
      "   LEFT JOIN VAMPP.PRODUCTO PR2 ON PR2.ID = TE2.IDPRODUCTO " +
      "   WHERE E2.IDANIMAL = A.ID AND E2.FECHA BETWEEN :fechaInicial AND :fechaFinal " +
      "    AND EXISTS ( " +
      "   SELECT 1 FROM VAMPP.DiagnosticoEnfermedad DE2 " +
      "    INNER JOIN VAMPP.DIAGNOSTICO D2 ON D2.ID = DE2.idDiagnostico " +
      "    INNER JOIN VAMPP.EXAMEN EX2 ON EX2.ID = D2.idExamen " +
      "    WHERE DE2.idEnfermedad = E2.ID AND EX2.Tipo = 'E'     " +
      "    AND EX2.CODIGO IN ('M', 'MS')) " +
      "    ORDER BY E2.FECHA, TE2.ID " +
      "    FOR XML PATH(''), TYPE " +
      "     ).value('.', 'NVARCHAR(MAX)'), 1, 2, '') AS TRATAMIENTOS) TRAT " +
          "WHERE (A.IDSALIDA IS NULL OR SA.FECHA > :fechaInicial) " +
          "AND C.FECHA >= :fechaInicial AND C.FECHA <= :fechaFinal ";

      // tipoGrupoLote must not be null, because unboxing it throws even when no filter applies.
      // When true, the filter matches A.LOTE; when false, it requires an ANALISIS row whose GRUPO
      // is in the list.
      boolean aplicarFiltro = filtroConsulta != null && !filtroConsulta.isEmpty();
      if(tipoGrupoLote && aplicarFiltro) {
        consulta += " AND A.LOTE IN (:filtroConsulta) ";
      }//if
      if(!tipoGrupoLote && aplicarFiltro) {
        consulta += " AND EXISTS ( SELECT 1 FROM VAMPP.ANALISIS VA " +
            "WHERE VA.IDANIMAL = A.ID AND VA.GRUPO IN (:filtroConsulta) ) ";
      }//if

      // Sorting by code length first puts "9" before "10". The date sort keeps each animal's
      // records in date order.
      consulta += "ORDER BY LEN(A.CODIGO), A.CODIGO ASC, C.FECHA";

      Query query = em.createNativeQuery(consulta);

      query.setParameter("idFinca", idFinca);
      query.setParameter("fechaInicial", fechaInicial);
      query.setParameter("fechaFinal", fechaFinal);
      query.setParameter("fechaLeche", fechaLeche);
      query.setParameter("fechaActual", fechaActual);
      if(aplicarFiltro) {
        // The list from valoresFiltro is bound to the IN placeholder, whichever filter form was
        // appended.
        query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
      }//if
      List<Object[]> listaResultado = query.getResultList();

      // No rows returns null instead of the empty accumulator.
      if(listaResultado == null || listaResultado.isEmpty()) {
        return null;
      }//if

      //Prepara la lista de animales a desplegar.
      for(Object[] o : listaResultado){
        Integer idAnimal = Util.convertirAInteger(o[0]);
        Date fechaRegistro = Util.convertirADate(o[2]);
        String cmt = Util.convertirAString(o[3]);
        Util.convertirAInteger(o[7]);
        // Later rows for an animal reuse the entry created by its first row. Per-animal fields
        // therefore come from that first row, and later rows only add their date value.
        Optional<AnalisisSomaticasCMTModelo> vacaBuscada =
            listaCmt.stream().filter(v -> v.getIdAnimal().equals(idAnimal)).findFirst();

        if(!vacaBuscada.isPresent()) {
          AnalisisSomaticasCMTModelo vaca = new AnalisisSomaticasCMTModelo();

          vaca.setFechaSalida(Util.convertirADate(o[7]));
          Integer dPren = Util.convertirAInteger(o[8]);
          Integer dServ = Util.convertirAInteger(o[9]);
          Util.convertirAString(o[10]);
          Date abierta = Util.convertirADate(o[13]);
          vaca.setFechaSeca(Util.convertirADate(o[14]));
          vaca.setPartoSiguiente(Util.convertirADate(o[15]));
          vaca.setTratamiento(Util.convertirAString(o[16]));

          // Pregnancy and service days are set only for animals with no exit date. For example,
          // DPREN 120 becomes "120 C", but a non-null ABIERTA replaces it with "Abierta".
          if(vaca.getFechaSalida() == null) {
            vaca.setDiasServicio(dServ);
            if(dPren != null) {
              vaca.setPrenez(dPren.toString() + " C");
              vaca.setDiasServicio(dServ);
            }//if
            if(abierta != null){
              vaca.setPrenez("Abierta");
            }//if
          }//if
          vaca.setIdAnimal(idAnimal);
          vaca.setCodigo(Util.convertirAString(o[1]));
          vaca.setKgLeche(Util.convertirADouble(o[4]));
          vaca.setLac(Util.convertirAInteger(o[5]));
          vaca.setDlac(Util.convertirAInteger(o[6]));
          // Passes the record date with its joined four-quarter value.
          vaca.setValorFecha(fechaRegistro, cmt.toString());
          vaca.setFechaAnterior(Util.convertirADate(o[11]));
          vaca.setValorAnterior(Util.convertirAString(o[12]));
          listaCmt.add(vaca);
        } else {
          AnalisisSomaticasCMTModelo vaca = vacaBuscada.get();
          vaca.setValorFecha(fechaRegistro, cmt.toString());
        }//if
      }//for

    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }

    return listaCmt;
  }//obtenerPeriodoFinca

  /**
   * Splits on commas, trims each value, strips surrounding single quotes, turns doubled quotes
   * into one, and drops empty values. For example, "'A', 'B''C',," gives [A, B'C].
   */
  private static List<String> valoresFiltro(String filtroConsulta) {
    List<String> valores = new ArrayList<>();
    for (String valor : filtroConsulta.split(",")) {
      String v = valor.trim();
      if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
        v = v.substring(1, v.length() - 1).replace("''", "'");
      }
      if (!v.isEmpty()) {
        valores.add(v);
      }
    }
    return valores;
  }


  @Override
  @Transactional
  public Cmt guardar(Object object) {
    try {
      // Delegates to ServicioBase and casts the result. A failure is logged with the object's text
      // and wrapped in BeanException, so a null argument would fail inside the handler itself.
      Cmt cmt = (Cmt) super.guardar(object);
      return cmt;
    } catch (Exception e) {
      log.error("ServicioCmt.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public Cmt actualizar(Object object) {
    try {
      // Failures are recorded and wrapped in BeanException, not ServicioExcepcion.
      Cmt cmt = (Cmt) super.actualizar(object);
      return cmt;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new BeanException(ex);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    try {
      // Returns true or throws, never false.
      super.eliminar(object);
      return true;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error eliminando cmt", ex);
    }
  }

}
