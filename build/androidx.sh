#!/usr/bin/env bash
# Maven can't resolve the androidx AARs: this fetches them with a throwaway pom, unzips their
# classes into target/(test-)classes, and runs aapt for Robolectric's resource APK and R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
work=target/androidx
# group:artifact:version, an AAR unless marked :jar; versions that resolve together.
c=androidx.compose l=androidx.lifecycle k=org.jetbrains.kotlinx
main=(androidx.activity:activity{,-compose,-ktx}:1.9.3 androidx.annotation:annotation-experimental:1.4.1
    androidx.annotation:annotation-jvm:1.8.1:jar androidx.arch.core:core-common:2.2.0:jar
    androidx.arch.core:core-runtime:2.2.0 androidx.autofill:autofill:1.0.0
    androidx.collection:collection-jvm:1.4.4:jar $c.ui:ui{,-geometry,-graphics,-text,-unit,-util}-android:1.7.6
    $c.runtime:runtime{,-saveable}-android:1.7.6 $c.foundation:foundation{,-layout}-android:1.7.6
    $c.animation:animation{,-core}-android:1.7.6 $c.material:material-ripple-android:1.7.6
    $c.material3:material3-android:1.3.1 $c.material:material-icons-core-android:1.6.0
    androidx.concurrent:concurrent-futures{,-ktx}:1.2.0:jar androidx.core:core{,-ktx}:1.13.1
    androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.3.0
    androidx.graphics:graphics-path:1.0.1 androidx.interpolator:interpolator:1.0.0
    $l:lifecycle-{livedata-core,runtime-android,runtime-ktx-android,runtime-compose-android}:2.8.3
    $l:lifecycle-viewmodel{-android,-ktx,-savedstate}:2.8.3 $l:lifecycle-common-jvm:2.8.3:jar
    $l:lifecycle-process:2.4.1 androidx.profileinstaller:profileinstaller:1.3.1
    androidx.savedstate:savedstate{,-ktx}:1.2.1 androidx.startup:startup-runtime:1.1.1
    androidx.tracing:tracing:1.1.0 androidx.versionedparcelable:versionedparcelable:1.1.1
    com.google.guava:listenablefuture:1.0:jar $k:kotlinx-coroutines-{android,core-jvm}:1.8.1:jar)
test=($c.ui:ui-test{,-junit4}-android:1.7.6 androidx.test:{core,runner}:1.7.0 androidx.test:monitor:1.8.0
    androidx.test:annotation:1.0.1 androidx.test.ext:junit:1.3.0
    androidx.test.espresso:espresso-{core,idling-resource}:3.7.0 androidx.test.services:storage:1.6.0
    org.hamcrest:hamcrest-library:1.3:jar javax.inject:javax.inject:1:jar
    $k:kotlinx-coroutines-test-jvm:1.8.1:jar)

# 1. Fetch and unzip, once: each artifact flat, with no transitive ones.
if [ ! -d $work/lib ]; then
    mkdir -p $work
    deps() {
        local scope=$1; shift
        for a in "$@"; do
            IFS=: read -r g n v t <<< "$a"
            echo "<dependency><groupId>$g</groupId><artifactId>$n</artifactId><version>$v</version>
<type>${t:-aar}</type><scope>$scope</scope><exclusions><exclusion><groupId>*</groupId>
<artifactId>*</artifactId></exclusion></exclusions></dependency>"
        done
    }
    cat > $work/pom.xml <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>androidx</artifactId>
<version>1</version><dependencies>$(deps compile "${main[@]}") $(deps test "${test[@]}")</dependencies></project>
POM
    mvn -B -q -f $work/pom.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope=true \
        -DoutputDirectory="$PWD/$work/lib.tmp"
    for scope in compile test; do
        out=target/classes; [ $scope = test ] && out=target/test-classes
        mkdir -p $out
        for f in $work/lib.tmp/$scope/*; do
            name=$(basename "$f"); name=${name%.*}
            case "$f" in
                *.jar) unzip -qo "$f" -d $out ;;
                *.aar) mkdir -p $work/aar/$name
                       unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d $work/aar/$name || true
                       unzip -qo $work/aar/$name/classes.jar -d $out ;;
            esac
        done
        rm -rf $out/module-info.class $out/META-INF/versions
    done
    # aapt1 knows API 29 only: drop lStar lines and write ids as items in the libraries' values.
    sed -i -e '/android:lStar/d' -e 's/<id /<item type="id" /g' $work/aar/*/res/values*/*.xml
    mv $work/lib.tmp $work/lib
fi

# 2. The app's resources with a public.xml made from R.java, so that aapt keeps R.java's ids.
rm -rf $work/res $work/gen $work/manifest && mkdir -p $work/gen $work/manifest
cp -r src/main/res $work/res
awk 'BEGIN { print "<resources>" } END { print "</resources>" } /static final class/ { type = $5 }
     /public static int/ { sub(/;/, "", $6); name = $4; if (type == "style") gsub(/_/, ".", name)
                           print "<public type=\"" type "\" name=\"" name "\" id=\"" $6 "\"/>" }' \
    src/main/java/co/il/zalrero/app/R.java > $work/res/values/public.xml
sed 's/android:dataExtractionRules="[^"]*"//' src/main/AndroidManifest.xml > $work/manifest/AndroidManifest.xml

# 3. Pack the resource APK and make every R class; the libraries' R classes go to target/classes.
libs=() packages=()
for d in $work/aar/*/; do
    [ -d "$d/res" ] && libs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M $work/manifest/AndroidManifest.xml -S $work/res "${libs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $work/gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/app.ap_
find $work/gen -name R.java ! -path '*/co/il/zalrero/app/*' -print0 | xargs -0 javac -nowarn -d target/classes
