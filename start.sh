#!/usr/bin/env bash
# Starts the backend stand-in (stubs/) on 127.0.0.1 and the program pointed at it.
# Usage: ./start.sh [port]      (under Xvfb: xvfb-run -a -s "-screen 0 1600x1000x24" ./start.sh)
set -euo pipefail
cd "$(dirname "$0")"
port="${1:-8080}"
[ -f app/target/syvivio-app-2.2.0.jar ] && [ -f stubs/target/syvivio-stubs-2.2.0.jar ] || mvn -B -q -DskipTests package
java -jar stubs/target/syvivio-stubs-2.2.0.jar "$port" &
stand_in=$!
trap 'kill $stand_in 2>/dev/null' EXIT
java -Dsyvivio.apiBaseUrl="http://127.0.0.1:$port" -Dskiko.renderApi="${SKIKO_RENDER_API:-SOFTWARE}" \
  -jar app/target/syvivio-app-2.2.0.jar
