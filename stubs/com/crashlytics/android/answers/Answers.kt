// Stand-in for Fabric's Answers (not served here): custom events go to the device log.
package com.crashlytics.android.answers

import android.util.Log

class CustomEvent(val eventName: String)

class Answers private constructor() {
    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.eventName)
    }

    companion object {
        private val instance = Answers()

        fun getInstance(): Answers = instance
    }
}
