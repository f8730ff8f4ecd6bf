package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    @Inject
    private Util util;

    /**
     * Consulta que retorna las vacas o novillas que serán diagnosticadas de
     * preñez.
     *
     * @param idFinca id de la finca que se está consultando
     * @param fechaActual fecha seleccionada actual
     * @param tipoDiagnostico tipo de diagnostico a realziar
     * @param intervalo1Diagnostico intervalo de la fecha seleccionada en la
     * cual considera los dias desde el servicio
     * @param intervalo2Diagnostico intervalo de la fecha seleccionada en la
     * cual considera los días desde el diagnóstico hasta la fecha actual
     * @param tipoGrupoLote tipo de grupo lote
     * @param filtroConsulta filtros para la consulta
     * @param torosPorNombre si está en verdadero va a obtener el toro por nombre
     * @return retorna la lista de vacas y novillas que fueron consultadas.
     */
    @Override
    public List<VacasyNovillasDiagnosticoPrenezModelo> consultarAnimalesDiagnosticoPrenez(Integer idFinca, Date fechaActual, String tipoDiagnostico, Integer intervalo1Diagnostico, Integer intervalo2Diagnostico, Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez = new ArrayList<VacasyNovillasDiagnosticoPrenezModelo>();
        try {
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  NSERV.TOTAL, "
                    + "DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) AS DPRENEZ, SE.FECHA, "
                    + "SE.IDTORO, SE.CODIGOTORO, SE.IDEMBRION, SE.CODIGOEMBRION, F.CODIGO AS INSEMINADOR, "
                    + "DATEDIFF(DAY, VPAR.FECHA, SE.FECHA) AS PARTOSERV, VPAR.VREL, SE.NOMBRETORO "
                    + "FROM VAMPP.ANIMAL A "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.Numero = V.NUMEROPARTOS "
                    + " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV "
                    + "OUTER APPLY (SELECT TOP 1 (CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END) AS FECHASERVICIO, S.FECHA, S.IDTORO, S.IDEMBRION, S.IDFUNCIONARIO, S.RESULTADO,  "
                    + "S.ESSERVICIO, S.FECHAEXAMEN, ANT.CODIGO AS CODIGOTORO, EMB.CODIGO AS CODIGOEMBRION, ANT.NOMBRE AS NOMBRETORO "
                    + " FROM VAMPP.SERVICIO S "
                    + " LEFT JOIN VAMPP.ANIMAL ANT ON ANT.id = S.IDTORO "
                    + " LEFT JOIN VAMPP.EMBRION EMB ON EMB.id = S.IDEMBRION "
                    + " WHERE S.IDANIMAL = V.IDANIMAL "
                    + " AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "
                    + " LEFT OUTER JOIN VAMPP.FUNCIONARIO F ON F.ID = SE.IDFUNCIONARIO";
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                        + " ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL "
                    + "AND V.ABIERTA IS NULL "
                    + " AND SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) >= :intervalo1Diagnostico";
            if (tipoDiagnostico.equalsIgnoreCase("Primer diagnostico")) {
                consulta += " AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Primera confirmación (2-4 meses)") == true || tipoDiagnostico.equalsIgnoreCase("Segunda confirmación (4-7 meses)") == true) {
                consulta += " AND (SE.RESULTADO IS NOT NULL AND SE.RESULTADO <> '-') AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= :intervalo1Diagnostico AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= :intervalo2Diagnostico";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Ultima confirmación (>7 meses)")) {
                consulta += " AND (SE.RESULTADO IS NOT NULL AND SE.RESULTADO <> '-') AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= :intervalo1Diagnostico";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Todos los animales para diagnóstico")) {
                consulta += " AND (SE.RESULTADO IS NULL OR SE.RESULTADO <> '-') AND (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 213 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 213 "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 61 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 61 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= 122) "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 122 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 122 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= 213) "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 61 AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')))";
            }
            if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("intervalo1Diagnostico", intervalo1Diagnostico);
            query.setParameter("idFinca", idFinca);
            if (tipoDiagnostico.equalsIgnoreCase("Primera confirmación (2-4 meses)") == true || tipoDiagnostico.equalsIgnoreCase("Segunda confirmación (4-7 meses)") == true) {
                query.setParameter("intervalo2Diagnostico", intervalo2Diagnostico);
            }
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                VacasyNovillasDiagnosticoPrenezModelo lista = new VacasyNovillasDiagnosticoPrenezModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setNumeroServicio(aInteger(listaObjetos[4]));
                lista.setDiasPrenez(aInteger(listaObjetos[5]));
                lista.setFechaServicio(aDate(listaObjetos[6]));
                lista.setToro(aString(listaObjetos[8]));// código toro
                Integer idToro = aInteger(listaObjetos[7]);
                String nombreToro = aString(listaObjetos[14]);
                Integer idEmbrion = aInteger(listaObjetos[9]);
                if (idToro != null) {
                    lista.setToro(idToro != 0 ? lista.getToro() : "Desconocido");
                } else if (idEmbrion != null) {
                    lista.setToro(aString(listaObjetos[10]));// código embrión
                }
                if (torosPorNombre && nombreToro != null) {
                    lista.setToro(nombreToro);
                }
                lista.setInseminador(aString(listaObjetos[11]));
                lista.setIntervaloPartoServicio(aInteger(listaObjetos[12]));
                lista.setVrel(aInteger(listaObjetos[13]));
                listaDiagnosticoPrenez.add(lista);
            }
            return listaDiagnosticoPrenez;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Consulta que retorna la lista de vacas agrupada para veterinario.
     *
     * @param idFinca id de la finca que se está consultando
     * @param fechaActual fecha seleccionada actual
     * @param proyeccionListas proyección de listas que se ingresó en
     * configuración
     * @param recienParidas1 parámetro antes de la proyección de listas para
     * recién paridas
     * @param recienParidas2 parámetro después de la proyección de listas para
     * recién paridas
     * @param primerDiagnostico parámetro de la proyección de listas para celos
     * no vistos
     * @param tipoGrupoLote tipo de grupo lote
     * @param filtroConsulta filtros para la consulta
     * @param torosPorNombre si está en verdadero va a obtener el toro por
     * nombre
     * @return retorna la lista de vacas para veterinario.
     */
    @Override
    public List<ListaVeterinarioAgrupadaModelo> consultarListaVeterinarioAgrupada(Integer idFinca, Date fechaActual, Integer proyeccionListas, Integer recienParidas1, Integer recienParidas2, Integer primerDiagnostico, Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<ListaVeterinarioAgrupadaModelo> listaAgrupada = new ArrayList<ListaVeterinarioAgrupadaModelo>();
        try {
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  VPAR.FECHA AS FECHAPARTO, "
                    + "DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS POSPARTO, DATEDIFF(DAY, VPAR.FECHA, SE.FECHA) AS PARTOCELO, "
                    + "DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) AS DSERV, SE.FECHA, SE.COMENTARIO AS COMSERVICIO, "
                    + "NSERV.TOTAL, at.codigo, se.idToro, es.codigo as codigoEmbrion, LE.KILOS, REP.FECHA AS FECHAREP, REP.CODIGO AS CODIGOREP, REP.CODIGODIAG, "
                    + "REP.COMENTARIO, REP.NOMBRE AS PRODUCTO, SE.RESULTADO, SE.FECHAEXAMEN, at.nombre as nombreToro "
                    + "FROM VAMPP.ANIMAL A "
                    + " FULL JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV "
                    + "OUTER APPLY (SELECT TOP 1 *, (CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END) AS FECHASERVICIO FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "
                    + "LEFT JOIN VAMPP.Animal at on at.id = SE.idtoro "
                    + "LEFT JOIN VAMPP.Embrion es on es.id = SE.idEmbrion "
                    + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA ORDER BY FECHA DESC) LE "
                    + "OUTER APPLY (SELECT TOP 1 R.FECHA, R.COMENTARIO, E.CODIGO, D.CODIGO AS CODIGODIAG, PR.NOMBRE FROM "
                    + "VAMPP.REPRODUCTIVO R "
                    + " INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "
                    + " LEFT JOIN VAMPP.TRATAMIENTOREPRODUCTIVO TR ON TR.IDREPRODUCTIVO = R.ID "
                    + " LEFT JOIN VAMPP.PRODUCTO PR ON PR.ID = TR.IDPRODUCTO "
                    + " INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "
                    + " INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "
                    + " WHERE R.IDANIMAL = A.ID AND ((V.NUMEROPARTOS > 0 AND R.FECHA >= VPAR.FECHA) OR V.NUMEROPARTOS = 0) "
                    + " ORDER BY R.FECHA DESC) REP";
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                        + " ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL "
                    + "AND V.ABIERTA IS NULL "
                    + " AND (SE.FECHA IS NULL OR SE.RESULTADO IS NULL OR SE.RESULTADO NOT LIKE '%+%') "
                    + "AND ((SE.ESSERVICIO IS NULL OR SE.ESSERVICIO = 0) AND VPAR.FECHA IS NOT NULL AND DATEDIFF(DAY, VPAR.FECHA, :fechaActual) <= :recienParidas2 AND DATEDIFF(DAY, VPAR.FECHA, :fechaActual) >= :recienParidas1 "
                    + "OR (VPAR.FECHA IS NOT NULL AND VPAR.FECHA < DATEADD(DAY, -(50 -:proyeccionListas), :fechaActual) "
                    + "AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR (SE.FECHA IS NOT NULL AND SE.RESULTADO IS NOT NULL AND SE.RESULTADO NOT LIKE '%+%'))) "
                    + "OR (NSERV.TOTAL > 3 AND DATEDIFF(DAY, SE.FECHA, :fechaActual) >= :primerDiagnostico AND ((SE.ESSERVICIO = 0 OR SE.RESULTADO = '-') OR (SE.RESULTADO IS NULL AND DATEDIFF(DAY, SE.FECHA, :fechaActual) <= :primerDiagnostico))) "
                    + "OR (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) >= :primerDiagnostico AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')) "
                    + "OR (VPAR.FECHA < DATEADD(DAY, -30, :fechaActual) AND (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND SE.RESULTADO NOT LIKE '%+%' AND DATEDIFF(DAY, SE.FECHA, :fechaActual) < 46 AND SE.FECHAEXAMEN IS NOT NULL AND DATEDIFF(DAY, SE.FECHAEXAMEN, :fechaActual) > 20 AND SE.RESULTADO NOT LIKE '%*%' OR (SE.FECHA IS NULL))) "
                    + "OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND SE.FECHA IS NULL)) ";
            if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("proyeccionListas", proyeccionListas);
            query.setParameter("recienParidas1", recienParidas1);
            query.setParameter("recienParidas2", recienParidas2);
            query.setParameter("primerDiagnostico", primerDiagnostico);
            query.setParameter("idFinca", idFinca);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                ListaVeterinarioAgrupadaModelo lista = new ListaVeterinarioAgrupadaModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDiasPosParto(aInteger(listaObjetos[5]));
                lista.setIntervaloPartoCelo(aInteger(listaObjetos[6]));
                lista.setDiasDesdeServicio(aInteger(listaObjetos[7]));
                lista.setComentarioCeloServicio(aString(listaObjetos[9]));
                lista.setNumeroServicio(aInteger(listaObjetos[10]));
                String codigoToro = aString(listaObjetos[11]);
                Integer idToro = aInteger(listaObjetos[12]);
                String codigoEmbrion = aString(listaObjetos[13]);
                String nombreToro = aString(listaObjetos[22]);
                lista.setToro(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                if (lista.getToro() == null && codigoEmbrion != null) {
                    lista.setToro(codigoEmbrion);
                }
                if (torosPorNombre && nombreToro != null) {
                    lista.setToro(nombreToro);
                }
                //si está vacía se debe dejar en null los dias desde servicio
                if (lista.getToro() == null) {
                    lista.setDiasDesdeServicio(null);
                }
                Date fechaServicio = null;
                String resultado = "";
                if (listaObjetos[20] != null) {
                    resultado = aString(listaObjetos[20]);
                }
                if (listaObjetos[8] != null) {
                    fechaServicio = aDate(listaObjetos[8]); // guarda la fecha de último celo o servicio
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(fechaServicio);
                    lista.setFechaCeloServicio(fecha.substring(0, 5) + (lista.getToro() == null ? " c" : " s"));
                    lista.setFechaCeloServicio(lista.getFechaCeloServicio() + resultado);
                }
                lista.setKilosLeche(aDouble(listaObjetos[14]));
                Date fechaExamen = null;
                if (listaObjetos[15] != null) {
                    fechaExamen = aDate(listaObjetos[15]);
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(fechaExamen);
                    lista.setUltimoExamen(fecha.substring(0, 5) + " " + aString(listaObjetos[16]) + "." + aInteger(listaObjetos[17]) + (listaObjetos[18] != null ? ", " + aString(listaObjetos[18]) : ""));
                }
                if (!resultado.equals("")) {
                    if (resultado.equals("-")) {
                        if (fechaExamen != null) {
                            lista.setUltimoExamen(lista.getUltimoExamen() + " . No preñada");
                        } else {
                            lista.setUltimoExamen("No preñada");
                        }
                    } else if (resultado.equals("*")) {
                        if (fechaExamen != null) {
                            lista.setUltimoExamen(lista.getUltimoExamen() + " . Dudosa");
                        } else {
                            lista.setUltimoExamen("Dudosa");
                        }
                    }
                }
                lista.setTratamiento(aString(listaObjetos[19]));
                List<String> listaRazon = new ArrayList<String>();
                if (lista.getFechaParto() != null && lista.getDiasPosParto() >= recienParidas1 && lista.getDiasPosParto() <= recienParidas2) {
                    listaRazon.add("EP");
                } else if (lista.getDiasDesdeServicio() != null && lista.getDiasDesdeServicio() >= primerDiagnostico && lista.getToro() != null && !resultado.equals("-")) {
                    if (lista.getNumeroServicio() > 3) {
                        listaRazon.add("RP");
                    }
                    listaRazon.add("PR");
                } else {
                    if (fechaServicio != null) {
                        if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaServicio, fechaActual) > 42l) {
                            listaRazon.add("SE");
                            listaRazon.add("NC");
                        } else if (lista.getToro() != null) {
                            if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaServicio, fechaActual) > 42l) {
                                listaRazon.add("SE");
                                listaRazon.add("NC");
                            } else if (lista.getNumeroServicio() > 3) {
                                listaRazon.add("RP");
                            } else {
                                listaRazon.add("SE");
                            }
                        } else {
                            if (lista.getNumeroServicio() > 3) {
                                listaRazon.add("SE");
                                listaRazon.add("RP");
                            } else {
                                listaRazon.add("SE");
                            }
                        }
                    } else {
                        listaRazon.add("SE");
                    }
                }
                String razones = "";
                for (int n = 0; n < listaRazon.size(); n++) {
                    razones += n > 0 ? "," + listaRazon.get(n) : listaRazon.get(n);
                }
                lista.setRazon(razones);
                listaAgrupada.add(lista);
            }
            return listaAgrupada;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

}
