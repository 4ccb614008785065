# Unpacks the AARs that Maven copied into target/aar, and has Debian's aapt make R and the resources apk.
# Run by exec-maven-plugin: sh aapt.sh <project dir> <build dir> <package>
set -e
B=$1 T=$2 P=$3
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES="-S $B/src/main/res" PKGS=""
for scope in main test; do
  [ $scope = main ] && C="$T/classes" || C="$T/test-classes"
  for a in "$T/aar/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$C"
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      RES="$RES -S $d/res"
    fi
    PKGS="$PKGS:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  done
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" $RES \
  ${PKGS:+--extra-packages ${PKGS#:}} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$P
EOP
