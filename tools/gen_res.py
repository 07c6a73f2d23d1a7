#!/usr/bin/env python3
"""Write the app's resources from the uses tools/res_scan.py found in src/main/java.

Each resource the code names (R.type.name) or numbers (0x7f...) gets a plain declaration in
src/main/res; numbers keep their value through res/values/public.xml. Names for numbered
resources come from their use (the variable, the call, the file). Layouts hold the views the
code looks up, each of the type its caller casts to. Hand choices are in HAND_* below.

usage: python3 tools/res_scan.py > target/res-uses.json && python3 tools/gen_res.py
"""
import collections, glob, json, os, re, sys, zlib
from xml.sax.saxutils import escape

SRC = 'src/main/java'
RES = 'src/main/res'
GEN_R = 'target/generated-sources/r'

# ---- hand choices -------------------------------------------------------------------------
HAND_NAMES = {  # number -> name
    2131558467: 'activity_splash_screen',
    2131362019: 'button_open_settings', 2131362361: 'image_logo', 2131362558: 'layout_loading',
    2131362584: 'layout_permission_denied', 2131362986: 'text_permission_denied',
    2131820856: 'notification_channel_intervention', 2131820858: 'notification_channel_sync',
    2131820857: 'notification_channel_misc', 2131820855: 'notification_channel_equipment',
    2131820854: 'notification_channel_absence', 2131755010: 'notification_sound',
    2130903040: 'delete_attachment_entries', 2130903041: 'delete_attachment_values',
    2130903042: 'badge_count_entries', 2130903043: 'badge_count_values', 2130903044: 'contact_letter_colors',
    2130903045: 'completed_behavior_values', 2130903046: 'completed_behavior_entries',
    2130903047: 'download_duration_entries', 2130903048: 'download_duration_values',
    2130903051: 'late_reminder_entries', 2130903052: 'late_reminder_values',
    2130903054: 'pause_reminder_entries', 2130903055: 'pause_reminder_values',
    2131558550: 'widget_on_call_colored', 2131558549: 'widget_on_call', 2131362322: 'widget_background',
    2131362861: 'widget_company_text', 2131362639: 'widget_container', 2131822031: 'widget_not_configured',
    2131886586: 'AppTheme_AlertDialog', 2131886853: 'TextAppearance_ClusterMarker',
}
HAND_TEXT = {
    'notification_channel_intervention': 'Interventions',
    'notification_channel_sync': 'Synchronisation',
    'notification_channel_misc': 'Other notifications',
    'notification_channel_equipment': 'Equipment',
    'notification_channel_absence': 'Absences',
    'app_name': 'Solica',
    # strings the code reads as data, not as text
    'date_pattern_display': 'dd/MM/yyyy HH:mm',
    'pref_timeline_key': 'pref_timeline',
    'support_phone': '+33100000000',
    'support_result_url': 'https://www.example.com/support',
    'support_email': 'mailto:support@example.com',
    'google_maps_key': '',
    'origin_destination_pattern': 'From %1$s %2$s to %3$s %4$s',
    'time_tracking_header_format': 'Time tracking of %1$s',
    'absence_date_time_format': '%1$s, %2$s',
    'widget_not_configured': 'Tap to set up the on-call intervention',
    'morning': 'Morning',
    'afternoon': 'Afternoon',
}
RAINBOW = ['#F44336', '#FF9800', '#FFEB3B', '#4CAF50', '#2196F3', '#3F51B5', '#9C27B0', '#000000', '#FFFFFF']
HAND_ARRAYS = {
    'delete_attachment_entries': ['After 1 day', 'After 7 days', 'After 30 days', 'Never'],
    'delete_attachment_values': ['1', '7', '30', '-1'],
    'badge_count_entries': ['All interventions', 'Today\'s interventions', 'Late interventions', 'None'],
    'badge_count_values': ['all', 'today', 'late', 'none'],
    'contact_letter_colors': ['#1565C0', '#2E7D32', '#C62828', '#EF6C00', '#6A1B9A', '#00838F', '#AD1457', '#4E342E', '#283593', '#558B2F', '#F9A825', '#37474F', '#00695C'] * 2,
    'completed_behavior_values': ['10', '20', '30'],
    'completed_behavior_entries': ['Stay on the intervention', 'Back to the list', 'Open the next intervention'],
    'download_duration_entries': ['Default', '1 week', '1 month', '3 months'],
    'download_duration_values': ['default', '7', '30', '90'],
    'late_reminder_entries': ['Every 15 minutes', 'Every 30 minutes', 'Every hour'],
    'late_reminder_values': ['15', '30', '60'],
    'pause_reminder_entries': ['Every 15 minutes', 'Every 30 minutes', 'Every hour'],
    'pause_reminder_values': ['15', '30', '60'],
    'default_rainbow': RAINBOW,
    'fluidtechBritedexInterventionType': ['Commissioning', 'Leak check', 'Maintenance', 'Recovery',
                                          'Dismantling', 'Other'],
    'interventionGroupBy_items': ['Client', 'Site', 'Date', 'Type'],
    'source_destination_adapter': ['Current position', 'Home', 'Agency'],
    'source_destination_adapter_values': ['position', 'home', 'agency'],
}
# strings only the hand-written layouts use
HAND_EXTRA_STRINGS = {
    'splash_permission_denied': 'Solica needs these permissions to work. Grant them in the app settings.',
    'action_open_settings': 'Open settings',
}
# layouts written by hand (name -> XML body)
HAND_LAYOUTS = {
    'activity_splash_screen': '''<androidx.coordinatorlayout.widget.CoordinatorLayout xmlns:android="http://schemas.android.com/apk/res/android"
    android:layout_width="match_parent"
    android:layout_height="match_parent">
    <!-- shown while the start-up checks run -->
    <RelativeLayout
        android:id="@+id/layout_loading"
        android:layout_width="match_parent"
        android:layout_height="match_parent">
        <ImageView
            android:id="@+id/image_logo"
            android:layout_width="96dp"
            android:layout_height="96dp"
            android:layout_centerInParent="true"
            android:contentDescription="@string/app_name"
            android:src="@drawable/ic_launcher" />
    </RelativeLayout>
    <!-- shown when a permission was refused: the way to the app settings -->
    <RelativeLayout
        android:id="@+id/layout_permission_denied"
        android:layout_width="match_parent"
        android:layout_height="match_parent"
        android:padding="24dp"
        android:visibility="gone">
        <TextView
            android:id="@+id/text_permission_denied"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:layout_centerVertical="true"
            android:gravity="center"
            android:text="@string/splash_permission_denied" />
        <Button
            android:id="@+id/button_open_settings"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:layout_below="@id/text_permission_denied"
            android:layout_centerHorizontal="true"
            android:layout_marginTop="16dp"
            android:text="@string/action_open_settings" />
    </RelativeLayout>
</androidx.coordinatorlayout.widget.CoordinatorLayout>
''',
}
HAND_LAYOUTS['widget_on_call_colored'] = '<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:id="@+id/widget_container"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent">\n    <!-- home-screen widget: RemoteViews classes only -->\n    <ImageView\n        android:id="@+id/widget_background"\n        android:layout_width="match_parent"\n        android:layout_height="match_parent"\n        android:scaleType="fitXY"\n        android:src="@drawable/widget_background_shape" />\n    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="match_parent"\n        android:gravity="center_vertical"\n        android:orientation="vertical"\n        android:padding="8dp">\n        <TextView\n            android:id="@+id/title_view_0479"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content"\n            android:text="@string/app_name"\n            android:textStyle="bold" />\n        <TextView\n            android:id="@+id/types_text"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content" />\n        <TextView\n            android:id="@+id/widget_company_text"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content" />\n    </LinearLayout>\n</FrameLayout>\n'
HAND_LAYOUTS['widget_on_call'] = '<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:id="@+id/widget_container"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent">\n    <!-- home-screen widget: RemoteViews classes only -->\n    <ImageView\n        android:id="@+id/widget_background"\n        android:layout_width="match_parent"\n        android:layout_height="match_parent"\n        android:scaleType="fitXY"\n        android:src="@drawable/widget_background_shape" />\n    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="match_parent"\n        android:gravity="center_vertical"\n        android:orientation="vertical"\n        android:padding="8dp">\n        <TextView\n            android:id="@+id/title_view_0479"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content"\n            android:text="@string/app_name"\n            android:textStyle="bold" />\n        <TextView\n            android:id="@+id/types_text"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content" />\n        <TextView\n            android:id="@+id/widget_company_text"\n            android:layout_width="wrap_content"\n            android:layout_height="wrap_content" />\n    </LinearLayout>\n</FrameLayout>\n'
# views found by type in the code but without a cast: the type to use
FRAMEWORK_WIDGETS = {
    'View': 'View', 'ViewGroup': 'FrameLayout', 'ViewStub': 'ViewStub', 'SurfaceView': 'SurfaceView',
    'TextureView': 'TextureView', 'WebView': 'WebView',
}
ANDROID_WIDGET = set('''AbsListView AdapterView AutoCompleteTextView Button CheckBox CheckedTextView Chronometer
CompoundButton DatePicker EditText ExpandableListView FrameLayout GridLayout GridView HorizontalScrollView
ImageButton ImageSwitcher ImageView LinearLayout ListView MultiAutoCompleteTextView NumberPicker ProgressBar
QuickContactBadge RadioButton RadioGroup RatingBar RelativeLayout ScrollView SearchView SeekBar Space Spinner
Switch TabHost TableLayout TableRow TextClock TextSwitcher TextView TimePicker ToggleButton Toolbar VideoView
ViewAnimator ViewFlipper ViewSwitcher CalendarView'''.split())
ANDROID_VIEW = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}
GENERIC = {'array', 'drawable', 'color', 'colorint', 'intarray', 'tint', 'icon', 'dimen', 'size', 'builder',
           'dialog', 'result', 'value', 'item', 'values', 'entries', 'res', 'resource', 'attr', 'themecolor'}
