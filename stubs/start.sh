#!/usr/bin/env bash
# Starts the app on Robolectric with the stand-in servers; see stubs/start/catalog/stubs/AppStart.java for the steps.
# Usage: bash stubs/start.sh [--offline] [--data DIR] [--shots DIR] step...
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/cp.txt ] || [ -n "$(find pom.xml src stubs -newer target/cp.txt -print -quit)" ]; then
  mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Djdk.net.hosts.file=stubs/hosts -Dcatalog.ping.host=127.0.0.1 \
  -Djavax.net.ssl.trustStore=stubs/tls/trust.p12 -Djavax.net.ssl.trustStorePassword=standins \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" catalog.stubs.AppStart "$@"
