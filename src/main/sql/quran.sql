-- Source of the app's database (assets/databases/quran.db), built by sqlite3 at build time.
-- Verse texts, names and page layouts are generated sample data, while verse counts, juz starts
-- and places are real. user_version must equal DatabaseHelper's DB_VERSION.
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE qp_sura(id INTEGER PRIMARY KEY, name TEXT, name_bn TEXT, name_ar TEXT, meaning TEXT,
    meaning_bn TEXT, verses INTEGER, page_start_hafizi INTEGER, page_start_madani INTEGER);
CREATE TABLE qp_para(id INTEGER PRIMARY KEY, name TEXT, name_bn TEXT, name_ar TEXT,
    page_start_hafizi INTEGER, page_start_madani INTEGER);
CREATE TABLE verses(id INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER, para_id TEXT,
    page_id TEXT, trans TEXT, arabic_simple TEXT, arabic_uthmanic TEXT, arabic_indopak TEXT,
    arabic_indopak_asia TEXT, bn_muhi TEXT, bn_hoque TEXT, en_sahih TEXT, en_taqi TEXT);
CREATE INDEX verses_sura ON verses(sura_id, verse_id);
-- One row per page: the verse it starts with. Page 1 is the title page (no verse).
CREATE TABLE pages_hafizi(page INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER);
CREATE TABLE pages_madani(page INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER);
CREATE INDEX pages_hafizi_verse ON pages_hafizi(sura_id, verse_id);
CREATE INDEX pages_madani_verse ON pages_madani(sura_id, verse_id);
-- hafizi ships its pages in assets (images/quran/hafizi/pages/q_1..q_5.png), madani is downloaded.
CREATE TABLE quran_type(id INTEGER PRIMARY KEY, type TEXT, total_pages INTEGER, size REAL,
    size_18 REAL, portrait_scaley REAL, landscape_scaley REAL, portrait_fill_notch INTEGER,
    portrait_margin_bottom INTEGER, title TEXT);
INSERT INTO quran_type VALUES (1, 'hafizi', 5, 0.1, 0.1, 1.0, 1.0, 0, 0, 'Hafizi Quran'),
    (2, 'madani', 604, 0.6, 0.6, 1.0, 1.0, 0, 0, 'Madani Quran');

-- Number n written in Bangla and Arabic-Indic digits.
CREATE TEMP TABLE num(n INTEGER PRIMARY KEY, bn TEXT, ar TEXT);
WITH RECURSIVE c(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM c WHERE n < 286)
INSERT INTO num SELECT n,
    replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(n,
        '0','০'),'1','১'),'2','২'),'3','৩'),'4','৪'),'5','৫'),'6','৬'),'7','৭'),'8','৮'),'9','৯'),
    replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(n,
        '0','٠'),'1','١'),'2','٢'),'3','٣'),'4','٤'),'5','٥'),'6','٦'),'7','٧'),'8','٨'),'9','٩')
FROM c;

INSERT INTO qp_sura(id, verses) VALUES (1,7),(2,286),(3,200),(4,176),(5,120),(6,165),(7,206),
    (8,75),(9,129),(10,109),(11,123),(12,111),(13,43),(14,52),(15,99),(16,128),(17,111),(18,110),
    (19,98),(20,135),(21,112),(22,78),(23,118),(24,64),(25,77),(26,227),(27,93),(28,88),(29,69),
    (30,60),(31,34),(32,30),(33,73),(34,54),(35,45),(36,83),(37,182),(38,88),(39,75),(40,85),
    (41,54),(42,53),(43,89),(44,59),(45,37),(46,35),(47,38),(48,29),(49,18),(50,45),(51,60),
    (52,49),(53,62),(54,55),(55,78),(56,96),(57,29),(58,22),(59,24),(60,13),(61,14),(62,11),
    (63,11),(64,18),(65,12),(66,12),(67,30),(68,52),(69,52),(70,44),(71,28),(72,28),(73,20),
    (74,56),(75,40),(76,31),(77,50),(78,40),(79,46),(80,42),(81,29),(82,19),(83,36),(84,25),
    (85,22),(86,17),(87,19),(88,26),(89,30),(90,20),(91,15),(92,21),(93,11),(94,8),(95,8),
    (96,19),(97,5),(98,8),(99,8),(100,11),(101,11),(102,8),(103,3),(104,9),(105,5),(106,4),
    (107,7),(108,3),(109,6),(110,3),(111,5),(112,4),(113,5),(114,6);
