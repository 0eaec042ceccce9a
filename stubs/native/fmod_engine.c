/*
 * Stand-in for the FMOD sound engine (libfmod.so, and with -DFMODSTUB_LOGGING its logging build
 * libfmodL.so), which cannot be had here. A plain per-index channel table: playing flag, volume
 * and path. No audio is decoded or played. Portable C (C99 + POSIX threads), no asm.
 *
 * Build (see also asmr_fmod_player.c):
 *   gcc -std=c99 -O2 -Wall -shared -fPIC -pthread -Wl,-soname,libfmod.so \
 *       -o target/native/libfmod.so stubs/native/fmod_engine.c
 *   gcc -std=c99 -O2 -Wall -shared -fPIC -pthread -DFMODSTUB_LOGGING -Wl,-soname,libfmodL.so \
 *       -o target/native/libfmodL.so stubs/native/fmod_engine.c
 */
#define _POSIX_C_SOURCE 200809L

#include "fmod_engine.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifdef FMODSTUB_LOGGING
#define ENGINE_LOG(...) (fprintf(stderr, "[fmodL] " __VA_ARGS__), fputc('\n', stderr))
#else
#define ENGINE_LOG(...) ((void)0)
#endif

typedef struct {
    int playing;
    float volume;
    char *path; /* malloc'd copy, or NULL */
} channel_t;

static channel_t channels[FMODSTUB_MAX_CHANNELS];
static int table_ready = 0;
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

/* Called with table_lock held. */
static void reset_table(void) {
    int i;
    for (i = 0; i < FMODSTUB_MAX_CHANNELS; i++) {
        free(channels[i].path);
        channels[i].path = NULL;
        channels[i].playing = 0;
        channels[i].volume = 1.0f;
    }
    table_ready = 1;
}

/* Called with table_lock held: the table gets its defaults even when init() was never called. */
static void ensure_table(void) {
    if (!table_ready) {
        reset_table();
    }
}

static int in_range(int index) {
    return index >= 0 && index < FMODSTUB_MAX_CHANNELS;
}

void fmodstub_init(void) {
    pthread_mutex_lock(&table_lock);
    reset_table();
    pthread_mutex_unlock(&table_lock);
    ENGINE_LOG("init");
}

int fmodstub_play(const char *path, int index) {
    FILE *f;
    char *copy;
    size_t len;

    if (!in_range(index) || path == NULL) {
        ENGINE_LOG("play index=%d rejected", index);
        return 0;
    }
    f = fopen(path, "rb");
    if (f == NULL) {
        ENGINE_LOG("play index=%d cannot open %s", index, path);
        return 0;
    }
    fclose(f);

    len = strlen(path);
    copy = (char *)malloc(len + 1);
    if (copy == NULL) {
        return 0;
    }
    memcpy(copy, path, len + 1);

    pthread_mutex_lock(&table_lock);
    ensure_table();
    free(channels[index].path);
    channels[index].path = copy;
    channels[index].playing = 1;
    pthread_mutex_unlock(&table_lock);
    ENGINE_LOG("play index=%d path=%s", index, path);
    return 1;
}

void fmodstub_stop(int index) {
    if (!in_range(index)) {
        return;
    }
    pthread_mutex_lock(&table_lock);
    ensure_table();
    channels[index].playing = 0;
    pthread_mutex_unlock(&table_lock);
    ENGINE_LOG("stop index=%d", index);
}

void fmodstub_set_volume(int index, float volume) {
    if (!in_range(index)) {
        return;
    }
    pthread_mutex_lock(&table_lock);
    ensure_table();
    channels[index].volume = volume;
    pthread_mutex_unlock(&table_lock);
    ENGINE_LOG("volume index=%d volume=%f", index, (double)volume);
}

int fmodstub_is_playing(int index) {
    int playing;
    if (!in_range(index)) {
        return 0;
    }
    pthread_mutex_lock(&table_lock);
    ensure_table();
    playing = channels[index].playing;
    pthread_mutex_unlock(&table_lock);
    return playing;
}

float fmodstub_get_volume(int index) {
    float volume;
    if (!in_range(index)) {
        return 0.0f;
    }
    pthread_mutex_lock(&table_lock);
    ensure_table();
    volume = channels[index].volume;
    pthread_mutex_unlock(&table_lock);
    return volume;
}

int fmodstub_get_path(int index, char *buf, unsigned long size) {
    int found = 0;
    if (buf == NULL || size == 0) {
        return 0;
    }
    buf[0] = '\0';
    if (!in_range(index)) {
        return 0;
    }
    pthread_mutex_lock(&table_lock);
    ensure_table();
    if (channels[index].path != NULL) {
        strncpy(buf, channels[index].path, size - 1);
        buf[size - 1] = '\0';
        found = 1;
    }
    pthread_mutex_unlock(&table_lock);
    return found;
}
