#!/bin/bash
# Builds the stand-ins of the native libraries the code loads with System.loadLibrary (stubs/native)
# into target/native, which surefire puts on java.library.path.
set -e
if [ -z "$JAVA_HOME" ]; then JAVA_HOME=$(dirname $(dirname $(readlink -f $(which javac)))); fi
mkdir -p target/native
gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/petlib.c -o target/native/libpetlib.so
gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/pojavexec.c -o target/native/libpojavexec.so
gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/vulkan_check.c -o target/native/libvulkan_check.so
