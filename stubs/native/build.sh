#!/bin/sh
# Builds each stand-in stubs/native/NAME.c as OUT/libNAME.so with gcc, against the JDK's JNI
# headers and the headers javac wrote to OUT/include (usage: build.sh JAVA_HOME OUT).
JDK="$1"
OUT="$2"
mkdir -p "$OUT"
for src in "$(dirname "$0")"/*.c; do
    [ -f "$src" ] || continue
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -I"$OUT/include" \
        -o "$OUT/lib$name.so" "$src" || exit 1
done
