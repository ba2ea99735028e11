#!/usr/bin/env bash
# Pre-build step for the Maven build of the Android library (run before `mvn test`, and again after the
# dependency list in pom.xml changes).  Needs: JDK 17, Maven 3.8.7, Debian packages aapt + android-framework-res.
#
#  0. installs a tiny Maven build extension (build-support/aar-as-jar) that maps dependency type "aar" to the
#     artifact's ".jar" file and puts it on the classpath;
#  1. collects the dependency graph of pom.xml (poms only, so it works before any jar exists);
#  2. downloads every .aar in that graph (through a generated throw-away pom without the extension);
#  3. "jarifies" each aar: its classes.jar (+ libs/*.jar) is written next to the .aar in the local
#     repository as <artifactId>-<version>.jar, so Maven finds it for both typed (<type>aar</type>) and
#     untyped dependency edges;
#  4. runs aapt (v1) over src/main/res + the res/ folders of the runtime aars, generating R.java for our
#     packages and every aar package, and a resource apk for Robolectric;
#  5. writes com/android/tools/test_config.properties for Robolectric.
# Outputs go to build/android (not target/, so `mvn clean` keeps them).
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
cd "$ROOT"
OUT="$ROOT/build/android"
MVN=(mvn -B -q -Dstyle.color=never)
DEP_PLUGIN=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN_PACKAGE=com.alletec.doris.custom.ui
EXTRA_R_PACKAGES=(com.telrorix.video)           # our other package(s) that import R
MIN_SDK=21
TARGET_SDK=29                                   # aapt v1 / framework-res is Android 10 (API 29)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT"
mkdir -p "$OUT/ext" "$OUT/aar" "$OUT/fetch" "$OUT/gen" "$OUT/test-config/com/android/tools"

# --- 0. the build extension (installed from a folder without pom.xml, so pom.xml isn't loaded yet) ---
jar cf "$OUT/ext/aar-as-jar-1.jar" -C build-support/aar-as-jar .
(cd "$OUT/ext" && "${MVN[@]}" org.apache.maven.plugins:maven-install-plugin:3.1.2:install-file \
    -Dfile=aar-as-jar-1.jar -DgroupId=local.build -DartifactId=aar-as-jar -Dversion=1 -Dpackaging=jar)
