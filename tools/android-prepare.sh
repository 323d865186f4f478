#!/usr/bin/env bash
# Android build steps Maven cannot do by itself. Called by exec-maven-plugin in generate-sources.
#  1. unzip each AAR (lists written by dependency:build-classpath) into target/aar/<name>/ and put its classes.jar
#     (and libs/*.jar) on the class path: compile-scope AARs -> target/classes, test-only AARs -> target/test-classes
#  2. Debian aapt: R.java for the app and for every library package (AAR classes.jar lack their R),
#     and target/resources.ap_ (binary resources for Robolectric, see test_config.properties)
# Usage: android-prepare.sh <project.basedir> <project.build.directory> <framework-res.apk>
set -euo pipefail
BASE=$1 T=$2 FW=$3
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

explode() { # $1 = .aar file in the local repo; prints the directory it was unpacked to
  # named <last group segment>.<file name>: lifecycle.runtime-1.1.1, room.runtime-1.1.1, core.runtime-1.1.1
  local d="$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$1")")")").$(basename "$1" .aar)"
  if [ ! -f "$d/.done" ]; then rm -rf "$d"; unzip -q -o "$1" -d "$d"; touch "$d/.done"; fi
  echo "$d"
}
classes() { # $1 = unpacked AAR dir, $2 = class output dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}

main_aars=$(tr ':' '\n' < "$T/aar/main.txt" | grep -v '^$' || true)
all_aars=$(tr ':' '\n' < "$T/aar/all.txt" | grep -v '^$' || true)

res_args=() packages=()
for aar in $main_aars; do
  d=$(explode "$aar")
  classes "$d" "$T/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $all_aars; do
  grep -qxF "$aar" <<<"$main_aars" && continue
  classes "$(explode "$aar")" "$T/test-classes"
done

# First -S wins on duplicates: app resources, then AARs in Maven's dependency order.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
