#!/usr/bin/env bash
# Lists each resource that the code (R.type.name) or the manifest and resources (@type/name) reference
# but src/main/res does not define, and fails if there is one. Style names match with '.' as '_'.
set -euo pipefail
cd "$(dirname "$0")/.."
res=src/main/res
refs() {
  grep -rhoE --include=*.java --exclude=R.java '[A-Za-z0-9_.]*\bR\.[a-z]+\.[A-Za-z0-9_]+' src/main/java stubs \
    | grep -E '^(jp\.galronor\.semoorstaff\.)?R\.' | sed -E 's/.*R\.([a-z]+)\./\1\//'
  grep -rhoE '@[a-z]+/[A-Za-z0-9_.]+' "$res" src/main/AndroidManifest.xml | sed 's/^@//'
}
defs() {
  for d in "$res"/*/; do
    t=$(basename "$d"); t=${t%%-*}
    [ "$t" = values ] || ls "$d" | sed -E "s/\..*//; s/^/$t\//"
  done
  cat "$res"/values/*.xml | awk 'BEGIN { RS = "<" } {
    n = match($0, /name="[^"]+"/) ? substr($0, RSTART + 6, RLENGTH - 7) : ""
    if ($1 == "declare-styleable") { s = n; print "styleable/" n }
    else if ($1 == "/declare-styleable") s = ""
    else if ($1 == "attr" && n != "") { print "attr/" n; if (s != "") print "styleable/" s "_" n }
    else if ($1 == "item" && match($0, /type="[^"]+"/)) print substr($0, RSTART + 6, RLENGTH - 7) "/" n
    else if ($1 ~ /^(string|color|dimen|style|bool|integer|plurals|drawable)$/ && n != "") print $1 "/" n
    else if ($1 ~ /array$/) print "array/" n
  }'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" | sed 's/^@+//'
}
missing=$(comm -23 <(refs | tr . _ | sort -u) <(defs | tr . _ | sort -u))
[ -z "$missing" ] || { echo "$missing" | sed 's/^/missing: /'; exit 1; }
