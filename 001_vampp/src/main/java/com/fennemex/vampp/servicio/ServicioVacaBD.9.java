/*
 * Builds four farm reports, each from a native SQL query whose text is assembled from fixed parts
 * plus optional clauses, then maps each result row by column position into a model. All four share
 * the same optional filters: a herd-group clause on calving count, a lot or group filter whose
 * values come from valoresFiltro, and ordering by name or by code length then code. Queries run
 * through the inherited entity manager em, and any failure is passed to util.guardarError and
 * rethrown as ServicioExcepcion. The mapping code reads columns by index, so the SELECT column
 * order and the setter indexes must change together.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

// Cow service. The query methods below list cows by their state (nursing, open,
// without recent events, registered with the association), run each native query,
// and map the result rows to their models.
public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    /**
     * Used only in the catch blocks, to record an exception before it is wrapped and rethrown.
     */
    @Inject
    private Util util;

    /**
     * Lists nursing females on one farm. These are animals with a recorded current calving (the
     * PARTO row whose NUMERO equals the cow's NUMEROPARTOS) that were not aborted, have not left,
     * are not weaned and have at least one live calf. DLAC counts days from that calving to
     * fechaActual, so a calving 100 days earlier gives 100.
     */
    @Override
    public List<HembrasAmamantandoModelo> consultarAmamantando(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAmamantando = new ArrayList<HembrasAmamantandoModelo>();
        try {
            // Column order is relied on by index below: 0 ID through 11 CODIGOCRIA, then 12
            // RESULTADO, 13 DPREN and 14 ESSERVICIO. SEA picks the earliest service of the current
            // lactation to find the sire or embryo. SE picks the latest service of the next
            // lactation (NUMEROPARTOS + 1), which carries the pregnancy result and the day count.
            // CODIGOCRIA joins the calf codes, each prefixed with '-', through FOR XML PATH, and
            // SUBSTRING from position 2 drops the leading '-'.
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.NOMBRE, "
                    + "        V.NUMEROPARTOS, "
                    + "        VPAR.FECHA AS FECHAPARTO, "
                    + "        DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
                    + "        AT.CODIGO AS PADRE, "
                    + "        SEA.IDTORO AS idToro, "
                    + "        EP.CODIGO AS codigoEmbrion, "
                    + "        HEMBRAS.TOTAL AS TOTHEMBRAS, "
                    + "        MACHOS.TOTAL AS TOTMACHOS, "
                    + "        CAST(SUBSTRING ((SELECT '-' + CAST(CRIAN.CODIGO AS VARCHAR) AS 'data()' "
                    + "                         FROM (SELECT CA.Codigo "
                    + "                               FROM VAMPP.CRIAS VC "
                    + "                                 LEFT OUTER JOIN VAMPP.ANIMAL CA "
                    + "                                       ON CA.ID = VC.IDANIMAL "
                    + "                               WHERE VC.IDPARTO = VPAR.ID) CRIAN "
                    + "                         FOR XML PATH('')),2,9999)AS VARCHAR) AS CODIGOCRIA, "
                    + "        SE.RESULTADO, "
                    + "        DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DPREN, "
                    + "        SE.ESSERVICIO "
                    + "FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.PARTO VPAR "
                    + "             ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "     OUTER APPLY (SELECT TOP 1 IDTORO, IDEMBRION FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = A.ID AND S.Lactancia = V.NUMEROPARTOS ORDER BY FECHA) SEA "
                    + "     LEFT JOIN VAMPP.ANIMAL AT ON AT.ID = SEA.IDTORO "
                    + "    LEFT JOIN VAMPP.EMBRION EP ON EP.ID = SEA.IDEMBRION "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "                 FROM VAMPP.CRIAS VC "
                    + "                 WHERE VC.IDPARTO = VPAR.ID AND VC.SEXO = 'H') HEMBRAS "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "                 FROM VAMPP.CRIAS VC "
                    + "                 WHERE VC.IDPARTO = VPAR.ID AND VC.SEXO = 'M') MACHOS "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "     FROM VAMPP.CRIAS VC "
                    + "     WHERE VC.IDPARTO = VPAR.ID AND VC.MUERTA = 1) CRIASM "
                    + "     OUTER APPLY (SELECT TOP 1 * "
                    + "                 FROM VAMPP.SERVICIO S "
                    + "                 WHERE S.IDANIMAL = V.IDANIMAL "
                    + "                   AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + "                 ORDER  BY S.FECHA DESC) SE ";
            // The ANALISIS join is added only when the filter targets groups. It uses the same
            // condition as the VG.GRUPO clause further down, so the alias VG exists exactly when
            // that clause refers to it. tipoGrupoLote is a Boolean, so a null value fails on
            // unboxing here and ends in the catch block.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // VPAR.FECHA IS NOT NULL makes the calving join effectively required. The CRIASM test
            // keeps only calvings with a live calf: 1 dead of 2 gives 1 < 2 and the cow is kept; 1
            // dead of 1 gives 1 < 1 and she is dropped; a calving with no calf rows gives 0 < 0
            // and she is dropped too.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDDESTETE IS NULL AND VPAR.FECHA IS NOT NULL AND (VPAR.ABORTO IS NULL OR VPAR.ABORTO <> 1) AND CRIASM.TOTAL < (HEMBRAS.TOTAL + MACHOS.TOTAL)";
            // grupoVacas is matched ignoring case: VACAS means more than one calving, PRIMERIZAS
            // exactly one, REEMPLAZOS none. Null or any other value adds no condition.
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            // Sorting by code length first puts shorter codes ahead, so numeric-looking codes come
            // out in numeric order: "9" comes before "10", although a plain text sort would put
            // "10" first.
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            // The list is bound whenever a filter is present, because exactly one of the two IN
            // clauses above was added in that case. With no filter, neither clause exists and the
            // name is never bound.
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            // Each row is an Object[] in the SELECT column order.
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasAmamantandoModelo lista = new HembrasAmamantandoModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                String codigoToro = aString(listaObjetos[6]);
                Integer idToro = aInteger(listaObjetos[7]);
                String codigoEmbrion = aString(listaObjetos[8]);
                // The sire is the bull's code when it is found. If the service names a bull id
                // that has no matching animal, the value is "Desconocido". Otherwise the embryo
                // code is used, and null remains when none of these exist.
                lista.setPadre(
                        codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                if (lista.getPadre() == null && codigoEmbrion != null) {
                    lista.setPadre(codigoEmbrion);
                }
                // COUNT(*) inside OUTER APPLY always returns one row, so these counts are present.
                // A count of 0 is stored as null, so a calving with 2 males and no females gives
                // hembras null and machos 2.
                lista.setHembras(aInteger(listaObjetos[9]) > 0 ? aInteger(listaObjetos[9]) : null);
                lista.setMachos(aInteger(listaObjetos[10]) > 0 ? aInteger(listaObjetos[10]) : null);
                lista.setCria(aString(listaObjetos[11]));
                // The pregnancy day count is first taken from DPREN and then kept or cleared
                // according to the result text below. For example, a result "+" with DPREN 45
                // gives "Preñada" and 45 days.
                lista.setPrenez(aInteger(listaObjetos[13]));
                String resultado = aString(listaObjetos[12]);
                // The markers are tested in order: "+", then "-", then "*". A result containing
                // both "+" and "-" is therefore reported as pregnant. With no result at all, the
                // day count is cleared and no comment is set.
                if (resultado != null) {
                    if (resultado.contains("+")) {
                        lista.setComentarioPrenez("Preñada");
                    } else if (resultado.contains("-")) {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    } else if (resultado.contains("*")) {
                        lista.setComentarioPrenez("Dudosa");
                        lista.setPrenez(null);
                    } else if (lista.getPrenez() != null && !listaObjetos[14].equals(0)) {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    }
                } else {
                    lista.setPrenez(null);
                }
                listaAmamantando.add(lista);
            }
            return listaAmamantando;
        } catch (Exception ex) {
            util.guardarError(ex);
            // The original exception is kept as the cause of the ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists cows with a planned open date (V.ABIERTA) on the farm, with days since the current
     * calving and the kilos from the latest milk weighing after that calving.
     */
    @Override
    public List<HembrasPlaneadasAbiertasModelo> consultarAbiertas(Integer finca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAbiertas = new ArrayList<HembrasPlaneadasAbiertasModelo>();
        try {
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.NOMBRE, "
                    + "        V.NUMEROPARTOS, "
                    + "        V.ABIERTA, "
                    + "        DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
                    + "        LECHE.Kilos, "
                    + "        V.COMENTARIOABIERTA, "
                    + "        VPAR.DURACIONLACTANCIA "
                    + "FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.PARTO VPAR "
                    + "             ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "     OUTER APPLY (SELECT TOP 1 * FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA ORDER BY FECHA DESC) LECHE ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // The V.ABIERTA IS NOT NULL test is what selects these cows. No calving is required,
            // so DLAC comes back null for a cow without a current calving.
            consulta += " WHERE A.IDFINCA = :finca AND A.IDSALIDA IS NULL AND V.ABIERTA IS NOT NULL";
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("finca", finca);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasPlaneadasAbiertasModelo lista = new HembrasPlaneadasAbiertasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaAbierta(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                // Null when no weighing exists after the current calving, since LECHE then has no
                // row.
                lista.setKilosUltPesa(aDouble(listaObjetos[6]));
                lista.setComentario(aString(listaObjetos[7]));
                // A recorded lactation length means the cow is dry. It replaces the day count
                // since calving, and "Seca" is appended to the comment: "Lenta" becomes "Lenta.
                // Seca", and a null comment becomes "Seca".
                if (listaObjetos[8] != null) {
                    lista.setDlac(aInteger(listaObjetos[8]));
                    String comentario = lista.getComentario();
                    lista.setComentario(comentario == null ? "Seca" : comentario + ". Seca");
                }
                listaAbiertas.add(lista);
            }
            return listaAbiertas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists cows with at least one calving whose latest service, latest calving and planned open
     * date are each either absent or at least diasSinEventos days before fechaActual. With 60
     * days, a cow served 70 days ago and calved 200 days ago with no open date is listed, while
     * one served 30 days ago is not.
     */
    @Override
    public List<VacaUltimoEventoModelo> consultarVacasSinEventos(Integer idFinca, Date fechaActual, Integer diasSinEventos, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta) {
        var listaVacasSinEventos = new ArrayList<VacaUltimoEventoModelo>();
        try {
            StringBuilder consulta = new StringBuilder();
            // DISTINCT removes repeated rows when the group join matches several ANALISIS rows for
            // one animal. SQL Server requires ORDER BY items to appear in the select list under
            // DISTINCT, and tamanoCod supplies LEN(a.codigo) for that reason. Its column (index
            // 12) is not read when the rows are mapped.
            consulta.append("select distinct a.id, a.codigo, a.nombre, servicio.tipoEventoSer, ");
            consulta.append("servicio.fechaSer, DATEDIFF(day, servicio.fechaSer, :fecha) as diasServicio, ");
            consulta.append("parto.tipoEventoPar, parto.fechaPar, DATEDIFF(day, parto.fechaPar, :fecha) as diasParto, ");
            consulta.append("'Planeada abierta' as planeadaAbiertaEvento, v.abierta, DATEDIFF(day, v.abierta, :fecha) as diasPlaneadaAbierta, LEN(a.codigo) as tamanoCod ");
            consulta.append("from VAMPP.Animal a left outer join VAMPP.Vaca v on a.id = v.idAnimal ");
            consulta.append("outer apply (select top 1 'Servicio' as tipoEventoSer, s.fecha as fechaSer from VAMPP.Servicio s ");
            consulta.append("where a.id = s.idAnimal order by s.fecha desc) servicio ");
            consulta.append("outer apply (select top 1 'Parto' as tipoEventoPar, p.fecha as fechaPar from VAMPP.Parto p ");
            consulta.append("where a.id = p.idAnimal order by p.fecha desc) parto ");
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append("left outer join VAMPP.analisis vg on a.id = vg.idanimal ");
            }
            consulta.append("where a.idFinca = :idFinca and a.idTipoAnimal = 1 ");
            consulta.append("and a.idsalida is null and v.numeroPartos > 0 ");
            // Each condition lets a missing event pass, so a cow with no service, calving or open
            // date at all is listed as long as her calving count is above 0. The same :fecha
            // parameter is reused throughout and bound once.
            consulta.append("and (servicio.fechaSer is null or DATEDIFF(day, servicio.fechaSer, :fecha) >= :diasSinEventos) ");
            consulta.append("and (parto.fechaPar is null or DATEDIFF(day, parto.fechaPar, :fecha) >= :diasSinEventos) ");
            consulta.append("and (v.abierta is null or DATEDIFF(day, v.abierta, :fecha) >= :diasSinEventos) ");
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append(" and a.lote IN (:filtroConsulta) ");
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append(" and vg.grupo IN (:filtroConsulta) ");
            }
            if (porNombre) {
                consulta.append(" ORDER BY a.nombre ASC ");
            } else {
                consulta.append(" ORDER BY LEN(a.codigo) ASC, a.codigo ASC ");
            }

            Query query = em.createNativeQuery(consulta.toString());
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fechaActual);
            // This report takes no grupoVacas argument, so only the lot or group filter applies.
            query.setParameter("diasSinEventos", diasSinEventos);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                VacaUltimoEventoModelo modelo = new VacaUltimoEventoModelo();
                modelo.setIdAnimal(aInteger(listaObjetos[0]));
                modelo.setCodigo(aString(listaObjetos[1]));
                modelo.setNombre(aString(listaObjetos[2]));
                modelo.setServicioEvento(aString(listaObjetos[3]));
                modelo.setServicioFecha(aDate(listaObjetos[4]));
                modelo.setServicioDias(aInteger(listaObjetos[5]));
                modelo.setPartoEvento(aString(listaObjetos[6]));
                modelo.setPartoFecha(aDate(listaObjetos[7]));
                modelo.setPartoDias(aInteger(listaObjetos[8]));
                // Column 9 is always the literal 'Planeada abierta', even when the open date in
                // column 10 is null.
                modelo.setPlaneadaAbiertaEvento(aString(listaObjetos[9]));
                modelo.setPlaneadaAbiertaFecha(aDate(listaObjetos[10]));
                modelo.setPlaneadaAbiertaDias(aInteger(listaObjetos[11]));
                listaVacasSinEventos.add(modelo);
            }
            return listaVacasSinEventos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists the farm's animals of type 1 that have a registry record, with registry number, name,
     * breed line, breeder and owner.
     */
    @Override
    public List<HembrasRegistradasAsociacionModelo> consultarRegistradasAsociacion(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAsociacion = new ArrayList<HembrasRegistradasAsociacionModelo>();
        try {
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.RAZA, "
                    + "        A.NACIMIENTO, "
                    + "        V.NUMEROPARTOS, "
                    + "        A.TATUAJE, "
                    + "        VR.NUMERO, "
                    + "        VR.NOMBRE, "
                    + "        VR.ENCASTE, "
                    + "        VCRIADOR.NOMBRE AS FCRIADOR, "
                    + "        VPROP.NOMBRE AS FPROPIETARIO, "
                    + "        VR.CRIADOR, "
                    + "        VR.PROPIETARIO "
                    + "FROM VAMPP.ANIMAL A "
                    + "     LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.REGISTRO VR ON A.IDREGISTRO = VR.ID "
                    + "     OUTER APPLY (SELECT NOMBRE FROM VAMPP.FUNCIONARIO VF WHERE VF.ID = VR.IDCRIADOR) VCRIADOR "
                    + "     OUTER APPLY (SELECT NOMBRE FROM VAMPP.FUNCIONARIO VF WHERE VF.ID = VR.IDPROPIETARIO) VPROP ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // IDTIPOANIMAL is unqualified and resolves against the tables in FROM.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDREGISTRO IS NOT NULL AND IDTIPOANIMAL = 1";
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            // Only idFinca and the optional filter are bound, because this query contains no
            // :fechaActual placeholder.
            query.setParameter("idFinca", idFinca);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasRegistradasAsociacionModelo lista = new HembrasRegistradasAsociacionModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setRaza(aString(listaObjetos[2]));
                lista.setFechaNacimiento(aDate(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setTatuaje(aString(listaObjetos[5]));
                lista.setRegistro(aString(listaObjetos[6]));
                lista.setNombreRegistro(aString(listaObjetos[7]));
                lista.setEncaste(aString(listaObjetos[8]));
                lista.setCriador(aString(listaObjetos[9]));
                lista.setPropietario(aString(listaObjetos[10]));
                // The name from the linked person record takes priority. The free-text REGISTRO
                // value is used only when that name is null.
                if (lista.getCriador() == null && listaObjetos[11] != null) {
                    lista.setCriador(aString(listaObjetos[11]));
                }
                if (lista.getPropietario() == null && listaObjetos[12] != null) {
                    lista.setPropietario(aString(listaObjetos[12]));
                }
                listaAsociacion.add(lista);
            }
            return listaAsociacion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Splits a comma-separated filter into separate values for the IN parameter. Single quotes
     * group text that may contain commas or spaces, a doubled quote inside quotes stands for one
     * literal quote, and spaces outside quotes are dropped. Examples: "1, 2 ,3" gives [1, 2, 3],
     * "'Lote A','B,C'" gives [Lote A, B,C], and "'O''Neil'" gives [O'Neil].
     */
    private List<String> valoresFiltro(String filtro) {
        List<String> valores = new ArrayList<>();
        StringBuilder actual = new StringBuilder();
        boolean enComillas = false;
        for (int i = 0; i < filtro.length(); i++) {
            char c = filtro.charAt(i);
            if (c == '\'') {
                // Looks one character ahead. A second quote is added as a literal and skipped by
                // the extra i++, so it does not close the quoted text.
                if (enComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
                    actual.append(c);
                    i++;
                } else {
                    enComillas = !enComillas;
                }
            } else if (c == ',' && !enComillas) {
                valores.add(actual.toString());
                actual.setLength(0);
            } else if (enComillas || !Character.isWhitespace(c)) {
                actual.append(c);
            }
        }
        // The last value is always added, so the list has at least one element. A quote that is
        // never closed keeps the rest of the text, commas included, as a single value.
        valores.add(actual.toString());
        return valores;
    }

}
