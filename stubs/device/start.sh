#!/usr/bin/env bash
# Starts the program on the device stand-in: bash stubs/device/start.sh [activity class or /route [key=value ...]] < commands.txt
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/device.cp >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx2g --add-opens java.base/java.io=ALL-UNNAMED --add-exports java.base/com.sun.crypto.provider=ALL-UNNAMED -Dserver.data="$PWD/stubs/server/data" -Djdk.net.hosts.file="$PWD/stubs/server/hosts" -Dserver.log=true \
  -cp "target/test-classes:target/classes:$(cat target/device.cp)" device.Device "$@"
