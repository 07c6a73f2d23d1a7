#!/usr/bin/env python3
"""Stand-in for the app's backend, for running and testing the app here.

The real hosts (api, settings, account, downloader, uploader, notification, partner1,
partner2 .vendor.example) cannot be reached, so this small server answers the endpoints the
app's Retrofit interfaces call (src/main/java/fr/cytelix/solica/utils/service/*). It is not the
vendor's server: it keeps what the app sends in a SQLite store and answers from it.

- One port (default 8089), localhost only. Each host lives under its own path prefix,
  e.g. http://127.0.0.1:8089/api/solica/interventions. The Retrofit paths start with "/", which
  drops the base URL's path, so the same routes are also answered without the prefix.
- Sign-in: users, companies and modules come from stubs/data.json. POST /login gives a fresh
  token (JWT-shaped: payload {user, selectedCompany, application, exp}); every other endpoint
  wants "Authorization: Bearer <token>" of a live session plus the Mobile-App-Identifier header.
- Lists answer a JSON array with an X-Total-Count header; conditions are Mongo-like
  (equality, $in, $gt, $or ...); populate replaces ids by the stored documents.

Python 3 standard library only.  Run: python3 stubs/server.py --port 8089
"""

import argparse
import base64
import copy
import datetime
import email.parser
import email.policy
import functools
import hashlib
import hmac
import json
import os
import re
import secrets
import sqlite3
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
HOSTS = ("api", "settings", "account", "downloader", "uploader", "notification",
         "partner1", "partner2", "media")
APP_IDENTIFIER = "fr.cytelix.solica"
REFRESH_GRACE = 30 * 24 * 3600  # an expired token can still be swapped for a new one this long
RESERVED_QUERY = {"conditions", "limit", "skip", "sort", "select", "populate", "distinct",
                  "deleted", "archived", "options"}


# ---------------------------------------------------------------------------------------------
# small helpers

