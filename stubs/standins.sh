#!/usr/bin/env bash
# Starts the stand-ins the app talks to, unless they already run: the web-service stand-in
# (webservice.py, port 8089) and Azurite's blob service (port 10000). Installs Azurite first if needed.
set -euo pipefail
cd "$(dirname "$0")"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_up() { for _ in $(seq 1 150); do up "$1" && return 0; sleep 0.2; done; echo "port $1 did not open" >&2; return 1; }
if ! up 8089; then
  nohup python3 webservice.py 8089 > "${TMPDIR:-/tmp}/elnovan-webservice.log" 2>&1 &
fi
if ! up 10000; then
  [ -x node_modules/.bin/azurite-blob ] || npm ci --no-audit --no-fund > /dev/null
  data=$(mktemp -d)
  nohup node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 --location "$data" \
    --skipApiVersionCheck --disableTelemetry --silent > "${TMPDIR:-/tmp}/elnovan-azurite.log" 2>&1 &
fi
wait_up 8089 && wait_up 10000
