#!/usr/bin/env python3
"""List the binding fields the code reads through another object (owner.binding.x) or through a
binding property (binding.x) that the compiler could not resolve, with the binding class each one
belongs to. Reads the Kotlin errors of `mvn -B -o compile -Dall.sources=true` (file given).

usage: python3 tools/binding_access.py ERRORS > target/binding-access.json
"""
import collections, json, os, re, sys

SRC = 'src/main/java'


def index_classes():
    cls = {}
    for dp, _, fns in os.walk(SRC):
        for fn in fns:
            if fn.endswith(('.kt', '.java')):
                p = os.path.join(dp, fn)
                s = open(p, encoding='utf-8', errors='replace').read()
                for m in re.finditer(r'\b(?:class|object|interface)\s+(\w+)', s):
                    cls.setdefault(m.group(1), []).append(p)
    return cls


def imports_of(s):
    imp = {}
    for m in re.finditer(r'^\s*import\s+([\w.]+)(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
        imp[m.group(2) or m.group(1).rsplit('.', 1)[-1]] = m.group(1)
    pkg = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    return imp, (pkg.group(1) if pkg else '')


def var_type(s, v, pos):
    pats = [r'\b%s\s*:\s*([A-Z][\w.]*)' % v, r'\b([A-Z][\w.]*)(?:<[^>]*>)?\s+%s\s*[;=),]' % v,
            r'(?:val|var)\s+%s\s*=\s*[^\n;]*?\bas\??\s+([A-Z][\w.]*)' % v, r'(?:val|var)\s+%s\s*=\s*([A-Z]\w*)\s*\(' % v]
    best = None
    for p in pats:
        for m in re.finditer(p, s):
            d = abs(m.start() - pos) if m.start() < pos else 10 ** 7 + m.start()
            if best is None or d < best[0]:
                best = (d, m.group(1))
    return best[1] if best else None


def binding_type_in(path, field='binding'):
    s = open(path, encoding='utf-8', errors='replace').read()
    imp, pkg = imports_of(s)
    m = re.search(r'\b%s\s*:\s*([A-Z][\w.]*)' % field, s) or re.search(r'\b([A-Z]\w*Binding\w*)\s+%s\s*[;=]' % field, s)
    if not m:
        return None
    t = m.group(1).rstrip('?')
    return imp.get(t, (pkg + '.' + t) if pkg else t)


def main():
    cls = index_classes()
    out = collections.defaultdict(lambda: collections.defaultdict(dict))
    seen = set()
    for l in open(sys.argv[1]):
        m = re.search(r'\] (/\S+\.kt): \((\d+), (\d+)\) Unresolved reference \'(\w+)\'', l)
        if not m:
            continue
        f, ln, col, name = m.group(1), int(m.group(2)), int(m.group(3)), m.group(4)
        if (f, ln, col) in seen:
            continue
        seen.add((f, ln, col))
        rel = f.split('app-src/')[1]
        src = os.path.join(SRC, rel)
        if not os.path.exists(src):
            continue
        s = open(src, encoding='utf-8', errors='replace').read()
        lines = s.split('\n')
        line = lines[ln - 1]
        before = line[:col - 1]
        mm = re.search(r'(?:\b(\w+)\s*[!?]*\.\s*)?\b(binding|dialogBinding|itemBinding)\s*[!?]*\.\s*$', before)
        if not mm:
            continue
        owner_var, bfield = mm.group(1), mm.group(2)
        pos = sum(len(x) + 1 for x in lines[:ln - 1]) + col
        imp, pkg = imports_of(s)
        if owner_var and owner_var != 'this':
            t = var_type(s, owner_var, pos)
            cands = [t] if t else []
            # smart casts: `holder is X`, `is X ->` inside when(holder), `holder as X`
            head = s[:pos]
            for pat in (r'\b%s\s+is\s+(\w+)' % owner_var, r'\bis\s+(\w+)\s*->', r'\b%s\s+as\??\s+(\w+)' % owner_var):
                for mm2 in re.finditer(pat, head):
                    cands.insert(0, mm2.group(1)) if mm2.end() > len(head) - 3000 else None
            bt = None
            owner_file = None
            for t in cands:
                paths = cls.get(t.split('.')[-1], [])
                if paths:
                    b0 = binding_type_in(paths[0], bfield)
                    if b0:
                        owner_file, bt = paths[0], b0
                        break
            if not bt:
                continue
        else:
            owner_file = src
            bt = binding_type_in(src, bfield)
            if not bt:
                # val binding = owner.binding / with(owner) { binding.x }
                head = s[:pos]
                mv = None
                for mv in re.finditer(r'(?:val|var)\s+%s\s*=\s*(\w+)\s*[!?]*\.\s*(\w+)\s*$' % bfield, head, re.M):
                    pass
                mw = None
                for mw in re.finditer(r'\bwith\s*\(\s*(\w+)\s*\)', head):
                    pass
                ov, of_field = (mv.group(1), mv.group(2)) if mv else ((mw.group(1), bfield) if mw else (None, None))
                if ov:
                    t = var_type(s, ov, pos)
                    paths = cls.get(t.split('.')[-1], []) if t else []
                    if paths:
                        owner_file = paths[0]
                        bt = binding_type_in(owner_file, of_field)
        if not bt:
            continue
        after = line[col - 1 + len(name):col - 1 + len(name) + 60]
        cast = re.match(r'\s*[!?]*\s*as\??\s+([\w.]+)', after)
        pre = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*\(?\s*[\w.]*$', before)
        direct = re.match(r'\s*[!?]*\.\s*(\w+)', after)
        rec = out[bt][os.path.relpath(owner_file, SRC)].setdefault(name, {'types': {}, 'direct': {}})
        t = (cast.group(1) if cast else None)
        if t:
            t = imp.get(t, t)
            rec['types'][t] = rec['types'].get(t, 0) + 1
        elif direct:
            rec['direct'][direct.group(1)] = rec['direct'].get(direct.group(1), 0) + 1
    json.dump(out, sys.stdout, indent=1)


if __name__ == '__main__':
    main()
