#!/usr/bin/env python3
"""Write the missing view-binding classes from their callers (one-off generator; its output is
plain Java under src/main/java, edited by hand afterwards).

Each class holds one of several layouts, like app/ui/binding/*.java: every caller builds it with
its own views and a variant number, and reads the views back under its own field names. For each
caller the generator maps the fields it reads onto the arguments it passes (same name, then same
type, then in order). Classes whose callers call inflate()/bind() get a layout of their own with
the views those callers read.

usage: python3 tools/gen_bindings.py CLASSLIST  (fully-qualified names, one a line)
"""
import collections, json, os, re, sys

SRC = 'src/main/java'
RES = 'src/main/res'
KOTLIN_NOISE = {'if', 'else', 'for', 'while', 'do', 'return', 'new', 'class', 'this', 'super', 'null', 'true', 'false',
                'switch', 'case', 'default', 'break', 'continue', 'try', 'catch', 'finally', 'throw', 'int', 'long',
                'boolean', 'void', 'final', 'static', 'public', 'private', 'when', 'is', 'in', 'as', 'fun', 'object', 'length', 'class',
                'run', 'apply', 'let', 'also', 'val', 'var', 'takeIf', 'javaClass', 'hashCode', 'equals', 'toString'}
ANDROID_WIDGET = set('''AbsListView AdapterView AutoCompleteTextView Button CheckBox CheckedTextView Chronometer
CompoundButton DatePicker EditText ExpandableListView FrameLayout GridLayout GridView HorizontalScrollView
ImageButton ImageView LinearLayout ListView NumberPicker ProgressBar RadioButton RadioGroup RatingBar RelativeLayout
ScrollView SearchView SeekBar Space Spinner Switch TableLayout TableRow TextView TimePicker ToggleButton Toolbar
VideoView ViewFlipper CalendarView'''.split())
ANDROID_VIEW = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}
NOT_VIEW = {'Int', 'Integer', 'String', 'Boolean', 'Long', 'Context', 'LayoutInflater', 'Object', 'Any'}
# member used directly (no cast) -> the least type that has it
MEMBER_TYPE = [
    (r'^(text|setText|getText|hint|setHint|setTextColor|textSize|setTextSize|setTypeface|typeface|setCompoundDrawables\w*|movementMethod|paintFlags|gravity|addTextChangedListener|setOnEditorActionListener|error|setError|isChecked|setChecked|setOnCheckedChangeListener|isEnabled)$', 'android.widget.TextView'),
    (r'^(adapter|setAdapter|layoutManager|setLayoutManager|addItemDecoration|addOnScrollListener|smoothScrollToPosition|scrollToPosition|setHasFixedSize|itemAnimator)$', 'androidx.recyclerview.widget.RecyclerView'),
    (r'^(setImageResource|setImageDrawable|setImageBitmap|setImageURI|imageTintList|setColorFilter|scaleType|setImageTintList)$', 'android.widget.ImageView'),
    (r'^(addView|removeAllViews|removeView|childCount|getChildAt|children|removeViewAt|forEach)$', 'android.view.ViewGroup'),
    (r'^(isRefreshing|setRefreshing|setOnRefreshListener)$', 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout'),
    (r'^(setNavigationOnClickListener|navigationIcon|setNavigationIcon|title|subtitle|setTitle|setSubtitle|menu|inflateMenu|setOnMenuItemClickListener)$', 'com.google.android.material.appbar.MaterialToolbar'),
    (r'^(editText|isErrorEnabled|setEndIconOnClickListener|endIconMode|helperText|setErrorEnabled|isHintEnabled|boxStrokeColor)$', 'com.google.android.material.textfield.TextInputLayout'),
    (r'^(isIndeterminate|setIndeterminate|progress|setProgress|max|setProgressCompat)$', 'android.widget.ProgressBar'),
    (r'^(currentItem|setCurrentItem|registerOnPageChangeCallback|offscreenPageLimit|isUserInputEnabled)$', 'androidx.viewpager2.widget.ViewPager2'),
    (r'^(addTab|newTab|getTabAt|tabCount|addOnTabSelectedListener|selectTab|selectedTabPosition)$', 'com.google.android.material.tabs.TabLayout'),
    (r'^(surfaceProvider|getSurfaceProvider|scaleType|implementationMode|previewStreamState|controller)$', 'androidx.camera.view.PreviewView'),
    (r'^(show|hide|extend|shrink)$', 'com.google.android.material.floatingactionbutton.FloatingActionButton'),
    (r'^(checkedChipId|checkedChipIds|clearCheck|check)$', 'com.google.android.material.chip.ChipGroup'),
    (r'^(setExpanded)$', 'com.google.android.material.appbar.AppBarLayout'),
    (r'^(selectedItemPosition|setSelection|onItemSelectedListener|selectedItem)$', 'android.widget.Spinner'),
]


def snake(s):
    s = re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', s)
    return re.sub(r'[^A-Za-z0-9]+', '_', s).strip('_').lower()


def read_all():
    files = {}
    for dp, _, fns in os.walk(SRC):
        for fn in fns:
            if fn.endswith(('.kt', '.java')):
                p = os.path.join(dp, fn)
                files[p] = open(p, encoding='utf-8', errors='replace').read()
    return files


def imports_of(s):
    imp = {}
    for m in re.finditer(r'^\s*import\s+([\w.]+)(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
        imp[m.group(2) or m.group(1).rsplit('.', 1)[-1]] = m.group(1)
    pkg = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    return imp, (pkg.group(1) if pkg else '')


def resolve(t, imp, pkg):
    if not t:
        return ''
    t = t.rstrip('?!')
    last = t.rsplit('.', 1)[-1]
    if last.isupper() or not re.match(r'[A-Z]', last):
        return ''
    if '.' in t and t[0].islower():
        return t
    head = t.split('.')[0]
    if head in imp:
        return imp[head] + t[len(head):]
    if head in ANDROID_WIDGET:
        return 'android.widget.' + t
    if head in ANDROID_VIEW:
        return 'android.view.' + t
    if head in NOT_VIEW or not head[:1].isupper():
        return ''
    return pkg + '.' + t if pkg else t


def call_args(s, open_paren):
    args, depth, j, start = [], 0, open_paren + 1, open_paren + 1
    while j < len(s):
        c = s[j]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            if depth == 0:
                a = s[start:j].strip()
                if a:
                    args.append(a)
                return args, j
            depth -= 1
        elif c == ',' and depth == 0:
            args.append(s[start:j].strip())
            start = j + 1
        elif c == '"':
            j += 1
            while j < len(s) and s[j] != '"':
                j += 2 if s[j] == '\\' else 1
        j += 1
    return args, j


def arg_type(a, s, pos, imp, pkg):
    """Static type of an argument expression, from its cast or the variable's declaration."""
    a = a.strip()
    m = re.search(r'\bas\??\s+([\w.]+)\??\s*\)?$', a)
    if m:
        return resolve(m.group(1), imp, pkg), ''
    m = re.match(r'^\(+\s*([A-Z][\w.]*)\s*\)\s*\(?\s*(\w+)', a)
    if m:
        return resolve(m.group(1), imp, pkg), m.group(2)
    m = re.match(r'^(\w+)$', a)
    if not m:
        return '', ''
    v = m.group(1)
    if re.fullmatch(r'-?\d+', v) or v in ('null', 'true', 'false', 'this'):
        return ('int' if v[0].isdigit() or v[0] == '-' else ''), v
    before = s[:pos]
    pats = [r'(?:val|var)\s+%s\s*:\s*([\w.]+)' % v,
            r'(?:val|var)\s+%s\s*=\s*[\w.]*<\s*([\w.]+)\s*>\s*\(' % v,
            r'(?:val|var)\s+%s\s*=\s*[^\n;]*?\bas\??\s+([\w.]+)' % v,
            r'(?:val|var)\s+%s\s*=\s*([A-Z]\w*)\s*\(' % v,
            r'(?:final\s+)?([A-Z][\w.]*)\s+%s\s*=' % v,
            r'[(,]\s*(?:final\s+)?([A-Z][\w.]*)\s+%s\s*[,)]' % v,
            r'[(,]\s*%s\s*:\s*([\w.]+)' % v]
    best = None
    for prio, p in enumerate(pats):
        for m in re.finditer(p, before):
            # nearest declaration; on one line a constructor call wins over a cast inside it
            key = (m.start(), 1 if '([A-Z]\\w*)\\s*\\(' in p else 0)
            if best is None or key > best[0]:
                best = (key, m.group(1))
    if best:
        return resolve(best[1], imp, pkg), v
    return '', v


EXTRA = {}


def main():
    global EXTRA
    if os.path.exists('tools/binding-access.json'):
        EXTRA = json.load(open('tools/binding-access.json'))
    classes = [l.strip() for l in open(sys.argv[1]) if l.strip()]
    files = read_all()
    report = {}
    for fqn in classes:
        pkg, name = fqn.rsplit('.', 1)
        users = []
        local = {}
        for p, s in files.items():
            if 'GENERATED-BY gen_bindings' in s:
                continue
            imp, fpkg = imports_of(s)
            lns = [a for a, f in imp.items() if f == fqn]
            if fpkg == pkg and name not in imp and re.search(r'\b%s\b' % name, s):
                lns.append(name)
            if re.search(r'\b%s\b' % re.escape(fqn), s) and name not in lns:
                lns.append(name)
            if not lns:
                continue
            users.append(p)
            local[p] = lns
        calls, statics, accesses = [], collections.defaultdict(list), collections.defaultdict(dict)
        for p, ln in [(p, ln) for p in users for ln in local[p]]:
            s = files[p]
            imp, fpkg = imports_of(s)
            # variables / fields of the type
            vars_ = set()
            for m in re.finditer(r'(\w+)\s*:\s*(?:[\w.]*\.)?%s\b\??|\b%s\s+(\w+)\s*[;=),]|(?:val|var)\s+(\w+)\s*=\s*(?:[\w.]*\.)?%s\s*[.(]|\bas\??\s+%s\b|(?:val|var)\s+(\w+)\s*=\s*if\b[^;]{0,150}?\b%s\s*[.(]' % (ln, ln, ln, ln, ln), s):
                v = m.group(1) or m.group(2) or m.group(3) or m.group(4)
                if v:
                    vars_.add(v)
            for m in re.finditer(r'\(\(\s*%s\s*\)\s*[\w.]+\)\s*\.\s*(\w+)|\(\s*[\w.]+\s+as\??\s+%s\s*\)\s*[!?]*\.\s*(\w+)' % (ln, ln), s):
                f = m.group(1) or m.group(2)
                if f in KOTLIN_NOISE or f[0].isupper():
                    continue
                post = s[m.end():m.end() + 60]
                rec = accesses[p].setdefault(f, {'types': collections.Counter(), 'direct': collections.Counter(), 'call': False})
                mm3 = re.match(r'\s*[!?]*\.\s*(\w+)', post)
                if mm3:
                    rec['direct'][mm3.group(1)] += 1
            # holder.binding style: a field named like a binding var in another file
            for v in vars_:
                for m in re.finditer(r'\b%s\s*[!?]*\.\s*(\w+)(\s*\(\s*\))?' % re.escape(v), s):
                    f = m.group(1)
                    if f in KOTLIN_NOISE or f == ln or f[0].isupper():
                        continue
                    # cast of the access
                    pre = s[max(0, m.start() - 60):m.start()]
                    post = s[m.end():m.end() + 60]
                    t = ''
                    mm = re.search(r'\(\s*\(?\s*([A-Z][\w.]*)\s*\)\s*\(?\s*(?:this\.)?$', pre)
                    if mm:
                        t = resolve(mm.group(1), imp, fpkg)
                    mm2 = re.match(r'\s*[!?]*\s*as\??\s+([\w.]+)', post)
                    if mm2:
                        t = resolve(mm2.group(1), imp, fpkg)
                    direct = ''
                    mm3 = re.match(r'\s*[!?]*\.\s*(\w+)', post)
                    if not t and mm3:
                        direct = mm3.group(1)
                    rec = accesses[p].setdefault(f, {'types': collections.Counter(), 'direct': collections.Counter(), 'call': bool(m.group(2))})
                    if t:
                        rec['types'][t] += 1
                    if direct:
                        rec['direct'][direct] += 1
            # constructor calls and static calls
            for m in re.finditer(r'(?<![\w.])(?:new\s+)?(?:[\w.]*\.)?%s\s*(?:\.\s*(\w+)\s*)?\(' % ln, s):
                if re.search(r'(class|fun|import)\s+$', s[max(0, m.start() - 10):m.start()]):
                    continue
                op = s.index('(', m.end() - 1)
                args, end = call_args(s, op)
                if m.group(1):
                    statics[m.group(1)].append((p, args))
                    continue
                typed = [arg_type(a, s, m.start(), imp, fpkg) for a in args]
                calls.append({'file': p, 'line': s.count('\n', 0, m.start()) + 1, 'args': args, 'types': [t for t, _ in typed],
                              'vars': [v for _, v in typed]})
        # fields read through an owner object (owner.binding.x), found from the compiler's errors
        extra = EXTRA.get(fqn, {})
        for of, acc in extra.items():
            p = os.path.join(SRC, of)
            dst = accesses[p]
            for n, rec in acc.items():
                call = n.endswith('()')
                n = n.rstrip('()')
                r0 = dst.setdefault(n, {'types': collections.Counter(), 'direct': collections.Counter(), 'call': False})
                r0['types'].update(rec['types'])
                r0['direct'].update(rec['direct'])
                r0['call'] |= call
                if n == 'root' and of.endswith('.java'):
                    r0['java_root'] = True
        report[fqn] = {'users': users, 'calls': calls, 'statics': {k: v for k, v in statics.items()}, 'accesses': accesses}
    json.dump(report, open('target/bindings-report.json', 'w'), indent=1, default=list)
    layouts = {}
    for fqn, r in report.items():
        write_class(fqn, r, files, layouts)
    json.dump(layouts, open('target/bindings-layouts.json', 'w'), indent=1)
    for lname, lay in layouts.items():
        write_layout(lay)
    print('classes', len(report))


TEXTVIEWS = {'Button', 'EditText', 'CheckBox', 'MaterialButton', 'Chip', 'TextInputEditText', 'AutoCompleteTextView',
             'MaterialAutoCompleteTextView', 'CheckedTextView', 'RadioButton', 'Switch', 'SwitchMaterial', 'MaterialCheckBox',
             'AppCompatTextView', 'MaterialTextView', 'SwitchCompat', 'AppCompatButton', 'AppCompatEditText', 'ExtendedFloatingActionButton'}
GROUPS = {'LinearLayout', 'FrameLayout', 'RelativeLayout', 'CoordinatorLayout', 'ConstraintLayout', 'ScrollView', 'NestedScrollView',
          'MaterialCardView', 'CardView', 'AppBarLayout', 'CollapsingToolbarLayout', 'TextInputLayout', 'ChipGroup', 'RadioGroup',
          'SwipeRefreshLayout', 'RecyclerView', 'TabLayout', 'ViewPager', 'ViewPager2', 'MaterialToolbar', 'Toolbar', 'HorizontalScrollView',
          'GridLayout', 'TableLayout', 'FragmentContainerView', 'DrawerLayout', 'ListView', 'GridView', 'ViewFlipper', 'MapView'}
IMAGES = {'ImageButton', 'AppCompatImageView', 'AppCompatImageButton', 'ShapeableImageView', 'FloatingActionButton', 'CircleImageView'}


def simple(t):
    return t.rsplit('.', 1)[-1] if t else ''


def compatible(arg_t, want_t):
    a, w = simple(arg_t), simple(want_t)
    if not w or w == 'View':
        return True
    if not a:
        return None  # unknown
    if a == w or a.endswith(w):
        return True
    if w == 'TextView' and a in TEXTVIEWS:
        return True
    if w == 'ImageView' and a in IMAGES:
        return True
    if w == 'ViewGroup' and (a in GROUPS or a.endswith('Layout')):
        return True
    if w == 'FrameLayout' and a in ('MaterialCardView', 'CardView', 'ScrollView', 'NestedScrollView', 'FragmentContainerView'):
        return True
    if w == 'LinearLayout' and a in ('TextInputLayout', 'RadioGroup'):
        return True
    if w == 'CompoundButton' and a in ('CheckBox', 'MaterialCheckBox', 'Switch', 'SwitchMaterial', 'RadioButton', 'SwitchCompat'):
        return True
    return False


NAME_HINTS = [
    (r'AutoComplete', 'com.google.android.material.textfield.MaterialAutoCompleteTextView'),
    (r'(TextInputLayout|InputLayout|^til[A-Z])', 'com.google.android.material.textfield.TextInputLayout'),
    (r'(EditText|TextInputEditText|Input$)', 'com.google.android.material.textfield.TextInputEditText'),
    (r'(RecyclerView|Recycler$|List$)', 'androidx.recyclerview.widget.RecyclerView'),
    (r'(ImageView|Image$|Icon$|^image|^icon)', 'android.widget.ImageView'),
    (r'(ImageButton)', 'android.widget.ImageButton'),
    (r'(TextView|Text$|Label$|Title$|^text|^title|^label)', 'android.widget.TextView'),
    (r'(Button$|Bt$|^button|^bt[A-Z])', 'android.widget.Button'),
    (r'(Switch$|^switch)', 'com.google.android.material.switchmaterial.SwitchMaterial'),
    (r'(CheckBox$|Checkbox$)', 'com.google.android.material.checkbox.MaterialCheckBox'),
    (r'(Toolbar$|^toolbar$)', 'com.google.android.material.appbar.MaterialToolbar'),
    (r'(^appBar|AppBar$|AppBarLayout)', 'com.google.android.material.appbar.AppBarLayout'),
    (r'(SwipeRefresh)', 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout'),
    (r'(ProgressIndicator|^progress$|Progress$)', 'com.google.android.material.progressindicator.LinearProgressIndicator'),
    (r'(^fab$|Fab$)', 'com.google.android.material.floatingactionbutton.FloatingActionButton'),
    (r'(PreviewView|^preview)', 'androidx.camera.view.PreviewView'),
    (r'(ChipGroup)', 'com.google.android.material.chip.ChipGroup'),
    (r'(LinearLayout|Container$|Layout$|^layout)', 'android.widget.LinearLayout'),
]


def want_of(rec, name=''):
    if rec['types']:
        return rec['types'].most_common(1)[0][0] if hasattr(rec['types'], 'most_common') else max(rec['types'], key=rec['types'].get)
    if name:
        for pat, t in NAME_HINTS:
            if re.search(pat, name):
                # the members used must fit
                ok = True
                for d in rec['direct']:
                    for pat2, t2 in MEMBER_TYPE:
                        if re.match(pat2, d) and compatible(t, t2) is False and not (t2.endswith('RecyclerView') and 'AutoComplete' in t):
                            ok = False
                if ok:
                    return t
    for d in rec['direct']:
        for pat, t in MEMBER_TYPE:
            if re.match(pat, d):
                return t
    return ''


ROOTISH = {'root', 'rootView', 'getRoot'}


def map_call(call, acc):
    args, types, vars_ = call['args'], call['types'], call['vars']
    m = {}
    used = set()
    names = [f for f in acc if f not in ROOTISH and f != 'variant' and not acc[f].get('call')]
    # 1. same name
    for f in names:
        for i, v in enumerate(vars_):
            if i > 0 and v and v == f:
                m[f] = i; used.add(i); break
    for f in names:
        if f in m:
            continue
        for i, v in enumerate(vars_):
            if i > 0 and i not in used and v and len(v) > 3 and (v.lower() in f.lower() or f.lower() in v.lower()):
                m[f] = i; used.add(i); break
    def toks(x):
        return {w for w in re.sub(r'([a-z0-9])([A-Z])', r'\1 \2', x).lower().split() if len(w) >= 4}
    for f in names:
        if f in m:
            continue
        for i, v in enumerate(vars_):
            if i > 0 and i not in used and v and toks(v) & toks(f) - {'view', 'text', 'layout', 'button', 'image'}:
                m[f] = i; used.add(i); break
    # 2. the root under another name
    for f in names:
        if f in m:
            continue
        w = want_of(acc[f], f)
        if re.search(r'(cardView|coordinatorLayout|container|layout|card|rootLayout|content)$', f, re.I) and types and simple(types[0]) and \
                (simple(types[0]).lower().endswith(f.lower()) or f.lower().endswith(simple(types[0]).lower())):
            m[f] = 0
    # 3. by type
    for f in names:
        if f in m:
            continue
        w = want_of(acc[f], f)
        if not w:
            continue
        cands = [i for i in range(1, len(args)) if i not in used and compatible(types[i], w) is True]
        if not cands:
            cands = [i for i in range(1, len(args)) if i not in used and compatible(types[i], w) is None]
        if cands:
            m[f] = cands[0]; used.add(cands[0])
    # 4. in order
    for f in names:
        if f in m:
            continue
        cands = [i for i in range(1, len(args)) if i not in used]
        if cands:
            m[f] = cands[0]; used.add(cands[0])
        elif len(args) > 1:
            m[f] = len(args) - 1
    return m


def exists(t):
    # library types only: a binding typed with one of the app's views would not compile before it
    return not t or t.startswith(('android.', 'androidx.', 'com.google.', 'java.', 'com.kizitonwose.'))


def java_type(t):
    return t if t else 'java.lang.Object'


def write_class(fqn, r, files, layouts):
    pkg, name = fqn.rsplit('.', 1)
    path = os.path.join(SRC, *pkg.split('.'), name + '.java')
    if os.path.exists(path) and 'GENERATED-BY gen_bindings' not in open(path).read():
        return
    acc_by_file = r['accesses']
    all_fields = collections.OrderedDict()
    for f, acc in acc_by_file.items():
        for n, rec in acc.items():
            if n in ROOTISH or n == 'variant':
                continue
            all_fields.setdefault(n, {'types': collections.Counter(), 'direct': collections.Counter(), 'call': False})
            all_fields[n]['types'].update(rec['types'])
            all_fields[n]['direct'].update(rec['direct'])
            all_fields[n]['call'] |= rec['call']
    calls = r['calls']
    # files that read the binding but build none: give their fields to the calls of files naming them
    builders = {c['file'] for c in calls}
    for f, acc in acc_by_file.items():
        if f in builders:
            continue
        cls = os.path.basename(f).rsplit('.', 1)[0]
        for c in calls:
            if re.search(r'\b%s\b' % cls, files[c['file']]):
                c.setdefault('extra', {}).update(acc)
    variants = []
    next_variant = 1000
    for c in calls:
        args, types = c['args'], c['types']
        var = None
        if types and types[-1] == 'int':
            try:
                var = int(args[-1])
            except ValueError:
                var = None
            if var is not None:
                c = dict(c, args=args[:-1], types=types[:-1], vars=c['vars'][:-1])
        acc = dict(acc_by_file.get(c['file'], {}))
        acc.update(c.get('extra', {}))
        c['map'] = map_call(c, acc)
        c['variant'] = var
        variants.append(c)
    for c in variants:
        c['types'] = [t if exists(t) else '' for t in c['types']]
    # field types: all assigned args the same type -> that type
    ftypes = {}
    for n in all_fields:
        ts = set()
        for c in variants:
            if n in c['map']:
                ts.add(c['types'][c['map'][n]] or '')
        ts.discard('')
        non_views = {t for t in ts if simple(t).endswith('Binding')}
        if non_views:
            ftypes[n] = 'java.lang.Object' if len(ts) > 1 else list(ts)[0]
        elif len(ts) == 1:
            ftypes[n] = list(ts)[0]
        elif any(all(compatible(x, t) for x in ts) for t in ts):
            ftypes[n] = next(t for t in ts if all(compatible(x, t) for x in ts))
        else:
            ftypes[n] = 'android.view.View'
    statics = r['statics']
    static_layout = None
    if any(k in statics for k in ('inflate', 'bind')):
        # the views read by the files calling inflate()/bind()
        sfiles = {p for k in ('inflate', 'bind') for p, _ in statics.get(k, [])}
        views = collections.OrderedDict()
        for f in sorted(sfiles):
            for n, rec in acc_by_file.get(f, {}).items():
                if n in ROOTISH or n == 'variant' or rec.get('call'):
                    continue
                t = ftypes.get(n) if ftypes.get(n) != 'android.view.View' else ''
                t = t or want_of(rec, n) or 'android.view.View'
                if not exists(t):
                    t = 'android.view.View'
                if simple(t).endswith('Binding') or t == 'java.lang.Object':
                    t = 'android.widget.FrameLayout'
                views[n] = t
                if ftypes.get(n, 'android.view.View') == 'android.view.View' and n in all_fields and not any(n in c['map'] for c in variants):
                    ftypes[n] = t
        lname = snake(re.sub(r'Binding$', '', name)) or snake(name)
        lname = {'': 'binding'}.get(lname, lname)
        lname = ('binding_' if pkg == 'app.ui.binding' else 'binding_%s_' % pkg.split('.')[-1].replace('databinding', 'db')) + lname
        rootw = 'androidx.coordinatorlayout.widget.CoordinatorLayout' if any(re.search('toolbar|appBar|fab', n, re.I) for n in views) else 'android.widget.LinearLayout'
        static_layout = {'name': lname, 'root': rootw, 'views': views}
        layouts[lname] = static_layout
    # ---- Java ----
    out = []
    out.append('package %s;\n' % pkg)
    out.append('import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n')
    out.append('import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n')
    out.append('/**\n * Holds the views of one of the layouts its callers build it from; variant says which.\n'
               ' * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.\n */')
    out.append('public final class %s implements ViewBinding {' % name)
    out.append('  // Which layout this binding holds.\n  public final int variant;\n')
    java_root = any(rec.get('java_root') for acc in acc_by_file.values() for n, rec in acc.items() if n == 'root')
    out.append('  public final View rootView;\n')
    JAVA_ROOT[0] = java_root
    if java_root:
        out.append('  // The same view, under the name the Java callers read.\n  public final View root;\n')
    for n in all_fields:
        if all_fields[n]['call']:
            continue
        out.append('  public %s %s;' % (ftypes[n], n))
    out.append('')
    # constructors grouped by signature
    sigs = collections.OrderedDict()
    for c in variants:
        n = len(c['args'])
        if c['variant'] is not None:
            key = ('int', n)
        else:
            key = ('plain', n)
        sigs.setdefault(key, []).append(c)
    for key, cs in sigs.items():
        kind, n = key
        if kind == 'plain' and len(cs) > 1:
            # same arity, no variant: typed signatures when they differ
            groups = collections.OrderedDict()
            for c in cs:
                groups.setdefault(tuple(java_type(t) for t in c['types']), []).append(c)
            if len(groups) > 1:
                for i, (tsig, cc) in enumerate(groups.items()):
                    out.append(ctor(name, list(tsig), cc, None, ftypes, 2000 + i))
                continue
        params = ['android.view.View'] + ['java.lang.Object'] * (n - 1)
        out.append(ctor(name, params, cs, kind == 'int', ftypes, None))
    if not sigs and not static_layout:
        fl = [n for n in all_fields if not all_fields[n]['call']]
        for n in fl:
            if ftypes[n] == 'android.view.View':
                ftypes[n] = want_of(all_fields[n], n) or 'android.view.View'
                out[:] = [re.sub(r'^  public android\.view\.View %s;$' % n, '  public %s %s;' % (ftypes[n], n), x) for x in out]
        sig = ', '.join(['View rootView'] + ['%s %s' % (ftypes[n], n) for n in fl])
        out.append('  public %s(%s) {\n    this.variant = 0;\n    this.rootView = rootView;\n%s%s  }\n' % (
            name, sig, '    this.root = rootView;\n' if JAVA_ROOT[0] else '', ''.join('    this.%s = %s;\n' % (n, n) for n in fl)))
    if static_layout:
        out.append(static_methods(name, static_layout, statics, ftypes))
    # getters called as methods
    for n, rec in all_fields.items():
        if rec['call']:
            fld = n[3].lower() + n[4:] if n.startswith('get') and len(n) > 3 else None
            rt = 'android.view.View'
            if fld and fld in all_fields and not all_fields[fld]['call']:
                out.append('  public %s %s() {\n    return %s;\n  }\n' % (ftypes[fld], n, fld))
            else:
                rt = ROOT_GETTERS.get(n[3:] if n.startswith('get') else '', '')
                if rt:
                    out.append('  public %s %s() {\n    return (%s) rootView;\n  }\n' % (rt, n, rt))
                else:
                    out.append('  public View %s() {\n    return rootView;\n  }\n' % n)
    out.append('  @Override\n  public View getRoot() {\n    return rootView;\n  }\n}')
    text = '\n'.join(out) + '\n'
    # fully-qualified names -> imports
    fqs = sorted(set(re.findall(r'\b((?:android|androidx|com|fr|java|kotlin)\.[\w.]*\.[A-Z]\w*)\b', text)))
    fqs = [f for f in fqs if '.R.' not in f + '.' and not f.endswith('.R')]
    by_simple = collections.defaultdict(set)
    for f in fqs:
        by_simple[f.rsplit('.', 1)[1]].add(f)
    imports = []
    for f in fqs:
        sn = f.rsplit('.', 1)[1]
        if len(by_simple[sn]) > 1 or sn == name:
            continue
        text = re.sub(r'(?<![\w.])%s\b' % re.escape(f), sn, text)
        if f.rsplit('.', 1)[0] not in ('java.lang', pkg):
            imports.append(f)
    text = re.sub(r'^import [\w.]+;\n', '', text, flags=re.M)
    text = re.sub(r'^\n+', '', text.split('\n', 1)[1])
    imports = sorted(set(imports) | {'android.view.LayoutInflater', 'android.view.View', 'android.view.ViewGroup',
                                     'androidx.viewbinding.ViewBinding', 'androidx.viewbinding.ViewBindings'})
    imports = [i for i in imports if re.search(r'\b%s\b' % i.rsplit('.', 1)[1], text)]
    groups = [[i for i in imports if i.startswith('android.')], [i for i in imports if i.startswith('androidx.')],
              [i for i in imports if not i.startswith(('android.', 'androidx.'))]]
    text = 'package %s;\n\n' % pkg + '\n'.join('\n'.join('import %s;' % i for i in g) + '\n' for g in groups if g) + '\n' + text
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(text)


JAVA_ROOT = [False]
ROOT_GETTERS = {'CoordinatorLayout': 'androidx.coordinatorlayout.widget.CoordinatorLayout',
                'LinearLayout': 'android.widget.LinearLayout', 'CardView': 'com.google.android.material.card.MaterialCardView',
                'MaterialCardView': 'com.google.android.material.card.MaterialCardView', 'RelativeLayout': 'android.widget.RelativeLayout',
                'FrameLayout': 'android.widget.FrameLayout', 'ScrollView': 'android.widget.ScrollView',
                'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout'}


def ctor(name, params, cs, with_variant, ftypes, fixed_variant):
    sig = ', '.join('%s a%d' % (t, i) for i, t in enumerate(params))
    if with_variant:
        sig += ', int variant'
    body = ['  public %s(%s) {' % (name, sig)]
    body.append('    this.variant = %s;' % ('variant' if with_variant else (fixed_variant if fixed_variant is not None else (2000 if len(cs) else 0))))
    body.append('    this.rootView = (View) a0;')
    if JAVA_ROOT[0]:
        body.append('    this.root = this.rootView;')
    def assigns(c, ind):
        lines = []
        for f, i in sorted(c['map'].items(), key=lambda x: x[1]):
            if f not in ftypes:
                continue
            t = ftypes[f]
            lines.append('%sthis.%s = (%s) a%d;' % (ind, f, t, i) if t not in ('java.lang.Object',) else '%sthis.%s = a%d;' % (ind, f, i))
        return lines
    if with_variant:
        body.append('    switch (variant) {')
        seen = set()
        for c in cs:
            if c['variant'] in seen:
                continue
            seen.add(c['variant'])
            for c2 in cs:
                if c2 is not c and c2['variant'] == c['variant']:
                    for f, i in c2['map'].items():
                        c['map'].setdefault(f, i)
            body.append('      case %d: // %s:%d' % (c['variant'], c['file'][len(SRC) + 1:], c['line']))
            body += assigns(c, '        ')
            body.append('        break;')
        body.append('      default:\n        break;\n    }')
    else:
        merged = {}
        for c in cs:
            for f, i in c['map'].items():
                merged.setdefault(f, i)
            body.append('    // %s:%d' % (c['file'][len(SRC) + 1:], c['line']))
        body += assigns({'map': merged}, '    ')
    body.append('  }\n')
    return '\n'.join(body)


def tag(t):
    return t.rsplit('.', 1)[-1] if t.startswith(('android.widget.', 'android.view.')) else t


def write_layout(lay):
    root = lay['root']
    kids = []
    for n, t in lay['views'].items():
        w = 'match_parent' if simple(t) in GROUPS else 'wrap_content'
        extra = '\n        android:orientation="vertical"' if simple(t) == 'LinearLayout' else ''
        if simple(t) == 'ViewGroup':
            t = 'android.widget.FrameLayout'
        kids.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="%s"\n        android:layout_height="wrap_content"%s />' % (tag(t), snake(n), w, extra))
    if simple(root) in ('ScrollView', 'NestedScrollView', 'HorizontalScrollView'):
        # one direct child only
        kids = ['    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"\n'
                '        android:orientation="vertical">'] + ['    ' + k.replace('\n', '\n    ') for k in kids] + ['    </LinearLayout>']
    orient = '\n    android:orientation="vertical"' if simple(root) == 'LinearLayout' else ''
    xml = ('<?xml version="1.0" encoding="utf-8"?>\n<!-- the views the callers of %s read -->\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n'
           '    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"%s>\n%s\n</%s>\n') % (
        lay['name'], tag(root), orient, '\n'.join(kids), tag(root))
    open(os.path.join(RES, 'layout', lay['name'] + '.xml'), 'w').write(xml)


def static_methods(name, lay, statics, ftypes):
    out = []
    out.append('  /** The views of layout %s, looked up by id; a missing one is named in the error. */' % lay['name'])
    out.append('  public static %s bind(View rootView) {' % name)
    out.append('    %s binding = new %s(rootView, 1000);' % (name, name))
    for n, t in lay['views'].items():
        if n not in ftypes:
            continue
        out.append('    binding.%s = (%s) required(rootView, fr.cytelix.solica.R.id.%s);' % (n, ftypes[n], lay['ids'][n] if 'ids' in lay else snake(n)))
    out.append('    return binding;\n  }\n')
    out.append('  private %s(View rootView, int variant) {\n    this.variant = variant;\n    this.rootView = rootView;\n%s  }\n' % (
        name, '    this.root = rootView;\n' if JAVA_ROOT[0] else ''))
    out.append('  private static View required(View rootView, int id) {\n    View view = ViewBindings.findChildViewById(rootView, id);\n'
               '    if (view == null) {\n      String missingId = rootView.getResources().getResourceName(id);\n'
               '      throw new NullPointerException("Missing required view with ID: ".concat(missingId));\n    }\n    return view;\n  }\n')
    arities = {len(a) for p, a in statics.get('inflate', [])}
    if 1 in arities or not arities:
        out.append('  public static %s inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n' % name)
    if 2 in arities:
        out.append('  public static %s inflate(LayoutInflater inflater, ViewGroup parent) {\n    return inflate(inflater, parent, parent != null);\n  }\n' % name)
    out.append('  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n'
               '    View root = inflater.inflate(fr.cytelix.solica.R.layout.%s, parent, false);\n'
               '    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n' % (name, lay['name']))
    return '\n'.join(out)


if __name__ == '__main__':
    main()
