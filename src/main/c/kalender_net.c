/*
 * kalender_net: the app's native part. A context is a page's state, a date and a view type; the base
 * context is the app's own, kept in the prefs file of the doc path. Pages are HTML built from the three
 * SQLite databases that DBApplication copies under the doc path.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define FN(cls, name) JNICALL Java_net_zalvonex_kalender_android_app_##cls##_##name

typedef struct { int year, month, day, viewType; } State;
typedef struct { char *text; size_t len; } Buf;

static State base;
static char docPath[512], libPath[512];
static const char *names[] = { "Kalender", "Loosung", "Katoliku", "EELK" };
static const char *dbFiles[] = { NULL, "assets/loosung.db", "assets/katoliku.db", "assets/eelk.db" };

static State *state(jlong ctx) { return (State *) (intptr_t) ctx; }

/* view types 1 to 3 are one section each; any other shows all three, as 0 does */
static int section(int viewType) { return viewType > 0 && viewType < 4 ? viewType : 0; }

static void addDays(State *s, int days) {
  struct tm t = { 0 };
  t.tm_year = s->year - 1900;
  t.tm_mon = s->month - 1;
  t.tm_mday = s->day + days;
  t.tm_hour = 12;
  t.tm_isdst = -1;
  mktime(&t);
  s->year = t.tm_year + 1900;
  s->month = t.tm_mon + 1;
  s->day = t.tm_mday;
}

/* Sets s's date from "YYYY-MM-DD"; anything else, or a day that does not exist, leaves it as it was. */
static int parseDate(const char *text, State *s) {
  State d = *s, check;
  int n = 0;
  if (sscanf(text, "%4d-%2d-%2d%n", &d.year, &d.month, &d.day, &n) != 3 || n != 10 || text[n]) return 0;
  check = d;
  addDays(&check, 0);
  if (check.year != d.year || check.month != d.month || check.day != d.day) return 0;
  *s = d;
  return 1;
}

static void put(Buf *b, const char *text) {
  size_t n = strlen(text);
  b->text = realloc(b->text, b->len + n + 1);
  memcpy(b->text + b->len, text, n + 1);
  b->len += n;
}

static void prefsPath(char *path, size_t size) { snprintf(path, size, "%s/kalender.prefs", docPath); }

static void setPath(JNIEnv *env, char *dest, jstring path) {
  const char *text = (*env)->GetStringUTFChars(env, path, NULL);
  snprintf(dest, sizeof docPath, "%s", text);
  (*env)->ReleaseStringUTFChars(env, path, text);
}

JNIEXPORT jstring FN(DBApplication, getCssFile)(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, "assets/kalender.css");
}

JNIEXPORT jstring FN(DBApplication, getLoosungDbFile)(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, dbFiles[1]);
}

JNIEXPORT jstring FN(DBApplication, getKatolikuDbFile)(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, dbFiles[2]);
}

JNIEXPORT jstring FN(DBApplication, getEelkDbFile)(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, dbFiles[3]);
}

JNIEXPORT void FN(DBApplication, setDocPath)(JNIEnv *env, jobject self, jstring path) {
  setPath(env, docPath, path);
}

JNIEXPORT void FN(DBApplication, setLibPath)(JNIEnv *env, jobject self, jstring path) {
  setPath(env, libPath, path);
}

/* Copies length bytes from start of the file src to dest, making dest's folder. */
JNIEXPORT void FN(DBApplication, copyAsset)(JNIEnv *env, jobject self, jstring src, jstring dest, jlong start,
                                            jlong length) {
  const char *from = (*env)->GetStringUTFChars(env, src, NULL), *to = (*env)->GetStringUTFChars(env, dest, NULL);
  char dir[1024], data[8192];
  char *slash;
  FILE *in, *out = NULL;
  size_t n;
  snprintf(dir, sizeof dir, "%s", to);
  if ((slash = strrchr(dir, '/')) != NULL) {
    *slash = 0;
    mkdir(dir, 0755);
  }
  in = fopen(from, "rb");
  if (in && fseek(in, start, SEEK_SET) == 0) out = fopen(to, "wb");
  if (out) {
    while (length > 0 && (n = fread(data, 1, length < (jlong) sizeof data ? (size_t) length : sizeof data, in)) > 0) {
      fwrite(data, 1, n, out);
      length -= n;
    }
    fclose(out);
  }
  if (in) fclose(in);
  (*env)->ReleaseStringUTFChars(env, src, from);
  (*env)->ReleaseStringUTFChars(env, dest, to);
}

JNIEXPORT jlong FN(DBApplication, getContext)(JNIEnv *env, jclass cls) {
  return (jlong) (intptr_t) &base;
}

JNIEXPORT void FN(DBApplication, savePrefs)(JNIEnv *env, jclass cls) {
  char path[600];
  FILE *f;
  prefsPath(path, sizeof path);
  if ((f = fopen(path, "w")) != NULL) {
    fprintf(f, "%04d-%02d-%02d %d\n", base.year, base.month, base.day, base.viewType);
    fclose(f);
  }
}

/* The base context from the prefs file, else today and view type 0. */
JNIEXPORT void FN(DBApplication, prefsInit)(JNIEnv *env, jobject self) {
  char path[600], date[11];
  int viewType = 0;
  time_t now = time(NULL);
  struct tm *today = localtime(&now);
  FILE *f;
  base = (State) { today->tm_year + 1900, today->tm_mon + 1, today->tm_mday, 0 };
  prefsPath(path, sizeof path);
  if ((f = fopen(path, "r")) != NULL) {
    if (fscanf(f, "%10s %d", date, &viewType) == 2 && parseDate(date, &base)) base.viewType = viewType;
    fclose(f);
  }
}

