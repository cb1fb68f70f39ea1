#!/usr/bin/env bash
# start.sh - starts the stand-in for the petition service's server, written for local runs and tests.
# Runs in the foreground until stopped (Ctrl-C). Usage from the repository root: bash stubs/server/start.sh
# Listens on port 8080; set PORT to change it. Data is read from stubs/server/data/.
set -euo pipefail
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
exec java "$here/PetitionServer.java" "$here/data"
