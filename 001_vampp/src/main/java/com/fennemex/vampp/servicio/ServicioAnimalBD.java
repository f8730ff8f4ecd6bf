/*
 * Reads and writes herd animal records through the entity manager em inherited from ServicioBase.
 * Writes use persist, merge and remove; reads use named queries, JPQL and SQL Server native SQL.
 * Most report methods build their SQL text in steps: joins are added before the WHERE clause,
 * optional conditions after it, and only the parameters whose placeholders were appended get
 * bound. Result rows then map to model objects strictly by column position. Failures inside the
 * try blocks are rethrown as ServicioExcepcion, in all but one method after being passed to
 * util.guardarError. Many finders return null for no rows while most report and selection methods
 * return empty lists, so callers must know which convention a method follows.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.GenealogiaAnimalModelo;
import com.fennemex.vampp.modelo.MachosCompradosModelo;
import com.fennemex.vampp.modelo.MachosPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TorosPresentesModelo;
import com.fennemex.vampp.util.SelectorAnimal;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acceso en base de datos a objetos animal
 *
 *
 */
public class ServicioAnimalBD extends ServicioBase implements ServicioAnimal {

    private static final Logger log = LoggerFactory.getLogger(ServicioAnimalBD.class);

    /**
     * Receives the caught exception through guardarError before it is wrapped in ServicioExcepcion
     * and rethrown, so each failure reaches it even when the caller later discards the wrapped
     * exception.
     */
    @Inject
    private Util util;

    @Inject
    ServicioProgramaTratamiento servicioProgramaTratamiento;

    /**
     * Formats calving and service dates as day/month/four-digit year when
     * obtenerAnimalesIdElectronicaFinca appends them to an animal code; as an instance field, the
     * same formatter object is reused by every call on this service.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Persists a new animal and flushes at once, so insert errors such as constraint violations
     * are raised inside this try and go through guardarError and ServicioExcepcion instead of
     * surfacing later at commit. The returned object is the same instance that was passed in, now
     * managed. The method runs in a transaction through the Guice persist annotation.
     */
    @Override
    @Transactional
    public Animal guardar(final Animal animal) {
        try {
            em.persist(animal);
            em.flush();
            return animal;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion(ex);
        }
    }

    /**
     * Copies the animal's state onto a managed instance with merge and returns that instance;
     * under JPA rules a detached argument stays unmanaged, so callers must keep working with the
     * returned object. No flush is done here, so write errors may appear when the transaction
     * commits rather than inside this try.
     */
    @Override
    @Transactional
    public Animal actualizar(final Animal animal) {
        try {
            return em.merge(animal);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion(ex);
        }
    }

    /**
     * Removes the animal and flushes, so the delete fails inside this try if the database rejects
     * it, for example because other rows still reference it. JPA's remove only accepts a managed
     * instance, and a detached one makes remove throw, which is wrapped as well. Success returns
     * true; failure is never reported as false, only as ServicioExcepcion.
     */
    @Override
    @Transactional
    public Boolean eliminar(final Animal animal) {
        try {
            em.remove(animal);
            em.flush();
            return true;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el animal", ex);
        }
    }

