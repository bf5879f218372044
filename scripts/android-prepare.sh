#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks
# every AAR that maven-dependency-plugin copied to target/aars, puts the classes of each
# (classes.jar and libs/*.jar) into target/classes, and has Debian's aapt make R for the app and
# for every library package from src/main/res and the AARs' res. It also writes the
# test_config.properties that tells Robolectric where the manifest and the resource table are.
# The AARs' assets (the icon fonts) go into the same resource package.
set -euo pipefail
base="$1"
target="$base/target"
aars="$target/aars"
gen="$target/generated-sources/r"
assets="$target/assets"
rm -rf "$assets"
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools" "$assets"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? = 11 ]; }
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$target/classes" -x "META-INF/*" || [ $? = 11 ]; }
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --custom-package music.free.tubeplayer \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=music.free.tubeplayer
PROPS
