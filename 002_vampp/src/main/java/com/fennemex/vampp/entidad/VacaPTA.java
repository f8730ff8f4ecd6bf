/*
 * Maps each row of the VAMPP.VacaPTA table to a JPA entity, with Lombok generating getters,
 * setters and toString; most measures pair a value column with a matching Conf column, all as
 * nullable Double.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(of="id")
@Entity
@Table(name="VacaPTA", schema="VAMPP")
public class VacaPTA implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null on new instances; with IDENTITY the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="ID")
	private Integer id;
	/**
	 * Plain integer column, not a JPA relationship.
	 */
	@Column(name="idAnimal")
	private Integer idAnimal;
	@Column(name="DiasAbiertos")
	private Double diasAbiertos;
	@Column(name="DiasAbiertosConf")
	private Double diasAbiertosConf;
	@Column(name="Fecha")
	@Temporal(TemporalType.DATE)
	private Date fecha;
	@Column(name="Grasa")
	private Double grasa;
	@Column(name="GrasaConf")
	private Double grasaConf;
	@Column(name="Leche")
	private Double leche;
	@Column(name="LecheConf")
	private Double lecheConf;
	@Column(name="LechePctl")
	private Double lechePctl;
	@Column(name="MER")
	private Double mer;
	@Column(name="Proteina")
	private Double proteina;
	@Column(name="ProteinaConf")
	private Double proteinaConf;
	@Column(name="Solidos")
	private Double solidos;
	@Column(name="SolidosConf")
	private Double solidosConf;
	@Column(name="Somaticas")
	private Double somaticas;
	@Column(name="SomaticasConf")
	private Double somaticasConf;
	@Column(name="VidaProductiva")
	private Double vidaProductiva;
	@Column(name="VidaProductivaConf")
	private Double vidaProductivaConf;
	@Column(name="VidaProductivaValor")
	private Double vidaProductivaValor;
}
