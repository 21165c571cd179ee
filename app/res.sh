#!/usr/bin/env bash
# Links ../src/main/res with every AAR's res through Debian's aapt: R.java for the app and for each
# library that has resources, the resource apk, and the test_config.properties that Robolectric reads.
set -euo pipefail
top=$(cd .. && pwd); aar=$top/aars/target/aar
res=(-S "$top/src/main/res"); pkgs=()
for d in "$aar"/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$top/aars/target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/aars/target/assets
android_resource_apk=$(pwd)/target/resources.ap_
android_custom_package=dev.leo.loshipeo
EOT
