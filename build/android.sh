#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AAR libraries that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes), makes the R classes of the
# app, of every package the code imports R from and of the libraries with Debian's aapt, and writes
# the file that tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
GEN=$T/generated-sources/r
APK=$T/res.apk
FW=/usr/share/android-framework-res/framework-res.apk
OWN=smo.edian.yulu:cn.quavatro.core:cn.quavatro.ui:cn.quavatro.imagepicker:cn.quavatro.dataview:com.qq.e

mkdir -p $T/classes $GEN
res=()
pkgs=$OWN
for f in "$AAR"/*.aar; do
  d=${f%.aar}
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes
    done
    if [ -d "$d/res" ]; then
      # Three fixes that aapt1 needs in resources compiled for aapt2.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
if [ ! -f $APK ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer $APK 2>/dev/null | head -1)" ]; then
  rm -rf $GEN && mkdir -p $GEN
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I $FW -J $GEN -F $APK --extra-packages "${pkgs#smo.edian.yulu:}"
fi

mkdir -p $T/test-classes/com/android/tools
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/$APK"
  [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
  echo "android_custom_package=smo.edian.yulu"
} > $T/test-classes/com/android/tools/test_config.properties
