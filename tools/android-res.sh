#!/bin/sh
# Unpacks the AARs that Maven copied, compiles resources with aapt and writes the R classes:
# the libraries' through --extra-packages, and one R class for each of the app's module
# packages, where a resource named <module>__<name> appears as <name>.
set -e
cd "$(dirname "$0")/.."
T=target
for f in $T/aar/*.aar; do d=${f%.aar}; [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$f")"); }; done
mkdir -p $T/classes $T/generated-sources/r $T/r-txt src/main/assets
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "../../$j"); done
find $T/classes/META-INF -type f ! -name "*.kotlin_module" -delete  # Kotlin finds top-level functions through these
S=""; P=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/generated-sources/r \
  --output-text-symbols $T/r-txt --extra-packages "${P#:}"
APP=$T/r-txt/R.app.java
cp $T/generated-sources/r/video/downloader/dvd/R.java $APP
for m in video.downloader.dvd:dvd com.lanmetec.downloader:downloader com.lanmetec.common:common \
    com.lanmetec.video:video acr.browser.lightning:lightning com.common.ad.analysis.tools:analysis \
    com.tiny.domain:domain com.shuyu.gsyvideoplayer:gsy; do
  pkg=${m%%:*}; pre=${m##*:}; out=$T/generated-sources/r/$(echo $pkg | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  sed "s/^package video\.downloader\.dvd;/package $pkg;/; s/ int ${pre}__/ int /" "$APP" > "$out.tmp" && mv "$out.tmp" "$out"
done
