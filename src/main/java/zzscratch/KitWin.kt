package com.velrovex.platform.uikit.kit
class CECKitDetailWindow(c: android.content.Context) : android.view.View(c) { fun setData(x: Any?) {} }
