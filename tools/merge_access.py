#!/usr/bin/env python3
"""Merge a new binding_access.py output into tools/binding-access.json (names once read stay)."""
import json, sys
old = json.load(open('tools/binding-access.json'))
new = json.load(open(sys.argv[1]))
for k, v in new.items():
    for f, a in v.items():
        for n, r in a.items():
            o = old.setdefault(k, {}).setdefault(f, {}).setdefault(n, {'types': {}, 'direct': {}})
            for kk in ('types', 'direct'):
                for t, c in r[kk].items():
                    o[kk][t] = max(o[kk].get(t, 0), c)
json.dump(old, open('tools/binding-access.json', 'w'), indent=1, sort_keys=True)
