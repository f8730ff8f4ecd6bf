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
    (1, 'Productivo', 'IPPPL', 'IPPPL', 30, 0, 90, 60), (1, 'Productivo', 'INTP', 'INTP', 30, 0, 90, 60),
    (1, 'Productivo', 'IUPSL', 'IUPSL', 30, 0, 90, 60);

-- the calving limits of the species that the calvings read: age at calving (months), abortion and dry-to-calving days
INSERT INTO VAMPP.EspecieParametros (idEspecie, Tipo, Codigo, Nombre, ValorEstandar, Minimo, Maximo, Plausible) VALUES
    (1, 'Reproductivo', 'EDADPARTO', 'EDADPARTO', 12, 8, 40, 12), (1, 'Reproductivo', 'ABORTO', 'ABORTO', 0, 42, 260, 150),
    (1, 'Reproductivo', 'SECAPAR', 'SECAPAR', 30, 0, 120, 60);

-- the other limits the screens read (EntradaDatos.CODIGO_ESPECIE_*, obtenerFincaCodigo): calving to first service
-- (days; below Plausible refused or asked, below Minimo asked), age at first service (days), gestation of a live
-- calf (days), milk per day and weight (kg), fat, solids and protein (%)
INSERT INTO VAMPP.EspecieParametros (idEspecie, Tipo, Codigo, Nombre, ValorEstandar, Minimo, Maximo, Plausible) VALUES
    (1, 'Reproductivo', 'IPPS', 'IPPS', 50, 30, 150, 20), (1, 'Reproductivo', 'EDADPSR', 'EDADPSR', 300, 240, 900, 300),
    (1, 'Reproductivo', 'ABORTOCV', 'ABORTOCV', 210, 200, 260, 230), (1, 'Productivo', 'MAXKGD', 'MAXKGD', 20, 1, 80, 60),
    (1, 'Productivo', 'MAXPESO', 'MAXPESO', 500, 0, 1200, 1000), (1, 'Productivo', 'FATP', 'FATP', 4, 2, 7, 6),
    (1, 'Productivo', 'SOLP', 'SOLP', 12, 9, 16, 15), (1, 'Productivo', 'PROTP', 'PROTP', 3, 2, 5, 4);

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
-- the reproductive examinations (type R) of ExamenesyTratamientosControlador's buttons, and the diagnoses the
-- screens ask for by code: RET and IL have 0; DP 1 (+), 2 (*), 4 (-) as obtenerTextoPrenez reads them, and 61-64
INSERT INTO VAMPP.Examen (Codigo, Descripcion, Tipo, AfectaCuartos) VALUES
    ('CEI', 'CICLO ESTRAL IRREGULAR', 'R', FALSE), ('CNO', 'CELO NO OBSERVADO', 'R', FALSE),
    ('DP', 'DIAGNOSTICO DE PREÑEZ', 'R', FALSE), ('DV', 'DESCARGA VAGINAL', 'R', FALSE),
    ('IL', 'INDUCCION DE LACTANCIA', 'R', FALSE), ('R', 'REPETIDORA', 'R', FALSE), ('RPP', 'REVISION POSPARTO', 'R', FALSE),
    ('RET', 'RETENCION DE PLACENTA', 'R', FALSE), ('O', 'OTRA RAZON', 'R', FALSE);
INSERT INTO VAMPP.Diagnostico (idExamen, Codigo, Descripcion)
    SELECT E.ID, D.Codigo, D.Descripcion FROM VAMPP.Examen E JOIN (VALUES ('RET', 0, 'RETENCION DE PLACENTA'),
        ('IL', 0, 'INDUCCION DE LACTANCIA'), ('DP', 1, 'PREÑADA'), ('DP', 2, 'DUDOSA'), ('DP', 4, 'VACIA'),
        ('DP', 61, 'MUERTE FETAL TEMPRANA'), ('DP', 62, 'MOMIA'), ('DP', 63, 'MACERACION'),
        ('DP', 64, 'MUERTE EMBRIONARIA TEMPRANA')) AS D (Examen, Codigo, Descripcion) ON E.Codigo = D.Examen AND E.Tipo = 'R';

-- a standard food, offered by the food table
INSERT INTO VAMPP.AlimentoEstandar (Nombre, Tipo, Presentacion, Contenido, UnidadContenido) VALUES
    ('Melaza', 'Subproducto', 'Kilos', 1, 'Kilos');

-- the standard farm, the first row (ID 1): ServicioConfiguracion.copiarConfiguracionEstandar copies its
-- configuration to each new farm; the settings that Util.actualizarOpcionesConfiguracion reads
-- (constantes.TipoFincaConfiguracion) with the defaults of EntradaDatos
INSERT INTO VAMPP.Finca (Nombre, Numero, idEspecie) VALUES ('Estándar', 0, 1);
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

-- the herd goals (Meta) that the analyses show beside each parameter (a value past a limit, 20 % off the goal,
-- shows red), and the standard farm's values of them,
-- which a new farm copies (CrearModificarFincaControlador.copiarMetasFinca); a Rango goal is read from its value to
-- its final value; the groups as ServicioVacaBD.parametrosFinca classes the herd's parameters
INSERT INTO VAMPP.Meta (Grupo, Nombre, Objetivo, Unidad, ValorEstandar, LimiteInferior, LimiteSuperior, TipoRango) VALUES
    ('Reproduccion', '% detectado de celos esperados', 'Ascendente', '%', 70, 56, 84, FALSE),
    ('Reproduccion', '% primeros celos 0 - 30 dias', 'Ascendente', '%', 30, 24, 36, FALSE),
    ('Reproduccion', '% primeros celos 31 - 50 dias', 'Ascendente', '%', 40, 32, 48, FALSE),
    ('Reproduccion', '% celo/1er servicio 51 - 75 dias', 'Ascendente', '%', 30, 24, 36, FALSE),
    ('Reproduccion', 'Intervalo parto - primer servicio', 'Rango', 'dias', 50, 40, 108, FALSE),
    ('Reproduccion', '% antes de 51 dias', 'Descendente', '%', 10, 8, 12, FALSE),
    ('Reproduccion', '% después de 90 días', 'Descendente', '%', 10, 8, 12, FALSE),
    ('Reproduccion', 'Intervalo parto - concepción', 'Descendente', 'dias', 110, 88, 132, FALSE),
    ('Reproduccion', 'Intervalo parto - ultimo servicio', 'Descendente', 'dias', 110, 88, 132, FALSE),
    ('Reproduccion', 'Intervalo entre partos', 'Descendente', 'dias', 395, 316, 474, FALSE),
    ('Reproduccion', 'Edad al primer parto', 'Descendente', 'meses', 26, 20.8, 31.2, FALSE),
    ('Reproduccion', 'Intervalo entre partos esperado', 'Descendente', 'dias', 395, 316, 474, FALSE),
    ('Reproduccion', '% atrasadas más de 430 días', 'Descendente', '%', 10, 8, 12, FALSE),
    ('Produccion', 'Leche/vaca/día', 'Ascendente', 'kg', 20, 16, 24, FALSE),
    ('Produccion', 'Producción 305 días', 'Ascendente', 'kg', 6000, 4800, 7200, FALSE),
    ('Crecimiento', 'Ganancia peso diaria', 'Ascendente', 'g', 700, 560, 840, FALSE);
UPDATE VAMPP.Meta SET ValorEstandarFinal = 90 WHERE Objetivo = 'Rango';
INSERT INTO VAMPP.MetaFinca (idFinca, idMeta, Valor, ValorFinal) SELECT 1, ID, ValorEstandar, ValorEstandarFinal FROM VAMPP.Meta;

-- the Cognito stand-in's default user (README: Ana Prueba, ana@vampp.local; LoginControlador finds the signed-in
-- user by e-mail), one farm with the standard configuration copied as for a new farm
-- (ServicioConfiguracion.copiarConfiguracionEstandar), the user's administrator access (1) to it, and the standard goals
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
INSERT INTO VAMPP.MetaFinca (idFinca, idMeta, Valor, ValorFinal)
    SELECT F.ID, M.idMeta, M.Valor, M.ValorFinal FROM VAMPP.MetaFinca M CROSS JOIN VAMPP.Finca F
    WHERE M.idFinca = 1 AND F.Nombre = 'La Esperanza';

-- the server's stored procedures (stand-in functions, standin.Procedimientos)
CREATE ALIAS VAMPP.sp_GenealogiaAnimal FOR "standin.Procedimientos.genealogiaAnimal";
CREATE ALIAS VAMPP.sp_ProduccionLechePromedios FOR "standin.Procedimientos.produccionLechePromedios";
CREATE ALIAS VAMPP.sp_ProduccionLechePromediosPorLactancia FOR "standin.Procedimientos.produccionLechePromediosPorLactancia";
CREATE ALIAS VAMPP.sp_PromedioKilosDiaVidaFinca FOR "standin.Procedimientos.promedioKilosDiaVidaFinca";
CREATE ALIAS VAMPP.sp_TasaAbortos FOR "standin.Procedimientos.tasaAbortos";

