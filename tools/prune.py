#!/usr/bin/env python3
"""Finds the first-commit files that don't compile yet and lists them as left out.

Runs `mvn -o compile` again and again; each file that kotlinc or javac reports an error in
goes on build/left-out/pending.txt with its first error as the why, until the build passes.
Files that another list already names stay where they are. Re-run it after filling gaps:
with --retry, the files on pending.txt are tried again first (the list only shrinks).

usage: tools/prune.py [--retry] [--list build/left-out/pending.txt]
"""
import argparse, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'target', 'app-src') + os.sep
KT = re.compile(r'^\[ERROR\] (\S+\.kt): \((\d+), \d+\) (.*)$')
JAVA = re.compile(r'^\[ERROR\] (\S+\.java):\[(\d+),\d+\] (.*)$')


def read(path):
    out = {}
    if os.path.exists(path):
        for line in open(path, encoding='utf-8'):
            p, _, why = line.partition('#')
            if p.strip():
                out[p.strip()] = why.strip()
    return out


def write(path, entries):
    with open(path, 'w', encoding='utf-8') as f:
        for p in sorted(entries):
            f.write(f'{p}  # {entries[p]}\n')


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--retry', action='store_true')
    ap.add_argument('--list', default=os.path.join(ROOT, 'build', 'left-out', 'pending.txt'))
    a = ap.parse_args()
    entries = {} if a.retry else read(a.list)
    for i in range(60):
        write(a.list, entries)
        p = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=ROOT, capture_output=True, text=True)
        found = {}
        for line in p.stdout.splitlines():
            m = KT.match(line) or JAVA.match(line)
            if m and m.group(1).startswith(SRC):
                rel = m.group(1)[len(SRC):]
                found.setdefault(rel, f'does not compile yet: line {m.group(2)}: {m.group(3)[:160]}')
        print(f'[prune] round {i + 1}: {len(found)} files with errors, {len(entries)} left out', flush=True)
        if p.returncode == 0:
            print('[prune] the build passes')
            return 0
        if not found:
            sys.stdout.write(p.stdout[-4000:])
            print('[prune] the build fails with no file to leave out')
            return 1
        entries.update(found)
    return 1


if __name__ == '__main__':
    sys.exit(main())
