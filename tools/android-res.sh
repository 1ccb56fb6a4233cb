#!/bin/bash
# Unpacks the AARs that dependency:copy-dependencies put in target/aars, puts their classes on the
# class path, and runs Debian's aapt to make R and target/resources.ap_ from src/main/res, the
# manifest and the AARs' resources. Also makes the backend stand-in's key for the hosts in stubs/hosts.
set -e
cd "$(dirname "$0")/.."
T=target
STOREPASS=${1:-changeit}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  case "$name" in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -rf "$out/META-INF"
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes a Manifest.java for the app's <permission>s; the first commit's own one is kept.
rm -f $T/generated-sources/r/com/braridex/member/Manifest.java

KEY=$T/stub-server.p12
if [ ! -f $KEY ] || [ stubs/hosts -nt $KEY ]; then
  rm -f $KEY
  SAN=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$SAN,ip:127.0.0.1" -storetype PKCS12 -keystore $KEY -storepass "$STOREPASS" -keypass "$STOREPASS" >/dev/null 2>&1
fi
