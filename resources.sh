#!/usr/bin/env bash
# Called by the build with the AAR files that Maven resolved: unpacks each under target/aar, puts
# their classes in target/classes, and has Debian's aapt make R and target/resources.ap_.
set -euo pipefail
res=() packages=()
mkdir -p target/aar target/classes target/generated-sources/r
for aar in $1; do
    name=${aar#*repository/}
    dir=target/aar/${name//\//.}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
