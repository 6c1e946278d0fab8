/*
 * Stand-in for the native library fglwrapper of the FGL runtime, a host program these machines lack.
 * A value is kept as the text it prints; a module is a Java class, its functions its static f(FglRecord).
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define S(T, C, N, ...) JNIEXPORT T JNICALL Java_com_torberex_fgl_lang_Fgl##C##_##N(JNIEnv *e, jclass c, ##__VA_ARGS__)
#define M(T, C, N, ...) JNIEXPORT T JNICALL Java_com_torberex_fgl_lang_Fgl##C##_##N(JNIEnv *e, jobject o, ##__VA_ARGS__)
#define E(f, ...) (*e)->f(e, __VA_ARGS__)
#define IAE "java/lang/IllegalArgumentException"
#define D "0123456789"

enum { DEC, DATE, DT, INTV, REC, BYTE, TEXT, FUNC };
/* FglTypes codes */
enum { T_DATE = 3, T_DATETIME, T_DECIMAL, T_FLOAT = 7, T_INT, T_INTERVAL, T_OBJECT, T_SMALLFLOAT = 13, T_STRING = 15 };
static const char *cn[] = { "Decimal", "Date", "DateTime", "Interval", "Record", "ByteBlob", "TextBlob" };
static const int ty[] = { T_DECIMAL, T_DATE, T_DATETIME, T_INTERVAL };
static jclass *mods;
static jfieldID fid[FUNC + 1], tid;
static int nmod, nstk, len;
/* the argument stack as a record's members: type code, first and last unit, text, NUL */
static char *stk;
struct fn { jclass c; jmethodID m; int a; };

static void *thr(JNIEnv *e, const char *c, const char *f, const char *s) {
	char m[300];
	snprintf(m, sizeof m, f, s);
	E(ThrowNew, E(FindClass, c), m);
	return 0;
}

/* a new object of class k: b's n bytes in impl, or for a blob b's address */
static jobject make(JNIEnv *e, int k, char *b, int n) {
	char c[40];
	jobject o;
	jbyteArray a = E(NewByteArray, n);
	sprintf(c, "com/torberex/fgl/lang/Fgl%s", cn[k]);
	o = E(AllocObject, E(FindClass, c));
	E(SetByteArrayRegion, a, 0, n, (jbyte *) b);
	if (k < BYTE)
		E(SetObjectField, o, fid[k], a);
	else
		E(SetLongField, o, fid[k], (long) b);
	return o;
}

/* a copy, ending in a NUL, of o's impl, or of the string o if k < 0 */
static char *get(JNIEnv *e, jobject o, int k) {
	jbyteArray a = o && k >= 0 ? E(GetObjectField, o, fid[k]) : 0;
	char *b;
	if (!o)
		return thr(e, "java/lang/NullPointerException", "%s", "null");
	b = calloc((a ? E(GetArrayLength, a) : E(GetStringUTFLength, o)) + 1, 1);
	if (a)
		E(GetByteArrayRegion, a, 0, E(GetArrayLength, a), (jbyte *) b);
	else
		E(GetStringUTFRegion, o, 0, E(GetStringLength, o), b);
	return b;
}
#define dup(e, s) get(e, s, -1)

static int dim(int y, int m) {
	return m == 2 ? 28 + (y % 4 == 0 && (y % 100 || y % 400 == 0)) : 30 + ((m + m / 8) & 1);
}

