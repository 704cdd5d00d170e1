/*
 * Native part of util/AssistantUtil: the junk rule text and the size of a path.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* Bytes held by the regular files at and below path; links are not followed. */
static long long tree_bytes(const char *path)
{
    struct stat st;
    if (lstat(path, &st) != 0)
        return 0;
    if (S_ISREG(st.st_mode))
        return st.st_size;
    if (!S_ISDIR(st.st_mode))
        return 0;
    DIR *dir = opendir(path);
    if (dir == NULL)
        return 0;
    long long total = 0;
    size_t len = strlen(path);
    struct dirent *entry;
    while ((entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
            continue;
        char *child = malloc(len + strlen(entry->d_name) + 2);
        if (child == NULL)
            break;
        sprintf(child, "%s/%s", path, entry->d_name);
        total += tree_bytes(child);
        free(child);
    }
    closedir(dir);
    return total;
}

/* Total size of the tree in KB, rounded up, so a tree holding any bytes is at least 1 KB. */
JNIEXPORT jlong JNICALL
Java_com_app_battery_pro_hizar_util_AssistantUtil_getpathsize(JNIEnv *env, jobject thiz, jstring jpath)
{
    if (jpath == NULL)
        return 0;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (path == NULL)
        return 0;
    long long bytes = tree_bytes(path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return (jlong) ((bytes + 1023) / 1024);
}

/* The text of the rule file at the given path; "" when it cannot be read. */
JNIEXPORT jstring JNICALL
Java_com_app_battery_pro_hizar_util_AssistantUtil_getrule(JNIEnv *env, jobject thiz, jstring jpath)
{
    if (jpath == NULL)
        return (*env)->NewStringUTF(env, "");
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (path == NULL)
        return (*env)->NewStringUTF(env, "");
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (file == NULL)
        return (*env)->NewStringUTF(env, "");
    size_t cap = 4096, len = 0, n;
    char *text = malloc(cap + 1);
    while (text != NULL && (n = fread(text + len, 1, cap - len, file)) > 0) {
        len += n;
        if (len == cap) {
            char *bigger = realloc(text, cap * 2 + 1);
            if (bigger == NULL) {
                free(text);
                text = NULL;
                break;
            }
            text = bigger;
            cap *= 2;
        }
    }
    fclose(file);
    if (text == NULL)
        return (*env)->NewStringUTF(env, "");
    text[len] = '\0';
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}
