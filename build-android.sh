#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here (run by exec-maven-plugin):
# unpacks the AARs into target/classes, runs Debian's aapt over the app's and the AARs' res,
# writes Robolectric's test_config.properties, and the vocabulary service stand-in's hosts file
# and key store (see README).
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 knows <item type="id"/> only
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g'
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat >"$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.gardavo.deu
END
echo "127.0.0.1 localhost sync.vocabtrainer.example utils.vocabtrainer.example" >"$t/hosts"
[ -f "$t/stub.p12" ] || keytool -genkeypair -keystore "$t/stub.p12" -storetype PKCS12 -storepass changeit \
  -keypass changeit -alias stub -keyalg RSA -validity 3650 -dname CN=sync.vocabtrainer.example \
  -ext SAN=dns:sync.vocabtrainer.example,dns:utils.vocabtrainer.example
