# Run by the build in target/: unpacks the AARs, makes mx.ap_ for Robolectric and the AARs' R classes.
set -e
mkdir -p gen classes
S= P=
for a in dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes; done
  [ -d $d/res ] || continue
  S="$S -S $d/res" P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/;/android:lStar/d' {} +
done
aapt p -f -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S \
  --auto-add-overlay --extra-packages ${P#:} -J gen -m -F mx.ap_
javac -d classes $(find gen -name R.java)
