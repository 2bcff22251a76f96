#!/usr/bin/env bash
# Starts the app as its users do, under Robolectric: bash start.sh [registration-key [login password]]
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/standins.sh
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dkey="${1:-}" -Dlogin="${2:-}" -Dpassword="${3:-}"
