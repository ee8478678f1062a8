#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with Debian's aapt.
#   resources.sh main FRAMEWORK_APK   sources in the build -> target/src-main; AAR classes -> target/classes; R for the app and each library; target/resources.ap_
#   resources.sh test                 test-only AAR classes -> target/test-classes; Robolectric's test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

unpack() { # aar, classes folder
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    # Kotlin finds a library's top-level functions (lifecycleScope, dataStore) through its META-INF/*.kotlin_module.
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' > /dev/null 2>&1; unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$2" > /dev/null 2>&1 || true; fi
  done
  echo "$tmp"
}

if [ "$1" = test ]; then
  mkdir -p $t/test-classes/com/android/tools
  for aar in $t/aar-test/*.aar; do
    [ -f "$t/aar-main/$(basename "$aar")" ] || rm -rf "$(unpack "$aar" $t/test-classes)"
  done
  cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.seltarel.ppt
EOF
  exit 0
fi

framework=$2
# The sources in the build: src/main/java less the files that build/not-built.txt names.
rm -rf $t/src-main
cp -r src/main/java $t/src-main
grep -v '^#' build/not-built.txt | while read -r file; do [ -z "$file" ] || rm $t/src-main/$file; done
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/aar-res $t/generated-sources/r
res_args=(-S src/main/res)
for aar in $t/aar-main/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$(unpack "$aar" $t/classes)
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" $t/aar-res/$name
    # aapt v1 can't read some newer syntax of the libraries' resources.
    find $t/aar-res/$name -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ { /<attr [^>]*name="android:/ s# format="[^"]*"##g }' {} +
    find $t/aar-res/$name \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
      -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S $t/aar-res/$name)
  fi
  if [ -s "$tmp/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    awk '{print $2}' "$tmp/R.txt" >> "$t/aar-res/$pkg.types"
  fi
  rm -rf "$tmp"
done

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_
app_r=$t/generated-sources/r/com/seltarel/ppt/R.java
sed -i 's/public static final class/public static class/' $app_r

# Each library package's R hands on to the app's, whose fields hold every merged resource.
for types in $t/aar-res/*.types; do
  pkg=$(basename "$types" .types)
  dir=$t/generated-sources/r/${pkg//.//}
  mkdir -p $dir
  {
    echo "package $pkg;"
    echo "public final class R {"
    sort -u "$types" | while read -r type; do
      grep -q "public static class $type " $app_r || continue
      echo "  public static final class $type extends com.seltarel.ppt.R.$type {}"
    done
    echo "}"
  } > $dir/R.java
done