NOT_VIEWS = {'Int', 'Integer', 'String', 'CharSequence', 'Object', 'Any', 'Boolean', 'Long', 'Float',
             'Menu', 'MenuItem', 'Context', 'Activity', 'Fragment', 'Drawable', 'Bundle', 'Intent',
             'LayoutParams', 'ColorStateList', 'Unit', 'Number', 'Double'}


def snake(s):
    s = re.sub(r'[^A-Za-z0-9]+', '_', s)
    s = re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', s)
    return re.sub(r'_+', '_', s).strip('_').lower()


def words(name):
    w = snake(name).split('_')
    w = [x for x in w if x and not re.fullmatch(r'[0-9a-f]{4}|\d+', x)]
    return w


def humanize(name, strip=('dialog', 'action', 'title', 'label', 'msg', 'txt', 'text', 'str', 'string')):
    w = words(name)
    core = w[:]
    while len(core) > 1 and core[0] in strip:
        core = core[1:]
    if not core:
        core = w or ['text']
    t = ' '.join(core)
    return t[:1].upper() + t[1:]


def palette(key):
    """A colour from a fixed list, picked by the key: tells things apart, stays readable."""
    cols = ['#1565C0', '#2E7D32', '#C62828', '#EF6C00', '#6A1B9A', '#00838F', '#AD1457', '#4E342E',
            '#283593', '#558B2F', '#F9A825', '#37474F', '#00695C', '#D84315', '#4527A0', '#0277BD']
    return cols[zlib.crc32(key.encode()) % len(cols)]


