#!/usr/bin/env python3
"""Give fields of the generated view bindings (GENERATED-BY gen_bindings) the type their callers use,
or add the ones they lack, in the class and in the layouts it reads (tools/gen_bindings.py could not
tell them from the callers: the type of an app view, a member it did not know). Hand table: FIXES.

For a class built with bind()/inflate() the field gets `binding.f = (T) required(rootView, R.id.f_snake)`
and its layout a <T android:id="@+id/f_snake"/>; the layouts named in LAYOUTS (the ones callers inflate
before calling bind()) get the same views. For a constructor-built class only the declaration changes.

The rest of the table is tools/binding-field-types.json: fields the compiler found used with a member their
type lacks (binding.f.setText on a View ...), typed from that member (tools/gen_bindings.py MEMBER_TYPE-like).

usage: python3 tools/fix_binding_fields.py
"""
import json, os, re, sys

sys.path.insert(0, os.path.dirname(__file__))
from gen_bindings import snake  # noqa: E402

SRC = 'src/main/java'
RES = 'src/main/res/layout'
M = 'com.google.android.material.'
# class path under SRC -> {field: type}
FIXES = {
    'app/ui/binding/EquipmentFormBinding.java': {
        'button': 'android.widget.Button',
        'photoLayout': M + 'textfield.TextInputLayout',
        'warehouseCheck': 'android.widget.CheckBox',
        'entryDate': 'fr.cytelix.solica.utils.views.DateInputLayout',
        'nameLayout': M + 'textfield.TextInputLayout',
    },
    'app/ui/binding/CardDiagramBinding.java': {
        'diagram': 'androidx.recyclerview.widget.RecyclerView',
        'search': 'androidx.appcompat.widget.SearchView',
    },
}
# class path -> layouts its callers inflate before bind() (besides its own binding_* layout)
LAYOUTS = {
    'app/ui/binding/EquipmentFormBinding.java': ['le_equipment_form_fragment'],
    'app/ui/binding/CardDiagramBinding.java': ['le_card_diagram_data'],
    'app/ui/binding/InflatedLayoutBinding.java': ['view_intervention_choice'],
}


for _rel, _fs in json.load(open(os.path.join(os.path.dirname(__file__), 'binding-field-types.json'))).items():
    FIXES.setdefault(_rel, {}).update(_fs)


# An app view whose source is still in build/left-out/pending.txt would keep the binding (and every file
# using it) from compiling: until it compiles the field gets the library class it extends, and re-running
# this tool then gives it the app view's type. Layouts always get the app view.
APP_BASE = {
    'fr.cytelix.solica.utils.views.DateInputLayout': M + 'textfield.TextInputLayout',
    'fr.cytelix.solica.utils.views.TimeInputLayout': M + 'textfield.TextInputLayout',
    'fr.cytelix.solica.utils.views.TouchTextInputLayout': M + 'textfield.TextInputLayout',
    'fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView': 'android.widget.RelativeLayout',
    'fr.cytelix.solica.utils.views.FloatingActionMenu': M + 'floatingactionbutton.FloatingActionButton',
    'fr.cytelix.basemodule.view.EntityView': M + 'card.MaterialCardView',
}


def pending():
    p = 'build/left-out/pending.txt'
    return {l.split()[0] for l in open(p) if l.strip() and not l.startswith('#')} if os.path.exists(p) else set()


def java_type(t, left_out):
    if t in APP_BASE and any(x.rsplit('.', 1)[0] == t.replace('.', '/') for x in left_out):
        return APP_BASE[t]
    return t


CONCRETE = {'android.widget.CompoundButton': 'CheckBox', 'android.view.ViewGroup': 'LinearLayout'}
PLAIN = {'View', 'TextView', 'LinearLayout', 'FrameLayout', 'android.view.View', 'android.widget.TextView'}


def tag_for(t, old):
    """The layout tag for a view of type t where the layout has old (kept when it already fits a base type)."""
    if old is None or old in PLAIN:
        return CONCRETE.get(t, t)
    if t in CONCRETE or t in ('android.view.View', 'android.widget.TextView', 'android.widget.ImageView'):
        return old
    return t


def fix_layout(path, fields, all_fields=None):
    if not os.path.exists(path):
        return
    x = open(path).read()
    for f, t in (all_fields or fields).items():
        i = snake(f)
        m = re.search(r'<([\w.]+)(\s+android:id="@\+id/%s")' % i, x)
        if m:
            if f in fields:
                x = x[:m.start(1)] + tag_for(t, m.group(1)) + x[m.end(1):]
            continue
        view = '    <%s\n        android:id="@+id/%s"\n        android:layout_width="wrap_content"\n        android:layout_height="wrap_content" />\n' % (tag_for(t, None), i)
        k = x.rstrip().rfind('</')
        x = x[:k] + view + x[k:]
    open(path, 'w').write(x)


def main():
    left_out = pending()
    for rel, fields in FIXES.items():
        p = os.path.join(SRC, rel)
        s = open(p).read()
        for f, t in fields.items():
            t = java_type(t, left_out)
            d = re.search(r'^(  public )([\w.]+)( %s;)$' % f, s, re.M)
            if d:
                s = s[:d.start(2)] + t + s[d.end(2):]
            else:
                k = s.index('\n', s.index('  public final View rootView;')) + 1
                s = s[:k] + '  public %s %s;\n' % (t, f) + s[k:]
            a = re.search(r'^(    binding\.%s = \()([\w.]+)(\) required)' % f, s, re.M)
            s = re.sub(r'^(\s*(?:binding\.|this\.)?%s = \()([\w.]+)(\) \w+)' % f, lambda m: m.group(1) + t + m.group(3), s, flags=re.M)
            if a:
                pass
            elif 'binding = new %s(rootView, 1000);' % os.path.basename(p)[:-5] in s:
                k = s.index('\n', s.index('(rootView, 1000);')) + 1
                s = s[:k] + '    binding.%s = (%s) required(rootView, fr.cytelix.solica.R.id.%s);\n' % (f, t, snake(f)) + s[k:]
        open(p, 'w').write(s)
        own = re.search(r'R\.layout\.(\w+), parent, false', s)
        if own:
            fix_layout(os.path.join(RES, own.group(1) + '.xml'), fields)
            # the layouts callers inflate get every view bind() looks up
            req = dict(re.findall(r'binding\.\w+ = \(([\w.]+)\) required\(rootView, fr\.cytelix\.solica\.R\.id\.(\w+)\)', s))
            allf = {}
            real = {snake(f): t for f, t in fields.items()}
            for t, i in re.findall(r'binding\.\w+ = \(([\w.]+)\) required\(rootView, fr\.cytelix\.solica\.R\.id\.(\w+)\)', s):
                allf[i] = real.get(i, t)
            for lay in LAYOUTS.get(rel, []):
                lp = os.path.join(RES, lay + '.xml')
                x = open(lp).read()
                for i, t in allf.items():
                    m = re.search(r'<([\w.]+)(\s+android:id="@\+id/%s")' % i, x)
                    if m:
                        x = x[:m.start(1)] + tag_for(t, m.group(1)) + x[m.end(1):]
                        continue
                    view = '    <%s\n        android:id="@+id/%s"\n        android:layout_width="wrap_content"\n        android:layout_height="wrap_content" />\n' % (tag_for(t, None), i)
                    k = x.rstrip().rfind('</')
                    x = x[:k] + view + x[k:]
                open(lp, 'w').write(x)


if __name__ == '__main__':
    main()
