#!/usr/bin/env bash
# Stops what server/start.sh started: the Parse Server and PostgreSQL.
cd "$(dirname "$0")"
[ -f server.pid ] && kill "$(cat server.pid)" 2>/dev/null; rm -f server.pid
pg_ctlcluster 15 main stop 2>/dev/null || true