    /**
     * Loads one animal by id with a named query read as a list. Taking the first element gives
     * null for an unknown id instead of the NoResultException that getSingleResult would raise,
     * and any further rows are ignored.
     */
    @Override
    public Animal obtenerPorId(final Integer idAnimal) {
        List<Animal> resultado = new ArrayList<>();
        try {
            resultado = em.createNamedQuery("ServicioAnimal.obtenerPorId()")
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Builds a flat view of one animal from a named query that returns one wide row, mapped
     * strictly by column position, so the query's column order and this mapping must change
     * together. Returns null when no row matches.
     */
    @Override
    public AnimalGeneralModelo obtenerDatosAnimal(final Integer idAnimal) {
        try {
            List<Object[]> resultado = em.createNamedQuery("ServicioAnimal.obtenerDatosAnimal()")
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            Object[] o = resultado.get(0);
            AnimalGeneralModelo animal = new AnimalGeneralModelo();
            animal.setIdAnimal(aInteger(o[0]));
            animal.setCodigo(aString(o[1]));
            animal.setCedula(aString(o[2]));
            animal.setEic(aString(o[3]));
            animal.setLote(aInteger(o[4]));
            animal.setPatronColor(aString(o[5]));
            animal.setIa(aInteger(o[6]));
            animal.setNombre(aString(o[7]));
            animal.setTatuaje(aString(o[8]));
            animal.setIdFinca(aInteger(o[9]));
            animal.setRaza(aString(o[10]));
            animal.setRazaGrande(aInteger(o[11]));
            animal.setRazaPDC(aString(o[12]));
            animal.setNacimiento(aDate(o[13]));
            animal.setValorNacimiento(aInteger(o[14]));
            animal.setIdTipoAnimal(aInteger(o[15]));
            animal.setIdPadre(aInteger(o[16]));
            // The father code prefers column 18 and falls back to column 17 when it is null;
            // column 62, read at the end, overrides both when present. The mother code below
            // follows the same two-column rule with columns 22 and 21.
            animal.setCodigoPadre(o[18] != null ? aString(o[18]) : aString(o[17]));
            animal.setNombrePadre(aString(o[19]));
            animal.setIdMadre(aInteger(o[20]));
            animal.setCodigoMadre(o[22] != null ? aString(o[22]) : aString(o[21]));
            animal.setNombreMadre(aString(o[23]));
            animal.setIdCompra(aInteger(o[24]));
            animal.setIdRegistro(aInteger(o[25]));
            animal.setIdSalida(aInteger(o[26]));
            animal.setIdDestete(aInteger(o[27]));
            animal.setNumeroPartos(aInteger(o[28]));
            animal.setAbierta(aDate(o[29]));
            animal.setComentarioAbierta(aString(o[30]));
            animal.setDPren(aInteger(o[31]));
            animal.setPartoEsperado(aDate(o[32]));
            animal.setSeca(aInteger(o[33]));
            animal.setIdToroPrenez(aInteger(o[34]));
            animal.setFechaSalida(aDate(o[35]));
            animal.setRazonSalida(aString(o[36]));
            animal.setGuia(aString(o[37]));
            animal.setValorSalida(aDouble(o[38]));
            animal.setDestino(aString(o[39]));
            animal.setComentarioSalida(aString(o[40]));
            animal.setFechaCompra(aDate(o[41]));
            animal.setComercioCompra(aString(o[42]));
            animal.setPesoCompra(aDouble(o[43]));
            animal.setPrecioCompra(aDouble(o[44]));
            animal.setComentarioCompra(aString(o[45]));
            animal.setRegistro(aString(o[46]));
            animal.setInscripcion(aDate(o[47]));
            animal.setEncaste(aString(o[48]));
            animal.setNombreRegistro(aString(o[49]));
            animal.setCriador(aString(o[52]));
            // A breeder value of exactly two spaces counts as blank and is replaced by column 50;
            // the owner below gets the same treatment from column 51. Any other value from column
            // 52 or 53 is kept.
            if (animal.getCriador().equals("  ")) {
                animal.setCriador(aString(o[50]));
            }
            animal.setPropietario(aString(o[53]));
            if (animal.getPropietario().equals("  ")) {
                animal.setPropietario(aString(o[51]));
            }
            animal.setFechaDestete(aDate(o[54]));
            animal.setPesoDestete(aDouble(o[55]));
            animal.setValorDestete(aDouble(o[56]));
            animal.setPesoSalida(aDouble(o[57]));
            animal.setIdEmbrionPadre(aInteger(o[58]));
            animal.setIdEmbrionMadre(aInteger(o[59]));
            animal.setNombreLote(aString(o[60]));
            animal.setArchivoFoto(aString(o[61]));
            // A non-null embryo sire code replaces the father code chosen earlier from columns 18
            // and 17, so it has the final say.
            String padreEmbrion = aString(o[62]);
            if (padreEmbrion != null) {
                animal.setCodigoPadre(padreEmbrion);
            }
            return animal;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo datos animal", ex);
        }
    }

    /**
     * Returns every animal of the given farm whose code matches, or null rather than an empty list
     * when none match, so callers must null-check before iterating.
     */
    @Override
    public List<Animal> consultarPorCodigo(final String codigo, final Integer finca) {
        try {
            List<Animal> vacas = em.createNamedQuery("ServicioAnimal.consultarPorCodigo()",
                    Animal.class)
                    .setParameter("codigoVaca", codigo)
                    .setParameter("finca", finca)
                    .getResultList();
            if (vacas.isEmpty()) {
                return null;
            }
            return vacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Looks up an animal by code and type within the farm fixed by EntradaDatos.FINCA, not one
     * chosen by the caller. When several rows match, the first in the named query's order is
     * returned; when none match, null.
     */
    @Override
    public Animal obtenerPorCodigoSinSalida(final String codigo, final Integer idTipoAnimal) {
        try {
            List<Animal> animales = em.createNamedQuery("ServicioAnimal.obtenerPorCodigoSinSalida()",
                    Animal.class)
                    .setParameter("codigo", codigo)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            if (animales.isEmpty()) {
                return null;
            }
            return animales.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Finds an animal id by code, type, date and farm and returns null when there is no row. The
     * first result element is converted with Util.convertirAInteger, and any further rows are
     * ignored.
     */
    @Override
    public Integer obtenerPorCodigoTipoFecha(final String codigo, final Integer tipoAnimal,
            final Date fecha, final Integer idFinca) {
        try {
            List<Object[]> resultado = em.createNamedQuery("ServicioAnimal.obtenerAnimalPorCodigoTipoFecha()")
                    .setParameter("codigoAnimal", codigo)
                    .setParameter("tipoAnimal", tipoAnimal)
                    .setParameter("fecha", fecha)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return Util.convertirAInteger(resultado.get(0));
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Lists a mother's offspring born exactly on fecha, matching the mother either by her animal
     * id or by the code in the mother table, so a mother recorded only by code is still found. The
     * rows become new Animal objects filled from the selected columns, not entities loaded by the
     * entity manager, so changing them does not touch the database unless they are merged. Returns
     * null when nothing matches.
     */
    @Override
    public List<Animal> obtenerPorMadreFecha(final Integer idMadre, final String codigoMadre,
            final Date fecha, final Integer idTipoAnimal) {
        List<Animal> animales = new ArrayList<>();
        try {
            String consulta = "Select "
                    + "c.id, c.codigo, c.idFinca, c.cedula, c.eic, c.lote, c.patronColor, c.ia, "
                    + "c.nombre, c.tatuaje, c.Raza, c.RazaGrande, c.razaPDC, c.nacimiento, "
                    + "c.valorNacimiento, c.idTipoAnimal, c.idPadre, c.idMadre, c.idCompra, "
                    + "c.idRegistro, c.idSalida, c.idDestete, c.archivoFoto "
                    + "from vampp.Animal c "
                    + "inner join vampp.Madres m on c.idMadre = m.id where (m.idAnimal = :idMadre or m.codigo = :codigoMadre) and c.nacimiento = :fecha ";
            // The type condition and its binding further down depend on the same null test.
            // Binding idTipoAnimal without the placeholder in the text, or leaving the placeholder
            // unbound, makes the native query fail.
            if (idTipoAnimal != null) {
                consulta += "and c.idTipoAnimal = :idTipoAnimal";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idMadre", idMadre);
            query.setParameter("codigoMadre", codigoMadre);
            query.setParameter("fecha", fecha);
            if (idTipoAnimal != null) {
                query.setParameter("idTipoAnimal", idTipoAnimal);
            }
            List<Object[]> resultado = query.getResultList();
            // Column positions follow the SELECT list above: 16 is the father id, 17 the mother id
            // and 22 the photo file.
            resultado.forEach(o -> {
                Animal animal = new Animal();
                animal.setId(aInteger(o[0]));
                animal.setCodigo(aString(o[1]));
                animal.setIdFinca(aInteger(o[2]));
                animal.setCedula(aString(o[3]));
                animal.setEic(aString(o[4]));
                animal.setLote(aInteger(o[5]));
                animal.setPatronColor(aString(o[6]));
                animal.setIa(aInteger(o[7]));
                animal.setNombre(aString(o[8]));
                animal.setTatuaje(aString(o[9]));
                animal.setRaza(aString(o[10]));
                animal.setRazaGrande(aInteger(o[11]));
                animal.setRazaPDC(aString(o[12]));
                animal.setNacimiento(aDate(o[13]));
                animal.setValorNacimiento(aInteger(o[14]));
                animal.setIdTipoAnimal(aInteger(o[15]));
                animal.setIdPadre(aInteger(o[16]));
                animal.setIdMadre(aInteger(o[17]));
                animal.setIdCompra(aInteger(o[18]));
                animal.setIdRegistro(aInteger(o[19]));
                animal.setIdSalida(aInteger(o[20]));
                animal.setIdDestete(aInteger(o[21]));
                animal.setArchivoFoto(aString(o[22]));
                animales.add(animal);
            });
            if (animales.isEmpty()) {
                return null;
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Follows the same null-on-empty convention as consultarPorCodigo, narrowed by the animal type
     * passed as tipo.
     */
    @Override
    public List<Animal> consultarPorCodigoTipo(final String codigo, final Integer finca, final int tipo) {
        try {
            List<Animal> animales = em.createNamedQuery("ServicioAnimal.obtenerAnimalPorCodigoTipo()",
                    Animal.class)
                    .setParameter("codigoAnimal", codigo)
                    .setParameter("finca", finca)
                    .setParameter("tipo", tipo)
                    .getResultList();
            if (animales.isEmpty()) {
                return null;
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns all animals of a farm through a named query, or null when the farm has none.
     */
    @Override
    public List<Animal> obtenerPorFinca(final Integer idFinca) {
        try {
            List<Animal> animales = em.createNamedQuery("ServicioAnimal.obtenerPorFinca()",
                    Animal.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            if (animales.isEmpty()) {
                return null;
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Builds JPQL for a farm's animals, optionally narrowed to one type and, when salidos is
     * false, to animals with no exit record. Sorting by code length and then by code puts shorter
     * codes first, so codes 10, 9 and 100 come back as 9, 10, 100. salidos is unboxed, so it must
     * not be null. Returns null when nothing matches.
     */
    @Override
    public List<Animal> obtenerPorFinca(final Integer idFinca, final Integer idTipoAnimal, final Boolean salidos) {
        try {
            String consulta = "Select c from Animal c where c.idFinca = :idFinca ";
            if (idTipoAnimal != null) {
                consulta = consulta + "and c.idTipoAnimal = :idTipoAnimal ";
            }
            if (!salidos) {
                consulta = consulta + "and c.idSalida is null ";
            }
            consulta = consulta + "order by len(c.codigo) ASC, c.codigo ASC";
            Query query = em.createQuery(consulta, Animal.class);
            query.setParameter("idFinca", idFinca);
            if (idTipoAnimal != null) {
                query.setParameter("idTipoAnimal", idTipoAnimal);
            }
            List<Animal> animales = query.getResultList();
            if (animales.isEmpty()) {
                return null;
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Turns the animals present on a date into id/label pairs, labelled by code or, when porNombre
     * is true, by name. Unlike the finders above, an empty result gives an empty list, not null.
     */
    @Override
    public List<Seleccion> consultaAnimalesPresentesFecha(final Integer idFinca,
            final Integer idTipoAnimal, final Date fecha, final Boolean porNombre) {
        try {
            List<Animal> resultados = em.createNamedQuery("ServicioAnimal.obtenerAnimalesPresentesFecha()", Animal.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            List<Seleccion> lista = new ArrayList<>();
            for (Animal animal : resultados) {
                if (!porNombre) {
                    lista.add(new Seleccion(animal.getId(), animal.getCodigo()));
                } else {
                    lista.add(new Seleccion(animal.getId(), animal.getNombre()));
                }
            }
            // Only name labels are sorted here, alphabetically by description; code labels keep
            // the order of the named query.
            if (porNombre) {
                Collections.sort(lista, Comparator.<Seleccion, String>comparing(Seleccion -> Seleccion.getDescripcion()));
            }
            return lista;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Chooses between two named queries by porNombre. The by-name query carries the name in the
     * third column, which is why the mapping reads index 2 in that case and index 1 otherwise. The
     * list keeps the database order and is empty, not null, when nothing matches.
     */
    @Override
    public List<Seleccion> consultaAnimalesPresentesFechaPorSexoYLote(final Integer finca, final Integer lote,
            final Integer sexo, final Date fecha, final Boolean porNombre) {
        try {
            List<Object[]> resultados;
            if (!porNombre) {
                resultados = em.createNamedQuery("ServicioAnimal.consultaAnimalesPresentesFechaPorSexoYLote()")
                        .setParameter("finca", finca)
                        .setParameter("lote", lote)
                        .setParameter("fecha", fecha)
                        .setParameter("sexo", sexo)
                        .getResultList();
            } else {
                resultados = em.createNamedQuery("ServicioAnimal.consultaAnimalesPresentesFechaNombrePorSexoYLote()")
                        .setParameter("finca", finca)
                        .setParameter("lote", lote)
                        .setParameter("fecha", fecha)
                        .setParameter("sexo", sexo)
                        .getResultList();
            }
            List<Seleccion> listaVaca = new ArrayList<>();
            for (Object[] objeto : resultados) {
                if (!porNombre) {
                    listaVaca.add(new Seleccion(Util.convertirAInteger(objeto[0]), Util.convertirAString(objeto[1])));
                } else {
                    listaVaca.add(new Seleccion(Util.convertirAInteger(objeto[0]), Util.convertirAString(objeto[2])));

                }
            }
            return listaVaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Hands query construction to SelectorAnimal in two steps that must stay in this order:
     * crearConsulta produces the native SQL, then setParametrosConsulta binds its placeholders on
     * that same Query. The single selected column becomes the list of ids.
     */
    @Override
    public List<Integer> seleccionarAnimales(final SelectorAnimal selectorAnimal) {
        try {
            Query query = em.createNativeQuery(selectorAnimal.crearConsulta());
            query = selectorAnimal.setParametrosConsulta(query);
            List<Integer> listaIds = query.getResultList();
            if (listaIds == null || listaIds.isEmpty()) {
                // Collections.EMPTY_LIST is immutable, so a caller that adds to an empty result
                // gets UnsupportedOperationException.
                return Collections.EMPTY_LIST;
            }
            return listaIds;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error en seleccionar animales", ex);
        }
    }

    /**
     * Lists still-present calves without a weaning record that reach weaning age within the
     * projection window. fechaProyectada is fechaActual plus diasProyeccion days. An animal
     * qualifies when its month count at that date is at least edadDestete and its month count
     * today is at most edadMaxima. It must also have no exit, no calvings and no service. For
     * example, with edadDestete 7 and diasProyeccion 30, a calf at 6 months today is included when
     * DATEDIFF crosses a seventh month boundary within those 30 days.
     */
    @Override
    //consulta los animales pendientes de destete
    public List<AnimalesDestetarModelo> consultarAnimalesDestetar(final Integer finca, final Date fechaActual, final Integer diasProyeccion, final Integer edadDestete, final Integer edadMaxima, final String sexo, final Boolean padreNombre, final Boolean madreNombre, final Boolean tipoGrupoLote, final String filtroConsulta) {
        List<AnimalesDestetarModelo> listaAnimalesDestetar = new ArrayList<>();
        Date fechaProyectada = Util.sumarDiasAFecha(fechaActual, diasProyeccion);
        try {
            String consulta;
            consulta = "SELECT "
                    + " A.ID, A.CODIGO, A.NOMBRE, A.IDTIPOANIMAL, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, A.TATUAJE, P.CODIGO AS PCODIGO, E.PADRE AS BIOLOGICO, PADRE.CODIGO AS PADRECODIGO, PADRE.NOMBRE AS PADRENOMBRE, M.CODIGO AS MCODIGO, E.MADRE AS BIOLOGICA, MADRE.CODIGO AS MADRECODIGO, MADRE.NOMBRE AS MADRENOMBRE, DATEADD(MONTH, :edadDestete, A.NACIMIENTO) AS FECHADESTETE, DATEDIFF(DAY, PAR.FECHA, :fechaActual) "
                    + "FROM VAMPP.ANIMAL A "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
                    + " LEFT OUTER JOIN VAMPP.PADRES P ON P.ID = A.IDPADRE"
                    + " LEFT OUTER JOIN VAMPP.MADRES M ON M.ID = A.IDMADRE "
                    + " LEFT OUTER JOIN VAMPP.EMBRION E ON P.IDEMBRION = E.ID OR M.IDEMBRION = E.ID"
                    + " OUTER APPLY (SELECT AP.CODIGO, AP.NOMBRE FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE"
                    + " OUTER APPLY (SELECT AM.CODIGO, AM.NOMBRE FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE"
                    + " LEFT OUTER JOIN VAMPP.PARTO PAR ON PAR.IDANIMAL = M.IDANIMAL AND PAR.FECHA = A.NACIMIENTO"
                    + " lEFT OUTER JOIN VAMPP.SERVICIO S ON A.ID = S.IDANIMAL";
            // The analysis join must come before WHERE, so it is appended here, while the group
            // condition that uses its alias VG is appended further down. Both depend on the same
            // test (tipoGrupoLote false and a non-empty filter); if one changes without the other,
            // VG is either undefined or joined with nothing filtering on it.
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
                }
            }
            consulta += " WHERE A.IDFINCA = :finca AND A.IDSALIDA IS NULL AND A.IDDESTETE IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaProyectada) >= :edadDestete"
                    + "  AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) <= :edadMaxima AND (V.NUMEROPARTOS IS NULL OR V.NUMEROPARTOS = 0) AND S.FECHA IS NULL";
            // sexo H keeps type 1, M keeps type 4, and any other value keeps both; sexo must not
            // be null because equals is called on it.
            if (sexo.equals("H")) {
                consulta += " AND A.IDTIPOANIMAL = 1 ";
            } else if (sexo.equals("M")) {
                consulta += " AND A.IDTIPOANIMAL = 4 ";
            } else {
                consulta += " AND (A.IDTIPOANIMAL = 1 OR A.IDTIPOANIMAL = 4) ";
            }
            // With tipoGrupoLote true the filter lists lot numbers, otherwise analysis group
            // numbers. filtroNumerico rewrites the text from parsed integers, so 3, 5 ,07 becomes
            // 3, 5, 7, and a non-numeric entry throws before the query runs.
            if (tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND A.LOTE IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND VG.GRUPO IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            // The earliest expected calving on the calf's own cow record sorts first, then code
            // length and code, so code 9 precedes code 10.
            consulta += " ORDER BY V.PARTOESPERADO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("finca", finca);
            query.setParameter("edadDestete", edadDestete);
            query.setParameter("fechaProyectada", fechaProyectada);
            query.setParameter("edadMaxima", edadMaxima);
            List<Object[]> listaAnimales = query.getResultList();
            // Rows map by SELECT position: column 4 is the age in months at fechaActual, and
            // column 14 is the birth date plus edadDestete months. Column 15 holds the days since
            // the mother's calving recorded on the calf's birth date, and is null when no such
            // calving exists.
            for (Object[] listaObjetos : listaAnimales) {
                AnimalesDestetarModelo lista = new AnimalesDestetarModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                // Type 1 becomes H and type 4 becomes M; other types would leave the sex unset,
                // though the WHERE clause only admits these two.
                if (aInteger(listaObjetos[3]) == 1) {
                    lista.setSexo("H");
                } else if (aInteger(listaObjetos[3]) == 4) {
                    lista.setSexo("M");
                }
                lista.setEdad(aInteger(listaObjetos[4]));
                lista.setTatuaje(aString(listaObjetos[5]));
                // The father label is chosen in this order: the father animal's name when
                // padreNombre is set and the name exists, then the father animal's code, then the
                // code in the fathers table, and last the embryo's sire. For example, a calf whose
                // father row has no code and no linked animal shows the embryo sire. The mother
                // follows the same order with columns 13, 12, 10 and 11.
                if (padreNombre && listaObjetos[9] != null) {
                    lista.setPadre(aString(listaObjetos[9]));
                } else if (listaObjetos[8] != null) {
                    lista.setPadre(aString(listaObjetos[8]));
                } else {
                    lista.setPadre(listaObjetos[6] != null ? aString(listaObjetos[6]) : aString(listaObjetos[7]));
                }
                if (madreNombre && listaObjetos[13] != null) {
                    lista.setMadre(aString(listaObjetos[13]));
                } else if (listaObjetos[12] != null) {
                    lista.setMadre(aString(listaObjetos[12]));
                } else {
                    lista.setMadre(listaObjetos[10] != null ? aString(listaObjetos[10]) : aString(listaObjetos[11]));
                }
                lista.setDestetarFecha(aDate(listaObjetos[14]));
                lista.setDlac(aInteger(listaObjetos[15]));
                listaAnimalesDestetar.add(lista);
            }
            return listaAnimalesDestetar;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Reports males of type 4 present on fecha: born on or before it, bought on or before it or
     * never bought, and with no exit or an exit after it. Each row carries parents, the most
     * recent electronic id and weighing, and weaning data. Optional filters narrow the list by
     * weaning state, lot or analysis group, age and last weight.
     */
    @Override
    public List<MachosPresentesModelo> consultarMachosPresentes(final Integer finca, final Date fecha,
            final Boolean porNombre, final Boolean padreNombre, final Boolean madreNombre,
            final Boolean tipoGrupoLote, final String filtroConsulta, final Integer edadMin,
            final Integer edadMax, final Integer pesoMin, final Integer pesoMax,
            final String grupoMachos) {
        List<MachosPresentesModelo> listaMachos = new ArrayList<>();
        try {
            String consulta = "SELECT "
                    + "A.ID, A.CODIGO, A.NOMBRE, A.NACIMIENTO,  C.FECHA as FECHACOMPRA, A.RAZA, EDAD.MESES, P.CODIGO AS PCODIGO, E.PADRE AS BIOLOGICO, PADRE.CODIGO AS PADRECODIGO, PADRE.NOMBRE AS PADRENOMBRE, M.CODIGO AS MCODIGO, E.MADRE AS BIOLOGICA, MADRE.CODIGO AS MADRECODIGO, MADRE.NOMBRE AS MADRENOMBRE, A.CEDULA, A.PATRONCOLOR, EI.EIC, A.LOTE, PES.KILOS, PES.FECHA, DATEDIFF(MONTH, A.NACIMIENTO, D.FECHA) AS EDADDES, D.PESO, DATEDIFF(DAY, PES.FECHA, :fecha) AS DIASUPESO "
                    + "FROM VAMPP.ANIMAL A "
                    + "LEFT JOIN VAMPP.SALIDA S ON A.IDSALIDA = S.ID "
                    + "LEFT JOIN VAMPP.COMPRA C ON A.IDCOMPRA = C.ID "
                    + "LEFT JOIN VAMPP.PADRES P ON A.IDPADRE = P.ID "
                    + "LEFT JOIN VAMPP.MADRES M ON A.IDMADRE = M.ID "
                    + "LEFT JOIN VAMPP.DESTETE D ON A.IDDESTETE = D.ID "
                    + "LEFT OUTER JOIN VAMPP.EMBRION E ON P.IDEMBRION = E.ID OR M.IDEMBRION = E.ID "
                    + "OUTER APPLY (SELECT DATEDIFF(MONTH, A.NACIMIENTO, :fecha) AS MESES) EDAD "
                    + "OUTER APPLY (SELECT AP.CODIGO, AP.NOMBRE FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE "
                    + "OUTER APPLY (SELECT AM.CODIGO, AM.NOMBRE FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE "
                    + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.EID E WHERE E.IDANIMAL = A.ID ORDER BY FECHA DESC) EI "
                    + "OUTER APPLY (SELECT top 1 * FROM VAMPP.PESOS PE WHERE PE.IDANIMAL = A.ID order by FECHA DESC) PES";

            // As in consultarAnimalesDestetar, the analysis join is placed before WHERE and paired
            // with the VG.GRUPO condition added below under the same test.
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON a.id = VG.IDANIMAL ";
                }
            }
            consulta += " WHERE a.idFinca = :finca AND A.IDTIPOANIMAL = 4 AND A.NACIMIENTO <= :fecha AND "
                    + " (c.fecha <= :fecha OR c.fecha is NULL) AND "
                    + " (s.fecha is NULL OR s.fecha > :fecha) ";
            // CON LA MADRE keeps males without a weaning record, DESTETADOS keeps weaned ones, and
            // any other text applies no weaning filter. A null grupoMachos makes the string switch
            // throw NullPointerException.
            switch (grupoMachos) {
                case "CON LA MADRE":
                    consulta += " AND A.IDDESTETE IS NULL ";
                    break;
                case "DESTETADOS":
                    consulta += " AND A.IDDESTETE IS NOT NULL ";
                    break;
                default:
                    break;
            }
            if (tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND A.LOTE IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND VG.GRUPO IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            // Only edadMin and pesoMin decide whether each range is added, and each pair of bounds
            // is bound together. The matching maximum must therefore be supplied as well, because
            // a null bound makes the SQL comparison unknown and drops every row. Age is the month
            // count at fecha; weight is the latest recorded kilos.
            if (edadMin != null) {
                consulta += " AND EDAD.MESES >= :edadMin AND EDAD.MESES <= :edadMax ";
            }
            if (pesoMin != null) {
                consulta += " AND PES.KILOS >= :pesoMin AND PES.KILOS <= :pesoMax ";
            }
            if (!porNombre) {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            } else {
                consulta += " ORDER BY a.nombre asc ";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("finca", finca);
            query.setParameter("fecha", fecha);
            if (edadMin != null) {
                query.setParameter("edadMin", edadMin);
                query.setParameter("edadMax", edadMax);
            }
            if (pesoMin != null) {
                query.setParameter("pesoMin", pesoMin);
                query.setParameter("pesoMax", pesoMax);
            }
            List<Object[]> resultado = query.getResultList();
            // Column 19 is the latest weight read as an Integer, 21 the age in months at weaning,
            // and 23 the days between that weighing and fecha, read as a long.
            for (Object[] o : resultado) {
                MachosPresentesModelo macho = new MachosPresentesModelo();
                macho.setIdAnimal(aInteger(o[0]));
                macho.setCodigo(Util.convertirAString(o[1]));
                macho.setNombre(Util.convertirAString(o[2]));
                macho.setFechaNacimiento(Util.convertirADate(o[3]));
                macho.setFechaCompra(Util.convertirADate(o[4]));
                macho.setRaza(Util.convertirAString(o[5]));
                macho.setEdad(aInteger(o[6]));
                // The father order here differs from consultarAnimalesDestetar. The father animal
                // comes first whenever its code exists, shown by name when padreNombre is true and
                // by code otherwise. Then comes the fathers-table code, and last the embryo sire.
                // The mother follows the same order with columns 13 or 14, then 11, then 12.
                if (o[9] != null) {
                    macho.setPadre(padreNombre ? Util.convertirAString(o[10]) : Util.convertirAString(o[9]));
                } else if (o[7] != null) {
                    macho.setPadre(Util.convertirAString(o[7]));
                } else {
                    macho.setPadre(Util.convertirAString(o[8]));
                }
                if (o[13] != null) {
                    macho.setMadre(madreNombre ? Util.convertirAString(o[14]) : Util.convertirAString(o[13]));
                } else if (o[11] != null) {
                    macho.setMadre(Util.convertirAString(o[11]));
                } else {
                    macho.setMadre(Util.convertirAString(o[12]));
                }
                macho.setCiio(Util.convertirAString(o[15]));
                if (o[17] != null) {
                    String ciio = Util.convertirAString(o[17]);
                    // When an electronic id exists, its last 10 characters replace the cedula set
                    // just above. An EIC shorter than 10 characters is kept whole.
                    macho.setCiio(ciio.substring(Math.max(0, ciio.length() - 10), ciio.length()));
                }
                macho.setPatronColor(Util.convertirAString(o[16]));
                macho.setLote(aInteger(o[18]));
                macho.setPeso(aInteger(o[19]));
                macho.setFechaPeso(Util.convertirADate(o[20]));
                macho.setEdadDestete(aInteger(o[21]));
                macho.setPesoDestete(aDouble(o[22]));
                macho.setDiasUltimoPeso(aLong(o[23]));
                listaMachos.add(macho);
            }
            return listaMachos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Lists purchased males of a farm with age, purchase date, price, weight, seller and comment.
     * The purchase window is half-open: fechaInicial is included and fechaFinal excluded, so a
     * month is queried from its first day to the first day of the next month. Age is the month
     * count from birth to fechaActual.
     */
    @Override
    public List<MachosCompradosModelo> consultarMachosComprados(final Integer finca, final Date fechaInicial,
            final Date fechaFinal, final Date fechaActual, final Boolean porNombre,
            final Boolean tipoGrupoLote, final String filtroConsulta) {
        List<MachosCompradosModelo> listaComprados = new ArrayList<>();
        try {
            String consulta;
            consulta = "SELECT "
                    + " A.ID, A.CODIGO, A.NOMBRE, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual), VC.FECHA, VC.PRECIO, VC.PESO, VCOM.NOMBRE AS VENDEDOR, VC.COMENTARIO "
                    + "FROM VAMPP.ANIMAL A "
                    + "LEFT OUTER JOIN VAMPP.COMPRA VC ON A.IDCOMPRA = VC.ID "
                    + "LEFT OUTER JOIN VAMPP.COMERCIO VCOM ON VC.IDCOMERCIO = VCOM.ID";
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
                }
            }
            consulta += " WHERE A.IDFINCA = :finca AND A.IDCOMPRA IS NOT NULL AND IDTIPOANIMAL = 4 AND VC.FECHA >= :fechaInicial AND VC.FECHA < :fechaFinal";
            // The filter follows the same pairing as the reports above: lot numbers when
            // tipoGrupoLote is true, otherwise analysis groups from the join added earlier.
            if (tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND A.LOTE IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND VG.GRUPO IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaInicial", fechaInicial);
            query.setParameter("fechaFinal", fechaFinal);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("finca", finca);

            List<Object[]> listaMachos = query.getResultList();
            // Column 3 is the age in months, 5 the price as a double, and 6 the purchase weight as
            // an Integer.
            for (Object[] listaObjetos : listaMachos) {
                MachosCompradosModelo lista = new MachosCompradosModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setEdad(aInteger(listaObjetos[3]));
                lista.setFechaCompra(aDate(listaObjetos[4]));
                lista.setPrecio(aDouble(listaObjetos[5]));
                lista.setPeso(aInteger(listaObjetos[6]));
                lista.setVendedor(aString(listaObjetos[7]));
                lista.setComentario(aString(listaObjetos[8]));
                listaComprados.add(lista);
            }
            return listaComprados;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Reports animals that left the farm within the half-open window from fechaInicial up to but
     * not including fechaFinal. Each row gives age at exit in months, calvings, reason, value,
     * weight on the exit day and destination. The exit reason is looked up by reason code and
     * animal type together, and a weight appears only if a weighing is dated on the exit day
     * itself.
     */
    @Override
    public List<AnimalesSalidosModelo> consultarAnimalesSalidos(final Integer finca, final Date fechaInicial,
            final Date fechaFinal, final Integer tipoAnimal,
            final Boolean porNombre, final Boolean tipoGrupoLote, final String filtroConsulta) {
        List<AnimalesSalidosModelo> listaSalidos = new ArrayList<>();
        try {
            String consulta;
            consulta = "SELECT "
                    + " A.ID, A.CODIGO, A.NOMBRE, A.IDTIPOANIMAL, DATEDIFF(MONTH, A.NACIMIENTO, VS.FECHA) AS EDAD, V.NUMEROPARTOS, VS.FECHA, RS.DESCRIPCION, VS.VALOR, VP.KILOS, VCOM.NOMBRE AS DESTINO, VS.COMENTARIO "
                    + "FROM VAMPP.ANIMAL A "
                    + "LEFT OUTER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + "LEFT OUTER JOIN VAMPP.SALIDA VS ON A.IDSALIDA = VS.ID "
                    + "LEFT OUTER JOIN VAMPP.RAZONSALIDA RS ON RS.RAZON = VS.RAZON AND RS.IDTIPOANIMAL = A.IDTIPOANIMAL "
                    + "LEFT OUTER JOIN VAMPP.PESOS VP ON VP.IDANIMAL = A.ID AND VP.FECHA = VS.FECHA "
                    + "LEFT OUTER JOIN VAMPP.COMERCIO VCOM ON VS.IDCOMERCIO = VCOM.ID";
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
                }
            }
            consulta += " WHERE A.IDFINCA = :finca AND A.IDSALIDA IS NOT NULL AND VS.FECHA >= :fechaInicial AND VS.FECHA < :fechaFinal";
            // The type condition and its binding below both depend on tipoAnimal being non-null; a
            // null value keeps types 1 and 4 through literals, so nothing needs binding.
            if (tipoAnimal != null) {
                consulta += " AND A.IDTIPOANIMAL = :tipoAnimal";
            } else {
                consulta += " AND (A.IDTIPOANIMAL = 1 OR A.IDTIPOANIMAL = 4)";
            }
            if (!tipoGrupoLote) {
                if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                    consulta += " AND VG.GRUPO IN (" + filtroNumerico(filtroConsulta) + ") ";
                }
            }
            // Rows sort by exit date first, then within the same day by name, or by code length
            // and then code.
            if (porNombre) {
                consulta += " ORDER BY VS.FECHA ASC, A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY VS.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaInicial", fechaInicial);
            query.setParameter("fechaFinal", fechaFinal);
            query.setParameter("finca", finca);
            if (tipoAnimal != null) {
                query.setParameter("tipoAnimal", tipoAnimal);
            }
            List<Object[]> listaAnimales = query.getResultList();
            for (Object[] listaObjetos : listaAnimales) {
                AnimalesSalidosModelo lista = new AnimalesSalidosModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                // Type 1 becomes H and every other type M, which matches the default filter of
                // types 1 and 4.
                lista.setSexo(aInteger(listaObjetos[3]).equals(1) ? "H" : "M");
                lista.setEdad(aInteger(listaObjetos[4]));
                lista.setNumeroPartos(aInteger(listaObjetos[5]));
                lista.setFechaSalida(aDate(listaObjetos[6]));
                lista.setRazon(aString(listaObjetos[7]));
                lista.setValor(aDouble(listaObjetos[8]));
                lista.setPeso(aInteger(listaObjetos[9]));
                lista.setDestino(aString(listaObjetos[10]));
                lista.setComentario(aString(listaObjetos[11]));
                listaSalidos.add(lista);
            }
            return listaSalidos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns id/label pairs for animals of one type that have an exit record. When porNombre is
     * true they are labelled and sorted by name; otherwise by code, shorter codes first. The list
     * is empty, not null, when none match.
     */
    @Override
    public List<Seleccion> obtenerAnimalesSalidos(final Integer finca, final Integer tipoAnimal, final Boolean porNombre) {
        List<Seleccion> listaSalidos = new ArrayList<>();
        try {
            String consulta;
            consulta = "SELECT  "
                    + "A.ID, A.CODIGO, A.NOMBRE "
                    + "FROM VAMPP.ANIMAL A";
            consulta += " WHERE A.IDFINCA = :finca AND A.IDSALIDA IS NOT NULL AND A.IDTIPOANIMAL = :tipoAnimal";
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("finca", finca);
            query.setParameter("tipoAnimal", tipoAnimal);
            List<Object[]> listaAnimales = query.getResultList();
            for (Object[] listaObjetos : listaAnimales) {
                if (porNombre) {
                    listaSalidos.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]),
                            Util.convertirAString(listaObjetos[2])));
                } else {
                    listaSalidos.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]),
                            Util.convertirAString(listaObjetos[1])));
                }
            }
            return listaSalidos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists bulls of a farm with parents, breed, service kind, registry, lot and maternal
     * grandsire. By default the list holds types 2 and 3, and only animals still present unless
     * descartados is true. The maternal grandsire comes from the mother's own father animal, or
     * else from the sire record of a foreign mother whose registry equals the mother code.
     */
    @Override
    public List<TorosPresentesModelo> consultarTorosPresentes(final Integer finca, final String codigoInicial,
            final String codigoFinal, final Integer tipoAnimal, final Boolean porNombre, final Boolean descartados) {
        List<TorosPresentesModelo> listaToros = new ArrayList<>();
        try {
            String consulta;
            consulta = "SELECT "
                    + "A.ID, A.CODIGO, A.NOMBRE, A.NACIMIENTO, C.FECHA AS FECHAENTRADA, P.CODIGO AS PCODIGO, E.PADRE AS BIOLOGICO, PADRE.CODIGO AS PADRECODIGO, PADRE.NOMBRE AS PADRENOMBRE, M.CODIGO AS MCODIGO, E.MADRE AS BIOLOGICA, MADRE.CODIGO AS MADRECODIGO, MADRE.NOMBRE AS MADRENOMBRE, A.RAZA, A.IA, R.NUMERO ,S.FECHA AS FECHASALIDA, A.LOTE, ABM.Codigo AS ABUELOM, TI.CODIGO AS CODIGOABM, ME.REGISTRO AS REGABM "
                    + "FROM VAMPP.ANIMAL A "
                    + "LEFT JOIN vampp.Salida S ON A.IDSALIDA = S.ID "
                    + "LEFT JOIN vampp.Compra C ON A.IDCOMPRA = C.ID "
                    + "LEFT JOIN VAMPP.REGISTRO R ON A.IDREGISTRO = R.ID LEFT JOIN VAMPP.PADRES P ON A.IDPADRE = P.ID LEFT JOIN VAMPP.MADRES M ON A.IDMADRE = M.ID "
                    + "LEFT JOIN VAMPP.MADREEXTRANJERA ME ON ME.REGISTRO = M.CODIGO "
                    + "LEFT JOIN VAMPP.TOROIA TI ON TI.ID = ME.IDPADRE "
                    + "LEFT JOIN VAMPP.EMBRION E ON P.IDEMBRION = E.ID OR M.IDEMBRION = E.ID "
                    + "OUTER APPLY (SELECT AP.CODIGO, AP.NOMBRE FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE "
                    + "OUTER APPLY (SELECT AM.CODIGO, AM.NOMBRE, AM.IDPADRE, AM.ID FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE "
                    + "LEFT JOIN VAMPP.PADRES ABP ON ABP.ID = MADRE.IDPADRE "
                    + "LEFT JOIN VAMPP.ANIMAL ABM ON ABM.ID = ABP.IDANIMAL";
            consulta += " WHERE A.IDFINCA = :finca";
            if (!descartados) {
                consulta += "  AND A.IDSALIDA IS NULL";
            }
            if (tipoAnimal != null) {
                consulta += " AND A.IDTIPOANIMAL = :tipoAnimal";
            } else {
                consulta += " AND (A.IDTIPOANIMAL = 2 OR A.IDTIPOANIMAL = 3)";
            }
            // The code range is applied only when both bounds are non-empty; a single empty bound
            // disables it, and null bounds throw here. BETWEEN compares text, so a range of 10 to
            // 20 also includes 100 and 1999.
            if (!codigoInicial.equals("") && !codigoFinal.equals("")) {
                consulta += " AND A.CODIGO BETWEEN :codigoInicial AND :codigoFinal";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO), A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("finca", finca);
            if (!codigoInicial.equals("") && !codigoFinal.equals("")) {
                query.setParameter("codigoInicial", codigoInicial);
                query.setParameter("codigoFinal", codigoFinal);
            }
            if (tipoAnimal != null) {
                query.setParameter("tipoAnimal", tipoAnimal);
            }
            List<Object[]> listaAnimales = query.getResultList();
            for (Object[] listaObjetos : listaAnimales) {
                TorosPresentesModelo lista = new TorosPresentesModelo();

                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setFechaEntrada(aDate(listaObjetos[4]));
                // Parent labels are chosen in this order: the parent animal's code, or its name
                // when porNombre is true, then the code in the parent table, then the embryo's
                // parent; when all are null the label stays unset. porNombre therefore controls
                // both the sort order and whether parent names are shown.
                if (listaObjetos[7] != null) {
                    lista.setPadre(porNombre ? Util.convertirAString(listaObjetos[8]) : Util.convertirAString(listaObjetos[7]));
                } else if (listaObjetos[5] != null) {
                    lista.setPadre(Util.convertirAString(listaObjetos[5]));
                } else if (listaObjetos[6] != null) {
                    lista.setPadre(Util.convertirAString(listaObjetos[6]));
                }
                if (listaObjetos[11] != null) {
                    lista.setMadre(porNombre ? Util.convertirAString(listaObjetos[12]) : Util.convertirAString(listaObjetos[11]));
                } else if (listaObjetos[9] != null) {
                    lista.setMadre(Util.convertirAString(listaObjetos[9]));
                } else if (listaObjetos[10] != null) {
                    lista.setMadre(Util.convertirAString(listaObjetos[10]));
                }

                lista.setRaza(aString(listaObjetos[13]));
                // Only an ia value of exactly 1 marks artificial insemination (IA); null or any
                // other value gives MN.
                if (listaObjetos[14] != null && aInteger(listaObjetos[14]).equals(1)) {
                    lista.setTipo("IA");
                } else {
                    lista.setTipo("MN");
                }
                lista.setRegistro(aString(listaObjetos[15]));
                lista.setFechaSalida(aDate(listaObjetos[16]));
                lista.setLote(aInteger(listaObjetos[17]));
                // The maternal grandsire is chosen in this order: the code of the animal that
                // fathered the mother, then the code of the insemination bull linked to the
                // foreign-mother record, then that record's registry. Each is used only if
                // everything before it is null.
                lista.setAbueloMaterno(aString(listaObjetos[18]));
                if (listaObjetos[19] != null && lista.getAbueloMaterno() == null) {
                    lista.setAbueloMaterno(aString(listaObjetos[19]));
                }
                if (lista.getAbueloMaterno() == null && listaObjetos[20] != null) {
                    lista.setAbueloMaterno(aString(listaObjetos[20]));
                }
                listaToros.add(lista);
            }
            return listaToros;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists animals of a farm that carry an electronic id, using each animal's latest EID record
     * by date, so an older tag is never shown. A non-null idEstablecimiento keeps animals whose
     * latest tag belongs to that establishment, and salidos false drops animals with an exit. The
     * parent columns hold the parents' EIC values from the animal table, not their EID history.
     */
    @Override
    public List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronica(final Integer idFinca,
            final Integer idEstablecimiento, final Boolean salidos) {
        List<AnimalesIdElectronicaModelo> animales = new ArrayList<>();
        List<Object[]> resultado = new ArrayList<>();
        try {
            String consulta = "SELECT "
                    + "A.ID, LASTEID.EIC, A.CODIGO, A.NOMBRE, A.IDTIPOANIMAL, A.NACIMIENTO, A.RAZA, "
                    + "PADRE.EIC AS EICPADRE, MADRE.EIC AS EICMADRE, LASTEID.Fecha, "
                    + "C.FECHA as FECHACOMPRA, S.FECHA AS FECHASALIDA, A.RAZAPDC, "
                    + "A.RAZAGRANDE, V.NUMEROPARTOS "
                    + "FROM VAMPP.ANIMAL A "
                    + "LEFT JOIN VAMPP.PADRES P ON P.ID = A.IDPADRE "
                    + "LEFT JOIN VAMPP.MADRES M ON M.ID = A.IDMADRE "
                    + "LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA "
                    + "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
                    + "LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.EID WHERE IDANIMAL = A.ID ORDER BY FECHA DESC) LASTEID "
                    + "OUTER APPLY (SELECT AP.EIC FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE "
                    + "OUTER APPLY (SELECT AM.EIC FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE "
                    + "WHERE A.IDFINCA = :idFinca AND LASTEID.EIC IS NOT NULL ";

            if (!salidos) {
                consulta += "AND A.IDSALIDA IS NULL ";
            }
            if (idEstablecimiento != null) {
                consulta += "AND LASTEID.IDESTABLECIMIENTO = :idEstablecimiento ";
            }
            consulta += "ORDER BY LEN(A.CODIGO), A.CODIGO";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            if (idEstablecimiento != null) {
                query.setParameter("idEstablecimiento", idEstablecimiento);
            }
            resultado = query.getResultList();
            for (Object[] o : resultado) {
                AnimalesIdElectronicaModelo animal = new AnimalesIdElectronicaModelo();
                animal.setIdAnimal(aInteger(o[0]));
                String eic = aString(o[1]);
                animal.setEic(eic);
                // The CIIO is the last 10 characters of the EIC; for example, a 15-character EIC
                // keeps characters 6 through 15.
                animal.setCiio(eic.substring(eic.length() - 10, eic.length()));
                animal.setCodigo(aString(o[2]));
                animal.setNombre(aString(o[3]));
                Integer idTipoAnimal = aInteger(o[4]);
                animal.setIdTipoAnimal(idTipoAnimal);
                // Type 1 is labelled H and any other type M.
                animal.setSexo(idTipoAnimal == 1 ? "H" : "M");
                animal.setNacimiento(aDate(o[5]));
                animal.setRaza(aString(o[6]));
                animal.setPadre(aString(o[7]));
                animal.setMadre(aString(o[8]));
                animal.setFechaAplicado(aDate(o[9]));
                animal.setFechaCompra(aDate(o[10]));
                animal.setFechaSalida(aDate(o[11]));
                animal.setRazaPDC(aString(o[12]));
                animal.setRazaGrande(aInteger(o[13]));
                animal.setNumeroPartos(aInteger(o[14]));
                animales.add(animal);
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Selects cows that carry an electronic id, limited by the inner join to animals with a Vaca
     * row. With clasificacion, the label adds the calving count and the last calving date. With
     * examenPrenez, only cows due for a pregnancy check are kept, and the label adds the latest
     * service date of the current lactation. The SQL is assembled before the try, so a
     * NumberFormatException from filtroNumerico reaches the caller unwrapped.
     */
    @Override
    public List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronicaFinca(final Integer idFinca,
            final String sexo, final Boolean descartados, final Boolean clasificacion, final Boolean examenPrenez,
            final Integer primerDiagnosticoPrenez, final Boolean tipoGrupoLote, final String filtroConsulta) {
        List<AnimalesIdElectronicaModelo> animales = new ArrayList<>();
        List<Object[]> resultado = new ArrayList<>();
        Integer idTipoAnimal = null;
        // PAR is the calving whose number equals the cow's current count, SERV the latest real
        // service (ESSERVICIO 1) of the following lactation, and LASTEID the newest tag; through
        // OUTER APPLY each may be null.
        String consulta = "SELECT "
                + "A.ID, LASTEID.EIC, A.CODIGO, A.NOMBRE, A.IDTIPOANIMAL, "
                + "V.NUMEROPARTOS, PAR.FECHA AS PARFECHA, "
                + "SERV.FECHA AS SERFECHA, SERV.RESULTADO, SERV.ESSERVICIO, SERV.FECHAEXAMEN, "
                + "V.ABIERTA "
                + "FROM VAMPP.ANIMAL A "
                + "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                + "OUTER APPLY (SELECT TOP 1 P.FECHA FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.NUMERO = V.NUMEROPARTOS ORDER BY P.FECHA DESC) PAR "
                + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = V.NUMEROPARTOS + 1 AND S.ESSERVICIO = 1 ORDER BY S.FECHA DESC) SERV "
                + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.EID WHERE IDANIMAL = A.ID ORDER BY FECHA DESC) LASTEID ";
        if (!tipoGrupoLote) {
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
        }
        consulta += "WHERE A.IDFINCA = :idFinca AND LASTEID.EIC IS NOT NULL ";
        if (!descartados) {
            consulta += "AND A.IDSALIDA IS NULL ";
        }
        // A means all animals, H the female type and any other value the male type; only in the
        // last two cases is the placeholder added and later bound.
        if (!sexo.equals("A")) {
            idTipoAnimal = sexo.equals("H") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            consulta += "AND A.IDTIPOANIMAL = :idTipoAnimal ";
        }
        if (clasificacion) {
            consulta += "AND V.NUMEROPARTOS > 0";
        }
        // A cow is due for a pregnancy check when she is not marked open, her latest service is at
        // least diasDiagnostico days old and not recorded negative, and she has passed the 61, 122
        // or 213 day checkpoint with her last exam on or before it. For example, a service 70 days
        // ago with an exam at day 40 qualifies through the 61-day window, while an exam at day 65
        // excludes her until day 122.
        if (examenPrenez) {
            consulta += "AND V.ABIERTA IS NULL "
                    + "AND SERV.FECHA IS NOT NULL AND SERV.ESSERVICIO = 1 ";
            consulta += "AND DATEDIFF(DAY, SERV.FECHA, :fechaActual) >= :diasDiagnostico ";
            consulta += "AND (SERV.RESULTADO IS NULL OR SERV.RESULTADO <> '-') "
                    + "AND (DATEDIFF(DAY,SERV.FECHA, :fechaActual) >= 213 AND DATEDIFF(DAY, SERV.FECHA, SERV.FECHAEXAMEN) <= 213 "
                    + "OR (DATEDIFF(DAY,SERV.FECHA, :fechaActual) >= 61 AND DATEDIFF(DAY, SERV.FECHA, SERV.FECHAEXAMEN) <= 61 AND DATEDIFF(DAY, SERV.FECHA, :fechaActual) <= 122) "
                    + "OR (DATEDIFF(DAY,SERV.FECHA, :fechaActual) >= 122 AND DATEDIFF(DAY, SERV.FECHA, SERV.FECHAEXAMEN) <= 122 AND DATEDIFF(DAY, SERV.FECHA, :fechaActual) <= 213)) ";
        }
        if (tipoGrupoLote) {
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND A.LOTE IN (" + filtroNumerico(filtroConsulta) + ") ";
            }
        }
        if (!tipoGrupoLote) {
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND VG.GRUPO IN (" + filtroNumerico(filtroConsulta) + ") ";
            }
        }
        try {
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            if (idTipoAnimal != null) {
                query.setParameter("idTipoAnimal", idTipoAnimal);
            }
            if (examenPrenez) {
                // fechaActual comes from EntradaDatos.VALOR_FECHA rather than from a caller
                // argument, and both placeholders are bound only in the examenPrenez case that
                // added them.
                query.setParameter("fechaActual", EntradaDatos.VALOR_FECHA);
                query.setParameter("diasDiagnostico", primerDiagnosticoPrenez);
            }
            resultado = query.getResultList();
            for (Object[] o : resultado) {
                AnimalesIdElectronicaModelo animal = new AnimalesIdElectronicaModelo();
                animal.setIdAnimal(aInteger(o[0]));
                String eic = aString(o[1]);
                animal.setEic(eic);
                animal.setCiio(eic.substring(eic.length() - 10, eic.length()));
                String identificacion = aString(o[2]);
                // The label becomes code-calvings-date, or code-service date with examenPrenez;
                // clasificacion wins when both flags are set. For example, code 125 with 3
                // calvings becomes 125-3- followed by the last calving date as day/month/year.
                if (clasificacion) {
                    identificacion += "-" + aInteger(o[5]) + "-" + dateFormat.format(o[6]);
                } else if (examenPrenez) {
                    identificacion += "-" + dateFormat.format(o[7]);
                }
                animal.setCodigo(identificacion);
                animal.setNombre(aString(o[3]));
                // The type is compared with EntradaDatos.ANIMAL_HEMBRA through equals, so any
                // other type is labelled M.
                animal.setSexo(aInteger(o[4]).equals(EntradaDatos.ANIMAL_HEMBRA) ? "H" : "M");
                animales.add(animal);
            }
            return animales;
        } catch (Exception ex) {
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Prepares a comma-separated list of numbers for an SQL IN clause by trimming and parsing each
     * entry and joining the values with a comma and a space. Leading zeros are lost and signs
     * kept, so 08, -2 becomes 8, -2. An empty entry, as in 3,,4, or a letter throws
     * NumberFormatException. All callers here pass a non-null, non-empty string.
     */
    private String filtroNumerico(final String filtroConsulta) {
        return Arrays.stream(filtroConsulta.split(","))
                .map(String::trim)
                .map(Integer::valueOf)
                .map(String::valueOf)
                .collect(Collectors.joining(", "));
    }

    /**
     * Groups ids by value range rather than by position: the key (id - 1) / size puts ids 1 to
     * 1000 in one group and 1001 to 2000 in the next when size is 1000. Distinct positive ids
     * therefore give groups of at most size. The groups come from a hash map, so they follow
     * neither the input order nor key order.
     */
    @Override
    public Collection<List<Integer>> particionarLista(final List<Integer> inputList, final int size) {
        return inputList.stream()
                .collect(Collectors.groupingBy(s -> (s - 1) / size))
                .values();
    }

    /**
     * Fetches animals for a list of ids in the chunks made by particionarLista, so each IN
     * parameter list holds at most 1000 distinct positive ids, and concatenates the results. An
     * empty input runs no query and returns an empty list. The result order follows the chunks and
     * the named query, not the input, and an id with no animal is simply absent.
     */
    @Override
    public List<Animal> obtenerPorListaIds(final List<Integer> listaIds) {
        try {
            Collection<List<Integer>> subListas = particionarLista(listaIds, 1000);
            List<Animal> listaAnimales = new ArrayList<>();
            for (List<Integer> subL : subListas) {
                listaAnimales.addAll(em.createNamedQuery("ServicioAnimal.obtenerPorIdLista()", Animal.class)
                        .setParameter("listaIds", subL)
                        .getResultList());
            }
            return listaAnimales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Maps the label text, ignoring case: Hembras, Machos and Toros monta select their types, and
     * any other text, including a misspelling, selects the insemination-bull type. sexo must not
     * be null. The farm is EntradaDatos.FINCA, and only animals without an exit are listed.
     */
    @Override
    public List<Seleccion> consultaAnimalesPresentes(final String sexo, final Boolean porNombre) {
        Integer idTipoAnimal;
        if (sexo.equalsIgnoreCase("Hembras")) {
            idTipoAnimal = EntradaDatos.ANIMAL_HEMBRA;
        } else if (sexo.equalsIgnoreCase("Machos")) {
            idTipoAnimal = EntradaDatos.ANIMAL_MACHO;
        } else if (sexo.equalsIgnoreCase("Toros monta")) {
            idTipoAnimal = EntradaDatos.ANIMAL_TOROMN;
        } else {
            idTipoAnimal = EntradaDatos.ANIMAL_TOROIA;
        }
        try {
            String consulta = "SELECT  "
                    + "A.ID, A.CODIGO, A.NOMBRE "
                    + "FROM VAMPP.ANIMAL A "
                    + "WHERE A.IDTIPOANIMAL = :tipoAnimal AND A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL";
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO), A.CODIGO ASC";
            }
            List<Seleccion> listaAnimal = new ArrayList<>();
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", EntradaDatos.FINCA);
            query.setParameter("tipoAnimal", idTipoAnimal);
            List<Object[]> resultados = query.getResultList();
            for (Object[] objeto : resultados) {
                if (porNombre) {
                    listaAnimal.add(new Seleccion(Util.convertirAInteger(objeto[0]),
                            Util.convertirAString(objeto[2])));
                } else {
                    listaAnimal.add(new Seleccion(Util.convertirAInteger(objeto[0]),
                            Util.convertirAString(objeto[1])));
                }
            }
            return listaAnimal;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista de animales de tipo novilla det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estrctura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerNovillas(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaNovillas = new ArrayList<>();
            // A heifer on the given date is a female with a Vaca row that had not calved by then:
            // either she has no calvings, or her first calving is dated after the date. She must
            // also be born by the date, bought by then if bought, and not gone before it. The
            // column aliased edadAnos is a day count and goes to setEdadDias.
            String consulta = "SELECT  DATEDIFF(MONTH,a.Nacimiento,:fechaIngresada) as edad ,a.Lote, DATEDIFF(DAY,a.Nacimiento,:fechaIngresada) as edadAnos FROM VAMPP.VACA V LEFT OUTER JOIN VAMPP.ANIMAL A ON A.ID = V.IDANIMAL LEFT OUTER JOIN VAMPP.PARTO P ON P.idAnimal = V.idAnimal  LEFT OUTER JOIN VAMPP.Compra C ON C.ID = A.idCompra  LEFT OUTER JOIN VAMPP.Salida S ON S.ID = A.idSalida WHERE  (v.NumeroPartos = 0 OR (v.NumeroPartos = 1 AND P.Fecha > :fechaIngresada) OR (P.Numero = 1 AND P.Fecha > :fechaIngresada) ) AND a.Nacimiento <= :fechaIngresada  AND a.idFinca = :idFinca  AND A.idTipoAnimal = " + EntradaDatos.ANIMAL_HEMBRA + " AND (A.IDSALIDA IS NULL OR (S.ID = A.idSalida AND S.Fecha > :fechaIngresada))  AND (A.idCompra IS NULL OR C.Fecha <= :fechaIngresada)  ORDER BY edad";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo estructaHato = new EstructuraDelHatoModelo();
                // The direct casts rely on the driver returning Integer for the DATEDIFF and lot
                // columns; a null lot stays null, and any other numeric type would throw
                // ClassCastException.
                estructaHato.setEdad((Integer) obj[0]);
                estructaHato.setLote((Integer) obj[1]);
                estructaHato.setEdadDias((Integer) obj[2]);
                listaNovillas.add(estructaHato);
            }
            return listaNovillas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista de animales de tipo toromn det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estructura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerTorosMn(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaTorosMn = new ArrayList<>();
            // Counts as present on the date each natural-service bull of the farm born by then,
            // bought by then if bought, and with no exit or an exit after the date; ages are taken
            // in months and days up to that date.
            String consulta = "SELECT DATEDIFF(MONTH,a.Nacimiento,:fechaIngresada) as edad, A.Lote, DATEDIFF(DAY,a.Nacimiento,:fechaIngresada) as edadAnos FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.Compra C ON C.ID = A.idCompra LEFT OUTER JOIN VAMPP.Salida S ON S.ID = A.idSalida WHERE (A.IDSALIDA IS NULL OR (S.ID = A.idSalida AND S.Fecha > :fechaIngresada)) AND (A.idCompra IS NULL OR (A.idCompra IS NOT NULL AND C.Fecha <= :fechaIngresada)) AND a.Nacimiento <= :fechaIngresada AND a.idFinca = :idFinca AND A.idTipoAnimal = " + EntradaDatos.ANIMAL_TOROMN + " ORDER BY edad";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                hato.setEdadDias((Integer) obj[2]);
                listaTorosMn.add(hato);
            }
            return listaTorosMn;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista de animales de tipo macho det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estrctura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerMachos(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaMachos = new ArrayList<>();
            // Applies the same presence rules as obtenerTorosMn to the male type: born by the
            // date, bought by then if bought, and not gone before it.
            String consulta = "SELECT DATEDIFF(MONTH,a.Nacimiento,:fechaIngresada) as edad, A.Lote, DATEDIFF(DAY,a.Nacimiento,:fechaIngresada) as edadAnos FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.Compra C ON C.ID = A.idCompra LEFT OUTER JOIN VAMPP.Salida S ON S.ID = A.idSalida WHERE (A.IDSALIDA IS NULL OR (S.ID = A.idSalida AND S.Fecha > :fechaIngresada)) AND (A.idCompra IS NULL OR (A.idCompra IS NOT NULL AND C.Fecha <= :fechaIngresada)) AND a.Nacimiento <= :fechaIngresada AND a.idFinca = :idFinca AND A.idTipoAnimal = " + EntradaDatos.ANIMAL_MACHO + " ORDER BY edad";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                hato.setEdadDias((Integer) obj[2]);
                listaMachos.add(hato);
            }
            return listaMachos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista de animales de tipo vacas det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estrctura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerVacas(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaVacas = new ArrayList<>();
            // A cow here either has a calving numbered above 1 on or before the date, or has more
            // than two calvings counted on her Vaca row with no Parto rows at all. The join yields
            // one row per qualifying calving, so grouping by animal reduces each cow to a single
            // row.
            String consulta = "SELECT DATEDIFF(MONTH,a.Nacimiento,:fechaIngresada) as edad ,a.Lote,DATEDIFF(DAY,a.Nacimiento,:fechaIngresada) as edadAnos,MAX(P.Numero) NumeroPartos FROM VAMPP.VAMPP.VACA V  LEFT OUTER JOIN VAMPP.ANIMAL A ON A.ID = V.IDANIMAL LEFT OUTER JOIN VAMPP.PARTO P ON P.idAnimal = V.idAnimal LEFT OUTER JOIN VAMPP.Compra C ON C.ID = A.idCompra LEFT OUTER JOIN VAMPP.Salida S ON S.ID = A.idSalida WHERE ((P.Numero > 1 AND P.Fecha <= :fechaIngresada ) OR (V.NumeroPartos > 2 AND P.idAnimal IS NULL AND P.Numero IS NULL)) AND (A.IDSALIDA IS NULL OR (S.ID = A.idSalida AND S.Fecha > :fechaIngresada)) AND (A.idCompra IS NULL OR (A.idCompra IS NOT NULL AND C.Fecha <= :fechaIngresada) ) AND a.Nacimiento < :fechaIngresada AND a.idFinca = :idFinca AND A.idTipoAnimal = " + EntradaDatos.ANIMAL_HEMBRA + " GROUP BY a.Lote,a.Nacimiento,A.ID  ORDER BY edad";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                hato.setEdadDias((Integer) obj[2]);
                listaVacas.add(hato);
            }
            return listaVacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista de animales de tipo primeriza det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estrctura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerPrimerizas(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaPrimeriza = new ArrayList<>();
            // A first-calver on the date is found from her earliest calving after the date. Either
            // that calving is number 2, so calving 1 already happened, or, when no later calving
            // exists, her current Vaca count is exactly 1. For example, a cow with calvings 1 and
            // 2 whose date falls between them qualifies through the first case. Purchase and exit
            // rules match the other methods.
            String consulta = "SELECT  DATEDIFF(MONTH,a.Nacimiento,:fechaIngresada) as edad ,a.Lote, DATEDIFF(DAY,a.Nacimiento,:fechaIngresada) as edadAnos"
                    + "  FROM VAMPP.ANIMAL A "
                    + " LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + " LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
                    + " LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA"
                    + " OUTER APPLY (SELECT TOP 1 *"
                    + " FROM VAMPP.PARTO P"
                    + " WHERE P.IDANIMAL = A.ID AND P.FECHA > :fechaIngresada"
                    + " ORDER BY P.NUMERO) PARTO "
                    + " WHERE A.IDFINCA = :idFinca "
                    + " AND A.NACIMIENTO <= :fechaIngresada AND (PARTO.NUMERO = 2 OR (PARTO.FECHA IS NULL AND V.NUMEROPARTOS = 1)) "
                    + " AND (S.FECHA > :fechaIngresada OR S.FECHA IS NULL)"
                    + " AND (C.FECHA <= :fechaIngresada OR C.FECHA IS NULL)"
                    + " ORDER BY edad";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                hato.setEdadDias((Integer) obj[2]);
                listaPrimeriza.add(hato);
            }
            return listaPrimeriza;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metod que consulta lista del numero de partos por animal det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estructura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerDatosLactancia(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaLactancia = new ArrayList<>();
            // The lactation is the highest calving number dated by then, or the Vaca count for
            // cows without Parto rows, kept only above 1, so cows in their second or later
            // lactation. For example, a cow with calvings 1, 2 and 3, where calving 3 falls after
            // the date, reports 2. Grouping by animal gives one row each, with the lactation in
            // column 0 and the id in column 1.
            String consulta = "SELECT DISTINCT  MAX(CASE WHEN P.Numero IS NULL then V.NumeroPartos ELSE P.Numero END) as lactancia, A.id  FROM VAMPP.Vaca V  LEFT  JOIN VAMPP.Parto P ON V.idAnimal = P.idAnimal  INNER JOIN [VAMPP].[Animal] A ON A.ID = V.idAnimal  LEFT JOIN VAMPP.Compra C ON C.ID = A.idCompra  LEFT JOIN VAMPP.Salida S ON S.ID = A.idSalida WHERE  (P.Fecha <= :fechaIngresada OR P.Fecha IS NULL)  AND ( V.NumeroPartoS > 1 OR P.Numero > 1)  AND (P.Numero > 1 AND V.NumeroPartos > 1 OR (P.Numero IS NULL) )   AND (A.IDSALIDA IS NULL OR (S.ID = A.idSalida AND S.Fecha > :fechaIngresada))  AND (A.idCompra IS NULL OR (A.idCompra IS NOT NULL AND C.Fecha <= :fechaIngresada) )  AND idTipoAnimal = " + EntradaDatos.ANIMAL_HEMBRA + " and a.idFinca = :idFinca  and a.Nacimiento <= :fechaIngresada  AND V.NumeroPartos IS NOT NULL  group by A.id order by lactancia ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setLactancia((Integer) obj[0]);
                hato.setId((Integer) obj[1]);
                listaLactancia.add(hato);
            }
            return listaLactancia;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista del numero de partos cero por animal det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estructura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerDatosLactanciaCero(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaLactancia = new ArrayList<>();
            // Reports a constant lactation 0 with the animal id for each animal whose earliest
            // calving after the date is number 1, or that has no later calving and a Vaca count of
            // 0. For example, a heifer that first calved after the date still counts at 0.
            String consulta = " SELECT LACTANCIA = 0, A.ID "
                    + " FROM VAMPP.ANIMAL A "
                    + " LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + " LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
                    + " LEFT JOIN VAMPP.VAMPP.COMPRA C ON C.ID = A.IDCOMPRA "
                    + " OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA > :fechaIngresada ORDER BY P.NUMERO) PARTO"
                    + " WHERE A.IDFINCA = :idFinca "
                    + " AND A.NACIMIENTO <= :fechaIngresada "
                    + " AND (PARTO.NUMERO = 1 OR (PARTO.FECHA IS NULL AND V.NUMEROPARTOS = 0)) "
                    + " AND (S.FECHA > :fechaIngresada OR S.FECHA IS NULL)"
                    + " AND (C.FECHA <= :fechaIngresada OR C.FECHA IS NULL)";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setLactancia((Integer) obj[0]);
                hato.setId((Integer) obj[1]);
                listaLactancia.add(hato);
            }
            return listaLactancia;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que consulta lista del numero de partos uno por animal det hato
     *
     * @param fecha
     * @param idFinca
     * @return lista estructura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerDatosLactanciaUno(final Date fecha, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaLactancia = new ArrayList<>();
            // An animal counts in lactation 1 in three cases: its latest calving up to the date is
            // number 1; its Vaca count is 1 and it has no calving rows; or nothing is recorded by
            // the date but its next calving is number 2. The three OUTER APPLY lookups give the
            // last calving by the date, the first one after it, and the overall latest.
            String consulta = " SELECT LACTANCIA = 1, A.ID "
                    + " FROM VAMPP.ANIMAL A"
                    + " LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID"
                    + " LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA"
                    + " LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA"
                    + " OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA <= :fechaIngresada ORDER BY P.FECHA DESC) PARTO"
                    + " OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID AND P.FECHA > :fechaIngresada ORDER BY P.FECHA ASC) SIGPARTO"
                    + " OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID ORDER BY P.FECHA DESC) ULTPARTO"
                    + " WHERE A.IDFINCA = :idFinca"
                    + " AND A.NACIMIENTO <= :fechaIngresada"
                    + " AND (S.FECHA > :fechaIngresada OR S.FECHA IS NULL)"
                    + " AND (C.FECHA <= :fechaIngresada OR C.FECHA IS NULL)"
                    + " AND ((PARTO.FECHA IS NOT NULL AND PARTO.NUMERO = 1)"
                    + " OR (V.NUMEROPARTOS =1 AND ULTPARTO.FECHA IS NULL)"
                    + " OR (PARTO.FECHA IS NULL AND SIGPARTO.NUMERO = 2)) order by PARTO.NUMERO ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fecha);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setLactancia((Integer) obj[0]);
                hato.setId((Integer) obj[1]);
                listaLactancia.add(hato);
            }
            return listaLactancia;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metdo para consultar la lsiat de las novillas det hato
     *
     * @param fechaIngresada
     * @param idFinca
     * @return lista estructura del hato modelo
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerNovillasConsolidado(final Date fechaIngresada, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaNovilla = new ArrayList<>();
            // Unlike obtenerNovillas, this uses current state: present females of type 1 whose
            // Vaca count is 0 now; fechaIngresada only feeds the Lotes subquery. DISTINCT removes
            // repeated rows produced by the joins.
            String consulta = "SELECT distinct a.id,a.Lote FROM [VAMPP].[Animal] a left join (select top 1 lo.[idAnimal],lo.Fecha,lo.[Lote] from VAMPP.Lotes lo where lo.Fecha <= :fechaIngresada) l on l.idAnimal = a.ID left OUTER JOIN VAMPP.Salida sa on a.idSalida = sa.ID LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL AND A.IDTIPOANIMAL = 1 LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS WHERE A.IDSALIDA IS NULL AND A.IDTIPOANIMAL = 1 AND A.IDFINCA = :idFinca AND V.NUMEROPARTOS = 0 order by a.lote";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fechaIngresada);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                listaNovilla.add(hato);
            }
            return listaNovilla;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo para consultar la lista de las primerizas defuncion de la informacion
     * consoidada
     *
     * @param fechaIngresada
     * @param idFinca
     * @return lista primerizas
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerPrimerizasConsolidado(final Date fechaIngresada, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaPrimeriza = new ArrayList<>();
            // Selects present animals whose current Vaca count is 1 and whose calving number 1 is
            // dated before fechaIngresada, ordered by lot.
            String consulta = "SELECT A.ID,A.LOTE FROM [VAMPP].[VAMPP].[Animal] a  LEFT JOIN VAMPP.PARTO P ON P.idAnimal = A.ID AND P.Fecha < :fechaIngresada AND P.Numero <= 1 AND P.Numero <= 2 LEFT JOIN .VAMPP.[Vaca] V ON V.idAnimal = A.ID AND V.NumeroPartos >= 1 and V.NumeroPartos <= 2 WHERE A.idFinca = :idFinca AND P.Numero = 1  AND A.idSalida IS NULL AND P.Numero = V.NumeroPartos ORDER BY A.Lote";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fechaIngresada);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                listaPrimeriza.add(hato);
            }
            return listaPrimeriza;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo para consultar la lista de las vacas det hato de la informacion
     * consoidada
     *
     * @param fechaIngresada
     * @param idFinca
     * @return lista vacas
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerVacasConsolidado(final Date fechaIngresada, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaVaca = new ArrayList<>();
            // Selects present animals born before the date whose current calving count, above 1,
            // matches a calving of that number dated before fechaIngresada; a cow whose latest
            // calving falls after the date drops out.
            String consulta = "SELECT A.ID,A.LOTE FROM VAMPP.Animal A LEFT JOIN VAMPP.PARTO P ON P.idAnimal = A.ID AND P.Numero > 1 AND P.Fecha < :fechaIngresada LEFT JOIN VAMPP.[Vaca] V ON V.idAnimal = A.ID AND V.NumeroPartos > 1 WHERE A.idFinca = :idFinca AND A.idSalida IS NULL AND P.Numero = V.NumeroPartos AND A.Nacimiento < :fechaIngresada ORDER BY A.Lote";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fechaIngresada);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                listaVaca.add(hato);
            }
            return listaVaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo para consultar la lista de los animales macho det hato de la
     * informacion consoidada
     *
     * @param fechaIngresada
     * @param idFinca
     * @return lista machos
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerMachosConsolidado(final Date fechaIngresada, final int idFinca) {
        try {
            List<EstructuraDelHatoModelo> listaToro = new ArrayList<>();
            // Selects present males of the farm in their current state, ordered by lot;
            // fechaIngresada is used only inside the Lotes subquery.
            String consulta = "SELECT a.id,a.Lote FROM VAMPP.Animal a left join (select top 1 lo.[idAnimal],lo.Fecha,lo.[Lote] from VAMPP.Lotes lo where lo.Fecha <= :fechaIngresada) l on l.idAnimal = a.ID WHERE a.idTipoAnimal = " + EntradaDatos.ANIMAL_MACHO + " and a.idFinca = :idFinca and a.idSalida is null order by a.lote";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaIngresada", fechaIngresada);
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
                hato.setEdad((Integer) obj[0]);
                hato.setLote((Integer) obj[1]);
                listaToro.add(hato);
            }
            return listaToro;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo para obtener la cantidad de vacas lactantes det hato
     *
     * @param listaIds
     * @param fecha
     * @param idFinca
     * @return cantidad
     */
    @Override
    public int cantidadVacasLactantes(final List<Integer> listaIds, final Date fecha, final int idFinca) {
        // Counts how many of the given ids are milking cows on the date, running one query per id,
        // so the cost grows with the list and a repeated id is counted twice. An id counts when it
        // is a present animal of the farm, born before the date, with a calving numbered above 0
        // that has no drying-off for that lactation and none dated after the date. An empty list
        // returns 0 without querying.
        int cantidad = 0;
        try {
            List<Object[]> listaVacas = null;
            Query query = null;
            String consulta = "SELECT p.[ID] FROM [VAMPP].[Animal] a  LEFT JOIN [VAMPP].[Parto] p ON P.idAnimal = A.ID LEFT JOIN [VAMPP].[Secado] S ON S.idAnimal = P.idAnimal AND (P.Numero = S.Lactancia OR S.Fecha > :fecha)  WHERE a.idFinca = :idFinca AND A.Nacimiento < :fecha AND A.idSalida IS NULL AND P.Numero > 0 AND S.Fecha IS NULL and a.id = :id ORDER BY p.FECHA DESC";
            for (Integer id : listaIds) {
                query = em.createNativeQuery(consulta);
                query.setParameter("fecha", fecha);
                query.setParameter("id", id);
                query.setParameter("idFinca", idFinca);
                listaVacas = query.getResultList();
                if (!listaVacas.isEmpty()) {
                    cantidad++;
                }
            }
            return cantidad;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Metodo para obtener la cantidad de vacas secas det hato
     *
     * @param listaIds
     * @param fecha
     * @param idFinca
     * @return cantidad
     */
    @Override
    public int cantidadVacasSecas(final List<Integer> listaIds, final Date fecha, final int idFinca) {
        // Counts ids that are dry on the date: present animals of the farm with a drying-off for
        // their current lactation dated on or before it. Like cantidadVacasLactantes, it queries
        // once per id and counts a repeated id each time.
        int cantidad = 0;
        try {
            List<Object[]> listaVacas = null;
            Query query = null;
            String consulta = "SELECT A.ID FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL LEFT OUTER JOIN VAMPP.SECADO S ON A.ID = S.IDANIMAL AND S.LACTANCIA = V.NUMEROPARTOS  WHERE S.Fecha <= :fecha  AND A.IDFINCA = :idFinca  AND A.IDSALIDA IS NULL  AND A.ID = :id";
            for (Integer id : listaIds) {
                query = em.createNativeQuery(consulta);
                query.setParameter("fecha", fecha);
                query.setParameter("id", id);
                query.setParameter("idFinca", idFinca);
                listaVacas = query.getResultList();
                if (!listaVacas.isEmpty()) {
                    cantidad++;
                }
            }
            return cantidad;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Lists present animals of one type, passed as sexo, that belong to analysis group
     * numeroGrupo, as id/code or id/name pairs sorted to match the label. The list is empty, not
     * null, when none match.
     */
    @Override
    public List<Seleccion> consultaAnimalesPresentesSexoGrupoAnalisis(final Integer idFinca, final Integer numeroGrupo, final Integer sexo, final Boolean porNombre) {
        try {
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE FROM VAMPP.ANIMAL A "
                    + "LEFT JOIN VAMPP.ANALISIS AN ON AN.IDANIMAL = A.ID "
                    + "WHERE A.IDFINCA = :idFinca  AND A.IDSALIDA IS NULL  AND A.IDTIPOANIMAL = :sexo  AND AN.GRUPO = :numeroGrupo";
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO), A.CODIGO";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("sexo", sexo);
            query.setParameter("numeroGrupo", numeroGrupo);
            List<Object[]> resultados = query.getResultList();
            List<Seleccion> listaVaca = new ArrayList<>();
            for (Object[] objeto : resultados) {
                if (!porNombre) {
                    listaVaca.add(new Seleccion(Util.convertirAInteger(objeto[0]), Util.convertirAString(objeto[1])));
                } else {
                    listaVaca.add(new Seleccion(Util.convertirAInteger(objeto[0]), Util.convertirAString(objeto[2])));
                }
            }
            return listaVaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * idTipoAnimal 5 selects both types 2 and 3 and binds no type parameter, while lower values
     * filter on and bind that single type. salidas false keeps only animals without an exit. The
     * id goes into Seleccion as the driver returns it, without conversion.
     */
    @Override
    public List<Seleccion> consultaAnimalesTipoFinca(final Integer idFinca, final Integer idTipoAnimal, final Boolean porNombre, final Boolean salidas) {
        try {
            String consulta = "Select c.id, c.codigo, c.nombre from VAMPP.Animal c where c.idFinca = :idFinca ";
            if (idTipoAnimal.equals(5)) {
                consulta += "and (idTipoAnimal = 2 or idTipoAnimal = 3) ";
            } else {
                consulta += "and idTipoAnimal = :idTipoAnimal ";
            }
            if (!salidas) {
                consulta += "and c.idSalida is null ";
            }
            if (!porNombre) {
                consulta += "order by len(c.codigo), c.codigo";
            } else {
                consulta += "order by c.nombre";
            }
            List<Seleccion> listaAnimales = new ArrayList<>();
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            if (idTipoAnimal < 5) {
                query.setParameter("idTipoAnimal", idTipoAnimal);
            }
            List<Object[]> resultados = query.getResultList();
            for (Object[] o : resultados) {
                if (!porNombre) {
                    listaAnimales.add(new Seleccion(o[0], Util.convertirAString(o[1])));
                } else {
                    listaAnimales.add(new Seleccion(o[0], Util.convertirAString(o[2])));
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns id/label pairs for animals of a type within the farm fixed by EntradaDatos.FINCA,
     * labelled by the code column when valor is codigo and by the third column otherwise. Ids and
     * labels are turned into text with toString, and null is returned when the query finds
     * nothing.
     */
    @Override
    public List<Seleccion> consultarEventosAnimal(final Integer tipoAnimal, final String valor) {
        List<Seleccion> listaSeleccion = new ArrayList<>();
        boolean existeAnimal = false;
        try {
            List<Object[]> listaAnimales = em.createNamedQuery("ServicioAnimal.consultarEventosAnimal()")
                    .setParameter("finca", EntradaDatos.FINCA)
                    .setParameter("tipoAnimal", tipoAnimal)
                    .getResultList();
            if (listaAnimales == null || listaAnimales.isEmpty()) {
                return null;
            }
            if (valor.equals("codigo")) {
                for (Object[] animal : listaAnimales) {
                    Seleccion seleccion = new Seleccion(animal[0].toString(), animal[1].toString());
                    for (Seleccion selecc : listaSeleccion) {
                        if (selecc.getDescripcion().equals(seleccion.getDescripcion())) {
                            existeAnimal = true;
                        } else {
                            existeAnimal = false;
                        }
                    }
                    if (!existeAnimal) {
                        listaSeleccion.add(seleccion);
                    }
                }
            } else {
                listaAnimales.forEach(animal -> {
                    listaSeleccion.add(new Seleccion(animal[0].toString(), animal[2].toString()));
                });
            }
            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Rebuilds Animal objects from the exit named query for the fixed farm, date, guide, exit type
     * and animal type. Here column 16 is the mother id and 17 the father id, the reverse of
     * obtenerPorMadreFecha, so each mapping must follow its own query. Returns null when no row
     * matches.
     */
    @Override
    public List<Animal> consultaAnimalesSalidosTipoSexo(final Date fechaSalida, final String guia, final Integer tipoSalida, final Integer idTipoAnimal) {
        try {
            List<Object[]> results = em.createNamedQuery("ServicioAnimal.consultarAnimalesSalidosFechaTipoSexo()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fechaSalida)
                    .setParameter("guia", guia)
                    .setParameter("tipo", tipoSalida)
                    .setParameter("tipoAnimal", idTipoAnimal)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            List<Animal> listaAnimales = new ArrayList<>();
            results.forEach(o -> {
                Animal animal = new Animal();
                animal.setId(aInteger(o[0]));
                animal.setIdFinca(aInteger(o[1]));
                animal.setCodigo(aString(o[2]));
                animal.setCedula(aString(o[3]));
                animal.setEic(aString(o[4]));
                animal.setLote(aInteger(o[5]));
                animal.setPatronColor(aString(o[6]));
                animal.setIa(aInteger(o[7]));
                animal.setNombre(aString(o[8]));
                animal.setTatuaje(aString(o[9]));
                animal.setRaza(aString(o[10]));
                animal.setRazaGrande(aInteger(o[11]));
                animal.setRazaPDC(aString(o[12]));
                animal.setNacimiento(aDate(o[13]));
                animal.setValorNacimiento(aInteger(o[14]));
                animal.setIdTipoAnimal(aInteger(o[15]));
                animal.setIdMadre(aInteger(o[16]));
                animal.setIdPadre(aInteger(o[17]));
                animal.setIdCompra(aInteger(o[18]));
                animal.setIdRegistro(aInteger(o[19]));
                animal.setIdSalida(aInteger(o[20]));
                animal.setIdDestete(aInteger(o[21]));
                animal.setArchivoFoto(aString(o[22]));
                listaAnimales.add(animal);
            });
            return listaAnimales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * With salidos false, the query for present weaned animals is used; otherwise the one that
     * also includes exits. Both use the fixed farm, and null is returned when there are no rows.
     */
    @Override
    public List<Animal> consultarAnimalesDestetados(final Integer idTipoAnimal, final Boolean salidos) {
        try {
            List<Animal> resultado;
            if (!salidos) {
                resultado = em.createNamedQuery("ServicioAnimal.obtenerAnimalesPresentesDestetados()", Animal.class)
                        .setParameter("idFinca", EntradaDatos.FINCA)
                        .setParameter("idTipoAnimal", idTipoAnimal)
                        .getResultList();
            } else {
                resultado = em.createNamedQuery("ServicioAnimal.obtenerAnimalesDestetados()", Animal.class)
                        .setParameter("idFinca", EntradaDatos.FINCA)
                        .setParameter("idTipoAnimal", idTipoAnimal)
                        .getResultList();
            }
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists the offspring of a father when esPadre is true, otherwise of a mother, matching the
     * given id against idPadre or idMadre. Unlike most finders here, it returns an empty list
     * rather than null when nothing matches.
     */
    @Override
    public List<Animal> obtenerPorProgenitor(final Integer idProgenitor, final Boolean esPadre) {
        try {
            String consulta = "Select c from Animal c ";
            if (esPadre) {
                consulta += "where idPadre = :idProgenitor ";
            } else {
                consulta += "where idMadre = :idProgenitor ";
            }
            Query query = em.createQuery(consulta, Animal.class);
            query.setParameter("idProgenitor", idProgenitor);
            List<Animal> resultado = query.getResultList();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns id/code pairs for a code search within a farm and type, or null when none match; the
     * id is passed to Seleccion as the raw column object.
     */
    @Override
    public List<Seleccion> obtenerPorCodigo(final String codigo, final Integer idFinca, final Integer idTipoAnimal) {
        List<Seleccion> seleccionAnimales = new ArrayList<>();
        try {
            List<Object[]> listaAnimales = em.createNamedQuery("ServicioAnimal.obtenerPorCodigo()")
                    .setParameter("codigo", codigo)
                    .setParameter("idFinca", idFinca)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            if (listaAnimales.isEmpty()) {
                return null;
            }
            listaAnimales.forEach(animal -> {
                seleccionAnimales.add(new Seleccion(animal[0], animal[1].toString()));
            });
            return seleccionAnimales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Runs the genealogy stored procedure with the animal and the generation limit and keeps only
     * rows whose level is above 0. Columns map as 0 level, 1 position, 2 branch, 3 relationship, 4
     * origin type, 5 origin id, 7 code and 8 name. Returns null when the procedure yields no rows,
     * but an empty list when every row has level 0 or below.
     */
    @Override
    public List<GenealogiaAnimalModelo> genealogiaAnimal(final Integer idAnimal, final Integer maxGeneraciones) {
        List<GenealogiaAnimalModelo> genealogia = new ArrayList<>();
        try {
            String consulta = "EXEC VAMPP.sp_GenealogiaAnimal :idAnimal, :maxGeneraciones";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAnimal", idAnimal);
            query.setParameter("maxGeneraciones", maxGeneraciones);
            List<Object[]> listaAncestros = query.getResultList();
            if (listaAncestros.isEmpty()) {
                return null;
            }
            for (Object[] ancestro : listaAncestros) {
                Integer nivel = Util.convertirAInteger(ancestro[0]);
                if (nivel > 0) {
                    GenealogiaAnimalModelo gen = new GenealogiaAnimalModelo();
                    gen.setIdOrigen(Util.convertirAInteger(ancestro[5]));
                    gen.setNivel(nivel);
                    gen.setPosicion(Util.convertirAString(ancestro[1]));
                    gen.setRama(Util.convertirAString(ancestro[2]));
                    gen.setParentesco(Util.convertirAString(ancestro[3]));
                    gen.setTipoOrigen(Util.convertirAString(ancestro[4]));
                    gen.setCodigo(Util.convertirAString(ancestro[7]));
                    gen.setNombre(Util.convertirAString(ancestro[8]));
                    genealogia.add(gen);
                }
            }
            return genealogia;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Uses the same named query and parameters as consultaAnimalesPresentesFecha but returns the
     * entities themselves, and null instead of an empty list when nothing is present.
     */
    @Override
    public List<Animal> obtenerAnimalesPresentesFecha(final Integer idFinca, final Integer idTipoAnimal,
            final Date fecha) {
        try {
            List<Animal> animales = em.createNamedQuery("ServicioAnimal.obtenerAnimalesPresentesFecha()", Animal.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (animales.isEmpty()) {
                return null;
            }
            return animales;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
