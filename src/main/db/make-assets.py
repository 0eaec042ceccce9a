#!/usr/bin/env python3
"""Rebuild the bundled binary assets from asmrdb.sql and the parameters below.

    python3 src/main/db/make-assets.py

Writes, under src/main/assets/:
  asmr/db/asmrdb        SQLite database built from asmrdb.sql (sqlite3 CLI, else Python's sqlite3)
  asmr/sound/<id>.enc   per tb_sound row (at its file_name): 1 s, 8 kHz mono 16-bit PCM WAV tone,
                        encrypted with AES/ECB/PKCS5Padding under FILE_KEY (openssl CLI)
  asmr/icon/<id>.png    per tb_sound row (at its icon_url): 96x96 filled circle in color_hex
  asmr/theme/<id>.png   per tb_theme row (at its image_url): 240x160 filled rectangle in color_hex

Paths and colours come from the database, so the SQL stays the single source for them. The output
is deterministic (same inputs, same sqlite3 version -> same bytes). Files previously generated in
asmr/sound, asmr/icon and asmr/theme are removed first.

Note: the app opens the .enc files with AssetManager.openFd, so the APK build must store them
uncompressed (aapt noCompress "enc").
"""
import math
import os
import shutil
import sqlite3
import struct
import subprocess
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
SQL = os.path.join(HERE, "asmrdb.sql")
ASSETS = os.path.normpath(os.path.join(HERE, "..", "assets"))
DB = os.path.join(ASSETS, "asmr", "db", "asmrdb")

# The app decrypts with exactly these UTF-8 bytes as the AES-256 key.
FILE_KEY = b"FILE_KEY_PLACEHOLDER_32_BYTES_00"

SAMPLE_RATE = 8000
SECONDS = 1
AMPLITUDE = 0.3
# Tone per sound id. Whole-number Hz over a whole second ends on a full cycle, so it loops cleanly.
TONE_HZ = {1: 220, 2: 247, 3: 262, 4: 294, 5: 330, 6: 349, 7: 392, 8: 440, 9: 494}

ICON_SIZE = (96, 96)
THEME_SIZE = (240, 160)


def build_db():
    os.makedirs(os.path.dirname(DB), exist_ok=True)
    for suffix in ("", "-journal", "-wal", "-shm"):
        if os.path.exists(DB + suffix):
            os.remove(DB + suffix)
    with open(SQL, "rb") as f:
        sql = f.read()
    if shutil.which("sqlite3"):
        subprocess.run(["sqlite3", "-bail", DB], input=sql, check=True)
    else:
        con = sqlite3.connect(DB)
        con.executescript(sql.decode("utf-8"))
        con.close()


def wav_tone(hz):
    n = SAMPLE_RATE * SECONDS
    peak = int(32767 * AMPLITUDE)
    pcm = b"".join(
        struct.pack("<h", int(round(peak * math.sin(2 * math.pi * hz * i / SAMPLE_RATE))))
        for i in range(n))
    fmt = struct.pack("<HHIIHH", 1, 1, SAMPLE_RATE, SAMPLE_RATE * 2, 2, 16)
    return (b"RIFF" + struct.pack("<I", 36 + len(pcm)) + b"WAVE"
            + b"fmt " + struct.pack("<I", len(fmt)) + fmt
            + b"data" + struct.pack("<I", len(pcm)) + pcm)


def encrypt(data):
    # AES-256-ECB with PKCS#7 padding (= Java's PKCS5Padding for AES), no salt, raw key.
    return subprocess.run(
        ["openssl", "enc", "-aes-256-ecb", "-nosalt", "-K", FILE_KEY.hex()],
        input=data, stdout=subprocess.PIPE, check=True).stdout


def png(width, height, inside, rgb):
    """RGBA PNG: pixels where inside(x, y) is true get rgb, the rest are transparent."""
    opaque = bytes(rgb) + b"\xff"
    clear = b"\x00\x00\x00\x00"
    raw = b"".join(
        b"\x00" + b"".join(opaque if inside(x, y) else clear for x in range(width))
        for y in range(height))

    def chunk(tag, body):
        return (struct.pack(">I", len(body)) + tag + body
                + struct.pack(">I", zlib.crc32(tag + body) & 0xffffffff))

    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def hex_rgb(color):
    c = color.lstrip("#")
    return tuple(int(c[i:i + 2], 16) for i in (0, 2, 4))


def circle(w, h):
    cx, cy, r = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2 - 4
    return lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r


def rect(w, h, m=0):
    return lambda x, y: m <= x < w - m and m <= y < h - m


def write(rel, data):
    path = os.path.join(ASSETS, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def clean(sub, ext):
    d = os.path.join(ASSETS, "asmr", sub)
    if os.path.isdir(d):
        for name in sorted(os.listdir(d)):
            if name.endswith(ext):
                os.remove(os.path.join(d, name))


def main():
    build_db()
    clean("sound", ".enc")
    clean("icon", ".png")
    clean("theme", ".png")
    con = sqlite3.connect(DB)
    for sid, file_name, icon_url, color in con.execute(
            "SELECT id, file_name, icon_url, color_hex FROM tb_sound ORDER BY id"):
        write(file_name, encrypt(wav_tone(TONE_HZ.get(sid, 200 + 40 * sid))))
        write(icon_url, png(*ICON_SIZE, circle(*ICON_SIZE), hex_rgb(color)))
    for image_url, color in con.execute(
            "SELECT image_url, color_hex FROM tb_theme ORDER BY id"):
        write(image_url, png(*THEME_SIZE, rect(*THEME_SIZE), hex_rgb(color)))
    con.close()
    return 0


if __name__ == "__main__":
    sys.exit(main())
