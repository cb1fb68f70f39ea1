#!/bin/bash
# Build step run by Maven (generate-sources): takes the classes and resources out of the
# support library AARs that maven-dependency-plugin copied to target/aars, then links
# src/main/res with them through Debian's aapt into R.java and the resource package that
# Robolectric reads (com/android/tools/test_config.properties).
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$(basename "$dir")" in
    androidx.test.*) out=$T/test-classes ;;   # Robolectric's own AARs: test class path only
    *) out=$T/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" && rm -rf "$out/META-INF"
  case "$out" in *test-classes) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.lannevio.hnxf
PROPS