/* DATETIME and INTERVAL fields: 0 YEAR .. 5 SECOND, 6 FRACTION; sep[j] stands before field j */
static const char sep[] = " -- ::.", *un[] = { "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "FRACTION" };

static int ix(int u) {
	return u > 10 ? 6 : u / 2;
}

static int wid(int j, int l) {
	return j ? j == 6 ? l - 10 : 2 : 4;
}

static int qual(int f, int l, int p) {
	int j;
	for (j = ix(f) + 1; j <= ix(l); j++)
		p += wid(j, l);
	return p * 256 + f * 16 + l;
}

/* s as a value of class k; a DATETIME or INTERVAL of the units f..l, or f up to any whole field if l < 0 */
static jobject val(JNIEnv *e, int k, char *s, int f, int l) {
	int v[7] = { 0 }, a = ix(f), j, n = 0, neg = 0;
	char *p = s + (*s == '-' || *s == '+'), *r = 0, b[80];
	if (k == DEC) {
		n = strspn(p, D);
		j = p[n] == '.' ? strspn(p + n + 1, D) : 0;
		if ((n || j) && !p[n + (p[n] == '.') + j])
			return make(e, DEC, s, strlen(s));
	} else if (k == DATE) {
		if (!s[strspn(s, D "/")] && sscanf(s, "%2d/%2d/%4d%n", v + 1, v + 2, v, &n) == 3 && !s[n]
				&& v[1] > 0 && v[1] < 13 && v[2] > 0 && v[2] <= dim(v[0], v[1]))
			return make(e, DATE, b, sprintf(b, "%02d/%02d/%04d", v[1], v[2], v[0]));
	} else if (!(f & 1 || (unsigned) f > 10 || l >= 0 && (l < f || l > 15 || l < 11 && l & 1) || k == INTV && f < 4 && l > 2)) {
		for (p = s, j = a; j <= (l < 0 ? 6 : ix(l)); j++) {
			if (j > a && l < 0 && !*p)
				break;
			if (j > a && *p++ != sep[j])
				goto bad;
			if (k == INTV && j == a && *p == '-')
				neg = *p++;
			for (n = 0; n < 9 && isdigit(p[n]); n++)
				v[j] = v[j] * 10 + p[n] - '0';
			r = r ? r : p + n;
			p += n;
			if (!n || (k == INTV && j == a ? 0 : j < 6 ? n != wid(j, 0) : l < 0 ? n > 5 : n != l - 10))
				goto bad;
			if (j && j < 6 && (j > a || k == DT) && (v[j] < (k == DT && j < 3) || v[j] > (int[]) { 0, 12 - (k == INTV), 31, 23, 59, 59 }[j]))
				goto bad;
		}
		if (*p || k == DT && a == 0 && j > 2 && v[2] > dim(v[0], v[1]))
			goto bad;
		/* the text, then a NUL and the units f and l */
		l = l >= 0 ? l : j == 7 ? 10 + n : 2 * j - 2;
		n = (k == DT ? sprintf(b, "%s", s) : sprintf(b, "%s%d%s", neg ? "-" : "", v[a], r)) + 1;
		b[n] = f;
		b[n + 1] = l;
		return make(e, k, b, n + 2);
	}
bad:
	return thr(e, IAE, "invalid value: %s", s);
}

static void ids(JNIEnv *e, jclass c, int k) {
	fid[k] = E(GetFieldID, c, k == FUNC ? "peer" : "impl", k < BYTE ? "[B" : "J");
	tid = k == REC ? E(GetFieldID, c, "type", "J") : tid;
}

#define INIT(C, k) S(void, C, initIDs) { ids(e, c, k); }
#define TOSTR(C, k) M(jstring, C, toString) { char *b = get(e, o, k); jstring r = E(NewStringUTF, b); free(b); return r; }
#define VALUEOF(C, N, k, f, l, ...) S(jobject, C, valueOf##N, jstring s, ##__VA_ARGS__) { char *b = dup(e, s); jobject o = b ? val(e, k, b, f, l) : 0; free(b); return o; }
INIT(Decimal, DEC) INIT(Date, DATE) INIT(DateTime, DT) INIT(Interval, INTV)
INIT(Record, REC) INIT(ByteBlob, BYTE) INIT(TextBlob, TEXT) INIT(Function, FUNC)
TOSTR(Decimal, DEC) TOSTR(Date, DATE) TOSTR(DateTime, DT) TOSTR(Interval, INTV)
VALUEOF(Decimal, __Ljava_lang_String_2, DEC, 0, 0) VALUEOF(Date, , DATE, 0, 0)
VALUEOF(DateTime, __Ljava_lang_String_2, DT, 0, -1) VALUEOF(DateTime, __Ljava_lang_String_2II, DT, f, l, jint f, jint l)
VALUEOF(Interval, __Ljava_lang_String_2, INTV, 4, -1) VALUEOF(Interval, __Ljava_lang_String_2II, INTV, f, l, jint f, jint l)

S(jobject, Decimal, valueOf__I, jint i) {
	char b[16];
	return make(e, DEC, b, sprintf(b, "%d", i));
}

M(jint, Decimal, intValue) {
	char *b = get(e, o, DEC);
	jint r = strtol(b, 0, 10);
	free(b);
	return r;
}

S(jint, Decimal, encodeTypeQualifier, jint p, jint s) {
	return p * 256 + s;
}

S(jobject, DateTime, valueOf__J, jlong ms) {
	time_t t = ms / 1000 - (ms % 1000 < 0);
	char b[40];
	strftime(b, 30, "%Y-%m-%d %H:%M:%S", localtime(&t));
	sprintf(b + 19, ".%03d", (int) (ms % 1000 + 1000) % 1000);
	return val(e, DT, b, 0, 13);
}

S(jint, DateTime, encodeTypeQualifier, jint f, jint l) {
	return qual(f, l, wid(ix(f), l));
}

S(jint, Interval, encodeTypeQualifier, jint f, jint l, jint p) {
	return qual(f, l, p);
}

#define BLOB(C, k) \
S(jobject, C, valueOf, jstring s) { char *b = dup(e, s); return b ? make(e, k, b, 0) : 0; } \
M(jstring, C, toString) { char *b = (char *) E(GetLongField, o, fid[k]); return b ? E(NewStringUTF, b) : 0; } \
M(void, C, dispose) { free((char *) E(GetLongField, o, fid[k])); E(SetLongField, o, fid[k], 0); }
BLOB(ByteBlob, BYTE)
BLOB(TextBlob, TEXT)

/* USING for the number s */
static jstring num(JNIEnv *e, char *s, jstring jm) {
	int neg = *s == '-', i, j, k = 1, f = 0, dot = 0, ni = 0, nd = 0, li, fl;
	char *m = dup(e, jm), *pt = strchr(s += neg || *s == '+', '.'), *q, c;
	li = strcspn(s, ".");
	fl = pt ? strlen(pt + 1) : 0;
	jstring r;
	if (!m)
		return 0;
	for (i = 0; m[i]; i++)
		if (m[i] == '.')
			dot = 1;
		else if (strchr("#&*", m[i]))
			dot ? nd++ : ni++;
	/* d: the digits rounded to nd decimals, behind a 0 for a carry */
	char d[li + nd + 2], o[i + 1];
	d[0] = '0';
	for (j = 0; j < li + nd; j++)
		d[k++] = j < li ? s[j] : j - li < fl ? pt[1 + j - li] : '0';
	if (fl > nd && pt[1 + nd] >= '5')
		for (j = k - 1; (d[j] = d[j] == '9' ? '0' : d[j] + 1) == '0'; j--)
			;
	for (q = d; q < d + k - nd && *q == '0'; q++)
		;
	li = d + k - nd - q;
	for (i = j = dot = 0; (c = m[i]); o[i++] = c)
		if (li > ni)
			c = '*';
		else if (c == '.')
			dot = 1;
		else if (strchr("#&*", c))
			c = dot ? d[k - nd + f++] : j++ < ni - li ? (c == '#' ? ' ' : c == '&' ? '0' : c) : q[j - 1 - ni + li];
		else if (c == ',')
			c = !i ? ' ' : isdigit(o[i - 1]) ? ',' : o[i - 1];
		else if (c == '-')
			c = neg ? '-' : ' ';
	o[i] = 0;
	r = E(NewStringUTF, o);
	free(m);
	return r;
}

S(void, Format, initIDs) {
}

#define FMT(N, A, F) S(jstring, Format, format__##N##Ljava_lang_String_2, A v, jstring m) { char b[340]; sprintf(b, F, v); return num(e, b, m); }
FMT(I, jint, "%d") FMT(D, jdouble, "%.15f")

S(jstring, Format, format__Lcom_torberex_fgl_lang_FglDecimal_2Ljava_lang_String_2, jobject v, jstring m) {
	char *b = get(e, v, DEC);
	jstring r = b ? num(e, b, m) : 0;
	free(b);
	return r;
}

/* a token of the mask gives the characters at its place in x */
S(jstring, Format, format__Lcom_torberex_fgl_lang_FglDate_2Ljava_lang_String_2, jobject v, jstring jm) {
	static const char tk[] = "yyyy ddd mmm dd mm yy";
	int n, m, d, y, w, p, i;
	char *b = get(e, v, DATE), *k = b ? dup(e, jm) : 0, x[24];
	jstring r = 0;
	if (k) {
		sscanf(b, "%d/%d/%d", &m, &d, &y);
		w = y - (m < 3);
		w = (w + w / 4 - w / 100 + w / 400 + "032503514624"[m - 1] - '0' + d) % 7;
		sprintf(x, "%04d %.3s %.3s %02d %02d %02d", y, "SunMonTueWedThuFriSat" + 3 * w, "JanFebMarAprMayJunJulAugSepOctNovDec" + 3 * m - 3, d, m, y % 100);
		for (i = 0; k[i]; i++)
			for (p = 0; p < 21; p += n + 1)
				if (n = strcspn(tk + p, " "), !strncmp(k + i, tk + p, n)) {
					memcpy(k + i, x + p, n);
					i += n - 1;
					break;
				}
		r = E(NewStringUTF, k);
	}
	free(k);
	free(b);
	return r;
}

S(void, Module, loadModule, jstring s) {
	char *b = dup(e, s), *p;
	jclass m;
	if (!b)
		return;
	char n[strlen(b) + 1];
	for (p = strcpy(n, b); (p = strchr(p, '.'));)
		*p = '/';
	if ((m = E(FindClass, n))) {
		mods = realloc(mods, (nmod + 1) * sizeof *mods);
		mods[nmod++] = E(NewGlobalRef, m);
	} else {
		(*e)->ExceptionClear(e);
		thr(e, IAE, "unknown module: %s", b);
	}
	free(b);
}

/* pushes and frees s; null is the type's NULL */
static void push(int t, int f, int l, char *s) {
	stk = realloc(stk, len + (s ? strlen(s) : 0) + 4);
	len += sprintf(stk + len, "%c%c%c%s", t, f, l, s ? s : "") + 1;
	nstk++;
	free(s);
}

static char *skip(char *p, int n) {
	while (n--)
		p += strlen(p + 3) + 4;
	return p;
}

#define PUSHN(N, T, F, A) S(void, Module, push##N, A x) { char *b = malloc(40); sprintf(b, F, x); push(T, 0, 0, b); }
#define PUSHV(N, k) S(void, Module, push##N, jobject o) { char *b = o ? get(e, o, k) : 0; int n = b && k > DATE ? strlen(b) : 0; \
	push(ty[k], n ? b[n + 1] : 0, n ? b[n + 2] : 0, b); }
