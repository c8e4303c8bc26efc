#!/bin/bash
# Usage: android-res.sh BUILD_DIR APP_PACKAGE   (run by exec-maven-plugin in generate-sources, from the
# project root, after dependency:copy-dependencies put every AAR in BUILD_DIR/aars/).
# Puts the AARs' classes on every classpath (unzipped into BUILD_DIR/classes), runs Debian's aapt (v1) to
# make R.java for the app and each library package with resources, and the resources apk, and writes
# Robolectric's com/android/tools/test_config.properties into BUILD_DIR/test-classes.
set -euo pipefail
T=$(realpath -m "$1") PKG=$2 FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/aar-ids/values" "$T/test-classes/com/android/tools"
RES=(-S src/main/res) PKGS=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-isms that aapt v1 rejects: a format on a reference to an android: attr; <id name=".."/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
      -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
# aapt v1 can't resolve forward @id/ references (aapt2 can): pre-declare every id in the AARs' R.txt
{ echo '<resources>'; cat "$T"/aars/*/R.txt | awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' | sort -u
  echo '</resources>'; } > "$T/aar-ids/values/ids.xml"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml "${RES[@]}" -S "$T/aar-ids" \
  -A "$T/assets" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=$PKG
EOP
