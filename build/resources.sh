#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes), compiles the app's and the libraries' resources with aapt2 into
# target/resources.ap_, and writes the R classes of the app and of every library with resources.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target; A=$T/aar; C=$T/aapt; RDIR=$T/generated-sources/r
mkdir -p $A $C $T/classes $RDIR
libs=(); pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$A/$n
  if [ ! -f $d/.done ]; then
    rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
      aapt2 compile --dir $d/res -o $C/$n.zip
    fi
    touch $d/.done
  fi
  [ -f $C/$n.zip ] && libs+=(-R $C/$n.zip)
  if [ -f $d/R.txt ] && [ -s $d/R.txt ]; then
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
app=()
if [ -d src/main/res ]; then
  rm -f $C/app.zip; app=(-R $C/app.zip)
  aapt2 compile --dir src/main/res -o $C/app.zip || { [ -n "${RES_FAIL_OK:-}" ] && exit 0; exit 1; }
fi
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^app\.traced$' | paste -sd: -)
# On failure the check build (RES_FAIL_OK=1) keeps the last R classes and goes on to compile.
rm -rf $RDIR.new; mkdir -p $RDIR.new
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --no-version-vectors -0 .tflite "${libs[@]}" "${app[@]}" "${assets[@]}" \
  --java $RDIR.new --extra-packages "$extra" --output-text-symbols $T/R.txt -o $T/resources.ap_ \
  || { [ -n "${RES_FAIL_OK:-}" ] && [ -d $RDIR ] && exit 0; exit 1; }
rm -rf $RDIR; mv $RDIR.new $RDIR
# aapt2's R.java carries long Javadoc per styleable: strip comments so javac stays fast.
find $RDIR -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s#^\s*//.*\n##mg; s#\n\s*\n#\n#g'
