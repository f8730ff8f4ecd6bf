package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEnfermedades;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    @Inject
    private Util util;

    @Override
    public List<ProntasParirModelo> consultarProntasParir(Integer idFinca, Date fechaActual,
            Integer diasCodigoConfig, Integer intervaloCodigoConfig, Boolean concepcionNoRetorno,
            Boolean tipoGrupoLote, String filtroConsulta, Boolean torosNombre, Integer diasMaternidadNovillas) {
        List<ProntasParirModelo> listaProntas = new ArrayList<>();
        try {
            String consulta = "SELECT "
                    + "A.ID, "
                    + "A.CODIGO, "
                    + "A.NOMBRE, "
                    + "A.RAZA, "
                    + "V.NUMEROPARTOS, "
                    + "AT.CODIGO AS codigoToro, "
                    + "AT.NOMBRE as nombreToro, "
                    + "V.IDTOROPRENEZ, "
                    + "V.DPREN, "
                    + "V.PARTOESPERADO, "
                    + "VPAR.VREL, "
                    + "VPAR.HISTORIA, "
                    + "VE.CODIGOENF, "
                    + "DATEDIFF(DAY, SE.FECHA, :fechaActual) AS SECADO_FECHA, "
                    + "VP.NOMBRE AS PRODUCTO, "
                    + "VPS.NOMBRE AS SELLADOR, "
                    + "(DATEADD(DAY,:diasCodigoConfig, V.PARTOESPERADO)) AS FECHA_MATERNIDAD, "
                    + "VPAR.FECHA  "
                    + ",PREN.DIAS, "
                    + "DATEADD(DAY, 280, PREN.FECHA) AS PARTOESP, "
                    + " PREN.FECHA AS FECHAPREN, "
                    + "PREN.IDTORO, "
                    + "PREN.CODIGO AS CODIGOTOROP, "
                    + " PREN.NOMBRE AS NOMBRETOROP, "
                    + "PREN.CODIGOEMBRION "
                    + " FROM VAMPP.ANIMAL A "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
                    + " LEFT JOIN VAMPP.ANIMAL AT ON AT.ID = V.IDTOROPRENEZ"
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + " LEFT OUTER JOIN VAMPP.SECADO SE ON SE.IDANIMAL = VPAR.IDANIMAL AND SE.LACTANCIA = VPAR.NUMERO"
                    + " LEFT OUTER JOIN  "
                    + " (SELECT VENF.IDANIMAL, EX.Codigo AS CODIGOENF "
                    + " FROM VAMPP.ENFERMEDAD VENF "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON V.IDANIMAL = VENF.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = VENF.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "
                    + " LEFT OUTER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "
                    + " LEFT OUTER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen  "
                    + " WHERE VENF.FECHA >= (DATEADD(DAY,-30, VPAR.FECHA)) "
                    + " AND VENF.FECHA <= (DATEADD(DAY,30, VPAR.FECHA)) "
                    + " AND EX.CODIGO = 'M' "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS) VE "
                    + " ON V.IDANIMAL = VE.IDANIMAL "
                    + " OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = SE.IDPRODUCTO) VP "
                    + " OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = SE.IDSELLADOR) VPS "
                    + " OUTER APPLY (SELECT TOP 1 FECHA, IDTORO, RESULTADO, ATS.CODIGO, ATS.NOMBRE, "
                    + " DATEDIFF(DAY, FECHA, :fechaActual) AS DIAS, E.CODIGO AS CODIGOEMBRION "
                    + " FROM VAMPP.SERVICIO SER LEFT JOIN VAMPP.ANIMAL ATS ON ATS.ID = IDTORO "
                    + " LEFT JOIN VAMPP.EMBRION E ON E.ID = SER.IDEMBRION"
                    + " WHERE SER.IDANIMAL = A.ID AND LACTANCIA = (V.NUMEROPARTOS + 1) ORDER BY FECHA DESC) PREN";
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL ";
            if (!concepcionNoRetorno) {
                consulta += " AND V.PARTOESPERADO IS NOT NULL "
                        + " AND V.PARTOESPERADO <= (DATEADD(DAY,:intervaloCodigoConfig, :fechaActual))";
            } else {
                consulta += " AND ((V.PARTOESPERADO IS NOT NULL AND V.PARTOESPERADO <= (DATEADD(DAY,:intervaloCodigoConfig, :fechaActual))) OR "
                        + "PREN.DIAS > 56 AND A.IDSALIDA IS NULL AND PREN.IDTORO IS NOT NULL AND (PREN.RESULTADO NOT LIKE '-' OR PREN.RESULTADO IS NULL) "
                        + "AND ((PREN.DIAS + :intervaloCodigoConfig) > 280))";
            }
            if (tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " GROUP BY A.ID, A.CODIGO, A.NOMBRE,  A.RAZA,  V.NUMEROPARTOS, AT.CODIGO, V.IDTOROPRENEZ, AT.NOMBRE, V.DPREN,  V.PARTOESPERADO, VPAR.VREL, VPAR.HISTORIA, "
                    + "CODIGOENF, SE.FECHA, VP.NOMBRE, VPS.NOMBRE, VPAR.FECHA, PREN.FECHA, PREN.DIAS, PREN.IDTORO, PREN.CODIGO, PREN.NOMBRE, PREN.CODIGOEMBRION ";
            consulta += "ORDER BY V.PARTOESPERADO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            query.setParameter("diasCodigoConfig", diasCodigoConfig);
            query.setParameter("intervaloCodigoConfig", intervaloCodigoConfig);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                ProntasParirModelo lista = new ProntasParirModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos((aInteger(listaObjetos[4])));
                var codigoToro = aString(listaObjetos[5]);
                var nombreToro = aString(listaObjetos[6]);
                Integer idToro = aInteger(listaObjetos[7]);
                String codigoEmbrion = listaObjetos[24] != null ? "#" + aString(listaObjetos[24]) : null;
                if (concepcionNoRetorno) {
                    idToro = aInteger(listaObjetos[21]);
                    codigoToro = aString(listaObjetos[22]);
                    nombreToro = aString(listaObjetos[23]);
                    if (idToro != null && idToro.equals(0)) {
                        codigoToro = "Desconocido";
                        nombreToro = "Desconocido";
                    }
                }
                lista.setToroPrenez(codigoToro != null ? codigoToro
                        : (codigoEmbrion != null ? codigoEmbrion
                        : (idToro != null ? "Desconocido" : null)));
                //Configurar los toros de la descripcion
                if (torosNombre && codigoEmbrion == null) {
                    if (idToro != null && idToro.equals(0)) {
                        nombreToro = "Desconocido";
                    }
                    lista.setToroPrenez(nombreToro);
                }
                lista.setDiasPrenez(aInteger(listaObjetos[8]));
                //Si existe el estada de preñez es null y listaobje[18] tiene valor se asignara el valor al estado de prenez de lo contrario saldra nulo
                if (lista.getDiasPrenez() == null) {
                    lista.setDiasPrenez(listaObjetos[18] != null ? aInteger(listaObjetos[18]) : null);
                }
                lista.setPartoEsperado(aDate(listaObjetos[9]));
                lista.setPesasVRel(aInteger(listaObjetos[10]));
                lista.setPartosHistoria(valorHistoriaProntasParir(aString(listaObjetos[11])));
                lista.setEnfermedadResultadoExamen(TipoEnfermedades.MASTITIS.getId().equals(aString(listaObjetos[12]))
                        ? aString(listaObjetos[12]) : " ");
                lista.setFechaSecadoDias(aInteger(listaObjetos[13]));
                lista.setPartosSecadoProducto(aString(listaObjetos[14]));
                lista.setPartosSecadoSellador(aString(listaObjetos[15]));
                lista.setFechaMaternidad(aDate(listaObjetos[16]));
                lista.setFechaParto(aDate(listaObjetos[17]));
                if (lista.getPartoEsperado() == null && (listaObjetos[19] != null)) {
                    lista.setTipoPrenez("NR");
                    lista.setPartoEsperado(aDate(listaObjetos[19]));
                    lista.setFechaMaternidad(
                            Util.sumarDiasAFecha(lista.getPartoEsperado(), lista.getNumeroPartos() > 0
                                    ? diasCodigoConfig
                                    : diasMaternidadNovillas));
                } else {
                    lista.setTipoPrenez("C");
                }
                if (lista.getNumeroPartos().equals(0) && "C".equals(lista.getTipoPrenez())) {
                    if (!diasMaternidadNovillas.equals(diasCodigoConfig)) {
                        Integer dias = diasMaternidadNovillas - diasCodigoConfig;
                        Date nuevaFecha = util.sumarRestarDias(lista.getFechaMaternidad(), dias);
                        lista.setFechaMaternidad(nuevaFecha);
                    }
                }
                listaProntas.add(lista);
            }
            //Ordena la lista por fecha de parto si es sin retorno
            if (concepcionNoRetorno && !listaProntas.isEmpty()) {
                listaProntas = listaProntas.stream().sorted((a, b) -> a.getPartoEsperado().compareTo(b.getPartoEsperado()))
                        .collect(Collectors.toList());
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaProntas;
    }

    @Override
    public String valorHistoriaProntasParir(String historia) {
        var resultado = "";
        if (historia != null) {
            switch (historia) {
                case "0":
                    resultado = "";
                    break;
                case "1":
                    resultado = "Anormal/Dificil";
                    break;
                case "2":
                    resultado = "Cesarea";
                    break;
                case "3":
                    resultado = "Asistido";
                    break;
                default:
                    resultado = historia;
                    break;
            }
        }
        return resultado;
    }

    @Override
    public Integer contarNumeroCelosServicios(Integer idVaca, Integer numeroLactancia, Boolean esServicio) {
        Long retorno = 0L;
        try {
            String consulta = "SELECT COUNT (*) " + " FROM VAMPP.SERVICIO VSERV "
                    + " WHERE VSERV.IDANIMAL = :idVaca "
                    + " AND VSERV.LACTANCIA = :numeroLactancia ";
            if (esServicio) {
                consulta += " AND VSERV.ESSERVICIO = 1 ";
            } else {
                consulta += " AND VSERV.ESSERVICIO = 0 ";
            }
            return (Integer) em.createNativeQuery(consulta).setParameter("idVaca", idVaca)
                    .setParameter("numeroLactancia", numeroLactancia)
                    .getSingleResult();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
    }

    @Override
    public List<PrenadasVaciasModelo> consultarPrenadasVacias(Integer idFinca, Boolean prenadas,
            Boolean novillas, Boolean vacasPrimerizas, Boolean concepcionNoRetorno,
            Boolean tipoGrupoLote, String filtroConsulta) {
        List<PrenadasVaciasModelo> listaPrenadasVacias = new ArrayList<>();
        try {
            Date fechaActual = EntradaDatos.VALOR_FECHA;
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, A.RAZA, A.NACIMIENTO, V.NUMEROPARTOS, V.IDTOROPRENEZ, "
                    + "V.DPREN, VPAR.VREL, VPAR.FECHA, "
                    + "DATEDIFF(DAY, VPAR.FECHA, :fechaActual), "
                    + "SERV.RESULTADO, "
                    + "TORO.CODIGO AS CODIGOTORO, "
                    + "SERV.IDTORO AS IDTORO, "
                    + "EMB.CODIGO AS CODIGOEMBRION, "
                    + "DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, "
                    + "CASE WHEN SERV.ESSERVICIO = 1 THEN DATEDIFF(DAY, SERV.FECHASERVICIO, :fechaActual) ELSE NULL END AS DSERV, "
                    + "V.ABIERTA, NSERV.SERVS AS TOTSERV, NSERV.CELOS AS TOTCELO, "
                    + "LECHE.KILOS, SERV.COMENTARIO";
            if (concepcionNoRetorno) {
                consulta += ", CASE WHEN SERV.ESSERVICIO = 1 THEN DATEDIFF(DAY, SERV.FECHA, :fechaActual) ELSE NULL END AS DPRENNR";
            }
            consulta += " FROM VAMPP.ANIMAL A "
                    + "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = A.ID AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "OUTER APPLY ( "
                    + "    SELECT TOP (1) S.FECHA, S.IDTORO, S.IDEMBRION, S.RESULTADO, S.ESSERVICIO, S.COMENTARIO, "
                    + "           CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END AS FECHASERVICIO "
                    + "    FROM VAMPP.SERVICIO S "
                    + "    WHERE S.IDANIMAL = A.ID "
                    + "      AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + "    ORDER BY S.FECHA DESC "
                    + ") SERV "
                    + "LEFT JOIN VAMPP.ANIMAL TORO ON TORO.ID = SERV.IDTORO "
                    + "LEFT JOIN VAMPP.EMBRION EMB ON EMB.ID = SERV.IDEMBRION "
                    + "OUTER APPLY ( "
                    + "    SELECT SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END) AS SERVS, "
                    + "           SUM(CASE WHEN S.ESSERVICIO = 0 THEN 1 ELSE 0 END) AS CELOS "
                    + "    FROM VAMPP.SERVICIO S "
                    + "    WHERE S.IDANIMAL = A.ID "
                    + "      AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + ") NSERV "
                    + "OUTER APPLY ( "
                    + "    SELECT TOP (1) L.KILOS "
                    + "    FROM VAMPP.LECHE L "
                    + "    WHERE L.IDANIMAL = A.ID "
                    + "    ORDER BY L.FECHA DESC "
                    + ") LECHE "
                    + "WHERE A.IDSALIDA IS NULL "
                    + "  AND A.IDTIPOANIMAL = 1 "
                    + "  AND A.IDFINCA = :idFinca ";
            // Filtros según parámetros
            if (prenadas) {
                if (!concepcionNoRetorno) {
                    consulta += " AND V.DPREN > 0 ";
                } else {
                    consulta += " AND (V.DPREN > 0 OR (SERV.ESSERVICIO = 1 AND DATEDIFF(DAY, SERV.FECHA, :fechaActual) > "
                            + EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO
                            + " AND SERV.RESULTADO IS NULL)) ";
                }
            }
            if (!prenadas) {
                if (!concepcionNoRetorno) {
                    consulta += " AND (V.DPREN IS NULL OR V.DPREN = 0) ";
                } else {
                    consulta += " AND (((V.DPREN IS NULL OR V.DPREN = 0)"
                            + " AND (SERV.ESSERVICIO <> 1 OR SERV.FECHA IS NULL"
                            + " OR DATEDIFF(DAY, SERV.FECHA, :fechaActual) <= "
                            + EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO + "))"
                            + " OR SERV.RESULTADO = '-') ";
                }
            }
            if (novillas && !vacasPrimerizas) {
                consulta += " AND V.NUMEROPARTOS = 0 ";
            }
            if (!novillas && vacasPrimerizas) {
                consulta += " AND V.NUMEROPARTOS > 0 ";
            }
            if (tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND EXISTS ( "
                        + "SELECT 1 FROM VAMPP.ANALISIS VA "
                        + "WHERE VA.IDANIMAL = A.ID AND VA.GRUPO IN (" + filtroConsulta + ") ) ";
            }
            consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC, V.DPREN ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                PrenadasVaciasModelo lista = new PrenadasVaciasModelo();
                lista.setIdAnimal((Integer) listaObjetos[0]);
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setFechaNacimiento(Util.convertirADate(listaObjetos[4]));
                lista.setNumeroPartos(aInteger(listaObjetos[5]));
                if (aInteger(listaObjetos[6]) != null) {
                    lista.setIdToroPrenez(aInteger(listaObjetos[6]));
                }
                lista.setDiasPrenez(aInteger(listaObjetos[7]));
                lista.setPesasVRel(aInteger(listaObjetos[8]));
                lista.setFechaParto(Util.convertirADate(listaObjetos[9]));
                lista.setDiasLactancia(aInteger(listaObjetos[10]));
                var resultado = Util.convertirAString(listaObjetos[11]);
                resultado = resultado == null ? "" : resultado;
                var codigoToro = Util.convertirAString(listaObjetos[12]);
                Integer idToro = aInteger(listaObjetos[13]);
                var codigoEmbrion = Util.convertirAString(listaObjetos[14]);
                lista.setEdad(Util.convertirADouble(listaObjetos[15]));
                lista.setToroPrenez(Util.convertirAString(listaObjetos[12]));
                if (idToro != null) {
                    lista.setToroPrenez(codigoToro != null ? codigoToro : "Desconocido");
                } else if (codigoEmbrion != null) {
                    lista.setToroPrenez(codigoEmbrion);
                }
                lista.setDiasServicio(Util.convertirALong(listaObjetos[16]));
                Date abierta = Util.convertirADate(listaObjetos[17]);
                lista.setPesasKgLeche(Util.convertirADouble(listaObjetos[20]));
                Integer prenezNoRetorno = null;
                if (concepcionNoRetorno) {
                    prenezNoRetorno = aInteger(listaObjetos[22]);
                }
                //Si dias de prenez es nulo asigna la cantidad de dias de gestacion para que salga por no retorno
                if (lista.getDiasPrenez() == null && prenezNoRetorno != null
                        && !resultado.contains("-")) {
                    lista.setDiasPrenez(prenezNoRetorno);
                }
                if (lista.getDiasPrenez() != null && lista.getDiasPrenez() > 0) {
                    if (!resultado.isEmpty()) {
                        if (resultado.contains("+")) {
                            lista.setTipoConfirmacion("Confirmada");
                        } else {
                            lista.setTipoConfirmacion(resultado.contains("-") ? "Vacia"
                                    : (resultado.contains("*") ? "Dudosa"
                                    : (resultado.contains("E")
                                    ? "Donadora"
                                    : "")));
                        }
                    } else if (concepcionNoRetorno) {
                        lista.setTipoConfirmacion(concepcionNoRetorno ? "No retorno" : "");
                    }
                } else if (!resultado.isEmpty() && resultado.contains("-")) {
                    lista.setComentario("Vacia");
                }
                //Dando estado abierta despues de validar que las demas no tengan valor
                if (abierta != null) {
                    lista.setTipoConfirmacion("Planeada abierta");
                    lista.setComentario("Planeada abierta");
                }
                lista.setNumeroServicios(aInteger(listaObjetos[18]));
                lista.setNumeroCelos(aInteger(listaObjetos[19]));
                String comentario = Util.convertirAString(listaObjetos[21]);
                if (lista.getComentario() == null && comentario != null) {
                    lista.setComentario(comentario);
                }
                listaPrenadasVacias.add(lista);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
        return listaPrenadasVacias;
    }

}
