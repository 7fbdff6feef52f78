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
# react-native-code-push 7.1.0 ships its Android Java sources in its npm package; pom.xml compiles
# them from .rn-repo/code-push.
if [ ! -f .rn-repo/code-push/com/microsoft/codepush/react/CodePush.java ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack react-native-code-push@7.1.0 >/dev/null 2>&1 && tar xzf react-native-code-push-7.1.0.tgz)
  mkdir -p .rn-repo/code-push
  cp -r "$tmp"/package/android/app/src/main/java/com .rn-repo/code-push/
  rm -rf "$tmp"
fi
