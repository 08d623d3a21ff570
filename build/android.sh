#!/bin/sh
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes on the main and test class paths, makes R and the resource apk with
# aapt, and makes the stand-in server's certificate and the trust store the tests use.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r

# $1: unpacked AAR, $2: class folder
classes() {
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
  done
}
for f in $t/aar/*.aar $t/aar-test/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then unzip -qo "$f" -d "$d"; fi
done
for d in $t/aar/*/; do classes "$d" $t/classes; done
for d in $t/aar-test/*/; do classes "$d" $t/test-classes; done

res="" pkgs=""
for d in $t/aar/*/; do
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_

if [ ! -f $t/stub-trust.p12 ]; then
  rm -f $t/stub-server.p12 $t/stub-server.cer
  hosts=$(sed -n 's/^127\.0\.0\.1 *//p' stubs/server/hosts | tr ' ' '\n' | grep example | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$hosts" -keystore $t/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $t/stub-server.p12 -storepass changeit -file $t/stub-server.cer
  keytool -importcert -noprompt -alias stub -file $t/stub-server.cer -keystore $t/stub-trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
