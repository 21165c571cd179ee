/*
 * Koin graph of the app: one coil image loader, one Retrofit Api on API_URL with Gson, one Room
 * database in the file loshipeo.db, one AppRepository built from two injected singles, and a fresh
 * AppViewModel per owner on that repository. Singles are built on first request, so API_URL is
 * read when the Api is first resolved.
 */
package dev.leo.loshipeo.di

import androidx.room.Room
import coil.ImageLoader
import com.valvotra.client.api.Api
import dev.leo.loshipeo.repository.AppRepository
import dev.leo.loshipeo.viewmodel.AppViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The server's address: the system property loshipeo.api.url when it is set, else the app's own
 * server.
 */
val API_URL: String
    get() = System.getProperty("loshipeo.api.url") ?: "https://files.example/whatsapp/public/"

val appModule = module {
    single { ImageLoader(androidContext()) }
    single {
        Retrofit.Builder().baseUrl(API_URL).addConverterFactory(GsonConverterFactory.create()).build()
            .create(Api::class.java)
    }
    single { Room.databaseBuilder(androidContext(), HeroTravDB::class.java, "loshipeo.db").build() }
    single { AppRepository(get(), get()) }
    viewModel { AppViewModel(get()) }
}
