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
