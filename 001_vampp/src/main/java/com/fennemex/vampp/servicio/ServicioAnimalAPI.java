/*
 * Exposes the ServicioAnimal operations by forwarding each one to a remote HTTP API. Each remote
 * method builds an AnimalCliente proxy from the injected @Lambda Retrofit instance, fetches a
 * token from CognitoServicio, and runs the request synchronously on the calling thread. Date
 * arguments are turned into yyyy-MM-dd strings before sending. A reply outside the 2xx range does
 * not throw: depending on the method it yields null, an empty list, false or 0, so callers must
 * check for that method's own fallback. Failures raised inside the try blocks are mostly passed to
 * Util.guardarError and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AnimalCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps no per-request state; every call builds its own proxy and formatter. Concurrent callers
 * therefore share only the injected collaborators.
 */
public class ServicioAnimalAPI implements ServicioAnimal {

  private static final Logger log = LoggerFactory.getLogger(ServicioAnimalAPI.class);

  /**
   * Receives the caught exception in the catch blocks before it is wrapped. The original cause is
   * handed over even if a caller later swallows the ServicioExcepcion.
   */
  @Inject
  private Util util;

  @Inject ServicioProgramaTratamiento servicioProgramaTratamiento;

  @Inject
  @Lambda
  private Retrofit retrofit;

  /**
   * A token is requested at the start of every remote call and nothing here caches it. Any reuse
   * or refresh of tokens is left to CognitoServicio.
   */
  @Inject private CognitoServicio cognitoServicio;

  private DateFormat dateFormat =
      new SimpleDateFormat("dd/MM/yyyy");

  @Override
  @Transactional
  public Animal guardar(Animal animal) {
    try {
      // retrofit.create builds a new dynamic proxy on each call. Every remote method repeats this,
      // so no client object is shared between calls.
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      // execute() is synchronous and blocks the caller until the HTTP exchange completes or
      // throws. A successful reply with an empty body is still returned, as null.
      Response<Animal> respuesta = cliente.guardarAnimal(token, animal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion(ex);
    }
  }

  @Override
  @Transactional
  public Animal actualizar(Animal animal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Animal> respuesta = cliente.actualizarAnimal(token, animal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion(ex);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Animal animal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Boolean> respuesta = cliente.eliminar(token, animal.getId()).execute();
      // On success the server's Boolean is returned as is, which may be null if the body is empty.
      // Only a non-2xx reply is turned into false.
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      }
      return false;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error eliminando el animal", ex);
    }
  }

