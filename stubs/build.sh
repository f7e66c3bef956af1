#!/usr/bin/env bash
# Part of the stand-in for the native library JHSDK64 and its broker: builds TARGET/native/libJHSDK64.so
# from stubs/JHSDK64 and lays a fresh HARVESTHOME at TARGET/home. Usage: build.sh TARGET JAVA_HOME
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$1 jhome=$2
mkdir -p "$target/native"
g++ -std=c++17 -O1 -g -shared -fPIC -Wall -Wno-unused-parameter \
  -I"$jhome/include" -I"$jhome/include/linux" -I"$target/jni" -I"$here/JHSDK64" \
  "$here"/JHSDK64/*.cpp -lsqlite3 -lpthread -o "$target/native/libJHSDK64.so"
rm -rf "$target/home"
cp -r "$here/home" "$target/home"
