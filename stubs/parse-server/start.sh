#!/usr/bin/env bash
# Starts the SDK's Parse backend on this machine: PostgreSQL (Debian's cluster, started only if
# it is down), the database and its user, then parse-server on 127.0.0.1:1337 in the background.
# Prints the parse-server PID on its last line; its log goes to parse-server.log beside this file.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
if ! pg_lsclusters -h | awk -v v="$version" '$1 == v && $2 == "main" && $4 == "online"' | grep -q .; then
    pg_ctlcluster "$version" main start
    echo "started PostgreSQL $version" >&2
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'parse'\"" | grep -q 1 \
    || su postgres -c "psql -qc \"CREATE USER parse PASSWORD 'parse' SUPERUSER\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'parse'\"" | grep -q 1 \
    || su postgres -c "psql -qc 'CREATE DATABASE parse OWNER parse'"
cd "$here"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund >&2
node index.js > parse-server.log 2>&1 &
pid=$!
for _ in $(seq 1 60); do
    if curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then
        echo "$pid"
        exit 0
    fi
    sleep 1
done
cat parse-server.log >&2
exit 1
