#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars, runs aapt once for the app and
# all libraries, compiles the R classes into target/aar-classes and writes Robolectric's
# test_config.properties. Called by exec-maven-plugin (generate-sources) from the repo root.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  chmod -R u+rwX "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
  fi
done
chmod -R u+rwX "$T/aar-classes"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'best.hh.musicplayerapp' | sort -u | paste -sd:)
args=(-M src/main/AndroidManifest.xml)
[ -d src/main/res ] && args+=(-S src/main/res)
args+=("${res[@]}")
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn --release 8 -d "$T/aar-classes" @"$T/r-sources.txt"
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/$T/resources.ap_"
  echo "android_custom_package=best.hh.musicplayerapp"
} > "$T/test-classes/com/android/tools/test_config.properties"
