#!/bin/bash
# Unpacks the AARs, makes R (target/generated-sources/r) and the resource package target/app.ap_ with Debian's aapt,
# over the app's res/ and each unpacked AAR's res/, and points Robolectric at them.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
# Each AAR unpacked once into target/aars/NAME; its classes (and libs/*.jar) go into target/classes,
# androidx.test:monitor's into target/test-classes.
mkdir -p "$T/aars" "$T/classes" "$T/test-classes"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
  case "$(basename "$f")" in *.monitor-*|*.espresso-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
  done
done
rm -rf "$T/classes/META-INF"
S_ARGS=()
PKGS=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
mkdir -p "$T/generated-sources/r" "$T/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_"
CONF="$T/test-classes/com/android/tools"
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.ralvano.app
EOF
