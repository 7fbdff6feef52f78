#!/usr/bin/env bash
# React Native 0.66.5's AAR is served only inside its npm package, which carries a Maven
# repository; pom.xml reads it from .rn-repo/package/android.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f .rn-repo/package/android/com/facebook/react/react-native/0.66.5/react-native-0.66.5.pom ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack react-native@0.66.5 >/dev/null)
  mkdir -p .rn-repo
  tar xzf "$tmp"/react-native-0.66.5.tgz -C .rn-repo package/android
  rm -rf "$tmp"
fi
