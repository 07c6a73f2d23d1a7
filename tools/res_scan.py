#!/usr/bin/env python3
"""Scan src/main/java for the resources the code uses (R.type.name and 0x7f... numbers) and the
context of each use. Output: a JSON list of uses, read by tools/gen_res.py.

usage: python3 tools/res_scan.py [--src src/main/java] > target/res-uses.json
"""
import argparse, json, os, re, sys

# type byte of the numbers the code uses -> resource type (checked against each number's use)
TYPE_BYTE = {0x03: 'array', 0x04: 'attr', 0x06: 'color', 0x07: 'dimen', 0x08: 'drawable',
             0x0a: 'id', 0x0d: 'layout', 0x0e: 'menu', 0x0f: 'plurals', 0x10: 'raw',
             0x11: 'string', 0x12: 'style'}
APP_R = re.compile(r'(?:fr\.cytelix\.\w+\.)?(?<![\w.])R\.(\w+)\.(\w+)|fr\.cytelix\.\w+\.R\.(\w+)\.(\w+)')
NUM = re.compile(r'(?<![\w\-.])(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})(?![\w.])')
IDENT_BEFORE = re.compile(r'([A-Za-z_][\w]*)\s*(?:<[^<>()]*>)?\s*$')


def strip_comments(s):
    """Blank out comments (keep offsets)."""
    out = list(s)
    i, n = 0, len(s)
    while i < n:
        c = s[i]
        if c == '"' or c == "'":
            q = c
            if s.startswith('"""', i):
                j = s.find('"""', i + 3)
                i = n if j < 0 else j + 3
                continue
            j = i + 1
            while j < n and s[j] != q and s[j] != '\n':
                if s[j] == '\\':
                    j += 1
                j += 1
            i = j + 1
            continue
        if s.startswith('//', i):
            j = s.find('\n', i)
            j = n if j < 0 else j
            for k in range(i, j):
                out[k] = ' '
            i = j
            continue
        if s.startswith('/*', i):
            j = s.find('*/', i + 2)
            j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n':
                    out[k] = ' '
            i = j
            continue
        i += 1
    return ''.join(out)


def enclosing_call(s, pos):
    """(callee, arg_index, args[], call_start, call_end) of the call whose argument list holds pos."""
    depth, i, argi = 0, pos - 1, 0
    while i >= 0:
        c = s[i]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                if c != '(':
                    return None
                break
            depth -= 1
        elif c == ',' and depth == 0:
            argi += 1
        elif c == ';' and depth == 0:
            return None
        i -= 1
    if i < 0:
        return None
    open_paren = i
    m = IDENT_BEFORE.search(s[max(0, i - 120):i])
    callee = m.group(1) if m else ''
    # args
    args, depth, j, start = [], 0, open_paren + 1, open_paren + 1
    while j < len(s):
        c = s[j]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            if depth == 0:
                args.append(s[start:j].strip())
                break
            depth -= 1
        elif c == ',' and depth == 0:
            args.append(s[start:j].strip())
            start = j + 1
        j += 1
    cstart = open_paren - (len(m.group(0)) if m else 0)
    return callee, argi, args, cstart, j + 1


CAST_AFTER = re.compile(r'\s*(?:!!)?\s*as\??\s+([\w.]+)')
CAST_BEFORE = re.compile(r'\(\s*\(?\s*([\w.]+)\s*\)\s*$')
KT_DECL = re.compile(r'(?:val|var)\s+(\w+)\s*:\s*([\w.]+)\??\s*=\s*$')
ASSIGN = re.compile(r'(?:(?:val|var|final)\s+)?(?:([\w.<>]+)\s+)?(\w+)\s*(?::\s*[\w.<>?]+\s*)?=\s*$')


def cast_of(s, cstart, cend):
    t, v = _cast_of(s, cstart, cend)
    if t and (t.startswith('R.') or '.R.' in t or not re.search(r'(^|\.)[A-Z]\w*$', t)):
        return '', v
    return t, v