UPDATE qp_sura SET name = 'Surah ' || id,
    name_bn = 'সূরা ' || (SELECT bn FROM num WHERE n = id),
    name_ar = 'سورة ' || (SELECT ar FROM num WHERE n = id),
    meaning = 'Surah ' || id, meaning_bn = 'সূরা ' || (SELECT bn FROM num WHERE n = id);
UPDATE qp_sura SET name = 'Al-Fatihah', name_bn = 'আল-ফাতিহা', name_ar = 'الفاتحة',
    meaning = 'The Opening', meaning_bn = 'সূচনা' WHERE id = 1;
UPDATE qp_sura SET name = 'Al-Ikhlas', name_bn = 'আল-ইখলাস', name_ar = 'الإخلاص',
    meaning = 'Sincerity', meaning_bn = 'একনিষ্ঠতা' WHERE id = 112;
UPDATE qp_sura SET name = 'Al-Falaq', name_bn = 'আল-ফালাক', name_ar = 'الفلق',
    meaning = 'The Daybreak', meaning_bn = 'প্রভাত' WHERE id = 113;
UPDATE qp_sura SET name = 'An-Nas', name_bn = 'আন-নাস', name_ar = 'الناس',
    meaning = 'Mankind', meaning_bn = 'মানবজাতি' WHERE id = 114;

-- Every verse in mushaf order, so a verse's id is its global number (sura 112 starts at 6222).
WITH RECURSIVE v(sura_id, verse_id) AS (SELECT 1, 1 UNION ALL
    SELECT CASE WHEN v.verse_id < s.verses THEN v.sura_id ELSE v.sura_id + 1 END,
        CASE WHEN v.verse_id < s.verses THEN v.verse_id + 1 ELSE 1 END
    FROM v JOIN qp_sura s ON s.id = v.sura_id WHERE v.sura_id < 114 OR v.verse_id < s.verses)
INSERT INTO verses(sura_id, verse_id) SELECT sura_id, verse_id FROM v;
UPDATE verses SET
    trans = 'নমুনা উচ্চারণ, ' || (SELECT name_bn FROM qp_sura WHERE id = sura_id) || ' ' || (SELECT bn FROM num WHERE n = verse_id),
    arabic_simple = 'نص تجريبي من ' || (SELECT name_ar FROM qp_sura WHERE id = sura_id),
    arabic_uthmanic = 'نَصٌّ تَجْرِيبِيٌّ مِنْ ' || (SELECT name_ar FROM qp_sura WHERE id = sura_id),
    arabic_indopak = 'نص تجريبي هندي من ' || (SELECT name_ar FROM qp_sura WHERE id = sura_id),
    arabic_indopak_asia = 'نص تجريبي آسيوي من ' || (SELECT name_ar FROM qp_sura WHERE id = sura_id),
    bn_muhi = 'নমুনা অনুবাদ, ' || (SELECT name_bn FROM qp_sura WHERE id = sura_id) || ', আয়াত ' || (SELECT bn FROM num WHERE n = verse_id),
    bn_hoque = 'দ্বিতীয় নমুনা অনুবাদ, ' || (SELECT name_bn FROM qp_sura WHERE id = sura_id) || ', আয়াত ' || (SELECT bn FROM num WHERE n = verse_id),
    en_sahih = 'Sample translation, ' || (SELECT name FROM qp_sura WHERE id = sura_id) || ', verse ' || verse_id,
    en_taqi = 'Second sample translation, ' || (SELECT name FROM qp_sura WHERE id = sura_id) || ', verse ' || verse_id;

