/*
 * Stand-in for the FMOD sound engine (libfmod.so and its logging build libfmodL.so), which cannot
 * be had here. This header is the small engine interface that the JNI player
 * (asmr_fmod_player.c, built into libasmr-fmod-player.so) calls. Nothing is decoded or played: the
 * engine keeps, for each sound index, whether it plays, its volume and the path of its file.
 */
#ifndef FMODSTUB_ENGINE_H
#define FMODSTUB_ENGINE_H

#ifdef __cplusplus
extern "C" {
#endif

/* Indices 0 .. FMODSTUB_MAX_CHANNELS-1 are kept; any other index is ignored. */
#define FMODSTUB_MAX_CHANNELS 1024

/* Starts the engine afresh: every channel stopped, volume 1.0, no path. */
void fmodstub_init(void);

/* Opens the file for reading; on success marks the index playing and keeps a copy of the path.
   Returns 1 on success, 0 when the index is out of range, the path is NULL or the file cannot be
   opened (the channel is then left as it was). */
int fmodstub_play(const char *path, int index);

/* Marks the index not playing (the path and volume are kept). */
void fmodstub_stop(int index);

/* Stores the volume for the index, as given. */
void fmodstub_set_volume(int index, float volume);

/* 1 while the index plays, else 0 (also 0 for an index out of range). */
int fmodstub_is_playing(int index);

/* The stored volume for the index: 1.0 until one is set; 0.0 for an index out of range. */
float fmodstub_get_volume(int index);

/* Copies the index's last played path into buf (at most size-1 bytes, NUL-terminated).
   Returns 1 when the index has a path, else 0 (buf then holds ""). */
int fmodstub_get_path(int index, char *buf, unsigned long size);

#ifdef __cplusplus
}
#endif

#endif
