/*
 * Builds one strategy row per feeding group for display. Each row carries the group's flags, its
 * criteria turned into short text such as ">=10,<20", and its feeds with rations and daily
 * maximums, all fetched from the two injected services once per group. A second pass re-lays every
 * row's feed arrays over one alphabetical list of all feed names found across the groups, so
 * position k names the same feed in every row. Any failure is logged through Util and rethrown as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AlimentacionModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class UtilEstrategiaAlimentacion {
    
    @Inject
    private Util util;
    
    /* SERVICIOS */
    @Inject
    private ServicioCriterioAlimentacion servicioCriterioAlimentacion;
    @Inject
    private ServicioAlimentacion servicioAlimentacion;
    
    /**
     * df prints no decimals and df1 at most one, both rounding with DecimalFormat's default
     * half-even mode. So 18.5 gives "18" through df and "18.5" through df1, and 20.0 gives "20"
     * through either. DecimalFormat is not synchronized, and these instances are shared by every
     * call on this object.
     */
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df1 = new DecimalFormat("0.#");
    
    /**
     * Returns null for an empty group list. A null list throws inside the try and surfaces as
     * ServicioExcepcion. Rows follow the input group order.
     */
    public List<EstrategiaAlimentacionModelo> obtenerModeloEstrategia(List<GrupoAlimentacion> grupos) {
                
        try {
            
            List<EstrategiaAlimentacionModelo> listaEstrategia = new ArrayList<>();
            List<String> alimentos = new ArrayList<>();

            if (grupos.isEmpty()) {
                return null;
            }

            for (int ig=0; ig<grupos.size(); ig++) {

                GrupoAlimentacion g = grupos.get(ig);
                EstrategiaAlimentacionModelo estrategiaModelo = new EstrategiaAlimentacionModelo();

                estrategiaModelo.setIdGrupo(g.getId());
                // Null flags are stored as false so the model always holds a definite value.
                estrategiaModelo.setExcepcion((g.getExcepcion() == null) ? false : g.getExcepcion());
                estrategiaModelo.setResto((g.getResto() == null) ? false : g.getResto());
                estrategiaModelo.setNumero(g.getNumero());
                estrategiaModelo.setNombreGrupo(g.getNombre());

                /* criterios */
                if (!Boolean.TRUE.equals(g.getExcepcion()) && !Boolean.TRUE.equals(g.getResto())) {
                    
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(g.getId());

                    if (criterios != null) {

                        criterios.forEach((c) -> {

                            switch (c.getTipo()) {

                                case "Kilos de leche":

                                    // Milk and pre-calving days keep one decimal via df1; the
                                    // other numeric types below use df and drop decimals. With
                                    // ">=" 10 and "<" 20.5 the text is ">=10,<20.5"; without a
                                    // second operator only ">=10" remains.
                                    estrategiaModelo.setCriterioLeche(c.getOperador() + df1.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df1.format(c.getValor1()) : ""));
                                    break;

                                case "Dias preparto":

                                    estrategiaModelo.setCriterioDiasPreparto(c.getOperador() + df1.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df1.format(c.getValor1()) : ""));
                                    break;

                                case "Dias de lactancia":

                                    estrategiaModelo.setCriterioDiasLactancia(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Dias de preñez":

                                    estrategiaModelo.setCriterioDiasPrenez(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Condición corporal":

                                    estrategiaModelo.setCriterioCondicionCorporal(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Edad":

                                    estrategiaModelo.setCriterioEdad(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Peso":

                                    estrategiaModelo.setCriterioPeso(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Altura":

                                    estrategiaModelo.setCriterioAltura(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Número de parto":

                                    estrategiaModelo.setCriterioNumeroParto(c.getOperador() + df.format(c.getValor()) +
                                            ((c.getOperador1() != null) ? ","+c.getOperador1()+df.format(c.getValor1()) : ""));
                                    break;

                                case "Raza":

                                    // Breed text joins code, operator and eighths without a
                                    // separator, so code X with ">=" 4 gives "X>=4". A second
                                    // operator is not shown.
                                    estrategiaModelo.setCriterioRaza(c.getRaza() + c.getOperador() + df.format(c.getValor()));
                                    break;

                                default:
                                    break;

                            }

                        });

                    }

                }
                
                /* alimentacion */
                List<AlimentacionModelo> alimentacion = servicioAlimentacion.obtenerModeloAlimentacionGrupo(g.getId());


                // Groups with no feeds keep null feed arrays at this point; the second pass still
                // fills in the names for them.
                if (alimentacion != null && !alimentacion.isEmpty()) {

                    /* ordenamos alfabeticamente por alimento. */
                    alimentacion = alimentacion.stream()
                            .sorted(((a,b) -> a.getNombreAlimento().compareTo(b.getNombreAlimento())))
                            .collect(Collectors.toList());
                    
                    // Four parallel arrays indexed like the sorted feed list, so index i of each
                    // refers to the same feed.
                    String[] nombreAlimento = new String[alimentacion.size()];
                    String[] racionAlimento = new String[alimentacion.size()];
                    Integer[] idAlimento = new Integer[alimentacion.size()];
                    Double[] maximoRacion = new Double[alimentacion.size()];

                    for (int i=0; i<alimentacion.size(); i++) {

                        String nombre = alimentacion.get(i).getNombreAlimento();

                        /* comprobamos si ya existe el alimento en los alimentos generales. */
                        List <String> result = alimentos.stream()
                                .filter(item -> item.equals(nombre))
                                .collect(Collectors.toList());

                        // alimentos collects each feed name once across all groups; a name already
                        // seen in an earlier group is not added again.
                        if (result.isEmpty()) {
                            /* guardamos el alimento en los alimentos generales. */
                            alimentos.add(nombre);
                        }

                        /* guardamos el alimento y su racion del grupo correspondiente. */
                        nombreAlimento[i] = nombre;
                        idAlimento[i] = alimentacion.get(i).getIdAlimento();
                        String tipoRacion = alimentacion.get(i).getTipoRacion();
                        
                        // A tipoRacion containing "Factor" marks a ration per kilo of milk and
                        // keeps the raw Double text, for example "Kg.Leche/0.4". Other rations go
                        // through formateaNumero. A null tipoRacion throws here.
                        if (tipoRacion.contains("Factor")) {
                            racionAlimento[i] = "Kg.Leche/" + alimentacion.get(i).getRacion();
                        } else {
                            racionAlimento[i] = formateaNumero(alimentacion.get(i).getRacion());
                        }
                        
                        maximoRacion[i] = alimentacion.get(i).getMaximoDiario();

                    }

                    estrategiaModelo.setNombreAlimento(nombreAlimento);
                    estrategiaModelo.setRacion(racionAlimento);
                    estrategiaModelo.setMaximoRacion(maximoRacion);
                    estrategiaModelo.setIdAlimento(idAlimento);

                }

                listaEstrategia.add(estrategiaModelo);

            }
            
            /* ordenamos listado de todos los alimentos alfabeticamente. */
            alimentos = alimentos.stream()
                    .sorted(((a,b) -> a.compareTo(b)))
                    .collect(Collectors.toList());
            
            /* mapeamos alimentos ordenados. */
            Map<String, Integer> alimentosMap = new HashMap<>();
            
            // A feed's index in the sorted list becomes its column. For groups using {Maiz, Soya}
            // and {Avena, Maiz}, the columns are Avena 0, Maiz 1, Soya 2.
            for (int i=0; i<alimentos.size(); i++) {
                alimentosMap.put(alimentos.get(i), i);
            }

            /* los alimentos de los grupos se colocan en la misma posicion que sus compañeros. */
            for (int i=0; i<listaEstrategia.size(); i++) {

                // Fresh arrays are sized to the full feed list; slots for feeds this group lacks
                // stay null in rations, maximums and ids.
                String[] listaAlimento = new String[alimentos.size()];
                String[] listaRaciones = new String[alimentos.size()];
                Double[] listaMaximo = new Double[alimentos.size()];
                Integer[] listaIdAlimento = new Integer[alimentos.size()];
                
                EstrategiaAlimentacionModelo grupoEstrategia = listaEstrategia.get(i);

                if (grupoEstrategia.getNombreAlimento() != null) {

                    for (int j=0; j<grupoEstrategia.getNombreAlimento().length; j++) {

                        String nombre = grupoEstrategia.getNombreAlimento()[j];
                        Integer ind = alimentosMap.get(nombre);

                        // Continuing the example, the first group's Maiz moves from index 0 to 1
                        // and Soya from 1 to 2, leaving index 0 empty. A name repeated within one
                        // group writes the same slot twice, and the later entry stays.
                        listaAlimento[ind] = nombre;
                        listaIdAlimento[ind] = grupoEstrategia.getIdAlimento()[j];
                        listaRaciones[ind] = grupoEstrategia.getRacion()[j];
                        listaMaximo[ind] = grupoEstrategia.getMaximoRacion()[j];

                    }

                }

                /* se asignan los alimentos faltantes */
                if (listaAlimento != null) {

                    for (int j=0; j<listaAlimento.length; j++) {

                        String nombre = listaAlimento[j];

                        if (nombre == null) {

                            // Each empty slot gets its name by scanning the map for the entry
                            // whose index equals j. Every row thus ends with the full name list,
                            // while ration, maximum and id stay null for feeds it does not use.
                            for (Map.Entry<String, Integer> entry : alimentosMap.entrySet()) {
                                if (entry.getValue() == j) {
                                    nombre = entry.getKey();
                                    listaAlimento[j] = nombre;
                                }
                            }

                        }

                    }

                }

                // Replaces the per-group arrays built in the first loop with the aligned ones.
                listaEstrategia.get(i).setNombreAlimento(listaAlimento);
                listaEstrategia.get(i).setRacion(listaRaciones);
                listaEstrategia.get(i).setMaximoRacion(listaMaximo);
                listaEstrategia.get(i).setIdAlimento(listaIdAlimento);

            }
            
            return listaEstrategia;
            
        } catch (Exception ex) {
            // The error is stored before wrapping, so callers see only ServicioExcepcion, with the
            // original exception as its cause.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
        
    }

    /**
     * Shows a ration with three decimals when its Double text has more than two digits after the
     * point, otherwise with two, and drops an all-zero fraction. So 3.0 gives "3", 2.5 gives
     * "2.50", 1.125 gives "1.125", and 2.0001 rounds to "2.000" and becomes "2". A null number
     * throws NullPointerException.
     */
    private String formateaNumero(Double numero) {
    
        /* obtenemos la cantidad de caracteres despues del punto. */
        String[] div = numero.toString().split("\\.");
        // The count comes from Double.toString, which uses exponent form for very large or small
        // values. In "1.0E-4" the exponent characters are counted too. NaN or infinite values have
        // no point, so div[1] throws.
        Integer decimales = div[1].length();
        String numeroFormateado = "";

        /* redondeamos a 3 decimales si contiene 3 o más digitos decimales, de lo contrario, se redondea a 2. */
        if (decimales > 2) {
            
            // String.format follows the default locale, so the decimal separator tested below is a
            // period only in locales that use one.
            numeroFormateado = String.format("%.3f", numero);
            
            /* si termina con decimales en 0 se quitan */
            if (numeroFormateado.endsWith(".000")) {
                numeroFormateado = numeroFormateado.replace(".000", "");
            }

        } else {
            
            numeroFormateado = String.format("%.2f", numero);
            
            /* si termina con decimales en 0 se quitan */
            if (numeroFormateado.endsWith(".00")) {
                numeroFormateado = numeroFormateado.replace(".00", "");
            }
        }

        return numeroFormateado;
                
    }
    
}
