#!/usr/bin/env python3
"""Fixpoint: start from all sources included (except permanent skips), compile, exclude files with errors, repeat.
usage: python3 build/fixpoint.py . [--keep-excluded]   rewrites build/excluded.txt; logs to /tmp/fixpoint-<name>.log"""
import os, re, subprocess, sys
repo = os.path.abspath(sys.argv[1]); os.chdir(repo)
HEADER = "# Sources not yet in the build (paths from the project root). The issues shrink this list to nothing.\n"
allfiles = sorted(subprocess.run(['git', 'ls-files', 'src/main/java'], capture_output=True, text=True).stdout.split())
allfiles = [f for f in allfiles if os.path.exists(f)]
extra = set(open('build/force-excluded.txt').read().split()) if os.path.exists('build/force-excluded.txt') else set()
excluded = set(f for f in allfiles if f in extra)
if '--keep-excluded' in sys.argv:
    excluded |= set(l.strip() for l in open('build/excluded.txt') if l.strip() and not l.startswith('#'))
log = open(f'/tmp/fixpoint-{os.path.basename(repo)}.log', 'a')
for it in range(40):
    open('build/excluded.txt', 'w').write(HEADER + ''.join(f + '\n' for f in sorted(excluded)))
    subprocess.run(['rm', '-rf', 'target/classes'])  # no stale classes of files excluded since
    p = subprocess.run(['mvn', '-B', '-q', '-o', 'compile'], capture_output=True, text=True, env=dict(os.environ, MAVEN_OPTS=os.environ.get('FIXPOINT_OPTS', '-Xmx6g')))
    out = p.stdout + p.stderr
    open(f'/tmp/fixpoint-{os.path.basename(repo)}-last.txt', 'w').write(out)
    bad = set()
    for m in re.finditer(r'(?:file://|\[ERROR\] )(/work/[^\s:]+\.(?:kt|java))', out):
        path = os.path.relpath(m.group(1), repo)
        if path.startswith('target/sources/'): path = path[len('target/sources/'):]
        bad.add(path)
    bad = {b for b in bad if b.startswith('src/main/java')}
    for m in re.finditer(r'cannot access ([\w.]+)', out):  # javac stops at the first class it can't read: drop every Java user of it
        simple = m.group(1).split('.')[-1]
        for f in allfiles:
            if f.endswith('.java') and f not in excluded and re.search(r'\b' + simple + r'\b', open(f, errors='ignore').read()):
                bad.add(f)
    print(f'iteration {it}: rc={p.returncode} newly excluded {len(bad)}; total excluded {len(excluded | bad)}', file=log, flush=True)
    if p.returncode == 0: break
    if not bad:
        print(out[-3000:], file=log, flush=True); break
    excluded |= bad
print('done', len(allfiles) - len(excluded), 'of', len(allfiles), 'compiled', file=log, flush=True)
