#!/usr/bin/env bash
# Starts PostgreSQL (making the role, the database and PostGIS when missing) and the Parse Server
# in the background, then waits until /parse/health answers. Run as root, after build/install.sh has
# installed the server's packages; server/stop.sh stops both.
set -euo pipefail
cd "$(dirname "$0")"
pg_ctlcluster 15 main start >/dev/null 2>&1 || true
for i in $(seq 60); do pg_isready -q -h 127.0.0.1 && break; sleep 0.5; done
sql() { su postgres -c "psql -qtAc \"$1\" ${2:-}"; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='sweet'")" = 1 ] || sql "CREATE ROLE sweet LOGIN PASSWORD 'sweet'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='sweet'")" = 1 ] || sql "CREATE DATABASE sweet OWNER sweet"
sql "SET client_min_messages = warning; CREATE EXTENSION IF NOT EXISTS postgis" "-d sweet"
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
    nohup node index.js > server.log 2>&1 &
    echo $! > server.pid
fi
for i in $(seq 120); do
    curl -sf http://127.0.0.1:1337/parse/health >/dev/null && exit 0
    sleep 0.5
done
echo "Parse Server did not answer; see server/server.log" >&2
exit 1
