/*
 * Fills the rows of a custom animal report and decides which report columns to show. Five private
 * steps each take the list of ReportePersonalizadoModelo rows, write derived values into those
 * rows in place, query the injected services per animal where needed, and return the same list.
 * They share one VerificacionReportePersonalizadoModelo, modeloVerifica, whose flags they only
 * ever set to true, so a column turns on as soon as any animal has data for it and stays on for
 * the rest of the list. modeloVerifica has to be assigned before any step runs. On an exception a
 * step prints the stack trace, opens the e-mail window with the exception and a dump of this
 * object's fields, and rethrows it wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Services queried per animal for calvings, services, measurements, dry-off records and
     * products; each step issues its own queries, so each step makes one or more calls per row.
     */
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioMedida servicioMedida;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioProducto servicioProducto;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private Util util;
    /**
     * Column visibility flags shared by every step; nothing in these steps clears them, so they
     * keep every flag raised by any list processed since the object was assigned.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;

    // esta funcion coloca si o no segun la base de datos
    private List<ReportePersonalizadoModelo> datosGenerales(List<ReportePersonalizadoModelo> listaAnimales) {
        // Walks every row and raises flags. The fixed columns from nacimiento to comentarioPa,
        // plus sexo, are flagged for any non-null row, so an empty list leaves every flag
        // untouched and returns the empty list.
        try {
            // actualizando los datos
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                if (eleAnimal != null) {
                    // se pregunta si ese animal tiene lote
                    if (eleAnimal.getLote() != null) {
                        modeloVerifica.setLote(true);
                    }
                    // se marcan las columnas que siempre se muestran
                    modeloVerifica.setNacimiento(true);
                    modeloVerifica.setNombre(true);
                    modeloVerifica.setRaza(true);
                    modeloVerifica.setLac(true);
                    modeloVerifica.setTatuaje(true);
                    modeloVerifica.setPcolor(true);
                    modeloVerifica.setRegistro(true);
                    modeloVerifica.setNombreRegistro(true);
                    modeloVerifica.setEncaste(true);
                    modeloVerifica.setDestete(true);
                    modeloVerifica.setKgdes(true);
                    modeloVerifica.setEdad(true);
                    modeloVerifica.setAbierta(true);
                    modeloVerifica.setComentarioPa(true);

                    // se verifica si la vaca fue comprada
                    if (eleAnimal.getCompra() != null) {
                        modeloVerifica.setCompra(true);
                        // se verifica si logro tener vendedor
                        if (eleAnimal.getVendedor() != null) {
                            modeloVerifica.setVendedor(true);
                        }
                        modeloVerifica.setComentarioCompra(true);
                    }

                    // se verifica si tiene prenes
                    if (eleAnimal.getAbierta() != null) {
                        // A row with any abierta value gets the text PA in prenez; other rows keep
                        // whatever prenez they already had.
                        eleAnimal.setPrenez("PA");
                        modeloVerifica.setPrenez(true);
                    }

                    modeloVerifica.setSexo(true);
                    // se verifica si tiene el padre registrado
                    if (eleAnimal.getPadre() != null) {
                        modeloVerifica.setPadre(true);
                    }

                    // se verifica si tiene madre
                    if (eleAnimal.getMadre() != null) {
                        modeloVerifica.setMadre(true);
                    }

                    // se verifica si tiene el eic registrado
                    if (eleAnimal.getEic() != null) {
                        modeloVerifica.setEic(true);
                        // ciio is the eic text from index 12 onward, e.g. a 15-character eic
                        // yields its last 3 characters. An eic shorter than 12 characters makes
                        // substring throw, which lands in the catch below and aborts the whole
                        // list.
                        eleAnimal.setCiio(eleAnimal.getEic().substring(12));
                        modeloVerifica.setCiio(true);
                    } // Si no tiene eic revisa id unica
                    else if (eleAnimal.getCedula() != null) {
                        eleAnimal.setIdUnica(eleAnimal.getCedula());
                        modeloVerifica.setIdUnica(true);
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Every declared field of this controller, including the injected services and
            // modeloVerifica, is read reflectively and turned into text for the report; a field
            // that cannot be read is silently left out of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception error) {
                }
            });
            // The window receives the exception under EXCEPCION and the field dump under
            // VARIABLES; the throw afterwards still propagates the failure to the caller.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);

                }
            });
            throw new ServicioExcepcion("Ocurrió un error buscando datos generales", ex);
        }
    }

    // esta  funcion calcula la edad destete 
    private List<ReportePersonalizadoModelo> calculoEdadDesteste(List<ReportePersonalizadoModelo> listaAnimales) {
        // Computes two ages in months per row: edadpp, the age at the calving numbered 1 or,
        // failing that, at a service with lactation 1, and edadDestete, the age at the weaning
        // date.
        try {
            Date hoy = EntradaDatos.VALOR_FECHA;
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                // se verifica que tiene nacimiento
                if (eleAnimal.getNacimiento() != null) {
                    // consulto los partos
                    List<Parto> partos = servicioParto.consultarPartosPorIdVaca(idAnimal);
                    // si la vaca tiene partos
                    if (!partos.isEmpty()) {
                        // recorro los partos hasta encontrar el primero
                        for (Parto parto : partos) {
                            // si el parto es del numero 1 
                            if (parto.getNumero() == 1) {
                                // se consulta diferencia d edias entre fechas
                                Long FechaPParto = this.util.obtenerDiferenciaDeDiasEntreFechas(eleAnimal.getNacimiento(), parto.getFecha());
                                // The months are kept unrounded and stored as Double text, e.g.
                                // 730 days gives 730 / 30.4 ≈ 24.013 written with all its digits,
                                // unlike edadDestete below, which is rounded to two places.
                                Double pparto = (double) FechaPParto / 30.4;
                                eleAnimal.setEdadpp(pparto.toString());
                                modeloVerifica.setEdadpp(true);
                                // break stops at the first calving numbered 1, so any later
                                // calving also numbered 1 is ignored.
                                break;
                            }
                        }

                    }
                    // This runs after the calving loop and sets edadpp from a service with
                    // lactation 1 only when no first calving set it above.
                    List<Servicio> servicios = servicioServicio.consultarVacaLactancia(idAnimal, 1, "ASC", null);
                    // si lista de servicios no esta vacia
                    if (eleAnimal.getEdadpp() == null && servicios != null && !servicios.isEmpty()) {
                        // Only the first entry whose lactancia is 1 is used, giving the same
                        // unrounded month value as the calving branch.
                        for (Servicio servicio : servicios) {
                            if (servicio.getLactancia() == 1) {
                                // se consulta diferencia d edias entre fechas
                                Long FechaPParto = this.util.obtenerDiferenciaDeDiasEntreFechas(eleAnimal.getNacimiento(), servicio.getFecha());
                                Double pparto = (double) FechaPParto / 30.4;
                                eleAnimal.setEdadpp(pparto.toString());
                                modeloVerifica.setEdadpp(true);
                                break;
                            }
                        }
                    }

                }
                // ahora sacar la edad destete si se tiene fecha de desteste fija
                if (eleAnimal.getDestete() != null) {
                    // se calcula los dias
                    // se consulta diferencia d edias entre fechas
                    Long difereciaDias = this.util.obtenerDiferenciaDeDiasEntreFechas(eleAnimal.getNacimiento(), eleAnimal.getDestete());
                    // This divides by 30.4, the same as for the other ages. For example,
                    // 243 days gives 243 / 30.4 ≈ 7.993, which is stored as 7.99 after rounding.
                    Double edadDeteste = (double) difereciaDias / EntradaDatos.VALOR_MES;
                    // new BigDecimal(double) keeps the exact binary value of the quotient;
                    // setScale with HALF_UP then rounds that value to two decimals before it goes
                    // back into a double.
                    BigDecimal formatDecimal = new BigDecimal(edadDeteste);
                    formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
                    eleAnimal.setEdadDestete(formatDecimal.doubleValue());
                    modeloVerifica.setEdadDestete(true);
                    // kgdes is raised again here, so the weaning-weight column shows whenever a
                    // weaning date exists, even if datosGenerales did not run on this list.
                    modeloVerifica.setKgdes(true);
                }

            }
            return listaAnimales;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception error) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);

                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    private List<ReportePersonalizadoModelo> calculoAlturas(List<ReportePersonalizadoModelo> listaAnimales) {
        // The try is per animal, but the catch rethrows, so the first failing animal still stops
        // the loop and the remaining rows are left without heights.
        for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
            try {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Medida> listaM = servicioMedida.obtenerPorIdAnimal(idAnimal);
                if (listaM != null && !listaM.isEmpty()) {
                    // Only the first measurement the service returns is used; its alturaAnterior
                    // is copied even when it is null.
                    Medida medida = listaM.get(0);
                    eleAnimal.setAltura(medida.getAlturaAnterior());
                    modeloVerifica.setAltura(true);

                    if (medida.getAlturaPosterior() != null) {
                        eleAnimal.setAlturaPost(medida.getAlturaPosterior().toString());
                    }

                    // The alturaPost flag is raised for every animal that has a measurement, even
                    // when alturaPosterior is null and the row keeps no value.
                    modeloVerifica.setAlturaPost(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.printStackTrace();
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception error) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);

                    }
                });
                throw new ServicioExcepcion("Ocurrió un error ejecutando calculoAlturas", ex);
            }
        }
        return listaAnimales;
    }

    private List<ReportePersonalizadoModelo> amamantando(List<ReportePersonalizadoModelo> listaAnimales) {
        for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
            try {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Parto> listParto = servicioParto.consultarPartosPorIdVaca(idAnimal);
                Integer cantPartos = listParto.size();

                // Rows whose animal has no calvings are skipped, leaving amamanta as it was.
                if (cantPartos > 0) {
                    // lac, converted to an Integer, selects which calving to inspect, e.g. lac 2
                    // checks the calving numbered 2. Objects.equals lets null numbers compare
                    // without throwing.
                    Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());

                    for (Parto parto : listParto) {
                        if (Objects.equals(parto.getNumero(), numeroPartos)) {
                            // amamanta becomes Si only when the matching calving has a destete
                            // date; no branch writes any other value, so other rows keep their
                            // previous amamanta.
                            if (parto.getDestete() != null) {
                                eleAnimal.setAmamanta("Si");
                                modeloVerifica.setAmamanta(true);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.printStackTrace();
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception error) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);

                    }
                });
                throw new ServicioExcepcion("Ocurrió un error ejecutando calculoAlturas", ex);
            }
        }
        return listaAnimales;
    }

    private List<ReportePersonalizadoModelo> antibioticos(List<ReportePersonalizadoModelo> listaAnimales) {
        for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
            try {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Parto> listParto = servicioParto.consultarPartosPorIdVaca(idAnimal);
                Integer cantPartos = listParto.size();

                // The calving count is used as the lactation number for the dry-off lookup, e.g.
                // three calvings fetch the secado of lactation 3.
                if (cantPartos > 0) {
                    Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, cantPartos);
                    if (secado != null && secado.getIdProducto() != null) {
                        // If the product lookup returns null, getNombre throws, and the catch
                        // below aborts the rest of the list.
                        Producto producto = servicioProducto.obtenerPorId(secado.getIdProducto());
                        eleAnimal.setAntibiotico(producto.getNombre());
                        modeloVerifica.setAntibiotico(true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.printStackTrace();
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception error) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);

                    }
                });
                throw new ServicioExcepcion("Ocurrió un error ejecutando calculoAlturas", ex);
            }
        }
        return listaAnimales;
    }

}
