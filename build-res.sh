#!/bin/sh
# Uses the AAR lists written by maven-dependency-plugin (target/aar-main.txt, target/aar-all.txt):
# unpacks each AAR, puts its classes on the class path, compiles all resources with aapt into
# one resource APK + R.java for the app and every library package, and writes Robolectric's
# com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")"
B=$PWD/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.talvato.goodscity

aars() { tr ':' '\n' < "$1" | sed '/^$/d'; }
# unzip ARCHIVE DIR ('jar' of the JDK when unzip is not installed; unzip is much faster)
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/generated-sources/r"

set -- -S src/main/res           # app resources first = highest priority
pkgs=
for f in $(aars "$B/aar-all.txt"); do
  d=$B/aar/$(basename "$f" .aar)
  mkdir -p "$d" && x "$f" "$d"
  # main AARs -> target/classes (compile + test class path); test-only AARs -> target/test-classes
  if grep -qF "$f" "$B/aar-main.txt"; then out=$B/classes; else out=$B/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$out"
  done
  grep -qF "$f" "$B/aar-main.txt" || continue
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the <id name=".."/> shorthand that newer AARs use, and framework-res
    # (API 29) has no android:lStar (API 31; androidx.core >= 1.7 declares it in ColorStateListItem):
    # make it a library attr named android_lStar, so R.styleable.ColorStateListItem_android_lStar exists.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    set -- "$@" -S "$d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" "$@" \
  --extra-packages "$pkgs" -J "$B/generated-sources/r" -F "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$APP_PKG
PROPS
# R.java in src/main/java is the app's own R class: aapt's copy would be a second one
rm -f "$B/generated-sources/r/com/talvato/goodscity/R.java"