def now_iso():
    t = datetime.datetime.now(datetime.timezone.utc)
    return t.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (t.microsecond // 1000)


def new_id():
    """24 hex digits, like the ids the app stores (Mongo ObjectId shape)."""
    return "%08x" % int(time.time()) + secrets.token_hex(8)


def b64(data):
    return base64.b64encode(data).decode("ascii")


def b64url_nopad(data):
    return base64.urlsafe_b64encode(data).decode("ascii").rstrip("=")


def parse_json_param(value):
    """Query parameters such as conditions/populate arrive as JSON text; plain strings stay."""
    if value is None:
        return None
    if isinstance(value, (dict, list)):
        return value
    try:
        return json.loads(value)
    except (ValueError, TypeError):
        return value


class HttpError(Exception):
    def __init__(self, status, message, code=None):
        super().__init__(message)
        self.status = status
        self.message = message
        self.code = code or {400: "BAD_REQUEST", 401: "UNAUTHORIZED", 403: "FORBIDDEN",
                             404: "NOT_FOUND", 409: "CONFLICT"}.get(status, "ERROR")


# ---------------------------------------------------------------------------------------------
# Mongo-like matching, sorting, projection

def get_path(doc, path):
    """Values found at a dotted path; arrays along the way are walked element by element."""
    values = [doc]
    for part in path.split("."):
        nxt = []
        for v in values:
            if isinstance(v, dict):
                if part in v:
                    nxt.append(v[part])
            elif isinstance(v, list):
                for e in v:
                    if isinstance(e, dict) and part in e:
                        nxt.append(e[part])
                if part.isdigit() and int(part) < len(v):
                    nxt.append(v[int(part)])
        values = nxt
    return values


def norm(v):
    """Compare ids with populated objects and "true"/"false" strings with booleans."""
    if isinstance(v, dict) and "_id" in v:
        return v["_id"]
    if v == "true":
        return True
    if v == "false":
        return False
    return v


def cmp_values(a, b):
    a, b = norm(a), norm(b)
    if isinstance(a, (int, float)) and isinstance(b, (int, float)) and \
            not isinstance(a, bool) and not isinstance(b, bool):
        return (a > b) - (a < b)
    da, db = iso_instant(a), iso_instant(b)
    if da and db:  # dates as instants: a bound "2026-12-14T00:00:00Z" equals "...T00:00:00.000Z"
        return (da > db) - (da < db)
    sa, sb = str(a), str(b)
    return (sa > sb) - (sa < sb)


def iso_instant(v):
    try:
        d = datetime.datetime.fromisoformat(v.replace("Z", "+00:00")) if isinstance(v, str) and "T" in v else None
    except ValueError:
        return None
    return d if d and d.tzinfo else None


def eq_one(value, spec):
    if isinstance(value, list):
        return any(eq_one(e, spec) for e in value) or norm(value) == norm(spec)
    return norm(value) == norm(spec)


def match_op(values, op, arg):
    """values: what get_path found (empty when the field is missing)."""
    present = len(values) > 0
    flat = []
    for v in values:
        flat.extend(v if isinstance(v, list) else [v])
    if op == "$eq":
        return any(eq_one(v, arg) for v in values) if present else arg is None
    if op == "$ne":
        return not match_op(values, "$eq", arg)
    if op == "$in":
        if not present:
            return None in arg
        return any(eq_one(v, a) for v in values for a in arg)
    if op == "$nin":
        return not match_op(values, "$in", arg)
    if op in ("$gt", "$gte", "$lt", "$lte"):
        for v in flat:
            if v is None:
                continue
            c = cmp_values(v, arg)
            if (op == "$gt" and c > 0) or (op == "$gte" and c >= 0) or \
                    (op == "$lt" and c < 0) or (op == "$lte" and c <= 0):
                return True
        return False
    if op == "$exists":
        has = present and not all(v is None for v in values)
        return has == bool(norm(arg))
    if op == "$regex":
        return False  # handled with $options in match_value
    if op == "$all":
        return all(any(eq_one(v, a) for v in values) for a in arg)
    if op == "$size":
        return any(isinstance(v, list) and len(v) == arg for v in values)
    if op == "$elemMatch":
        return any(isinstance(e, dict) and match(e, arg) for e in flat)
    if op == "$not":
        return not match_value(values, arg)
    raise HttpError(400, "unsupported operator " + op)


def match_value(values, spec):
    if isinstance(spec, dict) and spec and all(k.startswith("$") for k in spec):
        for op, arg in spec.items():
            if op == "$options":
                continue
            if op == "$regex":
                flags = re.I if "i" in str(spec.get("$options", "")) else 0
                # PCRE's \Q...\E literal quoting (Java's Pattern.quote) as Python's re.escape
                rx = re.compile(re.sub(r"\\Q(.*?)(?:\\E|$)", lambda m: re.escape(m.group(1)), str(arg)), flags)
                if not any(isinstance(v, str) and rx.search(v) for v in
                           [x for v in values for x in (v if isinstance(v, list) else [v])]):
                    return False
            elif not match_op(values, op, arg):
                return False
        return True
    return match_op(values, "$eq", spec)


def match(doc, cond):
    if not cond:
        return True
    if not isinstance(cond, dict):
        raise HttpError(400, "conditions must be a JSON object")
    for key, spec in cond.items():
        if key == "$or":
            if not any(match(doc, c) for c in spec):
                return False
        elif key == "$and":
            if not all(match(doc, c) for c in spec):
                return False
        elif key == "$nor":
            if any(match(doc, c) for c in spec):
                return False
        elif not match_value(get_path(doc, key), spec):
            return False
    return True


def parse_sort(sort):
    if not sort:
        return []
    if isinstance(sort, dict):
        return [(k, -1 if str(v) in ("-1", "desc", "descending") else 1) for k, v in sort.items()]
    keys = []
    for part in str(sort).replace(",", " ").split():
        keys.append((part[1:], -1) if part.startswith("-") else (part.lstrip("+"), 1))
    return keys


def sort_docs(docs, sort):
    keys = parse_sort(sort)
    if not keys:
        return docs

    def cmp(a, b):
        for k, d in keys:
            va, vb = get_path(a, k), get_path(b, k)
            va = va[0] if va else None
            vb = vb[0] if vb else None
            if va is None and vb is None:
                continue
            if va is None:
                return -d
            if vb is None:
                return d
            c = cmp_values(va, vb)
            if c:
                return c * d
        return 0
    return sorted(docs, key=functools.cmp_to_key(cmp))


def project(doc, select):
    if not select or not isinstance(doc, dict):
        return doc
    fields = str(select).replace(",", " ").split()
    excl = [f[1:] for f in fields if f.startswith("-")]
    incl = [f.lstrip("+") for f in fields if not f.startswith("-")]
    if incl:
        out = {"_id": doc.get("_id")} if "_id" in doc else {}
        for f in incl:
            top = f.split(".")[0]
            if top in doc:
                out[top] = doc[top]
        return out
    out = dict(doc)
    for f in excl:
        out.pop(f.split(".")[0] if "." not in f else f, None)
    return out


# ---------------------------------------------------------------------------------------------
# the store

class Store:
    """SQLite: docs (every collection, JSON body), blobs (uploaded bytes), sessions (tokens)."""

    def __init__(self, path, seed):
        self.lock = threading.RLock()
        self.db = sqlite3.connect(path, check_same_thread=False)
        self.db.executescript("""
            CREATE TABLE IF NOT EXISTS docs (id TEXT PRIMARY KEY, coll TEXT NOT NULL,
                                             body TEXT NOT NULL);
            CREATE INDEX IF NOT EXISTS docs_coll ON docs(coll);
            CREATE TABLE IF NOT EXISTS blobs (id TEXT PRIMARY KEY, content_type TEXT,
                                              data BLOB NOT NULL);
            CREATE TABLE IF NOT EXISTS sessions (token TEXT PRIMARY KEY, user TEXT NOT NULL,
                company TEXT NOT NULL, module TEXT NOT NULL, exp INTEGER NOT NULL);
            CREATE TABLE IF NOT EXISTS meta (key TEXT PRIMARY KEY, value TEXT);
        """)
        self.seed = seed
        row = self.db.execute("SELECT value FROM meta WHERE key = ?", ("secret",)).fetchone()
        if row is None:
            self.secret = secrets.token_hex(32)
            self.db.execute("INSERT INTO meta (key, value) VALUES (?, ?)", ("secret", self.secret))
            self.load_seed(seed)
        else:
            self.secret = row[0]
        self.db.commit()

    def load_seed(self, seed):
        for user in seed.get("users", []):
            doc = {k: v for k, v in user.items() if k != "password"}
            doc["companies"] = [c["company"] for c in user.get("companies", [])]
            doc.setdefault("fullname", ("%s %s" % (user.get("firstname") or "",
                                                   user.get("lastname") or "")).strip())
            self.insert("users", doc, commit=False)
        for company in seed.get("companies", []):
            self.insert("companies", dict(company), commit=False)
        for obj in seed.get("objects", []):
            # small files (clip-art pictures ...): "content" is text, "base64" binary
            obj = dict(obj)
            data = base64.b64decode(obj.pop("base64")) if "base64" in obj else \
                obj.pop("content", "").encode("utf-8")
            obj.setdefault("mimetype", "application/octet-stream")
            obj.update({"contentType": obj["mimetype"], "type": obj["mimetype"], "size": len(data)})
            self.put_blob(obj["_id"], obj["mimetype"], data, commit=False)
            self.insert("objects", obj, commit=False)
        for coll, docs in seed.get("collections", {}).items():
            for d in docs:
                self.insert(coll, dict(d), commit=False)

    # -- documents
    def insert(self, coll, doc, commit=True):
        with self.lock:
            stamp = now_iso()
            doc.setdefault("_id", new_id())
            doc.setdefault("createdAt", stamp)
            doc["updatedAt"] = doc.get("updatedAt") or stamp
            doc.setdefault("isDeleted", False)
            doc.setdefault("isArchived", False)
            doc.setdefault("__v", 0)
            self.db.execute("INSERT OR REPLACE INTO docs (id, coll, body) VALUES (?, ?, ?)",
                            (doc["_id"], coll, json.dumps(doc)))
            if commit:
                self.db.commit()
            return doc

    def save(self, coll, doc):
        with self.lock:
            doc["updatedAt"] = now_iso()
            doc["__v"] = int(doc.get("__v") or 0) + 1
            self.db.execute("UPDATE docs SET body = ? WHERE id = ? AND coll = ?",
                            (json.dumps(doc), doc["_id"], coll))
            self.db.commit()
            return doc

    def get(self, coll, doc_id):
        with self.lock:
            row = self.db.execute("SELECT body FROM docs WHERE id = ? AND coll = ?",
                                  (doc_id, coll)).fetchone()
        return json.loads(row[0]) if row else None

    def get_any(self, doc_id):
        with self.lock:
            row = self.db.execute("SELECT body FROM docs WHERE id = ?", (doc_id,)).fetchone()
        return json.loads(row[0]) if row else None

    def all(self, coll):
        with self.lock:
            rows = self.db.execute("SELECT body FROM docs WHERE coll = ? ORDER BY rowid",
                                   (coll,)).fetchall()
        return [json.loads(r[0]) for r in rows]

    def remove(self, coll, doc_id):
        with self.lock:
            self.db.execute("DELETE FROM docs WHERE id = ? AND coll = ?", (doc_id, coll))
            self.db.commit()

    # -- blobs
    def put_blob(self, blob_id, content_type, data, commit=True):
        with self.lock:
            self.db.execute("INSERT OR REPLACE INTO blobs (id, content_type, data) VALUES (?, ?, ?)",
                            (blob_id, content_type, sqlite3.Binary(data)))
            if commit:
                self.db.commit()

    def get_blob(self, blob_id):
        with self.lock:
            return self.db.execute("SELECT content_type, data FROM blobs WHERE id = ?",
                                   (blob_id,)).fetchone()

    # -- sessions
    def add_session(self, token, user, company, module, exp):
        with self.lock:
            self.db.execute("INSERT INTO sessions (token, user, company, module, exp) "
                            "VALUES (?, ?, ?, ?, ?)", (token, user, company, module, exp))
            self.db.commit()

    def session(self, token):
        with self.lock:
            row = self.db.execute("SELECT user, company, module, exp FROM sessions "
                                  "WHERE token = ?", (token,)).fetchone()
        if not row:
            return None
        return {"user": row[0], "company": row[1], "module": row[2], "exp": row[3],
                "token": token}


# ---------------------------------------------------------------------------------------------
# the application: auth, generic collections, special endpoints

class Backend:
    def __init__(self, store, seed, token_ttl):
        self.store = store
        self.seed = seed
        self.token_ttl = token_ttl
        # module name <-> base64 client id, as AppModule.getBase64ClientId() sends it
        self.modules = {}
        for m in seed.get("modules", []):
            self.modules[m["name"]] = b64(m["clientId"].encode())

    # ---- tokens
    def module_of_client(self, client):
        for name, cid in self.modules.items():
            if client in (cid, name):
                return name
        return None

    def make_token(self, user_id, company_id, module):
        exp = int(time.time()) + self.token_ttl
        header = b64url_nopad(json.dumps({"alg": "HS256", "typ": "JWT"}).encode())
        # The app decodes the payload with android.util.Base64.DEFAULT: pick a nonce that gives
        # text without '+', '/', '-', '_' or padding, so standard and URL-safe decoders agree.
        while True:
            payload = json.dumps({"user": user_id, "selectedCompany": company_id,
                                  "application": self.modules[module], "module": module,
                                  "iat": int(time.time()), "exp": exp,
                                  "jti": secrets.token_hex(6) + "0" * secrets.randbelow(3)},
                                 separators=(",", ":")).encode()
            enc = base64.b64encode(payload).decode("ascii")
            if not re.search(r"[+/=]", enc):
                break
        sig = b64url_nopad(hmac.new(self.store.secret.encode(), (header + "." + enc).encode(),
                                    hashlib.sha256).digest())
        token = header + "." + enc + "." + sig
        self.store.add_session(token, user_id, company_id, module, exp)
        return token

    def check_signature(self, token):
        parts = token.split(".")
        if len(parts) != 3:
            return False
        sig = b64url_nopad(hmac.new(self.store.secret.encode(),
                                    (parts[0] + "." + parts[1]).encode(), hashlib.sha256).digest())
        return hmac.compare_digest(sig, parts[2])

    def session_from_header(self, headers, required=True):
        auth = headers.get("Authorization") or ""
        token = auth[7:].strip() if auth.lower().startswith("bearer ") else auth.strip()
        if not token:
            if required:
                raise HttpError(401, "missing token")
            return None
        sess = self.store.session(token) if self.check_signature(token) else None
        if sess is None:
            raise HttpError(401, "invalid token")
        if sess["exp"] < time.time():
            raise HttpError(401, "token expired", "TOKEN_EXPIRED")
        user = self.store.get("users", sess["user"])
        if user is None:
            raise HttpError(401, "unknown user")
        sess["userDoc"] = user
        return sess

    def seed_user_by_login(self, login):
        for u in self.seed.get("users", []):
            if str(u.get("email", "")).lower() == str(login or "").lower() or \
                    str(u.get("login", "")).lower() == str(login or "").lower():
                return u
        return None

    def find_company(self, key):
        for c in self.store.all("companies"):
            names = [str(c.get(k) or "").lower() for k in ("name", "instance")]
            if key == c["_id"] or key.lower() in names:
                return c
        return None

    def user_company_modules(self, seed_user, company_id):
        for c in seed_user.get("companies", []):
            if c["company"] == company_id:
                return c.get("modules", [])
        return None

    # ---- account host
    def login(self, query, body):
        client = (query.get("client") or [""])[0]
        module = self.module_of_client(client)
        if module is None:
            raise HttpError(404, "unknown application", "UNKNOWN_APPLICATION")
        body = body if isinstance(body, dict) else {}
        user = self.seed_user_by_login(body.get("email"))
        if user is None or not hmac.compare_digest(str(user.get("password", "")),
                                                   str(body.get("password", ""))):
            raise HttpError(403, "wrong login or password", "BAD_CREDENTIALS")
        company_param = (query.get("company") or [None])[0]
        if company_param:
            try:
                company_key = base64.b64decode(company_param + "===").decode("utf-8")
            except (ValueError, UnicodeDecodeError):
                company_key = company_param
            company = self.find_company(company_key)
            if company is None or self.user_company_modules(user, company["_id"]) is None:
                raise HttpError(403, "user not found in this company", "USER_NOT_FOUND")
            company_id = company["_id"]
        else:
            company_id = next((c["company"] for c in user.get("companies", [])
                               if module in c.get("modules", [])), None)
            if company_id is None:
                raise HttpError(403, "no company with this application", "USER_NOT_FOUND")
        if module not in self.user_company_modules(user, company_id):
            raise HttpError(403, "application not enabled for this user", "USER_NOT_FOUND")
        devices = body.get("androidDevices")
        if devices:
            doc = self.store.get("users", user["_id"])
            known = doc.setdefault("androidDevices", [])
            if devices not in known:
                known.append(devices)
                self.store.save("users", doc)
        return 200, {"token": self.make_token(user["_id"], company_id, module)}

    def switch_token(self, sess, body):
        body = body if isinstance(body, dict) else {}
        module = self.module_of_client(body.get("application") or "")
        if module is None:
            raise HttpError(400, "unknown application", "UNKNOWN_APPLICATION")
        company = self.find_company(str(body.get("company") or ""))
        user = self.seed_user_by_login(sess["userDoc"].get("email"))
        mods = self.user_company_modules(user, company["_id"]) if company and user else None
        if mods is None or module not in mods:
            raise HttpError(403, "application not enabled for this company", "FORBIDDEN")
        return 200, {"token": self.make_token(sess["user"], company["_id"], module)}

    def refresh(self, token):
        token = urllib.parse.unquote(token)
        sess = self.store.session(token) if self.check_signature(token) else None
        if sess is None:
            raise HttpError(401, "invalid token")
        if sess["exp"] + REFRESH_GRACE < time.time():
            raise HttpError(401, "token too old to refresh", "TOKEN_EXPIRED")
        # The old token stays valid until it expires: the app refreshes even unexpired tokens
        # while other workers may still be sending it.
        return 200, {"token": self.make_token(sess["user"], sess["company"], sess["module"])}

    def register_gcm(self, sess, body, headers):
        body = body if isinstance(body, dict) else {}
        doc = dict(body)
        doc.update({"user": sess["user"], "company": sess["company"], "module": sess["module"],
                    "deviceId": headers.get("Mobile-App-DeviceId")})
        gcm_id = body.get("gcmId") or body.get("token") or body.get("registrationId") or \
            body.get("id")
        for old in self.store.all("gcm"):
            if old.get("user") == sess["user"] and gcm_id and \
                    gcm_id in (old.get("gcmId"), old.get("token"), old.get("registrationId"),
                               old.get("id")):
                old.update(doc)
                return 200, self.store.save("gcm", old)
        return 200, self.store.insert("gcm", doc)

    def delete_gcm(self, sess, gcm_id):
        gone = 0
        for old in self.store.all("gcm"):
            if old.get("user") == sess["user"] and gcm_id in (
                    old.get("gcmId"), old.get("token"), old.get("registrationId"), old.get("id")):
                self.store.remove("gcm", old["_id"])
                gone += 1
        if not gone:
            raise HttpError(404, "gcm id not found")
        return 200, {"deleted": gone}

    def logout(self, sess, device):
        # The device (label "manufacturer|model|android_id", as sent at sign-in) leaves the user's devices.
        doc = self.store.get("users", sess["user"])
        kept = [d for d in doc.get("androidDevices", []) if not (isinstance(d, dict) and d.get("label") == device)]
        if len(kept) != len(doc.get("androidDevices", [])):
            doc["androidDevices"] = kept
            self.store.save("users", doc)
        return 200, {}

    # ---- collections
    def visible(self, doc, sess):
        # A document of another company listed to the session's one (a fluid provider is its own
        # company) names that company as its tenant.
        company = doc.get("tenant", doc.get("company"))
        if company is None:
            return True
        if isinstance(company, dict):
            company = company.get("_id")
        if isinstance(company, list):
            return sess["company"] in [norm(c) for c in company]
        return company == sess["company"]

    def populate(self, doc, spec, sess, depth=0):
        if spec in (None, "", [], {}) or depth > 5:
            return doc
        spec = parse_json_param(spec)
        if isinstance(spec, str):
            specs = [{"path": p} for p in spec.split()]
        elif isinstance(spec, dict):
            specs = [spec]
        else:
            specs = [s if isinstance(s, dict) else {"path": str(s)} for s in spec]
        for s in specs:
            for path in str(s.get("path", "")).split():
                self.populate_path(doc, path.split("."), s, sess, depth)
        return doc

    def resolve(self, value, s, sess, depth):
        if isinstance(value, str):
            ref = self.store.get_any(value)
            if ref is None or not self.visible(ref, sess):
                return value
            ref = self.populate(ref, s.get("populate"), sess, depth + 1)
            return project(ref, s.get("select"))
        if isinstance(value, dict):
            if "_id" in value and len(value) == 1:
                return self.resolve(value["_id"], s, sess, depth)
            return self.populate(project(value, s.get("select")), s.get("populate"), sess,
                                 depth + 1)
        return value

    def populate_path(self, node, parts, s, sess, depth):
        if isinstance(node, list):
            for e in node:
                self.populate_path(e, parts, s, sess, depth)
            return
        if not isinstance(node, dict) or parts[0] not in node:
            return
        key = parts[0]
        if len(parts) > 1:
            self.populate_path(node[key], parts[1:], s, sess, depth)
            return
        val = node[key]
        if isinstance(val, list):
            node[key] = [self.resolve(v, s, sess, depth) for v in val]
        else:
            node[key] = self.resolve(val, s, sess, depth)

    def query(self, coll, sess, params, extra_cond=None):
        """params: conditions, limit, skip, sort, select, populate, distinct, deleted, archived."""
        cond = parse_json_param(params.get("conditions")) or {}
        if isinstance(cond, str):
            raise HttpError(400, "conditions must be JSON")
        docs = [d for d in self.store.all(coll) if self.visible(d, sess)]
        for flag, mode in (("isDeleted", params.get("deleted")), ("isArchived", params.get("archived"))):
            mode = str(mode).lower() if mode is not None else None
            if mode == "both" or flag in cond:
                continue
            want = mode == "true"
            docs = [d for d in docs if bool(norm(d.get(flag, False))) == want]
        docs = [d for d in docs if match(d, cond) and (extra_cond is None or match(d, extra_cond))]
        docs = sort_docs(docs, params.get("sort") or "createdAt _id")
        if params.get("distinct"):
            out, seen = [], set()
            for d in docs:
                for v in get_path(d, params["distinct"]):
                    for x in (v if isinstance(v, list) else [v]):
                        k = json.dumps(x, sort_keys=True)
                        if k not in seen:
                            seen.add(k)
                            out.append(x)
            return out, len(out)
        total = len(docs)
        skip = int(params.get("skip") or 0)
        limit = int(params.get("limit") or 0)
        docs = docs[skip:skip + limit] if limit > 0 else docs[skip:]
        docs = [project(self.populate(d, params.get("populate"), sess), params.get("select"))
                for d in docs]
        return docs, total

    def get_doc(self, coll, doc_id, sess, params=None, allow_deleted=False):
        doc = self.store.get(coll, doc_id)
        if doc is None or not self.visible(doc, sess) or \
                (doc.get("isDeleted") and not allow_deleted):
            raise HttpError(404, "%s %s not found" % (coll, doc_id))
        if params:
            cond = parse_json_param(params.get("conditions"))
            if isinstance(cond, dict) and not match(doc, cond):
                raise HttpError(404, "%s %s not found" % (coll, doc_id))
            doc = project(self.populate(doc, params.get("populate"), sess), params.get("select"))
        return doc

    def create(self, coll, sess, body):
        if not isinstance(body, dict):
            raise HttpError(400, "a JSON object is expected")
        doc = copy.deepcopy(body)
        if not doc.get("_id"):
            doc.pop("_id", None)
        elif self.store.get_any(str(doc["_id"])) is not None:
            raise HttpError(409, "_id %s already exists" % doc["_id"], "DUPLICATE")
        for k in ("createdAt", "updatedAt", "__v"):
            doc.pop(k, None)
        doc.setdefault("company", sess["company"])
        doc.setdefault("owner", sess["user"])
        for k, v in CREATE_DEFAULTS.get(coll, {}).items():
            doc.setdefault(k, v(doc) if callable(v) else copy.deepcopy(v))
        return self.store.insert(coll, doc)

    def update(self, coll, doc_id, sess, body):
        if not isinstance(body, dict):
            raise HttpError(400, "a JSON object is expected")
        doc = self.get_doc(coll, doc_id, sess)
        self.keep_version(coll, doc)
        for k, v in body.items():
            if k not in ("_id", "createdAt", "updatedAt", "__v"):
                doc[k] = v
        return self.store.save(coll, doc)

    def keep_version(self, coll, doc):
        """Types are versioned by __v: keep each revision for GET /versions/types/{id}/{v}."""
        if coll != "solica/types":
            return
        snap = copy.deepcopy(doc)
        snap["refId"] = snap.pop("_id")
        snap["refVersion"] = int(snap.get("__v") or 0)
        snap["_id"] = "%s-v%d" % (snap["refId"], snap["refVersion"])
        if self.store.get("versions/types", snap["_id"]) is None:
            self.store.insert("versions/types", snap)

    def mark(self, coll, doc_id, sess, **fields):
        doc = self.get_doc(coll, doc_id, sess)
        self.keep_version(coll, doc)
        doc.update(fields)
        return self.store.save(coll, doc)

    # ---- files
    def store_upload(self, sess, parts, meta):
        """parts: list of (name, filename, content_type, bytes). Returns the stored object docs."""
        fields = {}
        files = []
        for name, filename, ctype, data in parts:
            if filename is None:
                text = data.decode("utf-8", "replace")
                fields[name] = parse_json_param(text) if text[:1] in "{[" else text
            else:
                files.append((name, filename, ctype, data))
        if not files:
            raise HttpError(400, "no file in the request")
        out = []
        for name, filename, ctype, data in files:
            oid = new_id()
            doc = dict(fields)
            doc.update(meta)
            doc.update({"_id": oid, "name": filename, "originalName": filename,
                        "originalname": filename, "fieldname": name,
                        "mimetype": ctype, "contentType": ctype, "type": ctype,
                        "size": len(data),
                        "md5": hashlib.md5(data).hexdigest(), "key": oid,
                        "url": "/object/" + oid, "company": sess["company"],
                        "owner": sess["user"]})
            self.store.put_blob(oid, ctype, data)
            out.append(self.store.insert("objects", doc))
        return out


# What the app reads back from a new document that it does not send itself.
CREATE_DEFAULTS = {
    "solica/specialrequests": {"status": "pending"},          # SpecialRequest.Status
    "aled/tickets": {"solicaTasks": []},
    "fluid/containers": {"isMixed": False, "fluids": [],
                         "remainingWeight": lambda d: d.get("weight")},
    "hr/timetrackingalias": {"status": "pending"},            # AliaTimeTracking status
}


def parse_multipart(headers, body):
    ctype = headers.get("Content-Type") or ""
    if "multipart/" not in ctype:
        # The uploader client also sets its own Content-Type header; find the boundary in the body.
        first = body.split(b"\r\n", 1)[0]
        if not first.startswith(b"--"):
            raise HttpError(400, "multipart body expected")
        ctype = "multipart/form-data; boundary=" + first[2:].decode("latin-1")
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
    if not msg.is_multipart():
        raise HttpError(400, "multipart body expected")
    parts = []
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        filename = part.get_filename()
        data = part.get_payload(decode=True) or b""
        parts.append((name, filename, part.get_content_type() if filename else None, data))
    return parts


# ---------------------------------------------------------------------------------------------
# routing

ROUTES = []


def route(method, pattern, auth=True, app_header=True):
    rx = re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", pattern) + "$")

    def deco(fn):
        ROUTES.append((method, rx, fn, auth, app_header))
        return fn
    return deco


# Generic collection paths of the api host (BusinessDataService) and their store names.
COLLECTIONS = [
    "solica/interventions", "solica/types", "solica/cliparts", "solica/specialrequests",
    "solica/orders", "solica/inmails", "hr/absences", "hr/employees", "hr/timetrackingalias",
    "hr/timetrackingaliatypes", "parkour/equipmenttypes", "parkour/categories",
    "parkour/equipmentstatuses", "parkour/equipment", "parkour/inmails", "cytelix/qrcodes",
    "meta/customfields", "fluid/fluidnatures", "fluid/fluids", "fluid/containers",
    "fluid/providers", "aled/aledstatuses", "aled/tickets", "aled/tasks", "crm/entities",
    "lifo/stocks", "lifo/products", "lifo/warehouses",
]
COLL_RX = "(?P<coll>" + "|".join(re.escape(c) for c in sorted(COLLECTIONS, key=len, reverse=True)) + ")"


class Ctx:
    def __init__(self, backend, method, path, query, headers, raw):
        self.b = backend
        self.method = method
        self.path = path
        self.query = query
        self.headers = headers
        self.raw = raw
        self.sess = None
        self._json = None

    @property
    def json(self):
        if self._json is None and self.raw:
            try:
                self._json = json.loads(self.raw.decode("utf-8"))
            except (ValueError, UnicodeDecodeError):
                raise HttpError(400, "invalid JSON body")
        return self._json

    def q(self, name):
        v = self.query.get(name)
        return v[-1] if v else None

    def list_params(self, source=None):
        if source is None:
            source = {k: self.q(k) for k in self.query}
        return {k: source.get(k) for k in RESERVED_QUERY if source.get(k) is not None}


def list_answer(docs_total):
    docs, total = docs_total
    return 200, docs, {"X-Total-Count": str(total)}


# ---- account host (AuthService)
@route("POST", "/login", auth=False)
def r_login(c):
    return c.b.login(c.query, c.json)


@route("POST", "/token/switch")
def r_switch(c):
    return c.b.switch_token(c.sess, c.json)


@route("GET", "/refresh/{token}", auth=False)
def r_refresh(c, token):
    return c.b.refresh(token)


@route("POST", "/gcm")
def r_gcm(c):
    return c.b.register_gcm(c.sess, c.json, c.headers)


@route("DELETE", "/cytelix/users/gcmid/{gcm_id}")
def r_gcm_delete(c, gcm_id):
    return c.b.delete_gcm(c.sess, urllib.parse.unquote(gcm_id))


@route("POST", "/logout", auth=False)
def r_logout(c):
    # LogoutWorker sends "Bearer " and the token; the token is also read without the space.
    auth = c.headers.get("Authorization") or ""
    token = auth[6:].strip() if auth[:6].lower() == "bearer" else auth
    return c.b.logout(c.b.session_from_header({"Authorization": token}), c.q("device"))


# ---- profile and settings
@route("GET", "/zenlabs/users/profile")
def r_profile(c):
    user = copy.deepcopy(c.sess["userDoc"])
    user["selectedCompany"] = c.sess["company"]
    user["application"] = c.sess["module"]
    seed_user = c.b.seed_user_by_login(user.get("email"))
    user["modules"] = {x["company"]: x.get("modules", []) for x in seed_user.get("companies", [])}
    # the views of each module the user has in the session's company, e.g. {"ALIA": ["timetracking"]}
    user["appModules"] = next((x.get("views", {}) for x in seed_user.get("companies", []) if x["company"] == c.sess["company"]), {})
    options = parse_json_param(c.q("options"))
    if options:
        c.b.populate(user, options, c.sess)
    return 200, user


def company_of(c):
    company = c.b.store.get("companies", c.sess["company"])
    if company is None:
        raise HttpError(404, "company not found")
    return company


@route("GET", "/hr/companysettings")
def r_hr_settings(c):
    return 200, company_of(c).get("hrSettings", {})


@route("GET", "/api/companysettings")
def r_settings(c):
    return 200, company_of(c).get("settings", {})


@route("GET", "/api/notificationssettings/mobile/{application}")
def r_notif_settings(c, application):
    settings = company_of(c).get("notificationSettings", {})
    return 200, settings.get(application, settings.get("default", []))


@route("GET", "/api/absence-type")
def r_absence_types(c):
    return list_answer(c.b.query("hr/absencetypes", c.sess, c.list_params()))


# ---- types and versions
@route("GET", "/versions/types/{type_id}/{version}")
def r_type_version(c, type_id, version):
    params = c.list_params()
    for v in c.b.store.all("versions/types"):
        if v.get("refId") == type_id and str(v.get("refVersion")) == str(version) and \
                c.b.visible(v, c.sess):
            return 200, project(c.b.populate(v, params.get("populate"), c.sess),
                                params.get("select"))
    doc = c.b.get_doc("solica/types", type_id, c.sess, params, allow_deleted=True)
    if str(doc.get("__v")) != str(version):
        raise HttpError(404, "type %s has no version %s" % (type_id, version))
    return 200, doc


# ---- interventions: solibox, refuse, merge step
def solibox_conditions(c):
    return {"solibox": True, "$or": [{"technicians": {"$size": 0}},
                                     {"technicians": {"$exists": False}}]}


@route("POST", "/solica/interventions")
def r_intervention_create(c):
    body = dict(c.json or {})
    body.setdefault("status", "planned")
    type_doc = c.b.store.get("solica/types", str(body.get("type") or ""))
    if type_doc is not None and body.get("typeVersion") in (None, ""):
        body["typeVersion"] = int(type_doc.get("__v") or 0)
    count = len(c.b.store.all("solica/interventions")) + 1
    body.setdefault("reference", "INT-%05d" % count)
    return 200, c.b.create("solica/interventions", c.sess, body)


@route("PUT", "/solica/interventions/{iid}")
def r_intervention_update(c, iid):
    """An on-call intervention made on the device is first sent by its finish: a PUT with the
    app's own id (also its body's mobileId), which creates it when it is not held yet."""
    body = c.json
    if isinstance(body, dict) and body.get("mobileId") == iid and c.b.store.get_any(iid) is None:
        return 200, c.b.create("solica/interventions", c.sess, dict(body, _id=iid))
    return 200, c.b.update("solica/interventions", iid, c.sess, body)


@route("POST", "/solica/interventions/solibox/filters")
def r_solibox_filters(c):
    body = c.json or {}
    return list_answer(c.b.query("solica/interventions", c.sess, c.list_params(body),
                                 solibox_conditions(c)))


@route("PUT", "/solica/interventions/{iid}/solibox/assign")
def r_solibox_assign(c, iid):
    doc = c.b.get_doc("solica/interventions", iid, c.sess)
    if not doc.get("solibox"):
        raise HttpError(400, "not a solibox intervention", "NOT_SOLIBOX")
    if "solibox" not in (c.sess["userDoc"].get("flags") or []):
        raise HttpError(403, "user may not take solibox interventions")
    if doc.get("technicians"):
        raise HttpError(409, "intervention already assigned", "ALREADY_ASSIGNED")
    doc["technicians"] = [c.sess["user"]]
    return 200, c.b.store.save("solica/interventions", doc)


@route("DELETE", "/solica/interventions/{iid}/solibox/assign")
def r_solibox_unassign(c, iid):
    doc = c.b.get_doc("solica/interventions", iid, c.sess)
    if not doc.get("solibox"):
        raise HttpError(400, "not a solibox intervention", "NOT_SOLIBOX")
    techs = [norm(t) for t in doc.get("technicians") or []]
    if c.sess["user"] not in techs:
        raise HttpError(409, "intervention not assigned to this user", "NOT_ASSIGNED")
    doc["technicians"] = [t for t in techs if t != c.sess["user"]]
    return 200, c.b.store.save("solica/interventions", doc)


@route("PUT", "/solica/interventions/{iid}/refuse")
def r_refuse(c, iid):
    doc = c.b.get_doc("solica/interventions", iid, c.sess)
    body = c.json or {}
    doc.update({k: v for k, v in body.items() if k not in ("_id", "createdAt", "updatedAt")})
    doc.setdefault("refusals", []).append({"user": c.sess["user"], "date": now_iso(),
                                           "details": body})
    doc["technicians"] = [t for t in (norm(x) for x in doc.get("technicians") or [])
                          if t != c.sess["user"]]
    return 200, c.b.store.save("solica/interventions", doc)


@route("PUT", "/solica/interventions/{iid}/mergestep")
def r_merge_step(c, iid):
    doc = c.b.get_doc("solica/interventions", iid, c.sess)
    body = c.json
    if not isinstance(body, dict):
        raise HttpError(400, "a JSON object is expected")
    steps = body.get("steps") if isinstance(body.get("steps"), list) else body.get("step", body)
    steps = steps if isinstance(steps, list) else [steps]
    current = doc.setdefault("steps", [])
    for step in steps:
        key = next((k for k in ("_id", "uid", "id", "stepId", "order") if isinstance(step, dict) and step.get(k) is not None), None)
        for i, old in enumerate(current):
            if key and isinstance(old, dict) and old.get(key) == step.get(key):
                merged = dict(old)
                merged.update(step)
                current[i] = merged
                break
        else:
            current.append(step)
    return 200, c.b.store.save("solica/interventions", doc)


@route("POST", "/solica/inmails/signal")
def r_signal(c):
    body = dict(c.json or {})
    if c.headers.get("Solitech-Intervention-Id"):
        body["intervention"] = c.headers.get("Solitech-Intervention-Id")
    return 200, c.b.create("solica/inmails", c.sess, body)


# ---- orders' task lists, aled tickets and tasks
def link(c, coll, doc_id, field, other_id, add):
    doc = c.b.get_doc(coll, doc_id, c.sess)
    items = [norm(x) for x in doc.get(field) or []]
    if add:
        if other_id not in items:
            items.append(other_id)
    else:
        if other_id not in items:
            raise HttpError(404, "%s not linked" % other_id)
        items.remove(other_id)
    doc[field] = items
    return 200, c.b.store.save(coll, doc)


@route("PUT", "/solica/orders/{oid}/taskLists/{tid}")
def r_order_tasklist_add(c, oid, tid):
    return link(c, "solica/orders", oid, "taskLists", tid, True)


@route("DELETE", "/solica/orders/{oid}/taskLists/{tid}")
def r_order_tasklist_del(c, oid, tid):
    return link(c, "solica/orders", oid, "taskLists", tid, False)


@route("PUT", "/aled/tickets/{tid}/tasks/{kid}")
def r_ticket_task_add(c, tid, kid):
    return link(c, "aled/tickets", tid, "solicaTasks", kid, True)


@route("DELETE", "/aled/tickets/{tid}/tasks/{kid}")
def r_ticket_task_del(c, tid, kid):
    return link(c, "aled/tickets", tid, "solicaTasks", kid, False)


TASK_POPULATE = [{"path": "status"}]  # AledTask.fromJson(json, true) reads status as an object


@route("POST", "/aled/tasks/populate")
def r_task_create_populated(c):
    doc = c.b.create("aled/tasks", c.sess, c.json)
    return 200, c.b.populate(copy.deepcopy(doc), TASK_POPULATE, c.sess)


@route("PUT", "/aled/tasks/{kid}/populate")
def r_task_update_populated(c, kid):
    doc = c.b.update("aled/tasks", kid, c.sess, c.json)
    return 200, c.b.populate(copy.deepcopy(doc), TASK_POPULATE, c.sess)


# ---- absences
@route("POST", "/hr/absences/holidays")
def r_holidays(c):
    body = dict(c.json or {})
    body.setdefault("kind", "holidays")
    return 200, c.b.create("hr/absences", c.sess, body)


@route("POST", "/hr/absences/daytaken")
def r_day_taken(c):
    # Working days (Monday to Friday) from start to end, both included.
    start, end = (datetime.date.fromisoformat(str((c.json or {}).get(k, ""))[:10]) for k in ("start", "end"))
    days = [start + datetime.timedelta(n) for n in range((end - start).days + 1)]
    return 200, {"dayTaken": float(sum(d.weekday() < 5 for d in days))}


def employee_of(c, user_id=None):
    user_id = user_id or c.sess["user"]
    for e in c.b.store.all("hr/employees"):
        if norm(e.get("user")) == user_id and c.b.visible(e, c.sess):
            return e
    return None


@route("POST", "/hr/absences")
def r_absence_create(c):
    body = dict(c.json or {})
    me = employee_of(c)
    if not body.get("employee") and me:
        body["employee"] = me["_id"]
    employee = c.b.store.get("hr/employees", norm(body.get("employee")) or "") or me
    if "employeesValidators" not in body:
        manager = employee.get("manager") if employee else None
        body["employeesValidators"] = [{"employee": norm(manager)}] if manager else []
    # A new request waits for its validators (the app sends state "sending").
    body["confirmation"] = {"state": "pending", "date": now_iso()}
    return 200, c.b.create("hr/absences", c.sess, body)


ABSENCE_ACTIONS = {"accept": "accepted", "refuse": "refused", "cancel": "canceled"}


@route("POST", "/hr/absences/{aid}/validation")
def r_absence_validation(c, aid):
    doc = c.b.get_doc("hr/absences", aid, c.sess)
    body = c.json or {}
    action = str(body.get("action") or "").lower()
    me = employee_of(c)
    user = c.sess["userDoc"]
    entry = {"action": action, "comment": body.get("actionComment"), "date": now_iso(),
             "user": {"_id": user["_id"], "firstname": user.get("firstname"),
                      "lastname": user.get("lastname")}}
    if action in ("accept", "refuse"):
        validators = [norm(v.get("employee")) if isinstance(v, dict) else norm(v)
                      for v in doc.get("employeesValidators") or []]
        if validators and (me is None or me["_id"] not in validators):
            raise HttpError(403, "not a validator of this absence")
    elif action in ("cancel", "delete"):
        if me is None or norm(doc.get("employee")) != me["_id"]:
            raise HttpError(403, "only the employee may %s this absence" % action)
    else:
        raise HttpError(400, "unknown action %r" % action)
    doc.setdefault("validations", []).append(entry)
    if action == "delete":
        doc["isDeleted"] = True
    else:
        doc["confirmation"] = {"state": ABSENCE_ACTIONS[action], "date": entry["date"],
                               "comment": body.get("actionComment"), "user": entry["user"]}
    return 200, c.b.store.save("hr/absences", doc)


@route("POST", "/hr/absences/{aid}/files")
def r_absence_file_add(c, aid):
    doc = c.b.get_doc("hr/absences", aid, c.sess)
    body = c.json
    if not isinstance(body, dict):
        raise HttpError(400, "a JSON object is expected")
    new = body.get("files") if isinstance(body.get("files"), list) else [body.get("file", body)]
    doc.setdefault("files", []).extend(new)
    return 200, c.b.store.save("hr/absences", doc)


@route("DELETE", "/hr/absences/{aid}/files/{fid}")
def r_absence_file_del(c, aid, fid):
    doc = c.b.get_doc("hr/absences", aid, c.sess)
    files = doc.get("files") or []
    keep = [f for f in files if fid not in (norm(f), f.get("idS3") if isinstance(f, dict) else None,
                                            f.get("key") if isinstance(f, dict) else None)]
    if len(keep) == len(files):
        raise HttpError(404, "file %s not on absence %s" % (fid, aid))
    doc["files"] = keep
    return 200, c.b.store.save("hr/absences", doc)


# ---- equipment (parkour) and fluids
@route("POST", "/parkour/inmails")
def r_equipment_request(c):
    """An equipment edition or creation request (EditionRequest.requestJson): kept, and applied
    to the equipment it names by "equipment_id" (its objects, such as customFields, key by key),
    or to a new equipment."""
    body = c.json
    if not isinstance(body, dict):
        raise HttpError(400, "a JSON object is expected")
    fields = {k: v for k, v in body.items() if k not in ("equipment_id", "_id")}
    eid = body.get("equipment_id")
    if eid:
        current = c.b.get_doc("parkour/equipment", eid, c.sess)
        for k, v in fields.items():  # a request names only the custom fields it changes
            if isinstance(v, dict) and isinstance(current.get(k), dict):
                fields[k] = dict(current[k], **v)
        equipment = c.b.update("parkour/equipment", eid, c.sess, fields)
    else:
        equipment = c.b.create("parkour/equipment", c.sess, fields)
    return 200, c.b.create("parkour/inmails", c.sess, dict(body, equipment=equipment["_id"],
                                                          status="applied"))


@route("GET", "/parkour/equipmenttypes/fluid/model")
def r_fluid_type_model(c):
    docs, _ = c.b.query("parkour/equipmenttypes", c.sess, {}, {"isFluidModel": True})
    if not docs:
        raise HttpError(404, "no fluid equipment type model")
    return 200, docs[0]


@route("GET", "/parkour/categories/fluid/categoryInit")
def r_fluid_category_init(c):
    docs, _ = c.b.query("parkour/categories", c.sess, {}, {"fluid": True})
    if docs:
        return 200, docs[0]
    return 200, c.b.create("parkour/categories", c.sess, {"label": "Fluid", "fluid": True})


@route("POST", "/parkour/equipment/fluid/filters")
def r_fluid_equipment(c):
    body = c.json or {}
    fluid_types = [t["_id"] for t in c.b.store.all("parkour/equipmenttypes")
                   if t.get("fluid") or t.get("isFluidModel") or
                   (c.b.store.get_any(norm(t.get("category")) or "") or {}).get("fluid")]
    return list_answer(c.b.query("parkour/equipment", c.sess, c.list_params(body),
                                 {"$or": [{"type": {"$in": fluid_types}},
                                          {"fluid": {"$exists": True}}]}))


def find_qrcode(c, code):
    """A QR code named by _id, by shortLink, or given as an object (created when unknown)."""
    if isinstance(code, dict) and code.get("_id"):
        code = code["_id"]
    if isinstance(code, str):
        for qr in c.b.store.all("cytelix/qrcodes"):
            if code in (qr["_id"], qr.get("shortLink")) and c.b.visible(qr, c.sess):
                return qr
        raise HttpError(404, "qrcode %s not found" % code)
    return c.b.create("cytelix/qrcodes", c.sess, code)


def link_qrcode(c, qr, equipment):
    target = (qr.get("link") or {}).get("target")
    if target and target != equipment["_id"]:
        raise HttpError(409, "qrcode already linked", "QRCODE_ALREADY_LINKED")
    qr["link"] = {"target": equipment["_id"], "_type": "Equipment"}
    c.b.store.save("cytelix/qrcodes", qr)
    equipment["qrcode"] = qr["_id"]
    return c.b.store.save("parkour/equipment", equipment)


@route("POST", "/parkour/equipment/qrcode")
def r_equipment_qrcode(c):
    body = dict(c.json or {})
    code = body.pop("qrcode", None) or body.pop("shortLink", None)
    qr = find_qrcode(c, code) if code else None
    equipment = c.b.create("parkour/equipment", c.sess, body)
    return 200, link_qrcode(c, qr, equipment) if qr else equipment


@route("PUT", "/parkour/equipment/{eid}/qrcode/{qid}")
def r_link_qrcode(c, eid, qid):
    equipment = c.b.get_doc("parkour/equipment", eid, c.sess)
    return 200, link_qrcode(c, find_qrcode(c, qid), equipment)


# ---- generic collection routes (after the specific ones)
@route("GET", "/" + COLL_RX)
def r_list(c, coll):
    return list_answer(c.b.query(coll, c.sess, c.list_params()))


@route("POST", "/" + COLL_RX + "/filters")
def r_filters(c, coll):
    body = c.json or {}
    if not isinstance(body, dict):
        raise HttpError(400, "a JSON object is expected")
    params = c.list_params(body)
    if "conditions" not in body:
        # Some callers put the criteria at the top level of the body.
        params["conditions"] = {k: v for k, v in body.items() if k not in RESERVED_QUERY}
    return list_answer(c.b.query(coll, c.sess, params))


@route("POST", "/" + COLL_RX)
def r_create(c, coll):
    return 200, c.b.create(coll, c.sess, c.json)


@route("GET", "/" + COLL_RX + "/{doc_id}")
def r_get(c, coll, doc_id):
    params = c.list_params()
    allow = str(params.get("deleted")).lower() == "both"
    return 200, c.b.get_doc(coll, doc_id, c.sess, params, allow_deleted=allow)


@route("PUT", "/" + COLL_RX + "/{doc_id}")
def r_update(c, coll, doc_id):
    return 200, c.b.update(coll, doc_id, c.sess, c.json)


@route("PUT", "/" + COLL_RX + "/{doc_id}/archive")
def r_archive(c, coll, doc_id):
    return 200, c.b.mark(coll, doc_id, c.sess, isArchived=True, archivedAt=now_iso())


@route("DELETE", "/" + COLL_RX + "/{doc_id}")
def r_delete(c, coll, doc_id):
    # Kept as a tombstone (isDeleted) so that incremental syncs (updatedAt > last) see it.
    return 200, c.b.mark(coll, doc_id, c.sess, isDeleted=True, deletedAt=now_iso())


# ---- documents (DocumentService)
@route("POST", "/trackdechets")
def r_trackdechets(c):
    """Out-of-stock declaration {containers: [ids], date, providers}: the containers leave the
    stock (archived, with the providers declared), so the container sync that follows drops them."""
    body = c.json
    if not isinstance(body, dict) or not isinstance(body.get("containers"), list):
        raise HttpError(400, "containers expected")
    done = []
    for cid in body["containers"]:
        doc = c.b.store.get("fluid/containers", norm(cid) or "")
        if doc is not None and c.b.visible(doc, c.sess) and not doc.get("isArchived"):
            doc.update({"isArchived": True, "outOfStockAt": body.get("date") or now_iso(),
                        "outOfStockProviders": body.get("providers")})
            c.b.store.save("fluid/containers", doc)
            done.append(doc["_id"])
    decl = c.b.create("trackdechets", c.sess, {"request": body, "containers": done,
                                               "status": "done"})
    decl["message"] = "done"
    return 200, decl


@route("POST", "/pdf/email")
def r_pdf_email(c):
    body = c.json
    if body is None:
        raise HttpError(400, "a JSON body is expected")
    # No mail is sent from here: the request is kept in the store ("outbox").
    return 200, c.b.create("outbox", c.sess, {"request": body, "status": "queued"})


# ---- uploads and downloads
@route("POST", "/upload")
def r_upload(c):
    return 200, c.b.store_upload(c.sess, parse_multipart(c.headers, c.raw), {})


@route("POST", "/uploads/{kind}/intervention/{iid}")
def r_upload_intervention(c, kind, iid):
    c.b.get_doc("solica/interventions", iid, c.sess)
    return 200, c.b.store_upload(c.sess, parse_multipart(c.headers, c.raw),
                                 {"kind": kind, "intervention": iid})


@route("POST", "/uploads/photo/drawing/intervention/{iid}")
def r_upload_drawing_photo(c, iid):
    c.b.get_doc("solica/interventions", iid, c.sess)
    return 200, c.b.store_upload(c.sess, parse_multipart(c.headers, c.raw),
                                 {"kind": "drawing-photo", "intervention": iid})


@route("GET", "/object/{oid}")
def r_object(c, oid):
    doc = c.b.store.get("objects", oid) or c.b.store.get_any(oid)
    blob_id = oid
    if doc is not None and not c.b.visible(doc, c.sess):
        raise HttpError(404, "object not found")
    if doc is not None and doc.get("file") and c.b.store.get_blob(oid) is None:
        blob_id = norm(doc["file"])  # e.g. a clip art whose "file" names the stored object
    row = c.b.store.get_blob(blob_id)
    if row is None:
        raise HttpError(404, "object not found")
    name = (c.b.store.get("objects", blob_id) or {}).get("name") or blob_id
    return 200, row[1], {"Content-Type": row[0] or "application/octet-stream",
                         "Content-Disposition": 'inline; filename="%s"' % name}


@route("GET", "/image/{company}/{name}", auth=False, app_header=False)
def r_image(c, company, name):
    """Tools.buildImageUrl: https://media.example/image/<company>/<file id>[.ext], loaded by the
    image loader without the app's headers (like a CDN); the company must own the file."""
    oid = name.split(".")[0]
    doc = c.b.store.get("objects", oid)
    row = c.b.store.get_blob(oid)
    if doc is None or row is None or norm(doc.get("company")) not in (company, None):
        raise HttpError(404, "image not found")
    return 200, row[1], {"Content-Type": row[0] or "application/octet-stream"}


def dispatch(backend, method, raw_path, headers, raw):
    parsed = urllib.parse.urlsplit(raw_path)
    query = urllib.parse.parse_qs(parsed.query, keep_blank_values=True)
    path = parsed.path.rstrip("/") or "/"
    candidates = []
    segs = path.split("/")
    if len(segs) > 1 and segs[1] in HOSTS:
        candidates.append("/" + "/".join(segs[2:]))
    candidates.append(path)
    for cand in candidates:
        cand = cand.rstrip("/") or "/"
        for m, rx, fn, auth, app_header in ROUTES:
            mt = rx.match(cand)
            if not mt:
                continue
            if m != method:
                continue
            c = Ctx(backend, method, cand, query, headers, raw)
            if app_header and headers.get("Mobile-App-Identifier") != APP_IDENTIFIER:
                raise HttpError(400, "missing or unknown Mobile-App-Identifier header",
                                "UNKNOWN_APP")
            if auth:
                c.sess = backend.session_from_header(headers)
            return fn(c, **{k: urllib.parse.unquote(v) for k, v in mt.groupdict().items()})
    # a known path with another verb gives 405, anything else 404
    for cand in candidates:
        if any(r[1].match(cand.rstrip("/") or "/") for r in ROUTES):
            raise HttpError(405, "method not allowed", "METHOD_NOT_ALLOWED")
    raise HttpError(404, "no route for %s %s" % (method, path))


class Handler(BaseHTTPRequestHandler):
    backend = None
    protocol_version = "HTTP/1.1"
    server_version = "SolicaStandIn/1.0"

    def handle_any(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            raw = self.read_chunked()
        else:
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length else b""
        extra = {}
        try:
            with self.backend.store.lock:  # one request at a time: read-modify-write stays whole
                result = dispatch(self.backend, self.command, self.path, self.headers, raw)
            status, body = result[0], result[1]
            extra = result[2] if len(result) > 2 else {}
        except HttpError as e:
            status, body = e.status, {"message": e.message, "code": e.code, "status": e.status}
        except Exception as e:  # a bug here must not kill the server
            import traceback
            traceback.print_exc()
            status, body = 500, {"message": "server error: %s" % e, "code": "SERVER_ERROR",
                                 "status": 500}
        if isinstance(body, (bytes, bytearray)):
            data = bytes(body)
            ctype = extra.pop("Content-Type", "application/octet-stream")
        else:
            data = json.dumps(body).encode("utf-8")
            ctype = "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in extra.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def read_chunked(self):
        out = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                    pass
                return out
            out += self.rfile.read(size)
            self.rfile.readline()

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any

    def log_message(self, fmt, *args):
        if not getattr(self.server, "quiet", False):
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def main(argv=None):
    ap = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"),
                    help="seed file: users, companies, modules, reference collections")
    ap.add_argument("--db", default=os.path.join(HERE, "var", "store.sqlite"),
                    help="SQLite store (created and seeded on first start)")
    ap.add_argument("--reset", action="store_true", help="delete the store and seed it again")
    ap.add_argument("--token-ttl", type=int, default=24 * 3600, help="token lifetime, seconds")
    ap.add_argument("--quiet", action="store_true", help="no request log")
    args = ap.parse_args(argv)

    with open(args.data, encoding="utf-8") as f:
        seed = json.load(f)
    # more seed, one file per module: stubs/data/*.json (users, companies, objects, collections)
    extra = os.path.join(os.path.dirname(os.path.abspath(args.data)), "data")
    for name in sorted(os.listdir(extra)) if os.path.isdir(extra) else []:
        if name.endswith(".json"):
            with open(os.path.join(extra, name), encoding="utf-8") as f:
                more = json.load(f)
            for key in ("users", "companies", "objects"):
                seed.setdefault(key, []).extend(more.get(key, []))
            for coll, docs in more.get("collections", {}).items():
                seed.setdefault("collections", {}).setdefault(coll, []).extend(docs)
    if args.db != ":memory:":
        os.makedirs(os.path.dirname(os.path.abspath(args.db)), exist_ok=True)
        if args.reset and os.path.exists(args.db):
            os.remove(args.db)
    store = Store(args.db, seed)
    Handler.backend = Backend(store, seed, args.token_ttl)
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.quiet = args.quiet
    # --port 0 picks a free port; the line below says which one.
    print("stand-in backend on http://127.0.0.1:%d/ (store %s)" % (httpd.server_address[1], args.db),
          flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
