# AARs: classes onto the class path, resources to aapt for R
set -e
t=target/aar; rm -rf $t; mkdir -p $t/r target/classes
pkgs=com.welmenia.media.style; res=
for a; do
  d=$t/$(basename "$a" .aar); unzip -qo "$a" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $t/r -F target/app.apk
javac -nowarn -d target/classes $(find $t/r -name R.java)
