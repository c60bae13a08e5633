#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes) and builds R and the
# resource package with Debian's aapt (main res first, then every AAR's res).
set -euo pipefail
cd "$(dirname "$0")/../.."
aars=target/aars classes=target/classes gen=target/generated-sources/r
mkdir -p "$classes" "$gen"
res=(-S src/main/res) packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}/"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "${dir}res" ] && res+=(-S "${dir}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "${dir}res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/pritalia.ap_ --extra-packages "$extra"
