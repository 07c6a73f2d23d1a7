#!/usr/bin/env python3
"""Lays out the sources that the build compiles (and removes the app classes an earlier build left): src/main/java less the files on the
left-out lists (build/left-out/*.txt: one path a line, relative to src/main/java, then
'#' and why). With --all the lists are ignored, to show every error of the whole tree.

usage: sources.py --src DIR --lists DIR --out DIR [--all]
"""
import argparse, os, shutil


def left_out(lists):
    out = {}
    for name in sorted(os.listdir(lists)) if os.path.isdir(lists) else []:
        if name.endswith('.txt'):
            for line in open(os.path.join(lists, name), encoding='utf-8'):
                path, _, why = line.partition('#')
                if path.strip():
                    out[path.strip()] = why.strip()
    return out


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--src', required=True)
    ap.add_argument('--lists', required=True)
    ap.add_argument('--out', required=True)
    ap.add_argument('--all', default='false')
    ap.add_argument('--classes', help='the compile output: app classes of an earlier build are removed')
    ap.add_argument('--lib-list', help="the libraries' classes there (written by android_res.py), kept")
    a = ap.parse_args()
    if a.classes and a.lib_list and os.path.exists(a.lib_list):
        keep = set(open(a.lib_list).read().split())
        for dp, _, fn in os.walk(a.classes):
            for f in fn:
                rel = os.path.relpath(os.path.join(dp, f), a.classes).replace(os.sep, '/')
                if f.endswith('.class') and rel not in keep:
                    os.remove(os.path.join(dp, f))
    skip = {} if a.all == 'true' else left_out(a.lists)
    shutil.rmtree(a.out, ignore_errors=True)
    n = 0
    for dp, _, fn in os.walk(a.src):
        for f in fn:
            rel = os.path.relpath(os.path.join(dp, f), a.src)
            if rel in skip or not f.endswith(('.java', '.kt')):
                continue
            dst = os.path.join(a.out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(os.path.join(dp, f), dst)
            n += 1
    print(f'[sources] {n} files compiled, {len(skip)} left out (build/left-out/)')


if __name__ == '__main__':
    main()
