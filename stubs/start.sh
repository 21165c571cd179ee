#!/usr/bin/env bash
# Starts the stand-in server on this machine, then the app under Robolectric against it (StartApp),
# which prints the texts on screen; the server stops when the app has shown them.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
python3 stubs/server/server.py "$port" &
trap 'kill $!' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dloshipeo.api.url="http://127.0.0.1:$port/"
