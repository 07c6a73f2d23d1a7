#!/usr/bin/env python3
"""Binding fields and methods the Java callers read that javac could not find, from a javac run
over all Java sources (errors saying `location: variable x of type SomeBinding`). Merged into
tools/binding-access.json like tools/binding_access.py does for Kotlin.

usage: python3 tools/javac_access.py JAVAC_OUTPUT SRC_ROOT_OF_THAT_RUN
"""
import json, os, re, sys

SRC = 'src/main/java'


def main():
    text = open(sys.argv[1]).read()
    root = sys.argv[2].rstrip('/') + '/'
    known = {}
    for l in open('tools/bindings.txt'):
        known.setdefault(l.strip().rsplit('.', 1)[1], set()).add(l.strip())
    for f in os.listdir(os.path.join(SRC, 'app/ui/binding')):
        known.setdefault(f[:-5], set()).add('app.ui.binding.' + f[:-5])
    out = json.load(open('tools/binding-access.json'))
    n = 0
    for b in re.split(r'\n(?=%s)' % re.escape(root), text):
        m = re.match(re.escape(root) + r'(\S+\.java):\d+: error: cannot find symbol\n(.*)\n', b)
        if not m:
            continue
        loc = re.search(r'location: (?:variable \w+ of type|class) (\w+)\s*$', b, re.M)
        sym = re.search(r'symbol:\s+(variable|method) (\w+)', b)
        if not loc or not sym or loc.group(1) not in known:
            continue
        rel, line = m.group(1), m.group(2)
        cands = known[loc.group(1)]
        fqn = next(iter(cands))
        if len(cands) > 1:
            s = open(os.path.join(SRC, rel), errors='replace').read()
            fqn = next((c for c in cands if 'import %s;' % c in s), fqn)
        name = sym.group(2) + ('()' if sym.group(1) == 'method' else '')
        rec = out.setdefault(fqn, {}).setdefault(rel, {}).setdefault(name, {'types': {}, 'direct': {}})
        cast = re.search(r'\(\(\s*([\w.]+)\s*\)\s*[\w.()]*\b%s\s*\)' % re.escape(sym.group(2)), line)
        if cast:
            rec['types'][cast.group(1)] = rec['types'].get(cast.group(1), 0) + 1
        else:
            d = re.search(r'\b%s\s*\.\s*(\w+)' % re.escape(sym.group(2)), line)
            if d:
                rec['direct'][d.group(1)] = rec['direct'].get(d.group(1), 0) + 1
        n += 1
    json.dump(out, open('tools/binding-access.json', 'w'), indent=1, sort_keys=True)
    print(n, 'accesses')


if __name__ == '__main__':
    main()
