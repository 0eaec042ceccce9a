-- Bundled database, shipped as src/main/assets/asmr/db/asmrdb.
-- This file is the readable source; rebuild the binary with make-assets.py.
--
-- The DAOs read tb_sound_category, tb_sound, tb_theme and tb_theme_sound with SELECT * and then
-- by column position, so the column order below is fixed. Never reorder, insert or drop a column.
-- New columns may only go at the very end of a table.
-- Every TEXT column of those four tables is NOT NULL DEFAULT '': the DAOs call .replace() on each
-- text value, and a NULL stops the read of the rest of the row.
--
-- App language codes used by the *_lang / name columns:
--   1 ko, 2 en, 3 ja, 4 fr, 5 de, 6 es, 7 pt, 8 ru, 9 vi, 10 tl, 11 id, 12 th, 13 pl, 14 ar, 15 ms
-- An empty language column falls back to the English one (code 2) in the app.

PRAGMA foreign_keys = OFF;
BEGIN TRANSACTION;

-- Android's SQLiteDatabase expects this table; it holds the collation locale.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE tb_sound_category (
    cat_id       INTEGER PRIMARY KEY,          -- 0
    sort_order   INTEGER NOT NULL DEFAULT 0,   -- 1
    name         TEXT NOT NULL DEFAULT '',     -- 2  English name
    image_url    TEXT NOT NULL DEFAULT '',     -- 3
    sound_url    TEXT NOT NULL DEFAULT '',     -- 4
    thumbnail    TEXT NOT NULL DEFAULT '',     -- 5
    icon_url     TEXT NOT NULL DEFAULT '',     -- 6
    title        TEXT NOT NULL DEFAULT '',     -- 7
    subtitle     TEXT NOT NULL DEFAULT '',     -- 8
    description  TEXT NOT NULL DEFAULT '',     -- 9
    color        TEXT NOT NULL DEFAULT '',     -- 10
    create_time  TEXT NOT NULL DEFAULT '',     -- 11
    update_time  TEXT NOT NULL DEFAULT '',     -- 12
    status       TEXT NOT NULL DEFAULT '',     -- 13
    extra1       TEXT NOT NULL DEFAULT '',     -- 14
    extra2       TEXT NOT NULL DEFAULT '',     -- 15
    extra3       TEXT NOT NULL DEFAULT '',     -- 16
    name1        TEXT NOT NULL DEFAULT '',     -- 17 ko
    name2        TEXT NOT NULL DEFAULT '',     -- 18 en
    name3        TEXT NOT NULL DEFAULT '',     -- 19 ja
    name4        TEXT NOT NULL DEFAULT '',     -- 20 fr
    name5        TEXT NOT NULL DEFAULT '',     -- 21 de
    name6        TEXT NOT NULL DEFAULT '',     -- 22 es
    name7        TEXT NOT NULL DEFAULT '',     -- 23 pt
    name8        TEXT NOT NULL DEFAULT '',     -- 24 ru
    name9        TEXT NOT NULL DEFAULT '',     -- 25 vi
    name10       TEXT NOT NULL DEFAULT '',     -- 26 tl
    name11       TEXT NOT NULL DEFAULT '',     -- 27 id
    name12       TEXT NOT NULL DEFAULT '',     -- 28 th
    name13       TEXT NOT NULL DEFAULT '',     -- 29 pl
    name14       TEXT NOT NULL DEFAULT '',     -- 30 ar
    name15       TEXT NOT NULL DEFAULT ''      -- 31 ms
);

