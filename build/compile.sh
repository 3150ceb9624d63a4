#!/usr/bin/env bash
# Builds the app without the Android Gradle plugin (run by `mvn` in the compile phase, after
# maven-dependency-plugin wrote target/classpath.txt and copied the Kotlin compiler to target/kotlinc):
#  1. unpacks each AAR: its classes.jar goes on the class path, its res/ to aapt2;
#  2. aapt2 links src/main/res with the AARs' resources against Debian's framework-res.apk, writing R
#     for the app and every library package, and the resource APK that Robolectric loads;
#  3. compiles the files named in build/sources.txt and the stand-ins in stubs/src (Kotlin with the
#     synthetic-view and parcelize plugins, then javac), then the tests in src/test/java with stubs/server.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R classes that the first commit already holds (their ids are pinned in build/stable-ids.txt)
OWN_R="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate com.talvorix.paysdk"
# R packages that the app's own code imports besides com.zennorel.passenger
APP_R="com.zennorel.business com.norraren.sdk com.zennorel.core com.zennorel.push com.ccj.poptabview cn.jiguang.imui com.zhihu.matisse com.mapbox.maps.plugin.locationcomponent"

MAIN_CP=":$(cat "$T/classpath.txt"):"
IFS=: read -r -a TEST_CP < "$T/test-classpath.txt" || true
mkdir -p "$T/aars" "$T/aar-classes"
JARS=() TEST_JARS=() RES=() PKGS=()
for e in "${TEST_CP[@]}"; do
  main=false
  [[ "$MAIN_CP" == *":$e:"* ]] && main=true
  found=()
  case "$e" in
    *.aar)
      d=$T/aars/$(basename "$e" .aar)
      if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -q -o "$e" -d "$d"
        if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac 'android/support/v7')" != 0 ]; then
          java -cp "$(ls "$T"/tools/*.jar | tr '\n' ':')" build/Jetify.java "$d/classes.jar" "$d/jetified.jar" && mv "$d/jetified.jar" "$d/classes.jar"
        fi
        for l in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$l" ] && unzip -qq -o "$l" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null; done
      fi
      for l in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$l" ] && found+=("$l"); done
      if $main; then
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=("$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && [[ " $OWN_R " != *" $p "* ]] && PKGS+=("$p")
      fi
      ;;
    *) found=("$e") ;;
  esac
  $main && JARS+=("${found[@]}")
  TEST_JARS+=("${found[@]}")
done

# --- resources ---
rm -rf "$T/res-flat" "$T/gen" && mkdir -p "$T/res-flat" "$T/gen"
FLATS=()
i=0
for r in "${RES[@]}" "$ROOT/src/main/res"; do
  i=$((i + 1))
  aapt2 compile --dir "$r" -o "$T/res-flat/$i.zip"
  FLATS+=(-R "$T/res-flat/$i.zip")
done
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -o "$T/resources.apk" \
  --java "$T/gen" --auto-add-overlay --stable-ids build/stable-ids.txt $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "$(echo "${PKGS[@]}" $APP_R | tr ' ' ':')" "${FLATS[@]}"
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.apk
android_custom_package=com.zennorel.passenger
PROPS

# BuildConfig, as the Android build would write it (a debug build), for the modules whose BuildConfig
# the tree doesn't hold
build_config() { # package
  rm -f "$T/gen/${1//.//}/BuildConfig.java"
  grep -qx "${1//.//}/BuildConfig.java" build/sources.txt && return  # the listed tree holds it
  mkdir -p "$T/gen/${1//.//}"
  cat > "$T/gen/${1//.//}/BuildConfig.java" <<JAVA
package $1;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.zennorel.passenger";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
JAVA
}
build_config com.zennorel.core
build_config com.norraren.sdk

# --- sources ---
KOTLINC=$T/kotlinc
KCP=$(ls "$KOTLINC"/*.jar | grep -v -e android-extensions -e parcelize | tr '\n' ':')
class_path() { # kotlin-stdlib first and android-all last, so that their copies of kotlin and androidx lose
  printf '%s\n' "$@" | awk '/kotlin-stdlib/ {print; next} /android-all/ {last = $0; next} {rest = rest $0 "\n"}
    END {printf "%s%s\n", rest, last}' | tr '\n' ':'
}
CP=$(class_path "${JARS[@]}")

kotlin_class_path() { # without the test jars built by Kotlin 2, whose module files this compiler can't read
  echo "$1" | tr ':' '\n' | grep -v -e test-parameter-injector -e '/monitor-' | tr '\n' ':'
}
kotlin_then_java() { # out-dir class-path source-files...
  local out=$1 cp=$2; shift 2
  rm -rf "$out" && mkdir -p "$out"
  local kt=() java=()
  for f in "$@"; do case "$f" in *.kt) kt+=("$f") ;; *.java) java+=("$f") ;; esac; done
  if [ ${#kt[@]} -gt 0 ]; then
    java -Xmx${KOTLIN_XMX:-6g} -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
      -Xskip-metadata-version-check -nowarn -cp "$(kotlin_class_path "$cp")" -Xnullability-annotations=@android.annotation:warn \
      -Xplugin="$(ls "$KOTLINC"/kotlin-parcelize-compiler-*.jar)" \
      -Xplugin="$(ls "$KOTLINC"/kotlin-android-extensions-*.jar)" \
      -P plugin:org.jetbrains.kotlin.android:features=views \
      -P plugin:org.jetbrains.kotlin.android:package=com.zennorel.passenger \
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
      -d "$out" "$@"
  fi
  if [ ${#java[@]} -gt 0 ]; then
    if ! javac -nowarn -encoding UTF-8 --release 17 -proc:none -cp "$out:$cp" -d "$out" "${java[@]}" > "$out.javac.log" 2>&1; then
      cat "$out.javac.log"; return 1
    fi
  fi
}

mapfile -t MAIN < <(grep -v -e '^#' -e '^$' build/sources.txt | sed "s|^|$ROOT/src/main/java/|")
mapfile -t STUBS < <(find "$ROOT/stubs/src" -name '*.kt' -o -name '*.java' 2>/dev/null | sort)
mapfile -t GEN < <(find "$T/gen" -name R.java -o -name BuildConfig.java | sort)
kotlin_then_java "$T/classes" "$CP" "${MAIN[@]}" "${STUBS[@]}" "${GEN[@]}"

mapfile -t TESTS < <(find "$ROOT/src/test/java" "$ROOT/stubs/server" -name '*.kt' -o -name '*.java' 2>/dev/null | sort)
if [ ${#TESTS[@]} -gt 0 ]; then
  kotlin_then_java "$T/test-classes" "$T/classes:$(class_path "${TEST_JARS[@]}")" "${TESTS[@]}"
  [ -d src/test/resources ] && cp -r src/test/resources/. "$T/test-classes/"
fi
echo "compiled ${#MAIN[@]} listed files, ${#STUBS[@]} stand-ins, ${#TESTS[@]} test files"
