# Links the AARs as Gradle would, then runs Maven
set -e
mvn -q dependency:copy-dependencies
cd target
for a in dependency/*.aar; do
    unzip -qo $a -d ${a%.aar}
    unzip -qo ${a%.aar}/classes.jar -d classes
done
# Debian's aapt rejects <id name=…/>
sed -i 's/<id name=/<item type="id" name=/' dependency/*/res/values/values.xml
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    $(printf ' -S %s' dependency/*/res) -I dependency/android-all-*.jar -F app.apk -J gen \
    --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' dependency/*/AndroidManifest.xml | paste -sd:)
# The app's R is R.java
javac -d classes $(find gen -name R.java ! -path '*garlenix*')
cd ..
mvn -q "$@"
