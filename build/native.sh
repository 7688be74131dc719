#!/usr/bin/env bash
# Build each native stand-in stubs/jni/<library>.c into OUT/lib<library>.so (gcc, JNI headers of JAVA_HOME).
# usage: native.sh SRC_DIR OUT_DIR JAVA_HOME
set -euo pipefail
SRC=$1; OUT=$2; JH=$3
mkdir -p "$OUT"
shopt -s nullglob
for c in "$SRC"/*.c; do
  lib="$OUT/lib$(basename "$c" .c).so"
  [ "$lib" -nt "$c" ] && continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$lib" "$c"
done
