/*
 * Builds a totals row for a custom report. The injected column service loads the column
 * definitions for the report chosen by idReporte. Each column's totaliza code decides whether it
 * gets a count of non-null values, a sum or an average over the rows of the given list. The column
 * name picks, in a switch, which getter of each row is read and which setter of a new model object
 * receives the result. Accumulators live per column and the target field is rewritten as rows are
 * visited, so the value left after the last row is the total. The totals object is appended to the
 * list that was passed in, and that same list is returned.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Controller for a JavaFX view, as the Initializable interface it implements shows. The code here
 * holds the injected column service, the report id and the totals calculation. The report id must
 * be set before totals are computed, because it decides which column definitions are loaded and so
 * which fields of the totals row receive values.
 */
public class ReportePersonalizadoControlador implements Initializable {

	@Inject
	private ServicioColumna servicioColumna;

	/**
	 * Id of the report whose column list is requested from the service at the start of every
	 * totalizar call. Changing it between calls changes which columns get totals.
	 */
	private Integer idReporte;
	/**
	 * Field holding a list of report rows. totalizar declares a parameter with the same name, so
	 * inside that method every use of lista refers to the argument, not to this field.
	 */
	private List<ReportePersonalizadoModelo> lista;

	/**
	 * Appends a totals row to the list. For each report column, totaliza 1 counts
	 * the non-null values, 2 sums them and 3 averages them.
	 */
	private List<ReportePersonalizadoModelo> totalizar(List<ReportePersonalizadoModelo> lista) {
		// Fresh model object for the totals row. Only fields that belong to totalled columns get
		// setter calls. Every other field keeps whatever the model's no-argument constructor gives
		// it.
		ReportePersonalizadoModelo totalizar = new ReportePersonalizadoModelo();
		// Column definitions are reloaded from the service on every call, keyed by idReporte. Each
		// column carries a name, compared against the case labels below, and a totaliza code that
		// picks the kind of total.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
		Integer tamLista = lista.size();
		tamLista.toString();
		// Columns are handled one after another, and each one writes only the field its name maps
		// to, so their order does not change the result. If two columns share a name, the later
		// one runs last and writes over the same field whenever it calls the setter.
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			// A totaliza of 0 means no total for the column. getTotaliza() is read through
			// intValue(), so a column whose code is null throws NullPointerException here and
			// aborts the whole method. Codes other than 0, 1, 2 and 3 pass this test but match
			// none of the branches below, so such a column is left without a value.
			if (columna.getTotaliza().intValue() != 0) {
				// Accumulators are declared inside the column loop, so every column starts from
				// zero. contador counts non-null values for code 1, and sumaInteger and sumaDouble
				// hold running sums for codes 2 and 3. cont is the non-null count used as the
				// divisor for averages, and Temp holds an average before it is rounded. Because
				// cont is a Double, dividing the int sum by it is floating-point division, not
				// integer division.
				Double sumaDouble = 0.00;
				Integer sumaInteger = 0;
				Double Temp = 0.00;
				Integer contador = 0;
				Double cont = 0.00;

				// The column name selects the case in each switch. Matching on a String is exact
				// and case-sensitive, so a name such as "Lote" matches nothing. A null name throws
				// NullPointerException when a switch evaluates it, but only if the list has at
				// least one row, since each switch sits inside the row loop.
				String dato = columna.getNombre();
				// Code 1 counts. Each row increments contador only when the column's field is
				// non-null, and the counter is written into the totals row after every row, so
				// after the loop the field holds the final count. With rows whose field is 5, null
				// and 7, the counter goes 1, 1, 2 and the totals field ends as 2. With an empty
				// list nothing is written.
				if (columna.getTotaliza().intValue() == 1) {
					for (ReportePersonalizadoModelo animal : lista) {
						// Names that are not among the cases fall through the switch untouched, so
						// a counted column whose name has no case here leaves its totals field
						// unset. Since only null-ness is tested, this switch covers text and
						// numeric fields alike. The sum and average switches further down have
						// cases only for numeric fields.
						switch (dato) {
						case "lote":
							// Only null is tested, so any non-null value, including 0 in a numeric
							// field, counts as present.
							if (animal.getLote() != null) {
								contador++;
							}
							// For fields stored as text, the count is written as its decimal
							// string; for example, a count of 12 becomes "12".
							totalizar.setLote(contador.toString());
							break;
						case "proteina":
							if (animal.getProteina() != null) {
								contador++;
							}
							// proteina takes a Double, so the count is converted with
							// doubleValue(); a count of 4 is stored as 4.0.
							totalizar.setProteina(contador.doubleValue());
							break;
						case "valor":
							if (animal.getValor() != null) {
								contador++;
							}
							// Here the count goes through its string form and Double.valueOf,
							// which yields the same number as doubleValue(): "4" parses to 4.0.
							// The same round trip is used for the other Double-typed fields below.
							totalizar.setValor(Double.valueOf(contador.toString()));
							break;
						case "solidos":
							if (animal.getSolidos() != null) {
								contador++;
							}
							// solidos takes a Double and gets its count the same way as valor.
							// Under codes 2 and 3 this field instead receives a rounded sum or an
							// average, so the meaning of the totals cell depends on the column's
							// code.
							totalizar.setSolidos(Double.valueOf(contador.toString()));

							break;
						case "precio":
							if (animal.getPrecio() != null) {
								contador++;
							}
							totalizar.setPrecio(Double.valueOf(contador.toString()));
							break;

						case "kgtot":
							if (animal.getKgtot() != null) {
								contador++;
							}
							totalizar.setKgtot(Double.valueOf(contador.toString()));

							break;
						case "kgleche":
							if (animal.getKgleche() != null) {
								contador++;
							}
							totalizar.setKgleche(Double.valueOf(contador.toString()));

							break;
						case "endogamia":
							if (animal.getEndogamia() != null) {
								contador++;
							}
							totalizar.setEndogamia(Double.valueOf(contador.toString()));
							break;
						case "grasa":
							if (animal.getGrasa() != null) {
								contador++;
							}
							totalizar.setGrasa(Double.valueOf(contador.toString()));
							break;
						case "edadDestete":
							if (animal.getEdadDestete() != null) {
								contador++;
							}
							totalizar.setEdadDestete(Double.valueOf(contador.toString()));
							break;
						case "ultPeso":
							if (animal.getUltPeso() != null) {
								contador++;
							}
							totalizar.setUltPeso(Double.valueOf(contador.toString()));
							break;
						case "mmer":
							if (animal.getMmer() != null) {
								contador++;
							}
							totalizar.setMmer(Double.valueOf(contador.toString()));
							break;
						case "mer":
							if (animal.getMer() != null) {
								contador++;
							}
							totalizar.setMer(Double.valueOf(contador.toString()));
							break;
						case "cCorporal":
							if (animal.getCCorporal() != null) {
								contador++;
							}
							totalizar.setCCorporal(Double.valueOf(contador.toString()));
							break;
						case "edad":
							if (animal.getEdad() != null) {
								contador++;
							}
							totalizar.setEdad(Double.valueOf(contador.toString()));
							break;
						case "altura":
							if (animal.getAltura() != null) {
								contador++;
							}
							// Fields that take an Integer receive the counter object itself.
							// Integer is immutable, and contador++ replaces the reference with a
							// new Integer, so later increments never alter a value already handed
							// to a setter.
							totalizar.setAltura(contador);
							break;
						case "celSom":
							if (animal.getCelSom() != null) {
								contador++;
							}
							// celSom takes an Integer count here, and under code 3 the same field
							// is given a BigDecimal average, so its setter accepts both an Integer
							// and a BigDecimal.
							totalizar.setCelSom(contador);
							break;
						case "dserv":
							if (animal.getDserv() != null) {
								contador++;
							}
							totalizar.setDserv(contador);
							break;

						case "dlac":
							if (animal.getDlac() != null) {
								contador++;
							}
							totalizar.setDlac(contador);
							break;
						case "iep":
							if (animal.getIep() != null) {
								contador++;
							}
							totalizar.setIep(contador);
							break;
						case "intservant":
							if (animal.getIntservant() != null) {
								contador++;
							}
							totalizar.setIntservant(contador);
							break;
						case "kg305":
							if (animal.getKg305() != null) {
								contador++;
							}
							totalizar.setKg305(contador);
							break;
						case "lac":
							if (animal.getLac() != null) {
								contador++;
							}
							totalizar.setLac(contador);
							break;
						case "celos":
							if (animal.getCelos() != null) {
								contador++;
							}
							totalizar.setCelos(contador);
							break;
						case "serv":
							if (animal.getServ() != null) {
								contador++;
							}
							totalizar.setServ(contador);
							break;
						case "partoServ":
							if (animal.getPartoServ() != null) {
								contador++;
							}
							totalizar.setPartoServ(contador);
							break;
						case "vrel":
							if (animal.getVrel() != null) {
								contador++;
							}
							totalizar.setVrel(contador);
							break;
						case "vrelm":
							if (animal.getVrelm() != null) {
								contador++;
							}
							totalizar.setVrelm(contador);
							break;
						case "prenez":
							if (animal.getPrenez() != null) {
								contador++;
							}
							totalizar.setPrenez(contador.toString());
							break;
						case "ptada":
							if (animal.getPtada() != null) {
								contador++;
							}
							totalizar.setPtada(Double.valueOf(contador.toString()));
							break;
						case "ptadaConf":
							if (animal.getPtadaConf() != null) {
								contador++;
							}
							totalizar.setPtadaConf(Double.valueOf(contador.toString()));
							break;
						case "vp":
							if (animal.getVp() != null) {
								contador++;
							}
							// vp is stored as text, so its count becomes a string. vp has no case
							// under codes 2 and 3, so counting is the only total it can get.
							totalizar.setVp(contador.toString());
							break;
						case "proteina3":
							if (animal.getProteina3() != null) {
								contador++;
							}
							totalizar.setProteina3(contador.toString());
							break;
						case "pcolor":
							if (animal.getPcolor() != null) {
								contador++;
							}
							totalizar.setPcolor(contador.toString());
							break;
						case "ud":
							if (animal.getUd() != null) {
								contador++;
							}
							totalizar.setUd(contador);
							break;
						case "uh":
							if (animal.getUh() != null) {
								contador++;
							}
							totalizar.setUh(contador);
							break;
						case "ut":
							if (animal.getUt() != null) {
								contador++;
							}
							totalizar.setUt(contador);
							break;
						case "uw":
							if (animal.getUw() != null) {
								contador++;
							}
							totalizar.setUw(contador);
							break;
						case "ultimaVacunacion":
							if (animal.getUltimaVacunacion() != null) {
								contador++;
							}
							totalizar.setUltimaVacunacion(contador.toString());
							break;
						case "solidos5":
							if (animal.getSolidos5() != null) {
								contador++;
							}
							totalizar.setSolidos5(contador.toString());
							break;
						case "sr":
							if (animal.getSr() != null) {
								contador++;
							}
							// sr takes an Integer count here. With code 2 it is summed through
							// intValue(), and with code 3 its values go through totalizaDouble.
							totalizar.setSr(contador);
							break;
						case "st":
							if (animal.getSt() != null) {
								contador++;
							}
							totalizar.setSt(contador);
							break;
						case "tatuaje":
							if (animal.getTatuaje() != null) {
								contador++;
							}
							totalizar.setTatuaje(contador.toString());
							break;
						case "tl":
							if (animal.getTl() != null) {
								contador++;
							}
							totalizar.setTl(contador);
							break;
						case "tp":
							if (animal.getTp() != null) {
								contador++;
							}
							totalizar.setTp(contador);
							break;
						case "tratEnf1":
							if (animal.getTratEnf1() != null) {
								contador++;
							}
							totalizar.setTratEnf1(contador.toString());
							break;
						case "tratEnf2":
							if (animal.getTratEnf2() != null) {
								contador++;
							}
							totalizar.setTratEnf2(contador.toString());
							break;
						case "tratEnf3":
							if (animal.getTratEnf3() != null) {
								contador++;
							}
							totalizar.setTratEnf3(contador.toString());
							break;
						case "tratRepro1":
							if (animal.getTratRepro1() != null) {
								contador++;
							}
							totalizar.setTratRepro1(contador.toString());
							break;
						case "tratRepro2":
							if (animal.getTratRepro2() != null) {
								contador++;
							}
							totalizar.setTratRepro2(contador.toString());
							break;
						case "ub":
							if (animal.getUb() != null) {
								contador++;
							}
							totalizar.setUb(contador);
							break;
						case "uc":
							if (animal.getUc() != null) {
								contador++;
							}
							totalizar.setUc(contador);
							break;
						case "razon":
							if (animal.getRazon() != null) {
								contador++;
							}
							totalizar.setRazon(contador.toString());
							break;
						case "registro":
							if (animal.getRegistro() != null) {
								contador++;
							}
							totalizar.setRegistro(contador.toString());
							break;
						case "registroMadre":
							if (animal.getRegistroMadre() != null) {
								contador++;
							}
							totalizar.setRegistroMadre(contador.toString());
							break;
						case "registroPadre":
							if (animal.getRegistroPadre() != null) {
								contador++;
							}
							totalizar.setRegistroPadre(contador.toString());
							break;
						case "rl":
							if (animal.getRl() != null) {
								contador++;
							}
							totalizar.setRl(contador);
							break;
						case "rw":
							if (animal.getRw() != null) {
								contador++;
							}
							totalizar.setRw(contador);
							break;
						case "selladorInt":
							if (animal.getSelladorInt() != null) {
								contador++;
							}
							totalizar.setSelladorInt(contador.toString());
							break;
						case "sexo":
							if (animal.getSexo() != null) {
								contador++;
							}
							totalizar.setSexo(contador.toString());
							break;
						case "padre":
							if (animal.getPadre() != null) {
								contador++;
							}
							totalizar.setPadre(contador.toString());
							break;
						case "lacAnt":
							if (animal.getLacAnt() != null) {
								contador++;
							}
							totalizar.setLacAnt(contador.toString());
							break;
						case "kgtotant":
							if (animal.getKgtotant() != null) {
								contador++;
							}
							totalizar.setKgtotant(contador.toString());
							break;
						case "ls":
							if (animal.getLs() != null) {
								contador++;
							}
							// ls receives an Integer count here. The same field receives an
							// Integer sum under code 2 and the result of totalizaDouble under code
							// 3.
							totalizar.setLs(contador);
							break;
						case "producto":
							if (animal.getProducto() != null) {
								contador++;
							}
							totalizar.setProducto(contador.toString());
							break;
						case "desparasitante":
							if (animal.getDesparasitante() != null) {
								contador++;
							}
							totalizar.setDesparasitante(contador.toString());
							break;
						case "medVitamina":
							if (animal.getMedVitamina() != null) {
								contador++;
							}
							totalizar.setMedVitamina(contador.toString());
							break;
						case "vacuna":
							if (animal.getVacuna() != null) {
								contador++;
							}
							totalizar.setVacuna(contador.toString());
							break;
						case "pdc":
							if (animal.getPdc() != null) {
								contador++;
							}
							totalizar.setPdc(contador.toString());
							break;
						case "tatarabpaterno":
							if (animal.getTatarabpaterno() != null) {
								contador++;
							}
							totalizar.setTatarabpaterno(contador.toString());
							break;
						case "bisabpaterno":
							if (animal.getBisabpaterno() != null) {
								contador++;
							}
							totalizar.setBisabpaterno(contador.toString());
							break;
						case "abpaterno":
							if (animal.getAbpaterno() != null) {
								contador++;
							}
							totalizar.setAbpaterno(contador.toString());
							break;
						case "ptag":
							if (animal.getPtag() != null) {
								contador++;
							}
							// ptag gets a Double count here. With codes 2 and 3 it gets instead a
							// rounded sum or an average of the ptag values.
							totalizar.setPtag(Double.valueOf(contador.toString()));
							break;
						case "ptagConf":
							if (animal.getPtagConf() != null) {
								contador++;
							}
							totalizar.setPtagConf(Double.valueOf(contador.toString()));
							break;
						case "ptal":
							if (animal.getPtal() != null) {
								contador++;
							}
							totalizar.setPtal(Double.valueOf(contador.toString()));
							break;
						case "ptalConf":
							if (animal.getPtalConf() != null) {
								contador++;
							}
							totalizar.setPtalConf(Double.valueOf(contador.toString()));
							break;
						case "ptalPerc":
							if (animal.getPtalPerc() != null) {
								contador++;
							}
							totalizar.setPtalPerc(Double.valueOf(contador.toString()));
							break;
						case "ptap":
							if (animal.getPtap() != null) {
								contador++;
							}
							totalizar.setPtap(Double.valueOf(contador.toString()));
							break;
						case "ptapConf":
							if (animal.getPtapConf() != null) {
								contador++;
							}
							totalizar.setPtapConf(Double.valueOf(contador.toString()));
							break;
						case "ptas":
							if (animal.getPtas() != null) {
								contador++;
							}
							totalizar.setPtas(Double.valueOf(contador.toString()));
							break;
						case "ptacs":
							if (animal.getPtacs() != null) {
								contador++;
							}
							totalizar.setPtacs(Double.valueOf(contador.toString()));
							break;
						case "ptacsConf":
							if (animal.getPtacsConf() != null) {
								contador++;
							}
							totalizar.setPtacsConf(Double.valueOf(contador.toString()));
							break;
						case "ptasConf":
							if (animal.getPtasConf() != null) {
								contador++;
							}
							totalizar.setPtasConf(Double.valueOf(contador.toString()));
							break;
						case "ptavp":
							if (animal.getPtavp() != null) {
								contador++;
							}
							totalizar.setPtavp(Double.valueOf(contador.toString()));
							break;
						case "ptavpConf":
							if (animal.getPtavpConf() != null) {
								contador++;
							}
							totalizar.setPtavpConf(Double.valueOf(contador.toString()));
							break;
						case "ra":
							if (animal.getRa() != null) {
								contador++;
							}
							totalizar.setRa(contador);
							break;
						case "kg305Ant":
							if (animal.getKg305Ant() != null) {
								contador++;
							}
							// kg305Ant is written as text and has a case only in this switch, so
							// counting is its only kind of total. kg305, by contrast, is also
							// summed and averaged.
							totalizar.setKg305Ant(contador.toString());
							break;
						case "kgcompra":
							if (animal.getKgcompra() != null) {
								contador++;
							}
							totalizar.setKgcompra(contador.toString());
							break;
						case "kgDia":
							if (animal.getKgDia() != null) {
								contador++;
							}
							totalizar.setKgDia(contador.toString());
							break;
						case "kgdes":
							if (animal.getKgdes() != null) {
								contador++;
							}
							totalizar.setKgdes(contador.toString());
							break;
						case "kggrasa":
							if (animal.getKggrasa() != null) {
								contador++;
							}
							totalizar.setKggrasa(contador.toString());
							break;
						case "kggrasaAnt":
							if (animal.getKggrasaAnt() != null) {
								contador++;
							}
							totalizar.setKggrasaAnt(contador.toString());
							break;
						case "inseminador":
							if (animal.getInseminador() != null) {
								contador++;
							}
							totalizar.setInseminador(contador.toString());
							break;
						case "parto1erServ":
							if (animal.getParto1erServ() != null) {
								contador++;
							}
							totalizar.setParto1erServ(contador.toString());
							break;
						case "historia":
							if (animal.getHistoria() != null) {
								contador++;
							}
							totalizar.setHistoria(contador.toString());
							break;
						case "clasifica":
							if (animal.getClasifica() != null) {
								contador++;
							}
							totalizar.setClasifica(contador.toString());
							break;
						case "fu":
							if (animal.getFu() != null) {
								contador++;
							}
							totalizar.setFu(contador);
							break;
						case "kgant1":
							if (animal.getKgant1() != null) {
								contador++;
							}
							totalizar.setKgant1(Double.valueOf(contador.toString()));
							break;
						case "kgant2":
							if (animal.getKgant2() != null) {
								contador++;
							}
							totalizar.setKgant2(Double.valueOf(contador.toString()));
							break;
						case "kgant3":
							if (animal.getKgant3() != null) {
								contador++;
							}
							totalizar.setKgant3(Double.valueOf(contador.toString()));
							break;
						case "kgant4":
							if (animal.getKgant4() != null) {
								contador++;
							}
							totalizar.setKgant4(Double.valueOf(contador.toString()));
							break;
						case "pesoPenult":
							if (animal.getPesoPenult() != null) {
								contador++;
							}
							totalizar.setPesoPenult(contador.toString());
							break;
						case "pesoGanado":
							if (animal.getPesoGanado() != null) {
								contador++;
							}
							totalizar.setPesoGanado(contador.toString());
							break;
						case "kgPeso1":
							if (animal.getKgPeso1() != null) {
								contador++;
							}
							totalizar.setKgPeso1(contador.toString());
							break;
						case "pesoNacim":
							if (animal.getPesoNacim() != null) {
								contador++;
							}
							totalizar.setPesoNacim(contador.toString());
							break;
						case "kgprot":
							if (animal.getKgprot() != null) {
								contador++;
							}
							totalizar.setKgprot(contador.toString());
							break;
						case "kgprotant":
							if (animal.getKgprotant() != null) {
								contador++;
							}
							totalizar.setKgprotant(contador.toString());
							break;
						case "kgsol":
							if (animal.getKgsol() != null) {
								contador++;
							}
							totalizar.setKgsol(Double.valueOf(contador.toString()));
							break;
						case "kgsolant":
							if (animal.getKgsolant() != null) {
								contador++;
							}
							// kgsolant takes the count as a string, while kgsol just above takes
							// it as a Double, so the two related fields are stored with different
							// types in the totals row.
							totalizar.setKgsolant(contador.toString());
							break;
						case "ultimoMedVitamina":
							if (animal.getUltimoMedVitamina() != null) {
								contador++;
							}
							totalizar.setUltimoMedVitamina(contador.toString());
							break;
						case "tatarabmaterno":
							if (animal.getTatarabmaterno() != null) {
								contador++;
							}
							totalizar.setTatarabmaterno(contador.toString());
							break;
						case "bisabmaterno":
							if (animal.getBisabmaterno() != null) {
								contador++;
							}
							totalizar.setBisabmaterno(contador.toString());
							break;
						case "abmaterno":
							if (animal.getAbmaterno() != null) {
								contador++;
							}
							totalizar.setAbmaterno(contador.toString());
							break;
						case "mptada":
							if (animal.getMptada() != null) {
								contador++;
							}

							// mptada receives a Double count here. Under codes 2 and 3 the same
							// field gets a rounded sum or a rounded average instead.
							totalizar.setMptada(Double.valueOf(contador.toString()));
							break;
						case "mptal":
							if (animal.getMptal() != null) {
								contador++;
							}
							totalizar.setMptal(Double.valueOf(contador.toString()));
							break;
						case "mptalPerc":
							if (animal.getMptalPerc() != null) {
								contador++;
							}
							totalizar.setMptalPerc(Double.valueOf(contador.toString()));
							break;
						case "mvp":
							if (animal.getMvp() != null) {
								contador++;
							}
							totalizar.setMvp(contador.toString());
							break;
						case "nombre":
							if (animal.getNombre() != null) {
								contador++;
							}
							totalizar.setNombre(contador.toString());
							break;
						case "destino":
							if (animal.getDestino() != null) {
								contador++;
							}
							totalizar.setDestino(contador.toString());
							break;
						case "nombreRegistro":
							if (animal.getNombreRegistro() != null) {
								contador++;
							}
							totalizar.setNombreRegistro(contador.toString());
							break;
						case "dlote":
							if (animal.getDlote() != null) {
								contador++;
							}
							// dlote receives the Integer counter directly. It has no case for sums
							// or averages.
							totalizar.setDlote(contador);
							break;
						case "dpeso":
							if (animal.getDpeso() != null) {
								contador++;
							}
							totalizar.setDpeso(contador.toString());
							break;
						case "dposparto":
							if (animal.getDposparto() != null) {
								contador++;
							}
							totalizar.setDposparto(contador.toString());
							break;
						case "gest":
							if (animal.getGest() != null) {
								contador++;
							}
							totalizar.setGest(contador.toString());
							break;
						case "df":
							if (animal.getDf() != null) {
								contador++;
							}
							totalizar.setDf(contador);
							break;
						case "codexamen":
							if (animal.getCodexamen() != null) {
								contador++;
							}
							totalizar.setCodexamen(contador.toString());
							break;
						case "diagRepro":
							if (animal.getDiagRepro() != null) {
								contador++;
							}
							totalizar.setDiagRepro(contador.toString());
							break;
						case "ultimaDesparasitacion":
							if (animal.getUltimaDesparasitacion() != null) {
								contador++;
							}
							totalizar.setUltimaDesparasitacion(contador.toString());
							break;
						case "diagnostico":
							if (animal.getDiagnostico() != null) {
								contador++;
							}
							totalizar.setDiagnostico(contador.toString());
							break;
						case "seca":
							if (animal.getSeca() != null) {
								contador++;
							}
							totalizar.setSeca(contador.toString());
							break;
						case "eic":
							if (animal.getEic() != null) {
								contador++;
							}
							totalizar.setEic(contador.toString());
							break;
						case "encaste":
							if (animal.getEncaste() != null) {
								contador++;
							}
							totalizar.setEncaste(contador.toString());
							break;
						case "encMadre":
							if (animal.getEncMadre() != null) {
								contador++;
							}
							totalizar.setEncMadre(contador.toString());
							break;
						case "loteAnt":
							if (animal.getLoteAnt() != null) {
								contador++;
							}
							totalizar.setLoteAnt(contador.toString());
							break;
						case "grupo1":
							if (animal.getGrupo1() != null) {
								contador++;
							}
							totalizar.setGrupo1(contador.toString());
							break;
						case "grupo2":
							if (animal.getGrupo2() != null) {
								contador++;
							}
							totalizar.setGrupo2(contador.toString());
							break;
						case "grupo3":
							if (animal.getGrupo3() != null) {
								contador++;
							}
							totalizar.setGrupo3(contador.toString());
							break;
						case "gandiaria":
							if (animal.getGandiaria() != null) {
								contador++;
							}
							totalizar.setGandiaria(contador.toString());
							break;
						case "ganprom":
							if (animal.getGanprom() != null) {
								contador++;
							}
							totalizar.setGanprom(contador.toString());
							break;
						case "grasa2":
							if (animal.getGrasa2() != null) {
								contador++;
							}
							totalizar.setGrasa2(contador.toString());
							break;
						case "fa":
							if (animal.getFa() != null) {
								contador++;
							}
							totalizar.setFa(contador);
							break;
						case "fl":
							if (animal.getFl() != null) {
								contador++;
							}
							totalizar.setFl(contador);
							break;
						case "fr":
							if (animal.getFr() != null) {
								contador++;
							}
							totalizar.setFr(contador);
							break;
						case "fs":
							if (animal.getFs() != null) {
								contador++;
							}
							// fs is written as text and appears only in counting. The neighbouring
							// fa, fl and fr take Integers here and also have sum and average
							// cases.
							totalizar.setFs(contador.toString());
							break;
						case "ciio":
							if (animal.getCiio() != null) {
								contador++;
							}
							totalizar.setCiio(contador.toString());
							break;
						case "vendedor":
							if (animal.getVendedor() != null) {
								contador++;
							}
							totalizar.setVendedor(contador.toString());
							break;
						case "idUnica":
							if (animal.getIdUnica() != null) {
								contador++;
							}
							totalizar.setIdUnica(contador.toString());
							break;
						case "madre":
							if (animal.getMadre() != null) {
								contador++;
							}
							totalizar.setMadre(contador.toString());
							break;
						case "dc":
							if (animal.getDc() != null) {
								contador++;
							}
							totalizar.setDc(contador);
							break;
						case "codenf":
							if (animal.getCodenf() != null) {
								contador++;
							}
							totalizar.setCodenf(contador.toString());
							break;
						case "comentarioCompra":
							if (animal.getComentarioCompra() != null) {
								contador++;
							}
							totalizar.setComentarioCompra(contador.toString());
							break;
						case "comentarioSalida":
							if (animal.getComentarioSalida() != null) {
								contador++;
							}
							totalizar.setComentarioSalida(contador.toString());
							break;
						case "comentarioEnf":
							if (animal.getComentarioEnf() != null) {
								contador++;
							}
							totalizar.setComentarioEnf(contador.toString());
							break;
						case "comentarioSeca":
							if (animal.getComentarioSeca() != null) {
								contador++;
							}
							totalizar.setComentarioSeca(contador.toString());
							break;
						case "comentarioUltserv":
							if (animal.getComentarioUltserv() != null) {
								contador++;
							}
							totalizar.setComentarioUltserv(contador.toString());
							break;
						case "comentarioParto":
							if (animal.getComentarioParto() != null) {
								contador++;
							}
							totalizar.setComentarioParto(contador.toString());
							break;
						case "comentarioPa":
							if (animal.getComentarioPa() != null) {
								contador++;
							}
							totalizar.setComentarioPa(contador.toString());
							break;
						case "comentarioRep":
							if (animal.getComentarioRep() != null) {
								contador++;
							}
							totalizar.setComentarioRep(contador.toString());
							break;
						case "cs":
							if (animal.getCs() != null) {
								contador++;
							}
							totalizar.setCs(contador.toString());
							break;
						case "alturaPost":
							if (animal.getAlturaPost() != null) {
								contador++;
							}
							totalizar.setAlturaPost(contador.toString());
							break;
						case "amamanta":
							if (animal.getAmamanta() != null) {
								contador++;
							}
							totalizar.setAmamanta(contador.toString());
							break;
						case "animal":
							if (animal.getAnimal() != null) {
								contador++;
							}
							totalizar.setAnimal(contador.toString());
							break;
						case "antibiotico":
							if (animal.getAntibiotico() != null) {
								contador++;
							}
							totalizar.setAntibiotico(contador.toString());
							break;
						case "bc":
							if (animal.getBc() != null) {
								contador++;
							}
							// bc gets an Integer count. Codes 2 and 3 also cover bc, through
							// intValue() and through totalizaDouble respectively.
							totalizar.setBc(contador);
							break;
						case "fechaCc":
							if (animal.getFechaCc() != null) {
								contador++;
							}
							totalizar.setFechaCc(contador.toString());
							break;
						case "bd":
							if (animal.getBd() != null) {
								contador++;
							}
							totalizar.setBd(contador);
							break;
						case "edadpp":
							if (animal.getEdadpp() != null) {
								contador++;
							}
							totalizar.setEdadpp(contador.toString());
							break;
						case "edadps":
							if (animal.getEdadps() != null) {
								contador++;
							}
							totalizar.setEdadps(contador.toString());
							break;
						case "raza":
							if (animal.getRaza() != null) {
								contador++;
							}
							totalizar.setRaza(contador.toString());
							break;
						case "toro":
							if (animal.getToro() != null) {
								contador++;
							}
							totalizar.setToro(contador.toString());
							break;
						case "toroNombre":
							if (animal.getToroNombre() != null) {
								contador++;
							}
							// toroNombre is the last counted name. A column whose name is not
							// among these cases produces no count.
							totalizar.setToroNombre(contador.toString());
							break;
						}
					}
				}

				else if (columna.getTotaliza().intValue() == 2) {
					// Code 2 sums. Only numeric fields have cases here, so a code-2 column whose
					// name is a text field, or any other unlisted name, matches nothing and gets
					// no total.
					for (ReportePersonalizadoModelo animal : lista) {
						switch (dato) {
						case "lote":
							// lote has an explicit case that does nothing, so a lote column with
							// code 2 leaves the totals field unset, the same result as an unknown
							// name.
							break;
						case "altura":
							if (animal.getAltura() != null) {
								// Integer fields are added into an int sum. Java int addition
								// wraps around silently, so totals above 2147483647 come out
								// negative. The setter is called only inside the null check, so if
								// every row has null in this field, the totals field is never
								// written. The Double fields further down are set to 0.0 in that
								// situation.
								sumaInteger = sumaInteger + animal.getAltura();
								totalizar.setAltura(sumaInteger);
							}
							break;
						case "celSom":
							if (animal.getCelSom() != null) {
								// Each Integer field's sum is written right after a non-null value
								// is added, so the field tracks the running sum. Values 100, null
								// and 250 leave 350.
								sumaInteger = sumaInteger + animal.getCelSom();
								totalizar.setCelSom(sumaInteger);
							}
							break;
						case "dserv":
							if (animal.getDserv() != null) {
								sumaInteger = sumaInteger + animal.getDserv();
								totalizar.setDserv(sumaInteger);
							}
							break;

						case "dlac":
							if (animal.getDlac() != null) {
								sumaInteger = sumaInteger + animal.getDlac();
								totalizar.setDlac(sumaInteger);
							}

							break;
						case "iep":
							if (animal.getIep() != null) {
								sumaInteger = sumaInteger + animal.getIep();
								totalizar.setIep(sumaInteger);
							}

							break;
						case "intservant":
							if (animal.getIntservant() != null) {
								sumaInteger = sumaInteger + animal.getIntservant();
								totalizar.setIntservant(sumaInteger);
							}
							break;
						case "kg305":
							if (animal.getKg305() != null) {
								sumaInteger = sumaInteger + animal.getKg305();
								totalizar.setKg305(sumaInteger);
							}
							break;
						case "lac":
							if (animal.getLac() != null) {
								sumaInteger = sumaInteger + animal.getLac();
								totalizar.setLac(sumaInteger);
							}
							break;
						case "celos":
							if (animal.getCelos() != null) {
								sumaInteger = sumaInteger + animal.getCelos();
								totalizar.setCelos(sumaInteger);
							}
							break;
						case "serv":
							if (animal.getServ() != null) {
								sumaInteger = sumaInteger + animal.getServ();
								totalizar.setServ(sumaInteger);
							}
							break;
						case "partoServ":
							if (animal.getPartoServ() != null) {
								sumaInteger = sumaInteger + animal.getPartoServ();
								totalizar.setPartoServ(sumaInteger);
							}
							break;
						case "vrel":
							if (animal.getVrel() != null) {
								sumaInteger = sumaInteger + animal.getVrel();
								totalizar.setVrel(sumaInteger);
							}
							break;
						case "vrelm":
							if (animal.getVrelm() != null) {
								sumaInteger = sumaInteger + animal.getVrelm();
								totalizar.setVrelm(sumaInteger);
							}
							break;

						case "ra":
							if (animal.getRa() != null) {
								// From ra onward the value is reduced with intValue() before it is
								// added, so the sum stays an int. If the getter returns a
								// non-integer Number, the fraction is dropped before summing.
								sumaInteger = sumaInteger + animal.getRa().intValue();
								totalizar.setRa(sumaInteger);
							}
							break;
						case "rw":
							if (animal.getRw() != null) {
								sumaInteger = sumaInteger + animal.getRw().intValue();
								totalizar.setRw(sumaInteger);
							}
							break;
						case "rl":
							if (animal.getRl() != null) {
								sumaInteger = sumaInteger + animal.getRl().intValue();
								totalizar.setRl(sumaInteger);
							}
							break;
						case "ls":
							if (animal.getLs() != null) {
								sumaInteger = sumaInteger + animal.getLs().intValue();
								totalizar.setLs(sumaInteger);
							}
							break;
						case "fa":
							if (animal.getFa() != null) {
								sumaInteger = sumaInteger + animal.getFa().intValue();
								totalizar.setFa(sumaInteger);
							}
							break;
						case "fl":
							if (animal.getFl() != null) {
								sumaInteger = sumaInteger + animal.getFl().intValue();
								totalizar.setFl(sumaInteger);
							}
							break;
						case "fr":
							if (animal.getFr() != null) {
								sumaInteger = sumaInteger + animal.getFr().intValue();
								totalizar.setFr(sumaInteger);
							}
							break;
						case "fu":
							if (animal.getFu() != null) {
								sumaInteger = sumaInteger + animal.getFu().intValue();
								totalizar.setFu(sumaInteger);
							}
							break;
						case "df":
							if (animal.getDf() != null) {
								sumaInteger = sumaInteger + animal.getDf().intValue();
								totalizar.setDf(sumaInteger);
							}
							break;
						case "bd":
							if (animal.getBd() != null) {
								sumaInteger = sumaInteger + animal.getBd().intValue();
								totalizar.setBd(sumaInteger);
							}
							break;
						case "bc":
							if (animal.getBc() != null) {
								sumaInteger = sumaInteger + animal.getBc().intValue();
								totalizar.setBc(sumaInteger);
							}
							break;
						case "dc":
							if (animal.getDc() != null) {
								sumaInteger = sumaInteger + animal.getDc().intValue();
								totalizar.setDc(sumaInteger);
							}
							break;
						case "uh":
							if (animal.getUh() != null) {
								sumaInteger = sumaInteger + animal.getUh().intValue();
								totalizar.setUh(sumaInteger);
							}
							break;
						case "uw":
							if (animal.getUw() != null) {
								sumaInteger = sumaInteger + animal.getUw().intValue();
								totalizar.setUw(sumaInteger);
							}

							break;
						case "uc":
							if (animal.getUc() != null) {
								sumaInteger = sumaInteger + animal.getUc().intValue();
								totalizar.setUc(sumaInteger);
							}
							break;
						case "ut":
							if (animal.getUt() != null) {
								sumaInteger = sumaInteger + animal.getUt().intValue();
								totalizar.setUt(sumaInteger);
							}
							break;
						case "ud":
							if (animal.getUd() != null) {
								sumaInteger = sumaInteger + animal.getUd().intValue();
								totalizar.setUd(sumaInteger);
							}
							break;
						case "st":
							if (animal.getSt() != null) {
								sumaInteger = sumaInteger + animal.getSt().intValue();
								totalizar.setSt(sumaInteger);
							}
							break;
						case "sr":
							if (animal.getSr() != null) {
								sumaInteger = sumaInteger + animal.getSr().intValue();
								totalizar.setSr(sumaInteger);
							}
							break;
						case "ub":
							if (animal.getUb() != null) {
								sumaInteger = sumaInteger + animal.getUb().intValue();
								totalizar.setUb(sumaInteger);
							}
							break;
						case "tl":
							if (animal.getTl() != null) {
								sumaInteger = sumaInteger + animal.getTl().intValue();
								totalizar.setTl(sumaInteger);
							}
							break;
						case "tp":
							if (animal.getTp() != null) {
								sumaInteger = sumaInteger + animal.getTp().intValue();
								totalizar.setTp(sumaInteger);
							}
							break;
						case "proteina":
							if (animal.getProteina() != null) {
								sumaDouble = sumaDouble + animal.getProteina();
								// Double fields are summed, and the running sum is rounded to two
								// decimals after every addition. new BigDecimal(double) takes the
								// exact binary value, and setScale(2, HALF_UP) rounds it. For
								// example, 1.25 + 2.125 = 3.375 is exact in binary and rounds up
								// to 3.38. A value such as 1.005 is stored in binary just below
								// 1.005, so it rounds down to 1.00.
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// The rounded value replaces sumaDouble, so each later row is
								// added to an already rounded total. The final figure is the last
								// running sum after rounding, not the exact sum rounded once, and
								// the two can differ in the second decimal.
								sumaDouble = montoTotal.doubleValue();
							}
							// The setter runs for every row, including rows where the field is
							// null. The totals field therefore holds the latest running sum, and
							// it is 0.0 when all values are null, provided the list is not empty.
							totalizar.setProteina(sumaDouble);
							break;

						case "valor":
							if (animal.getValor() != null) {
								sumaDouble = sumaDouble + animal.getValor();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setValor(sumaDouble);
							break;
						case "solidos":
							if (animal.getSolidos() != null) {
								sumaDouble = sumaDouble + animal.getSolidos();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// A null row leaves the running total as it was and writes it again,
							// because the setter sits after the if.
							totalizar.setSolidos(sumaDouble);

							break;
						case "precio":
							if (animal.getPrecio() != null) {
								sumaDouble = sumaDouble + animal.getPrecio();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPrecio(sumaDouble);

							break;

						case "kgtot":
							if (animal.getKgtot() != null) {
								sumaDouble = sumaDouble + animal.getKgtot();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgtot(sumaDouble);

							break;
						case "kgleche":
							if (animal.getKgleche() != null) {
								sumaDouble = sumaDouble + animal.getKgleche();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgleche(sumaDouble);

							break;
						case "endogamia":
							if (animal.getEndogamia() != null) {
								sumaDouble = sumaDouble + animal.getEndogamia();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEndogamia(sumaDouble);
							break;
						case "grasa":
							if (animal.getGrasa() != null) {
								sumaDouble = sumaDouble + animal.getGrasa();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setGrasa(sumaDouble);
							break;
						case "edadDestete":
							if (animal.getEdadDestete() != null) {
								sumaDouble = sumaDouble + animal.getEdadDestete();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEdadDestete(sumaDouble);
							break;
						case "edad":
							if (animal.getEdad() != null) {
								sumaDouble = sumaDouble + animal.getEdad();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEdad(sumaDouble);
							break;
						case "kgsol":
							if (animal.getKgsol() != null) {
								sumaDouble = sumaDouble + animal.getKgsol();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// kgsol has a rounded Double sum here, while under code 1 it receives
							// the count as a Double. The same pairing holds for the kgant fields
							// below.
							totalizar.setKgsol(sumaDouble);
							break;

						case "ultPeso":
							if (animal.getUltPeso() != null) {
								sumaDouble = sumaDouble + animal.getUltPeso();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUltPeso(sumaDouble);
							break;

						case "cCorporal":
							if (animal.getCCorporal() != null) {
								sumaDouble = sumaDouble + animal.getCCorporal();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setCCorporal(sumaDouble);
							break;
						case "mer":
							if (animal.getMer() != null) {
								sumaDouble = sumaDouble + animal.getMer();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMer(sumaDouble);
							break;
						case "mmer":
							if (animal.getMmer() != null) {
								sumaDouble = sumaDouble + animal.getMmer();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMmer(sumaDouble);

							break;
						case "ptas":
							if (animal.getPtas() != null) {
								sumaDouble = sumaDouble + animal.getPtas();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// ptas and the other pt fields are totalled here as rounded running
							// sums, the same as the weight fields. Code 3 averages them without
							// rounding the sum.
							totalizar.setPtas(sumaDouble);

							break;
						case "ptacs":
							if (animal.getPtacs() != null) {
								sumaDouble = sumaDouble + animal.getPtacs();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtacs(sumaDouble);

							break;
						case "ptapConf":
							if (animal.getPtapConf() != null) {
								sumaDouble = sumaDouble + animal.getPtapConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtapConf(sumaDouble);

							break;
						case "ptap":
							if (animal.getPtap() != null) {
								sumaDouble = sumaDouble + animal.getPtap();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtap(sumaDouble);

							break;
						case "ptalPerc":
							if (animal.getPtalPerc() != null) {
								sumaDouble = sumaDouble + animal.getPtalPerc();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtalPerc(sumaDouble);

							break;

						case "ptalConf":
							if (animal.getPtalConf() != null) {
								sumaDouble = sumaDouble + animal.getPtalConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtalConf(sumaDouble);

							break;
						case "ptal":
							if (animal.getPtal() != null) {
								sumaDouble = sumaDouble + animal.getPtal();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtal(sumaDouble);

							break;
						case "ptagConf":
							if (animal.getPtagConf() != null) {
								sumaDouble = sumaDouble + animal.getPtagConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtagConf(sumaDouble);

							break;
						case "ptag":
							if (animal.getPtag() != null) {
								sumaDouble = sumaDouble + animal.getPtag();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtag(sumaDouble);

							break;
						case "ptacsConf":
							if (animal.getPtacsConf() != null) {
								sumaDouble = sumaDouble + animal.getPtacsConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtacsConf(sumaDouble);

							break;
						case "ptasConf":
							if (animal.getPtasConf() != null) {
								sumaDouble = sumaDouble + animal.getPtasConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtasConf(sumaDouble);

							break;
						case "ptadaConf":
							if (animal.getPtadaConf() != null) {
								sumaDouble = sumaDouble + animal.getPtadaConf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtadaConf(sumaDouble);

							break;
						case "ptada":
							if (animal.getPtada() != null) {
								sumaDouble = sumaDouble + animal.getPtada();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPtada(sumaDouble);

							break;

						case "mptalPerc":
							if (animal.getMptalPerc() != null) {
								sumaDouble = sumaDouble + animal.getMptalPerc();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMptalPerc(sumaDouble);

							break;
						case "mptal":
							if (animal.getMptal() != null) {
								sumaDouble = sumaDouble + animal.getMptal();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMptal(sumaDouble);

							break;
						case "mptada":
							if (animal.getMptada() != null) {
								sumaDouble = sumaDouble + animal.getMptada();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMptada(sumaDouble);

							break;
						case "kgant4":
							if (animal.getKgant4() != null) {
								sumaDouble = sumaDouble + animal.getKgant4();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant4(sumaDouble);

							break;
						case "kgant3":
							if (animal.getKgant3() != null) {
								sumaDouble = sumaDouble + animal.getKgant3();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant3(sumaDouble);

							break;
						case "kgant2":
							if (animal.getKgant2() != null) {
								sumaDouble = sumaDouble + animal.getKgant2();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant2(sumaDouble);

							break;
						case "kgant1":
							if (animal.getKgant1() != null) {
								sumaDouble = sumaDouble + animal.getKgant1();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant1(sumaDouble);

							// kgant1 closes the code-2 cases. Names absent from this switch,
							// including the counted text fields, get no sum.
							break;
						}

					}

				}

				else if (columna.getTotaliza().intValue() == 3) {
					// Code 3 averages, keeping the count of non-null values in cont next to a
					// running sum. The integer fields and the pt fields divide at once and set the
					// field inside the null check. The group from ra through edad, except valor,
					// passes sum and count to totalizaDouble on every row.
					for (ReportePersonalizadoModelo animal : lista) {
						DecimalFormat formatter = new DecimalFormat("#.00");
						Double total;
						switch (dato) {
						case "lote":
							// As in code 2, lote has an empty case, so a lote column with code 3
							// produces no average.
							break;

						case "altura":
							if (animal.getAltura() != null) {
								// The count is incremented before the division, so the divisor is
								// at least 1.0 inside this branch.
								cont++;
								sumaInteger = sumaInteger + animal.getAltura();
								// sumaInteger is unboxed to int and widened to double for the
								// division by cont. Values 3 and 4 give 7 / 2.0 = 3.5, and values
								// 2, 3 and 3 give 8 / 3.0 = 2.666…, which the next two lines round
								// to 2.67.
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// The average is passed on as a BigDecimal with scale 2, not
								// converted back to Double, so 3.5 arrives as 3.50. If every row
								// is null here, the setter is never called and the field keeps its
								// default.
								totalizar.setAltura(montoTotal);
							}
							break;
						case "celSom":
							if (animal.getCelSom() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getCelSom();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setCelSom(montoTotal);

							}
							break;
						case "dserv":
							if (animal.getDserv() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getDserv();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setDserv(montoTotal);

							}
							break;

						case "dlac":
							if (animal.getDlac() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getDlac();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setDlac(montoTotal);

							}
							break;
						case "iep":
							if (animal.getIep() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getIep();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setIep(montoTotal);

							}
							break;
						case "intservant":
							if (animal.getIntservant() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getIntservant();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setIntservant(montoTotal);

							}
							break;
						case "kg305":
							if (animal.getKg305() != null) {
								cont++;
								// kg305 uses the same int sum, so on large values the sum can wrap
								// past 2147483647, and the average is then taken of the wrapped
								// value.
								sumaInteger = sumaInteger + animal.getKg305();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setKg305(montoTotal);
							}
							break;
						case "lac":
							if (animal.getLac() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getLac();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// lac averages like the other integer fields. Values 1, 2 and 4
								// give 7 / 3.0 = 2.333…, stored as 2.33.
								totalizar.setLac(montoTotal);

							}
							break;
						case "celos":
							if (animal.getCelos() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getCelos();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setCelos(montoTotal);

							}
							break;
						case "serv":
							if (animal.getServ() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getServ();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setServ(montoTotal);

							}
							break;
						case "partoServ":
							if (animal.getPartoServ() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getPartoServ();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPartoServ(montoTotal);

							}
							break;
						case "vrel":
							if (animal.getVrel() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getVrel();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setVrel(montoTotal);
							}
							break;
						case "vrelm":
							if (animal.getVrelm() != null) {
								cont++;
								sumaInteger = sumaInteger + animal.getVrelm();
								Temp = (sumaInteger / cont);
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setVrelm(montoTotal);

							}
							break;

						case "ra":
							if (animal.getRa() != null) {
								cont++;
								// From ra through edad, each value joins a double running sum
								// rounded to two decimals, just as in code 2, and cont counts the
								// rows that contributed.
								sumaDouble = sumaDouble + animal.getRa();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// The rounded sum and the count are handed to totalizaDouble, and its
							// result becomes the totals value. The call sits outside the null
							// check, so it runs for every row, also while cont is still 0.0 before
							// any non-null value has been seen. The value left after the last row
							// is the one computed from the complete sum and count.
							totalizar.setRa(totalizaDouble(sumaDouble, cont));
							break;
						case "rw":
							if (animal.getRw() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getRw();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setRw(totalizaDouble(sumaDouble, cont));
							break;
						case "rl":
							if (animal.getRl() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getRl();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setRl(totalizaDouble(sumaDouble, cont));
							break;
						case "ls":
							if (animal.getLs() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getLs();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// ls is added here to a double sum, while code 2 adds it after
							// intValue(). This path therefore keeps any fraction that the code-2
							// sum would drop.
							totalizar.setLs(totalizaDouble(sumaDouble, cont));
							break;
						case "fa":
							if (animal.getFa() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getFa();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setFa(totalizaDouble(sumaDouble, cont));
							break;
						case "fl":
							if (animal.getFl() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getFl();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setFl(totalizaDouble(sumaDouble, cont));
							break;
						case "fr":
							if (animal.getFr() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getFr();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setFr(totalizaDouble(sumaDouble, cont));
							break;
						case "fu":
							if (animal.getFu() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getFu();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setFu(totalizaDouble(sumaDouble, cont));
							break;
						case "df":
							if (animal.getDf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getDf();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setDf(totalizaDouble(sumaDouble, cont));
							break;
						case "bd":
							if (animal.getBd() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getBd();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setBd(totalizaDouble(sumaDouble, cont));
							break;
						case "bc":
							if (animal.getBc() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getBc();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setBc(totalizaDouble(sumaDouble, cont));
							break;
						case "dc":
							if (animal.getDc() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getDc();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setDc(totalizaDouble(sumaDouble, cont));
							break;
						case "uh":
							if (animal.getUh() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUh();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUh(totalizaDouble(sumaDouble, cont));
							break;
						case "uw":
							if (animal.getUw() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUw();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUw(totalizaDouble(sumaDouble, cont));
							break;
						case "uc":
							if (animal.getUc() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUc();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUc(totalizaDouble(sumaDouble, cont));
							break;
						case "ut":
							if (animal.getUt() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUt();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUt(totalizaDouble(sumaDouble, cont));
							break;
						case "ud":
							if (animal.getUd() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUd();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUd(totalizaDouble(sumaDouble, cont));
							break;
						case "st":
							if (animal.getSt() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getSt();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setSt(totalizaDouble(sumaDouble, cont));
							break;
						case "sr":
							if (animal.getSr() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getSr();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setSr(totalizaDouble(sumaDouble, cont));
							break;
						case "ub":
							if (animal.getUb() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUb();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setUb(totalizaDouble(sumaDouble, cont));
							break;
						case "tl":
							if (animal.getTl() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getTl();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setTl(totalizaDouble(sumaDouble, cont));
							break;
						case "tp":
							if (animal.getTp() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getTp();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setTp(totalizaDouble(sumaDouble, cont));
							break;
						case "proteina":
							if (animal.getProteina() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getProteina();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// proteina follows the totalizaDouble path, so, unlike valor just
							// below, the division is not done inline.
							totalizar.setProteina(totalizaDouble(sumaDouble, cont));
							break;

						case "valor":
							if (animal.getValor() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getValor();
								// valor divides inline. With 10.0 and 15.0, the sum is 25.0, cont
								// is 2.0 and the average is 12.5. Only the average is rounded
								// here, not the sum, and the setter runs only for rows that have a
								// value.
								total = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(total);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// doubleValue() turns the two-decimal BigDecimal back into a
								// Double, so 12.50 is stored as 12.5 and trailing zeros are not
								// kept.
								totalizar.setValor(montoTotal.doubleValue());

							}

							break;
						case "solidos":
							if (animal.getSolidos() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getSolidos();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// solidos and the fields after it down to edad repeat the proteina
							// path: the running sum is rounded, then passed to totalizaDouble
							// together with the count.
							totalizar.setSolidos(totalizaDouble(sumaDouble, cont));

							break;
						case "precio":
							if (animal.getPrecio() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPrecio();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setPrecio(totalizaDouble(sumaDouble, cont));

							break;

						case "kgtot":
							if (animal.getKgtot() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgtot();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgtot(totalizaDouble(sumaDouble, cont));

							break;
						case "kgleche":
							if (animal.getKgleche() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgleche();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// With kgleche values 10.5 and 12.25, the sum handed to totalizaDouble
							// after the second row is 22.75, with a count of 2.0.
							totalizar.setKgleche(totalizaDouble(sumaDouble, cont));

							break;
						case "endogamia":
							if (animal.getEndogamia() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getEndogamia();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEndogamia(totalizaDouble(sumaDouble, cont));
							break;
						case "grasa":
							if (animal.getGrasa() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getGrasa();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setGrasa(totalizaDouble(sumaDouble, cont));
							break;
						case "kgant1":
							if (animal.getKgant1() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgant1();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant1(totalizaDouble(sumaDouble, cont));
							break;
						case "kgant2":
							if (animal.getKgant2() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgant2();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant2(totalizaDouble(sumaDouble, cont));
							break;
						case "kgant3":
							if (animal.getKgant3() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgant3();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant3(totalizaDouble(sumaDouble, cont));

							break;
						case "kgant4":
							if (animal.getKgant4() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgant4();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgant4(totalizaDouble(sumaDouble, cont));

							break;
						case "mmer":
							if (animal.getMmer() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getMmer();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMmer(totalizaDouble(sumaDouble, cont));
							break;
						case "mer":
							if (animal.getMer() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getMer();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setMer(totalizaDouble(sumaDouble, cont));
							break;
						case "kgsol":
							if (animal.getKgsol() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getKgsol();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setKgsol(totalizaDouble(sumaDouble, cont));
							break;

						case "ultPeso":
							if (animal.getUltPeso() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getUltPeso();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							// ultPeso is summed and averaged like the other Double fields. A
							// column whose name is not matched in this switch, such as a counted
							// text field, ends with no average.
							totalizar.setUltPeso(totalizaDouble(sumaDouble, cont));
							break;

						case "cCorporal":
							if (animal.getCCorporal() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getCCorporal();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setCCorporal(totalizaDouble(sumaDouble, cont));

							break;
						case "edadDestete":
							if (animal.getEdadDestete() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getEdadDestete();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEdadDestete(totalizaDouble(sumaDouble, cont));
							break;
						case "edad":
							if (animal.getEdad() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getEdad();
								BigDecimal montoTotal = new BigDecimal(sumaDouble);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								sumaDouble = montoTotal.doubleValue();
							}
							totalizar.setEdad(totalizaDouble(sumaDouble, cont));
							break;
						// Values are summed as doubles, and the division is floating point. For
						// example, 2.9 and 4.4 give 7.3 / 2.0 = 3.65.
						case "ptas":
							if (animal.getPtas() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtas();
								// Unlike the totalizaDouble group, the pt fields keep the raw,
								// unrounded sum and round only the average. They write the field
								// only inside the null check, so an all-null column leaves the
								// field unset.
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtas(montoTotal.doubleValue());
							}
							break;
						case "ptacs":
							if (animal.getPtacs() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtacs();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtacs(montoTotal.doubleValue());
							}
							break;
						case "ptapConf":
							if (animal.getPtapConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtapConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtapConf(montoTotal.doubleValue());
							}
							break;
						case "ptap":
							if (animal.getPtap() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtap();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtap(montoTotal.doubleValue());
							}
							break;
						case "ptalPerc":
							if (animal.getPtalPerc() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtalPerc();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtalPerc(montoTotal.doubleValue());
							}
							break;
						case "ptalConf":
							if (animal.getPtalConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtalConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtalConf(montoTotal.doubleValue());
							}
							break;
						case "ptal":
							if (animal.getPtal() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtal();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtal(montoTotal.doubleValue());
							}
							break;
						case "ptagConf":
							if (animal.getPtagConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtagConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// With ptagConf values 0.5 and 0.75, cont becomes 2.0, the sum
								// 1.25 and the average 0.625, which HALF_UP turns into 0.63.
								totalizar.setPtagConf(montoTotal.doubleValue());
							}
							break;
						case "ptag":
							if (animal.getPtag() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtag();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtag(montoTotal.doubleValue());
							}
							break;
						case "ptasConf":
							if (animal.getPtasConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtasConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtasConf(montoTotal.doubleValue());
							}
							break;
						case "ptacsConf":
							if (animal.getPtacsConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtacsConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtacsConf(montoTotal.doubleValue());
							}
							break;
						case "ptada":
							if (animal.getPtada() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtada();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtada(montoTotal.doubleValue());
							}
							break;
						case "ptadaConf":
							if (animal.getPtadaConf() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getPtadaConf();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setPtadaConf(montoTotal.doubleValue());
							}
							break;
						case "mptada":
							if (animal.getMptada() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getMptada();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setMptada((double) montoTotal.doubleValue());
							}
							break;

						case "mptal":
							if (animal.getMptal() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getMptal();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								totalizar.setMptal(montoTotal.doubleValue());
							}
							break;

						case "mptalPerc":
							if (animal.getMptalPerc() != null) {
								cont++;
								sumaDouble = sumaDouble + animal.getMptalPerc();
								Temp = sumaDouble / cont;
								BigDecimal montoTotal = new BigDecimal(Temp);
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
								// mptalPerc is the last averaged name. Any other name with code 3
								// falls out of this switch with no value set.
								totalizar.setMptalPerc(montoTotal.doubleValue());
							}
							break;
						}
					}

				}
			}

		}
		// The totals row is appended to the caller's list itself, not to a copy, so the list must
		// accept add; an unmodifiable list throws UnsupportedOperationException. Because the row
		// joins the list, a second call on the same list would count, sum and average the earlier
		// totals row as if it were data.
		lista.add(totalizar);
		// The same list object that came in is returned, now one element longer. With an empty
		// list, or with no totalled columns, the added row is a freshly constructed model with no
		// values set by this method.
		return lista;
	}
}
