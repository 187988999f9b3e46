#!/usr/bin/env bash
# Makes R.java for every package whose R the code names (and for each AAR's package), and the
# resource apk that Robolectric loads, with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")"
out=target
r_packages="app app.media com.jd.lib.lorretia io.flutter.plugins.webviewflutter app.ui permission com.jd.jrapp.library.sgm com.jd.lib.un.basewidget com.jd.lib.unification com.selroza.dns com.selroza.risk.identity.face g.h.n media.sdk.core.maker com.jd.lib.unification.album.activity lorretia"
res_args=(-S src/main/res)
# Maven puts no AAR on a class path: unpack each, its classes.jar into the classes
mkdir -p "$out/classes"
for f in "$out"/aar/*.aar; do
  d="${f%.aar}"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
  [ -f "$d/classes.jar" ] && (cd "$out/classes" && jar xf "$OLDPWD/$d/classes.jar")
done
for aar in "$out"/aar/*/; do
  manifest="$aar/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && r_packages="$r_packages $pkg"
  [ -d "$aar/res" ] || continue
  # aapt2's forms that Debian's aapt (v1) doesn't read
  find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:lStar"\/>/<attr name="lStar" format="float"\/>/' {} +
  res_args+=(-S "$aar/res")
done
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$(echo $r_packages | tr ' ' ':')" \
  -F "$out/resources.ap_"
# android:lStar is newer than Debian's framework-res: AndroidX reads it under its own name
find "$out/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*public static (final )?int ColorStateListItem)_lStar(\s*=\s*[0-9]+;)/&\n\1_android_lStar\3/' {} +
base=$(pwd)
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.jd.jdlogistic
PROPS
