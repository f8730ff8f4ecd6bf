/*
 * Stores and queries animal weighings (Pesos) through the EntityManager `em` inherited from
 * ServicioBase, using named queries and native SQL Server statements built as strings. Read
 * methods turn each Object[] row into a model object by column position, with Util converters or
 * inherited helpers such as aInteger. Several of them compute daily gain in grams as (kilos minus
 * previous kilos) / days * 1000. Write methods run under Guice @Transactional. On failure most
 * methods record the error with util.guardarError and then either return null or throw
 * ServicioExcepcion, and the choice differs from method to method.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The farm filter comes from EntradaDatos.FINCA in some methods and from an idFinca argument in
 * others, so two calls can look at different farms.
 */
public class ServicioPesosBD extends ServicioBase implements ServicioPesos {

	private static final Logger log = LoggerFactory.getLogger(ServicioPesosBD.class);

	/**
	 * The injected instance is used only for guardarError; value conversions go through static
	 * Util methods.
	 */
	@Inject
	private Util util;

	/**
	 * Used only by obtenerPesosPeriodoFinca, to compute target weights for animal type 1.
	 */
	@Inject
	private ServicioPesoCurva servicioPesoCurva;

	@Override
	public Pesos obtenerPorId(Integer idPesos) {
		// An id with no row makes get(0) throw; the catch logs that as an error and returns null,
		// so "not found" and "query failed" look the same to the caller.
		try{
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorId()", Pesos.class)
				.setParameter("idPesos", idPesos)
				.getResultList();

			return resultados.get(0);
		} catch(Exception ex) {
			this.util.guardarError(ex);
			return null;
		}
	}

	@Transactional
	@Override
	public Pesos guardar(Object object) {
		try{
			// ServicioExcepcion is unchecked, so rethrowing it inside the @Transactional method
			// lets the interceptor roll back the write.
			Pesos pesos = (Pesos) super.guardar(object);
			return pesos;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al guardar pesos", ex);
		}
	}

