#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the resource apk
# with aapt, builds the native library with gcc and writes the config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
for a in $t/aars/*.aar $t/test-aars/*.aar; do
  [ -d "${a%.aar}" ] && continue
  unzip -qo "$a" -d "${a%.aar}"
  # aapt (v1) reads neither <id> tags, formats given to android: attributes nor ids used before they are declared
  [ -d "${a%.aar}/res/values" ] && sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "${a%.aar}"/res/values/*.xml
  for l in "${a%.aar}"/res/layout*; do [ -d "$l" ] && sed -i 's|"@id/|"@+id/|g' "$l"/*.xml; done
done
for d in $t/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
done
for d in $t/test-aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes
done
# Every AAR whose res folder holds resources gets its own R (its code reads it)
res=() pkgs=()
for d in $t/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $t/native/libahorrador.so src/main/c/ahorrador.c
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_custom_package=com.app.battery.pro.hizar.q
CFG
