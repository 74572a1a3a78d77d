#!/usr/bin/env bash
# Check build for developers (not CI): compiles src/main/java + src/unbuilt/java + stubs/ together
# (Maven profile "check"), but the files listed in build/check-excludes.txt, and lists every
# compile error with its file in target/check/:
#   kotlin.txt  the Kotlin compiler's errors (Kotlin compiles first)
#   java.txt    javac's errors; while Kotlin has errors, the Kotlin files with errors are set aside
#               (kotlin-aside.txt) until Kotlin compiles, so Java errors that name them are spurious
#   resources.txt aapt2's errors (the R classes come from it)
#   summary.txt error counts per file
cd "$(dirname "$0")"
out=target/check; mkdir -p $out
start=$(date -u +%FT%TZ)
export RES_FAIL_OK=1
# build/check-excludes.txt: library copies that nothing calls, left out so the errors speak of the app.
rm -rf target/check-src && cp -r src/unbuilt/java target/check-src
grep -v '^#' build/check-excludes.txt | sed 's#^#target/check-src/#' | xargs rm -f
mvn -B -Pcheck -Dunbuilt.dir="$PWD/target/check-src" compile > $out/kotlin.log 2>&1
# While Kotlin has errors javac never runs: set the Kotlin files with errors aside (and then those that
# fail without them) until Kotlin compiles, so that javac reports on every Java file.
rm -rf target/check-src2 && cp -r target/check-src target/check-src2
cp $out/kotlin.log $out/java.log; : > $out/kotlin-aside.txt
for round in 1 2 3 4 5 6 7 8; do
  grep -q '^\[ERROR\] file://.*\.kt:' $out/java.log || break
  grep -o '^\[ERROR\] file://[^:]*\.kt' $out/java.log | sed 's#^\[ERROR\] file://##' | sort -u | sed "s#/target/check-src/#/target/check-src2/#" > $out/aside.tmp
  sed "s#^$PWD/target/check-src2/#src/unbuilt/java/#" $out/aside.tmp >> $out/kotlin-aside.txt
  xargs rm -f < $out/aside.tmp
  mvn -B -Pcheck -Dunbuilt.dir="$PWD/target/check-src2" compile > $out/java.log 2>&1
done
python3 - "$out" "$start" "$PWD" <<'PY'
import re, sys, collections
out, start, root = sys.argv[1:4]
kt = list(dict.fromkeys(re.sub(r'^\[ERROR\] file://', '', l.rstrip()) for l in open(f'{out}/kotlin.log')
      if l.startswith('[ERROR] file://')))
kt = [re.sub(r'^(\S+?):(\d+):(\d+) ', r'\1:\2: error: ', l) for l in kt]
jv, seen, lines = [], set(), open(f'{out}/java.log').read().split('\n')
for i, l in enumerate(lines):
    m = re.match(r'^\[ERROR\] (/\S+\.java):\[(\d+),\d+\] (.*)', l)
    if m and (m.group(1), m.group(2), m.group(3)) not in seen:
        seen.add((m.group(1), m.group(2), m.group(3)))
        extra = ''
        for k in (1, 2):
            if i + k < len(lines) and re.match(r'^\s+(symbol|location):', lines[i + k]):
                extra += ' |' + lines[i + k].strip()
        jv.append(f'{m.group(1)}:{m.group(2)}: error: {m.group(3)}{extra}')
rs = sorted(set(l.rstrip() for l in open(f'{out}/kotlin.log') if re.match(r'^(src/main|target/aar|stubs)\S*: error', l) or 'error: ' in l and '.xml' in l and not l.startswith('[')))
rel = lambda l: l.replace(root + '/', '').replace('target/check-src2/', 'src/unbuilt/java/').replace('target/check-src/', 'src/unbuilt/java/')
kt, jv = [rel(l) for l in kt], [rel(l) for l in jv]
for name, errs in (('kotlin', kt), ('java', jv), ('resources', rs)):
    open(f'{out}/{name}.txt', 'w').write(f'# check build started {start}\n' + '\n'.join(errs) + '\n')
c = collections.Counter(l.split(':')[0] for l in kt + jv + rs)
with open(f'{out}/summary.txt', 'w') as f:
    f.write(f'# check build started {start}\n# resource errors: {len(rs)}  kotlin errors: {len(kt)}  java errors: {len(jv)}  files with errors: {len(c)}\n')
    for k, v in c.most_common():
        f.write(f'{v:6d} {k}\n')
print(open(f'{out}/summary.txt').read().split('\n')[1])
PY
