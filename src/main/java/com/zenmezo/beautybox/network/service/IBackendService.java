/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a request
 * against the base URL and client built in getBackendService. Every @Path argument is converted to
 * a string and URL-encoded into its placeholder, and the int page arguments select one page of a
 * paged listing. Most methods return a Call, which sends nothing until the caller enqueues or
 * executes it. Response bodies, including the bare Boolean and Integer results, are parsed by the
 * Gson converter registered on that client.
 */
package com.zenmezo.beautybox.network.service;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import model.transport.dto.AutoCompleteDto;
import model.transport.dto.BasketDto;
import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;
import model.transport.dto.UserFollowRequestDto;
import model.transport.dto.UserStaticDataDto;

public interface IBackendService {
    /**
     * Overloaded with the three-argument autoCompleteProducts below; the argument list decides
     * both the endpoint and the result type, a product list here and an autocomplete list there.
     */
    @GET("/autocomplete/{token}")
    Call<ProductDto.List> autoCompleteProducts(@Path("token") String token);

    /**
     * Path values are URL-encoded, so a value containing a slash is sent as %2F and stays one
     * segment instead of splitting the path.
     */
    @GET("/autocomplete/{field}/{value}/{page}")
    Call<AutoCompleteDto.List> autoCompleteProducts(@Path("field") String field, @Path("value") String value, @Path("page") int page);

    /**
     * The page number is written into the path as is, so token "rose" and page 2 request
     * /searchProduct/rose/2.
     */
    @GET("/searchProduct/{token}/{page}")
    Call<ProductDto.List> searchProducts(@Path("token") String token, @Path("page") int page);

    @GET("/products/{productSubSubTypeId}/{page}")
    Call<ProductDto.List> listProductsBySubSubType(@Path("productSubSubTypeId") String productSubSubTypeId, @Path("page") int page);

    @GET("/products/{productType}/{productSubType}/{page}")
    ProductDto.List listProductsBySubType(@Path("productType") String productType, @Path("productSubType") String productSubType, @Path("page") int page);

    @GET("/productsByUser/{productType}/{userId}")
    Call<ProductDto.List> listProductsByUser(@Path("productType") String productType, @Path("userId") String userId);

    @GET("/wish/{id}")
    Call<Boolean> wish(@Path("id") String productId);

    @GET("/unWish/{id}")
    Call<Boolean> unWish(@Path("id") String productId);

    /**
     * The reminder is passed as a String, so the caller decides its format; "14" requests
     * /own/{id}/14.
     */
    @GET("/own/{id}/{reminderInDays}")
    Call<Boolean> own(@Path("id") String productId, @Path("reminderInDays") String remindInNumberOfDays);

    @GET("/disown/{id}")
    Call<Boolean> disown(@Path("id") String productId);

    @GET("/configuration")
    Call<ConfigurationDto> getConfiguration();

    @GET("/configuration/{forUserId}")
    Call<ConfigurationDto> getConfiguration(@Path("forUserId") String userId);

    @GET("/getUser/{id}")
    Call<UserDto> getUser(@Path("id") String userId);

    @GET("/getAllUsers/{page}")
    Call<UserDto.List> getAllUsers(@Path("page") int page);

    /**
     * The second argument fills the {type} segment, so the caller chooses the follow type as a
     * string.
     */
    @GET("/followUser/{id}/{type}")
    Call<UserDto> followUser(@Path("id") String userId, @Path("type") String followSignup);

    @GET("/getUserAssociates/{id}/{type}/{page}")
    Call<UserDto.List> getUserAssociates(@Path("id") String userId, @Path("type") String associateType, @Path("page") int page);

    @GET("/userStaticData")
    Call<UserStaticDataDto> getUserStaticData();

    @GET("/add_used/{id}")
    Call<Integer> addUsed(@Path("id") String id);

    @GET("/remove_used/{id}")
    Call<Integer> removeUsed(@Path("id") String id);

    @GET("/add_empty/{id}")
    Call<Boolean> addToEmpties(@Path("id") String id);

    @GET("/remove_empty/{id}")
    Call<Boolean> removeFromEmpties(@Path("id") String id);

    @GET("/add_fav/{id}")
    Call<Boolean> addToFavs(@Path("id") String id);

    @GET("/remove_fav/{id}")
    Call<Boolean> removeFromFavs(@Path("id") String id);

    @GET("/getBaskets")
    Call<UserFollowRequestDto.List> getAllFollowerRequests();

    @GET("/baskets/")
    Call<BasketDto.List> getBaskets();

    /**
     * The basket is serialized to JSON by the Gson converter and sent as the POST body.
     */
    @POST("/updatebasket/")
    Call<BasketDto> updateBasket(@Body BasketDto basketDto);

    @GET("/newbasket/{name}")
    Call<BasketDto> newBasket(@Path("name") String name);

    @GET("/deletebasket/{basketId}")
    Call<Boolean> deleteBasket(@Path("basketId") String basketId);

    @GET("add2basket/{basketId}/{productId}")
    Call<Boolean> addToBasket(@Path("basketId") String basketId, @Path("productId") String productId);

    @GET("/removefrombasket/{basketId}/{productId}")
    Call<Boolean> removeFromBasket(@Path("basketId") String basketId, @Path("productId") String productId);

    @GET("/basket/{basketId}")
    Call<BasketDto> getBasket(@Path("basketId") String basketId);

    @GET("/updateUserPreference/{preferenceKey}/{preferenceValue}")
    Call<Boolean> updateUserPreference(@Path("preferenceKey") String preferenceKey, @Path("preferenceValue") String preferenceValue);

    @GET("/registerGcm/{id}/{gcmId}")
    Call<Boolean> registerGcmId(@Path("id") String id, @Path("gcmId") String gcmIdToken);

    /**
     * The second argument fills the {product} placeholder.
     */
    @GET("/makeUserProductRequest/{brand}/{product}")
    Call<Boolean> makeUserProductRequest(@Path("brand") String brand, @Path("product") String remark);

    /**
     * Both numbers go straight into the path; days 7 and page 0 request /recentlyAdded/7/0.
     */
    @GET("/recentlyAdded/{days}/{page}")
    Call<ProductDto.List> recentlyAddedProducts(@Path("days") int days, @Path("page") int page);

    @GET("/searchUser/{token}/{page}")
    Call<UserDto.List> searchUsers(@Path("token") String token, @Path("page") int page);

    @Multipart
    @POST("/newUserProfilePicture")
    Call<UserDto> newUserProfilePicture(@Part MultipartBody.Part userProfilePicture);

    /**
     * The boolean is written into the path in its string form, so accepting a request calls
     * /resolveFollowRequest/{id}/true.
     */
    @GET("/resolveFollowRequest/{targetFirebaseId}/{response}")
    Call<Boolean> sendFollowRequestResponse(@Path("targetFirebaseId") String targetFirebaseId,@Path("response") boolean response);

    @GET("/product/{productId}")
    Call<ProductDto> getProduct(@Path("productId") String productId);

    @POST("/products/new")
    ProductDto newProduct(@Body ProductDto productDto);
}
