-- STAND-IN data for the REST back-end stand-in (RestStandIn), loaded at its start into the empty schema:
-- only the catalogue rows the screens offer as choices, with the values the code names.

-- the species of the program (VAMPP Bovino)
INSERT INTO VAMPP.Especie (ID, Nombre) VALUES (1, 'Bovino');

-- EntradaDatos.ANIMAL_*, named as SalidasIndividualesControlador labels them
INSERT INTO VAMPP.TipoAnimal (ID, Tipo) VALUES
    (1, 'Hembras'), (2, 'Toros monta'), (3, 'Semen comprado'), (4, 'Machos'), (5, 'Toros');

-- constantes.TipoRazas
INSERT INTO VAMPP.Razas (ID, Codigo, Nombre) VALUES
    (1, 'BR', 'Brahman'), (2, 'H', 'Holstein'), (3, 'J', 'Jersey'), (4, 'NE', 'Nelore'),
    (5, 'PS', 'Pardo Suizo (leche)'), (6, 'SM', 'Simmenthal');

-- constantes.TipoPais
INSERT INTO VAMPP.Pais (Codigo, Nombre) VALUES
    ('CRI', 'Costa Rica'), ('PAN', 'Panamá'), ('NIC', 'Nicaragua'), ('HND', 'Honduras'), ('SLV', 'El Salvador'),
    ('GTM', 'Guatemala'), ('MEX', 'Mexico'), ('COL', 'Colombia'), ('DOM', 'Republica Dominicana');

-- EntradaDatos.CAUSA_SALIDA_*, for each animal type
INSERT INTO VAMPP.RazonSalida (Razon, Descripcion, idTipoAnimal)
    SELECT r.Razon, r.Descripcion, t.ID
    FROM (VALUES (7, 'Fertilidad'), (20, 'Mortalidad'), (30, 'Venta'), (31, 'Transferencia'), (32, 'Matadero'),
                 (33, 'Subasta')) AS r (Razon, Descripcion)
    CROSS JOIN VAMPP.TipoAnimal t;

-- the current version (EntradaDatos.VERSION_VAMPP, mayor.menor.parche)
INSERT INTO VAMPP.Version (Codigo, Fecha, Mayor, Menor, Parche) VALUES ('4.0.32', CURRENT_DATE, 4, 0, 32);

-- the species parameter that Util.actualizarOpcionesConfiguracion reads (EntradaDatos.GESTACION_ESTANDAR_*)
INSERT INTO VAMPP.EspecieParametros (idEspecie, Tipo, Codigo, ValorEstandar, Minimo, Maximo, Plausible) VALUES
    (1, 'Reproductivo', 'DGEST', 280, 260, 298, 290);

-- the standard farm, the first row (ID 1): ServicioConfiguracion.copiarConfiguracionEstandar copies its
-- configuration to each new farm; the settings that Util.actualizarOpcionesConfiguracion reads
-- (constantes.TipoFincaConfiguracion) with the defaults of EntradaDatos
INSERT INTO VAMPP.Finca (Nombre, idEspecie) VALUES ('Estándar', 1);
INSERT INTO VAMPP.Configuracion (idFinca, Codigo, Nombre, ValorEstandar) VALUES
    (1, '20', 'Bordes en tablas', '0'), (1, '22', 'Los toros se identifican por', '1'),
    (1, '23', 'Registro de leche en', '2'), (1, '26', 'Estimación de concepción por', '1'),
    (1, '29', 'Listas de animales ordenamiento', '1'), (1, '34', 'Peso meta novillas raza grande 24 meses', '460'),
    (1, '35', 'Peso meta novillas raza pequeña 24 meses', '350'), (1, '65', 'Registro de peso en', '1');

-- menu entries (codes and names of PrincipalControlador's menu) for the farm types of EntradaDatos.TIPO_FINCA_*:
-- A2 is always blocked; D111 is blocked for access 0 (ServicioMenuBD.bloqueados)
INSERT INTO VAMPP.Menu (Codigo, Nombre, TipoFinca) VALUES
    ('A2', 'Respaldar datos de una Finca', 'LDCE'), ('D111', 'Registrar hembras', 'LDCE');
