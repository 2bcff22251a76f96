#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aars on the class path and makes R with Debian's aapt:
# main AARs' classes go to target/classes, test-only AARs' classes to target/test-classes;
# one aapt run makes R for com.elnovan and every library package, and the resource package
# that Robolectric loads (named in test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar, destination for its classes
  local aar=$1 dest=$2 name
  name=$(basename "$aar" .aar)
  [ -d "$work/$name" ] && return 0
  mkdir -p "$work/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$work/$name" 2>/dev/null || true
  for jar in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest"
  done
  return 0
}
for aar in "$target"/aars/main/*/*.aar; do unpack "$aar" "$target/classes"; done
main_names=$(ls "$work")
for aar in "$target"/aars/test/*/*.aar; do
  grep -qx "$(basename "$aar" .aar)" <<<"$main_names" || unpack "$aar" "$target/test-classes"
done

# aapt 10 reads older resource syntax: fix the library resources and pre-declare their ids.
res_args=() packages=()
ids=$work/_ids/res/values
mkdir -p "$ids"
for dir in $main_names; do
  d=$work/$dir
  [ -f "$d/AndroidManifest.xml" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
    -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
  res_args+=(-S "$d/res")
done
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  find "$base/src/main/res" $(for a in "${res_args[@]}"; do [ "$a" = -S ] || echo "$a"; done) -name '*.xml' -print0 \
    | xargs -0 cat | grep -o '@+id/[A-Za-z0-9_]*' | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$ids/ids.xml"

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$work/_ids/res" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elnovan
EOF
