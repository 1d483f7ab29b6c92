#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and runs Debian's aapt to make R for the app and for every library with resources.
set -euo pipefail
pkg="$1"
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() ; extra=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aars/$name"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }   # 11: only META-INF
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
abs=$(pwd)
{
  echo "android_resource_apk=$abs/$T/resources.ap_"
  echo "android_merged_manifest=$abs/src/main/AndroidManifest.xml"
  echo "android_custom_package=$pkg"
  [ -d src/main/assets ] && echo "android_merged_assets=$abs/src/main/assets"
} > "$T/test-classes/com/android/tools/test_config.properties"
