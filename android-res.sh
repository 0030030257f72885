#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory.
# Inputs : target/aar-main.txt, target/aar-test.txt  (':'-separated .aar paths, written by
#          maven-dependency-plugin:build-classpath in dependency order)
# Outputs: AAR classes.jar (+ libs/*.jar) unpacked into target/classes (test AARs: target/test-classes),
#          R.java for the app and every library package with resources in target/generated-sources/r,
#          the linked resources apk target/resources.ap_ (what Robolectric's binary mode loads).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: installing aapt, android-framework-res, unzip (Debian)" >&2
  export DEBIAN_FRONTEND=noninteractive
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

RES_ARGS=()   # -S <lib>/res, in dependency order (the first one wins a clash, after the app's own res)
PKGS=()       # library packages that get their own R class

unz() {  # unzip exits 11 when a pattern matches nothing (an AAR without libs/ or res/): fine here
  local rc=0
  unzip -qq -o "$@" 2>/dev/null || rc=$?
  [ $rc = 0 ] || [ $rc = 11 ] || { echo "android-res.sh: unzip $* failed ($rc)" >&2; exit $rc; }
}

N=0
unpack() {  # $1 = aar file, $2 = where its classes go
  local aar=$1 out=$2 d
  N=$((N + 1))   # numbered dirs: two AARs can share a file name (android.arch.{core,lifecycle}:runtime-1.1.1)
  d=$T/aars/$(printf '%02d' $N)-$(basename "$aar" .aar)
  mkdir -p "$d"
  unz "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unz "$jar" -d "$out" -x 'META-INF/*'; fi
  done
  if [ "$out" = "$T/classes" ] && { [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}

IFS=: read -r -a MAIN_AARS < <(cat "$T/aar-main.txt"; echo)
for aar in "${MAIN_AARS[@]}"; do [ -z "$aar" ] || unpack "$aar" "$T/classes"; done
IFS=: read -r -a TEST_AARS < <(cat "$T/aar-test.txt"; echo)
for aar in "${TEST_AARS[@]}"; do [ -z "$aar" ] || unpack "$aar" "$T/test-classes"; done

# the code imports the R of the Boxing stand-in's packages too (stubs/com/bilibili)
PKGS+=(com.bilibili.boxing com.bilibili.boxing_impl)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
echo "android-res.sh: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs, R for app + ${EXTRA//:/ }"
