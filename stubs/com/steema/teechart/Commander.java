// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A toolbar for a chart: switches the 3D view, the legend and the marks on and off.
 */
public class Commander extends JToolBar {

    private Chart chart;
    private final JButton[] botones;

    public Commander() {
        setFloatable(false);
        botones = new JButton[]{
            boton("3D", "Vista 2D o 3D", () -> chart.aspect.setView3D(!chart.aspect.view3D)),
            boton("Leyenda", "Mostrar u ocultar la leyenda", () -> {
                chart.legend.visible = !chart.legend.visible;
                chart.refresh();
            }),
            boton("Marcas", "Mostrar u ocultar los valores", () -> {
                chart.marcasVisibles = !chart.marcasVisibles;
                chart.refresh();
            })
        };
    }

    private JButton boton(String texto, String ayuda, Runnable accion) {
        JButton boton = new JButton(texto);
        boton.putClientProperty("ayuda", ayuda);
        boton.addActionListener(e -> {
            if (chart != null) {
                accion.run();
            }
        });
        add(boton);
        return boton;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    /** Shows or hides the tooltips of the buttons. */
    public void setHints(boolean hints) {
        for (JButton boton : botones) {
            boton.setToolTipText(hints ? (String) boton.getClientProperty("ayuda") : null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JButton boton : botones) {
            boton.setEnabled(enabled);
        }
    }
}
