/*
 * Builds a weekly agenda table for a farm. It produces column definitions, plus rows that put
 * animal codes under the weekday on which a drying, a transition to drying, a calving, a 3- or
 * 6-week heat return or an expected heat falls. generarDatosAgendaEventos first reads the farm's
 * configuration into fields and fills four animal lists through ServicioVaca. It then walks week
 * by week from the Monday of the previous week, adding a header row of day-of-month numbers and
 * then the event rows that actualSemana builds for that week. The lists and configuration numbers
 * are instance state shared between these methods, so actualSemana only has data after
 * obtenerListaAnimalesParaMostar has run. The column names set in inicializaColumnasEstaticas are
 * the same keys the row-filling methods pass to setearCampo.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class UtilAgendaEvento {

	/**
	 * Fixed columns kept as fields and reused. inicializaColumnasEstaticas sets every property
	 * again each time generarColumnaAgendaEventos runs, so earlier changes to these objects do not
	 * carry over.
	 */
	Columna semanaDel = new Columna();
	Columna lunes = new Columna();
	Columna martes = new Columna();
	Columna miercoles = new Columna();
	Columna jueves = new Columna();
	Columna viernes = new Columna();
	Columna sabado = new Columna();
	Columna domingo = new Columna();
	/**
	 * Used by actualSemana to drop the time of an event date. Formatting to day/month/year and
	 * parsing back gives midnight of that day, so the millisecond difference from Monday's
	 * midnight is a whole number of days.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * These four lists are replaced on each call to obtenerListaAnimalesParaMostar. actualSemana
	 * then filters the same lists once per week, so every week of one agenda sees the same query
	 * results.
	 */
	private List<HembrasSecarModelo> listaHembrasSecar;
	private List<ProntasParirModelo> listaProntasParir;
	private List<RetornoCeloModelo> listaCelosEsperadosRetornoCelo3y6Semanas;
	private List<CelosEsperadosModelo> listaCelosEsperados;

	/**
	 * Secado settings are filled by calculoValoresSecadoTransicioSecado and passed to
	 * consultarHembrasSecar. The two that start at 0 keep that value on a fresh instance until a
	 * configuration sets them.
	 */
	private Integer diasProyeccionSecadoTransicioSecado;
	private Integer intervaloDiasSecadoTransicioSecado;
	private Integer diasPreSecadoSecadoTransicioSecado = 0;
	private Integer secadoPaulatinoSecadoTransicioSecado = 0;

	/**
	 * diasMaternidadVacas and diasMaternidadNovillas are stored negated by obtenerDiasMaternidad,
	 * and the projection interval is stored as read. All three go to consultarProntasParir.
	 */
	private Integer diasMaternidadVacas;
	private Integer diasMaternidadNovillas;
	private Integer intervaloDiasProntasParir;

	/**
	 * Both this field and intervaloListaAccion are read from the farm's INTERVALO_LISTAS_ACCION
	 * setting. This one feeds consultarRetornoCelo and the other feeds consultarCelosEsperados.
	 */
	private Integer intervaloListaAccionRetornoCelo3y6Semanas;

	private Integer intervaloListaAccion;

	/* Servicios */
	@Inject
	private ServicioVaca servicioVaca;

	/**
	 * Used for every lookup that takes the finca argument of generarDatosAgendaEventos.
	 */
	@Inject
	private ServicioConfiguracion servicioFincaConfiguracion;

	/**
	 * Used only to read the interval that decides how many further weeks generarDatosAgendaEventos
	 * builds. That lookup passes EntradaDatos.FINCA as the farm, not the finca argument.
	 */
	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	/**
	 * Supplies the stored columns of list 0, which come before the fixed weekly columns.
	 */
	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private Util util;

	/**
	 * Returns the table columns: the stored columns of list 0, followed by SEMANA DEL and the
	 * seven weekday columns in Monday-to-Sunday order.
	 */
	public List<com.fennemex.vampp.componentes.Columna> generarColumnaAgendaEventos() {

		// Has to run before the appends so the fixed columns already carry their header, width,
		// type and name when they are added.
		inicializaColumnasEstaticas();
		// The returned list is appended to directly, so it must accept add; an unmodifiable list
		// would throw UnsupportedOperationException here.
		List<Columna> todasColumnas = servicioColumna.obtenerPorIdLista(0);
		todasColumnas.add(semanaDel);
		todasColumnas.add(lunes);
		todasColumnas.add(martes);
		todasColumnas.add(miercoles);
		todasColumnas.add(jueves);
		todasColumnas.add(viernes);
		todasColumnas.add(sabado);
		todasColumnas.add(domingo);
		return util.crearColumnasTabla(todasColumnas);
	}

	/**
	 * Builds the agenda rows for one farm around fechaActual: the previous week, the current week,
	 * then a configured number of further weeks. Each week adds one header row from semanaDel and
	 * then that week's event rows from actualSemana, so the result reads as consecutive week
	 * blocks.
	 */
	public List<InfoColumnaTipos> generarDatosAgendaEventos(Integer finca, Date fechaActual, boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote, Boolean concepcionNoRetorno,
			Boolean torosPorNombre) {

		// Counts the further weeks built by the while loop below; it is compared against the week
		// count derived from the action-list interval.
		int cantidadSemanas = 1;

		List<InfoColumnaTipos> listaInfoColumnas = new ArrayList<>();

		// Reads configuration into fields and fills the four animal lists once. Every week below
		// filters those same lists by its own date range instead of querying again.
		this.obtenerListaAnimalesParaMostar(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, concepcionNoRetorno, torosPorNombre);

		/* Obteniendo días de intervalo */
		int valorEstandar = Integer.parseInt(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()).getValorEstandar());

		/* Definiendo el rango de las columnas de evento */
		valorEstandar = ((valorEstandar + 7) / 7);

		// Only handed to semanaDel, which assigns a new row to its own parameter, so this variable
		// stays null throughout.
		InfoColumnaTipos infoColumna = null;

		// Every Date built below is the start of a day in the system zone, the same zone used to
		// turn fechaActual into a LocalDate.
		ZoneId defaultZoneId = ZoneId.systemDefault();

		/* Colocando la semana del evento y su intervalo */
		LocalDate next = fechaActual.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

		// Steps back one week first, so the first block shown is the week before the one that
		// contains fechaActual.
		next = next.plusDays(-7);
		// DayOfWeek's enum name, such as MONDAY or WEDNESDAY, is the exact string form
		// diaDeLaSemana switches on.
		String dayOfWeek = String.valueOf(next.getDayOfWeek());

		// Subtracting this offset lands on Monday. For a fechaActual on Wednesday the 15th, the
		// step back gives Wednesday the 8th, the offset is 2, next becomes Monday the 6th, and the
		// block runs to Sunday the 12th.
		int dia = this.diaDeLaSemana(dayOfWeek);

		/* Obteniendo fecha desde donde debe iniciar la semana */
		next = next.plusDays(-dia);
		// The month is read after next is moved back to Monday, as for the later weeks.
		int mesActual = next.getMonthValue();

		// Sunday of the same week. dateFinal is the start of that Sunday and fechaActualNueva the
		// start of Monday; these are the inclusive bounds actualSemana tests event dates against.
		LocalDate nextNew = next.plusDays(6);

		Date dateFinal = Date.from(nextNew.atStartOfDay(defaultZoneId).toInstant());
		Date fechaActualNueva = Date.from(next.atStartOfDay(defaultZoneId).toInstant());

		// Header text is Monday's day/month, then " al ", then Sunday's day/month, with unpadded
		// numbers. The two months differ when the week crosses a month end.
		String semanaDelDiaAlDia = next.getDayOfMonth() + "/" + next.getMonthValue() + " al " + nextNew.getDayOfMonth() + "/" + nextNew.getMonthValue();

		// An exception while building a week is discarded. That week may then lack its header or
		// some event rows, while the remaining weeks are still built.
		try {
			/* Colocando la semana con su intervalo */
			this.semanaDel((ArrayList<InfoColumnaTipos>) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, next, 0, mesActual);

			/* Distribuyendo los animales segun el dia */
			this.actualSemana(listaInfoColumnas, fechaActualNueva, dateFinal);
		} catch (Exception e) {

		}

		/* Colocando la semana del evento y su intervalo */
		next = next.plusDays(7);
		// Current week. next has moved to the following Monday, so this block is the week
		// containing fechaActual.
		nextNew = next.plusDays(6);

		dateFinal = Date.from(nextNew.atStartOfDay(defaultZoneId).toInstant());
		// semanaDel wraps day numbers with the length of the month this Monday falls in, so
		// mesActual must be read from next after it moves.
		mesActual = next.getMonthValue();

		// Start of the current week's Monday, used as the lower bound in actualSemana.
		Date dateFinalSemanaUno = Date.from(next.atStartOfDay(defaultZoneId).toInstant());

		semanaDelDiaAlDia = next.getDayOfMonth() + "/" + next.getMonthValue() + " al " + nextNew.getDayOfMonth() + "/" + nextNew.getMonthValue();

		try {
			/* Colocando la semana con su intervalo */
			this.semanaDel((ArrayList<InfoColumnaTipos>) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, next, 0, mesActual);

			/* Distribuyendo los animales segun el dia */
			this.actualSemana(listaInfoColumnas, dateFinalSemanaUno, dateFinal);
		} catch (Exception e) {

		}

		// valorEstandar was turned from days into weeks by (days + 7) / 7 with integer division,
		// so 14 days gives 21 / 7 = 3, 10 days gives 17 / 7 = 2 and 0 days gives 1.
		// cantidadSemanas starts at 1 and rises once per pass, so the loop runs exactly that many
		// times; 14 days yields 2 + 3 = 5 week blocks in all.
		while (cantidadSemanas <= (valorEstandar)) {

			/* Colocando la semana del evento y su intervalo */
			next = next.plusDays(7);
			nextNew = next.plusDays(6);

			dateFinal = Date.from(nextNew.atStartOfDay(defaultZoneId).toInstant());
			mesActual = next.getMonthValue();

			Date dateFinalSemanaDos = Date.from(next.atStartOfDay(defaultZoneId).toInstant());

			// Incremented before the week is built, so a week whose building throws still counts
			// toward the total and the loop cannot repeat it.
			cantidadSemanas++;

			semanaDelDiaAlDia = next.getDayOfMonth() + "/" + next.getMonthValue() + " al " + nextNew.getDayOfMonth() + "/" + nextNew.getMonthValue();

			try {
				/* Colocando la semana con su intervalo */
				this.semanaDel((ArrayList<InfoColumnaTipos>) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, next, 0, mesActual);

				/* Distribuyendo los animales segun el dia */
				this.actualSemana(listaInfoColumnas, dateFinalSemanaDos, dateFinal);
			} catch (Exception e) {

			}
		}

		// Week blocks appear in date order. Inside each block, the event rows follow the category
		// order of actualSemana: Secado, Transición a secado, Parto, the two heat returns, then
		// Celo.
		return listaInfoColumnas;
	}

	/**
	 * Método encargado de generar las columnas sin consultar la base de datos.
	 */

	private void inicializaColumnasEstaticas() {
		// nombre on each column is the same string that semanaDel and colocarEnLaSemana pass to
		// setearCampo for that column, so renaming one side separates a value from its column. All
		// eight columns get posicion 1 and type String.
		semanaDel.setId(null);
		semanaDel.setIdLista(null);
		// In header rows this column holds the week's range text. In the first event row of each
		// category it holds that category's label.
		semanaDel.setEncabezado("SEMANA DEL");
		semanaDel.setAncho(2.0);
		semanaDel.setPosicion(1);
		semanaDel.setObligatoria(false);
		semanaDel.setTotaliza(null);
		semanaDel.setTipoDato("String");
		semanaDel.setNombre("semanaDel");
		semanaDel.setFiltro1(null);
		semanaDel.setFiltro2(null);

		lunes.setId(null);
		lunes.setIdLista(null);
		lunes.setEncabezado("LUNES");
		lunes.setAncho(0.65);
		lunes.setPosicion(1);
		lunes.setObligatoria(false);
		lunes.setTotaliza(null);
		lunes.setTipoDato("String");
		lunes.setNombre("lunes");
		lunes.setFiltro1(null);
		lunes.setFiltro2(null);

		martes.setId(null);
		martes.setIdLista(null);
		martes.setEncabezado("MARTES");
		martes.setAncho(0.70);
		martes.setPosicion(1);
		martes.setObligatoria(false);
		martes.setTotaliza(null);
		martes.setTipoDato("String");
		martes.setNombre("martes");
		martes.setFiltro1(null);
		martes.setFiltro2(null);

		miercoles.setId(null);
		miercoles.setIdLista(null);
		miercoles.setEncabezado("MIERCOLES");
		miercoles.setAncho(0.95);
		miercoles.setPosicion(1);
		miercoles.setObligatoria(false);
		miercoles.setTotaliza(null);
		miercoles.setTipoDato("String");
		miercoles.setNombre("miercoles");
		miercoles.setFiltro1(null);
		miercoles.setFiltro2(null);

		jueves.setId(null);
		jueves.setIdLista(null);
		jueves.setEncabezado("JUEVES");
		jueves.setAncho(0.65);
		jueves.setPosicion(1);
		jueves.setObligatoria(false);
		jueves.setTotaliza(null);
		jueves.setTipoDato("String");
		jueves.setNombre("jueves");
		jueves.setFiltro1(null);
		jueves.setFiltro2(null);

		viernes.setId(null);
		viernes.setIdLista(null);
		viernes.setEncabezado("VIERNES");
		viernes.setAncho(0.70);
		viernes.setPosicion(1);
		viernes.setObligatoria(false);
		viernes.setTotaliza(null);
		viernes.setTipoDato("String");
		viernes.setNombre("viernes");
		viernes.setFiltro1(null);
		viernes.setFiltro2(null);

		sabado.setId(null);
		sabado.setIdLista(null);
		sabado.setEncabezado("SABADO");
		sabado.setAncho(0.70);
		sabado.setPosicion(1);
		sabado.setObligatoria(false);
		sabado.setTotaliza(null);
		sabado.setTipoDato("String");
		sabado.setNombre("sabado");
		sabado.setFiltro1(null);
		sabado.setFiltro2(null);

		domingo.setId(null);
		domingo.setIdLista(null);
		domingo.setEncabezado("DOMINGO");
		domingo.setAncho(0.90);
		domingo.setPosicion(1);
		domingo.setObligatoria(false);
		domingo.setTotaliza(null);
		domingo.setTipoDato("String");
		domingo.setNombre("domingo");
		domingo.setFiltro1(null);
		domingo.setFiltro2(null);

	}

	/**
	 * Metodo encargado de calcular valores para Secado y Transición a secado
	 * 
	 * @param finca
	 */
	private void calculoValoresSecadoTransicioSecado(Integer finca) {

		// ---- Para Secado y Transición a secado
		diasProyeccionSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
		// Each value goes through obtenerIntervaloDias, so a missing configuration or empty valor
		// estándar becomes 0, and a non-numeric one throws NumberFormatException from
		// Integer.valueOf.
		intervaloDiasSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));
		secadoPaulatinoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo()));

		// The Integer is unboxed for the comparison, so only a value of exactly 1 triggers the
		// pre-drying lookup. Any other value leaves diasPreSecadoSecadoTransicioSecado as it was
		// after an earlier call, or 0 on a fresh instance.
		if (secadoPaulatinoSecadoTransicioSecado == 1) {

			diasPreSecadoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
		}

	}

	/**
	 * The maternity days for vacas and novillas come back negated from obtenerDiasMaternidad,
	 * while the calving projection interval is kept positive.
	 */
	private void calculoValoresProntasParir(Integer finca) {

		diasMaternidadVacas = this.obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
		diasMaternidadNovillas = this.obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));
		intervaloDiasProntasParir = this.obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));
	}

	/**
	 * Reads the same INTERVALO_LISTAS_ACCION setting as calculoValoresRetornoCelo3y6Semanas, with
	 * the finca argument, for the expected-heat query.
	 */
	private void calculoValoresCeloEsperado(Integer finca) {

		intervaloListaAccion = this.obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
	}

	/**
	 * Same setting and farm as calculoValoresCeloEsperado, stored in a separate field for the
	 * heat-return query.
	 */
	private void calculoValoresRetornoCelo3y6Semanas(Integer finca) {

		intervaloListaAccionRetornoCelo3y6Semanas = this.obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
	}

	/**
	 * Obtenemos los dias de maternidad, en negativo, desde la configuracion
	 * 
	 * @param valor Configuracion con los dias de maternidad
	 * @return Dias de maternidad en negativo, 0 si no hay valor
	 */
	private Integer obtenerDiasMaternidad(Configuracion valor) {

		// A null configuration skips the block and returns this 0.
		Integer resultado = 0;
		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			// Returns the configured days negated; a valor estándar of 21 yields -21. A null or
			// empty string yields 0, and text Integer.valueOf cannot parse, including surrounding
			// spaces, throws NumberFormatException.
			resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? (Integer.valueOf(valorEstandar) * -1) : 0;
		}
		return resultado;
	}

	/**
	 * @param valor Configuracion que indica los dias de intervalo
	 * @return Numero de dias pero convertido a tipo de dato Integer
	 */
	private Integer obtenerIntervaloDias(Configuracion valor) {

		// Works like obtenerDiasMaternidad without the sign change. A null configuration, null
		// string or empty string yields 0, "7" yields 7, and unparseable text throws
		// NumberFormatException.
		Integer resultado = 0;
		if (valor != null) {
			String valorEstandar = valor.getValorEstandar();
			resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
		}
		return resultado;
	}

	/**
	 * Metodo encargardo de llamar las funciones que calculan los valores de configuracion y consultar las listas de hembras a secar, prontas a parir, retorno
	 * a celo y celos esperados
	 * 
	 * @param finca
	 * @param fechaActual
	 * @param tipoGrupoLoteSeleccionados
	 * @param consultaFiltroGrupoLote
	 * @param concepcionNoRetorno
	 * @param torosPorNombre
	 */
	private void obtenerListaAnimalesParaMostar(Integer finca, Date fechaActual, boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote, Boolean concepcionNoRetorno,
			Boolean torosPorNombre) {

		// The four calculation steps must run before the queries, because each query reads the
		// fields these steps set.
		calculoValoresSecadoTransicioSecado(finca);
		calculoValoresProntasParir(finca);
		calculoValoresRetornoCelo3y6Semanas(finca);
		calculoValoresCeloEsperado(finca);

		// Each query replaces its list on this instance. The lists stay in place for every
		// actualSemana call that follows, until the next load.
		listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccionSecadoTransicioSecado, intervaloDiasSecadoTransicioSecado, diasPreSecadoSecadoTransicioSecado,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);

		listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidadVacas, intervaloDiasProntasParir, concepcionNoRetorno, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, false, diasMaternidadNovillas);

		listaCelosEsperadosRetornoCelo3y6Semanas = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccionRetornoCelo3y6Semanas, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, torosPorNombre);

		listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
	}

	/**
	 * @param diaSemana Dia de la semana
	 * @return Devuelve un entero sabiendo el inicio de la semana que va a ser lunes por default
	 */
	private int diaDeLaSemana(String diaSemana) {

		// Offset from Monday: MONDAY is 0 through SUNDAY 6. Any string that is not one of these
		// seven names falls to the default and returns 0, so it is treated as Monday.
		int dia = 0;

		switch (diaSemana) {
		case "MONDAY":
			dia = 0;
			break;
		case "TUESDAY":
			dia = 1;
			break;
		case "WEDNESDAY":
			dia = 2;
			break;
		case "THURSDAY":
			dia = 3;
			break;
		case "FRIDAY":
			dia = 4;
			break;
		case "SATURDAY":
			dia = 5;
			break;
		case "SUNDAY":
			dia = 6;
			break;
		default:
			break;
		}

		return dia;
	}

	/**
	 * Metodo que asigna la columna semanaDel y las otras columnas que representan a cada dia de la semana
	 * 
	 * @param listaInfoColumnas Lista para guardar la informacion del metodo
	 * @param infoColumna Informacion de la columna
	 * @param semanaDel Valor que debe escribirce en la columna semanaDel
	 * @param next Fecha de inicio de la semana
	 */
	private void semanaDel(ArrayList<InfoColumnaTipos> listaInfoColumnas, InfoColumnaTipos infoColumna, String semanaDel, LocalDate next, int dias, int mes) {
		// Assigning the parameter does not change the caller's variable. Only the list receives
		// the new row.
		infoColumna = new InfoColumnaTipos();
		infoColumna.setearCampo("semanaDel", semanaDel);

		// mes picks the month length used for wrapping; callers pass the month of next. A value
		// outside 1 to 12 matches no case, and the row keeps only its semanaDel text.
		switch (mes) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (next.getDayOfMonth() + dias > 31) {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias - 31);
			} else {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias);
			}

			if (next.getDayOfMonth() + 1 + dias > 31) {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias - 31);
			} else {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias);
			}

			if (next.getDayOfMonth() + 2 + dias > 31) {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias - 31);
			} else {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias);
			}

			if (next.getDayOfMonth() + 3 + dias > 31) {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias - 31);
			} else {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias);
			}

			if (next.getDayOfMonth() + 4 + dias > 31) {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias - 31);
			} else {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias);
			}

			if (next.getDayOfMonth() + 5 + dias > 31) {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias - 31);
			} else {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias);
			}

			if (next.getDayOfMonth() + 6 + dias > 31) {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias - 31);
			} else {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias);
			}
			break;
		// February uses the real length from the LocalDate, 28 or 29 depending on the year. With
		// Monday the 27th of a 28-day February, martes is 28 and miercoles is 29 - 28 = 1.
		case 2:
			if (next.getDayOfMonth() + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias);
			}

			if (next.getDayOfMonth() + 1 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias);
			}

			if (next.getDayOfMonth() + 2 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias);
			}

			if (next.getDayOfMonth() + 3 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias);
			}

			if (next.getDayOfMonth() + 4 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias);
			}

			if (next.getDayOfMonth() + 5 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias);
			}

			if (next.getDayOfMonth() + 6 + dias > next.lengthOfMonth()) {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias - next.lengthOfMonth());
			} else {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias);
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			// Thirty-day months wrap after 30. With next on the 28th, miercoles is 30 and jueves
			// is 31 - 30 = 1.
			if (next.getDayOfMonth() + dias > 30) {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias - 30);
			} else {
				infoColumna.setearCampo("lunes", next.getDayOfMonth() + dias);
			}

			if (next.getDayOfMonth() + 1 + dias > 30) {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias - 30);
			} else {
				infoColumna.setearCampo("martes", next.getDayOfMonth() + 1 + dias);
			}

			if (next.getDayOfMonth() + 2 + dias > 30) {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias - 30);
			} else {
				infoColumna.setearCampo("miercoles", next.getDayOfMonth() + 2 + dias);
			}

			if (next.getDayOfMonth() + 3 + dias > 30) {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias - 30);
			} else {
				infoColumna.setearCampo("jueves", next.getDayOfMonth() + 3 + dias);
			}

			if (next.getDayOfMonth() + 4 + dias > 30) {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias - 30);
			} else {
				infoColumna.setearCampo("viernes", next.getDayOfMonth() + 4 + dias);
			}

			if (next.getDayOfMonth() + 5 + dias > 30) {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias - 30);
			} else {
				infoColumna.setearCampo("sabado", next.getDayOfMonth() + 5 + dias);
			}

			if (next.getDayOfMonth() + 6 + dias > 30) {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias - 30);
			} else {
				infoColumna.setearCampo("domingo", next.getDayOfMonth() + 6 + dias);
			}
			break;
		}

		// Added once the switch has filled the day numbers, before actualSemana appends that
		// week's event rows, so the header comes first in each block.
		listaInfoColumnas.add(infoColumna);

	}

	/**
	 * Método encargado de distribuir los animales de cada lista en los dias de la semana indicada
	 * 
	 * @param listaInfoColumnas Lista de informacion de las columnas
	 * @param dateInicial Fecha de inicio de la semana
	 * @param dateFinal Fecha de fin de la semana
	 */
	private void actualSemana(List<InfoColumnaTipos> listaInfoColumnas, Date dateInicial, Date dateFinal) {

		// Marks whether the current category's label has been written. Only the first row of each
		// category gets the label in semanaDel, and aux is reset to 0 before the next category
		// starts.
		int aux = 0;

		ZoneId defaultZoneId = ZoneId.systemDefault();
		// Holds the current event date at midnight after the format-and-parse step. All six
		// category blocks reuse it.
		Date fechaEvaluarAnimal = null;

		// Only the Parto and six-week blocks assign these two. The other blocks pass whatever they
		// hold at that moment, null until one of those blocks has run, and calculaDiferenciaDias
		// reads them only for a negative difference.
		LocalDate diaInicioSemana = null;
		LocalDate diaDatoAnimal = null;

		// listadeControl holds the codes already placed in the current category, so an animal
		// appears at most once per category per week. listadeControlFecha holds the dates used in
		// the row being built, so each row takes at most one animal per distinct date.
		List<String> listadeControl = new ArrayList<>();
		List<Date> listadeControlFecha = new ArrayList<>();

		listadeControl.clear();

		// Secado block. The outer loop starts a row with the first unplaced animal dated in the
		// week, and the inner loop fills that row with other unplaced animals whose dates differ
		// from every date already in it. If A and B dry on Monday and C on Tuesday, row 1 holds A
		// under lunes and C under martes, and row 2 holds B under lunes.
		for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {

			// Emptied for each candidate, so a date blocks animals only within the row being
			// built.
			listadeControlFecha.removeAll(listadeControlFecha);
			if (!listadeControl.contains(hembrasSecarModelo.getCodigo())) {

				// Created for every unplaced animal, but added to the result only when that
				// animal's date falls in the week.
				InfoColumnaTipos infoColum = new InfoColumnaTipos();

				// Both bounds are inclusive: dateInicial is the start of Monday and dateFinal the
				// start of Sunday.
				if (hembrasSecarModelo.getFechaSecar() != null && hembrasSecarModelo.getFechaSecar().compareTo(dateInicial) >= 0 && hembrasSecarModelo.getFechaSecar().compareTo(dateFinal) <= 0) {
					if (aux < 1) {
						infoColum.setearCampo("semanaDel", "Secado");
						aux++;
					}

					String fecha = DATE_FORMAT.format(hembrasSecarModelo.getFechaSecar());

					try {
						fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
					} catch (ParseException e) {
					}

					long iniciaFecha = dateInicial.getTime();
					long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
					long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
					// The milliseconds are divided by 86,400,000 in long arithmetic, so the
					// quotient is already whole before Math.floor. An event on Wednesday is
					// 172,800,000 ms after Monday's midnight, which gives 2, and colocarEnLaSemana
					// puts that under miercoles.
					double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
					int diferenciaDias = (int) difDias;

					// Dates inside the week give 0 to 6, which pass through unchanged. Only a
					// negative value is adjusted.
					diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

					// An offset outside 0 to 6 leaves the row without this code. The code is still
					// recorded as placed just below, so later rows of this category skip it.
					this.colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecarModelo.getCodigo());

					listadeControl.add(hembrasSecarModelo.getCodigo());

					listadeControlFecha.add(hembrasSecarModelo.getFechaSecar());

					// Scans the whole list again, including animals before the current one. The
					// checks below skip any animal already placed or whose date is already in this
					// row.
					for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {

						Date fecha1 = hembrasSecarModelo.getFechaSecar();
						Date fecha2 = hembrasSecar.getFechaSecar();
						// Excludes the row's first date directly. Dates added later in the row are
						// excluded through listadeControlFecha.
						if (!fecha1.equals(fecha2)) {
							if (!listadeControl.contains(hembrasSecar.getCodigo())) {
								if (!listadeControlFecha.contains(hembrasSecar.getFechaSecar())) {
									if (hembrasSecar.getFechaSecar() != null) {
										if (hembrasSecar.getFechaSecar().compareTo(dateInicial) >= 0 && hembrasSecar.getFechaSecar().compareTo(dateFinal) <= 0) {

											fecha = DATE_FORMAT.format(hembrasSecar.getFechaSecar());

											try {
												fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
											} catch (ParseException e) {
											}

											iniciaFecha = dateInicial.getTime();
											terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
											diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
											difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
											diferenciaDias = (int) difDias;

											diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

											this.colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecar.getCodigo());

											listadeControl.add(hembrasSecar.getCodigo());
											listadeControlFecha.add(hembrasSecar.getFechaSecar());
										}
									}
								}
							}
						}
					}

					// The row joins the result only after every other dated animal has had its
					// chance to fill it.
					listaInfoColumnas.add(infoColum);
				}
			}

		}

		// Reset so the next category gets its own label row and tracks its placed codes from
		// scratch.
		aux = 0;
		listadeControl.clear();

		for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {

			listadeControlFecha.removeAll(listadeControlFecha);
			// Transición a secado block: the same row building as Secado, keyed on preSecado.
			// Animals without a pre-drying date are skipped before any row is created.
			if (hembrasSecarModelo.getPreSecado() != null) {
				if (!listadeControl.contains(hembrasSecarModelo.getCodigo())) {

					InfoColumnaTipos infoColum = new InfoColumnaTipos();

					if (hembrasSecarModelo.getPreSecado().compareTo(dateInicial) >= 0 && hembrasSecarModelo.getPreSecado().compareTo(dateFinal) <= 0) {
						if (aux < 1) {
							infoColum.setearCampo("semanaDel", "Transición a secado");
							aux++;
						}

						String fecha = DATE_FORMAT.format(hembrasSecarModelo.getPreSecado());

						try {
							fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
						} catch (ParseException e) {
						}

						long iniciaFecha = dateInicial.getTime();
						long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
						long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
						double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
						int diferenciaDias = (int) difDias;

						diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

						this.colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecarModelo.getCodigo());

						listadeControl.add(hembrasSecarModelo.getCodigo());

						listadeControlFecha.add(hembrasSecarModelo.getPreSecado());

						for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {

							Date fecha1 = hembrasSecarModelo.getPreSecado();
							Date fecha2 = hembrasSecar.getPreSecado();
							if (!fecha1.equals(fecha2)) {
								if (!listadeControl.contains(hembrasSecar.getCodigo())) {
									if (!listadeControlFecha.contains(hembrasSecar.getPreSecado())) {
										if (hembrasSecar.getPreSecado() != null) {
											if (hembrasSecar.getPreSecado().compareTo(dateInicial) >= 0 && hembrasSecar.getPreSecado().compareTo(dateFinal) <= 0) {

												fecha = DATE_FORMAT.format(hembrasSecar.getPreSecado());

												try {
													fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
												} catch (ParseException e) {
												}

												iniciaFecha = dateInicial.getTime();
												terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
												diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
												difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
												diferenciaDias = (int) difDias;

												diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);
												this.colocarEnLaSemana(diferenciaDias, infoColum, hembrasSecar.getCodigo());
												listadeControl.add(hembrasSecar.getCodigo());

												listadeControlFecha.add(hembrasSecar.getPreSecado());
											}
										}
									}
								}
							}
						}

						// Rows of this category follow all Secado rows of the same week.
						listaInfoColumnas.add(infoColum);
					}
				}
			}

		}

		aux = 0;
		listadeControl.clear();

		// Parto block, keyed on partoEsperado. Unlike the two drying blocks, it sets
		// diaInicioSemana and diaDatoAnimal for each placed animal.
		for (ProntasParirModelo prontasParirModelo : listaProntasParir) {
			listadeControlFecha.removeAll(listadeControlFecha);
			if (!listadeControl.contains(prontasParirModelo.getCodigo())) {
				InfoColumnaTipos infoColum = new InfoColumnaTipos();

				if (prontasParirModelo.getPartoEsperado() != null && prontasParirModelo.getPartoEsperado().compareTo(dateInicial) >= 0 && prontasParirModelo.getPartoEsperado().compareTo(dateFinal) <= 0) {
					if (aux < 1) {
						infoColum.setearCampo("semanaDel", "Parto");
						aux++;
					}

					String fecha = DATE_FORMAT.format(prontasParirModelo.getPartoEsperado());

					try {
						fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
					} catch (ParseException e) {
					}

					// Monday and the event day as LocalDate in the system zone, the form
					// calculaDiferenciaDias compares when the difference is negative.
					diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
					diaDatoAnimal = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() : null;

					long iniciaFecha = dateInicial.getTime();
					long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
					long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
					double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
					int diferenciaDias = (int) difDias;
					diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

					this.colocarEnLaSemana(diferenciaDias, infoColum, prontasParirModelo.getCodigo());

					listadeControl.add(prontasParirModelo.getCodigo());
					listadeControlFecha.add(prontasParirModelo.getPartoEsperado());

					for (ProntasParirModelo prontasParir : listaProntasParir) {

						Date fecha1 = prontasParirModelo.getPartoEsperado();
						Date fecha2 = prontasParir.getPartoEsperado();
						if (!fecha1.equals(fecha2)) {
							if (!listadeControl.contains(prontasParir.getCodigo())) {
								if (!listadeControlFecha.contains(prontasParir.getPartoEsperado())) {
									if (prontasParir.getPartoEsperado() != null) {
										if (prontasParir.getPartoEsperado().compareTo(dateInicial) >= 0 && prontasParir.getPartoEsperado().compareTo(dateFinal) <= 0) {

											fecha = DATE_FORMAT.format(prontasParir.getPartoEsperado());

											try {
												fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
											} catch (ParseException e) {
											}

											// Recomputed for each animal added in the inner pass,
											// so the adjustment always compares against that
											// animal's own day.
											diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
											diaDatoAnimal = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() : null;

											iniciaFecha = dateInicial.getTime();
											terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
											diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
											difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
											diferenciaDias = (int) difDias;
											diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

											this.colocarEnLaSemana(diferenciaDias, infoColum, prontasParir.getCodigo());

											listadeControl.add(prontasParir.getCodigo());

											listadeControlFecha.add(prontasParir.getPartoEsperado());
										}
									}
								}
							}
						}
					}

					listaInfoColumnas.add(infoColum);
				}
			}

		}

		aux = 0;
		listadeControl.clear();

		// Retorno a celo 3 semanas block, keyed on tresSemanas. It sets no LocalDates itself, so
		// calculaDiferenciaDias receives those left by the Parto block, or null if Parto placed
		// nothing this week or earlier.
		for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {
			listadeControlFecha.removeAll(listadeControlFecha);
			if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
				InfoColumnaTipos infoColum = new InfoColumnaTipos();

				if (retornoCeloModelo.getTresSemanas() != null) {
					if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
						if (retornoCeloModelo.getTresSemanas().compareTo(dateInicial) >= 0 && retornoCeloModelo.getTresSemanas().compareTo(dateFinal) <= 0) {
							if (aux < 1) {
								infoColum.setearCampo("semanaDel", "Retorno a celo 3 semanas");
								aux++;
							}

							String fecha = DATE_FORMAT.format(retornoCeloModelo.getTresSemanas());

							try {
								fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
							} catch (ParseException e) {
							}

							long iniciaFecha = dateInicial.getTime();
							long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
							long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;

							double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
							int diferenciaDias = (int) difDias;

							diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

							this.colocarEnLaSemana(diferenciaDias, infoColum, retornoCeloModelo.getCodigo());

							listadeControl.add(retornoCeloModelo.getCodigo());
							listadeControlFecha.add(retornoCeloModelo.getTresSemanas());

							for (RetornoCeloModelo retornoCelo3 : listaCelosEsperadosRetornoCelo3y6Semanas) {

								Date fecha1 = retornoCeloModelo.getTresSemanas();
								Date fecha2 = retornoCelo3.getTresSemanas();
								if (!fecha1.equals(fecha2)) {
									if (!listadeControl.contains(retornoCelo3.getCodigo())) {
										if (!listadeControlFecha.contains(retornoCelo3.getTresSemanas())) {
											if (retornoCelo3.getTresSemanas() != null) {
												if (retornoCelo3.getTresSemanas().compareTo(dateInicial) >= 0 && retornoCelo3.getTresSemanas().compareTo(dateFinal) <= 0) {

													fecha = DATE_FORMAT.format(retornoCelo3.getTresSemanas());

													try {
														fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
													} catch (ParseException e) {
													}

													iniciaFecha = dateInicial.getTime();
													terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
													diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
													difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
													diferenciaDias = (int) difDias;
													diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

													this.colocarEnLaSemana(diferenciaDias, infoColum, retornoCelo3.getCodigo());

													listadeControl.add(retornoCelo3.getCodigo());
													listadeControlFecha.add(retornoCelo3.getTresSemanas());
												}
											}
										}
									}
								}
							}

							listaInfoColumnas.add(infoColum);
						}
					}
				}
			}
		}

		aux = 0;
		listadeControl.clear();

		// Six-week block over the same list, keyed on seisSemanas. listadeControl was cleared
		// first, so an animal can appear in both heat-return categories of one week.
		for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {

			listadeControlFecha.removeAll(listadeControlFecha);
			if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
				InfoColumnaTipos infoColum = new InfoColumnaTipos();

				if (retornoCeloModelo.getSeisSemanas() != null) {

					if (!listadeControl.contains(retornoCeloModelo.getCodigo())) {
						if (retornoCeloModelo.getSeisSemanas().compareTo(dateInicial) >= 0 && retornoCeloModelo.getSeisSemanas().compareTo(dateFinal) <= 0) {
							if (aux < 1) {
								infoColum.setearCampo("semanaDel", "Retorno a celo 6 semanas");
								aux++;
							}

							String fecha = DATE_FORMAT.format(retornoCeloModelo.getSeisSemanas());

							try {
								fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
							} catch (ParseException e) {
							}

							// Set here for each placed animal, so the Celo block that follows
							// reuses these values.
							diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
							diaDatoAnimal = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() : null;

							long iniciaFecha = dateInicial.getTime();
							long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
							long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
							double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
							int diferenciaDias = (int) difDias;

							diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

							this.colocarEnLaSemana(diferenciaDias, infoColum, retornoCeloModelo.getCodigo());

							listadeControl.add(retornoCeloModelo.getCodigo());
							listadeControlFecha.add(retornoCeloModelo.getSeisSemanas());

							for (RetornoCeloModelo retornoCelo6 : listaCelosEsperadosRetornoCelo3y6Semanas) {

								Date fecha1 = retornoCeloModelo.getSeisSemanas();
								Date fecha2 = retornoCelo6.getSeisSemanas();
								if (!fecha1.equals(fecha2)) {
									if (!listadeControl.contains(retornoCelo6.getCodigo())) {
										if (!listadeControlFecha.contains(retornoCelo6.getSeisSemanas())) {
											if (retornoCelo6.getSeisSemanas() != null) {
												if (retornoCelo6.getSeisSemanas().compareTo(dateInicial) >= 0 && retornoCelo6.getSeisSemanas().compareTo(dateFinal) <= 0) {

													fecha = DATE_FORMAT.format(retornoCelo6.getSeisSemanas());

													try {
														fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
													} catch (ParseException e) {
													}

													iniciaFecha = dateInicial.getTime();
													terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
													diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
													difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));

													diferenciaDias = (int) difDias;
													diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);
													this.colocarEnLaSemana(diferenciaDias, infoColum, retornoCelo6.getCodigo());

													listadeControl.add(retornoCelo6.getCodigo());
													listadeControlFecha.add(retornoCelo6.getSeisSemanas());
												}
											}
										}
									}
								}
							}

							listaInfoColumnas.add(infoColum);
						}
					}
				}
			}
		}

		aux = 0;
		listadeControl.clear();

		// Celo block, keyed on celoEsperado from the separate expected-heat list and labelled Celo
		// on its first row.
		for (CelosEsperadosModelo celosEsperadosModelo : listaCelosEsperados) {

			listadeControlFecha.removeAll(listadeControlFecha);
			if (!listadeControl.contains(celosEsperadosModelo.getCodigo())) {
				InfoColumnaTipos infoColum = new InfoColumnaTipos();

				if (celosEsperadosModelo.getCeloEsperado() != null) {
					if (!listadeControl.contains(celosEsperadosModelo.getCodigo())) {
						if (celosEsperadosModelo.getCeloEsperado().compareTo(dateInicial) >= 0 && celosEsperadosModelo.getCeloEsperado().compareTo(dateFinal) <= 0) {
							if (aux < 1) {
								infoColum.setearCampo("semanaDel", "Celo");
								aux++;
							}

							String fecha = DATE_FORMAT.format(celosEsperadosModelo.getCeloEsperado());

							try {
								fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
							} catch (ParseException e) {
							}

							long iniciaFecha = dateInicial.getTime();
							long terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
							long diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;

							double difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
							int diferenciaDias = (int) difDias;

							diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

							this.colocarEnLaSemana(diferenciaDias, infoColum, celosEsperadosModelo.getCodigo());

							listadeControl.add(celosEsperadosModelo.getCodigo());

							listadeControlFecha.add(celosEsperadosModelo.getCeloEsperado());

							for (CelosEsperadosModelo celosEsperado : listaCelosEsperados) {

								Date fecha1 = celosEsperadosModelo.getCeloEsperado();
								Date fecha2 = celosEsperado.getCeloEsperado();
								if (!fecha1.equals(fecha2)) {
									if (!listadeControl.contains(celosEsperado.getCodigo())) {
										if (!listadeControlFecha.contains(celosEsperado.getCeloEsperado())) {
											if (celosEsperado.getCeloEsperado() != null) {
												if (celosEsperado.getCeloEsperado().compareTo(dateInicial) >= 0 && celosEsperado.getCeloEsperado().compareTo(dateFinal) <= 0) {

													fecha = DATE_FORMAT.format(celosEsperado.getCeloEsperado());

													try {
														fechaEvaluarAnimal = DATE_FORMAT.parse(fecha);
													} catch (ParseException e) {
													}

													iniciaFecha = dateInicial.getTime();
													terminaFecha = (fechaEvaluarAnimal != null) ? fechaEvaluarAnimal.getTime() : 0;
													diferenciaDiasEnMilisegundos = terminaFecha - iniciaFecha;
													difDias = Math.floor(diferenciaDiasEnMilisegundos / (1000 * 60 * 60 * 24));
													diferenciaDias = (int) difDias;
													diferenciaDias = this.calculaDiferenciaDias(diferenciaDias, diaInicioSemana, diaDatoAnimal);

													this.colocarEnLaSemana(diferenciaDias, infoColum, celosEsperado.getCodigo());
													listadeControl.add(celosEsperado.getCodigo());

													listadeControlFecha.add(celosEsperado.getCeloEsperado());
												}
											}
										}
									}
								}
							}

							listaInfoColumnas.add(infoColum);
						}
					}
				}
			}
		}
	}

	/**
	 * Non-negative differences are returned unchanged, and only then may both dates be null. A
	 * negative difference becomes the event's day of month when the week starts on the 28th of
	 * February, or on the 30th or 31st of any month, because the subtracted term is then zero. Any
	 * other negative value is returned as is, and colocarEnLaSemana places nothing for it.
	 */
	private int calculaDiferenciaDias(int diferencia, LocalDate diaInicioSemana, LocalDate diaDatoAnimal) {
		if (diferencia < 0) {

			/* Posibles cambios de mes */
			if (diaInicioSemana.getMonthValue() == 2 && diaInicioSemana.getDayOfMonth() == 28) {
				// The start day is 28 here, so the bracket is 0 and the result is the event's day
				// of month.
				diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 28);
			}

			if (diaInicioSemana.getDayOfMonth() == 30) {
				// A start on the 30th with an event on the 3rd gives 3 - 0 = 3, which
				// colocarEnLaSemana maps to jueves.
				diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 30);
			}

			if (diaInicioSemana.getDayOfMonth() == 31) {
				diferencia = diaDatoAnimal.getDayOfMonth() - (diaInicioSemana.getDayOfMonth() - 31);
			}
		}
		return diferencia;
	}

	/**
	 * Metodo que coloca el id en la columna del dia de la semana
	 * 
	 * @param diferencia Numero que indica el dia
	 * @param infoColum Lista de informacion de las columnas
	 * @param codigo Valor a ser mostrado en la columna
	 */
	private void colocarEnLaSemana(int diferencia, InfoColumnaTipos infoColum, String codigo) {
		// Offset 0 is Monday through 6 for Sunday, matching the weekday column names. Any other
		// offset matches no case and leaves the row unchanged.
		switch (diferencia) {
		case 0:
			infoColum.setearCampo("lunes", codigo);
			break;
		case 1:
			infoColum.setearCampo("martes", codigo);
			break;
		case 2:
			infoColum.setearCampo("miercoles", codigo);
			break;
		case 3:
			infoColum.setearCampo("jueves", codigo);
			break;
		case 4:
			infoColum.setearCampo("viernes", codigo);
			break;
		case 5:
			infoColum.setearCampo("sabado", codigo);
			break;
		case 6:
			infoColum.setearCampo("domingo", codigo);
			break;
		}
	}

}
