#!/usr/bin/env bash
# Build step that Maven runs at generate-sources (no Android SDK here): unpacks the AARs that
# copy-dependencies put in target/aar, puts their classes beside the app's (the tests' AARs in
# target/aar/test-classes, which Surefire adds), and has Debian's aapt make R for the app and every
# library package, and the resource APK that Robolectric loads through
# com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  d=$t/aar/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case $a in */test/*) out=$t/aar/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # aapt1 rejects attributes defined twice: support 28 defines those of these two already.
  case $d in *androidx.core.core-*|*androidx.coordinatorlayout.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.apk"
# The app keeps its own Manifest.java (the C2D_MESSAGE permission): aapt's would collide with it.
rm -f "$t/generated-sources/r/www/event/org/pubgeventgame/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=www.event.org.pubgeventgame
EOF