LOCAL_REPO=$(cd "$OUT/ext" && "${MVN[@]}" org.apache.maven.plugins:maven-help-plugin:3.5.1:evaluate \
    -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
echo "local repository: $LOCAL_REPO"

# --- 1. dependency graph (pre-order, one line per resolved G:A) ---
"${MVN[@]}" "$DEP_PLUGIN:tree" -DoutputFile="$OUT/tree.txt"
# lines look like "|  +- androidx.core:core:aar:1.9.0:compile" ; keep G A TYPE VERSION SCOPE
sed -E 's/^[ |+\\-]*//' "$OUT/tree.txt" | tail -n +2 | awk -F: '
  NF==5 {print $1, $2, $3, $4, $5}
  NF==6 {print $1, $2, $3, $5, $6}' > "$OUT/nodes.txt"

: > "$OUT/aars.txt"
while read -r g a t v s; do
  pom="$LOCAL_REPO/${g//.//}/$a/$v/$a-$v.pom"
  if [ "$t" = aar ] || grep -q '<packaging>aar</packaging>' "$pom" 2>/dev/null; then
    echo "$g $a $v $s" >> "$OUT/aars.txt"
  fi
done < "$OUT/nodes.txt"
echo "aars in graph: $(wc -l < "$OUT/aars.txt")"

# --- 2. download the real .aar files (no extension in this pom, so type aar = .aar) ---
{
  echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
  while read -r g a v s; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < "$OUT/aars.txt"
  echo '</dependencies></project>'
} > "$OUT/fetch/pom.xml"
"${MVN[@]}" -f "$OUT/fetch/pom.xml" "$DEP_PLUGIN:resolve"

# --- 3. jarify + collect resources ---
RES_ARGS=()
R_PACKAGES=("${EXTRA_R_PACKAGES[@]}")
while read -r g a v s; do
  dir="$LOCAL_REPO/${g//.//}/$a/$v"
  aar="$dir/$a-$v.aar"
  u="$OUT/aar/$g/$a"
  mkdir -p "$u"
  (cd "$u" && unzip -q -o "$aar")
  jar="$u/classes.jar"
  if compgen -G "$u/libs/*.jar" >/dev/null; then      # merge bundled jars into one
    mkdir -p "$u/merged"
    for j in "$u"/libs/*.jar "$u/classes.jar"; do [ -f "$j" ] && (cd "$u/merged" && unzip -q -o "$j"); done
    jar cf "$u/merged.jar" -C "$u/merged" .
    jar="$u/merged.jar"
  fi
  [ -f "$jar" ] || { mkdir -p "$u/empty" && jar cf "$u/classes.jar" -C "$u/empty" . ; }
  cmp -s "$jar" "$dir/$a-$v.jar" || cp -f "$jar" "$dir/$a-$v.jar"
  # resources: only for aars that are on the runtime classpath
  case "$s" in compile|runtime) ;; *) continue ;; esac
  pkg=$(grep -o 'package="[^"]*"' "$u/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$u/R.txt" ] && [ -n "$pkg" ]; then R_PACKAGES+=("$pkg"); fi
  if [ -d "$u/res" ] && [ -n "$(ls -A "$u/res")" ]; then
    # aapt2-only syntax -> aapt v1:  <id name="x"/>  =>  <item type="id" name="x"/>
    find "$u/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$u/res")
  fi
done < "$OUT/aars.txt"

# --- 4a. framework supplement: aapt v1 only knows Android 10 (API 29) framework attributes, but androidx
#     (core >= 1.7: android:lStar, ...) uses newer ones.  Build a tiny extra "android" package (id 0x01) that
#     declares every android.R.attr of the android-all jar missing from framework-res.apk, with its real id,
#     and give it to aapt as a second -I.  Generated R styleables then carry the real API 35 ids.
"${MVN[@]}" "$DEP_PLUGIN:get" -Dartifact=org.robolectric:android-all:15-robolectric-14663667-2
ANDROID_ALL_JAR=$(ls "$LOCAL_REPO"/org/robolectric/android-all/*/android-all-*.jar | head -1)
mkdir -p "$OUT/fw-supplement/res/values"
aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+).*/\1/p' | sort -u > "$OUT/fw-supplement/fw-attrs.txt"
javap -constants -classpath "$ANDROID_ALL_JAR" 'android.R$attr' \
  | sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = (-?[0-9]+);.*/\1 \2/p' > "$OUT/fw-supplement/all-attrs.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  awk 'NR==FNR {have[$1]=1; next} !($1 in have) {printf "  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2}' \
    "$OUT/fw-supplement/fw-attrs.txt" "$OUT/fw-supplement/all-attrs.txt"
  echo '</resources>'
} > "$OUT/fw-supplement/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$OUT/fw-supplement/AndroidManifest.xml"
aapt package -x -f -M "$OUT/fw-supplement/AndroidManifest.xml" -S "$OUT/fw-supplement/res" -F "$OUT/fw-supplement.apk"
echo "framework supplement: $(grep -c '<attr ' "$OUT/fw-supplement/res/values/attrs.xml") attributes newer than framework-res.apk"

# --- 4b. aapt: R.java for every package + resource apk ---
EXTRA=$(printf '%s\n' "${R_PACKAGES[@]}" | grep -v "^$MAIN_PACKAGE\$" | sort -u | paste -sd: -)
ASSET_ARGS=(); [ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -I "$OUT/fw-supplement.apk" --extra-packages "$EXTRA" \
  -J "$OUT/gen" -F "$OUT/resources.ap_"
echo "R generated for: $MAIN_PACKAGE:$EXTRA"

# --- 5. Robolectric "build system API" config (binary resources mode) ---
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$MAIN_PACKAGE
EOF
echo "prepare-android: done"
