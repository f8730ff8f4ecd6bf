/*
 * Reads bull records for a farm through JPA named queries and one native SQL query, and turns the
 * rows into Animal entities, report models or Seleccion pairs of an id and a display label. Most
 * methods take the farm id as an argument; obtenerTorosFiscalizacion uses the fixed
 * EntradaDatos.FINCA instead. Every method handles failure the same way. It prints the stack
 * trace, snapshots this class's own fields by reflection, opens the email window with the
 * exception and that snapshot, and throws ServicioExcepcion wrapping the cause. Queries run on the
 * EntityManager em inherited from ServicioBase.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioToroBD extends ServicioBase implements ServicioToro {

  private static final Logger log = LoggerFactory.getLogger(ServicioToroBD.class);
  /**
   * Used only inside the catch blocks to open the error-report window. As a declared field, its
   * own String.valueOf text also ends up in the reported variables map.
   */
  @Inject
  private VentanaUtil ventanaUtil;

  @Override
  public Boolean existeNombre(String nombre, Integer idFinca) {
    try {

      // getSingleResult needs exactly one row. Zero or several rows throw, which goes to the catch
      // below and ends as ServicioExcepcion rather than false.
      Boolean result = (Boolean) em.createNamedQuery("ServicioToro.Toro_ExisteNombre()")
        .setParameter("nombre", nombre)
        .setParameter("finca", idFinca)
        .getSingleResult();

      return result;

    } catch (Exception ex) {
      ex.printStackTrace();

      // Snapshot of this class's declared fields (log and ventanaUtil, not inherited ones such as
      // em), mapped from name to String.valueOf text. A field whose read throws is skipped
      // silently, so the report is still built.
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      // The window gets the exception under EXCEPCION and the field snapshot under VARIABLES. It
      // is opened before the rethrow below.
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });

      // Wrapping keeps the original exception as the cause for callers that catch
      // ServicioExcepcion.
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarPadresPorFinca(Integer idFinca, String configuracionCodigo) {
    try {

      List<Animal> resultados = em.createNamedQuery("ServicioToro.consultarPadresPorFinca()")
        .setParameter("idFinca", idFinca)
        .getResultList();

      List<Seleccion> listaToros = new ArrayList<>();
      resultados.forEach(resultado -> {
        // A configuracionCodigo of "1" labels each bull with its code; any other value, for
        // example "2", uses its name. A null configuracionCodigo throws inside the loop and takes
        // the catch path.
        listaToros.add(new Seleccion(resultado.getId(), (configuracionCodigo.equals("1") ? resultado.getCodigo() : resultado.getNombre())));
      });

      return listaToros;

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
    }
  }

  @Override
  public Animal obtenerPorCodigo(String codigo, Integer idFinca) {

    try {

      List<Animal> toros = em.createNamedQuery("ServicioToro.obtenerToroPorCodigo()", Animal.class)
        .setParameter("codigo", codigo)
        .setParameter("finca", idFinca)
        .getResultList();

      // No match gives null rather than an exception. With several matches, only the first in
      // query order is returned.
      if (toros.isEmpty()) {
        return null;
      }

      return toros.get(0);

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });

      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<FiscalizacionSemenModelo> obtenerTorosFiscalizacion(Date fechaFiscalizacion) {
    List<FiscalizacionSemenModelo> resultado = new ArrayList<>();

    try {
      // The farm comes from the constant EntradaDatos.FINCA, not from a parameter. Each row is
      // read by position as id, code, name, straws and semen id.
      List<Object[]> toros = em.createNamedQuery("ServicioToro.obtenerTorosFiscalizacion()")
        .setParameter("idFinca", EntradaDatos.FINCA)
        .setParameter("fechaFis", fechaFiscalizacion)
        .getResultList();

      // An empty result returns null, not the empty list created above, so callers must check for
      // null.
      if (toros.isEmpty()) {
        return null;
      }

      toros.forEach(animal -> {
        FiscalizacionSemenModelo toro = new FiscalizacionSemenModelo();

        toro.setId(Util.convertirAInteger(animal[0]));
        toro.setCodigo(Util.convertirAString(animal[1]));
        toro.setNombre(Util.convertirAString(animal[2]));

        // Straws and semen id are filled only when column 3 is non-null; otherwise they keep the
        // model's defaults. Id, code and name are set for every row.
        if (animal[3] != null) {
          toro.setPajillas(Util.convertirAString(animal[3]));
          toro.setIdSemen(Util.convertirAInteger(animal[4]));
        }

        resultado.add(toro);
      });

      return resultado;

    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });

      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<Seleccion> consultarTorosIAFinca(Integer idFinca, Boolean porNombre, Date fecha) {
    try {
      List<Object[]> resultados = em.createNamedQuery("ServicioToro.consultarTorosIAFinca()")
        .setParameter("idFinca", idFinca)
        .setParameter("fecha", fecha)
        .getResultList();

      List<Seleccion> listaToros = new ArrayList<>();
      resultados.forEach(o -> {
        // Column 0 is the id. When porNombre is true the label is column 2, otherwise column 1. A
        // null porNombre throws and takes the catch path.
        listaToros.add(new Seleccion(Util.convertirAInteger(o[0]), (porNombre.booleanValue() ? Util.convertirAString(o[2]) : Util.convertirAString(o[1]))));
      });

      return listaToros;

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarTorosFecha(Integer idFinca, Date fechaEvento, Boolean porNombre) {

    try {
      // Native SQL that selects a farm's animals of type 2 or 3. Birth plus 15 months must fall
      // before fechaEvento. The purchase must be absent or on or before that date, and any exit
      // must come after it. An animal born 16 months before fechaEvento qualifies; one born 14
      // months before does not.
      String consulta = "Select a.id, a.codigo, a.nombre from vampp.Animal a "
        + "left join vampp.Compra c on c.id = a.idCompra "
        + "left join vampp.Salida s on s.id = a.idSalida "
        + "where a.idFinca = :idFinca and (a.idTipoAnimal = 2 or a.idTipoAnimal = 3) "
        + "and (dateadd(month, 15, a.Nacimiento) < :fechaEvento)"
        + "and (c.Fecha is null or c.fecha <= :fechaEvento) "
        + "and (a.idSalida is null or s.fecha > :fechaEvento) ";

      if (porNombre) {
        consulta += "ORDER BY a.nombre ASC ";
      } else {
        // Sorting by length first gives numeric-like order for numeric codes: "9", "10", "100"
        // instead of "10", "100", "9".
        consulta += "ORDER BY LEN(a.codigo), a.codigo ASC ";
      }

      Query query = em.createNativeQuery(consulta);

      query.setParameter("idFinca", idFinca);
      query.setParameter("fechaEvento", fechaEvento);

      List<Object[]> resultados = query.getResultList();

      List<Seleccion> listaToros = new ArrayList<>();
      resultados.forEach(resultado -> {
        if (!porNombre) {
          // The id in column 0 is passed on as the driver returns it, without conversion. The
          // label column matches the sort chosen above.
          listaToros.add(new Seleccion(resultado[0], Util.convertirAString(resultado[1])));
        } else {
          listaToros.add(new Seleccion(resultado[0], Util.convertirAString(resultado[2])));
        }
      });

      return listaToros;

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarPorTipoMontaFecha(Integer idFinca, Date fechaEvento, Boolean porNombre) {
    try {
      //Consultar Toros Monta Natural
      Integer idTipoAnimal = EntradaDatos.ANIMAL_TOROMN;

      // idTipoAnimal is fixed to EntradaDatos.ANIMAL_TOROMN, so only that animal type is returned.
      List<Object[]> resultados = em.createNamedQuery("ServicioToro.consultarPorTipoMontaFecha()")
        .setParameter("idFinca", idFinca)
        .setParameter("fechaEvento", fechaEvento)
        .setParameter("idTipoAnimal", idTipoAnimal)
        .getResultList();

      List<Seleccion> listaToros = new ArrayList<>();

      resultados.forEach(resultado -> {
        if (!porNombre) {
          // The id is read from column 21, the code label from column 0 and the name label from
          // column 6. The named query's column order must keep these positions.
          listaToros.add(new Seleccion(resultado[21], Util.convertirAString(resultado[0])));
        } else {
          listaToros.add(new Seleccion(resultado[21], Util.convertirAString(resultado[6])));
        }
      });

      return listaToros;

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarTorosPajillas(Integer idFinca, String tipo, Date fechaEvento) {
    List<Seleccion> resultados = new ArrayList<>();

    try {
      List<Object[]> lista = em.createNamedQuery("ServicioToro.consultarTorosPajillas()")
        .setParameter("idFinca", idFinca)
        .setParameter("fechaEvento", fechaEvento)
        .getResultList();

      if (lista != null && !lista.isEmpty()) {
        lista.forEach(resultado -> {
          // Each column is converted with toString, so the id becomes a String, and a null in the
          // id or label column throws and takes the catch path. A tipo of "codigo" picks column 1;
          // any other value picks column 2.
          resultados.add(new Seleccion(resultado[0].toString(), (tipo.equals("codigo") ? resultado[1].toString() : resultado[2].toString())));
        });
      }

      // Name labels are re-sorted in memory by description; code labels keep the query's order.
      if (!tipo.equals("codigo")) {
        resultados.sort(Comparator.comparing(Seleccion::getDescripcion));
      }
      return resultados;
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public CantidadPajillasModelo obtenerPajillasPorToro(Date fechaEvento, Integer idToro) {
    List<CantidadPajillasModelo> resultados = new ArrayList<>();
    try {
      List<Object[]> lista = em.createNamedQuery("ServicioToro.obtenerPajillasPorToro()")
        .setParameter("idToro", idToro)
        .setParameter("fechaEvento", fechaEvento)
        .getResultList();
      // Every returned row becomes a model, but only the first one is handed back.
      lista.forEach(resultado -> {
        CantidadPajillasModelo cantidad = new CantidadPajillasModelo();
        cantidad.setId(Util.convertirAInteger(resultado[0]));
        cantidad.setResultado(Util.convertirADouble(resultado[1]));
        resultados.add(cantidad);
      });

      // With no rows, get(0) throws IndexOutOfBoundsException. That is caught and reported like
      // any query failure, so an empty result never comes back as null.
      return resultados.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

}
