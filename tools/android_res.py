#!/usr/bin/env python3
"""Build Android resources for a Maven (no Gradle) app with Debian's aapt v1.

Given the app's res/ + AndroidManifest.xml and the project's dependency files (the Maven
classpath; every *.aar on it is an Android library, taken in classpath order = resource
priority), this tool:
  1. extracts each AAR's classes.jar (and libs/*.jar) into --classes-out (target/classes),
     so javac/kotlinc/surefire see the library classes;
  2. copies each AAR's res/ and rewrites what aapt v1 cannot read (aapt2-only syntax and
     attributes newer than the framework-res.apk given with -I, API 29 on Debian);
  3. runs `aapt package` -> resources .ap_ (for Robolectric) + R.java for the app and every
     library package (--extra-packages), then trims each library R to its own symbols (R.txt).

usage: android_res.py --manifest M --res DIR (--classpath CP | --classpath-file F) --work DIR
                      --gen DIR --apk FILE --classes-out DIR [--framework APK] [--max-api 29]
needs: python3, Debian packages aapt + android-framework-res.
"""
import argparse, hashlib, os, re, shutil, subprocess, sys, time, zipfile
import xml.etree.ElementTree as ET

NS = {'android': 'http://schemas.android.com/apk/res/android',
      'app': 'http://schemas.android.com/apk/res-auto',
      'tools': 'http://schemas.android.com/tools',
      'xliff': 'urn:oasis:names:tc:xliff:document:1.2',
      'aapt': 'http://schemas.android.com/aapt'}
for k, v in NS.items():
    ET.register_namespace(k, v)
STUB = 'tcstub_android_'


def log(*a):
    print('[android_res]', *a, flush=True)