NAMED_COLORS = [('red', '#D32F2F'), ('error', '#D32F2F'), ('danger', '#D32F2F'), ('critical', '#C62828'),
                ('green', '#388E3C'), ('success', '#388E3C'), ('positive', '#388E3C'), ('valid', '#388E3C'),
                ('blue', '#1976D2'), ('primary', '#1565C0'), ('orange', '#F57C00'), ('warning', '#F57C00'),
                ('yellow', '#FBC02D'), ('purple', '#7B1FA2'), ('grey', '#757575'), ('gray', '#757575'),
                ('white', '#FFFFFF'), ('black', '#000000'), ('transparent', '#00000000'), ('accent', '#FF8F00'),
                ('background', '#FAFAFA'), ('divider', '#BDBDBD'), ('disabled', '#9E9E9E'), ('text', '#212121'),
                ('pink', '#C2185B'), ('brown', '#5D4037'), ('cyan', '#0097A7'), ('teal', '#00796B'),
                ('indigo', '#303F9F'), ('light', '#E0E0E0'), ('dark', '#424242')]


def color_for(name):
    w = words(name)
    for k, v in NAMED_COLORS:
        if k in w:
            return v
    return palette(name)


# ---- library symbols ------------------------------------------------------------------------
def library_symbols():
    syms = collections.defaultdict(set)
    for p in glob.glob(GEN_R + '/**/R.java', recursive=True):
        if '/fr/cytelix/' in p or 'notification_channel_intervention' in open(p).read():
            continue  # the app's own R (and untrimmed copies of it)
        typ = None
        for line in open(p):
            m = re.match(r'\s*public static (?:final )?class (\w+)', line)
            if m:
                typ = m.group(1)
                continue
            m = re.match(r'\s*public static (?:final )?int (\w+)\s*=', line)
            if m and typ:
                syms[typ].add(m.group(1))
    return syms


