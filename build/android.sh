#!/usr/bin/env bash
# Android build step run by Maven at generate-sources: unpacks the AAR libraries that
# maven-dependency-plugin copied (their classes go where javac and surefire look), then lets
# Debian's aapt make R for the app and each library package, and the resources .ap_ (with the app's and the libraries' assets) for Robolectric.
# Usage: android.sh BUILD_DIR CLASSES_DIR TEST_CLASSES_DIR
set -euo pipefail
b=$1; classes=$2; test_classes=$3
top=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$b/aars" "$b/gen"
mkdir -p "$b/aars" "$b/gen" "$classes" "$test_classes"

unpack() { # AAR, destination of its classes
    local dir="$b/aars/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

res=(-S "$top/src/main/res")
assets=(-A "$top/src/main/assets")
packages=()
for aar in "$b"/aar-main/*.aar; do
    unpack "$aar" "$classes"
    dir="$b/aars/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && assets+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$b"/aar-test/*.aar; do
    [ -f "$b/aar-main/$(basename "$aar")" ] || unpack "$aar" "$test_classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" "${assets[@]}" \
    -J "$b/gen" --extra-packages "$extra" -F "$b/resources.ap_" 2> >(grep -v "libpng warning" >&2)
