#!/usr/bin/env bash
# Starts the program on the device stand-in: bash stubs/device/start.sh [activity class or /route [key=value ...]] < commands.txt
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/device.cp >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx2g -Dserver.data="$PWD/stubs/server/data" -Dserver.log=true \
  -cp "target/test-classes:target/classes:$(cat target/device.cp)" device.Device "$@"
