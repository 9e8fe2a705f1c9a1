#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from the project directory, after
# maven-dependency-plugin has copied every AAR to target/aar/<scope>/.
# Makes: AAR classes in target/classes (test-scope AARs: target/test-classes),
#        R.java for the app and for each AAR with resources in target/generated-sources/r,
#        target/resources.ap_ and Robolectric's com/android/tools/test_config.properties.
# work-runtime's R is src/main/java/androidx/work/R.java: its package is left out of aapt's list,
# and the ids it names that a job reads are fixed in src/main/res/values/public.xml.
set -euo pipefail
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
res=() pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ "$scope" != test ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    p=$(package "$d/AndroidManifest.xml")
    [ "$p" = androidx.work ] || pkgs+=("$p")
  fi
done
# aapt (v1) does not read aapt2's <id name=".."/>, and refuses a second definition of an attr
# with enum/flag values: keep the first definition and turn the later ones into references.
find "$T/aar-unpacked" -path '*/res/values*/*.xml' | sort | xargs -r perl -0 -i -pe '
  s{<id name=("[^"]+")\s*/>}{<item type="id" name=$1/>}g;
  s{<attr\b[^>]*?\bname="([^"]+)"[^>]*(?<!/)>.*?</attr>}{$seen{$1}++ ? "<attr name=\"$1\"/>" : $&}gse'
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(package src/main/AndroidManifest.xml)
PROPS