JNIEXPORT jint FN(BookAdapter, getViewType)(JNIEnv *env, jobject self) {
  return base.viewType;
}

JNIEXPORT void FN(BookAdapter, fillData)(JNIEnv *env, jobject self, jobject list) {
  jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
  for (int i = 0; i < 4; i++) (*env)->CallBooleanMethod(env, list, add, (*env)->NewStringUTF(env, names[i]));
}

JNIEXPORT jint FN(DBWebViewController, stateId)(JNIEnv *env, jobject self, jlong ctx) {
  State *s = state(ctx);
  return s ? ((s->year * 100 + s->month) * 100 + s->day) * 10 + s->viewType : 0;
}

JNIEXPORT jlong FN(DBWebViewController, contextCopy)(JNIEnv *env, jobject self, jlong ctx) {
  State *copy;
  if (!ctx) return 0;
  copy = malloc(sizeof *copy);
  *copy = *state(ctx);
  return (jlong) (intptr_t) copy;
}

JNIEXPORT void FN(DBWebViewController, contextFree)(JNIEnv *env, jobject self, jlong ctx) {
  if (ctx && state(ctx) != &base) free(state(ctx));
}

JNIEXPORT jint FN(ViewPagerFragment, getStateViewType)(JNIEnv *env, jobject self, jlong ctx) {
  return ctx ? state(ctx)->viewType : 0;
}

JNIEXPORT jstring FN(ViewPagerFragment, getTitle)(JNIEnv *env, jobject self, jlong ctx) {
  char title[64] = "";
  State *s = state(ctx);
  if (s) snprintf(title, sizeof title, "%s %02d.%02d.%04d", names[section(s->viewType)], s->day, s->month, s->year);
  return (*env)->NewStringUTF(env, title);
}

/* Copies the page's state into the base context. */
JNIEXPORT void FN(ViewPagerFragment, saveState)(JNIEnv *env, jobject self, jlong ctx) {
  if (ctx) base = *state(ctx);
}

JNIEXPORT void FN(ViewPagerFragment, stateSetDate)(JNIEnv *env, jobject self, jstring date) {
  const char *text = (*env)->GetStringUTFChars(env, date, NULL);
  parseDate(text, &base);
  (*env)->ReleaseStringUTFChars(env, date, text);
}

/* One section's heading, and its title and text for the date from its database, or a line saying there is none. */
static void addSection(Buf *page, int k, const char *date) {
  char path[600];
  sqlite3 *db = NULL;
  sqlite3_stmt *query;
  int found = 0;
  snprintf(path, sizeof path, "%s/%s", docPath, dbFiles[k]);
  put(page, "<h2>");
  put(page, names[k]);
  put(page, "</h2>\n");
  if (sqlite3_open_v2(path, &db, SQLITE_OPEN_READONLY, NULL) == SQLITE_OK &&
      sqlite3_prepare_v2(db, "SELECT title, body FROM days WHERE date = ?", -1, &query, NULL) == SQLITE_OK) {
    sqlite3_bind_text(query, 1, date, -1, SQLITE_TRANSIENT);
    if (sqlite3_step(query) == SQLITE_ROW) {
      found = 1;
      put(page, "<h3>");
      put(page, (const char *) sqlite3_column_text(query, 0));
      put(page, "</h3>\n");
      put(page, (const char *) sqlite3_column_text(query, 1));
      put(page, "\n");
    }
    sqlite3_finalize(query);
  }
  sqlite3_close(db);
  if (!found) put(page, "<p class=\"none\">No text for this day.</p>\n");
}

/* Sets the view type, moves the date a day back for "b..." and forward for "f...", and builds the page. */
JNIEXPORT jstring FN(ViewPagerFragment, loadContent)(JNIEnv *env, jobject self, jlong ctx, jstring direction,
                                                     jint viewType) {
  State *s = state(ctx);
  const char *dir;
  char path[600], date[11], heading[96];
  Buf page = { NULL, 0 };
  FILE *css;
  jstring result;
  if (!s) return (*env)->NewStringUTF(env, "");
  dir = (*env)->GetStringUTFChars(env, direction, NULL);
  s->viewType = viewType;
  if (dir[0] == 'b') addDays(s, -1);
  else if (dir[0] == 'f') addDays(s, 1);
  (*env)->ReleaseStringUTFChars(env, direction, dir);

  put(&page, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><style>\n");
  snprintf(path, sizeof path, "%s/assets/kalender.css", docPath);
  if ((css = fopen(path, "r")) != NULL) {
    char line[512];
    while (fgets(line, sizeof line, css)) put(&page, line);
    fclose(css);
  }
  snprintf(heading, sizeof heading, "</style></head><body>\n<h1>%s %02d.%02d.%04d</h1>\n",
           names[section(viewType)], s->day, s->month, s->year);
  put(&page, heading);
  snprintf(date, sizeof date, "%04d-%02d-%02d", s->year, s->month, s->day);
  for (int k = 1; k < 4; k++) {
    if (section(viewType) == 0 || section(viewType) == k) addSection(&page, k, date);
  }
  put(&page, "</body></html>\n");
  result = (*env)->NewStringUTF(env, page.text);
  free(page.text);
  return result;
}