-- id and sound_id are always equal: the code looks sounds up by either.
CREATE TABLE tb_sound (
    id             INTEGER PRIMARY KEY,        -- 0
    position       INTEGER NOT NULL DEFAULT 0, -- 1
    duration       INTEGER NOT NULL DEFAULT 0, -- 2
    sound_id       INTEGER NOT NULL DEFAULT 0, -- 3  == id
    sort_order     INTEGER NOT NULL DEFAULT 0, -- 4
    title          TEXT NOT NULL DEFAULT '',   -- 5  Korean name
    subtitle       TEXT NOT NULL DEFAULT '',   -- 6
    image_url      TEXT NOT NULL DEFAULT '',   -- 7
    thumb_url      TEXT NOT NULL DEFAULT '',   -- 8
    audio_url      TEXT NOT NULL DEFAULT '',   -- 9
    icon_url       TEXT NOT NULL DEFAULT '',   -- 10 asset path of the icon
    bg_url         TEXT NOT NULL DEFAULT '',   -- 11
    color_hex      TEXT NOT NULL DEFAULT '',   -- 12 also the icon colour
    description    TEXT NOT NULL DEFAULT '',   -- 13
    description_en TEXT NOT NULL DEFAULT '',   -- 14
    tag            TEXT NOT NULL DEFAULT '',   -- 15
    tag_en         TEXT NOT NULL DEFAULT '',   -- 16
    keyword        TEXT NOT NULL DEFAULT '',   -- 17
    file_name      TEXT NOT NULL DEFAULT '',   -- 18 asset path of the encrypted sound (openFd)
    file_url       TEXT NOT NULL DEFAULT '',   -- 19
    extra          TEXT NOT NULL DEFAULT '',   -- 20
    title_en       TEXT NOT NULL DEFAULT '',   -- 21 English name
    category_id    INTEGER NOT NULL DEFAULT 0, -- 22 tb_sound_category.cat_id
    name_lang1     TEXT NOT NULL DEFAULT '',   -- 23 ko
    name_lang2     TEXT NOT NULL DEFAULT '',   -- 24 en
    name_lang3     TEXT NOT NULL DEFAULT '',   -- 25 ja
    name_lang4     TEXT NOT NULL DEFAULT '',   -- 26 fr
    name_lang5     TEXT NOT NULL DEFAULT '',   -- 27 de
    name_lang6     TEXT NOT NULL DEFAULT '',   -- 28 es
    name_lang7     TEXT NOT NULL DEFAULT '',   -- 29 pt
    name_lang8     TEXT NOT NULL DEFAULT '',   -- 30 ru
    name_lang9     TEXT NOT NULL DEFAULT '',   -- 31 vi
    name_lang10    TEXT NOT NULL DEFAULT '',   -- 32 tl
    name_lang11    TEXT NOT NULL DEFAULT '',   -- 33 id
    name_lang12    TEXT NOT NULL DEFAULT '',   -- 34 th
    name_lang13    TEXT NOT NULL DEFAULT '',   -- 35 pl
    name_lang14    TEXT NOT NULL DEFAULT '',   -- 36 ar
    name_lang15    TEXT NOT NULL DEFAULT '',   -- 37 ms
    run_state      INTEGER NOT NULL DEFAULT 1  -- 38 1 = active
);

-- Note: title sits at index 3, before sort_order (unlike tb_sound).
CREATE TABLE tb_theme (
    id             INTEGER PRIMARY KEY,        -- 0
    position       INTEGER NOT NULL DEFAULT 0, -- 1
    duration       INTEGER NOT NULL DEFAULT 0, -- 2
    title          TEXT NOT NULL DEFAULT '',   -- 3  Korean title
    sort_order     INTEGER NOT NULL DEFAULT 0, -- 4
    subtitle       TEXT NOT NULL DEFAULT '',   -- 5
    image_url      TEXT NOT NULL DEFAULT '',   -- 6  asset path of the theme image
    thumb_url      TEXT NOT NULL DEFAULT '',   -- 7
    audio_url      TEXT NOT NULL DEFAULT '',   -- 8
    icon_url       TEXT NOT NULL DEFAULT '',   -- 9
    bg_url         TEXT NOT NULL DEFAULT '',   -- 10
    color_hex      TEXT NOT NULL DEFAULT '',   -- 11 also the image colour
    description    TEXT NOT NULL DEFAULT '',   -- 12
    description_en TEXT NOT NULL DEFAULT '',   -- 13
    tag            TEXT NOT NULL DEFAULT '',   -- 14
    tag_en         TEXT NOT NULL DEFAULT '',   -- 15
    keyword        TEXT NOT NULL DEFAULT '',   -- 16
    file_name      TEXT NOT NULL DEFAULT '',   -- 17
    file_url       TEXT NOT NULL DEFAULT '',   -- 18
    extra          TEXT NOT NULL DEFAULT '',   -- 19
    title_lang1    TEXT NOT NULL DEFAULT '',   -- 20 ko
    title_lang2    TEXT NOT NULL DEFAULT '',   -- 21 en
    title_lang3    TEXT NOT NULL DEFAULT '',   -- 22 ja
    title_lang4    TEXT NOT NULL DEFAULT '',   -- 23 fr
    title_lang5    TEXT NOT NULL DEFAULT '',   -- 24 de
    title_lang6    TEXT NOT NULL DEFAULT '',   -- 25 es
    title_lang7    TEXT NOT NULL DEFAULT '',   -- 26 pt
    title_lang8    TEXT NOT NULL DEFAULT '',   -- 27 ru
    title_lang9    TEXT NOT NULL DEFAULT '',   -- 28 vi
    title_lang10   TEXT NOT NULL DEFAULT '',   -- 29 tl
    title_lang11   TEXT NOT NULL DEFAULT '',   -- 30 id
    title_lang12   TEXT NOT NULL DEFAULT '',   -- 31 th
    title_lang13   TEXT NOT NULL DEFAULT '',   -- 32 pl
    title_lang14   TEXT NOT NULL DEFAULT '',   -- 33 ar
    title_lang15   TEXT NOT NULL DEFAULT '',   -- 34 ms
    run_state      INTEGER NOT NULL DEFAULT 1  -- 35 1 = active
);

