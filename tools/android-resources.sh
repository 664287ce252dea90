#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied the AARs of the
# resolved graph to target/aar/main (compile+runtime) and target/aar/test (all scopes).
#
#  1. unpacks every AAR; its classes.jar and libs/*.jar go to target/classes (main) or
#     target/test-classes (test-only AARs such as androidx.test:monitor)
#  2. copies each main AAR's res/ and rewrites the aapt2-only syntax that aapt v1 rejects
#  3. builds a tiny "android" overlay APK declaring the framework attrs newer than API 29
#     (e.g. android:lStar, API 31) with their real public ids, read from the android-all jar
#  4. runs aapt v1: R.java for the app package and for every AAR package (--extra-packages),
#     and target/resources.ap_ (binary resources for Robolectric's test_config.properties)
#
# Needs: aapt, framework-res.apk (Debian: apt-get install -y aapt android-framework-res), unzip, javap.
set -euo pipefail

: "${BASEDIR:?BASEDIR not set}" "${BUILD_DIR:?BUILD_DIR not set}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
ANDROID_ALL_JAR=${ANDROID_ALL_JAR:-}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}

missing() {
  echo "android-resources.sh: $1. Install with: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
}
tools_ok() { command -v "$AAPT" >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] && command -v unzip >/dev/null 2>&1; }
# Self-install on Debian when running as root (set ANDROID_RES_NO_INSTALL=1 to forbid)
if ! tools_ok && [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1 && [ "${ANDROID_RES_NO_INSTALL:-}" != 1 ]; then
  echo "android-resources.sh: installing aapt android-framework-res unzip (apt-get)" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res unzip >/dev/null 2>&1 \
    || { apt-get update -q >/dev/null 2>&1 && apt-get install -y -q aapt android-framework-res unzip >/dev/null; } \
    || true
fi
command -v "$AAPT" >/dev/null 2>&1 || missing "'$AAPT' not found"
[ -f "$FRAMEWORK_RES" ] || missing "$FRAMEWORK_RES not found"
command -v unzip >/dev/null 2>&1 || missing "unzip not found"

WORK=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/r
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/aars" "$WORK/res" "$GEN" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"
shopt -s nullglob

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
packages=()
res_args=()
for scope in main test; do
  for aar in "$BUILD_DIR/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -e "$BUILD_DIR/aar/main/$name.aar" ]; then continue; fi
    dir=$WORK/aars/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$BUILD_DIR/classes
    [ "$scope" = test ] && dest=$BUILD_DIR/test-classes
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      unzip -q -o "$jar" -d "$dest"
    done
    [ "$scope" = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then packages+=("$pkg"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$WORK/res/$name"
      res_args+=(-S "$WORK/res/$name")
    fi
  done
done
# packages beside the AARs' that get an R too (space-separated)
for pkg in ${EXTRA_R_PACKAGES:-}; do packages+=("$pkg"); done
# a jar's module descriptor or manifest in an output dir would change how javac/jar treat it
rm -rf "$BUILD_DIR/classes/module-info.class" "$BUILD_DIR/classes/META-INF/versions" \
       "$BUILD_DIR/test-classes/module-info.class" "$BUILD_DIR/test-classes/META-INF/versions"

# aapt2-only syntax in AAR values that aapt v1 rejects:
#  <id name="x"/>                                  -> <item type="id" name="x"/>
#  <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/> (no redefinition)
find "$WORK/res" -path '*/values*/*.xml' -exec sed -E -i \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr[^>]*)[[:space:]]format="[^"]*"([^>]*name="android:)#\1\2#g' \
  -e 's#(<attr[^>]*name="android:[^"]*"[^>]*)[[:space:]]format="[^"]*"#\1#g' \
  {} +

# Framework attrs newer than the Android 10 framework-res.apk (AARs built against API 31+ use
# android:lStar, ...): a second "android" package (-x: package id 0x01) holding only those attrs,
# each with its real public id from android-all's android.R$attr, given to aapt as a second -I.
include_args=(-I "$FRAMEWORK_RES")
if [ -n "$ANDROID_ALL_JAR" ] && [ -f "$ANDROID_ALL_JAR" ]; then
  fw=$WORK/android-extra
  mkdir -p "$fw/res/values" "$fw/classes"
  unzip -q -o "$ANDROID_ALL_JAR" 'android/R$attr.class' -d "$fw/classes"
  max_known=$("$AAPT" dump resources "$FRAMEWORK_RES" \
    | sed -n 's/.*spec resource 0x\(0101[0-9a-f]*\) android:attr\/.*/\1/p' | sort | tail -n1)
  {
    echo '<resources>'
    javap -constants -cp "$fw/classes" 'android.R$attr' \
      | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
      | awk -v max=$((16#$max_known)) '$2 > max { printf "  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2 }'
    echo '</resources>'
  } > "$fw/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$fw/AndroidManifest.xml"
  "$AAPT" package -f -x -M "$fw/AndroidManifest.xml" -S "$fw/res" -F "$fw.apk"
  include_args+=(-I "$fw.apk")
fi

# R classes of the AAR packages (their classes.jar reference e.g. androidx.appcompat.R$styleable but
# ship no R class). LIB_R=full: aapt --extra-packages writes a complete R.java for every package.
# LIB_R=subclass: one R.java for the app; each AAR package gets a tiny R whose inner classes extend
# the app's (static fields resolve through superclasses) - same ids, ~60 MB less Java for javac.
LIB_R=${LIB_R:-full}
extra_args=()
if [ "$LIB_R" = full ]; then extra_args=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
echo "android-resources.sh: $(( ${#res_args[@]} / 2 )) AAR res dirs, ${#packages[@]} library R packages (LIB_R=$LIB_R)"
# the overlay makes aapt warn about entry counts of the two "android" packages: noise, dropped
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$APP_RES" "${res_args[@]}" "${include_args[@]}" "${extra_args[@]}" \
  -J "$GEN" --output-text-symbols "$WORK" \
  -F "$BUILD_DIR/resources.ap_" 2>&1 \
  | { grep -v -e 'entry index(' -e 'entry count inconsistent' -e '^$' || true; }

if [ "$LIB_R" = subclass ]; then
  app_r=$GEN/$(echo "$app_pkg" | tr . /)/R.java
  types=$(sed -n 's/^ *public static final class \([a-z_]*\) {.*/\1/p' "$app_r")
  sed -i 's/^\( *\)public static final class \([a-z_]*\) {/\1public static class \2 {\n\1    protected \2() {}/' "$app_r"
  for pkg in "${packages[@]}"; do
    f=$GEN/$(echo "$pkg" | tr . /)/R.java
    mkdir -p "$(dirname "$f")"
    {
      echo "package $pkg;"
      echo "public final class R {"
      echo "  private R() {}"
      for ty in $types; do echo "  public static final class $ty extends $app_pkg.R.$ty { private $ty() {} }"; done
      echo "}"
    } > "$f"
  done
fi
echo "android-resources.sh: wrote $BUILD_DIR/resources.ap_ and R.java under $GEN"
