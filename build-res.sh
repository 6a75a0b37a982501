#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt from the app's res and every library AAR's res,
# and puts the AARs' classes into target/classes (Maven can't put an AAR on a class path).
set -euo pipefail
cd "$(dirname "$0")"
T=target
PKG=solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked $T/generated-sources/r $T/extra-res
mkdir -p $T/aar-unpacked $T/generated-sources/r $T/extra-res/values $T/classes $T/test-classes/com/android/tools

res_args=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Forms this aapt rejects: <id name=".."/>, and format= on android: attributes.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+name="android:#<attr name="android:#g' {} +
        res_args+=(-S "$dir/res")
    fi
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages+=("$p")
done
# Ids a library uses before it defines them: declare every id of the AARs' R.txt.
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    cat $T/aar-unpacked/*/R.txt 2>/dev/null | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > $T/extra-res/values/aar-ids.xml
res_args+=(-S $T/extra-res)

extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$PKG\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# Robolectric's binary resources.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
PROPS
