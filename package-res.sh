#!/bin/sh
# Packages src/main/res with Debian's aapt into target/app.apk, every resource at the id that R.java gives it.
# $1: the android-all jar (the framework); $2: androidx.test:monitor's AAR, whose classes.jar Robolectric needs.
set -e
rm -rf target/res target/monitor && mkdir -p target/monitor && cp -r src/main/res target/res
(cd target/monitor && jar xf "$2" classes.jar)
awk '/static final class/ { type = $5 }
  /static int/ { name = $4; if (type == "style") gsub("_", ".", name)
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, $6 }
  BEGIN { print "<resources>" } END { print "</resources>" }' \
  src/main/java/uk/co/evdevex/app/R.java > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/app.apk
