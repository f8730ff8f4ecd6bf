/*
 * Runs native SQL queries on the vampp tables to list a farm's animals as id/label pairs, merges a
 * cow entity, and builds a per-female report of animals present on a date. Each query method puts
 * its SQL text together from its Boolean flags, binds :idFinca and any other named parameters, and
 * maps each Object[] row by column position. On any exception, including a null flag unboxed
 * inside the try, it records the error through util.guardarError and rethrows it as
 * ServicioExcepcion. The em EntityManager comes from the base class, and the private valoresFiltro
 * helper turns the report's filter text into bound values.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

/**
 * Database implementation of the cow service: queries that list cows for events,
 * cows with births and female animals, the update of a cow, and the query that
 * builds the list of females present on a given date.
 */
public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

    /**
     * The instance is used only to record errors in the catch blocks; value conversion goes
     * through static Util methods.
     */
    @Inject
    private Util util;

    @Override
    public List<Seleccion> consultarEventosVaca(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {

            // DISTINCT folds an animal with several services into one entry. SQL Server requires
            // DISTINCT ORDER BY items to appear in the select list, which is why LEN(c.codigo) is
            // selected in the code branch.
            String consulta = "SELECT DISTINCT c.id, ";
            if (!porNombre) {
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Servicio s ON c.id = s.idAnimal WHERE c.idFinca = :idFinca ORDER BY LEN(c.codigo), c.codigo ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Servicio s ON c.id = s.idAnimal WHERE c.idFinca = :idFinca ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    // Column 0 is the id and column 1 is the code or the name. The LEN column is
                    // ignored. A null name or code is shown as an empty string.
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }

            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre) {
        // A null salidas adds no exit filter, so animals that have a Salida are included.
        return consultarEventosVacaConPartos(idFinca, porNombre, null);
    }

    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre,
            Boolean salidas) {
        // Joins Vaca instead of Servicio and keeps only cows with NumeroPartos > 0. There is no
        // DISTINCT here, so each matching Vaca row gives its own entry.
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {
            String consulta = "SELECT c.id, ";

            if (!porNombre) {
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and v.NumeroPartos > 0 ";
                
                // Only Boolean.FALSE excludes animals with a recorded exit; null and TRUE both
                // keep them.
                if (salidas != null && !salidas) {
                    consulta += "and c.idSalida is null ";
                }
                
                consulta += "ORDER BY LEN(c.codigo), c.codigo ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and v.NumeroPartos > 0 ";
                
                if (salidas != null && !salidas) {
                    consulta += "and c.idSalida is null ";
                }
                
                consulta += "ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }

            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public List<Seleccion> consultarEventosAnimalHembra(Integer idFinca, Boolean porNombre) {
        // Same shape as consultarEventosVaca, but rows are restricted to idTipoAnimal = 1 and
        // joined to Vaca. The code ordering adds c.id to break ties between equal codes.
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {

            String consulta = "SELECT DISTINCT c.id, ";
            if (!porNombre) {
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and c.idTipoAnimal = 1 ORDER BY LEN(c.codigo), c.codigo, c.id ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and c.idTipoAnimal = 1 ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }
            
            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public Vaca actualizar(Vaca vaca) {
        Vaca vacaActualizada = null;
        try {
            vacaActualizada = em.merge(vaca);
            return vacaActualizada;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error actualizando vaca", ex);
        }
    }
    
    @Override
    public List<HembrasPresentesModelo> consultarHembrasPresentes(
            Integer idFinca,
            Date fecha,
            Boolean porNombre,
            Boolean padreNombre,
            Boolean madreNombre,
            Boolean tipoGrupoLote,
            String filtroConsulta,
            Integer edadMin,
            Integer edadMax,
            Integer pesoMin,
            Integer pesoMax,
            String grupoVacas) {
        List<HembrasPresentesModelo> listaVacas = new ArrayList<>();
        try {
            // The position of each selected column fixes the index read in the mapping loop, for
            // example 24 is pes.kilos and 44 is VRM.VREL, so inserting a column shifts every later
            // index. The OUTER APPLY blocks pick the newest Servicio of the current lactation
            // (NumeroPartos + 1), the newest Eid, the newest Pesos row and the newest Medida. They
            // also compute the age in months at fecha, the Secado of lactation NumeroPartos and
            // the mother's average VREL over her births.
            String consulta = "SELECT A.ID, V.ID AS VACAID, A.CODIGO, A.NOMBRE, A.NACIMIENTO, C.FECHA AS FECHACOMPRA, V.NUMEROPARTOS, "
                    + "P.CODIGO AS PCODIGO, E.PADRE AS BIOLOGICO, PADRE.CODIGO AS PADRECODIGO, PADRE.NOMBRE AS PADRENOMBRE, "
                    + "M.CODIGO AS MCODIGO, E.MADRE AS BIOLOGICA, MADRE.CODIGO AS MADRECODIGO, MADRE.NOMBRE AS MADRENOMBRE, "
                    + "a.raza, a.cedula, a.patronColor, r.numero, v.dPren, v.abierta, s.fecha as fechaSalida, ei.eic, "
                    + "a.lote, pes.kilos, pes.fecha, DATEDIFF(DAY, pes.fecha, :fecha) AS DIASUPESO, ser.resultado, ser.fecha as fechaServicio, "
                    + "ser.esServicio, ser.codigo as codigoToro, ser.idToro, ser.codigoEmbrion, mep.alturaAnterior, mep.tipoMedida, "
                    + "EDAD.MESES, ABM.Codigo AS ABUELOM, MADRE.ID AS IDMADRE, vp.fecha as fechaParto, atp.codigo as ToroPrenez, "
                    + "a.RazaPDC, v.PartoEsperado, sec.FECHA as fechaSecado, v.idToroPrenez, VRM.VREL "
                    + "FROM vampp.Vaca v "
                    + "INNER JOIN vampp.Animal a  ON v.idAnimal = a.id  " 
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + "LEFT JOIN vampp.Registro r ON a.idRegistro = r.id "
                    + "LEFT JOIN VAMPP.PADRES P ON A.IDPADRE = P.ID "
                    + "LEFT JOIN VAMPP.MADRES M ON A.IDMADRE = M.ID "
                    + "LEFT JOIN VAMPP.EMBRION E ON P.IDEMBRION = E.ID OR M.IDEMBRION = E.ID "
                    + "LEFT JOIN VAMPP.PARTO VP ON VP.NUMERO = V.NUMEROPARTOS AND VP.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.Animal atp on atp.id = v.idToroPrenez "
                    + "OUTER APPLY (SELECT AP.CODIGO, AP.NOMBRE FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE "
                    + "OUTER APPLY (SELECT AM.CODIGO, AM.NOMBRE, AM.IDPADRE, AM.ID FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE "
                    + "LEFT JOIN VAMPP.PADRES ABP ON ABP.ID = MADRE.IDPADRE "
                    + "LEFT JOIN VAMPP.ANIMAL ABM ON ABM.ID = ABP.IDANIMAL "
                    + "OUTER APPLY (SELECT top 1 se.fecha, se.resultado, se.esservicio, at.codigo, se.idToro, es.codigo as codigoEmbrion "
                    + "FROM vampp.Servicio se  "
                    + "LEFT JOIN VAMPP.Animal at on at.id = se.idtoro "
                    + "LEFT JOIN VAMPP.Embrion es on es.id = se.idEmbrion "
                    + "where se.idAnimal = a.id\tAND se.Lactancia = (v.NumeroPartos + 1) order by fecha DESC) ser "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Eid e where e.idAnimal = a.id order by fecha DESC) ei "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Pesos pe where pe.idAnimal = a.id order by fecha DESC) pes "
                    + "OUTER APPLY (SELECT top 1 me.alturaAnterior, fm.tipoMedida FROM vampp.Medida me LEFT JOIN vampp.FechaMedida fm on fm.id = me.idFechaMedida where me.idAnimal = a.id order by me.fecha DESC) mep "
                    + "OUTER APPLY (SELECT DATEDIFF(MONTH, a.nacimiento, :fecha) AS MESES) AS EDAD "
                    + "OUTER APPLY (SELECT se.fecha FROM VAMPP.SECADO se WHERE se.idAnimal = a.ID and se.Lactancia = v.NumeroPartos) as sec "
                    + "OUTER APPLY (SELECT AVG(MP.VREL) AS VREL FROM VAMPP.PARTO MP WHERE MP.IDANIMAL = M.IDANIMAL) VRM";
            // The VA alias is joined only under the same condition that later adds the VA.GRUPO
            // filter, so the alias exists whenever it is referenced.
            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fecha "
                    + "AND  (c.fecha <= :fecha OR c.fecha is NULL) "
                    + "AND  (s.fecha is NULL OR s.fecha > :fecha) ";
            
            // Any other string adds no calving condition. A null grupoVacas makes the String
            // switch throw, which surfaces as ServicioExcepcion.
            switch(grupoVacas){
                case "VACAS": 
                    consulta += " AND v.numeroPartos > 1 ";
                    break;
                case "PRIMERIZAS":
                    consulta += " AND v.numeroPartos = 1 ";
                    break;
                case "REEMPLAZOS":
                    consulta += " AND v.numeroPartos = 0 ";
                    break;
                case "TODAS_VACAS":
                    consulta += " AND v.numeroPartos > 0 ";
                    break;
            }
            
            // Builds one named placeholder per filter value, so the values are bound instead of
            // pasted into the SQL. For example "'3', '7'" yields the values 3 and 7 and the
            // markers ":filtro0, :filtro1".
            List<String> valoresFiltro = new ArrayList<>();
            StringBuilder marcadoresFiltro = new StringBuilder();
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                valoresFiltro = valoresFiltro(filtroConsulta);
                for (int i = 0; i < valoresFiltro.size(); i++) {
                    if (i > 0) {
                        marcadoresFiltro.append(", ");
                    }
                    marcadoresFiltro.append(":filtro").append(i);
                }
            }
            
            // tipoGrupoLote selects which column the IN list matches: the animal's lote when true,
            // the analysis group when false.
            if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " AND A.LOTE IN (" + marcadoresFiltro + ") ";
            
            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " AND VA.GRUPO IN (" + marcadoresFiltro + ") ";
            
            // Only edadMin decides whether the range is applied, so edadMax is expected to be
            // supplied with it; pesoMin and pesoMax below work the same way.
            if(edadMin != null)
                consulta += " AND EDAD.MESES >= :edadMin AND EDAD.MESES <= :edadMax ";
            
            if(pesoMin != null)
                consulta += " AND pes.kilos >= :pesoMin AND pes.kilos <= :pesoMax ";
            
            if (!porNombre) {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            } else {
                consulta += " ORDER BY a.nombre asc ";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fecha);
            
            // The names must match the markers built above; both loops use the same index, so
            // filtro0 binds to the first value.
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }
            
            if(edadMin != null){
                query.setParameter("edadMin", edadMin);
                query.setParameter("edadMax", edadMax);
            }
            
            if(pesoMin != null){
                query.setParameter("pesoMin", pesoMin);
                query.setParameter("pesoMax", pesoMax);
            }

            List<Object[]> resultado = query.getResultList();

            // Column indexes follow the order of the SELECT list above
            for (Object[] o : resultado) {
                HembrasPresentesModelo vaca = new HembrasPresentesModelo();
                vaca.setIdAnimal(aInteger(o[0]));
                vaca.setIdVaca(aInteger(o[1]));
                vaca.setCodigo(Util.convertirAString(o[2]));
                vaca.setNombre(Util.convertirAString(o[3]));
                vaca.setNacimiento(Util.convertirADate(o[4]));
                vaca.setLactancia(aInteger(o[6]));
                vaca.setRaza(Util.convertirAString(o[15]));
                vaca.setCedula(Util.convertirAString(o[16]));
                vaca.setPatronColor(Util.convertirAString(o[17]));
                vaca.setRegistro(Util.convertirAString(o[18]));
                vaca.setDiasGestacion(aInteger(o[19]));
                // Father label precedence: first the father animal's code (or its name when
                // padreNombre), then the PADRES code, then the embryo's biological father. For
                // example, a PADRES row with no linked animal but a code "T12" gives "T12". The
                // mother below follows the same order with madreNombre.
                if (o[9] != null) {
                    vaca.setPadre(padreNombre ? Util.convertirAString(o[10]) : Util.convertirAString(o[9]));
                } else if (o[7] != null) {
                    vaca.setPadre(Util.convertirAString(o[7]));
                } else if (o[8] != null) {
                    vaca.setPadre(Util.convertirAString(o[8]));
                }
                
                if (o[13] != null) {
                    vaca.setMadre(madreNombre ? Util.convertirAString(o[14]) : Util.convertirAString(o[13]));
                } else if (o[11] != null) {
                    vaca.setMadre(Util.convertirAString(o[11]));
                } else if (o[12] != null) {
                    vaca.setMadre(Util.convertirAString(o[12]));
                }
                if (o[22] != null) {
                    String ciio = Util.convertirAString(o[22]);
                    // Keeps only the last 10 characters of the EID value. A value shorter than 10
                    // characters is kept whole.
                    vaca.setCiio(ciio.substring(Math.max(0, ciio.length() - 10), ciio.length()));
                }
                vaca.setLote(aInteger(o[23]));
                vaca.setPeso(aInteger(o[24]));
                vaca.setDiasUltimoPeso(aLong(o[26]));
                // A service result containing "+" is shown as "+ C", and any other result is shown
                // as it is. With no result but a service date, "-" is set only when esServicio
                // equals Integer 0.
                if (o[27] != null) {
                    if(Util.convertirAString(o[27]).contains("+"))
                        vaca.setPrenez("+ C");
                    else
                        vaca.setPrenez(Util.convertirAString(o[27]));
                } else if (o[28] != null) {
                    if(o[29].equals(0))
                        vaca.setPrenez("-");
                }
                vaca.setFechaServicio(Util.convertirADate(o[28]));
                String codigoToro = Util.convertirAString(o[30]);
                Integer idToro = Util.convertirAInteger(o[31]);
                // When the service has a bull id but no bull code, "Desconocido" is shown. When
                // there is neither, the embryo code is used instead.
                vaca.setCodigoToro(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                String codigoEmbrion = Util.convertirAString(o[32]);
                if(vaca.getCodigoToro() == null && codigoEmbrion != null)
                    vaca.setCodigoToro(codigoEmbrion);
                // An open date keeps any pregnancy text already set and otherwise shows " PA",
                // with its leading space. For example, a null result with abierta present gives "
                // PA".
                if (o[20] != null) {
                    String prenez = vaca.getPrenez();
                    vaca.setPrenez(prenez != null ? prenez : " PA");
                    vaca.setFechaAbierta(Util.convertirADate(o[20]));
                }
                if (o[33] != null) {
                    Integer altura = aInteger(o[33]);
                    // A null measure type counts as 1, which gives centimetres; any other type
                    // uses " pulg.". For example, 120 with type 2 becomes "120 pulg.".
                    Integer tipoMedida = o[34] != null ? aInteger(o[34]) : 1;
                    vaca.setAltura(altura.toString() + (tipoMedida.equals(1) ? " cm" : " pulg."));
                }
                vaca.setEdad(aInteger(o[35]));
                vaca.setAbueloMaterno(Util.convertirAString(o[36]));
                vaca.setFechaParto(Util.convertirADate(o[38]));
                
                String codigoToroPrenez = Util.convertirAString(o[39]);
                Integer idToroPrenez = Util.convertirAInteger(o[43]);
                // Same fallback as the service bull: a pregnancy bull id without a code shows
                // "Desconocido".
                vaca.setToroPrenez(codigoToroPrenez != null ? codigoToroPrenez : idToroPrenez != null ? "Desconocido" : null);
                vaca.setRazaPDC(Util.convertirAString(o[40]));
                vaca.setFechaPartoEsperado(Util.convertirADate(o[41]));
                vaca.setFechaSecado(Util.convertirADate(o[42]));
                vaca.setVrelMadre(Util.convertirAInteger(o[44]));
                
                listaVacas.add(vaca);
            }

            return listaVacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Splits on every comma, trims each piece, and removes one pair of enclosing single quotes,
     * turning doubled quotes inside into single ones. For example "'A', 'O''B',C" gives A, O'B and
     * C. A comma inside quotes still splits, so "'a,b'" gives 'a and b', with the quotes kept.
     * Java's split drops trailing empty pieces, so "A," gives only A, while "A,,B" keeps an empty
     * value.
     */
    private static List<String> valoresFiltro(String filtro) {
        List<String> valores = new ArrayList<>();
        for (String valor : filtro.split(",")) {
            String v = valor.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            valores.add(v);
        }
        return valores;
    }
}
