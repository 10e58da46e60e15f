#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path), jetifies the old support-library one,
# and runs Debian's aapt to make R for the app and every library package, and target/resources.ap_.
set -euo pipefail
base=$1; target=$2; repo=$3
work=$target/aar-x
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # $1 aar, $2 classes dir
  local name dir; name=$(basename "$1" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  echo "$dir"
}
for a in "$target"/aar/compile/expandablerecyclerview-*.aar; do
  [ -f "$a" ] || continue
  if ! unzip -l "$a" | grep -q jetified; then
    mvn -q -f "$base/build/jetifier-pom.xml" dependency:copy-dependencies -DoutputDirectory="$target/jetifier" -Dmaven.repo.local="$repo"
    java -cp "$target/jetifier/*" "$base/build/Jetify.java" "$a" "$a.jetified"
    (cd "$target" && mkdir -p jx && echo x > jx/jetified && zip -q -j "$a.jetified" jx/jetified && rm -r jx)
    mv "$a.jetified" "$a"; cp "$a" "$target/aar/all/"
  fi
done
res_args=(); pkgs=()
for a in "$target"/aar/compile/*.aar; do
  dir=$(unpack "$a" "$target/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for a in "$target"/aar/all/*.aar; do
  [ -f "$target/aar/compile/$(basename "$a")" ] && continue
  unpack "$a" "$target/test-classes" > /dev/null
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zenmezo.beautybox
PROPS
