#!/bin/bash
# Starts the stand-ins on localhost, runs the given command, then stops them:
# the cloud file storage (stubs/cloud served by Python's http.server on port 8765) and the pool
# server (stubs/PoolServer.java on port 8766, fresh from stubs/pool-members.tsv each run).
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 -d stubs/cloud >/dev/null 2>&1 &
CLOUD=$!
java stubs/PoolServer.java &
POOL=$!
trap 'kill $CLOUD $POOL 2>/dev/null' EXIT
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/8765 && exec 4<>/dev/tcp/127.0.0.1/8766) 2>/dev/null && break
  sleep 0.2
done
"$@"