PUSHN(Int, T_INT, "%d", jint) PUSHN(Float, T_SMALLFLOAT, "%g", jfloat) PUSHN(Double, T_FLOAT, "%.15g", jdouble)
PUSHV(Decimal, DEC) PUSHV(Date, DATE) PUSHV(DateTime, DT) PUSHV(Interval, INTV)

S(void, Module, pushString, jstring s) {
	push(T_STRING, 0, 0, s ? dup(e, s) : 0);
}

S(void, Module, pushObject, jobject o) {
	jstring s = o ? E(CallObjectMethod, o, E(GetMethodID, E(GetObjectClass, o), "toString", "()Ljava/lang/String;")) : 0;
	if (!(*e)->ExceptionCheck(e))
		push(T_OBJECT, 0, 0, s ? dup(e, s) : 0);
}

S(jlong, Function, find, jstring s, jint a) {
	char *b = dup(e, s);
	struct fn *h = 0;
	jmethodID m;
	int i;
	for (i = 0; b && !h && i < nmod; i++)
		if ((m = E(GetStaticMethodID, mods[i], b, "(Lcom/torberex/fgl/lang/FglRecord;)V")))
			*(h = malloc(sizeof *h)) = (struct fn) { mods[i], m, a };
		else
			(*e)->ExceptionClear(e);
	if (b && !h)
		thr(e, IAE, "unknown function: %s", b);
	free(b);
	return (long) h;
}