def framework_symbols(fw, cache_dir):
    """{type: set(names)} of the framework package, from `aapt dump resources` (cached)."""
    st = os.stat(fw)
    cache = os.path.join(cache_dir, f'framework-symbols-{st.st_size}-{st.st_mtime_ns}.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
        found = sorted(set(re.findall(r'spec resource 0x01[0-9a-f]{6} android:([a-z\-]+/[^:\s]+):', out)))
        os.makedirs(cache_dir, exist_ok=True)
        open(cache + '.tmp', 'w').write('\n'.join(found) + '\n')
        os.replace(cache + '.tmp', cache)
    syms = {}
    for line in open(cache):
        if '/' in line:
            typ, name = line.strip().split('/', 1)
            syms.setdefault(typ, set()).add(name)
    return syms


def api_of(dirname):
    m = re.search(r'-v(\d+)(?:-|$)', dirname)
    return int(m.group(1)) if m else 0


class Fixer:
    def __init__(self, fw, max_api):
        self.fw, self.max_api = fw, max_api
        self.macros = {}
        self.stub_attrs = set()      # X for styleable attrs android:X missing in framework
        self.ids = set()
        self.counts = {}

    def count(self, what, n=1):
        self.counts[what] = self.counts.get(what, 0) + n

    def fw_has(self, typ, name):
        return name in self.fw.get(typ, ())

    def missing_fw_ref(self, text):
        """True if text references a framework resource (@android:type/x, ?android:attr/x) that -I lacks."""
        for m in re.finditer(r'[@?]\*?android:(?:([a-z\-]+)/)?([A-Za-z0-9_.]+)', text or ''):
            typ = m.group(1) or 'attr'
            if typ == 'id' or typ == '+id': continue
            if not self.fw_has(typ, m.group(2)):
                return True
        return False

    # ---- pass 1: copy, drop newer-API qualifier dirs, collect macros/ids
    def copy_res(self, src, dst):
        for d in sorted(os.listdir(src)):
            if api_of(d) > self.max_api:
                self.count('dropped -vNN dir'); continue
            shutil.copytree(os.path.join(src, d), os.path.join(dst, d))
        for dp, _, fn in os.walk(dst):
            for f in fn:
                if not f.endswith('.xml'): continue
                s = open(os.path.join(dp, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', s, re.S):
                    self.macros[m.group(1)] = m.group(2).strip()
                for m in re.finditer(r'@\+?id/([A-Za-z0-9_.]+)', s):
                    self.ids.add(m.group(1))
                for m in re.finditer(r'<(?:item\s+type="id"\s+name|id\s+name)="([^"]+)"', s):
                    self.ids.add(m.group(1))

    # ---- pass 2: rewrite
    def fix_tree(self, root):
        for dp, _, fn in os.walk(root):
            isvalues = os.path.basename(dp).startswith('values')
            for f in fn:
                if not f.endswith('.xml'): continue
                p = os.path.join(dp, f)
                s = open(p, encoding='utf-8').read()
                o = s
                s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: self.macros.get(m.group(1), m.group(0)), s)
                if isvalues:
                    s = self.fix_values(s, p)
                else:
                    s = self.fix_xml(s)
                if s != o:
                    open(p, 'w', encoding='utf-8').write(s)

    def fix_xml(self, s):
        # attributes android:X="..." that the framework lacks -> drop; values pointing at missing framework res -> drop
        def attr(m):
            name, val = m.group(1), m.group(2)
            if not self.fw_has('attr', name) or self.missing_fw_ref(val):
                self.count('dropped xml attr'); return ''
            return m.group(0)
        return re.sub(r'\s+android:([A-Za-z0-9_]+)="([^"]*)"', attr, s)

    def fix_values(self, s, path):
        if not any(t in s for t in ('<id ', '<macro', 'declare-styleable', 'android:', '<overlayable',
                                    '<staging-public-group', '<attr')):
            return s
        root = ET.fromstring(s.encode('utf-8'))
        for el in list(root):
            tag = el.tag
            if tag == 'macro' or tag == 'overlayable' or tag == 'staging-public-group':
                root.remove(el); self.count('removed <%s>' % tag); continue
            if tag == 'id':
                el.tag = 'item'; name = el.get('name')
                for k in list(el.attrib): del el.attrib[k]
                el.set('type', 'id'); el.set('name', name)
                self.count('<id> -> <item type=id>'); continue
            if tag == 'declare-styleable':
                seen = set()
                for a in list(el):
                    if a.tag != 'attr': continue
                    n = a.get('name')
                    if n in seen:
                        el.remove(a); self.count('dup styleable attr'); continue
                    seen.add(n)
                    if n.startswith('android:') and ('format' in a.attrib or len(a)):
                        a.attrib.pop('format', None)       # aapt v1: no re-definition of framework attrs
                        for ch in list(a): a.remove(ch)
                        self.count('android attr format dropped in styleable')
                    if n.startswith('android:') and not self.fw_has('attr', n[8:]):
                        self.stub_attrs.add(n[8:])
                        a.set('name', STUB + n[8:])
                        self.count('stubbed styleable android attr')
                continue
            if tag == 'style' or tag == 'item' and el.get('type') == 'style':
                for it in list(el):
                    n = it.get('name', '')
                    if (n.startswith('android:') and not self.fw_has('attr', n[8:])) or self.missing_fw_ref(it.text):
                        el.remove(it); self.count('dropped style item'); continue
                parent = el.get('parent')
                if parent and re.sub(r'^@?\*?android:(style/)?', '', parent) != parent and \
                        not self.fw_has('style', re.sub(r'^@?\*?android:(style/)?', '', parent)):
                    self.count('missing framework parent style (kept)')
                continue
            if tag == 'attr' and el.get('name', '').startswith('android:') and not self.fw_has('attr', el.get('name')[8:]):
                root.remove(el); self.count('dropped android attr decl'); continue
            if tag == 'dimen' and el.text and el.text.strip().endswith('%'):
                el.tag = 'item'; el.set('type', 'dimen'); el.set('format', 'fraction')
                self.count('dimen % -> fraction item')
            if el.text and self.missing_fw_ref(el.text):
                root.remove(el); self.count('dropped value -> missing framework res'); continue
        return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding='unicode')

    def write_stub_res(self, d):
        os.makedirs(os.path.join(d, 'values'), exist_ok=True)
        with open(os.path.join(d, 'values', 'tc_stub.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            for a in sorted(self.stub_attrs):
                f.write(f'  <attr name="{STUB}{a}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n')
            for i in sorted(self.ids):
                f.write(f'  <item type="id" name="{i}"/>\n')
            f.write('</resources>\n')


def trim_r(java, keep, stubs):
    """Keep only fields named in keep {(class, name)}; rename stub styleable fields back to android_X."""
    out, cls, skip_depth = [], None, 0
    field = re.compile(r'\s*public static (?:final )?int(\[\])? (\w+)\s*=')
    for line in java.splitlines(keepends=True):
        if STUB in line:
            line = line.replace('_' + STUB, '_android_')
        if 'class ' in line:
            m = re.match(r'\s*public static final class (\w+)', line)
            if m: cls = m.group(1)
        f = field.match(line)
        if f and keep is not None:
            name = f.group(2)
            if (cls, name) not in keep:
                if f.group(1) and '};' not in line:
                    skip_depth = 1
                continue
        if skip_depth:
            if '};' in line: skip_depth = 0
            continue
        out.append(line)
    return ''.join(out)


def read_rtxt(path):
    keep = set()
    for line in open(path, encoding='utf-8'):
        p = line.split()
        if len(p) >= 3:
            keep.add((p[1], p[2]))
    return keep


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--manifest', required=True)
    ap.add_argument('--res', required=True)
    ap.add_argument('--classpath', help='path-separated dependency files; the *.aar are used')
    ap.add_argument('--classpath-file', help='file holding such a class path (dependency:build-classpath)')
    ap.add_argument('--work', required=True)
    ap.add_argument('--gen', required=True)
    ap.add_argument('--apk', required=True)
    ap.add_argument('--classes-out', required=True)
    ap.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
    ap.add_argument('--max-api', type=int, default=29)
    ap.add_argument('--no-trim', action='store_true')
    ap.add_argument('--app-packages', default='', help='further R packages of the app itself, colon-separated')
    a = ap.parse_args()
    t0 = time.time()
    if not os.path.exists(a.framework):
        sys.exit(f'missing {a.framework}: apt-get install aapt android-framework-res')
    cp = a.classpath or open(a.classpath_file).read().strip()
    aars = [p for p in cp.split(os.pathsep) if p.endswith('.aar')]
    # up to date? (same tool, AARs, manifest, res files and options, outputs present)
    h = hashlib.sha256(repr(sorted(vars(a).items())).encode())
    for p in [os.path.abspath(__file__), a.manifest, a.framework] + aars:
        st = os.stat(p); h.update(f'{p}|{st.st_size}|{st.st_mtime_ns}\n'.encode())
    for dp, dn, fn in sorted(os.walk(a.res)):
        for f in sorted(fn):
            st = os.stat(os.path.join(dp, f)); h.update(f'{dp}/{f}|{st.st_size}|{st.st_mtime_ns}\n'.encode())
    stamp = h.hexdigest()
    stamps = [os.path.join(a.work, 'stamp'), os.path.join(a.classes_out, '.android_res.stamp')]
    if all(os.path.exists(s) and open(s).read() == stamp for s in stamps) and os.path.exists(a.apk) and os.path.isdir(a.gen):
        log('up to date'); return
    for s in stamps:
        if os.path.exists(s): os.remove(s)
    shutil.rmtree(os.path.join(a.work, 'aar'), ignore_errors=True)
    shutil.rmtree(os.path.join(a.work, 'res'), ignore_errors=True)
    shutil.rmtree(os.path.join(a.work, 'rgen'), ignore_errors=True)
    os.makedirs(a.work, exist_ok=True); os.makedirs(a.classes_out, exist_ok=True)
    fx = Fixer(framework_symbols(a.framework, os.path.join(os.path.expanduser('~'), '.cache', 'android_res')), a.max_api)
    libs = []   # (name, resdir or None, package, rtxt)
    services = {}
    lib_classes = set()   # what the libraries put in classes_out: the rest is the app's own output
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        d = os.path.join(a.work, 'aar', name)
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt', 'classes.jar') or \
                        (n.startswith('libs/') and n.endswith('.jar')):
                    z.extract(n, d)
        for jar in [os.path.join(d, 'classes.jar')] + [os.path.join(d, 'libs', j) for j in
                                                       (os.listdir(os.path.join(d, 'libs')) if os.path.isdir(os.path.join(d, 'libs')) else [])]:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('.class') and not n.startswith('META-INF/versions/') or \
                                n.startswith('META-INF/') and n.endswith('.kotlin_module'):
                            z.extract(n, a.classes_out)      # .kotlin_module: Kotlin top-level/extension functions
                            lib_classes.add(n)
                        elif n.startswith('META-INF/services/') and not n.endswith('/'):
                            services.setdefault(n, []).append(z.read(n).decode('utf-8'))
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
        res = None
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            res = os.path.join(a.work, 'res', name)
            fx.copy_res(os.path.join(d, 'res'), res)
        rtxt = os.path.join(d, 'R.txt')
        libs.append((name, res, pkg, rtxt if os.path.exists(rtxt) and os.path.getsize(rtxt) else None))
    for n, parts in services.items():        # ServiceLoader files of several AARs: concatenate
        p = os.path.join(a.classes_out, n)
        os.makedirs(os.path.dirname(p), exist_ok=True)
        open(p, 'w', encoding='utf-8').write('\n'.join(x.strip() for x in parts) + '\n')
    app_res = os.path.join(a.work, 'res', '_app')
    fx.copy_res(a.res, app_res)
    for _, res, _, _ in libs:
        if res: fx.fix_tree(res)
    fx.fix_tree(app_res)
    stub = os.path.join(a.work, 'res', '_stub')
    fx.write_stub_res(stub)
    log('rewrites:', ', '.join(f'{k}: {v}' for k, v in sorted(fx.counts.items())) or 'none')
    app_pkg = re.search(r'package="([^"]+)"', open(a.manifest, encoding='utf-8').read()).group(1)
    pkgs = []
    for _, res, pkg, rtxt in libs:
        if (res or rtxt) and pkg not in pkgs and pkg != app_pkg:
            pkgs.append(pkg)
    pkgs += [p for p in a.app_packages.split(':') if p and p not in pkgs and p != app_pkg]
    rgen = os.path.join(a.work, 'rgen')
    os.makedirs(rgen)
    os.makedirs(os.path.dirname(os.path.abspath(a.apk)), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', a.manifest, '-I', a.framework, '-S', app_res]
    for _, res, _, _ in libs:
        if res: cmd += ['-S', res]
    cmd += ['-S', stub, '--extra-packages', ':'.join(pkgs), '-J', rgen, '-F', a.apk]
    assets = os.path.join(os.path.dirname(os.path.abspath(a.manifest)), 'assets')  # the app's assets (read by Tools.readAsset)
    if os.path.isdir(assets): cmd += ['-A', assets]
    open(os.path.join(a.work, 'aapt-command.txt'), 'w').write(' '.join(cmd) + '\n')
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit(f'aapt failed (rc={p.returncode}); command in {a.work}/aapt-command.txt')
    # R.java: app package complete; library packages trimmed to the symbols in their R.txt
    rtxt_of = {}
    for _, res, pkg, rtxt in libs:
        if rtxt: rtxt_of.setdefault(pkg, set()).update(read_rtxt(rtxt))
    shutil.rmtree(a.gen, ignore_errors=True)
    nfiles = 0
    for dp, _, fn in os.walk(rgen):
        for f in fn:
            src = os.path.join(dp, f)
            rel = os.path.relpath(src, rgen)
            pkg = os.path.dirname(rel).replace(os.sep, '.')
            java = open(src, encoding='utf-8').read()
            keep = None if (a.no_trim or pkg == app_pkg or pkg not in rtxt_of) else rtxt_of[pkg]
            java = re.sub(r'/\*.*?\*/', '', java, flags=re.S)
            java = trim_r(java, keep, fx.stub_attrs)
            java = re.sub(r'\n\s*\n+', '\n', java)
            dst = os.path.join(a.gen, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            open(dst, 'w', encoding='utf-8').write(java)
            nfiles += 1
    open(os.path.join(a.work, 'lib-classes.txt'), 'w').write('\n'.join(sorted(lib_classes)) + '\n')
    for s in stamps:
        open(s, 'w').write(stamp)
    log(f'{len(aars)} AARs, {sum(1 for l in libs if l[1])} res dirs, {nfiles} R.java, '
        f'apk {os.path.getsize(a.apk)} bytes, {time.time() - t0:.1f}s')


if __name__ == '__main__':
    main()