-- The first column is the sound id (read into ThemeSoundVo.id).
-- volume is a seek-bar progress, 0..100.
CREATE TABLE tb_theme_sound (
    sound_id    INTEGER NOT NULL,              -- 0
    position    INTEGER NOT NULL DEFAULT 0,    -- 1
    duration    INTEGER NOT NULL DEFAULT 0,    -- 2
    theme_id    INTEGER NOT NULL,              -- 3
    sort_order  INTEGER NOT NULL DEFAULT 0,    -- 4
    file_name   TEXT NOT NULL DEFAULT '',      -- 5
    file_url    TEXT NOT NULL DEFAULT '',      -- 6
    volume      INTEGER NOT NULL DEFAULT 50,   -- 7
    PRIMARY KEY (theme_id, sound_id)
);

-- User data, empty when shipped. Read with explicit column lists.
CREATE TABLE tb_favorite (
    fav_id      INTEGER PRIMARY KEY AUTOINCREMENT,
    fav_name    TEXT,
    sort_order  INTEGER,
    sound_count INTEGER,
    create_time TEXT,
    update_time TEXT
);

CREATE TABLE tb_fav_sound (
    fav_sound_id INTEGER PRIMARY KEY AUTOINCREMENT,
    fav_id       INTEGER,
    sound_id     INTEGER,
    sort_order   INTEGER,
    volume       INTEGER
);

-- ---------------------------------------------------------------------------------------------
-- Seed data
-- ---------------------------------------------------------------------------------------------

-- Categories. name = English; name1..name15 by language code (pt, ru, vi, tl, id, th, pl, ms
-- left empty on purpose so the English fallback is used).
INSERT INTO tb_sound_category
    (cat_id, sort_order, name, title, color, status,
     name1, name2, name3, name4, name5, name6, name14)
VALUES
    (1, 1, 'Water',   'Water',   '#3A7BD5', '1', '물',   'Water',   '水',   'Eau',   'Wasser', 'Agua',    'ماء'),
    (2, 2, 'Weather', 'Weather', '#7F8C8D', '1', '날씨', 'Weather', '天気', 'Météo', 'Wetter', 'Clima',   'طقس'),
    (3, 3, 'Forest',  'Forest',  '#2E8B57', '1', '숲',   'Forest',  '森',   'Forêt', 'Wald',   'Bosque',  'غابة'),
    (4, 4, 'Night',   'Night',   '#2C3E70', '1', '밤',   'Night',   '夜',   'Nuit',  'Nacht',  'Noche',   'ليل');

-- Sounds. title = Korean, title_en = English, name_lang1..15 by language code
-- (7..13 and 15 left empty on purpose: English fallback).
-- icon_url -> asmr/icon/<id>.png, file_name -> asmr/sound/<id>.enc (both generated).
INSERT INTO tb_sound
    (id, sound_id, sort_order, category_id, run_state,
     title, title_en, color_hex, icon_url, file_name, description_en,
     name_lang1, name_lang2, name_lang3, name_lang4, name_lang5, name_lang6, name_lang14)