M(void, Function, call) {
	struct fn *h = (struct fn *) E(GetLongField, o, fid[FUNC]);
	char *p;
	if (nstk < h->a) {
		thr(e, "java/lang/IllegalStateException", "%s", "too few values pushed");
		return;
	}
	p = skip(stk, nstk - h->a);
	o = make(e, REC, p, stk + len - p);
	len = p - stk;
	nstk -= h->a;
	E(SetLongField, o, tid, h->a);
	E(CallStaticVoidMethod, h->c, h->m, o);
}

M(jint, Record, getFieldCount) {
	return E(GetLongField, o, tid);
}

/* op: 0 getType, 1 getFieldName, 2 getTypeName, 3 getTypeQualifier, 4 getInt, 5 getDouble,
 * 6 getString, 10 + k the value of class k */
static jvalue rget(JNIEnv *e, jobject r, jint i, int op) {
	static const char *tn[] = { [T_DATE] = "DATE", [T_FLOAT] = "FLOAT", "INTEGER", [T_OBJECT] = "JAVA_OBJECT", [T_SMALLFLOAT] = "SMALLFLOAT", "", "STRING" };
	jvalue v = { 0 };
	char b[80], *s, *a, *end;
	int t, f, l, p, sc, k = op - 10;
	if (i < 1 || i > E(GetLongField, r, tid))
		return thr(e, "java/lang/IndexOutOfBoundsException", "%s", "no such position"), v;
	s = skip(a = get(e, r, REC), i - 1);
	t = *s++;
	f = *s++;
	l = *s++;
	/* p: the digits before the point; sc: those after it */
	p = strspn(s + (*s == '-' || *s == '+'), D);
	sc = strchr(s, '.') ? strlen(strchr(s, '.') + 1) : 0;
	p = t == T_INTERVAL && p < 2 ? 2 : p;
	if (op == 1)
		sprintf(b, "arg%d", i);
	else if (t == T_DECIMAL)
		sprintf(b, "DECIMAL(%d,%d)", p + sc, sc);
	else if (t == T_DATETIME || t == T_INTERVAL)
		sprintf(b + sprintf(b, t == T_DATETIME ? "DATETIME %s" : "INTERVAL %s(%d)", un[ix(f)], p), l > 10 ? " TO %s(%d)" : " TO %s", un[ix(l)], l - 10);
	else
		strcpy(b, tn[t]);
	if (op == 0 || op == 3)
		v.i = op == 0 ? t : t == T_DECIMAL ? (p + sc) * 256 + sc : t == T_DATETIME ? qual(f, l, wid(ix(f), l)) : t == T_INTERVAL ? qual(f, l, p) : 0;
	else if (op < 3 || op == 6)
		v.l = E(NewStringUTF, op == 6 ? s : b);
	else if (op < 6) {
		v.d = strtod(s, &end);
		if (*end)
			thr(e, IAE, "not a number: %s", s);
		else if (op == 4)
			v.i = v.d;
	} else if (*s)
		v.l = k >= BYTE ? make(e, k, strdup(s), 0) : t == ty[k] ? val(e, k, s, f, l) : val(e, k, s, k == DT ? 0 : 4, -1);
	free(a);
	return v;
}

#define GET(T, N, op, x) M(T, Record, N, jint i) { return rget(e, o, i, op).x; }
GET(jint, getType, 0, i) GET(jstring, getFieldName, 1, l) GET(jstring, getTypeName, 2, l) GET(jint, getTypeQualifier, 3, i)
GET(jint, getInt, 4, i) GET(jdouble, getDouble, 5, d) GET(jstring, getString, 6, l)
GET(jobject, getFglDecimal, 10 + DEC, l) GET(jobject, getFglDate, 10 + DATE, l) GET(jobject, getFglDateTime, 10 + DT, l)
GET(jobject, getFglInterval, 10 + INTV, l) GET(jobject, getFglByteBlob, 10 + BYTE, l) GET(jobject, getFglTextBlob, 10 + TEXT, l)
