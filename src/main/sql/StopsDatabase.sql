-- The stops database that the app ships as the asset StopsDatabase.sqlite (build/resources.py builds it
-- from this file). Made-up data: a few bus (styles 0 to 2) and tram (style 5) stops in central Edinburgh,
-- their services in both directions, and each service's stops in order (ZTRACT).
-- The tables hold the columns that the code's queries name: StopsProvider, StopDao and the stop searches
-- read ZSTOP; the line search reads ZSERVICE, and ServiceMapper reads a row into Service (id, name, style,
-- idf, origin, destination, schedule code); the tract list reads ZSTOP joined with ZTRACT
-- and ZSERVICE, so ZNAME, ZCODSTOP, ZCODLINES, ZDIRECTION and ZORDER are each in one table only.
-- Direction 1 runs towards ZDESTINATION, direction 2 towards ZORIGIN (Service.getDestinationTextByDirection).
PRAGMA user_version = 21;

CREATE TABLE ZSTOP (
    Z_PK INTEGER PRIMARY KEY,
    ZCODSTOP VARCHAR,
    ZNAME VARCHAR,
    ZADDRESS VARCHAR,
    ZLATITUDE FLOAT,
    ZLONGITUDE FLOAT,
    ZSTYLE INTEGER,
    ZCODLINES VARCHAR
);

CREATE TABLE ZSERVICE (
    Z_PK INTEGER PRIMARY KEY,
    ZSERVICENAME VARCHAR,
    ZSTYLE INTEGER,
    ZSERVICEIDF VARCHAR,
    ZORIGIN VARCHAR,
    ZDESTINATION VARCHAR,
    ZSCHEDULECODE VARCHAR
);

CREATE TABLE ZTRACT (
    Z_PK INTEGER PRIMARY KEY,
    ZSERVICEID INTEGER,
    ZSTOPID INTEGER,
    ZDIRECTION INTEGER,
    ZORDER INTEGER
);

INSERT INTO ZSTOP VALUES
    (1, '36232401', 'North Bridge', 'North Bridge, outside the Balmoral', 55.95290, -3.18780, 0, '3, 25, N25'),
    (2, '36232402', 'North Bridge', 'North Bridge, opposite the Balmoral', 55.95275, -3.18760, 0, '3, 25, N25'),
    (3, '36232501', 'Princes Street', 'Princes Street, at Hanover Street', 55.95215, -3.19640, 0, '3, 25, N25'),
    (4, '36232502', 'Princes Street', 'Princes Street, at the Mound', 55.95200, -3.19610, 0, '3, 25, N25'),
    (5, '36232601', 'Shandwick Place', 'Shandwick Place, at Stafford Street', 55.94975, -3.20950, 0, '3, X25'),
    (6, '36232602', 'Shandwick Place', 'Shandwick Place, at Atholl Crescent', 55.94960, -3.20930, 0, '3, X25'),
    (7, '36237101', 'Waverley Bridge', 'Waverley Bridge, at the station', 55.95120, -3.19160, 1, 'N25'),
    (8, '36237201', 'Queen Street', 'Queen Street, at Hanover Street', 55.95420, -3.19700, 2, 'X25'),
    (9, '9100101', 'St Andrew Square', 'St Andrew Square, platform towards the Airport', 55.95470, -3.19230, 5, 'T'),
    (10, '9100102', 'St Andrew Square', 'St Andrew Square, platform towards Newhaven', 55.95460, -3.19210, 5, 'T'),
    (11, '9100201', 'Princes Street', 'Princes Street, tram platform towards the Airport', 55.95160, -3.19930, 5, 'T'),
    (12, '9100202', 'Princes Street', 'Princes Street, tram platform towards Newhaven', 55.95150, -3.19900, 5, 'T'),
    (13, '9100301', 'West End', 'West End, platform towards the Airport', 55.94970, -3.20760, 5, 'T'),
    (14, '9100302', 'West End', 'West End, platform towards Newhaven', 55.94960, -3.20740, 5, 'T'),
    (15, '36232701', 'Lothian Road', 'Lothian Road, at the Usher Hall', 55.94400, -3.20600, 0, '25');

INSERT INTO ZSERVICE VALUES
    (1, '3', 0, 'L3', 'North Bridge', 'Shandwick Place', 'L3'),
    (2, '25', 0, 'L25', 'North Bridge', 'Lothian Road', 'L25'),
    (3, 'N25', 1, 'LN25', 'North Bridge', 'Princes Street', NULL),
    (4, 'X25', 2, 'LX25', 'Queen Street', 'Shandwick Place', NULL),
    (5, 'T', 5, 'ET', 'St Andrew Square', 'West End', 'ET');

INSERT INTO ZTRACT (ZSERVICEID, ZSTOPID, ZDIRECTION, ZORDER) VALUES
    (1, 1, 1, 1), (1, 3, 1, 2), (1, 5, 1, 3),
    (1, 6, 2, 1), (1, 4, 2, 2), (1, 2, 2, 3),
    (2, 1, 1, 1), (2, 3, 1, 2), (2, 15, 1, 3),
    (2, 15, 2, 1), (2, 4, 2, 2), (2, 2, 2, 3),
    (3, 1, 1, 1), (3, 7, 1, 2), (3, 3, 1, 3),
    (3, 4, 2, 1), (3, 7, 2, 2), (3, 2, 2, 3),
    (4, 8, 1, 1), (4, 5, 1, 2),
    (4, 6, 2, 1), (4, 8, 2, 2),
    (5, 9, 1, 1), (5, 11, 1, 2), (5, 13, 1, 3),
    (5, 14, 2, 1), (5, 12, 2, 2), (5, 10, 2, 3);