-- Juz starts (sura, verse), and each verse gets the juz it falls in.
CREATE TEMP TABLE para_start(id INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER, first_id INTEGER);
INSERT INTO para_start(id, sura_id, verse_id) VALUES (1,1,1),(2,2,142),(3,2,253),(4,3,93),(5,4,24),
    (6,4,148),(7,5,82),(8,6,111),(9,7,88),(10,8,41),(11,9,93),(12,11,6),(13,12,53),(14,15,1),
    (15,17,1),(16,18,75),(17,21,1),(18,23,1),(19,25,21),(20,27,56),(21,29,46),(22,33,31),
    (23,36,28),(24,39,32),(25,41,47),(26,46,1),(27,51,31),(28,58,1),(29,67,1),(30,78,1);
UPDATE para_start SET first_id = (SELECT v.id FROM verses v
    WHERE v.sura_id = para_start.sura_id AND v.verse_id = para_start.verse_id);
UPDATE verses SET para_id = (SELECT MAX(id) FROM para_start WHERE first_id <= verses.id);
INSERT INTO qp_para(id, name, name_bn, name_ar) SELECT id, 'Juz ' || id,
    'পারা ' || (SELECT bn FROM num WHERE n = id), 'الجزء ' || (SELECT ar FROM num WHERE n = id)
FROM para_start;

-- Sample layouts: the 6236 verses spread evenly over pages 2..total_pages of each type.
WITH RECURSIVE p(page, total) AS (SELECT 1, total_pages FROM quran_type WHERE type = 'hafizi'
    UNION ALL SELECT page + 1, total FROM p WHERE page < total)
INSERT INTO pages_hafizi SELECT page, v.sura_id, v.verse_id FROM p
    LEFT JOIN verses v ON page > 1 AND v.id = 1 + (page - 2) * 6236 / (total - 1);
WITH RECURSIVE p(page, total) AS (SELECT 1, total_pages FROM quran_type WHERE type = 'madani'
    UNION ALL SELECT page + 1, total FROM p WHERE page < total)
INSERT INTO pages_madani SELECT page, v.sura_id, v.verse_id FROM p
    LEFT JOIN verses v ON page > 1 AND v.id = 1 + (page - 2) * 6236 / (total - 1);

-- Page of each verse, sura and juz start = the last page starting at or before it.
CREATE TEMP TABLE page_first(type TEXT, page INTEGER, first_id INTEGER);
INSERT INTO page_first SELECT 'hafizi', p.page, v.id FROM pages_hafizi p
    JOIN verses v ON v.sura_id = p.sura_id AND v.verse_id = p.verse_id;
INSERT INTO page_first SELECT 'madani', p.page, v.id FROM pages_madani p
    JOIN verses v ON v.sura_id = p.sura_id AND v.verse_id = p.verse_id;
UPDATE verses SET page_id = (SELECT MAX(page) FROM page_first WHERE type = 'madani' AND first_id <= verses.id);
UPDATE qp_sura SET
    page_start_hafizi = (SELECT MAX(page) FROM page_first WHERE type = 'hafizi'
        AND first_id <= (SELECT MIN(id) FROM verses WHERE sura_id = qp_sura.id)),
    page_start_madani = (SELECT MAX(page) FROM page_first WHERE type = 'madani'
        AND first_id <= (SELECT MIN(id) FROM verses WHERE sura_id = qp_sura.id));
UPDATE qp_para SET
    page_start_hafizi = (SELECT MAX(page) FROM page_first WHERE type = 'hafizi'
        AND first_id <= (SELECT first_id FROM para_start WHERE id = qp_para.id)),
    page_start_madani = (SELECT MAX(page) FROM page_first WHERE type = 'madani'
        AND first_id <= (SELECT first_id FROM para_start WHERE id = qp_para.id));

