#!/usr/bin/env bash
# Build step that pom.xml runs before compiling: unpacks the AARs that maven-dependency-plugin
# copied to target/aar, puts their classes in target/classes, links the app's and their resources
# with Debian's aapt into R and target/resources.ap_, and writes the file by which Robolectric
# finds the manifest and that apk.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/generated-sources/r $t/classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
manifest=src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $manifest -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/$manifest
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=belnedex.hammerhnd.com.blackeagle
END
