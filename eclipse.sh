#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse platform from its Maven dependencies and starts the
# Eclipse IDE workbench with the plug-in and stubs/ installed.
#   ./eclipse.sh [WORKSPACE]   the IDE on WORKSPACE (target/workspace by default)
#   ./eclipse.sh test          the in-workbench tests of src/test on a fresh workspace; exits 1 on a failure
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME
mvn -B -q package

# org.apache.batik.css, the one bundle Maven Central lacks: the batik jars in a directory bundle.
batik=$PWD/target/bundles/org.apache.batik.css
rm -rf "$batik" && mkdir -p "$batik/META-INF"
cp target/platform/{batik-css,batik-util,batik-i18n,batik-constants,batik-shared-resources,xmlgraphics-commons,xml-apis-ext}-*.jar "$batik"
{
  echo "Manifest-Version: 1.0"
  echo "Bundle-ManifestVersion: 2"
  echo "Bundle-SymbolicName: org.apache.batik.css"
  echo "Bundle-Version: 1.19.0"
  echo "Bundle-ClassPath: $(cd "$batik" && ls *.jar | paste -sd, -)"
  echo "Export-Package: $(for jar in "$batik"/*.jar; do unzip -Z1 "$jar"; done | grep -v '^META-INF/' \
    | grep '/[^/]\+$' | sed 's#/[^/]*$##' | sort -u | tr / . | sed 's/$/;version="1.3.0"/' | paste -sd, - | sed 's/,/,\n /g')"
} > "$batik/META-INF/MANIFEST.MF"

bundles=()
for jar in "$PWD"/target/platform/*.jar; do
  name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;[:space:]]*\).*/\1/p')
  case "$name" in
    ""|org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
    org.apache.felix.scr|org.eclipse.equinox.common|org.apache.aries.spifly.dynamic.bundle) bundles+=("reference:file:$jar@2:start") ;;
    org.eclipse.core.runtime|org.eclipse.equinox.event) bundles+=("reference:file:$jar@start") ;;
    *) bundles+=("reference:file:$jar") ;;
  esac
done
bundles+=("reference:file:$batik/" "reference:file:$PWD/stubs/" "reference:file:$(ls "$PWD"/target/it.ellavo.wsn.common-*.jar)")

workspace=${1:-target/workspace}
if [ "$workspace" = test ]; then
  workspace=target/test-workspace
  rm -rf "$workspace"
  bundles+=("reference:file:$PWD/target/test-classes/")
fi

config=target/configuration
rm -rf "$config" && mkdir -p "$config"
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$config/config.ini"

exec "$JAVA_HOME/bin/java" -Dosgi.framework="file:$(ls "$PWD"/target/platform/org.eclipse.osgi-*.jar)" \
  -jar target/platform/org.eclipse.equinox.launcher-*.jar -configuration "$config" -data "$workspace" -consoleLog