	@Transactional
	@Override
	public Pesos actualizar(Object object) {
		try{
			Pesos pesos = (Pesos) super.actualizar(object);
			return pesos;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion(ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try{
			// Failures are wrapped and rethrown rather than reported as false, so the transaction
			// is rolled back.
			return super.eliminar(object);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando pesos", ex);
		}
	}

	@Override
	public List<Pesos> obtenerPorIdAnimal(Integer idAnimal) {
		try{
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimal()", Pesos.class)
				.setParameter("idAnimal", idAnimal)
				.getResultList();

			// An animal with no weighings gives an empty list; null only means the query failed.
			return resultados;
		} catch(Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Pesos obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
		try{
			List<Pesos> resultado = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalFecha()", Pesos.class)
				.setParameter("idAnimal", idAnimal)
				.setParameter("fecha", fecha)
				.getResultList();
			// No match returns null without logging; if several rows share the date, only the
			// first row is returned.
			if (resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);

		} catch(Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<Pesos> obtenerPorIdAnimalOrderFecha(Integer idAnimal) {
		try{
			List<Pesos> resultados = new ArrayList<>();
			// The order of the result comes from the named query itself; this method does not
			// sort.
			resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalOrderFecha()", Pesos.class)
				.setParameter("idAnimal", idAnimal)
				.getResultList();
			return resultados;			
		} catch(Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<Pesos> obtenerPorIdAnimalEntreFechas(Integer idAnimal, Date fechaInicio, Date fechaFin) {
		try{
			List<Pesos> resultados = em.createNamedQuery("ServicioPesos.obtenerPorIdAnimalEntreFechas()", Pesos.class)
				.setParameter("idAnimal", idAnimal)
				.setParameter("fechaInicio", fechaInicio)
				.setParameter("fechaFin", fechaFin)
				.getResultList();
			return resultados;
		} catch(Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<Animal> obtenerAnimalesRegistrados(Date fechaRegistro, Integer idTipoAnimal) {
		try{
			// The farm is fixed by EntradaDatos.FINCA rather than taken as a parameter.
			List<Animal> resultados = em.createNamedQuery("ServicioPesos.obtenerAnimalesRegistrados()", Animal.class)
				.setParameter("fechaRegistro", fechaRegistro)
				.setParameter("idTipoAnimal", idTipoAnimal)
				.setParameter("idFinca", EntradaDatos.FINCA)
				.getResultList();
			return resultados;
		} catch(Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public PesosModelo obtenerPesoAnterior(Integer idAnimal, Date fecha) {
		try {
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesoAnterior()")
			.setParameter("idAnimal", idAnimal)
			.setParameter("fecha", fecha)
			.getResultList();

			// The returned model is never null: a missing previous weight shows up as null kilos,
			// and idAnimal is always copied from the argument.
			PesosModelo pesosModelo = new PesosModelo();

			if (!listaResultado.isEmpty()) {
				// With several rows the loop keeps overwriting the fields, so the values from the
				// last row win; the id field is never filled here.
				for (Object[] objeto : listaResultado) {

					pesosModelo.setFecha(Util.convertirADate(objeto[2]));
					pesosModelo.setKilos(Util.convertirADouble(objeto[3]));
				}
			} else {
				pesosModelo.setKilos(null);
			}
			pesosModelo.setIdAnimal(idAnimal);
			return pesosModelo;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Override
	public PesosModelo obtenerPesoActual(Integer idAnimal, Date fecha) {
		try {
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesoActual()")
			.setParameter("idAnimal", idAnimal)
			.setParameter("fecha", fecha)
			.getResultList();

			PesosModelo pesosModelo = new PesosModelo();

			// Same pattern as obtenerPesoAnterior, but all five columns are copied; idAnimal is
			// then overwritten with the argument below.
			if (!listaResultado.isEmpty()) {
				for (Object[] objeto : listaResultado) {

					pesosModelo.setId(Util.convertirAInteger(objeto[0]));
					pesosModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
					pesosModelo.setFecha(Util.convertirADate(objeto[2]));
					pesosModelo.setKilos(Util.convertirADouble(objeto[3]));
					pesosModelo.setEdadMeses(Util.convertirADouble(objeto[4]));
				}
			} else {
				pesosModelo.setKilos(null);
			}
			pesosModelo.setIdAnimal(idAnimal);
			return pesosModelo;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Override
	public Date obtenerUltimaFechaRegistrada() {
		try{
			List<Pesos> resultado = em.createNamedQuery("ServicioPesos.obtenerUltimaFechaRegistrada()")
			.setParameter("idFinca", EntradaDatos.FINCA)
			.getResultList();

			// An empty result makes get(0) throw, which is wrapped in ServicioExcepcion instead of
			// returning null.
			return resultado.get(0).getFecha();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<ControlEntradaDatosPesosModelo> obtenerPesosPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal,
	Double metaPesoRG, Double metaPesoRP) {
		// An empty query result returns null, not this empty list.
		List<ControlEntradaDatosPesosModelo> resultado = new ArrayList<ControlEntradaDatosPesosModelo>();
		Double pesoAnterior = null;
		try {
			List<Object[]> results = em.createNamedQuery("ServicioPesos.obtenerPesosPeriodoFinca()")
				.setParameter("idFinca", EntradaDatos.FINCA)
				.setParameter("idTipoAnimal", idTipoAnimal)
				.setParameter("fechaInicial", fechaInicial)
				.setParameter("fechaFinal", fechaFinal)
				.getResultList();
			if (results.isEmpty()) {
				return null;
			}
			// Column 1 of each row is not read; the columns used are id, code, name, date, age in
			// days, weight, days since the previous weighing, previous weight and the large-breed
			// flag.
			for (Object[] o: results) {
				ControlEntradaDatosPesosModelo modeloPeso = new ControlEntradaDatosPesosModelo();
				modeloPeso.setId(Util.convertirAInteger(o[0]));
				modeloPeso.setAnimal(Util.convertirAString(o[2]));
				modeloPeso.setNombre(Util.convertirAString(o[3]));
				// Sex comes from the requested type, not from the row: type 1 gives "H" and any
				// other type gives "M".
				modeloPeso.setSexo(idTipoAnimal==1?"H":"M");
				modeloPeso.setFecha(Util.convertirADate(o[4]));
				Long edadDias = Util.convertirALong(o[5]);
				// Converts age in days to months, for example 365 / 30.4 ≈ 12.0; a null age throws
				// and the error is wrapped below.
				modeloPeso.edad = edadDias / 30.4;

				Double peso = Util.convertirADouble(o[6]);
				Long diasDiferencia = Util.convertirALong(o[7]);
				pesoAnterior = Util.convertirADouble(o[8]);
				Integer razaGrande = Util.convertirAInteger(o[9]);
				// razaGrande 1 maps to breed code "H" and any other value to "J"; that code is
				// passed to the weight curve service.
				String raza = razaGrande == 1?"H":"J";

				// Calcula el peso meta del animal
				if (idTipoAnimal==1) {
					// Large breeds use metaPesoRG and all others metaPesoRP. For types other than
					// 1 the target weight stays unset.
					Double pesoMetaRaza = razaGrande == 1?metaPesoRG:metaPesoRP;
					// The inner call, with age in days as its third argument, produces a value
					// that becomes the third argument of an outer call with the same target and
					// breed.
					modeloPeso.setPesoMeta(servicioPesoCurva.obtenerPesoMeta(pesoMetaRaza, raza, servicioPesoCurva.obtenerPesoMeta(pesoMetaRaza, raza, edadDias)));
				}

				if (peso != null) {
					if (pesoAnterior != null) {
						Double gananciaDiaria = 0D;
						// For example 250 kg now, 235 kg before and 30 days apart gives (15 / 30)
						// * 1000 = 500 g per day.
						gananciaDiaria = ( peso - pesoAnterior) / diasDiferencia * 1000;
						// intValue truncates toward zero, so 499.9 becomes 499.
						modeloPeso.setGananciaDiaria(gananciaDiaria.intValue());
					}
					// Weight is also truncated, not rounded; a row with null weight keeps both
					// weight and gain unset.
					modeloPeso.setPeso(peso.intValue());
				}
				resultado.add(modeloPeso);
			}

			return resultado;
		} catch (Exception ex) {
			// Unlike the other methods, this one prints the stack trace instead of calling
			// util.guardarError before wrapping.
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try{
			// getSingleResult throws when there is not exactly one row; that exception is wrapped
			// below, and only a single null value returns null.
			Object resultado = em.createNamedQuery("ServicioPesos.obtenerUltimaFechaAnimal()")
			.setParameter("idAnimal", idAnimal)
			.getSingleResult();

			if (resultado==null) {
				return null;
			}

			// The cast requires the driver to return java.sql.Date; any other type throws
			// ClassCastException, which is wrapped.
			java.sql.Date fecha = (java.sql.Date)resultado;

			return Util.convertirASQLDate(fecha);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<PesosModelo> obtenerPesosFecha(Date fecha, Integer idTipoAnimal) {
		try {
			// OUTER APPLY picks, for each weighing, the latest earlier weighing of the same
			// animal, so columns 11 and 12 are null for an animal's first weighing.
			// DATEDIFF(MONTH) counts month boundaries crossed, not full months.
			String consulta = "SELECT p.id, p.idAnimal, a.codigo, a.nombre, a.nacimiento, a.raza, a.razaGrande, a.lote, p.fecha, p.kilos, DATEDIFF(MONTH, a.nacimiento, p.fecha), DATEDIFF(DAY, PESOANT.fecha, p.fecha) AS intervalo, PESOANT.Kilos FROM vampp.Animal a JOIN VAMPP.Pesos p ON p.idAnimal = a.id OUTER APPLY (SELECT TOP 1 pa.fecha, pa.kilos FROM VAMPP.Pesos pa WHERE pa.idAnimal = p.idAnimal  AND pa.fecha < p.fecha ORDER BY pa.fecha DESC) PESOANT WHERE a.idFinca = :idFinca AND a.id = p.idAnimal AND p.fecha = :fecha ";
			// The type filter is optional; the base string ends with a space, so this clause joins
			// cleanly.
			if (idTipoAnimal!=null) {
				consulta += "AND a.idTipoAnimal = :idTipoAnimal";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", EntradaDatos.FINCA);
			query.setParameter("fecha", fecha);
			// The parameter is bound only when the clause was appended, and the two conditions
			// must stay identical.
			if (idTipoAnimal!=null) {
				query.setParameter("idTipoAnimal", idTipoAnimal);
			}

			List<Object[]> listaResultado = query.getResultList();

			List<PesosModelo> listaPesos = new ArrayList<>();

			// No weighings on that date returns null rather than an empty list.
			if(listaResultado.isEmpty()) {
				return null;
			}

			for(Object[] objeto : listaResultado) {
				PesosModelo pesosModelo = new PesosModelo();

				pesosModelo.setId(Util.convertirAInteger(objeto[0]));
				pesosModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
				pesosModelo.setCodigo(Util.convertirAString(objeto[2]));
				pesosModelo.setNombre(Util.convertirAString(objeto[3]));
				pesosModelo.setNacimiento(Util.convertirADate(objeto[4]));
				pesosModelo.setRaza(Util.convertirAString(objeto[5]));
				pesosModelo.setRazaGrande(Util.convertirAInteger(objeto[6]));
				pesosModelo.setLote(Util.convertirAInteger(objeto[7]));
				pesosModelo.setFecha(Util.convertirADate(objeto[8]));
				pesosModelo.setKilos(Util.convertirADouble(objeto[9]));
				pesosModelo.setEdadMeses(Util.convertirADouble(objeto[10]));
				Integer intervalo = Util.convertirAInteger(objeto[11]);
				Double pesoAnterior = Util.convertirADouble(objeto[12]);
				if (pesoAnterior!=null) {
					// For example 180 kg now, 170 kg before and an interval of 20 days gives 500 g
					// per day; gain stays unset when there is no previous weighing.
					Double gananciaDiaria = (pesosModelo.getKilos() - pesoAnterior) / intervalo * 1000;
					pesosModelo.setGananciaDiaria(gananciaDiaria.intValue());
				}

				listaPesos.add(pesosModelo);
			}

			return listaPesos;
		} catch(Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}


	@Override
	public List<AnimalModelo> consultarAnimalesParaPesaje(Date fechaRegistro, Integer meses, Integer idTipoAnimal, Integer idFinca, Date fechaFinca, boolean incluirVaca) {
		try {

			// A null or 0 value for meses both mean no age limit.
			meses = meses==null||meses==0?null:meses;

			List<Object[]> resultado = null;

			String consulta = "SELECT a.id, a.Nombre, a.Codigo, a.nacimiento, a.razaGrande, a.raza, a.patronColor, a.razaPdc FROM VAMPP.Animal a "
			+ "LEFT JOIN VAMPP.Salida s ON a.idSalida = s.id LEFT JOIN VAMPP.Compra c ON a.idCompra = c.id ";

			// For females (type 1) that exclude cows, the Vaca row and the first calving (Numero =
			// 1) are joined so a later filter can test them.
			if (idTipoAnimal==1&&!incluirVaca) {
				consulta += "LEFT JOIN VAMPP.Vaca v ON v.idAnimal = a.ID " +
							 "LEFT JOIN VAMPP.Parto p ON p.idAnimal = a.id and p.Numero = 1 ";
			}

			// Keeps animals of this farm and type born by fechaRegistro and not yet weighed on
			// that date. An animal that left on or after fechaRegistro still counts, and one
			// bought after it does not.
			consulta += "WHERE " +
						"a.idFinca = :idFinca AND a.nacimiento <= :fechaRegistro AND a.idTipoAnimal = :idTipoAnimal AND (a.idSalida IS NULL OR (a.idSalida = s.id AND s.fecha >= :fechaRegistro)) AND (a.idCompra IS NULL OR (a.idCompra = c.id AND c.fecha <= :fechaRegistro))" +
						" AND a.id NOT IN (SELECT p.idAnimal FROM VAMPP.Pesos p WHERE p.Fecha = :fechaRegistro) ";

			if (idTipoAnimal==1&&!incluirVaca) {
				// Keeps animals with no calvings or whose first calving is after fechaFinca.
				consulta += "AND (v.numeroPartos = 0 OR p.Fecha > :fechaFinca) ";
			}

			if (meses!=null) {
				// Keeps animals younger than meses at fechaFinca; for example meses 12 keeps an
				// animal born 10 month boundaries before fechaFinca.
				consulta+= "AND :meses > DATEDIFF(MONTH, a.Nacimiento, :fechaFinca) ";
			}

			// Sorting by code length first puts "9" before "10", giving numeric order for numeric
			// codes.
			consulta += "ORDER BY LEN(a.codigo), a.codigo ASC ";


			Query query = em.createNativeQuery(consulta)
				.setParameter("fechaRegistro", fechaRegistro)
				.setParameter("idFinca", idFinca)
				.setParameter("idTipoAnimal", idTipoAnimal);

			// fechaFinca is bound whenever either clause that uses it was appended, so this
			// condition must mirror both appends above.
			if (idTipoAnimal==1&&!incluirVaca || meses!=null) {
				query.setParameter("fechaFinca", fechaFinca);

			}

			if (meses!=null) {
				query.setParameter("meses", meses);
			}

			resultado = query.getResultList();


			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();

			// Columns are read in the order of the SELECT list above.
			for (Object[] o: resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(Util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				animal.setNacimiento(aDate(o[3]));
				animal.setRazaGrande(aInteger(o[4]));
				animal.setRaza(aString(o[5]));
				animal.setPatronColor(aString(o[6]));
				animal.setRazaPDC(aString(o[7]));
				listaAnimalModelo.add(animal);
			}

			return listaAnimalModelo;

		} catch(Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	@Transactional
	public Integer eliminarFechaPeso(Date fecha) {
		try{
			// Bulk delete of every weighing of the farm on that date; it returns the number of
			// rows affected and does not update Pesos entities already loaded in the
			// EntityManager.
			Integer totalRegistros = em.createNamedQuery("ServicioPesos.eliminarFechaPeso()")
			.setParameter("idFinca", EntradaDatos.FINCA)
			.setParameter("fecha", fecha)
			.executeUpdate();
			return totalRegistros;
		} catch(Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	@Transactional
	public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
		// There is no try/catch here, so query errors reach the caller unwrapped and are not
		// recorded through util.guardarError.
		Integer totalRegistros = 0;
			totalRegistros = em.createNamedQuery("ServicioPesos.cambiarFecha()")
			.setParameter("fecha", fecha)
			.setParameter("nuevaFecha", nuevaFecha)
			.setParameter("listaIds", listaIds)
			.executeUpdate();

		return totalRegistros;
	}

	@Override
	public List<PesosModelo> obtenerPesosAnimal(Integer idAnimal, String raza, Double kilosMeta) {
		List<PesosModelo> listaPesos = new ArrayList<>();
		try {
			List<Object[]> listaResultado = em.createNamedQuery("ServicioPesos.obtenerPesosAnimal()")
			.setParameter("idAnimal", idAnimal)
			.setParameter("raza", raza)
			.getResultList();
			// An animal with no rows returns null instead of an empty list.
			if (listaResultado.isEmpty()) {
				return null;
			}

			for (Object[] objeto : listaResultado) {
				PesosModelo pesoModelo = new PesosModelo();

				pesoModelo.setId(Util.convertirAInteger(objeto[0]));
				pesoModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
				pesoModelo.setFecha(Util.convertirADate(objeto[2]));
				Double peso = Util.convertirADouble(objeto[3]);
				pesoModelo.setKilos(peso);
				// pesoKg is rounded, unlike the truncation used in other methods: 212.5 becomes
				// 213.
				pesoModelo.setPesoKg((int)Math.round(peso));
				pesoModelo.setEdadMeses(Util.convertirADouble(objeto[4]));
				Long edadDias = Util.convertirALong(objeto[5]);
				Double A = Util.convertirADouble(objeto[6]);
				Double B = Util.convertirADouble(objeto[7]);
				Double pesoAnt = Util.convertirADouble(objeto[8]);
				Integer diasPesaAnt = Util.convertirAInteger(objeto[9]);
				// k sets the growth rate of the curve A*(1 - B*e^(-k*days)) from kilosMeta over
				// 730 days. For example, A=500, B=1 and kilosMeta=350 give k = -ln(0.3)/730 ≈
				// 0.001649, which yields 350 kg at 730 days.
				Double k = (-Math.log((A-kilosMeta)/A))/B/730D;
				// With the same numbers at 365 days: e^(-0.602) ≈ 0.548, so (1 - 0.548) * 500 ≈
				// 226 kg.
				Double pesoMeta = ((Math.exp(-k * edadDias) * -B) + 1)*A;
				pesoModelo.setPesoMeta((int)Math.round(pesoMeta));
				// Gain is computed only when the days since the previous weighing are known, and
				// it is rounded: 12 kg over 25 days gives 480 g per day.
				if (diasPesaAnt!=null) {
					Double ganancia = peso - pesoAnt;
					long gdiaria = Math.round((ganancia / diasPesaAnt) * 1000);
					pesoModelo.setGananciaDiaria((int)gdiaria);
				}

				listaPesos.add(pesoModelo);

			}

		return listaPesos;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Override
	public List<PesoActualModelo> consultarPesoActual(Integer idFinca, String idTipoAnimal, Date fecha, Boolean salidas) {
		List<PesoActualModelo> modelos = new ArrayList<>();
		try {
			// CROSS APPLY takes each animal's two latest weighings and pivots them into last and
			// previous date and kilos, and PRP is the first weighing ever. NULLIF turns a zero-day
			// interval into a null gain instead of a division error, and DPESO counts days from
			// the last weighing to :fecha.
			String consulta =

			"SELECT " +
				"A.ID, " +
				"A.CODIGO, " +
				"PESO.ULTIMAFECHA AS FECHA, " +
				"PESO.ULTIMOKILOS AS KILOS, " +
				"DATEDIFF(DAY, PESO.ULTIMAFECHA, :fecha) AS DPESO, " +
				"PESO.KILOSANTERIOR AS KGANT, " +
				"PRP.KILOS AS KGPRIM, " +
				"DATEDIFF(DAY, A.NACIMIENTO, PRP.FECHA) AS DIASPP, " +
				"CAST(PESO.ULTIMOKILOS - PESO.KILOSANTERIOR AS DECIMAL(10,0)) AS PGANADO, " +
				"CAST(((PESO.ULTIMOKILOS - PESO.KILOSANTERIOR) * 1000.0) / NULLIF(DATEDIFF(DAY, PESO.FECHAANTERIOR, PESO.ULTIMAFECHA),0) AS DECIMAL(10, 0)) AS GANDIARIA, " +
				"CAST(((PESO.ULTIMOKILOS - PRP.KILOS) * 1000.0) / NULLIF(DATEDIFF(DAY, PRP.FECHA, PESO.ULTIMAFECHA), 0) AS DECIMAL(10, 0)) AS GANPROM " +
			"FROM VAMPP.ANIMAL A " +
			"CROSS APPLY " +
			" (SELECT MAX(CASE WHEN X.RN = 1 THEN X.FECHA END) AS ULTIMAFECHA, " +
			" MAX(CASE WHEN X.RN = 1 THEN X.KILOS END) AS ULTIMOKILOS, " +
			" MAX(CASE WHEN X.RN = 2 THEN X.FECHA END) AS FECHAANTERIOR, " +
			" MAX(CASE WHEN X.RN = 2 THEN X.KILOS END) AS KILOSANTERIOR " +
			" FROM " +
			" (SELECT TOP (2) P.FECHA, P.KILOS, ROW_NUMBER() OVER (ORDER BY P.FECHA DESC) AS RN " +
			" FROM VAMPP.PESOS P " +
			" WHERE P.IDANIMAL = A.ID " +
			" ORDER BY P.FECHA DESC) X ) PESO " +
			"OUTER APPLY " +
			" (SELECT TOP (1) P.FECHA, P.KILOS " +
			" FROM VAMPP.PESOS P " +
			" WHERE P.IDANIMAL = A.ID " +
			" ORDER BY P.FECHA) PRP " +
			"WHERE A.IDFINCA = :idFinca AND PESO.ULTIMAFECHA IS NOT NULL AND A.IDTIPOANIMAL ";

			// Solo se admite una lista de ids numericos separados por comas, ya que se concatena a la consulta
			if (!idTipoAnimal.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
				// The exception is caught below and rethrown wrapped in ServicioExcepcion.
				throw new IllegalArgumentException("Tipo de animal no valido");
			}
			// A single-character value such as "1" becomes "= 1"; longer values such as "1,2" or
			// "12" become an IN list.
			consulta += idTipoAnimal.length()==1?"= "+ idTipoAnimal : " IN ("+ idTipoAnimal + ") ";
			// With salidas false, animals that have an exit recorded are left out.
			if (!salidas) {
				consulta += "AND A.IDSALIDA IS NULL ";
			}
			Query query = em.createNativeQuery(consulta)
			.setParameter("idFinca", idFinca)
			.setParameter("fecha", fecha);

			List<Object[]> lista = query.getResultList();

			for (Object[] resultado: lista) {
				PesoActualModelo modelo = new PesoActualModelo();
				modelo.setIdAnimal(aInteger(resultado[0]));
				modelo.setCodigo(aString(resultado[1]));
				modelo.setFecha(aDate(resultado[2]));
				modelo.setKgPeso(aDouble(resultado[3]));
				modelo.setDiasPeso(aInteger(resultado[4]));
				modelo.setKgPesoAnterior(aDouble(resultado[5]));
				modelo.setKgPrimeraPesa(aDouble(resultado[6]));
				Integer diasPrimerPeso = aInteger(resultado[7]);
				// A first weighing taken on the day of birth (0 days) is also used as the birth
				// weight; otherwise pesoNacimiento stays unset.
				if (diasPrimerPeso != null && diasPrimerPeso.equals(0)) {
					modelo.setPesoNacimiento(modelo.getKgPrimeraPesa());
				}
				modelo.setPesoGanado(aDouble(resultado[8]));
				modelo.setGananciaDiaria(aInteger(resultado[9]));
				modelo.setGananciaPromedio(aInteger(resultado[10]));
				modelos.add(modelo);
			}

			return modelos;
		}catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