VALUES
    (1, 1, 1, 1, 1, '비',       'Rain',         '#4A90E2', 'asmr/icon/1.png', 'asmr/sound/1.enc', 'Steady rain.',
        '비',       'Rain',         '雨',           'Pluie',       'Regen',      'Lluvia',  'مطر'),
    (2, 2, 2, 1, 1, '파도',     'Ocean Waves',  '#1ABC9C', 'asmr/icon/2.png', 'asmr/sound/2.enc', 'Waves on the shore.',
        '파도',     'Ocean Waves',  '波',           'Vagues',      'Wellen',     'Olas',    'أمواج'),
    (3, 3, 3, 1, 1, '시냇물',   'Stream',       '#5DADE2', 'asmr/icon/3.png', 'asmr/sound/3.enc', 'A small running stream.',
        '시냇물',   'Stream',       '小川',         'Ruisseau',    'Bach',       'Arroyo',  'جدول'),
    (4, 4, 4, 2, 1, '천둥',     'Thunder',      '#8E44AD', 'asmr/icon/4.png', 'asmr/sound/4.enc', 'Distant thunder.',
        '천둥',     'Thunder',      '雷',           'Tonnerre',    'Donner',     'Trueno',  'رعد'),
    (5, 5, 5, 2, 1, '바람',     'Wind',         '#95A5A6', 'asmr/icon/5.png', 'asmr/sound/5.enc', 'Soft wind.',
        '바람',     'Wind',         '風',           'Vent',        'Wind',       'Viento',  ''),
    (6, 6, 6, 3, 1, '새소리',   'Forest Birds', '#27AE60', 'asmr/icon/6.png', 'asmr/sound/6.enc', 'Birds in the trees.',
        '새소리',   'Forest Birds', '鳥のさえずり', 'Oiseaux',     'Vögel',      'Pájaros', 'طيور'),
    (7, 7, 7, 4, 1, '귀뚜라미', 'Crickets',     '#D4AC0D', 'asmr/icon/7.png', 'asmr/sound/7.enc', 'Crickets at night.',
        '귀뚜라미', 'Crickets',     'コオロギ',     'Grillons',    'Grillen',    '',        ''),
    (8, 8, 8, 4, 1, '모닥불',   'Campfire',     '#E67E22', 'asmr/icon/8.png', 'asmr/sound/8.enc', 'A crackling campfire.',
        '모닥불',   'Campfire',     '焚き火',       'Feu de camp', 'Lagerfeuer', 'Fogata',  ''),
    (9, 9, 9, 3, 1, '나뭇잎',   'Leaves',       '#A04000', 'asmr/icon/9.png', 'asmr/sound/9.enc', 'Rustling leaves.',
        '나뭇잎',   'Leaves',       '木の葉',       'Feuilles',    'Blätter',    'Hojas',   'أوراق');

-- Themes. title = Korean, title_lang1..15 by language code. Theme 3 is inactive (run_state 0).
-- image_url -> asmr/theme/<id>.png (generated).
INSERT INTO tb_theme
    (id, sort_order, run_state, title, color_hex, image_url, description_en,
     title_lang1, title_lang2, title_lang3, title_lang4, title_lang5, title_lang6)
VALUES
    (1, 1, 1, '비 오는 밤',   '#34495E', 'asmr/theme/1.png', 'Rain, thunder and crickets.',
        '비 오는 밤',   'Rainy Night',      '雨の夜',     'Nuit pluvieuse',     'Regennacht',        'Noche lluviosa'),
    (2, 2, 1, '바닷가 모닥불', '#C0392B', 'asmr/theme/2.png', 'Waves, campfire and wind.',
        '바닷가 모닥불', 'Seaside Campfire', '',           'Feu sur la plage',   '',                  ''),
    (3, 3, 0, '봄 숲',        '#229954', 'asmr/theme/3.png', 'Birds and a stream.',
        '봄 숲',        'Spring Forest',    '春の森',     'Forêt au printemps', 'Frühlingswald',     'Bosque primaveral');

-- Theme members; file_name repeats the sound's asset path, volume is 0..100.
INSERT INTO tb_theme_sound (sound_id, theme_id, sort_order, file_name, volume) VALUES
    (1, 1, 1, 'asmr/sound/1.enc', 70),
    (4, 1, 2, 'asmr/sound/4.enc', 35),
    (7, 1, 3, 'asmr/sound/7.enc', 50),
    (2, 2, 1, 'asmr/sound/2.enc', 80),
    (8, 2, 2, 'asmr/sound/8.enc', 60),
    (5, 2, 3, 'asmr/sound/5.enc', 25),
    (6, 3, 1, 'asmr/sound/6.enc', 65),
    (3, 3, 2, 'asmr/sound/3.enc', 45);

COMMIT;

-- SQLiteOpenHelper("asmrdb", version 1) sees version 1 and calls neither onCreate nor onUpgrade.
PRAGMA user_version = 1;
