/*
 * Caches one main-data package as a JSON string in the private "AppCache" SharedPreferences,
 * through a lazily created singleton. Each setter serializes with a fresh Gson, and each getter
 * parses the stored string back, returning null when nothing usable is stored.
 */
package com.alretra.learnenglish.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.bean.MainDataPackage
import com.alretra.learnenglish.bean.MainUpdateDataPackage

class DataSp private constructor() {

    companion object {
        private const val SP_NAME = "AppCache"
        /**
         * Both setter pairs write this single key, so the package saved last, of either type,
         * replaces the other.
         */
        private const val MAIN_DATA = "MAIN_DATA"

        val instance: DataSp by lazy { DataSp() }
    }

    /**
     * Obtained once, when instance is first read.
     */
    private val sp: SharedPreferences = MyApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun setMainData1(data: MainUpdateDataPackage) {
        val gson = GsonBuilder().create()
        // apply updates the in-memory value at once and writes to disk in the background.
        sp.edit().putString(MAIN_DATA, gson.toJson(data)).apply()
    }

    fun getMainData1(): MainUpdateDataPackage? {
        val gson = GsonBuilder().create()
        val json = sp.getString(MAIN_DATA, null)

        // A missing key or an empty string gives null; malformed JSON makes Gson throw.
        return if (json.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(json, MainUpdateDataPackage::class.java)
        }
    }

    fun setMainData(data: MainDataPackage) {
        val gson = GsonBuilder().create()
        sp.edit().putString(MAIN_DATA, gson.toJson(data)).apply()
    }

    fun getMainData(): MainDataPackage? {
        val gson = GsonBuilder().create()
        val json = sp.getString(MAIN_DATA, null)

        return if (json.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(json, MainDataPackage::class.java)
        }
    }
}
