/*
 * Holds the application context in a companion-object field that ContextProvider fills in its
 * onCreate, which also calls Utils.init with that context. Callers then read the context through
 * getInstance() or the instance property. The query, getType, insert, delete and update overrides
 * return null or 0, so the provider serves no data.
 */
package com.ai.addxbase.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri

import com.belvovia.common.utils.Utils

class MyApp{
    companion object{
        /**
         * lateinit, so calling getInstance() or reading instance before ContextProvider.onCreate
         * has run throws UninitializedPropertyAccessException.
         */
        private lateinit var application: Context

        private fun init(context:Context){
            application=context
            Utils.init(application)
        }

        /**
         * Lets Java callers write MyApp.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance():Context{
            return application
        }

        /** The same context, read as a property from Kotlin. */
        val instance: Context @JvmName("instanceContext") get() = application
    }

    class ContextProvider : ContentProvider() {
        override fun onCreate(): Boolean {
            // If getContext() returns null, init is skipped and the field stays unset.
            getContext()?.let {
                MyApp.Companion.init(
                    it.getApplicationContext()
                )
            }
            return true
        }
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            getContext()?.let {
                // Only replaces the stored context; Utils.init is not called again here.
                application = it.getApplicationContext()
            }
        }

        override fun query(
            uri: Uri, projection: Array<out String>?, selection: String?,
            selectionArgs: Array<out String>?, sortOrder: String?
        ): Cursor? {
            return null
        }

        override fun getType(uri: Uri): String? {
            return null
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            return null
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
            return 0
        }

        override fun update(
            uri: Uri, values: ContentValues?, selection: String?,
            selectionArgs: Array<out String>?
        ): Int {
            return 0
        }
    }
}
