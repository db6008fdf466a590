#!/bin/bash
# Run by Maven at generate-sources from the project's root: unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, links the
# app's resources with theirs (R.java for every package, and the resource APK that Robolectric
# loads), and writes Robolectric's test_config.properties.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools $T/aar
S=(); P=(com.mivaro.base.login com.mivaro.iot.login.lib com.mivaro.captcha)
for a in $T/aars/*.aar; do d=$T/aar/$(basename $a .aar); [ -d $d ] || unzip -qo $a -d $d; done
for d in $T/aar/*/; do
  # unzip exits 11 for a jar that holds nothing but META-INF (support-v4 is such an umbrella).
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && (cd $T/classes && unzip -qo ../../$j -x 'META-INF/*' || [ $? = 11 ])
  done
  if [ -d $d/res ] && [ -s $d/R.txt ]; then
    S+=(-S $d/res)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages $(IFS=:; echo "${P[*]}")
cat > $T/classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mivaro.sweeper
EOP
