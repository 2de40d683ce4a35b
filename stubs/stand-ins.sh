#!/usr/bin/env bash
# Starts the stand-ins, runs the command given, then stops them and returns the command's status:
# the cloud API (stubs/cloud, HTTPS 443) and the TCP work server (stubs/tcp, TLS 19591) on this
# machine, and the purifier (stubs/device, UDP 19530 and 19531) in a network namespace of its own,
# joined to this machine by a veth pair: this side 10.77.0.1/24, the device 10.77.0.2/24. The app's
# run (Robolectric) sets the phone's Wi-Fi to this side of that network. Needs root.
# Usage: stubs/stand-ins.sh COMMAND [ARGS...]
set -u
cd "$(dirname "$0")/.."
run=target/stand-ins
mkdir -p "$run"
net="-Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
pids=()

stop() {
  for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null; done
  wait 2>/dev/null
  ip netns del bolai-device 2>/dev/null
  ip link del bolai0 2>/dev/null
}
trap stop EXIT

ip netns del bolai-device 2>/dev/null
ip link del bolai0 2>/dev/null
ip netns add bolai-device
ip link add bolai0 type veth peer name bolai1
ip link set bolai1 netns bolai-device
ip addr add 10.77.0.1/24 dev bolai0
ip link set bolai0 up
ip netns exec bolai-device ip addr add 10.77.0.2/24 dev bolai1
ip netns exec bolai-device ip link set bolai1 up
ip netns exec bolai-device ip link set lo up

rm -f "$run"/device.state
ip netns exec bolai-device java stubs/device/Purifier.java 112233445566 "$run/device.state" > "$run/device.log" 2>&1 &
pids+=($!)
java $net stubs/cloud/CloudApi.java 443 stubs/tls/server.p12 changeit 1.1 > "$run/cloud.log" 2>&1 &
pids+=($!)
java $net stubs/tcp/WorkServer.java 19591 stubs/tls/server.p12 changeit 10.77.0.2 > "$run/tcp.log" 2>&1 &
pids+=($!)

for i in $(seq 1 120); do
  if grep -q "cloud API" "$run/cloud.log" && grep -q "work server" "$run/tcp.log" && [ -f "$run/device.state" ]; then
    break
  fi
  sleep 0.5
done
"$@"
