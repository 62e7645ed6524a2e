#!/usr/bin/env bash
# Installs what the build, the tests and the server need and a fresh machine lacks: Debian's aapt
# and framework resources, PostgreSQL with PostGIS, and the server's npm packages. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
for p in aapt android-framework-res postgresql postgresql-15-postgis-3 unzip curl; do
    dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
[ -d server/node_modules ] || (cd server && npm ci --no-audit --no-fund)
