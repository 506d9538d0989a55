/*
 * Sets up Koin modules for the desktop JVM that supply the platform object, the PDF generator, the
 * database dispatcher, the SQLite driver and key-value settings. getAppDataFolder picks a per-OS
 * base folder, which provideDriverFactory creates if needed and uses for the database file. The
 * database file name and the preferences node share one slug: the app name lowercased with spaces
 * turned into hyphens.
 */
package com.syvivio.datasource.local.di

import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver

import com.syvivio.DesktopPDFGenerator
import com.syvivio.JVMPlatform
import com.syvivio.SyvivioConfig
import com.syvivio.PDFGenerator
import com.syvivio.Platform
import com.russhwolf.settings.PreferencesSettings
import com.russhwolf.settings.Settings

import java.io.File
import java.util.prefs.Preferences

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newSingleThreadContext

import org.koin.dsl.module

fun platformModule() = module {
    single<Platform> { providePlatform() }
}

fun providePlatform(): Platform {
    return JVMPlatform()
}

fun pdfGeneratorModule() = module {
    single<PDFGenerator> { providePDFGenerator() }
}

/**
 * Each single is one shared instance per Koin context, built when first requested.
 */
fun driverFactoryModule() = module {
    single<CoroutineDispatcher> { provideDBDispatcher() }
    single<SqlDriver> { provideDriverFactory() }
    single<Settings> { provideKeyValueStorage() }
}

// One thread: the JDBC driver keeps a transaction per thread, so database work must not hop threads.
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun provideDBDispatcher(): CoroutineDispatcher = newSingleThreadContext("database")

fun provideDriverFactory(): SqlDriver {
    val dbDirectory = File(getAppDataFolder())
    // SQLite cannot create the database file inside a missing directory.
    if (!dbDirectory.exists()) {
        dbDirectory.mkdirs()
    }

    // A fixed English locale keeps the lowercasing the same on any system locale; an app name of
    // "My App" gives "my-app2.db".
    val dbFile = File(
        dbDirectory,
        SyvivioConfig.appName.toLowerCase(Locale("en")).replace(" ", "-") + "2.db"
    )

    val driver = JdbcSqliteDriver("jdbc:sqlite:${dbFile.absolutePath}")
    return driver
}

fun getAppDataFolder(): String {
    // Uppercasing makes the match case-insensitive, so "Windows 10" matches "WIN".
    val os: String = System.getProperty("os.name").uppercase()
    val appDataFolder: String

    if (os.contains("WIN")) {
        // If AppData or user.home is unset, the empty prefix leaves the path as "/Syvivio".
        appDataFolder = System.getenv("AppData") ?: ""
    } else if (os.contains("MAC")) {
        appDataFolder = (System.getProperty("user.home") ?: "") + "/Library/Application Support"
    } else {
        // On Linux and other systems the result is the home folder plus "/Syvivio".
        appDataFolder = System.getProperty("user.home") ?: ""
    }

    return appDataFolder + "/Syvivio"
}

fun providePDFGenerator(): PDFGenerator {
    return DesktopPDFGenerator()
}

fun provideKeyValueStorage(): Settings {
    // The node lives under the current user's preferences root, named by the same slug as the
    // database file.
    val syvivioNode = Preferences.userRoot().node(
        SyvivioConfig.appName.toLowerCase(Locale("en")).replace(" ", "-")
    )
    return PreferencesSettings(delegate = syvivioNode)
}
