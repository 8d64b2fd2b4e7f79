#!/usr/bin/env bash
# Builds the eye and runs its tests against the real servers, which it installs and starts first.
set -e
cd "$(dirname "$0")/.."
bash bin/servers.sh
mvn -B test
