#!/usr/bin/env python3
"""Give the first-commit binding classes (app/ui/binding/*.java: one class, several layouts, views
in shared slots) the field names their callers read (binding.menu, binding.toolbar ...).

For each caller the constructor it calls (or the static bind method) says which slot holds which of
its arguments; the caller's names are matched to its arguments like tools/gen_bindings.py does. The
class gets one public field a name and a private bindNames() that fills them from the slots by
variant; each constructor calls it last.

usage: python3 tools/gen_binding_names.py CLASS...   (simple names under app/ui/binding)
       reads tools/binding-access.json (names read through owner objects)
"""
import collections, json, os, re, sys

sys.path.insert(0, os.path.dirname(__file__))
import gen_bindings as gb  # noqa: E402

SRC = gb.SRC
BEGIN = '  // ---- Names the callers read (tools/gen_binding_names.py) ----'


def braces(s, i):
    """Index of the brace closing the one at s[i]."""
    d = 0
    for j in range(i, len(s)):
        if s[j] == '{':
            d += 1
        elif s[j] == '}':
            d -= 1
            if d == 0:
                return j
    return -1


def parse_class(path, name):
    s = open(path).read()
    if BEGIN in s:
        s = s[:s.index(BEGIN)].rstrip() + '\n}\n'
        s = s.replace('\n    bindNames();', '')
    imp, pkg = gb.imports_of(s)
    fields = {m.group(2): gb.resolve(m.group(1), imp, pkg) for m in re.finditer(r'public\s+(?:final\s+)?([\w.]+)\s+(\w+);', s)}
    methods = set(re.findall(r'public\s+(?:static\s+)?(?:final\s+)?[\w.<>]+\s+(\w+)\s*\(', s))
    ctors = []
    for m in re.finditer(r'public\s+%s\s*\(([^)]*)\)\s*\{' % name, s):
        body_end = braces(s, m.end() - 1)
        body = s[m.end():body_end]
        params = []
        for p in [x.strip() for x in m.group(1).split(',') if x.strip()]:
            p = re.sub(r'\bfinal\s+', '', p)
            t, n = p.rsplit(None, 1)
            params.append((gb.resolve(t, imp, pkg) if t != 'int' else 'int', n))
        vm = re.search(r'this\.variant\s*=\s*(\w+)\s*;', body)
        slots = {}
        for a in re.finditer(r'this\.(\w+)\s*=\s*(?:\([\w.]+\)\s*)?(\w+)\s*;', body):
            slots.setdefault(a.group(2), a.group(1))
        ctors.append({'params': params, 'variant': vm.group(1) if vm else None, 'slots': slots, 'end': body_end})
    statics = {}
    for m in re.finditer(r'public\s+static\s+%s\s+(\w+)\s*\(([^)]*)\)\s*\{' % name, s):
        body_end = braces(s, m.end() - 1)
        body = s[m.end():body_end]
        nm = re.search(r'new\s+%s\s*\(' % name, body)
        if not nm:
            continue
        args, _ = gb.call_args(body, body.index('(', nm.end() - 1))
        types = [gb.arg_type(a, body, nm.start(), imp, pkg) for a in args]
        statics[m.group(1)] = {'args': args, 'types': [t for t, _ in types], 'vars': [v for _, v in types]}
    return s, fields, methods, ctors, statics


def root_field(s):
    m = re.search(r'public\s+final\s+([\w.]+)\s+(rootView|root)\s*;', s)
    return (m.group(1), m.group(2)) if m else ('View', 'rootView')


def root_type(s, name):
    """The view type getRoot() casts to for an unknown variant (its default branch)."""
    m = re.search(r'View\s+getRoot\s*\(\)\s*\{', s)
    body = s[m.end():braces(s, m.end() - 1)]
    d = re.search(r'default\s*:\s*\{?\s*return\s+(?:\((\w+)\)|this\.(\w+)\(\))', body)
    if d and d.group(1):
        return TYPES.get(d.group(1), d.group(1))
    if d and d.group(2):
        m2 = re.search(r'\s%s\s*\(\)\s*\{' % d.group(2), s)
        body2 = s[m2.end():braces(s, m2.end() - 1)]
        d2 = re.search(r'default\s*:\s*\{?\s*return\s+\((\w+)\)', body2)
        if d2:
            return TYPES.get(d2.group(1), d2.group(1))
    return 'android.widget.LinearLayout'


