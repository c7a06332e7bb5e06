#!/bin/bash
# Unpacks the AARs' classes, links the app's and the AARs' resources with Debian's aapt (R classes and
# the resource apk that Robolectric loads), and writes Robolectric's test_config.properties.
set -e
T=target
rm -rf $T/aar $T/aar-res && mkdir -p $T/aar $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); mkdir -p $T/aar/$n; unzip -q -o $f -d $T/aar/$n
  dest=$T/classes; case $n in androidx.test.*) dest=$T/test-classes;; esac
  [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $dest -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
done
S="-S src/main/res"; P=""
for d in $T/aar/*/; do
  n=$(basename $d)
  if [ -d $d/res ]; then
    cp -r $d/res $T/aar-res/$n
    rm -rf $T/aar-res/$n/*-v3[1-9]*
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d' $T/aar-res/$n/values*/*.xml 2>/dev/null || true
    S="$S -S $T/aar-res/$n"
  fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml 2>/dev/null | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml $S -A src/main/assets --auto-add-overlay \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# The app's own R classes are the ones in src/main/java.
rm -rf $T/generated-sources/r/com/prinetec
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prinetec.zalithlauncher
EOT
# The stand-in server's key and a certificate for every host in stubs/hosts, and a trust store
# holding that certificate (stubs/server/StubServer.kt; surefire's argLine names the trust store).
if [ ! -f $T/stub-trust.p12 ] || [ stubs/hosts -nt $T/stub-trust.p12 ]; then
  rm -f $T/stub-server.p12 $T/stub-trust.p12
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)
  K="-storetype PKCS12 -storepass stubpass -alias stub"
  keytool -genkeypair -keystore $T/stub-server.p12 $K -keyalg EC -groupname secp256r1 -validity 3650 \
    -dname CN=stub-server -ext "SAN=${san%,}" 2>/dev/null
  keytool -exportcert -keystore $T/stub-server.p12 $K -file $T/stub-server.crt 2>/dev/null
  keytool -importcert -noprompt -keystore $T/stub-trust.p12 $K -file $T/stub-server.crt 2>/dev/null
fi
# The stand-ins of the native libraries (stubs/native), found through surefire's java.library.path.
bash build/native.sh
