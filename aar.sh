#!/bin/sh
# Build step: unpacks each AAR that Maven hands in, puts its classes into target/classes
# and links the app's resources with every AAR's in one aapt run (R into target/r, target/app.apk).
set -e
cd target
rm -rf aar && mkdir -p aar classes r
n=0 res= pkgs=
for a in "$@"; do
  n=$((n + 1)) d=aar/$n
  unzip -qo "$a" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes -x 'META-INF/*'; done
  [ ! -d $d/res ] || res="$res -S $d/res"
  [ ! -s $d/R.txt ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J r -F app.apk