  @Override
  public Animal obtenerPorId(Integer idAnimal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Animal> respuesta = cliente.obtener(token, idAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (IOException ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public AnimalGeneralModelo obtenerDatosAnimal(Integer idAnimal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<AnimalGeneralModelo> respuesta = cliente.obtenerDatosAnimal(token, idAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (IOException ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public List<Animal> consultarPorCodigo(String codigo, Integer finca) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.consultarPorCodigo(token, codigo, finca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public Animal obtenerPorCodigoSinSalida(String codigo, Integer idTipoAnimal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      // The finca sent is the constant EntradaDatos.FINCA, not a parameter. Results are therefore
      // always scoped to whatever value that constant holds.
      Response<Animal> respuesta = cliente.obtenerPorCodigoSinSalida(token, EntradaDatos.FINCA, codigo, idTipoAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public Integer obtenerPorCodigoTipoFecha(String codigo, Integer tipoAnimal,
      Date fecha, Integer idFinca) {
    // A fresh SimpleDateFormat is built on every call because that class is not thread-safe, and
    // one shared instance could garble dates under concurrent requests. Formatting runs before the
    // try, so a null fecha throws NullPointerException without being recorded or wrapped.
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      // The reply body is a single Integer. Null comes back both for a non-2xx reply and for a
      // successful reply with no body.
      Response<Integer> respuesta = cliente.obtenerPorCodigoTipoFecha(token, codigo, tipoAnimal, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Animal> obtenerPorMadreFecha(Integer idMadre, String nombreMadre,
      Date fecha, Integer idTipoAnimal) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      // idMadre and nombreMadre are both forwarded unchanged. How the server combines them is not
      // decided here.
      Response<List<Animal>> respuesta = cliente.obtenerPorMadreFecha(token, idMadre, nombreMadre, txtFecha, idTipoAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Animal> consultarPorCodigoTipo(String codigo, Integer finca, int tipo) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.consultarPorCodigoTipo(token, codigo, finca, tipo).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Animal> obtenerPorFinca(Integer idFinca) {
    List<Animal> lista = obtenerPorFinca(idFinca, null, true);
    if (lista == null || lista.isEmpty()) {
      return null;
    }
    // Sorts the returned list in place, so the converter must produce a mutable list. An animal
    // with a null id makes the comparator throw NullPointerException, and because this runs
    // outside any try that exception is not wrapped.
    Collections.sort(lista, Comparator.comparing(animal -> animal.getId()));
    return lista;
  }

  @Override
  public List<Animal> obtenerPorFinca(Integer idFinca,
      Integer idTipoAnimal, Boolean salidos) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.obtenerPorFinca(token, idFinca, idTipoAnimal, salidos).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultaAnimalesPresentesFecha(Integer idFinca, Integer idTipoAnimal,
      Date fecha, Boolean porNombre) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultaAnimalesPresentesFecha(token, idFinca, idTipoAnimal, txtFecha, porNombre).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultaAnimalesPresentesFechaPorSexoYLote(Integer finca,
      Integer lote, Integer sexo,
      Date fecha, Boolean porNombre) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultaAnimalesPresentesFechaPorSexoYLote(token, finca, lote, sexo, txtFecha, porNombre).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Integer> seleccionarAnimales(SelectorAnimal selectorAnimal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Integer>> respuesta = cliente.seleccionarAnimales(token, selectorAnimal).execute();
      // A successful reply with an empty body returns null, not the empty list, so callers can
      // receive either.
      if (respuesta.isSuccessful()) {
        return respuesta.body();
      }
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error en seleccionar animales", ex);
    }
    // Collections.EMPTY_LIST is immutable and raw-typed. Callers that try to add to it get
    // UnsupportedOperationException.
    return Collections.EMPTY_LIST;
  }

  @Override
  public List<AnimalesDestetarModelo> consultarAnimalesDestetar(Integer finca,
      Date fechaActual, Integer diasProyeccion,
      Integer edadDestete, Integer edadMaxima, String sexo,
      Boolean padreNombre, Boolean madreNombre, Boolean tipoGrupoLote, String filtroConsulta) {
    List<AnimalesDestetarModelo> listaAnimalesDestetar = new ArrayList<>();
    // Only fechaActual is a date. diasProyeccion, edadDestete and edadMaxima are forwarded as
    // plain numbers and are not combined with it here.
    String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<AnimalesDestetarModelo>> respuesta = cliente.consultarAnimalesDestetar(token, finca, txtFechaActual, diasProyeccion,
          edadDestete, edadMaxima, sexo, padreNombre, madreNombre, tipoGrupoLote, filtroConsulta).execute();
      if (!respuesta.isSuccessful()) {
        return listaAnimalesDestetar;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<MachosPresentesModelo> consultarMachosPresentes(Integer finca, Date fecha,
      Boolean porNombre, Boolean padreNombre, Boolean madreNombre, Boolean tipoGrupoLote, String filtroConsulta,
      Integer edadMin, Integer edadMax, Integer pesoMin, Integer pesoMax, String grupoMachos) {
    // Returned only when the reply is not successful. This keeps non-2xx replies from reaching
    // callers as null.
    List<MachosPresentesModelo> listaMachos = new ArrayList<>();
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<MachosPresentesModelo>> respuesta = cliente.consultarMachosPresentes(token, finca, txtFecha, porNombre, padreNombre,
          madreNombre, tipoGrupoLote, filtroConsulta, edadMin, edadMax, pesoMin, pesoMax, grupoMachos).execute();
      if (!respuesta.isSuccessful()) {
        return listaMachos;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<MachosCompradosModelo> consultarMachosComprados(Integer finca, Date fechaInicial,
      Date fechaFinal, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta) {
    List<MachosCompradosModelo> listaComprados = new ArrayList<>();
    String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
    String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
    String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<MachosCompradosModelo>> respuesta = cliente.consultarMachosComprados(token, finca, txtFechaInicial, txtFechaFinal,
          txtFechaActual, porNombre, tipoGrupoLote, filtroConsulta).execute();
      if (!respuesta.isSuccessful()) {
        return listaComprados;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<AnimalesSalidosModelo> consultarAnimalesSalidos(Integer finca, Date fechaInicial,
      Date fechaFinal, Integer tipoAnimal, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta) {
    List<AnimalesSalidosModelo> listaSalidos = new ArrayList<>();
    String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
    String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<AnimalesSalidosModelo>> respuesta = cliente.consultarAnimalesSalidos(token, finca, txtFechaInicial, txtFechaFinal,
          tipoAnimal, porNombre, tipoGrupoLote, filtroConsulta).execute();
      if (!respuesta.isSuccessful()) {
        return listaSalidos;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerAnimalesSalidos(Integer finca, Integer tipoAnimal, Boolean porNombre) {
    List<Seleccion> listaSalidos = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.obtenerAnimalesSalidos(token, finca, tipoAnimal, porNombre).execute();
      if (!respuesta.isSuccessful()) {
        return listaSalidos;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<TorosPresentesModelo> consultarTorosPresentes(Integer finca, String codigoInicial,
      String codigoFinal, Integer tipoAnimal, Boolean porNombre, Boolean descartados) {
    List<TorosPresentesModelo> listaToros = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<TorosPresentesModelo>> respuesta = cliente.consultarTorosPresentes(token, finca, codigoInicial,
          codigoFinal, tipoAnimal, porNombre, descartados).execute();
      if (!respuesta.isSuccessful()) {
        return listaToros;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronica(Integer idFinca,
      Integer idEstablecimiento, Boolean salidos) {
    List<AnimalesIdElectronicaModelo> animales = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<AnimalesIdElectronicaModelo>> respuesta = cliente.obtenerAnimalesIdElectronica(token, idFinca, idEstablecimiento,
          salidos).execute();
      if (!respuesta.isSuccessful()) {
        return animales;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronicaFinca(Integer idFinca,
      String sexo, Boolean descartados, Boolean clasificacion, Boolean examenPrenez,
      Integer primerDiagnosticoPrenez, Boolean tipoGrupoLote, String filtroConsulta) {
    List<AnimalesIdElectronicaModelo> animales = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<AnimalesIdElectronicaModelo>> respuesta = cliente.obtenerAnimalesIdElectronicaFinca(
          token, idFinca, sexo, descartados, clasificacion, examenPrenez, primerDiagnosticoPrenez,
          tipoGrupoLote, filtroConsulta
      ).execute();
      if (!respuesta.isSuccessful()) {
        return animales;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public Collection<List<Integer>> particionarLista(List<Integer> inputList, int size) {
    return
        inputList.stream()
            .collect(Collectors.groupingBy(s -> (s - 1) / size))
            .values();
  }

  @Override
  public List<Animal> obtenerPorListaIds(List<Integer> listaIds) {
    List<Animal> listaAnimales = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.obtenerPorListaIds(token, listaIds).execute();
      if (!respuesta.isSuccessful()) {
        return listaAnimales;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public List<Seleccion> consultaAnimalesPresentes(String sexo, Boolean porNombre) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultaAnimalesPresentes(token, sexo, porNombre, EntradaDatos.FINCA).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerNovillas(Date fecha, int idFinca) {
    List<EstructuraDelHatoModelo> resultados = new ArrayList<>();
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerNovillas(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return resultados;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerTorosMn(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerTorosMn(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerMachos(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerMachos(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerVacas(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerVacas(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerPrimerizas(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerPrimerizas(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerDatosLactancia(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerDatosLactancia(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerDatosLactanciaCero(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerDatosLactanciaCero(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerDatosLactanciaUno(Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerDatosLactanciaUno(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerNovillasConsolidado(Date fechaIngresada, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerNovillasConsolidado(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerPrimerizasConsolidado(Date fechaIngresada, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerPrimerizasConsolidado(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerVacasConsolidado(Date fechaIngresada, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerVacasConsolidado(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<EstructuraDelHatoModelo> obtenerMachosConsolidado(Date fechaIngresada, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerMachosConsolidado(token, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public int cantidadVacasLactantes(List<Integer> listaIds, Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      // The ids are joined into one string separated by '-'. For example, 4, 9 and 12 become
      // 4-9-12. A null listaIds throws inside the try and is wrapped.
      String lista = listaIds.stream()
          .map(String::valueOf)
          .collect(Collectors.joining("-"));
      Response<Integer> respuesta = cliente.cantidadVacasLactantes(token, lista, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return 0;
      }
      // Unboxes the reply to int, so a successful reply with no body throws NullPointerException
      // here. The catch below records and wraps that exception.
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public int cantidadVacasSecas(List<Integer> listaIds, Date fecha, int idFinca) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<Integer> respuesta = cliente.cantidadVacasSecas(token, listaIds, txtFecha, idFinca).execute();
      if (!respuesta.isSuccessful()) {
        return 0;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public List<Seleccion> consultaAnimalesPresentesSexoGrupoAnalisis(Integer idFinca, Integer numeroGrupo, Integer sexo, Boolean porNombre) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultaAnimalesPresentesSexoGrupoAnalisis(token, idFinca, numeroGrupo, sexo, porNombre).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }


  @Override
  public List<Seleccion> consultaAnimalesTipoFinca(Integer idFinca, Integer idTipoAnimal, Boolean porNombre, Boolean salidas) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultaAnimalesTipoFinca(
          token, idFinca,  idTipoAnimal, porNombre, salidas).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarEventosAnimal(Integer tipoAnimal, String valor) {
    List<Seleccion> listaSeleccion = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.consultarEventosAnimal(token, tipoAnimal, valor, EntradaDatos.FINCA).execute();
      if (!respuesta.isSuccessful()) {
        return listaSeleccion;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Animal> consultaAnimalesSalidosTipoSexo(Date fechaSalida, String guia,
      Integer tipoSalida, Integer idTipoAnimal) {
    String txtFechaSalida = new SimpleDateFormat("yyyy-MM-dd").format(fechaSalida);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.consultarAnimalesSalidosTipoSexo(token,
          txtFechaSalida, guia, tipoSalida, idTipoAnimal, EntradaDatos.FINCA).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Animal> consultarAnimalesDestetados(Integer idTipoAnimal, Boolean salidos) {
    List<Animal> resultado = new ArrayList<>();
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.consultarAnimalesDestetados(token,
          idTipoAnimal, salidos, EntradaDatos.FINCA).execute();
      if (!respuesta.isSuccessful()) {
        return resultado;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Animal> obtenerPorProgenitor(Integer idProgenitor, Boolean esPadre) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.obtenerPorProgenitor(token,
          idProgenitor, esPadre).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerPorCodigo(String codigo, Integer idFinca, Integer idTipoAnimal) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Seleccion>> respuesta = cliente.obtenerPorCodigo(token,
          codigo, idFinca, idTipoAnimal).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<GenealogiaAnimalModelo> genealogiaAnimal(Integer idAnimal,
      Integer maxGeneraciones) {
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<GenealogiaAnimalModelo>> respuesta = cliente.genealogiaAnimal(token,
          idAnimal, maxGeneraciones).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Animal> obtenerAnimalesPresentesFecha(Integer idFinca, Integer idTipoAnimal, Date fecha) {
    String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    try {
      AnimalCliente cliente = retrofit.create(AnimalCliente.class);
      String token = cognitoServicio.getToken();
      Response<List<Animal>> respuesta = cliente.obtenerAnimalesPresentesFecha(token,
          idFinca, idTipoAnimal, txtFecha).execute();
      if (!respuesta.isSuccessful()) {
        return null;
      }
      return respuesta.body();
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }


}
