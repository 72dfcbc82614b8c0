#!/usr/bin/env bash
# Build step run by Maven (see ../shared/BUILD.md): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and compiles the resources with Debian's aapt,
# making R for the app and every AAR package and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
res=()
pkgs=()
for aar in target/aar/*.aar; do
    d=target/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d target/classes
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
