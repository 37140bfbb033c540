#!/bin/bash
# Packs the manifest and src/main/res into target/partnerservices.ap_ with aapt,
# fixing every resource at the id that R.java gives it (aapt fails on any R constant left undefined).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/public/values
awk '/static final class/ { type = $5 }
     /public static int/ { sub(/;/, "", $6); printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, $4, $6 }' \
    src/main/java/solutions/ht/partnerservices/R.java |
    { echo '<resources>'; cat; echo '</resources>'; } > target/public/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/public --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F target/partnerservices.ap_
