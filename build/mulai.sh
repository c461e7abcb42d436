#!/usr/bin/env bash
# The start: builds the app, then launches MainActivity under Robolectric against the API stand-in
# on a free port, and prints the PNGs of what the screen shows (the splash, then the login screen).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test -DskipTests
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java -Xmx4g -Drobolectric.usePreinstrumentedJars=false \
    -Dstandin.port="$port" -Dwelratix.api.url="http://127.0.0.1:$port/api/v2/" \
    -Dlayar.folder="$PWD/target/layar" \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.welratix.hr.mulai.MulaiAplikasiKt
