#!/usr/bin/env bash
# Android resource step of the Maven build (called by exec-maven-plugin in generate-sources).
#  1. unzips every AAR that maven-dependency-plugin copied to <build>/aar-files/<scope>/
#     into <build>/aars/<scope>/<groupId.artifactId-version>/
#  2. puts each AAR's classes.jar and libs/*.jar on the class path by unzipping them into
#     <classes> (compile/runtime/provided scope) or <test-classes> (test scope):
#     Maven never puts an AAR on a class path itself
#  3. runs Debian's aapt (aapt1) over src/main/res plus every AAR's res/ (and src/main/assets), giving
#     <build>/generated-sources/r/**/R.java (app R + one R per library package)
#     and <build>/resources.ap_ (binary manifest, resources.arsc, compiled res) for Robolectric
# Usage: android-res.sh <basedir> <build dir> <classes dir> <test-classes dir>
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?build directory}
CLASSES=${3:?classes directory}
TEST_CLASSES=${4:?test-classes directory}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null 2>&1; then
  echo "android-res.sh: aapt, $FRAMEWORK or unzip missing: running scripts/install-aapt.sh" >&2
  bash "$BASE/scripts/install-aapt.sh"
fi

shopt -s nullglob
mkdir -p "$CLASSES" "$TEST_CLASSES"
MAIN_AARS=()
for scopedir in "$OUT"/aar-files/*/; do
  scope=$(basename "$scopedir")
  for aar in "$scopedir"*.aar; do
    name=$(basename "$aar" .aar)
    dir="$OUT/aars/$scope/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir"
    fi
    if [ "$scope" = test ]; then dest=$TEST_CLASSES; else dest=$CLASSES; MAIN_AARS+=("$dir"); fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
  done
done

RES_ARGS=(-S "$BASE/src/main/res")   # leftmost -S wins: the app overrides its libraries
PKGS=()
for dir in "${MAIN_AARS[@]}"; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  # a library whose R.txt lists symbols has classes that read its own R class
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

GEN="$OUT/generated-sources/r"
TMP="$OUT/aapt-r-tmp"
rm -rf "$TMP"
mkdir -p "$TMP" "$GEN"
CMD=("$AAPT" package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -I "$FRAMEWORK"
  "${RES_ARGS[@]}"
  -J "$TMP")
[ -d "$BASE/src/main/assets" ] && CMD+=(-A "$BASE/src/main/assets")
[ -n "$EXTRA" ] && CMD+=(--extra-packages "$EXTRA")
CMD+=(-F "$OUT/resources.ap_")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"
echo >> "$OUT/aapt-command.txt"
"${CMD[@]}"

# replace only R.java files whose text changed: unchanged mtimes let
# maven-compiler-plugin skip recompiling when nothing else changed
(cd "$TMP" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$TMP/$f" "$GEN/$f"; then
    mkdir -p "$(dirname "$GEN/$f")"
    cp "$TMP/$f" "$GEN/$f"
  fi
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do
  [ -f "$TMP/$f" ] || rm -f "$GEN/$f"
done
rm -rf "$TMP"
