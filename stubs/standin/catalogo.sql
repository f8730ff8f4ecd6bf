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

-- the milk-weighing limits of the species (days) that the lactation totals read (VacaUtil.obtenerProduccionTotalLactancia):
-- calving to first weighing, between weighings, last weighing to drying
INSERT INTO VAMPP.EspecieParametros (idEspecie, Tipo, Codigo, Nombre, ValorEstandar, Minimo, Maximo, Plausible) VALUES
    (1, 'Produccion', 'IPPPL', 'IPPPL', 30, 0, 90, 60), (1, 'Produccion', 'INTP', 'INTP', 30, 0, 90, 60),
    (1, 'Produccion', 'IUPSL', 'IUPSL', 30, 0, 90, 60);

-- the breeds' standard growth curves (constantes.CatalogoPesoCurva)
INSERT INTO VAMPP.PesoCurva (ID, A, B, Estandar, Meta, Meta0, MetaMaxima, Raza) VALUES
    (1, 352.93, 0.9365, NULL, NULL, 0.0, 292.6, 'H'), (2, 352.93, 0.9365, NULL, NULL, 292.6, 375.5, 'H'),
    (3, 628.86, 0.9443, NULL, NULL, 375.5, 414.6, 'H'), (4, 648.58, 0.96, NULL, NULL, 414.6, 465.5, 'H'),
    (5, 989.47, 0.955, NULL, NULL, 465.5, NULL, 'H'), (6, 611.5, 0.946, 1, 382.5, NULL, NULL, 'H'),
    (7, 403.64, 0.96, NULL, NULL, 0.0, 274.4, 'J'), (8, 403.64, 0.96, NULL, NULL, 274.4, 300.6, 'J'),
    (9, 487.82, 0.946, NULL, NULL, 300.6, 326.7, 'J'), (10, 483.97, 0.96, NULL, NULL, 326.7, 343.7, 'J'),
    (11, 581.82, 0.96, NULL, NULL, 343.7, NULL, 'J'), (12, 503.1, 0.954, 1, 309.1, NULL, NULL, 'J');

-- a disease (examination of type E) and its diagnosis, offered by the disease screens
INSERT INTO VAMPP.Examen (Codigo, Descripcion, Tipo, AfectaCuartos) VALUES ('NEU', 'NEUMONIA', 'E', FALSE);
INSERT INTO VAMPP.Diagnostico (idExamen, Codigo, Descripcion)
    SELECT ID, 1, 'LEVE' FROM VAMPP.Examen WHERE Codigo = 'NEU';

-- a standard food, offered by the food table
INSERT INTO VAMPP.AlimentoEstandar (Nombre, Tipo, Presentacion, Contenido, UnidadContenido) VALUES
    ('Melaza', 'Subproducto', 'Kilos', 1, 'Kilos');

-- the standard farm, the first row (ID 1): ServicioConfiguracion.copiarConfiguracionEstandar copies its
-- configuration to each new farm; the settings that Util.actualizarOpcionesConfiguracion reads
-- (constantes.TipoFincaConfiguracion) with the defaults of EntradaDatos
INSERT INTO VAMPP.Finca (Nombre, idEspecie) VALUES ('Estándar', 1);
INSERT INTO VAMPP.Configuracion (idFinca, Codigo, Nombre, ValorEstandar) VALUES
    (1, '20', 'Bordes en tablas', '0'), (1, '22', 'Los toros se identifican por', '1'),
    (1, '23', 'Registro de leche en', '2'), (1, '26', 'Estimación de concepción por', '1'),
    (1, '29', 'Listas de animales ordenamiento', '1'), (1, '34', 'Peso meta novillas raza grande 24 meses', '460'),
    (1, '35', 'Peso meta novillas raza pequeña 24 meses', '350'), (1, '65', 'Registro de peso en', '1');
