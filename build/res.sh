#!/usr/bin/env bash
# Packs src/main/res with Debian's aapt into <build dir>/res/resources.ap_, each resource at the id that
# the given R.java holds for it, and writes the test_config.properties through which Robolectric loads it.
# Usage: build/res.sh [build dir, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
build=$(realpath -m "${1:-target}")
out=$build/res
rm -rf "$out"
mkdir -p "$out/res/values" "$build/test-classes/com/android/tools"
cp -r src/main/res/. "$out/res/"
java build/PublicXml.java src/main/java/jp/galronor/semoorstaff/R.java "$out/res"
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=jp.galronor.semoorstaff
PROPS
