#!/usr/bin/env bash
# Compiles the whole tree (outside CI) and lists what still fails.
# Usage: build/check.sh [NAME] [PATH-PATTERN]
#   NAME keeps this run's build in /tmp/check-NAME, so that runs side by side don't meet.
#   PATH-PATTERN (a grep -E pattern, e.g. 'ui/owner/') shows only errors in those files.
# It prints the error count per package, then the errors that match.
cd "$(dirname "$0")/.." || exit 1
name=${1:-default}
pattern=${2:-.}
log=/tmp/check-$name.log
mvn -q -B -o compile -DbuildDir=/tmp/check-$name > "$log" 2>&1 || mvn -q -B compile -DbuildDir=/tmp/check-$name > "$log" 2>&1
errors=$(sed 's/\x1b\[[0-9;]*m//g' "$log" | grep -E '^\[ERROR\] /' | grep -v -E ':\[[0-9]+,[0-9]+\] ' | sed 's|^\[ERROR\] '"$PWD"'/src/main/java/com/welratix/hr/||' | sort -u)
echo "== errors per package"
echo "$errors" | grep -v '^$' | sed -E 's|^([a-z/]+)/[A-Z].*|\1|; s|^([A-Za-z]+\.kt).*|\1|' | sort | uniq -c
echo "== errors matching '$pattern'"
echo "$errors" | grep -E "$pattern"
if ! grep -q -E '^\[ERROR\] /' "$log"; then grep -E 'ERROR|BUILD' "$log" | head -20; fi