def _cast_of(s, cstart, cend):
    m = CAST_AFTER.match(s, cend)
    if m:
        return m.group(1), ''
    before = s[max(0, cstart - 200):cstart]
    m = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w.]+\s*\.\s*)?$', before)
    if m:
        return m.group(1), ''
    m = KT_DECL.search(before)
    if m:
        return m.group(2), m.group(1)
    return '', ''


def imports_of(s):
    imp = {}
    for m in re.finditer(r'^\s*import\s+([\w.]+)(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
        fq = m.group(1)
        imp[m.group(2) or fq.rsplit('.', 1)[-1]] = fq
    pkg = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    return imp, pkg.group(1) if pkg else ''


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--src', default='src/main/java')
    a = ap.parse_args()
    uses = []
    for dp, _, fns in os.walk(a.src):
        for fn in fns:
            if not fn.endswith(('.kt', '.java')):
                continue
            p = os.path.join(dp, fn)
            raw = open(p, encoding='utf-8', errors='replace').read()
            s = strip_comments(raw)
            imp, pkg = imports_of(s)
            rel = os.path.relpath(p, a.src)
            hits = []
            for m in APP_R.finditer(s):
                typ = m.group(1) or m.group(3)
                name = m.group(2) or m.group(4)
                pre = s[max(0, m.start() - 40):m.start()]
                full = s[max(0, m.start() - 60):m.end()]
                if re.search(r'(android|material|appcompat|colorpicker|google)\.\s*$', pre) or \
                        re.search(r'(android|material|appcompat|colorpicker)\.R\.' + typ + r'\.' + name + '$', full):
                    continue
                if typ in ('styleable',):
                    continue
                if 'import com.github.dhaval2404.colorpicker.R' in s and not re.search(r'fr\.cytelix\.\w+\.$', pre):
                    continue
                hits.append((m.start(), m.end(), typ, name, None))
            for m in NUM.finditer(s):
                v = int(m.group(1), 0)
                t = (v >> 16) & 0xff
                if (v >> 24) != 0x7f or t not in TYPE_BYTE:
                    continue
                hits.append((m.start(), m.end(), TYPE_BYTE[t], None, v))
            for st, en, typ, name, num in hits:
                call = enclosing_call(s, st)
                u = {'file': rel, 'line': s.count('\n', 0, st) + 1, 'type': typ, 'name': name, 'num': num,
                     'pos': st, 'text': raw[max(0, st - 120):en + 60]}
                if call:
                    callee, argi, args, cs, ce = call
                    u.update(callee=callee, argi=argi, nargs=len(args), args=args[:8])
                    cast, var = cast_of(s, cs, ce)
                    if cast:
                        u['cast'] = imp.get(cast.split('.')[0], cast) if '.' not in cast else cast
                        u['cast_simple'] = cast.split('.')[-1]
                    # variable assigned from the call
                    before = s[max(0, cs - 200):cs]
                    mm = re.search(r'(?:\(\s*[\w.]+\s*\)\s*)?$', before)
                    b2 = before[:mm.start()] if mm else before
                    b2 = re.sub(r'(?:\b[\w]+(?:\(\))?\s*(?:\?\.|!!\.|\.)\s*)+$', '', b2)
                    ma = ASSIGN.search(b2)
                    if ma:
                        u['var'] = ma.group(2)
                    elif var:
                        u['var'] = var
                    # outer call (e.g. String.format(getString(x), a))
                    outer = enclosing_call(s, cs)
                    if outer:
                        u.update(ocallee=outer[0], oargi=outer[1], onargs=len(outer[2]))
                    u['after'] = s[ce:ce + 40]
                uses.append(u)
            # root casts of inflated views and the file's imports for the generator
            uses.append({'file': rel, 'type': '_imports', 'imports': imp, 'pkg': pkg})
    json.dump(uses, sys.stdout, indent=0)


if __name__ == '__main__':
    main()
