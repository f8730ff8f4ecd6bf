/*
 * Turns one set of animal search criteria into a native SQL Server query that returns animal ids,
 * and then binds that query's named parameters. crearConsulta collects joins and OUTER APPLY
 * lookups in one builder and WHERE predicates in another, and joins them at the end.
 * setParametrosConsulta must get a Query built from that string, and it binds parameters under the
 * same is* conditions that added them. A range counts as active only when its upper bound is above
 * zero. isRangosValidos reports inverted bounds as a single comma-joined message.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.constantes.EntradaDatos;

import java.util.Date;
import java.util.Optional;

import javax.persistence.Query;

import lombok.Builder;
import lombok.Getter;
import lombok.extern.jackson.Jacksonized;

@Getter
public class SelectorAnimal {

	/**
	 * Codes for prenadasVaciasAmbas. HEMBRAS_AMBAS matches neither predicate below, so it adds no
	 * pregnancy filter at all.
	 */
	public static final int HEMBRAS_PRENADAS = 1;
	public static final int HEMBRAS_VACIAS = 2;
	public static final int HEMBRAS_AMBAS = 3;

	/**
	 * Codes for lactantesSecasAmbas. VACAS_AMBAS matches neither predicate, so it adds no calving
	 * or drying joins.
	 */
	public static final int VACAS_LACTANTES = 1;
	public static final int VACAS_SECAS = 2;
	public static final int VACAS_AMBAS = 3;

	/**
	 * Reference date that every DATEDIFF in the query measures against, bound as :fecha.
	 */
	private final Date fecha;
	private final int idFinca;
	private final int sexo;
	private final int edadInicial;
	private final int edadFinal;
	private final double kgPesoInicial;
	private final double kgPesoFinal;
	private final boolean reemplazosSeleccionado;
	private final boolean vacasSeleccionado;
	private final int prenadasVaciasAmbas;
	private final int lactantesSecasAmbas;
	private final int diasPrenezOPospartoInicial;
	private final int diasPrenezOPospartoFinal;
	private final int diasLactanteInicial;
	private final int diasLactanteFinal;
	private final double kgLecheInicial;
	private final double kgLecheFinal;

	/**
	 * Joins and lookups go into sql and conditions go into where, because every FROM-side clause
	 * must come before WHERE no matmatter which branch adds it. For example, age 12–24 with
	 * pregnant females gives "... WHERE a.idFinca = :finca and a.idTipoAnimal = :sexo and
	 * DATEDIFF(MONTH...) >= :edadInicial ... and v.dpren > 0".
	 */
	public String crearConsulta() {
		StringBuilder sql = new StringBuilder(
				"SELECT a.id FROM VAMPP.ANIMAL a LEFT OUTER JOIN [VAMPP].[VAMPP].[vaca] v on a.id = v.idAnimal ");
		StringBuilder where = new StringBuilder("WHERE a.idFinca = :finca and a.idTipoAnimal = :sexo ");

		// Both age bounds are inclusive and counted in months from birth to :fecha.
		if (isRangoEdadActivo()) {
			where.append("and DATEDIFF(MONTH, a.nacimiento, :fecha) >= :edadInicial "
					+ "and DATEDIFF(MONTH, a.nacimiento, :fecha) <= :edadFinal ");
		}

		// Uses only the newest weighing taken within three months of :fecha. An animal with no
		// such weighing gets a null kilos value, so the comparisons drop it.
		if (isRangoPesoActivo()) {
			sql.append(
					"OUTER APPLY (SELECT TOP 1 p.kilos FROM VAMPP.PESOS p WHERE a.id = p.idAnimal "
							+ "and DATEDIFF(MONTH, p.Fecha, :fecha) <= 3 order by p.Fecha desc) pesos ");
			where.append("and pesos.kilos >= :kgPesoInicial and pesos.Kilos <= :kgPesoFinal ");
		}

		if (isSoloReemplazos()) {
			where.append("and v.NumeroPartos = 0 ");
		}

		if (isSoloVacas()) {
			where.append("and v.NumeroPartos > 0 ");
		}

		// Females with neither group ticked return no rows through "1 = 0", unless an age or
		// weight range is narrowing the search instead.
		if (noVacasNiReemplazosSeleccionadas()) {
			if (!isRangoEdadActivo() && !isRangoPesoActivo()) {
				where.append("and 1 = 0 ");
			}
		}

		if (isPrenadasSeleccionada()) {
			where.append("and v.dpren > 0 ");

			// Pregnancy days are counted from the latest service in the lactation after the last calving
			// (NumeroPartos + 1).
			if (isDiasPrenezOPospartoActivo()) {
				// Both bounds are inclusive, in days from that service date to :fecha.
				sql.append(
						"OUTER APPLY (SELECT TOP 1 s.fecha FROM VAMPP.SERVICIO s "
								+ "WHERE a.id = s.idAnimal and v.NumeroPartos + 1 = s.Lactancia "
								+ "ORDER BY s.fecha DESC) servicio ");
				where.append(
						"and DATEDIFF(DAY, servicio.fecha, :fecha) >= :diasPrenezOPospartoInicial "
								+ "and DATEDIFF(DAY, servicio.fecha, :fecha) <= :diasPrenezOPospartoFinal ");
			}
		}

		if (isVaciasSeleccionada()) {
			where.append("and (v.dpren is null or v.dpren = 0) ");

			// The postpartum filter is skipped when only replacements are chosen. Those rows
			// already require NumeroPartos = 0, so they have no calving to count from.
			if (isDiasPrenezOPospartoActivo() && !isSoloReemplazos()) {
				sql.append(
						"OUTER APPLY (SELECT TOP 1 p.fecha FROM VAMPP.PARTO p "
								+ "WHERE a.id = p.idAnimal and v.NumeroPartos = p.Numero) parto ");
				where.append(
						"and DATEDIFF(DAY, parto.fecha, :fecha) >= :diasPrenezOPospartoInicial "
								+ "and DATEDIFF(DAY, parto.fecha, :fecha) <= :diasPrenezOPospartoFinal ");
			}
		}

		if (isLactanteSeleccionada() || isSecaSeleccionada()) {
			// par is the latest calving (number NumeroPartos) and sec is the drying of that same
			// lactation. Lactating means calved but not dried, and dry means both exist.
			sql.append("LEFT OUTER JOIN VAMPP.PARTO par ON a.id = par.idAnimal and v.NumeroPartos = par.Numero ");
			sql.append("LEFT OUTER JOIN VAMPP.SECADO sec ON a.id = sec.idAnimal and par.Numero = sec.Lactancia ");

			if (isLactanteSeleccionada()) {
				where.append("and par.fecha is not null and sec.fecha is null ");

				if (isRangoDiasLactanteActivo()) {
					where.append(
							"and DATEDIFF(DAY, par.fecha, :fecha) >= :diasLactanteInicial "
									+ "and DATEDIFF(DAY, par.fecha, :fecha) <= :diasLactanteFinal ");
				}

				// Takes the most recent milk record with no date window, unlike the weight lookup.
				if (isRangoKgLecheActivo()) {
					sql.append("OUTER APPLY (SELECT TOP 1 vl.kilos FROM VAMPP.LECHE vl "
							+ "WHERE a.id = vl.idAnimal ORDER BY vl.fecha DESC) leche ");
					where.append("and leche.kilos >= :kgLecheInicial and leche.kilos <= :kgLecheFinal ");
				}
			} else {
				where.append("and par.fecha is not null and sec.fecha is not null ");
			}
		}

		// The WHERE text has to be appended after every join that the branches above added.
		sql.append(where);

		return sql.toString();
	}

	/**
	 * Each block below mirrors a branch in crearConsulta. JPA rejects a parameter name that the
	 * query does not contain, so a change to a condition there must be repeated here.
	 */
	public Query setParametrosConsulta(Query query) {
		Query returnQuery = query.setParameter("finca", idFinca).setParameter("sexo", sexo);

		if (isRangoEdadActivo()
				|| isRangoPesoActivo()
				|| (isPrenadasSeleccionada() && isDiasPrenezOPospartoActivo())
				|| (isVaciasSeleccionada() && isDiasPrenezOPospartoActivo() && !isSoloReemplazos())
				|| (isLactanteSeleccionada() && isRangoDiasLactanteActivo())) {
			// The condition lists every branch whose SQL references :fecha. The milk range does
			// not use it.
			returnQuery = returnQuery.setParameter("fecha", fecha);
		}

		if (isRangoEdadActivo()) {
			returnQuery = returnQuery.setParameter("edadInicial", edadInicial);
			returnQuery = returnQuery.setParameter("edadFinal", edadFinal);
		}

		if (isRangoPesoActivo()) {
			returnQuery = returnQuery.setParameter("kgPesoInicial", kgPesoInicial);
			returnQuery = returnQuery.setParameter("kgPesoFinal", kgPesoFinal);
		}

		if (isDiasPrenezOPospartoActivo()
				&& (isPrenadasSeleccionada() || (isVaciasSeleccionada() && !isSoloReemplazos()))) {
			returnQuery = returnQuery.setParameter("diasPrenezOPospartoInicial", diasPrenezOPospartoInicial);
			returnQuery = returnQuery.setParameter("diasPrenezOPospartoFinal", diasPrenezOPospartoFinal);
		}

		if (isLactanteSeleccionada() && isRangoDiasLactanteActivo()) {
			returnQuery = returnQuery.setParameter("diasLactanteInicial", diasLactanteInicial);
			returnQuery = returnQuery.setParameter("diasLactanteFinal", diasLactanteFinal);
		}

		if (isLactanteSeleccionada() && isRangoKgLecheActivo()) {
			returnQuery = returnQuery.setParameter("kgLecheInicial", kgLecheInicial);
			returnQuery = returnQuery.setParameter("kgLecheFinal", kgLecheFinal);
		}

		return returnQuery;
	}

	/**
	 * Checks every pair, even for ranges that are inactive. For example, edadInicial 5 with
	 * edadFinal 0 is still reported. Bounds of 12–6 for age and 300–200 for weight yield "La
	 * edad…, El peso…". An empty Optional means every pair is in order.
	 */
	public Optional<String> isRangosValidos() {
		String resultado = null;

		if (edadInicial > edadFinal) {
			resultado = "La edad inicial no puede ser mayor a la edad final";
		}

		if (kgPesoInicial > kgPesoFinal) {
			resultado = (resultado != null && !resultado.isEmpty() ? resultado + ", " : "")
					+ "El peso inicial no puede ser mayor al peso final";
		}

		if (diasPrenezOPospartoInicial > diasPrenezOPospartoFinal) {
			// The wording follows the pregnancy choice, because the same pair of fields holds days
			// pregnant or days since calving.
			resultado = (resultado != null && !resultado.isEmpty() ? resultado + ", " : "")
					+ (isPrenadasSeleccionada()
							? "Los días de preñez inicial no puede ser mayor a los días de preñez final"
							: "Los días de posparto inicial no puede ser mayor a los días de posparto final");
		}

		if (diasLactanteInicial > diasLactanteFinal) {
			resultado = (resultado != null && !resultado.isEmpty() ? resultado + ", " : "")
					+ "Los días de lactancia inicial no puede ser mayor a los días de lactancia final";
		}

		if (kgLecheInicial > kgLecheFinal) {
			resultado = (resultado != null && !resultado.isEmpty() ? resultado + ", " : "")
					+ "Los kilos de leche inicial no puede ser mayor a los kilos de lecha final";
		}

		return Optional.ofNullable(resultado);
	}

	/**
	 * A zero or negative upper bound disables the range, so an upper bound of exactly zero can
	 * never be searched.
	 */
	public boolean isRangoEdadActivo() {
		return edadFinal > 0;
	}

	public boolean isRangoPesoActivo() {
		return kgPesoFinal > 0;
	}

	/**
	 * This check and the two below are false for any sex other than EntradaDatos.ANIMAL_HEMBRA, so
	 * males get none of the female filters.
	 */
	public boolean isSoloReemplazos() {
		return sexo == EntradaDatos.ANIMAL_HEMBRA && reemplazosSeleccionado && !vacasSeleccionado;
	}

	public boolean isSoloVacas() {
		return sexo == EntradaDatos.ANIMAL_HEMBRA && !reemplazosSeleccionado && vacasSeleccionado;
	}

	public boolean noVacasNiReemplazosSeleccionadas() {
		return sexo == EntradaDatos.ANIMAL_HEMBRA && !reemplazosSeleccionado && !vacasSeleccionado;
	}

	public boolean isPrenadasSeleccionada() {
		return sexo == EntradaDatos.ANIMAL_HEMBRA && prenadasVaciasAmbas == HEMBRAS_PRENADAS;
	}

	public boolean isDiasPrenezOPospartoActivo() {
		return diasPrenezOPospartoFinal > 0;
	}

	public boolean isVaciasSeleccionada() {
		return sexo == EntradaDatos.ANIMAL_HEMBRA && prenadasVaciasAmbas == HEMBRAS_VACIAS;
	}

	/**
	 * This check and isSecaSeleccionada test only vacasSeleccionado, not sexo.
	 */
	public boolean isLactanteSeleccionada() {
		return vacasSeleccionado && lactantesSecasAmbas == VACAS_LACTANTES;
	}

	public boolean isSecaSeleccionada() {
		return vacasSeleccionado && lactantesSecasAmbas == VACAS_SECAS;
	}

	public boolean isRangoDiasLactanteActivo() {
		return diasLactanteFinal > 0;
	}

	public boolean isRangoKgLecheActivo() {
		return kgLecheFinal > 0;
	}

	/**
	 * Shared by the Lombok builder and by Jackson deserialization, so JSON fields map to these
	 * parameters by name.
	 */
	@Builder
	@Jacksonized
	SelectorAnimal(final Date fecha, final int idFinca, final int sexo, final int edadInicial, final int edadFinal,
			final double kgPesoInicial, final double kgPesoFinal, final boolean reemplazosSeleccionado,
			final boolean vacasSeleccionado, final int prenadasVaciasAmbas, final int lactantesSecasAmbas,
			final int diasPrenezOPospartoInicial, final int diasPrenezOPospartoFinal, final int diasLactanteInicial,
			final int diasLactanteFinal, final double kgLecheInicial, final double kgLecheFinal) {
		this.fecha = fecha;
		this.idFinca = idFinca;
		this.sexo = sexo;
		this.edadInicial = edadInicial;
		this.edadFinal = edadFinal;
		this.kgPesoInicial = kgPesoInicial;
		this.kgPesoFinal = kgPesoFinal;
		this.reemplazosSeleccionado = reemplazosSeleccionado;
		this.vacasSeleccionado = vacasSeleccionado;
		this.prenadasVaciasAmbas = prenadasVaciasAmbas;
		this.lactantesSecasAmbas = lactantesSecasAmbas;
		this.diasPrenezOPospartoInicial = diasPrenezOPospartoInicial;
		this.diasPrenezOPospartoFinal = diasPrenezOPospartoFinal;
		this.diasLactanteInicial = diasLactanteInicial;
		this.diasLactanteFinal = diasLactanteFinal;
		this.kgLecheInicial = kgLecheInicial;
		this.kgLecheFinal = kgLecheFinal;
	}
}
