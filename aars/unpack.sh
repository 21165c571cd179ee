#!/usr/bin/env bash
# Unzips each AAR (in class-path order) to target/aar/NN-name, its classes.jar and libs/*.jar into
# target/classes, its assets into target/assets, and makes its res/ readable by Debian's aapt (v1).
set -euo pipefail
cd target
rm -rf aar assets && mkdir -p aar assets classes
n=10
for f in $(tr ':' '\n' < aars.txt); do
  d=aar/$n-$(basename "$f" .aar); n=$((n + 1))
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." assets/
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