TYPES = {'CoordinatorLayout': 'androidx.coordinatorlayout.widget.CoordinatorLayout', 'ScrollView': 'android.widget.ScrollView',
         'LinearLayout': 'android.widget.LinearLayout', 'MaterialCardView': 'com.google.android.material.card.MaterialCardView',
         'TextInputLayout': 'com.google.android.material.textfield.TextInputLayout', 'RelativeLayout': 'android.widget.RelativeLayout',
         'FrameLayout': 'android.widget.FrameLayout', 'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout'}


def choose_ctor(ctors, types, has_int):
    best = None
    for c in ctors:
        ps = c['params']
        if len(ps) != len(types):
            continue
        score = 0
        ok = True
        for (pt, _), at in zip(ps, types):
            if pt == 'int':
                if at != 'int':
                    ok = False
                continue
            if at == 'int':
                ok = False
                continue
            comp = gb.compatible(at, pt)
            if comp is False:
                ok = False
            score += 2 if (at and gb.simple(at) == gb.simple(pt)) else 1 if comp else 0
        if ok and (best is None or score > best[0]):
            best = (score, c)
    return best[1] if best else None


def main():
    extra = json.load(open('tools/binding-access.json')) if os.path.exists('tools/binding-access.json') else {}
    files = gb.read_all()
    for name in sys.argv[1:]:
        fqn = 'app.ui.binding.' + name
        path = os.path.join(SRC, 'app', 'ui', 'binding', name + '.java')
        s, fields, methods, ctors, statics = parse_class(path, name)
        known = set(fields) | {'root', 'variant'} | {m[3].lower() + m[4:] for m in methods if m.startswith('get') and len(m) > 3}
        names = collections.OrderedDict()   # name -> {variant: (slot, type)}
        inflate_arities = set()
        for m in re.finditer(r'public\s+static\s+%s\s+inflate\s*\(([^)]*)\)' % name, s):
            inflate_arities.add(len([x for x in m.group(1).split(',') if x.strip()]))
        missing_inflate, missing_inflate_files = {}, {}
        for p, fs in files.items():
            if p == path:
                continue
            imp, fpkg = gb.imports_of(fs)
            lns = [a for a, f in imp.items() if f == fqn] + ([name] if fpkg == 'app.ui.binding' and re.search(r'\b%s\b' % name, fs) else [])
            if not lns:
                continue
            rel = os.path.relpath(p, SRC)
            acc = {}
            linked = dict(extra.get(fqn, {}).get(rel, {}))
            for f2, acc2 in extra.get(fqn, {}).items():
                # a holder class this file names reads the binding this file builds
                if f2 != rel and re.search(r'\b%s\b' % re.escape(os.path.basename(f2).split('.')[0]), fs):
                    for n, rec in acc2.items():
                        linked.setdefault(n, rec)
            for n, rec in linked.items():
                if n.endswith('()'):
                    continue
                acc[n] = {'types': collections.Counter(rec['types']), 'direct': collections.Counter(rec['direct']), 'call': False}
            # fields read on variables of the type in this file (Java callers: javac's errors are not read)
            for ln in lns:
                vars_ = set()
                for m in re.finditer(r'(\w+)\s*:\s*%s\b\??|\b%s\s+(\w+)\s*[;=),]' % (ln, ln), fs):
                    vars_.add(m.group(1) or m.group(2))
                for v in vars_:
                    for m in re.finditer(r'\b%s\s*[!?]*\.\s*(\w+)\b(?!\s*\()' % re.escape(v), fs):
                        f = m.group(1)
                        if f in gb.KOTLIN_NOISE or f[0].isupper():
                            continue
                        pre = fs[max(0, m.start() - 60):m.start()]
                        post = fs[m.end():m.end() + 60]
                        rec = acc.setdefault(f, {'types': collections.Counter(), 'direct': collections.Counter(), 'call': False})
                        mm = re.search(r'\(\s*\(?\s*([A-Z][\w.]*)\s*\)\s*\(?\s*(?:this\.)?$', pre)
                        mm2 = re.match(r'\s*[!?]*\s*as\??\s+([\w.]+)', post)
                        t = gb.resolve((mm2 or mm).group(1), imp, fpkg) if (mm2 or mm) else ''
                        if t:
                            rec['types'][t] += 1
            acc = {n: r for n, r in acc.items() if n not in known}
            if not acc:
                continue
            for ln in lns:
                for m in re.finditer(r'(?<![\w.])%s\s*\.\s*inflate\s*\(' % ln, fs):
                    args, _ = gb.call_args(fs, fs.index('(', m.end() - 1))
                    if len(args) not in inflate_arities:
                        missing_inflate.setdefault(len(args), {})
                        for n, r in acc.items():
                            missing_inflate[len(args)].setdefault(n, r)
                        missing_inflate_files.setdefault(len(args), []).append(rel)
                for m in re.finditer(r'(?<![\w.])(?:new\s+)?(?:[\w.]*\.)?%s\s*(?:\.\s*(\w+)\s*)?\(' % ln, fs):
                    if re.search(r'(class|fun|import)\s+$', fs[max(0, m.start() - 10):m.start()]):
                        continue
                    op = fs.index('(', m.end() - 1)
                    args, _ = gb.call_args(fs, op)
                    if m.group(1):
                        st = statics.get(m.group(1))
                        if not st:
                            continue
                        args, types, vars_ = st['args'], st['types'], st['vars']
                    else:
                        typed = [gb.arg_type(a, fs, m.start(), imp, fpkg) for a in args]
                        types, vars_ = [t for t, _ in typed], [v for _, v in typed]
                    c = choose_ctor(ctors, types, types and types[-1] == 'int')
                    if not c:
                        print('%s: no constructor for %s:%d %s' % (name, rel, fs.count('\n', 0, m.start()) + 1, types), file=sys.stderr)
                        continue
                    variant = c['variant']
                    if variant == 'variant' or variant in [pn for _, pn in c['params']]:
                        ip = [pn for _, pn in c['params']].index(variant)
                        variant = args[ip].strip()
                    if not variant or not re.fullmatch(r'-?\d+', variant):
                        continue
                    has_int = c['params'] and c['params'][-1][0] == 'int'
                    call = {'args': args[:-1] if has_int else args, 'types': types[:-1] if has_int else types,
                            'vars': vars_[:-1] if has_int else vars_}
                    mp = gb.map_call(call, acc)
                    for n, i in mp.items():
                        pname = c['params'][i][1]
                        slot = c['slots'].get(pname)
                        if not slot:
                            continue
                        t = call['types'][i] or c['params'][i][0]
                        names.setdefault(n, {}).setdefault(int(variant), (slot, t))
        # names read where no constructor call is in sight (Java callers reading owner.binding.x):
        # declared, filled by no variant
        unmapped, getters = collections.OrderedDict(), []
        for f, acc in extra.get(fqn, {}).items():
            for n, rec in acc.items():
                if n.endswith('()'):
                    m_ = n[:-2]
                    if m_ not in methods and m_.startswith('get') and m_ not in getters:
                        getters.append(m_)
                elif n not in known and n not in names and n not in unmapped:
                    ts = [t for t in rec['types'] if gb.exists(gb.resolve(t, {}, '') or t)]
                    unmapped[n] = 'android.view.View'
        if not names and not missing_inflate and not unmapped and not getters:
            continue
        # field types
        decl = []
        declared_type = {}
        fill = collections.defaultdict(list)
        imp, pkg = gb.imports_of(s)
        for n, per in names.items():
            ts = {t for _, t in per.values() if t and gb.exists(t)}
            if len(ts) == 1:
                t = ts.pop()
            elif ts and any(all(gb.compatible(x, t) for x in ts) for t in ts):
                t = next(t for t in ts if all(gb.compatible(x, t) for x in ts))
            else:
                t = 'android.view.View'
            decl.append('  public %s %s;' % (t, n))
            declared_type[n] = t
            for v, (slot, _) in per.items():
                fill[v].append('        %s = (%s) %s;' % (n, t, slot))
        for n, t in unmapped.items():
            if n not in declared_type:
                decl.append('  public %s %s;' % (t, n))
                declared_type[n] = t
        rf0 = root_field(s)
        for g in getters:
            rt = gb.ROOT_GETTERS.get(g[3:], 'android.view.View')
            word = re.match(r'get([A-Z][a-z]+)', g)
            same = [m_ for m_ in methods if word and m_.startswith('get' + word.group(1)) and m_ != g]
            if same:
                # the class's own getter under another name
                decl.append('\n  public %s %s() {\n    return %s();\n  }' % (rt, g, same[0]))
            else:
                decl.append('\n  public %s %s() {\n    return (%s) %s;\n  }' % (rt, g, rt, rf0[1]))
        # inflate() overloads the class lacks: a layout of their own with the views their callers read
        statics_out = []
        declared = set(declared_type)
        for k, (arity, acc) in enumerate(sorted(missing_inflate.items())):
            acc = {n: r for n, r in acc.items() if n not in fields and n not in ('root', 'variant')}
            views = collections.OrderedDict()
            for n, r in acc.items():
                t = declared_type.get(n) or gb.want_of(r, n) or 'android.view.View'
                if not gb.exists(t) or gb.simple(t).endswith('Binding'):
                    t = 'android.view.View'
                views[n] = t
                if n not in declared:
                    decl.append('  public %s %s;' % (t, n))
                    declared.add(n)
            lname = 'binding_%s_inflate%d' % (gb.snake(name), arity)
            rootw = root_type(s, name)
            gb.write_layout({'name': lname, 'root': rootw, 'views': views})
            variant = 100 + arity
            params = ['android.view.LayoutInflater inflater', 'android.view.ViewGroup parent', 'boolean attachToParent'][:arity]
            body = ['  /** For the callers that inflate it with %d argument(s) (%s): layout %s. */' % (
                arity, ', '.join(sorted(set(missing_inflate_files[arity]))), lname),
                '  public static %s inflate(%s) {' % (name, ', '.join(params)),
                '    View root = inflater.inflate(fr.cytelix.solica.R.layout.%s, %s, false);' % (lname, 'parent' if arity > 1 else 'null')]
            if arity == 3:
                body.append('    if (attachToParent) {\n      parent.addView(root);\n    }')
            body.append('    %s binding = new %s(%d, root);' % (name, name, variant))
            body[2] = body[2].replace('View root =', 'android.view.View root =')
            for n, t in views.items():
                body.append('    binding.%s = (%s) requiredView(root, fr.cytelix.solica.R.id.%s);' % (n, t, gb.snake(n)))
            body.append('    return binding;\n  }\n')
            statics_out += body
        if missing_inflate:
            rf = root_field(s)
            finals = [m.group(2) for m in re.finditer(r'public\s+final\s+([\w.]+)\s+(\w+);', s) if m.group(2) not in ('variant', rf[1])]
            statics_out += ['  private %s(int variant, android.view.View rootView) {' % name, '    this.variant = variant;',
                            '    this.%s = (%s) rootView;' % (rf[1], rf[0])] + ['    this.%s = null;' % f for f in finals] + ['  }\n']
            statics_out += ['  private static android.view.View requiredView(android.view.View rootView, int id) {',
                            '    android.view.View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);',
                            '    if (view == null) {', '      String missingId = rootView.getResources().getResourceName(id);',
                            '      throw new NullPointerException("Missing required view with ID: ".concat(missingId));', '    }',
                            '    return view;', '  }\n']
        block = [BEGIN, ''] + decl + [''] + statics_out
        out = s
        if fill:
            block += ['  private void bindNames() {', '    switch (variant) {']
            for v in sorted(fill):
                block += ['      case %d:' % v] + fill[v] + ['        break;']
            block += ['      default:', '        break;', '    }', '  }']
            # constructors call bindNames() last
            for c in sorted(ctors, key=lambda c: -c['end']):
                out = out[:c['end']].rstrip() + '\n    bindNames();\n  ' + out[c['end']:]
        out = out.rstrip()
        assert out.endswith('}')
        out = out[:-1].rstrip() + '\n\n' + '\n'.join(block) + '\n}\n'
        # imports by full name in the block: keep them qualified
        open(path, 'w').write(out)
        print(name, len(names), 'names')


if __name__ == '__main__':
    main()
