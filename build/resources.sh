#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes beside ours and links all resources with aapt.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/res-lib
res=() pkgs=()
for a in $t/aar/*.aar; do
  n=$(basename $a .aar); d=$t/res-lib/$n; mkdir -p $d
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d $d/res ] && find $d/res -name "*.xml" -path "*values*" -exec sed -i -E "s#<id name=(\"[^\"]*\")( */>|></id>)#<item type=\"id\" name=\1/>#g" {} +
  [ -d $d/res ] && grep -rl "android:lStar" $d/res | xargs -r sed -i -E "/<attr name=\"android:lStar\"/d; s/ android:lStar=\"[^\"]*\"//g"
  case $n in support-*) rm -rf $d/res;; esac  # the old support library: classes only, androidx core has its resources
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" ${extra:+--extra-packages $extra} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evvetra.symelix\nandroid_merged_assets=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" "$PWD/src/main/assets" > $t/test-classes/com/android/tools/test_config.properties
