#!/usr/bin/env bash
# Makes R and the resource APK with Debian's aapt from the app's res and the AARs' res, and puts
# the AARs' classes where javac and surefire find them. Maven calls it with the project folder.
set -euo pipefail
base=$1; target=$base/target
gen=$target/generated-sources/r; work=$target/aapt-res
rm -rf "$gen" "$work"; mkdir -p "$gen" "$work" "$target/classes/com/android/tools"
args=(); pkgs=()
for file in "$target"/aars/*.aar; do
  aar=$work/$(basename "$file" .aar)
  mkdir -p "$aar"; unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/classes"; fi
  [ -d "$aar/res" ] || continue
  # Library res is written for aapt2: rewrite the few forms aapt 1 does not take.
  find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$aar/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$target/app.apk"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.apk
android_custom_package=com.eg.smscontroller
PROPS
