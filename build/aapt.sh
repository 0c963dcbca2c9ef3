#!/usr/bin/env bash
# Resources for the build: makes R (app + every AAR package) with Debian's aapt, the binary resources
# .ap_ and the merged manifest that Robolectric reads, and puts each AAR's classes on the class path.
# Args: <build dir> <framework-res.apk>
set -euo pipefail
out=$1; fw=$2; top=$(cd "$(dirname "$0")/.." && pwd)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
resargs=(); pkgs=()
for kind in aar aar-test; do # unpack the AARs that Maven copied here
  for a in "$out/$kind"/*.aar; do [ -f "$a" ] || continue; d="${a%.aar}"; [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
done
for d in "$out"/aar/*/; do
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out/classes" && unzip -qqo "$j" -x 'META-INF/*' || [ $? -eq 11 ]); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 refuses the shorthand <id name="x"/> in values files
    grep -rlE '<id name=' "$d/res" --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for d in "$out"/aar-test/*/; do
  if [ -f "$d/classes.jar" ]; then (cd "$out/test-classes" && unzip -qqo "$d/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ]); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${resargs[@]}" --extra-packages "$extra" -I "$fw" -F "$out/resources.ap_"
cp "$top/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$out/AndroidManifest.xml
android_custom_package=com.melnedex.classifieds
PROPS