-- and the settings the screens read (constantes.TipoFincaConfiguracion), with the common values of a dairy farm
INSERT INTO VAMPP.Configuracion (idFinca, Codigo, Nombre, ValorEstandar, Minimo, Maximo) VALUES
    (1, '1', 'Intervalo de listas de acción (días)', '7', '1', '60'),
    (1, '4', 'Primer diagnóstico de preñez después del servicio (días)', '35', '25', '90'),
    (1, '5', 'Número de días seca', '60', '30', '120'),
    (1, '6', 'Edad novillas para toro o servicio', '15', '10', '36'),
    (1, '18', 'Animales identificados con códigos y no número', '1', '0', '1'),
    (1, '36', 'Límite de desviación del crecimiento de reemplazos (%)', '10', '0', '100'),
    (1, '64', 'Valor de animales se indica en', '1', '1', '2'),
    (1, '67', 'Registro de pesa de leche a partir del día', '5', '5', '30'),
    (1, '69', 'Periodo voluntario de reposo', '50', '20', '120'),
    (1, '75', 'Precio kilo de carne', '1500', '0', '100000'),
    (1, '76', 'Pérdida diaria máxima de peso (g)', '1000', '0', '5000'),
    (1, '77', 'Ganancia diaria máxima de peso (g)', '2000', '0', '5000');

-- menu entries (codes and names of PrincipalControlador's menu) for the farm types of EntradaDatos.TIPO_FINCA_*:
-- A2 is always blocked; D111 is blocked for access 0 (ServicioMenuBD.bloqueados)
INSERT INTO VAMPP.Menu (Codigo, Nombre, TipoFinca) VALUES
    ('A2', 'Respaldar datos de una Finca', 'LDCE'), ('D111', 'Registrar hembras', 'LDCE');

-- the Cognito stand-in's default user (README: Ana Prueba, ana@vampp.local; LoginControlador finds the signed-in
-- user by e-mail), one farm with the standard configuration copied as for a new farm
-- (ServicioConfiguracion.copiarConfiguracionEstandar), and the user's administrator access (1) to it
INSERT INTO VAMPP.Usuario (Cuenta, Correo, Nombre, idLicencia, FincasPorNumero) VALUES
    ('ana', 'ana@vampp.local', 'Ana Prueba', 1, FALSE);
INSERT INTO VAMPP.Finca (Nombre, Numero, Tipo, idEspecie, FechaActualizacion) VALUES
    ('La Esperanza', 12, 'L', 1, CURRENT_DATE);
INSERT INTO VAMPP.Configuracion (idFinca, Codigo, Nombre, ValorEstandar, Minimo, Maximo, Plausible)
    SELECT F.ID, C.Codigo, C.Nombre, C.ValorEstandar, C.Minimo, C.Maximo, C.Plausible
    FROM VAMPP.Configuracion C CROSS JOIN VAMPP.Finca F WHERE C.idFinca = 1 AND F.Nombre = 'La Esperanza';
INSERT INTO VAMPP.UsuarioFinca (idUsuario, idFinca, TipoAcceso)
    SELECT U.ID, F.ID, 1 FROM VAMPP.Usuario U CROSS JOIN VAMPP.Finca F
    WHERE U.Correo = 'ana@vampp.local' AND F.Nombre = 'La Esperanza';

-- the server's stored procedures (stand-in functions, standin.Procedimientos)
CREATE ALIAS VAMPP.sp_GenealogiaAnimal FOR "standin.Procedimientos.genealogiaAnimal";
CREATE ALIAS VAMPP.sp_ProduccionLechePromedios FOR "standin.Procedimientos.produccionLechePromedios";
CREATE ALIAS VAMPP.sp_ProduccionLechePromediosPorLactancia FOR "standin.Procedimientos.produccionLechePromediosPorLactancia";
CREATE ALIAS VAMPP.sp_PromedioKilosDiaVidaFinca FOR "standin.Procedimientos.promedioKilosDiaVidaFinca";
CREATE ALIAS VAMPP.sp_TasaAbortos FOR "standin.Procedimientos.tasaAbortos";