-- the standard columns of the lists (ColumnaEstandar; each screen reads its list's columns with
-- ServicioColumna.obtenerPorIdLista(N) and shows them through Util.crearColumnasTabla): for each list N the fields
-- that its controller fills on the rows (InfoColumnaTipos.setearCampo, or the row model's fields), in that order,
-- with the field's type; the first column is required; Totaliza (0 none, 1 count, 2 sum, 3 average, as
-- GeneradorListaControlador reads it) where the controller's totals row counts, sums or averages the field
INSERT INTO VAMPP.ColumnaEstandar (IDLista, Nombre, Encabezado, TipoDato, Posicion, Ancho, Obligatoria, Totaliza) VALUES
    -- 6: ControlEntradaDatosControlador
    (6, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (6, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (6, 'sexo', 'Sexo', 'String', 3, 0.8, FALSE, 0),
    (6, 'fecha', 'Fecha', 'Date', 4, 0.9, FALSE, 0),
    (6, 'razon', 'Razón', 'String', 5, 1.4, FALSE, 0),
    (6, 'destino', 'Destino', 'String', 6, 1.4, FALSE, 0),
    (6, 'peso', 'Peso', 'Integer', 7, 0.6, FALSE, 0),
    (6, 'valor', 'Valor', 'Double', 8, 0.6, FALSE, 0),
    (6, 'comentario', 'Comentario', 'String', 9, 1.4, FALSE, 0),
    -- 7: ControlEntradaDatosControlador
    (7, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (7, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (7, 'sexo', 'Sexo', 'String', 3, 0.8, FALSE, 0),
    (7, 'fecha', 'Fecha', 'Date', 4, 0.9, FALSE, 0),
    (7, 'edadMeses', 'Edad (m)', 'Double', 5, 0.6, FALSE, 0),
    (7, 'peso', 'Peso', 'Integer', 6, 0.6, FALSE, 0),
    (7, 'madre', 'Madre', 'String', 7, 0.8, FALSE, 0),
    (7, 'lac', 'Lac', 'Integer', 8, 0.6, FALSE, 0),
    -- 8: ControlEntradaDatosControlador
    (8, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (8, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (8, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (8, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (8, 'producto', 'Producto', 'String', 5, 0.8, FALSE, 0),
    (8, 'dlac', 'DLac', 'Integer', 6, 0.6, FALSE, 0),
    (8, 'proximoParto', 'Próx.parto', 'Date', 7, 0.9, FALSE, 0),
    (8, 'intSecadoProxParto', 'Int.sec-parto', 'Integer', 8, 0.6, FALSE, 0),
    (8, 'comentario', 'Comentario', 'String', 9, 1.4, FALSE, 0),
    -- 9: ControlEntradaDatosControlador
    (9, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (9, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (9, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (9, 'fechaServicio', 'F.Servicio', 'Date', 4, 0.9, FALSE, 0),
    (9, 'fechaExtraccion', 'Extracción', 'Date', 5, 0.9, FALSE, 0),
    (9, 'padre', 'Padre', 'String', 6, 0.8, FALSE, 0),
    (9, 'buenos', 'Buenos', 'Integer', 7, 0.6, FALSE, 0),
    (9, 'malos', 'Malos', 'Integer', 8, 0.6, FALSE, 0),
    (9, 'raza', 'Raza', 'String', 9, 0.8, FALSE, 0),
    -- 10: ControlEntradaDatosControlador
    (10, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (10, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (10, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (10, 'enfermedad', 'Enfermedad', 'String', 4, 1.4, FALSE, 0),
    (10, 'diagnostico', 'Diagnóstico', 'String', 5, 1.4, FALSE, 0),
    (10, 'tratamiento1', 'Tratamiento 1', 'String', 6, 0.8, FALSE, 0),
    (10, 'tratamiento2', 'Tratamiento 2', 'String', 7, 0.8, FALSE, 0),
    (10, 'tratamiento3', 'Tratamiento 3', 'String', 8, 0.8, FALSE, 0),
    (10, 'comentario', 'Comentario', 'String', 9, 1.4, FALSE, 0),
    -- 11: ControlEntradaDatosControlador
    (11, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (11, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (11, 'fechaIngreso', 'Ingreso', 'Date', 3, 0.9, FALSE, 0),
    (11, 'lote', 'Lote', 'String', 4, 0.8, FALSE, 0),
    (11, 'nombreLote', 'Lote', 'String', 5, 0.8, FALSE, 0),
    (11, 'diasEnLote', 'Días en lote', 'Integer', 6, 0.6, FALSE, 0),
    -- 12: ControlEntradaDatosControlador
    (12, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (12, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (12, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (12, 'razonExamen', 'Razón examen', 'String', 4, 0.8, FALSE, 0),
    (12, 'diagnostico', 'Diagnóstico', 'String', 5, 1.4, FALSE, 0),
    (12, 'tratamiento1', 'Tratamiento 1', 'String', 6, 0.8, FALSE, 0),
    (12, 'tratamiento2', 'Tratamiento 2', 'String', 7, 0.8, FALSE, 0),
    (12, 'comentario', 'Comentario', 'String', 8, 1.4, FALSE, 0),
    -- 13: ControlEntradaDatosControlador
    (13, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (13, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (13, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (13, 'comentario', 'Comentario', 'String', 4, 1.4, FALSE, 0),
    -- 14: AnalisisCelosServiciosControlador, ControlEntradaDatosControlador
    (14, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (14, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (14, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (14, 'fecha', 'Fecha', 'Date', 4, 0.9, FALSE, 0),
    (14, 'padre', 'Padre', 'String', 5, 0.8, FALSE, 0),
    (14, 'edadMeses', 'Edad (m)', 'Double', 6, 0.6, FALSE, 2),
    (14, 'sexo', 'Sexo', 'String', 7, 0.8, FALSE, 0),
    (14, 'muertePerinatal', 'Muerte perin.', 'String', 8, 0.8, FALSE, 0),
    (14, 'crias', 'Crías', 'String', 9, 0.8, FALSE, 0),
    (14, 'historia', 'Historia', 'String', 10, 0.8, FALSE, 0),
    (14, 'iep', 'IEP', 'Integer', 11, 0.6, FALSE, 2),
    (14, 'diasSeca', 'D.Seca', 'Integer', 12, 0.6, FALSE, 2),
    (14, 'comentario', 'Comentario', 'String', 13, 1.4, FALSE, 0),
    -- 15: AnalisisServiciosCelosControlador, ControlEntradaDatosControlador
    (15, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (15, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (15, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (15, 'fecha', 'Fecha', 'Date', 4, 0.9, FALSE, 0),
    (15, 'toro', 'Toro', 'String', 5, 0.8, FALSE, 0),
    (15, 'insemina', 'Insemina', 'String', 6, 0.8, FALSE, 0),
    (15, 'servicio', 'Servicio', 'String', 7, 0.8, FALSE, 2),
    (15, 'edadMeses', 'Edad (m)', 'Double', 8, 0.6, FALSE, 2),
    (15, 'intservant', 'Int.serv.ant', 'Integer', 9, 0.6, FALSE, 2),
    (15, 'posParto', 'Pos parto', 'Integer', 10, 0.6, FALSE, 2),
    (15, 'parto1erServicio', 'Parto-1er serv', 'Integer', 11, 0.6, FALSE, 2),
    (15, 'exprenez', 'Ex.preñez', 'Date', 12, 0.9, FALSE, 0),
    (15, 'resultadoPrenez', 'Preñez', 'String', 13, 0.8, FALSE, 0),
    (15, 'comentario', 'Comentario', 'String', 14, 1.4, FALSE, 0),
    -- 21: FormularioRegistroLecheControlador
    (21, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (21, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (21, 'dlac', 'DLac', 'Integer', 3, 0.6, FALSE, 3),
    (21, 'anterior', 'Anterior', 'String', 4, 0.8, FALSE, 3),
    (21, 'baja', 'Baja', 'String', 5, 0.8, FALSE, 0),
    (21, 'concAhora', 'Conc.ahora', 'String', 6, 0.8, FALSE, 0),
    (21, 'concAntes', 'Conc.antes', 'String', 7, 0.8, FALSE, 0),
    (21, 'atencion', 'Atención', 'String', 8, 0.8, FALSE, 0),
    -- 22: FormularioRegistroPesoControlador
    (22, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (22, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (22, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (22, 'edadMeses', 'Edad (m)', 'Double', 4, 0.6, FALSE, 0),
    (22, 'meta', 'Meta', 'String', 5, 0.8, FALSE, 0),
    (22, 'kilos', 'Kilos', 'Double', 6, 0.6, FALSE, 0),
    (22, 'ultimoRegistro', 'Últ.registro', 'String', 7, 0.8, FALSE, 0),
    (22, 'vaca1', 'Vaca', 'String', 8, 0.8, FALSE, 0),
    (22, 'raza1', 'Raza', 'String', 9, 0.8, FALSE, 0),
    (22, 'vaca2', 'Vaca', 'String', 10, 0.8, FALSE, 0),
    (22, 'raza2', 'Raza', 'String', 11, 0.8, FALSE, 0),
    (22, 'vaca3', 'Vaca', 'String', 12, 0.8, FALSE, 0),
    (22, 'raza3', 'Raza', 'String', 13, 0.8, FALSE, 0),
    -- 23: InventarioAnimalesIdElectronicaControlador
    (23, 'eic', 'EIC', 'String', 1, 0.8, TRUE, 0),
    (23, 'ciio', 'CIIO', 'String', 2, 0.8, FALSE, 1),
    (23, 'animal', 'Animal', 'String', 3, 0.8, FALSE, 0),
    (23, 'nombre', 'Nombre', 'String', 4, 1.4, FALSE, 0),
    (23, 'sexo', 'Sexo', 'String', 5, 0.8, FALSE, 0),
    (23, 'raza', 'Raza', 'String', 6, 0.8, FALSE, 0),
    (23, 'padre', 'Padre', 'String', 7, 0.8, FALSE, 0),
    (23, 'madre', 'Madre', 'String', 8, 0.8, FALSE, 0),
    (23, 'nacimiento', 'Nacimiento', 'Date', 9, 0.9, FALSE, 0),
    (23, 'fechaAplicado', 'Aplicado', 'Date', 10, 0.9, FALSE, 0),
    (23, 'fiscalizacion', 'Fiscalización', 'String', 11, 0.8, FALSE, 0),
    -- 26: HistoriaVacaControlador, HistoriaMachoControlador (PesosModelo)
    (26, 'fecha', 'Fecha', 'Date', 1, 0.9, TRUE, 0),
    (26, 'edadMeses', 'Edad (m)', 'Double', 2, 0.6, FALSE, 0),
    (26, 'pesoKg', 'Peso (kg)', 'Integer', 3, 0.6, FALSE, 0),
    (26, 'pesoMeta', 'Peso meta', 'Integer', 4, 0.6, FALSE, 0),
    (26, 'gananciaDiaria', 'Gan.diaria', 'Integer', 5, 0.6, FALSE, 0),
    -- 28: HistoriaVacaControlador (CondicionCorporalModelo)
    (28, 'lac', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (28, 'fechaParto', 'F.Parto', 'Date', 2, 0.9, FALSE, 0),
    (28, 'fechaRegistro', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (28, 'condicion', 'Condición', 'String', 4, 0.8, FALSE, 0),
    (28, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (28, 'estado', 'Estado', 'String', 6, 0.8, FALSE, 0),
    -- 29: HistoriaVacaControlador (CmtModelo)
    (29, 'lac', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (29, 'parto', 'Parto', 'Date', 2, 0.9, FALSE, 0),
    (29, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (29, 'dlac', 'DLac', 'Integer', 4, 0.6, FALSE, 0),
    (29, 'pd', 'PD', 'String', 5, 0.8, FALSE, 0),
    (29, 'pi', 'PI', 'String', 6, 0.8, FALSE, 0),
    (29, 'ad', 'AD', 'String', 7, 0.8, FALSE, 0),
    (29, 'ai', 'AI', 'String', 8, 0.8, FALSE, 0),
    -- 30: HistoriaVacaControlador (ClasificacionLinealModelo)
    (30, 'fecha', 'Fecha', 'Date', 1, 0.9, TRUE, 0),
    (30, 'oficial', 'Oficial', 'String', 2, 0.8, FALSE, 0),
    (30, 'fs', 'FS', 'String', 3, 0.8, FALSE, 0),
    (30, 'st', 'ST', 'Integer', 4, 0.6, FALSE, 0),
    (30, 'sr', 'SR', 'Integer', 5, 0.6, FALSE, 0),
    (30, 'bd', 'BD', 'Integer', 6, 0.6, FALSE, 0),
    (30, 'df', 'DF', 'Integer', 7, 0.6, FALSE, 0),
    (30, 'ra', 'RA', 'Integer', 8, 0.6, FALSE, 0),
    (30, 'rw', 'RW', 'Integer', 9, 0.6, FALSE, 0),
    (30, 'ls', 'LS', 'Integer', 10, 0.6, FALSE, 0),
    (30, 'fa', 'FA', 'Integer', 11, 0.6, FALSE, 0),
    (30, 'fu', 'FU', 'Integer', 12, 0.6, FALSE, 0),
    (30, 'uh', 'UH', 'Integer', 13, 0.6, FALSE, 0),
    (30, 'uw', 'UW', 'Integer', 14, 0.6, FALSE, 0),
    (30, 'uc', 'UC', 'Integer', 15, 0.6, FALSE, 0),
    (30, 'ud', 'UD', 'Integer', 16, 0.6, FALSE, 0),
    (30, 'tp', 'TP', 'Integer', 17, 0.6, FALSE, 0),
    (30, 'tl', 'TL', 'Integer', 18, 0.6, FALSE, 0),
    (30, 'rl', 'RL', 'Integer', 19, 0.6, FALSE, 0),
    (30, 'ut', 'UT', 'Integer', 20, 0.6, FALSE, 0),
    (30, 'cs', 'CS', 'Integer', 21, 0.6, FALSE, 0),
    (30, 'fr', 'FR', 'Integer', 22, 0.6, FALSE, 0),
    (30, 'dc', 'DC', 'Integer', 23, 0.6, FALSE, 0),
    (30, 'bc', 'BC', 'Integer', 24, 0.6, FALSE, 0),
    (30, 'fl', 'FL', 'Integer', 25, 0.6, FALSE, 0),
    (30, 'ub', 'UB', 'Integer', 26, 0.6, FALSE, 0),
    -- 31: HistoriaVacaControlador (ExamenReproductivoModelo)
    (31, 'lac', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (31, 'fechaExamen', 'Fecha', 'Date', 2, 0.9, FALSE, 0),
    (31, 'dlac', 'DLac', 'Integer', 3, 0.6, FALSE, 0),
    (31, 'razonExamen', 'Razón examen', 'String', 4, 0.8, FALSE, 0),
    (31, 'diagnostico', 'Diagnóstico', 'String', 5, 1.4, FALSE, 0),
    (31, 'tratamiento1', 'Tratamiento 1', 'String', 6, 0.8, FALSE, 0),
    (31, 'tratamiento2', 'Tratamiento 2', 'String', 7, 0.8, FALSE, 0),
    (31, 'comentario', 'Comentario', 'String', 8, 1.4, FALSE, 0),
    -- 32: HistoriaVacaControlador, HistoriaMachoControlador (EnfermedadHistoriaModelo)
    (32, 'lac', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (32, 'fecha', 'Fecha', 'Date', 2, 0.9, FALSE, 0),
    (32, 'dlac', 'DLac', 'Integer', 3, 0.6, FALSE, 0),
    (32, 'enfermedad', 'Enfermedad', 'String', 4, 1.4, FALSE, 0),
    (32, 'diagnostico', 'Diagnóstico', 'String', 5, 1.4, FALSE, 0),
    (32, 'tratamiento1', 'Tratamiento 1', 'String', 6, 0.8, FALSE, 0),
    (32, 'tratamiento2', 'Tratamiento 2', 'String', 7, 0.8, FALSE, 0),
    (32, 'tratamiento3', 'Tratamiento 3', 'String', 8, 0.8, FALSE, 0),
    (32, 'comentario', 'Comentario', 'String', 9, 1.4, FALSE, 0),
    -- 33: HistoriaVacaControlador, HistoriaMachoControlador (PesosModelo)
    (33, 'fecha', 'Fecha', 'Date', 1, 0.9, TRUE, 0),
    (33, 'edadMeses', 'Edad (m)', 'Double', 2, 0.6, FALSE, 0),
    (33, 'pesoKg', 'Peso (kg)', 'Integer', 3, 0.6, FALSE, 0),
    (33, 'pesoMeta', 'Peso meta', 'Integer', 4, 0.6, FALSE, 0),
    (33, 'gananciaDiaria', 'Gan.diaria', 'Integer', 5, 0.6, FALSE, 0),
    -- 34: HistoriaVacaControlador (ProduccionLactanciaModelo)
    (34, 'lactancia', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (34, 'fechaParto', 'F.Parto', 'Date', 2, 0.9, FALSE, 0),
    (34, 'diasLactancia', 'DLac', 'String', 3, 0.8, FALSE, 0),
    (34, 'totalLeche', 'Kg leche', 'Double', 4, 0.6, FALSE, 0),
    (34, 'kilosDia', 'Kg/día', 'Double', 5, 0.6, FALSE, 0),
    (34, 'Kg100', 'Kg 100', 'Double', 6, 0.6, FALSE, 0),
    (34, 'Kg305', 'Kg 305', 'Double', 7, 0.6, FALSE, 0),
    (34, 'grasaPorc', '% Grasa', 'Double', 8, 0.6, FALSE, 0),
    (34, 'solidosPorc', '% Sólidos', 'Double', 9, 0.6, FALSE, 0),
    (34, 'proteinaPorc', '% Proteína', 'Double', 10, 0.6, FALSE, 0),
    (34, 'pesasVREL', 'V.Rel', 'Integer', 11, 0.6, FALSE, 0),
    (34, 'tipoFinLactancia', 'Fin lact.', 'String', 12, 0.8, FALSE, 0),
    (34, 'Registro', 'Registro', 'String', 13, 0.8, FALSE, 0),
    (34, 'atencion', 'Atención', 'String', 14, 0.8, FALSE, 0),
    -- 35: HistoriaVacaControlador (ServicioModelo)
    (35, 'lac', 'Lac', 'Integer', 1, 0.6, TRUE, 0),
    (35, 'parto', 'Parto', 'Date', 2, 0.9, FALSE, 0),
    (35, 'gestacion', 'Gestación', 'Integer', 3, 0.6, FALSE, 0),
    (35, 'fecha', 'Fecha', 'Date', 4, 0.9, FALSE, 0),
    (35, 'fechaSeca', 'Seca', 'Date', 5, 0.9, FALSE, 0),
    (35, 'diasSeca', 'D.Seca', 'Integer', 6, 0.6, FALSE, 0),
    -- 36: HistoriaVacaControlador, HistoriaMachoControlador (TratamientoModelo)
    (36, 'fecha', 'Fecha', 'Date', 1, 0.9, TRUE, 0),
    (36, 'producto', 'Producto', 'String', 2, 0.8, FALSE, 0),
    (36, 'tipoTratamiento', 'Tipo', 'String', 3, 0.8, FALSE, 0),
    (36, 'edadAnosmeses', 'Edad', 'String', 4, 0.8, FALSE, 0),
    -- 37: DescendientesAnimalControlador
    (37, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (37, 'madre', 'Madre', 'String', 2, 0.8, FALSE, 0),
    (37, 'nombre', 'Nombre', 'String', 3, 1.4, FALSE, 0),
    (37, 'sexo', 'Sexo', 'String', 4, 0.8, FALSE, 0),
    (37, 'padre', 'Padre', 'String', 5, 0.8, FALSE, 0),
    (37, 'nacimiento', 'Nacimiento', 'Date', 6, 0.9, FALSE, 0),
    (37, 'lac', 'Lac', 'Integer', 7, 0.6, FALSE, 0),
    (37, 'mxp', 'MxP', 'String', 8, 0.8, FALSE, 0),
    (37, 'raza', 'Raza', 'String', 9, 0.8, FALSE, 0),
    (37, 'gen1', 'Gen.1', 'String', 10, 0.8, FALSE, 0),
    (37, 'gen2', 'Gen.2', 'String', 11, 0.8, FALSE, 0),
    (37, 'gen3', 'Gen.3', 'String', 12, 0.8, FALSE, 0),
    (37, 'gen4', 'Gen.4', 'String', 13, 0.8, FALSE, 0),
    (37, 'salida', 'Salida', 'Date', 14, 0.9, FALSE, 0),
    -- 38: HijosPorAnimalControlador
    (38, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (38, 'madre', 'Madre', 'String', 2, 0.8, FALSE, 0),
    (38, 'nombre', 'Nombre', 'String', 3, 1.4, FALSE, 0),
    (38, 'sexo', 'Sexo', 'String', 4, 0.8, FALSE, 0),
    (38, 'padre', 'Padre', 'String', 5, 0.8, FALSE, 0),
    (38, 'nacimiento', 'Nacimiento', 'Date', 6, 0.9, FALSE, 0),
    (38, 'lacEdad', 'Lac/edad', 'String', 7, 0.8, FALSE, 0),
    (38, 'raza', 'Raza', 'String', 8, 0.8, FALSE, 0),
    (38, 'lote', 'Lote', 'String', 9, 0.8, FALSE, 0),
    (38, 'salida', 'Salida', 'Date', 10, 0.9, FALSE, 0),
    -- 39: InventariosHembrasControlador
    (39, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (39, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (39, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (39, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (39, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 3),
    (39, 'padre', 'Padre', 'String', 6, 0.8, FALSE, 0),
    (39, 'hembras', 'Hembras', 'Integer', 7, 0.6, FALSE, 2),
    (39, 'machos', 'Machos', 'Integer', 8, 0.6, FALSE, 2),
    (39, 'cria', 'Cría', 'String', 9, 0.8, FALSE, 0),
    (39, 'prenez', 'D.Preñ', 'Integer', 10, 0.6, FALSE, 2),
    (39, 'comentarioPrenez', 'Comentario preñez', 'String', 11, 1.4, FALSE, 0),
    -- 40: InventariosHembrasControlador
    (40, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (40, 'registro', 'Registro', 'String', 2, 0.8, FALSE, 1),
    (40, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (40, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (40, 'nacida', 'Nacida', 'Date', 5, 0.9, FALSE, 0),
    (40, 'nombreRegistro', 'Nombre registro', 'String', 6, 1.4, FALSE, 0),
    (40, 'tat', 'Tatuaje', 'String', 7, 0.8, FALSE, 0),
    (40, 'encaste', 'Encaste', 'String', 8, 0.8, FALSE, 0),
    (40, 'criador', 'Criador', 'String', 9, 1.4, FALSE, 0),
    (40, 'propietario', 'Propietario', 'String', 10, 1.4, FALSE, 0),
    -- 41: InventariosHembrasControlador
    (41, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (41, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (41, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (41, 'fechaCompra', 'F.Compra', 'Date', 4, 0.9, FALSE, 0),
    (41, 'precio', 'Precio', 'Double', 5, 0.6, FALSE, 2),
    (41, 'peso', 'Peso', 'Integer', 6, 0.6, FALSE, 0),
    (41, 'compradaA', 'Comprada a', 'String', 7, 0.8, FALSE, 0),
    (41, 'comentario', 'Comentario', 'String', 8, 1.4, FALSE, 0),
    -- 42: MachosCompradosControlador
    (42, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (42, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (42, 'edad', 'Edad', 'Integer', 3, 0.6, FALSE, 3),
    (42, 'fechaCompra', 'F.Compra', 'Date', 4, 0.9, FALSE, 0),
    (42, 'precio', 'Precio', 'Double', 5, 0.6, FALSE, 3),
    (42, 'peso', 'Peso', 'Integer', 6, 0.6, FALSE, 3),
    (42, 'compradoA', 'Comprado a', 'String', 7, 0.8, FALSE, 0),
    (42, 'comentario', 'Comentario', 'String', 8, 1.4, FALSE, 0),
    -- 45: AnalisisPartosAbortosListaControlador, AnimalesSalidosControlador
    (45, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (45, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (45, 'sexo', 'Sexo', 'String', 3, 0.8, FALSE, 0),
    (45, 'edad', 'Edad', 'Integer', 4, 0.6, FALSE, 0),
    (45, 'lac', 'Lac', 'Integer', 5, 0.6, FALSE, 0),
    (45, 'salida', 'Salida', 'Date', 6, 0.9, FALSE, 0),
    (45, 'razon', 'Razón', 'String', 7, 1.4, FALSE, 0),
    (45, 'valor', 'Valor', 'Double', 8, 0.6, FALSE, 3),
    (45, 'peso', 'Peso', 'Integer', 9, 0.6, FALSE, 3),
    (45, 'destino', 'Destino', 'String', 10, 1.4, FALSE, 0),
    (45, 'comentario', 'Comentario', 'String', 11, 1.4, FALSE, 0),
    -- 47: InventariosHembrasControlador
    (47, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (47, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (47, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (47, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (47, 'secado', 'Secado', 'Date', 5, 0.9, FALSE, 0),
    (47, 'seca', 'D.Seca', 'String', 6, 0.8, FALSE, 3),
    (47, 'producto', 'Producto', 'String', 7, 0.8, FALSE, 0),
    (47, 'selladorInt', 'Sell.Int', 'String', 8, 0.8, FALSE, 0),
    (47, 'prenez', 'D.Preñ', 'Integer', 9, 0.6, FALSE, 3),
    (47, 'comentario', 'Comentario', 'String', 10, 1.4, FALSE, 0),
    -- 48: InventarioEmbrionesControlador
    (48, 'codigo', 'Código', 'String', 1, 0.8, TRUE, 0),
    (48, 'casaColector', 'Casa/colector', 'String', 2, 0.8, FALSE, 1),
    (48, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (48, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (48, 'madre', 'Madre', 'String', 5, 0.8, FALSE, 0),
    (48, 'tipo', 'Tipo', 'String', 6, 0.8, FALSE, 0),
    (48, 'fechaEntrada', 'Entrada', 'Date', 7, 0.9, FALSE, 0),
    (48, 'estadio', 'Estadio', 'String', 8, 0.8, FALSE, 0),
    (48, 'grado', 'Grado', 'String', 9, 0.8, FALSE, 0),
    (48, 'sexo', 'Sexo', 'String', 10, 0.8, FALSE, 0),
    -- 49: InventarioEmbrionesUtilizadosControlador
    (49, 'codigo', 'Código', 'String', 1, 0.8, TRUE, 0),
    (49, 'casaColector', 'Casa/colector', 'String', 2, 0.8, FALSE, 0),
    (49, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (49, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (49, 'madre', 'Madre', 'String', 5, 0.8, FALSE, 0),
    (49, 'tipo', 'Tipo', 'String', 6, 0.8, FALSE, 0),
    (49, 'usado', 'Usado', 'Date', 7, 0.9, FALSE, 0),
    (49, 'salida', 'Salida', 'Date', 8, 0.9, FALSE, 0),
    (49, 'vaca', 'Vaca', 'String', 9, 0.8, FALSE, 0),
    (49, 'razon', 'Razón', 'String', 10, 1.4, FALSE, 0),
    (49, 'comentario', 'Comentario', 'String', 11, 1.4, FALSE, 0),
    (49, 'valor', 'Valor', 'Double', 12, 0.6, FALSE, 0),
    (49, 'destino', 'Destino', 'String', 13, 1.4, FALSE, 0),
    (49, 'estado', 'Estado', 'String', 14, 0.8, FALSE, 2),
    -- 50: InventariosHembrasControlador
    (50, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (50, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (50, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (50, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (50, 'parto', 'Parto', 'Date', 5, 0.9, FALSE, 0),
    (50, 'dlac', 'DLac', 'Integer', 6, 0.6, FALSE, 3),
    (50, 'prenez', 'D.Preñ', 'Integer', 7, 0.6, FALSE, 3),
    (50, 'serv', 'Serv', 'Integer', 8, 0.6, FALSE, 0),
    (50, 'celos', 'Celos', 'Integer', 9, 0.6, FALSE, 0),
    (50, 'ultserv', 'Últ.serv', 'String', 10, 0.8, FALSE, 0),
    (50, 'comentarioDePrenez', 'Comentario preñez', 'String', 11, 1.4, FALSE, 0),
    -- 51: MachosPresentesControlador
    (51, 'macho', 'Macho', 'String', 1, 0.8, TRUE, 0),
    (51, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (51, 'nacido', 'Nacido', 'Date', 3, 0.9, FALSE, 0),
    (51, 'comprado', 'Comprado', 'Date', 4, 0.9, FALSE, 0),
    (51, 'padre', 'Padre', 'String', 5, 0.8, FALSE, 0),
    (51, 'madre', 'Madre', 'String', 6, 0.8, FALSE, 0),
    (51, 'raza', 'Raza', 'String', 7, 0.8, FALSE, 0),
    (51, 'edad', 'Edad', 'Integer', 8, 0.6, FALSE, 3),
    (51, 'peso', 'Peso', 'Integer', 9, 0.6, FALSE, 3),
    (51, 'idUnica', 'ID única', 'String', 10, 0.8, FALSE, 0),
    (51, 'fechaPeso', 'F.Peso', 'Date', 11, 0.9, FALSE, 0),
    (51, 'pcolor', 'Color', 'String', 12, 0.8, FALSE, 0),
    (51, 'edadDestete', 'Edad destete', 'Double', 13, 0.6, FALSE, 3),
    (51, 'pesoDestete', 'Peso destete', 'Double', 14, 0.6, FALSE, 3),
    (51, 'lote', 'Lote', 'String', 15, 0.8, FALSE, 0),
    (51, 'dias', 'Días', 'String', 16, 0.8, FALSE, 0),
    -- 53: MovimientosSemenControlador
    (53, 'toro', 'Toro', 'String', 1, 0.8, TRUE, 0),
    (53, 'inicial', 'Inicial', 'String', 2, 0.8, FALSE, 2),
    (53, 'compra', 'Compra', 'String', 3, 0.8, FALSE, 2),
    (53, 'venta', 'Venta', 'Integer', 4, 0.6, FALSE, 2),
    (53, 'uso', 'Uso', 'String', 5, 0.8, FALSE, 2),
    (53, 'perdida', 'Pérdida', 'Integer', 6, 0.6, FALSE, 2),
    (53, 'transferencia', 'Transf.', 'String', 7, 0.8, FALSE, 2),
    (53, 'totalFinal', 'Final', 'Integer', 8, 0.6, FALSE, 2),
    (53, 'hallazgoPos', 'Hallazgo +', 'String', 9, 0.8, FALSE, 2),
    (53, 'hallazgoNeg', 'Hallazgo -', 'String', 10, 0.8, FALSE, 2),
    -- 54: MovimientosSemenControlador
    (54, 'toro', 'Toro', 'String', 1, 0.8, TRUE, 0),
    (54, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (54, 'fecha', 'Fecha', 'Date', 3, 0.9, FALSE, 0),
    (54, 'vaca', 'Vaca', 'String', 4, 0.8, FALSE, 1),
    (54, 'dosis', 'Dosis', 'String', 5, 0.8, FALSE, 2),
    -- 55: InventariosHembrasControlador
    (55, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (55, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (55, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (55, 'abierta', 'Abierta', 'Date', 4, 0.9, FALSE, 0),
    (55, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (55, 'kgUltPesa', 'Kg últ.pesa', 'Double', 6, 0.6, FALSE, 0),
    (55, 'comentario', 'Comentario', 'String', 7, 1.4, FALSE, 0),
    -- 56: HembrasPresentesControlador
    (56, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (56, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (56, 'nacimiento', 'Nacimiento', 'Date', 3, 0.9, FALSE, 0),
    (56, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (56, 'madre', 'Madre', 'String', 5, 0.8, FALSE, 0),
    (56, 'raza', 'Raza', 'String', 6, 0.8, FALSE, 0),
    (56, 'lac', 'Lac', 'Integer', 7, 0.6, FALSE, 0),
    (56, 'idUnica', 'ID única', 'String', 8, 0.8, FALSE, 0),
    (56, 'registro', 'Registro', 'String', 9, 0.8, FALSE, 0),
    (56, 'prenez', 'D.Preñ', 'Integer', 10, 0.6, FALSE, 0),
    (56, 'gest', 'Gest.', 'String', 11, 0.8, FALSE, 3),
    (56, 'edad', 'Edad', 'Integer', 12, 0.6, FALSE, 0),
    (56, 'peso', 'Peso', 'Integer', 13, 0.6, FALSE, 3),
    (56, 'lote', 'Lote', 'String', 14, 0.8, FALSE, 0),
    (56, 'dias', 'Días', 'String', 15, 0.8, FALSE, 0),
    (56, 'altura', 'Altura', 'Integer', 16, 0.6, FALSE, 0),
    (56, 'pcolor', 'Color', 'String', 17, 0.8, FALSE, 0),
    (56, 'abmaterno', 'Ab.materno', 'String', 18, 0.8, FALSE, 0),
    (56, 'vrelMadre', 'V.Rel madre', 'Integer', 19, 0.6, FALSE, 0),
    -- 57: EstadoReproductivoActualHembrasListaControlador, HembrasPrenadasVaciasControlador
    (57, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (57, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (57, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (57, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (57, 'edadMeses', 'Edad (m)', 'Double', 5, 0.6, FALSE, 3),
    (57, 'parto', 'Parto', 'Date', 6, 0.9, FALSE, 0),
    (57, 'nacimiento', 'Nacimiento', 'Date', 7, 0.9, FALSE, 0),
    (57, 'dlac', 'DLac', 'Integer', 8, 0.6, FALSE, 3),
    (57, 'serv', 'Serv', 'Integer', 9, 0.6, FALSE, 2),
    (57, 'celos', 'Celos', 'Integer', 10, 0.6, FALSE, 2),
    (57, 'dserv', 'D.Serv', 'Integer', 11, 0.6, FALSE, 3),
    (57, 'prenez', 'D.Preñ', 'Integer', 12, 0.6, FALSE, 3),
    (57, 'tipo', 'Tipo', 'String', 13, 0.8, FALSE, 0),
    (57, 'toro', 'Toro', 'String', 14, 0.8, FALSE, 0),
    (57, 'vrel', 'V.Rel', 'Integer', 15, 0.6, FALSE, 0),
    (57, 'kgLeche', 'Kg leche', 'Double', 16, 0.6, FALSE, 0),
    (57, 'comentario', 'Comentario', 'String', 17, 1.4, FALSE, 0),
    (57, 'edad', 'Edad', 'Integer', 18, 0.6, FALSE, 2),
    -- 58: InventarioTorosReproductoresControlador
    (58, 'codigo', 'Código', 'String', 1, 0.8, TRUE, 0),
    (58, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (58, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (58, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (58, 'madre', 'Madre', 'String', 5, 0.8, FALSE, 0),
    (58, 'tipo', 'Tipo', 'String', 6, 0.8, FALSE, 0),
    (58, 'registro', 'Registro', 'String', 7, 0.8, FALSE, 0),
    (58, 'entrada', 'Entrada', 'Date', 8, 0.9, FALSE, 0),
    (58, 'salida', 'Salida', 'Date', 9, 0.9, FALSE, 0),
    (58, 'abmaterno', 'Ab.materno', 'String', 10, 0.8, FALSE, 0),
    (58, 'lote', 'Lote', 'String', 11, 0.8, FALSE, 0),
    -- 59: CelosEsperadosControlador
    (59, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (59, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (59, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (59, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (59, 'parto', 'Parto', 'Date', 5, 0.9, FALSE, 0),
    (59, 'dlac', 'DLac', 'Integer', 6, 0.6, FALSE, 0),
    (59, 'ultCelo', 'Últ.celo', 'Date', 7, 0.9, FALSE, 0),
    (59, 'celoEsperado', 'Celo esperado', 'Date', 8, 0.9, FALSE, 0),
    (59, 'comentario', 'Comentario', 'String', 9, 1.4, FALSE, 0),
    -- 60: ListaVeterinarioAgrupadaControlador
    (60, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (60, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (60, 'razon', 'Razón', 'String', 3, 1.4, FALSE, 0),
    (60, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (60, 'parto', 'Parto', 'Date', 5, 0.9, FALSE, 0),
    (60, 'pp', 'PP', 'String', 6, 0.8, FALSE, 3),
    (60, 'pcelo', 'P.celo', 'String', 7, 0.8, FALSE, 0),
    (60, 'dserv', 'D.Serv', 'Integer', 8, 0.6, FALSE, 3),
    (60, 'celo', 'Celo', 'String', 9, 0.8, FALSE, 0),
    (60, 'comentarioCS', 'Comentario', 'String', 10, 0.8, FALSE, 0),
    (60, 'serv', 'Serv', 'Integer', 11, 0.6, FALSE, 0),
    (60, 'toro', 'Toro', 'String', 12, 0.8, FALSE, 0),
    (60, 'kgLeche', 'Kg leche', 'Double', 13, 0.6, FALSE, 3),
    (60, 'ultimoExamen', 'Últ.examen', 'String', 14, 0.8, FALSE, 0),
    (60, 'tratamiento', 'Tratamiento', 'String', 15, 0.8, FALSE, 0),
    -- 61: VacasyNovillasDiagnosticoPrenezControlador
    (61, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (61, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (61, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (61, 'serv', 'Serv', 'Integer', 4, 0.6, FALSE, 0),
    (61, 'prenez', 'D.Preñ', 'Integer', 5, 0.6, FALSE, 0),
    (61, 'fechaServicio', 'F.Servicio', 'Date', 6, 0.9, FALSE, 0),
    (61, 'toro', 'Toro', 'String', 7, 0.8, FALSE, 0),
    (61, 'insemina', 'Insemina', 'String', 8, 0.8, FALSE, 0),
    (61, 'partoServ', 'Parto-serv', 'Integer', 9, 0.6, FALSE, 0),
    (61, 'vrel', 'V.Rel', 'Integer', 10, 0.6, FALSE, 0),
    (61, 'comentario', 'Comentario', 'String', 11, 1.4, FALSE, 0),
    -- 62: AnimalesParaDestetarControlador
    (62, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (62, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (62, 'edad', 'Edad', 'Integer', 3, 0.6, FALSE, 0),
    (62, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (62, 'vaca', 'Vaca', 'String', 5, 0.8, FALSE, 0),
    (62, 'dlac', 'DLac', 'Integer', 6, 0.6, FALSE, 0),
    (62, 'tatuaje', 'Tatuaje', 'String', 7, 0.8, FALSE, 0),
    (62, 'sexo', 'Sexo', 'String', 8, 0.8, FALSE, 0),
    (62, 'destetarEl', 'Destetar el', 'Date', 9, 0.9, FALSE, 0),
    -- 63: HembrasSecarControlador
    (63, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (63, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (63, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (63, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (63, 'toro', 'Toro', 'String', 5, 0.8, FALSE, 0),
    (63, 'preparto', 'Preparto', 'String', 6, 0.8, FALSE, 0),
    (63, 'esperado', 'Esperado', 'Date', 7, 0.9, FALSE, 0),
    (63, 'presecado', 'Presecado', 'Date', 8, 0.9, FALSE, 0),
    (63, 'secarEl', 'Secar el', 'Date', 9, 0.9, FALSE, 0),
    (63, 'upesa', 'Últ.pesa', 'Date', 10, 0.9, FALSE, 0),
    (63, 'enfermedad', 'Enfermedad', 'String', 11, 1.4, FALSE, 0),
    (63, 'kilos', 'Kilos', 'Double', 12, 0.6, FALSE, 0),
    (63, 'vrel', 'V.Rel', 'Integer', 13, 0.6, FALSE, 0),
    (63, 'dlac', 'DLac', 'Integer', 14, 0.6, FALSE, 3),
    (63, 'celSomaticas', 'Cél.Som.', 'Integer', 15, 0.6, FALSE, 0),
    -- 66: InventarioSemenActualControlador
    (66, 'toro', 'Toro', 'String', 1, 0.8, TRUE, 0),
    (66, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (66, 'pajillas', 'Pajillas', 'Integer', 3, 0.6, FALSE, 2),
    (66, 'precio', 'Precio', 'Double', 4, 0.6, FALSE, 3),
    (66, 'usoUltimos30Dias', 'Uso 30 días', 'Integer', 5, 0.6, FALSE, 2),
    -- 67: NoObservadasCeloControlador
    (67, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (67, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (67, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (67, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (67, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (67, 'ultimoCelo', 'Últ.celo', 'Date', 6, 0.9, FALSE, 0),
    (67, 'historia', 'Historia', 'String', 7, 0.8, FALSE, 0),
    (67, 'puerp', 'Puerp.', 'String', 8, 0.8, FALSE, 0),
    (67, 'enferma', 'Enferma', 'String', 9, 0.8, FALSE, 0),
    -- 69: ProntasParirControlador
    (69, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (69, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (69, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (69, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (69, 'toro', 'Toro', 'String', 5, 0.8, FALSE, 0),
    (69, 'prenez', 'D.Preñ', 'Integer', 6, 0.6, FALSE, 3),
    (69, 'maternidad', 'Maternidad', 'Date', 7, 0.9, FALSE, 0),
    (69, 'esperado', 'Esperado', 'Date', 8, 0.9, FALSE, 0),
    (69, 'vrel', 'V.Rel', 'Integer', 9, 0.6, FALSE, 0),
    (69, 'historia', 'Historia', 'String', 10, 0.8, FALSE, 0),
    (69, 'enferma', 'Enferma', 'String', 11, 0.8, FALSE, 0),
    (69, 'seca', 'D.Seca', 'String', 12, 0.8, FALSE, 3),
    (69, 'producto', 'Producto', 'String', 13, 0.8, FALSE, 0),
    (69, 'selladInt', 'Sell.Int', 'String', 14, 0.8, FALSE, 0),
    -- 71: RecienParidasControlador
    (71, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (71, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (71, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (71, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (71, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (71, 'historia', 'Historia', 'String', 6, 0.8, FALSE, 0),
    (71, 'puerp', 'Puerp.', 'String', 7, 0.8, FALSE, 0),
    (71, 'enferma', 'Enferma', 'String', 8, 0.8, FALSE, 0),
    -- 73: VacasyNovillasRepetidorasControlador
    (73, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (73, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (73, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (73, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (73, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (73, 'fechaServicio', 'F.Servicio', 'Date', 6, 0.9, FALSE, 0),
    (73, 'serv', 'Serv', 'Integer', 7, 0.6, FALSE, 0),
    (73, 'vrel', 'V.Rel', 'Integer', 8, 0.6, FALSE, 0),
    (73, 'historia', 'Historia', 'String', 9, 0.8, FALSE, 0),
    (73, 'puerpario', 'Puerperio', 'String', 10, 0.8, FALSE, 0),
    (73, 'enferma', 'Enferma', 'String', 11, 0.8, FALSE, 0),
    -- 74: RetornoCelo3y6SemanasControlador
    (74, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (74, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (74, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (74, 'fechaServicio', 'F.Servicio', 'Date', 4, 0.9, FALSE, 0),
    (74, 'serv', 'Serv', 'Integer', 5, 0.6, FALSE, 0),
    (74, 'toro', 'Toro', 'String', 6, 0.8, FALSE, 0),
    (74, 'tresSemanas', '3 semanas', 'Date', 7, 0.9, FALSE, 0),
    (74, 'seisSemanas', '6 semanas', 'Date', 8, 0.9, FALSE, 0),
    (74, 'estadoFertilidad', 'Fertilidad', 'String', 9, 0.8, FALSE, 0),
    -- 75: ListasParaServicioControlador
    (75, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (75, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (75, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (75, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (75, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 0),
    (75, 'ultCelo', 'Últ.celo', 'Date', 6, 0.9, FALSE, 0),
    (75, 'vrel', 'V.Rel', 'Integer', 7, 0.6, FALSE, 0),
    (75, 'hallazgoReprod', 'Hallazgo reprod.', 'String', 8, 1.4, FALSE, 0),
    (75, 'enferma', 'Enferma', 'String', 9, 0.8, FALSE, 0),
    -- 76: ListasParaServicioControlador
    (76, 'novilla', 'Novilla', 'String', 1, 0.8, TRUE, 0),
    (76, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (76, 'nacimiento', 'Nacimiento', 'Date', 3, 0.9, FALSE, 0),
    (76, 'listaDesde', 'En lista desde', 'Date', 4, 0.9, FALSE, 0),
    (76, 'ultimoPeso', 'Últ.peso', 'String', 5, 0.8, FALSE, 0),
    (76, 'altura', 'Altura', 'Integer', 6, 0.6, FALSE, 0),
    (76, 'servida', 'Servida', 'Date', 7, 0.9, FALSE, 0),
    (76, 'examenComentario', 'Comentario', 'String', 8, 1.4, FALSE, 0),
    -- 77: ListaVacunacionDesparasitacionOtrasControlador
    (77, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (77, 'nacimiento', 'Nacimiento', 'Date', 2, 0.9, FALSE, 0),
    (77, 'edad', 'Edad', 'Integer', 3, 0.6, FALSE, 0),
    (77, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 0),
    (77, 'parto', 'Parto', 'Date', 5, 0.9, FALSE, 0),
    (77, 'primeraAplicacion', '1a aplicación', 'Date', 6, 0.9, FALSE, 0),
    (77, 'aplicacionAnterior', 'Apl.anterior', 'Date', 7, 0.9, FALSE, 0),
    (77, 'empieza', 'Empieza', 'Date', 8, 0.9, FALSE, 0),
    (77, 'termina', 'Termina', 'Date', 9, 0.9, FALSE, 0),
    (77, 'vence', 'Vence', 'Date', 10, 0.9, FALSE, 0),
    (77, 'lote', 'Lote', 'String', 11, 0.8, FALSE, 0),
    -- 78: AnimalesExamenVeterinarioControlador
    (78, 'tipoDeExamen', 'Examen', 'String', 1, 2.4, TRUE, 0),
    (78, 'vaca', 'Vaca', 'String', 2, 0.8, TRUE, 0),
    (78, 'vaca1', 'Vaca', 'String', 3, 0.8, FALSE, 0),
    (78, 'vaca2', 'Vaca', 'String', 4, 0.8, FALSE, 0),
    (78, 'vaca3', 'Vaca', 'String', 5, 0.8, FALSE, 0),
    (78, 'vaca4', 'Vaca', 'String', 6, 0.8, FALSE, 0),
    (78, 'vaca5', 'Vaca', 'String', 7, 0.8, FALSE, 0),
    -- 81: ReporteCompraAlimentosControlador
    (81, 'alimento', 'Alimento', 'String', 1, 0.8, TRUE, 0),
    (81, 'unidades', 'Unidades', 'String', 2, 0.8, FALSE, 0),
    (81, 'presentacion', 'Presentación', 'String', 3, 0.8, FALSE, 0),
    (81, 'valorPorUnidad', 'Valor unidad', 'String', 4, 0.8, FALSE, 0),
    (81, 'montoTotal', 'Monto total', 'String', 5, 0.8, FALSE, 0),
    -- 82: ReporteAlimentacionControlador, EstrategiaAlimentacionLactantesControlador
    (82, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (82, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (82, 'grupo', 'Grupo', 'String', 3, 0.8, FALSE, 0),
    (82, 'kilos', 'Kilos', 'Double', 4, 0.6, FALSE, 0),
    (82, 'alimento', 'Alimento', 'String', 5, 0.8, FALSE, 0),
    -- 83: ReporteAlimentacionControlador, EstrategiaAlimentacionSecasControlador
    (83, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (83, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (83, 'grupo', 'Grupo', 'String', 3, 0.8, FALSE, 0),
    (83, 'alimento', 'Alimento', 'String', 4, 0.8, FALSE, 0),
    -- 84: ReporteAlimentacionControlador, EstrategiaAlimentacionReemplazosControlador
    (84, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (84, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (84, 'grupo', 'Grupo', 'String', 3, 0.8, FALSE, 0),
    (84, 'alimento', 'Alimento', 'String', 4, 0.8, FALSE, 0),
    -- 91: PatronPartos6MesesControlador
    (91, 'mes', 'Mes', 'String', 1, 0.8, TRUE, 0),
    (91, 'novillas', 'Novillas', 'Integer', 2, 0.6, FALSE, 2),
    (91, 'primerizas', 'Primerizas', 'Integer', 3, 0.6, FALSE, 2),
    (91, 'vacas', 'Vacas', 'Integer', 4, 0.6, FALSE, 2),
    (91, 'totalPartos', 'Total partos', 'Integer', 5, 0.6, FALSE, 2),
    (91, 'secas', 'Secas', 'Integer', 6, 0.6, FALSE, 2),
    (91, 'iepPrevisto', 'IEP previsto', 'Integer', 7, 0.6, FALSE, 0),
    (91, 'porcentaje', '%', 'Double', 8, 0.6, FALSE, 0),
    -- 96: CondicionCorporalPorFechaControlador
    (96, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (96, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (96, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (96, 'dlac', 'DLac', 'Integer', 4, 0.6, FALSE, 3),
    (96, 'parto', 'Parto', 'Date', 5, 0.9, FALSE, 0),
    (96, 'puntaje', 'Puntaje', 'String', 6, 0.8, FALSE, 3),
    (96, 'estado', 'Estado', 'String', 7, 0.8, FALSE, 0),
    -- 98: AnalisisPartosAbortosListaControlador
    (98, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (98, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (98, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (98, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (98, 'fecha', 'Fecha', 'Date', 5, 0.9, FALSE, 0),
    (98, 'dlac', 'DLac', 'Integer', 6, 0.6, FALSE, 0),
    (98, 'gestacion', 'Gestación', 'Integer', 7, 0.6, FALSE, 0),
    (98, 'serv', 'Serv', 'Integer', 8, 0.6, FALSE, 0),
    (98, 'celos', 'Celos', 'Integer', 9, 0.6, FALSE, 0),
    (98, 'tipoMuerteFetal', 'Muerte fetal', 'String', 10, 1.4, FALSE, 0),
    -- 102: PesoCorporalPorFechaControlador
    (102, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (102, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (102, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (102, 'edadMeses', 'Edad (m)', 'Double', 4, 0.6, FALSE, 3),
    (102, 'kilos', 'Kilos', 'Double', 5, 0.6, FALSE, 3),
    (102, 'ganDiaria', 'Gan.diaria', 'Integer', 6, 0.6, FALSE, 3),
    (102, 'meta', 'Meta', 'String', 7, 0.8, FALSE, 3),
    (102, 'diferencia', 'Diferencia', 'String', 8, 0.8, FALSE, 3),
    (102, 'porcentaje', '%', 'Double', 9, 0.6, FALSE, 3),
    -- 112: ListadoLactanciasControlador
    (112, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (112, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (112, 'lac', 'Lac', 'Integer', 3, 0.6, FALSE, 0),
    (112, 'parto', 'Parto', 'Date', 4, 0.9, FALSE, 0),
    (112, 'lecheKg', 'Kg leche', 'Long', 5, 0.6, FALSE, 3),
    (112, 'dias', 'Días', 'String', 6, 0.8, FALSE, 3),
    (112, 'grasaPorc', '% Grasa', 'Double', 7, 0.6, FALSE, 3),
    (112, 'solidosPorc', '% Sólidos', 'Double', 8, 0.6, FALSE, 3),
    (112, 'proteinaPorc', '% Proteína', 'Double', 9, 0.6, FALSE, 3),
    (112, 'vrel', 'V.Rel', 'Integer', 10, 0.6, FALSE, 3),
    (112, 'kg305', 'Kg 305', 'Long', 11, 0.6, FALSE, 3),
    -- 118: PesasLechePorFechaControlador
    (118, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (118, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 1),
    (118, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (118, 'lac', 'Lac', 'Integer', 4, 0.6, FALSE, 3),
    (118, 'dlac', 'DLac', 'Integer', 5, 0.6, FALSE, 3),
    (118, 'kilos', 'Kilos', 'Double', 6, 0.6, FALSE, 3),
    (118, 'pdc', 'PDC', 'Double', 7, 0.6, FALSE, 3),
    (118, 'vrel', 'V.Rel', 'Integer', 8, 0.6, FALSE, 0),
    (118, 'grasaPorc', '% Grasa', 'Double', 9, 0.6, FALSE, 3),
    (118, 'solidosPorc', '% Sólidos', 'Double', 10, 0.6, FALSE, 3),
    (118, 'proteinaPorc', '% Proteína', 'Double', 11, 0.6, FALSE, 3),
    (118, 'celSom', 'Cél.Som.', 'String', 12, 0.8, FALSE, 3),
    -- 120: ReporteIndividualSecuencialLecheControlador
    (120, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (120, 'lac', 'Lac', 'Integer', 2, 0.6, FALSE, 2),
    (120, 'dlac', 'DLac', 'Integer', 3, 0.6, FALSE, 0),
    (120, 'kgLeche', 'Kg leche', 'Double', 4, 0.6, FALSE, 0),
    (120, 'kgLeche1', 'Kg 1', 'Double', 5, 0.6, FALSE, 0),
    (120, 'kgLeche2', 'Kg 2', 'Double', 6, 0.6, FALSE, 0),
    (120, 'kgLeche3', 'Kg 3', 'Double', 7, 0.6, FALSE, 0),
    (120, 'kgLeche4', 'Kg 4', 'Double', 8, 0.6, FALSE, 0),
    (120, 'kgLeche5', 'Kg 5', 'Double', 9, 0.6, FALSE, 0),
    (120, 'vrel', 'V.Rel', 'Integer', 10, 0.6, FALSE, 0),
    (120, 'dlac6', 'DLac', 'Integer', 11, 0.6, FALSE, 0),
    (120, 'prenez', 'D.Preñ', 'Integer', 12, 0.6, FALSE, 0),
    (120, 'enferma1', 'Enferma 1', 'String', 13, 0.8, FALSE, 0),
    (120, 'enferma2', 'Enferma 2', 'String', 14, 0.8, FALSE, 0),
    (120, 'enferma3', 'Enferma 3', 'String', 15, 0.8, FALSE, 0),
    (120, 'enferma4', 'Enferma 4', 'String', 16, 0.8, FALSE, 0),
    (120, 'enferma5', 'Enferma 5', 'String', 17, 0.8, FALSE, 0),
    (120, 'enferma6', 'Enferma 6', 'String', 18, 0.8, FALSE, 0),
    -- 121: LactanciasTodasVacasPartosControlador
    (121, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (121, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (121, 'raza', 'Raza', 'String', 3, 0.8, FALSE, 0),
    (121, 'padre', 'Padre', 'String', 4, 0.8, FALSE, 0),
    (121, 'rubro', 'Rubro', 'String', 5, 0.8, FALSE, 0),
    (121, 'lac1', 'Lac 1', 'Double', 6, 0.6, FALSE, 0),
    (121, 'lac2', 'Lac 2', 'Double', 7, 0.6, FALSE, 0),
    (121, 'lac3', 'Lac 3', 'Double', 8, 0.6, FALSE, 0),
    (121, 'lac4', 'Lac 4', 'Double', 9, 0.6, FALSE, 0),
    (121, 'lac5', 'Lac 5', 'Double', 10, 0.6, FALSE, 0),
    (121, 'lac6', 'Lac 6', 'Double', 11, 0.6, FALSE, 0),
    (121, 'lac7', 'Lac 7', 'Double', 12, 0.6, FALSE, 0),
    (121, 'lac8', 'Lac 8', 'Double', 13, 0.6, FALSE, 0),
    (121, 'lac9', 'Lac 9', 'Double', 14, 0.6, FALSE, 0),
    (121, 'lac10', 'Lac 10', 'Double', 15, 0.6, FALSE, 0),
    (121, 'lac11', 'Lac 11', 'Double', 16, 0.6, FALSE, 0),
    (121, 'lac12', 'Lac 12', 'Double', 17, 0.6, FALSE, 0),
    (121, 'lac13', 'Lac 13', 'Double', 18, 0.6, FALSE, 0),
    (121, 'lac14', 'Lac 14', 'Double', 19, 0.6, FALSE, 0),
    (121, 'lac15', 'Lac 15', 'Double', 20, 0.6, FALSE, 0),
    (121, 'lac16', 'Lac 16', 'Double', 21, 0.6, FALSE, 0),
    (121, 'lac17', 'Lac 17', 'Double', 22, 0.6, FALSE, 0),
    (121, 'lac18', 'Lac 18', 'Double', 23, 0.6, FALSE, 0),
    (121, 'lac19', 'Lac 19', 'Double', 24, 0.6, FALSE, 0),
    (121, 'lac20', 'Lac 20', 'Double', 25, 0.6, FALSE, 0),
    (121, 'total', 'Total', 'Double', 26, 0.6, FALSE, 0),
    -- 134: FormularioRegistroLecheControlador
    (134, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (134, 'vaca1', 'Vaca', 'String', 2, 0.8, FALSE, 0),
    (134, 'vaca2', 'Vaca', 'String', 3, 0.8, FALSE, 0),
    -- 135: FormularioRegistroLecheControlador
    (135, 'vaca', 'Vaca', 'String', 1, 0.8, TRUE, 0),
    (135, 'concentrado', 'Conc.', 'Double', 2, 0.6, FALSE, 0),
    (135, 'vaca1', 'Vaca', 'String', 3, 0.8, FALSE, 0),
    (135, 'concentrado1', 'Conc.', 'Double', 4, 0.6, FALSE, 0),
    (135, 'vaca2', 'Vaca', 'String', 5, 0.8, FALSE, 0),
    (135, 'concentrado2', 'Conc.', 'Double', 6, 0.6, FALSE, 0),
    (135, 'vaca3', 'Vaca', 'String', 7, 0.8, FALSE, 0),
    (135, 'concentrado3', 'Conc.', 'Double', 8, 0.6, FALSE, 0),
    -- 139: ControlEntradaDatosControlador
    (139, 'animal', 'Animal', 'String', 1, 0.8, TRUE, 0),
    (139, 'nombre', 'Nombre', 'String', 2, 1.4, FALSE, 0),
    (139, 'fechaPeso', 'F.Peso', 'Date', 3, 0.9, FALSE, 0),
    (139, 'edadMeses', 'Edad (m)', 'Double', 4, 0.6, FALSE, 0),
    (139, 'peso', 'Peso', 'Integer', 5, 0.6, FALSE, 0),
    (139, 'pesoMeta', 'Peso meta', 'Integer', 6, 0.6, FALSE, 0),
    (139, 'gananciaDiaria', 'Gan.diaria', 'Integer', 7, 0.6, FALSE, 0);
-- copied to the seeded farm as for a new farm (ServicioColumnaBD.copiarColumnaEstandar)
INSERT INTO VAMPP.Columna (idFinca, IDLista, Encabezado, Ancho, Posicion, Obligatoria, Totaliza, TipoDato, Nombre)
    SELECT F.ID, C.IDLista, C.Encabezado, C.Ancho, C.Posicion, C.Obligatoria, C.Totaliza, C.TipoDato, C.Nombre
    FROM VAMPP.ColumnaEstandar C CROSS JOIN VAMPP.Finca F WHERE F.Nombre = 'La Esperanza';
