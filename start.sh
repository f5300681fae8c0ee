#!/usr/bin/env bash
# Starts the stand-in quotes API (stubs/api_server.py) on DATA.json, stubs/quotes.json by default,
# runs the app against it under Robolectric, prints its screen and stops the stand-in.
# Usage: ./start.sh [DATA.json]   (PORT sets the stand-in's port, 8765 by default)
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/api_server.py "$port" "${1:-stubs/quotes.json}" &
server=$!
trap "kill $server" EXIT
for _ in $(seq 50); do
    (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.1
done
mvn -q -B test -Dtest=AppStart "-Dquotes.api=http://127.0.0.1:$port/api.php"
