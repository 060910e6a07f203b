#!/bin/bash
# Unpacks every resolved AAR (listed by dependency:build-classpath in target/aars.txt), puts
# their classes on the class path, and runs aapt once to make R for the app and each library
# package, and the resources apk that Robolectric reads.
set -e
base="$1"
frameworkRes="$2"
target="$base/target"
work="$target/aars"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

resArgs=()
packages=()
i=0
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    i=$((i + 1))
    dir="$work/$i"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    for jar in "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        resArgs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$pkg")
    fi
done

rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resArgs[@]}" \
    -I "$frameworkRes" \
    --custom-package com.calrivel.yuanbao --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calrivel.yuanbao
PROPS
