#!/usr/bin/env bash
# Regenerates the <dependency> lines of android-libs/pom.xml (between the BEGIN/END markers).
set -euo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp); trap 'rm -f "$tmp"' EXIT
python3 tools/resolve_android_deps.py \
  --skip androidx.databinding:databinding-runtime --skip androidx.databinding:viewbinding \
  --skip org.jetbrains.kotlin:kotlin-annotations-jvm \
  --force 'org.jetbrains.kotlin:*=2.1.21' \
  androidx.appcompat:appcompat:1.6.1 \
  androidx.databinding:viewbinding:8.1.4 \
  androidx.recyclerview:recyclerview:1.3.2 \
  androidx.constraintlayout:constraintlayout:2.1.4 \
  com.google.android.material:material:1.11.0 \
  androidx.fragment:fragment:1.6.2 \
  androidx.viewpager2:viewpager2:1.0.0 \
  androidx.work:work-runtime:2.8.1 \
  androidx.webkit:webkit:1.12.1 \
  androidx.localbroadcastmanager:localbroadcastmanager:1.1.0 \
  androidx.palette:palette:1.0.0 \
  io.github.cymchad:BaseRecyclerViewAdapterHelper:3.0.14 \
  com.blankj:utilcodex:1.31.1 \
  com.github.bumptech.glide:glide:4.16.0 \
  io.github.youth5201314:banner:2.2.2 \
  com.geyifeng.immersionbar:immersionbar:3.2.2 \
  io.github.scwang90:refresh-layout-kernel:2.0.5 \
  io.github.scwang90:refresh-header-classics:2.0.5 \
  com.airbnb.android:lottie:6.1.0 \
  me.laoyuyu.aria:core:3.8.16 \
  com.guolindev.permissionx:permissionx:1.7.1 \
  com.makeramen:roundedimageview:2.3.0 \
  de.hdodenhof:circleimageview:3.1.0 \
  com.facebook.fresco:fresco:2.6.0 \
  com.alibaba:fastjson:1.2.83 \
  com.tencent.bugly:crashreport:4.1.9.3 \
  com.tencent.mm.opensdk:wechat-sdk-android:6.8.0 \
  pl.droidsonroids.gif:android-gif-drawable:1.2.28 \
  org.greenrobot:eventbus:3.2.0 \
  com.google.code.gson:gson:2.10.1 \
  com.squareup.okhttp3:okhttp:4.12.0 \
  com.squareup.retrofit2:retrofit:2.9.0 \
  org.jetbrains.kotlinx:kotlinx-coroutines-android:1.7.3 > "$tmp"
DEPS="$tmp" python3 - <<'PY'
import re
pom = open("android-libs/pom.xml").read()
deps = open(__import__("os").environ["DEPS"]).read()
pom = re.sub(r"(<!-- BEGIN generated -->\n).*?(\s*<!-- END generated -->)", lambda m: m.group(1) + deps.rstrip("\n") + m.group(2), pom, flags=re.S)
open("android-libs/pom.xml", "w").write(pom)
PY
