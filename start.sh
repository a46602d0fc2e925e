#!/usr/bin/env bash
# Starts the program: builds it, then runs the console (stubs/unity) that stands in for the game's
# Unity scripts; each line of standard input is one call. DEEPLINK=<uri> starts with a deep link.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dconsole.deeplink="$DEEPLINK" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.unity3d.player.console.UnityConsole
