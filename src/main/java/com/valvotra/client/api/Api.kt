/*
 * Declares the Retrofit endpoints the client calls. Every one is a suspend function whose reply is
 * parsed into a BaseResponse wrapping the payload type. Reads use query parameters, and the two
 * POSTs send form-encoded fields.
 */
package com.valvotra.client.api

import com.valvotra.client.api.responses.BaseResponse
import dev.leo.loshipeo.db.entities.Languaje
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.updater.models.Update
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    @GET("api/langs")
    suspend fun getLanguajes(): BaseResponse<ArrayList<Languaje>>

    @GET("api/tags")
    suspend fun getTags(@Query("client_id")client_id:Int = 1): BaseResponse<ArrayList<Tag>>

    @GET("api/content")
    suspend fun getNewsForTag(
        @Query("tags_id")tag:Int,
        @Query("published")published:Int = 1
    ): BaseResponse<ArrayList<News>>

    @FormUrlEncoded
    @POST("api/tagsphone/store")
    suspend fun storeTag(
        @Field("phone")phone:String,
        @Field("tag_id")tag_id:Int
    ):BaseResponse<Any>

    @FormUrlEncoded
    @POST("api/content/count")
    suspend fun count(
        @Field("id")contentId:Int
    ):BaseResponse<Any>

    @GET("api/latest")
    suspend fun getLatestVersion(
        @Query("package")packageName:String
    ):BaseResponse<Update>

}