def main():
    uses = json.load(open('target/res-uses.json'))
    imports = {u['file']: (u['imports'], u['pkg']) for u in uses if u['type'] == '_imports'}
    uses = [u for u in uses if u['type'] != '_imports']
    lib = library_symbols()
    texts = {}

    def ftext(f):
        if f not in texts:
            texts[f] = open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read()
        return texts[f]

    def resolve_type(simple_or_fq, f):
        if not simple_or_fq:
            return ''
        t = simple_or_fq
        if '.' in t and t[0].islower():
            return t
        imp, pkg = imports.get(f, ({}, ''))
        head = t.split('.')[0]
        if head in imp:
            return imp[head] + t[len(head):]
        if head in NOT_VIEWS:
            return ''
        if re.fullmatch(r'[A-Z0-9_]+', head):  # a constant (MenuItem.SHOW_AS_ACTION_IF_ROOM...), not a view class
            return ''
        if head in ANDROID_WIDGET:
            return 'android.widget.' + t
        if head in ANDROID_VIEW:
            return 'android.view.' + t
        if not head[:1].isupper():
            return ''
        return (pkg + '.' + t) if pkg else t

    # ---- names for numbers ----
    by_num = collections.defaultdict(list)
    for u in uses:
        if u['num'] is not None:
            by_num[u['num']].append(u)
    named = collections.defaultdict(set)
    for u in uses:
        if u['name']:
            named[u['type']].add(u['name'])
    taken = collections.defaultdict(set)
    for t, s in named.items():
        taken[t] |= s
    num_name = {}

    def claim(typ, base, num):
        base = re.sub(r'[^A-Za-z0-9_]', '_', base) or typ
        if not re.match(r'[A-Za-z_]', base):
            base = typ + '_' + base
        if typ != 'style':
            base = base[0].lower() + base[1:]
        name = base
        if name in taken[typ] or name in lib.get(typ, ()):
            name = '%s_%04x' % (base, num & 0xffff)
        taken[typ].add(name)
        return name

    def role_of(u):
        c = u.get('callee') or ''
        oc = u.get('ocallee') or ''
        if c in ('setTitle', 'u', 'setupToolbar', 'setupToolbarNew', 'setContentTitle') or 'title' in (u.get('var') or '').lower():
            return 'title'
        if c in ('setMessage', 'l', 'setMessageRes'):
            return 'message'
        if c in ('setPositiveButton', 's'):
            return 'action_ok'
        if c in ('setNegativeButton', 'p'):
            return 'action_cancel'
        if c in ('setNeutralButton',):
            return 'action_neutral'
        if c in ('t', 'v', 'x', 'showSnackbar', 'make', 'makeText', 'showMessage', 'showError') or oc in ('t', 'v', 'x', 'make', 'makeText'):
            return 'snackbar'
        if c in ('setText', 'setHint'):
            return 'label'
        if c == 'ShowcaseConfig' or oc == 'ShowcaseConfig':
            return 'tutorial'
        return ''

    def stem(f):
        return snake(os.path.basename(f).rsplit('.', 1)[0])

    # names given before stay (public.xml of the last run): others may have started to use them
    before = {}
    pub_path = os.path.join(RES, 'values', 'public.xml')
    if os.path.exists(pub_path):
        for m in re.finditer(r'<public type="(\w+)" name="([^"]+)" id="(0x[0-9a-f]+)"', open(pub_path).read()):
            before[int(m.group(3), 16)] = (m.group(1), m.group(2))
    nums_sorted = sorted(by_num, key=lambda n: (-len(by_num[n]), n))
    hand_names = set(HAND_NAMES.values())
    for num in nums_sorted:
        typ = by_num[num][0]['type']
        if num not in HAND_NAMES and num in before and before[num][0] == typ and before[num][1] not in taken[typ] \
                and before[num][1] not in hand_names:
            num_name[num] = before[num][1]
            taken[typ].add(before[num][1])
    for num in nums_sorted:
        us = by_num[num]
        typ = us[0]['type']
        if num in num_name:
            continue
        if num in HAND_NAMES:
            num_name[num] = claim(typ, HAND_NAMES[num], num)
            continue
        if num in before and before[num][0] == typ and before[num][1] not in taken[typ]:
            num_name[num] = before[num][1]
            taken[typ].add(before[num][1])
            continue
        vars_ = collections.Counter(u.get('var') for u in us if u.get('var') and u.get('var') not in ('it', 'view', 'v', 'id', 'missingId', 'i', 'res', 'resId', 'string', 'text', 'rootView'))
        f0 = us[0]['file']
        if typ == 'id':
            base = vars_.most_common(1)[0][0] if vars_ else ''
            if not base:
                cs = [u.get('cast_simple') for u in us if u.get('cast_simple')]
                base = snake(cs[0]) if cs else 'view'
            base = snake(base)
        elif typ == 'layout':
            cs = collections.Counter(u.get('callee') for u in us)
            kind = 'item' if cs.get('ArrayAdapter') else 'widget' if cs.get('RemoteViews') else ''
            base = stem(f0)
            base = re.sub(r'_binding(_\d+)?$', '', base)
            if kind:
                base = kind + '_' + base
        elif typ == 'string':
            roles = collections.Counter(role_of(u) for u in us)
            role = roles.most_common(1)[0][0]
            v = vars_.most_common(1)[0][0] if vars_ else ''
            if role in ('action_ok', 'action_cancel') and len(us) >= 3:
                base = role
            elif v and len(v) > 3:
                base = snake(v)
                if role and role not in base:
                    base = (role + '_' + base) if role in ('title', 'message', 'snackbar', 'tutorial') else base
            else:
                base = (role or 'text') + '_' + stem(f0)
        elif typ == 'plurals':
            v = vars_.most_common(1)[0][0] if vars_ else ''
            base = snake(v) if v and len(v) > 3 else 'count_' + stem(f0)
        elif typ in ('color', 'attr', 'dimen', 'drawable', 'array', 'menu'):
            v = vars_.most_common(1)[0][0] if vars_ else ''
            if v and (v.lower() in GENERIC or re.search(r'\d$', v)):
                v = ''
            pre = {'color': 'color_', 'attr': 'attr_', 'dimen': 'size_', 'drawable': 'ic_', 'array': 'array_', 'menu': 'menu_'}[typ]
            base = (snake(v) if v and len(v) > 3 else pre + stem(f0))
            if typ == 'menu':
                base = 'menu_' + stem(f0)
        else:
            base = typ + '_' + stem(f0)
        num_name[num] = claim(typ, base, num)

    # ---- every resource: (type, name) -> uses ----
    res = collections.defaultdict(list)
    for u in uses:
        n = u['name'] or num_name[u['num']]
        u['rname'] = n
        res[(u['type'], n)].append(u)

    # resources other files of res/values declare (themes.xml by hand, google_services.xml ...)
    own = {'strings.xml', 'plurals.xml', 'colors.xml', 'dimens.xml', 'attrs.xml', 'arrays.xml', 'ids.xml', 'public.xml', 'aliases.xml'}
    others = collections.defaultdict(set)
    for f in glob.glob(os.path.join(RES, 'values', '*.xml')):
        if os.path.basename(f) in own:
            continue
        x = open(f, encoding='utf-8').read()
        for m in re.finditer(r'<(string|color|dimen|style|attr|plurals|bool|integer|item)\b[^>]*\bname="([^"]+)"(?:[^>]*\btype="(\w+)")?', x):
            typ = m.group(3) if m.group(1) == 'item' and m.group(3) else m.group(1)
            others[typ].add(m.group(2).replace('.', '_'))

    def needed(typ, name):
        return name not in lib.get(typ, ()) and name not in others.get(typ, ()) and not (typ == 'attr' and name.startswith('android'))

    out = {}

    def put(path, content):
        out[path] = content

    # ---- format arguments ----
    def nformat(us):
        best = 0
        for u in us:
            c, n, ai = u.get('callee'), u.get('nargs', 0), u.get('argi', 0)
            if c in ('getString', 'getText', 'K', 'L', 'getPluralString') and ai == 0 and n > 1 and c != 'getPluralString':
                best = max(best, n - 1)
            elif c in ('getQuantityString', 'getPluralString', 'getCustomQuantityString') and ai == 0 and n > 2:
                best = max(best, n - 2)
            elif c in ('getString', 'getText', 'K') and u.get('ocallee') == 'format' and u.get('oargi') == 0:
                best = max(best, u.get('onargs', 1) - 1)
            elif c in ('getString', 'K') and re.match(r'\)\s*\.format\(', u.get('after', '')):
                best = max(best, 1 + u['after'].count(','))
            elif c in ('getString', 'getQuantityString') and ai == 0 and n > 1 and u['type'] == 'plurals':
                pass
        return best

    def fmt_suffix(k, sep=' '):
        return ''.join('%s%%%d$s' % (sep if i == 0 else ', ', i + 1) for i in range(k))

    def xml_text(t):
        t = escape(t).replace("'", "\\'").replace('"', '\\"')
        if t[:1] in ('@', '?'):
            t = '\\' + t
        return t

    # ---- strings ----
    strings, plurals = [], []
    for (typ, name), us in sorted(res.items()):
        if typ == 'string' and needed(typ, name):
            k = nformat(us)
            t = HAND_TEXT[name] if name in HAND_TEXT else humanize(name)
            if name in HAND_TEXT:
                k = 0
            if k:
                t = xml_text(t) + (':' if k else '') + fmt_suffix(k)
            else:
                t = xml_text(t)
            strings.append('    <string name="%s">%s</string>' % (name, t))
        elif typ == 'plurals' and needed(typ, name):
            t = xml_text(humanize(name, strip=('count', 'nb', 'number', 'plural', 'plurals', 'text')))
            k = nformat(us)
            args = ''.join(', %%%d$s' % (i + 2) for i in range(max(0, k - 1)))
            plurals.append('    <plurals name="%s">\n        <item quantity="one">%%1$s %s%s</item>\n'
                           '        <item quantity="other">%%1$s %s%s</item>\n    </plurals>' % (name, t.lower(), args, t.lower(), args))
    for n, t in HAND_EXTRA_STRINGS.items():
        strings.append('    <string name="%s">%s</string>' % (n, xml_text(t)))
    put('values/strings.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n    <string name="app_name">Solica</string>\n'
        + '\n'.join(s for s in strings if 'name="app_name"' not in s) + '\n</resources>\n')
    put('values/plurals.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(plurals) + '\n</resources>\n')

    # ---- colors, dimens, attrs, arrays, drawables, raw ----
    colors, dimens, attrs, arrays = [], [], [], []
    for (typ, name), us in sorted(res.items()):
        if not needed(typ, name):
            continue
        if typ == 'color':
            colors.append('    <color name="%s">%s</color>' % (name, color_for(name)))
        elif typ == 'dimen':
            w = words(name)
            v = '14sp' if ('text' in w or 'font' in w) else '24dp' if ('icon' in w or 'size' in w or 'image' in w) \
                else '8dp' if ('margin' in w or 'padding' in w or 'radius' in w or 'corner' in w or 'space' in w) else '16dp'
            dimens.append('    <dimen name="%s">%s</dimen>' % (name, v))
        elif typ == 'attr':
            attrs.append('    <attr name="%s" format="color|reference" />' % name)
        elif typ == 'drawable':
            col = color_for(name)
            shape = 'oval' if any(x in words(name) for x in ('dot', 'circle', 'oval', 'round', 'badge', 'marker', 'point')) else 'rectangle'
            put('drawable/%s.xml' % name, '<?xml version="1.0" encoding="utf-8"?>\n'
                '<!-- placeholder drawable -->\n<shape xmlns:android="http://schemas.android.com/apk/res/android" '
                'android:shape="%s">\n    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n' % (shape, col))
        elif typ == 'raw':
            put('raw/%s.wav' % name, None)
        elif typ == 'array':
            ints = any(u.get('callee') in ('getIntArray', 'obtainTypedArray') for u in us)
            arrays.append((name, ints))
    put('values/colors.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(colors) + '\n</resources>\n')
    put('values/dimens.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(dimens) + '\n</resources>\n')
    put('values/attrs.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(attrs) + '\n</resources>\n')
    axml = []
    for name, ints in arrays:
        vals = HAND_ARRAYS.get(name) or ['%s %d' % (humanize(name), i + 1) for i in range(3)]
        kind = 'array' if ints else 'string-array'
        axml.append('    <%s name="%s">\n%s\n    </%s>' % (kind, name, '\n'.join('        <item>%s</item>' % xml_text(v) for v in vals), kind))
    put('values/arrays.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(axml) + '\n</resources>\n')
    json.dump({'arrays': arrays, 'attrs': [a.split('"')[1] for a in attrs]}, open('target/res-arrays.json', 'w'))

    # ---- views of layouts and menu items ----
    layout_views = collections.OrderedDict()   # layout -> {id: type}
    layout_root = {}
    menu_items = collections.defaultdict(dict)  # menu -> {id: actionViewClass}
    per_file = collections.defaultdict(list)
    for u in uses:
        per_file[u['file']].append(u)
    id_type = {}
    for u in uses:
        if u['type'] == 'id':
            t = resolve_type(u.get('cast', ''), u['file'])
            m = re.search(r'findViewById\s*<\s*([\w.]+)\s*>\s*\($', u['text'][:120 + 0].rstrip()[-80:] + '(') if False else None
            if not t:
                mm = re.search(r'\b\w+\s*<\s*([\w.]+)\s*>\s*\([^()]*$', u['text'][:120])
                if mm:
                    t = resolve_type(mm.group(1), u['file'])
            if not t and u.get('var') and u.get('callee') in ('findViewById', 'requireViewById', 'd', 'findChildViewById'):
                # assigned to a field or variable declared with its type
                src = ftext(u['file'])
                md = re.search(r'(?:^|[\s(,])([A-Z][\w.]*)(?:<[^>]*>)?\s+%s\s*[;=,)]' % re.escape(u['var']), src) or \
                    re.search(r'\b(?:val|var)\s+%s\s*:\s*([A-Z][\w.]*)' % re.escape(u['var']), src)
                if md:
                    t = resolve_type(md.group(1), u['file'])
            if not t and u.get('callee') in ('replace', 'add') and u.get('argi') == 0 and re.search(r'Fragment|fragment|beginTransaction', u['text']):
                t = 'android.widget.FrameLayout'
            if t:
                id_type.setdefault(u['rname'], collections.Counter())[t] += 1
    # association by position in file
    bind_callers = collections.defaultdict(list)  # class simple name -> layouts inflated into its bind()
    for f, us in per_file.items():
        s = ftext(f)
        for u in us:
            if u['type'] == 'layout':
                seg = s[u['pos']:u['pos'] + 300]
                mm = None
                for mm in re.finditer(r'\b([A-Z]\w*Binding\w*)\.(bind\w*|a|b)\(', s[max(0, u['pos'] - 200):u['pos']]):
                    pass
                if mm:
                    bind_callers[mm.group(1)].append(u['rname'])
                    bind_callers[(mm.group(1), mm.group(2))].append(u['rname'])
    for f, us in per_file.items():
        s = ftext(f)
        lays = sorted([u for u in us if u['type'] == 'layout' and u.get('callee') in ('inflate', 'setContentView', 'inflateView', 'ArrayAdapter', 'RemoteViews', 'super', 'layout', 'headerLayout', None)], key=lambda u: u['pos'])
        menus = sorted([u for u in us if u['type'] == 'menu'], key=lambda u: u['pos'])
        cls = os.path.basename(f).rsplit('.', 1)[0]
        for u in us:
            if u['type'] != 'id':
                continue
            name = u['rname']
            is_menu = u.get('callee') in ('findItem', 'add') or re.search(r'itemId|getItemId|ItemId\(\)|\bcase\b|->', u['text'][100:]) is not None and u.get('callee') not in ('d', 'findViewById', 'requireView', 'findRequiredView', 'requireChild', 'findChildViewById')
            if is_menu and menus:
                av = ''
                if re.search(r'actionView[^;]{0,200}?\b(?:as\??|is)\s+(?:androidx\.appcompat\.widget\.)?SearchView|\(SearchView\)', s[u['pos']:u['pos'] + 400]) or \
                        re.search(r'\(SearchView\)[^;]{0,80}$', s[max(0, u['pos'] - 120):u['pos']]):
                    av = 'androidx.appcompat.widget.SearchView'
                mu = [m for m in menus if m['pos'] < u['pos']] or menus
                menu_items[mu[-1]['rname']][name] = av
                continue
            if is_menu and u.get('callee') in ('findItem', 'add'):
                continue
            if u.get('callee') in ('getResourceName', None, 'if', 'setTag', 'getTag', 'setId', 'addRule', 'check', '') and u['num'] is None:
                pass
            meth = None
            for mm in re.finditer(r'(?:\bstatic\s+[\w.<>\[\]]+\s+|\bfun\s+(?:<[^>]*>\s*)?)(\w+)\s*\(', s[:u['pos']]):
                meth = (mm.start(), mm.group(1))
            same = [l for l in lays if meth and meth[0] <= l['pos'] < u['pos']]
            cand = [l for l in lays if l['pos'] < u['pos']] or lays
            if same:
                lay = same[-1]['rname']
            elif meth and (cls, meth[1]) in bind_callers:
                lay = bind_callers[(cls, meth[1])][0]
            elif cand:
                lay = cand[-1]['rname']
            elif cls in bind_callers:
                lay = bind_callers[cls][0]
            else:
                lay = None
            if lay:
                layout_views.setdefault(lay, collections.OrderedDict())[name] = None
    # root types: casts of the inflated view
    for f, us in per_file.items():
        s = ftext(f)
        lays = sorted([u for u in us if u['type'] == 'layout'], key=lambda u: u['pos'])
        for i, l in enumerate(lays):
            end = lays[i + 1]['pos'] if i + 1 < len(lays) else min(len(s), l['pos'] + 6000)
            region = s[l['pos']:end]
            var = l.get('var') or 'view'
            cands = [var, 'rootView', 'view', 'root', 'itemView', 'inflate', 'inflated']
            t = ''
            for v in cands:
                mm = re.search(r'\b%s\s+as\s+([\w.]+)' % re.escape(v), region) or \
                    re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*%s\b(?!\s*\()' % re.escape(v), region)
                if mm and mm.group(1) not in NOT_VIEWS and mm.group(1) != 'View':
                    t = resolve_type(mm.group(1), f)
                    if t:
                        break
            if l.get('callee') == 'ArrayAdapter' and not t:
                t = 'android.widget.TextView'
            if t and l['rname'] not in layout_root:
                layout_root[l['rname']] = t
    # binding classes: bind(View rootView) casting rootView
    for f, us in per_file.items():
        cls = os.path.basename(f).rsplit('.', 1)[0]
        if cls in bind_callers:
            s = ftext(f)
            mm = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*rootView\b(?!\s*\()', s) or re.search(r'\brootView\s+as\s+([\w.]+)', s)
            if mm:
                t = resolve_type(mm.group(1), f)
                for lay in bind_callers[cls]:
                    layout_root.setdefault(lay, t)

    # ---- write layouts ----
    all_layouts = sorted({n for (t, n) in res if t == 'layout' and needed(t, n)})

    HINTS = [(r'(^|_)(button|btn)(_|$)|Button$', 'android.widget.Button'),
             (r'(^|_)(text|label|title|message|subtitle)(_|$)|(Text|Label|Title)$', 'android.widget.TextView'),
             (r'(^|_)(image|icon|avatar|logo)(_|$)|(Image|Icon)$', 'android.widget.ImageView'),
             (r'(^|_)(recycler|list)(_|$)|(RecyclerView|List)$', 'androidx.recyclerview.widget.RecyclerView'),
             (r'(^|_)(frame|container)(_|$)|(Frame|Container)$', 'android.widget.FrameLayout'),
             (r'(^|_)(card)(_|$)|Card$', 'com.google.android.material.card.MaterialCardView'),
             (r'(^|_)(field|input|edit)(_|$)|(Field|Input|Edit)$', 'android.widget.EditText')]

    def vtype(name):
        c = id_type.get(name)
        if not c:
            for pat, t in HINTS:
                if re.search(pat, name):
                    return t
            return 'android.view.View'
        # most specific: prefer non-View
        for t, _ in c.most_common():
            if t.rsplit('.', 1)[-1] not in ('View',):
                return t
        for pat, t in HINTS:
            if re.search(pat, name):
                return t
        return 'android.view.View'

    def tag(t):
        if t.startswith('android.widget.') or t.startswith('android.view.') or t.startswith('android.webkit.'):
            return t.rsplit('.', 1)[-1]
        return t

    GROUPS = ('Layout', 'Group', 'ScrollView', 'CardView', 'Toolbar', 'Bar', 'Pager', 'RecyclerView', 'Container')

    def is_group(t):
        s = t.rsplit('.', 1)[-1]
        return any(s.endswith(g) for g in GROUPS) and s not in ('ViewPager2',) and 'RecyclerView' not in s and 'TabLayout' not in s

    for lay in all_layouts:
        views = layout_views.get(lay, {})
        root = layout_root.get(lay)
        us = res[('layout', lay)]
        if not root:
            if any(u.get('callee') == 'RemoteViews' for u in us):
                root = 'android.widget.LinearLayout'
            else:
                root = 'android.widget.LinearLayout'
        root_id = None
        # a view id whose type equals the root and whose variable is the root (same view)
        items = []
        for vid in views:
            t = vtype(vid)
            items.append((vid, t))
        # root with the id of the looked-up view of the same type that the code binds twice
        for vid, t in items:
            if t == root and re.search(r'root|coordinator|container|card|layout', vid, re.I) and lay != 'activity_splash_screen':
                pass
        ns = 'xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
        body = []
        inner_edit_parents = [vid for vid, t in items if t.endswith('TextInputLayout')]
        edits = [vid for vid, t in items if t.endswith(('TextInputEditText', 'MaterialAutoCompleteTextView'))]
        nest = dict(zip(edits, inner_edit_parents)) if inner_edit_parents else {}
        single_child = root.endswith(('ScrollView', 'NestedScrollView'))
        children_of = collections.defaultdict(list)
        for vid, t in items:
            if vid in nest:
                children_of[nest[vid]].append((vid, t))
        top = [(vid, t) for vid, t in items if vid not in nest]

        def view_xml(vid, t, ind):
            w = 'match_parent' if is_group(t) else 'wrap_content'
            kids = children_of.get(vid, [])
            extra = ''
            if t.rsplit('.', 1)[-1] in ('LinearLayout',):
                extra = '\n%s    android:orientation="vertical"' % ind
            if t.endswith('Guideline'):
                extra = '\n%s    android:orientation="horizontal"\n%s    app:layout_constraintGuide_percent="0.5"' % (ind, ind)
            head = '%s<%s\n%s    android:id="@+id/%s"\n%s    android:layout_width="%s"\n%s    android:layout_height="wrap_content"%s' % (
                ind, tag(t), ind, vid, ind, w, ind, extra)
            if kids:
                return head + '>\n' + '\n'.join(view_xml(k, kt, ind + '    ') for k, kt in kids) + '\n%s</%s>' % (ind, tag(t))
            return head + ' />'

        root_is_group = is_group(root) or root.endswith(('FrameLayout', 'RelativeLayout', 'LinearLayout'))
        if root.rsplit('.', 1)[-1] in ('TextView', 'Button', 'ImageView', 'CheckBox', 'CheckedTextView', 'EditText') or not root_is_group:
            # a single view as root: it is the only view; a looked-up view of the root's type is the root
            rid = next((vid for vid, t in items if t == root), None)
            xml = '<%s %s\n    %sandroid:layout_width="match_parent"\n    android:layout_height="wrap_content" />\n' % (
                tag(root), ns, ('android:id="@+id/%s"\n    ' % rid) if rid else '')
        else:
            kids = '\n'.join(view_xml(vid, t, '        ' if single_child else '    ') for vid, t in top)
            if single_child and top:
                kids = '    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"\n        android:orientation="vertical">\n' + kids + '\n    </LinearLayout>'
            orient = '\n    android:orientation="vertical"' if root.rsplit('.', 1)[-1] == 'LinearLayout' else ''
            xml = '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"%s>\n%s\n</%s>\n' % (
                tag(root), ns, orient, kids, tag(root))
        if lay in HAND_LAYOUTS:
            xml = HAND_LAYOUTS[lay]
        put('layout/%s.xml' % lay, '<?xml version="1.0" encoding="utf-8"?>\n' + xml)

    # ---- menus ----
    for (typ, name), us in sorted(res.items()):
        if typ != 'menu' or not needed(typ, name):
            continue
        items = menu_items.get(name, {})
        body = []
        for iid, av in items.items():
            body.append('    <item\n        android:id="@+id/%s"\n        android:title="%s"%s\n        app:showAsAction="%s" />' % (
                iid, escape(humanize(iid, strip=('action', 'menu', 'item'))),
                ('\n        app:actionViewClass="%s"' % av) if av else '', 'collapseActionView|ifRoom' if av else 'ifRoom'))
        put('menu/%s.xml' % name, '<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android"\n'
            '    xmlns:app="http://schemas.android.com/apk/res-auto">\n' + '\n'.join(body) + '\n</menu>\n')

    # ---- ids ----
    declared_in_xml = set()
    for p, c in out.items():
        if c and (p.startswith('layout/') or p.startswith('menu/')):
            declared_in_xml |= set(re.findall(r'@\+id/(\w+)', c))
    ids = sorted(n for (t, n) in res if t == 'id' and needed(t, n))
    put('values/ids.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        '\n'.join('    <item name="%s" type="id" />' % n for n in ids) + '\n</resources>\n')

    # ---- styles: written by hand in values/themes.xml; list the missing ones ----
    styles = sorted(n for (t, n) in res if t == 'style' and needed(t, n))
    json.dump(styles, open('target/res-styles.json', 'w'))

    # ---- public.xml ----
    pub = []
    for num in sorted(num_name):
        typ = by_num[num][0]['type']
        if typ == 'attr':
            # aapt v1 always gives attr type 0x01 ("First type is not attr!"): 0x7f04.... can't be kept
            continue
        pub.append('    <public type="%s" name="%s" id="0x%08x" />' % (typ, num_name[num], num))
    put('values/public.xml', '<?xml version="1.0" encoding="utf-8"?>\n<!-- The resource numbers the code uses as literals keep their values. -->\n<resources>\n' + '\n'.join(pub) + '\n</resources>\n')

    # ---- file resources named with capitals: a lower-case file and an alias under the used name ----
    aliases = []
    for p in list(out):
        d, f = p.split('/', 1)
        base, ext = f.split('.', 1)
        if d in ('layout', 'menu', 'drawable') and not re.fullmatch(r'[a-z0-9_]+', base):
            low = snake(base)
            out['%s/%s.%s' % (d, low, ext)] = out.pop(p)
            aliases.append('    <item name="%s" type="%s">@%s/%s</item>' % (base, d, d, low))
    put('values/aliases.xml', '<?xml version="1.0" encoding="utf-8"?>\n<!-- Names the code uses that a file name may not carry -->\n<resources>\n' + '\n'.join(aliases) + '\n</resources>\n')

    # ---- write ----
    MARK = '<!-- generated by tools/gen_res.py -->'
    for p, c in out.items():
        full = os.path.join(RES, p)
        if p.split('/')[0] in ('layout', 'menu', 'drawable') and c is not None:
            # files of others (by hand, by tools/gen_bindings.py) are left as they are
            if os.path.exists(full) and MARK not in open(full, encoding='utf-8').read():
                continue
            c = c.replace('<?xml version="1.0" encoding="utf-8"?>\n', '<?xml version="1.0" encoding="utf-8"?>\n' + MARK + '\n', 1)
        os.makedirs(os.path.dirname(full), exist_ok=True)
        if c is None:
            if not os.path.exists(full):
                import wave
                w = wave.open(full, 'wb')
                w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
                w.writeframes(b'\x80' * 800)
                w.close()
            continue
        open(full, 'w', encoding='utf-8').write(c)
    json.dump({str(k): v for k, v in num_name.items()}, open('target/res-numnames.json', 'w'), indent=0)
    print('wrote %d files; %d numbered resources' % (len(out), len(num_name)), file=sys.stderr)


if __name__ == '__main__':
    main()
