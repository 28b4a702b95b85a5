#!/usr/bin/env bash
# Android step of a plain Maven build; exec-maven-plugin runs it in generate-sources.
#
#   android-prep.sh <project basedir> <project build directory>
#
# In : <build>/aar/main/*.aar   compile-scope AARs (maven-dependency-plugin copy-dependencies)
#      <build>/aar/test/*.aar   test-scope AARs (androidx.test:monitor, espresso-idling-resource)
# Out: <build>/classes/                classes.jar (+ libs/*.jar) of every main AAR, unpacked, so
#                                      javac and surefire both see them (output dir is on both paths)
#      <build>/aar-test-classes/       classes of every test AAR (surefire additionalClasspathElement)
#      <build>/generated-sources/aapt/ R.java for the app package and for each library package
#                                      whose bytecode references its own R (build-helper adds it)
#      <build>/resources.ap_           compiled resources + binary manifest (+ assets): Robolectric's
#                                      android_resource_apk
#      <build>/aar-unpacked/           the unpacked AARs; extra-packages.txt lists the R packages
# Needs: aapt, android-framework-res (Debian), unzip.
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prep: unzip not found (apt-get install unzip)" >&2; exit 1; }

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
UNPACKED=$BUILD/aar-unpacked
CLASSES=$BUILD/classes
TEST_CLASSES=$BUILD/aar-test-classes
GEN=$BUILD/generated-sources/aapt
APK=$BUILD/resources.ap_

rm -rf "$UNPACKED" "$TEST_CLASSES" "$GEN" "$APK"
mkdir -p "$UNPACKED" "$CLASSES" "$TEST_CLASSES" "$GEN"
shopt -s nullglob

# unpack_jars <unpacked aar dir> <class dir>
unpack_jars() {
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$APP_RES")          # first -S wins on conflicts: app, then libraries
extra_packages=()
for aar in "$BUILD"/aar/main/*.aar; do
  dir=$UNPACKED/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  unpack_jars "$dir" "$CLASSES"

  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The library needs <pkg>.R at run time iff its bytecode mentions <pkg>/R$<type>.
  # (grep -c reads all input; grep -q would SIGPIPE unzip and fail the pipe under pipefail)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
     && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
    extra_packages+=("$pkg")
  fi
done

for aar in "$BUILD"/aar/test/*.aar; do
  dir=$UNPACKED/test/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  unpack_jars "$dir" "$TEST_CLASSES"
done

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_args=()
[ ${#extra_packages[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra_packages[*]}")")
printf '%s\n' "${extra_packages[@]}" > "$UNPACKED/extra-packages.txt"

# One link of app + library res against the framework: R.java for every package, plus the .ap_.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$GEN" \
  -F "$APK"
