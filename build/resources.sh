#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and runs Debian's aapt,
# which makes R for the app, for each library package and for the reader's package.
set -euo pipefail
target=${1:-target}
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
stamp="$target/aar/.done"
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aarfiles" -newer "$stamp" -name '*.aar')" ]; then
  for f in "$target"/aarfiles/*.aar; do
    d="$target/aar/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt1 reads what aapt2 wrote once these three forms are rewritten.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch "$stamp"
fi
res_args=(-S src/main/res)
pkgs=org.readium.r2.testapp
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
