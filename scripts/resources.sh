#!/bin/bash
# Links the app's resources with Debian's aapt (run by Maven in generate-sources):
# R.java for the app, for its packages that use a bare R and for every unpacked AAR, the binary
# resources for Robolectric, and the test_config.properties that points Robolectric at them.
# With "unpack" (mvn -Psetup initialize) it first unpacks the AARs that Maven copied to target/aar.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
if [ "${2:-}" = unpack ]; then
    for aar in "$target"/aar/*.aar; do
        dir=$target/aar/$(basename "$aar" .aar | sed 's/-[0-9][0-9.]*$//')
        rm -rf "$dir" && python3 -m zipfile -e "$aar" "$dir"
    done
    exit 0
fi
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
res=$target/aar-res
rm -rf "$gen" "$res"
mkdir -p "$gen" "$res" "$target/test-classes/com/android/tools"
overlays=()
packages=(app.browser browser com.google.adsbase.waterfall com.google.base.gui)
for dir in "$target"/aar/*/; do
    name=$(basename "$dir")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] || continue
    cp -r "$dir/res" "$res/$name"
    # aapt 1 does not know the <id name="x"/> tag
    find "$res/$name" -path '*/values*' -name '*.xml' \
        -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    overlays+=(-S "$res/$name")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${overlays[@]}" -A "$base/src/main/assets" -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.lantetra.pro
PROPS