-- Places for the offline prayer-time lists (approximate coordinates).
CREATE TABLE divisions(id INTEGER PRIMARY KEY, bn_name TEXT, latitude REAL, longitude REAL);
CREATE TABLE districts(id INTEGER PRIMARY KEY, division_id INTEGER, bn_name TEXT, latitude REAL, longitude REAL);
CREATE TABLE upazillas(id INTEGER PRIMARY KEY, district_id INTEGER, bn_name TEXT, latitude REAL, longitude REAL);
CREATE TABLE india(id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL);
CREATE TABLE pakistan(id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL);
CREATE TABLE afghanistan(id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL);
INSERT INTO divisions VALUES (1,'ঢাকা',23.8103,90.4125),(2,'চট্টগ্রাম',22.3569,91.7832),
    (3,'রাজশাহী',24.3745,88.6042),(4,'খুলনা',22.8456,89.5403),(5,'সিলেট',24.8949,91.8687);
INSERT INTO districts VALUES (1,1,'ঢাকা',23.8103,90.4125),(2,1,'গাজীপুর',23.9999,90.4203),
    (3,1,'নারায়ণগঞ্জ',23.6238,90.5000),(4,2,'চট্টগ্রাম',22.3569,91.7832),
    (5,2,'কক্সবাজার',21.4272,92.0058),(6,3,'রাজশাহী',24.3745,88.6042),(7,3,'বগুড়া',24.8465,89.3773),
    (8,4,'খুলনা',22.8456,89.5403),(9,4,'যশোর',23.1664,89.2081),(10,5,'সিলেট',24.8949,91.8687),
    (11,5,'মৌলভীবাজার',24.4829,91.7774);
INSERT INTO upazillas VALUES (1,1,'ধানমন্ডি',23.7465,90.3760),(2,1,'মিরপুর',23.8223,90.3654),
    (3,1,'গুলশান',23.7925,90.4078),(4,2,'কালিয়াকৈর',24.0753,90.2196),(5,2,'শ্রীপুর',24.2012,90.4781),
    (6,3,'রূপগঞ্জ',23.7918,90.5186),(7,3,'সোনারগাঁও',23.6462,90.5982),(8,4,'হাটহাজারী',22.5080,91.8094),
    (9,4,'পটিয়া',22.2957,91.9790),(10,5,'টেকনাফ',20.8624,92.3058),(11,5,'উখিয়া',21.2813,92.1009),
    (12,6,'পবা',24.4339,88.6164),(13,6,'গোদাগাড়ী',24.4667,88.3333),(14,7,'শেরপুর',24.6706,89.4189),
    (15,7,'শিবগঞ্জ',24.9500,89.3167),(16,8,'ডুমুরিয়া',22.8083,89.4250),(17,8,'রূপসা',22.8167,89.6000),
    (18,9,'ঝিকরগাছা',23.1000,89.1000),(19,9,'অভয়নগর',23.0167,89.4333),(20,10,'বিয়ানীবাজার',24.8167,92.0667),
    (21,10,'গোলাপগঞ্জ',24.8500,92.0167),(22,11,'শ্রীমঙ্গল',24.3065,91.7296),(23,11,'কুলাউড়া',24.5167,92.0333);
INSERT INTO india VALUES (1,'Delhi',28.6139,77.2090),(2,'Maharashtra',19.0760,72.8777),
    (3,'West Bengal',22.5726,88.3639),(4,'Tamil Nadu',13.0827,80.2707),(5,'Uttar Pradesh',26.8467,80.9462),
    (6,'Telangana',17.3850,78.4867),(7,'Assam',26.1445,91.7362);
INSERT INTO pakistan VALUES (1,'Islamabad',33.6844,73.0479),(2,'Punjab',31.5204,74.3587),
    (3,'Sindh',24.8607,67.0011),(4,'Khyber Pakhtunkhwa',34.0151,71.5249),(5,'Balochistan',30.1798,66.9750);
INSERT INTO afghanistan VALUES (1,'Kabul',34.5553,69.2075),(2,'Kandahar',31.6289,65.7372),
    (3,'Herat',34.3529,62.2040),(4,'Balkh',36.7090,67.1109),(5,'Nangarhar',34.4265,70.4515);

COMMIT;
VACUUM;
