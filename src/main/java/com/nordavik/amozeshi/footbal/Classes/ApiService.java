/*
 * Declares the app's server calls for Retrofit. Each method is an HTTP POST to the relative path
 * in its annotation, resolved against the base URL of the Retrofit instance that creates this
 * interface. Each returns a Call that sends nothing until it is executed or enqueued. Request
 * objects travel as the body, and most methods also take a header map, which the edit screens fill
 * with the stored "javaz" value. Several endpoints share one response type, so the same parsing
 * serves different lists.
 */
package com.nordavik.amozeshi.footbal.Classes;

import com.nordavik.amozeshi.footbal.RequestModels.AddClubRequest;
import com.nordavik.amozeshi.footbal.RequestModels.AddCompRequest;
import com.nordavik.amozeshi.footbal.RequestModels.AddMorabiRequest;
import com.nordavik.amozeshi.footbal.RequestModels.AddStockRequest;
import com.nordavik.amozeshi.footbal.RequestModels.DeleteRequest;
import com.nordavik.amozeshi.footbal.RequestModels.FavRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.LearnIdRequest;
import com.nordavik.amozeshi.footbal.RequestModels.LoginRequest;
import com.nordavik.amozeshi.footbal.RequestModels.NumRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostAnalizRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StatusPayRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StockRequest;
import com.nordavik.amozeshi.footbal.RequestModels.VerifyRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.AddStockResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.DeleteResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.FavResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.GetPriceResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnTextResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LoginResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NumResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostChanelResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StatusPayResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StockResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.VerifyResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Only login, Verify and getJavaz take no header map; every other method sends whatever map its
 * caller builds with each request.
 */
public interface ApiService {

    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest request);

    @POST("Verify")
    Call<VerifyResponse> Verify(@Body VerifyRequest request);

    @POST("getJavaz")
    Call<JavazResponse> getJavaz(@Body JavazRequest request);

    /**
     * getPrice and getLearn send no body at all, only headers.
     */
    @POST("getPrice")
    Call<GetPriceResponse> getPrice(@HeaderMap Map<String, String> headers);

    @POST("statusPay")
    Call<StatusPayResponse> statusPay(@Body StatusPayRequest request, @HeaderMap Map<String, String> headers);

    /**
     * getClub, getMorabi and getMosabeghat reuse PostChanelRequest as their body, the same request
     * type as the post and video lists.
     */
    @POST("getClub")
    Call<ClubResponse> getClub(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("getMorabi")
    Call<MorabiResponse> getMorabi(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("getMosabeghat")
    Call<MosabeghatResponse> getMosabeghat(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    /**
     * The three add calls answer with the same AddResponse. The edit screens also send through
     * them, with the edited item's key1 extra as the last request field.
     */
    @POST("addClub")
    Call<AddResponse> addClub(@Body AddClubRequest request, @HeaderMap Map<String, String> headers);

    @POST("addMorabi")
    Call<AddResponse> addMorabi(@Body AddMorabiRequest request, @HeaderMap Map<String, String> headers);

    @POST("addComp")
    Call<AddResponse> addComp(@Body AddCompRequest request, @HeaderMap Map<String, String> headers);

    @POST("delete")
    Call<DeleteResponse> delete(@Body DeleteRequest request, @HeaderMap Map<String, String> headers);

    @POST("report")
    Call<ReportResponse> report(@Body ReportRequest request, @HeaderMap Map<String, String> headers);

    /**
     * getPostChanel, getVedioMosabeghat, getSlowVideo and analiz all return PostChanelResponse, so
     * one item model serves the post, competition video, slow-motion and analysis lists; only
     * analiz takes its own PostAnalizRequest body.
     */
    @POST("getPostChanel")
    Call<PostChanelResponse> getPostChanel(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("getVedioMosabeghat")
    Call<PostChanelResponse> getVedioMosabeghat(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("getSlowVideo")
    Call<PostChanelResponse> getSlowVideo(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("analiz")
    Call<PostChanelResponse> analiz(@Body PostAnalizRequest request, @HeaderMap Map<String, String> headers);

    /**
     * getNews and getOutNews share NewsResponse and differ only in path.
     */
    @POST("getNews")
    Call<NewsResponse> getNews(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    @POST("getOutNews")
    Call<NewsResponse> getOutNews(@Body PostChanelRequest request, @HeaderMap Map<String, String> headers);

    /**
     * stocks lists stock ads from a StockRequest body, and AddStock below answers with its own
     * AddStockResponse rather than AddResponse.
     */
    @POST("stocks")
    Call<StockResponse> stocks(@Body StockRequest request, @HeaderMap Map<String, String> headers);

    /**
     * AddStock serves both posting and editing a stock ad; EditStockActivity sends its ten file
     * slots and ten name slots through it.
     */
    @POST("AddStock")
    Call<AddStockResponse> AddStock(@Body AddStockRequest request, @HeaderMap Map<String, String> headers);

    @POST("getNum")
    Call<NumResponse> getNum(@Body NumRequest request, @HeaderMap Map<String, String> headers);

    @POST("fav")
    Call<FavResponse> fav(@Body FavRequest request, @HeaderMap Map<String, String> headers);

    @POST("getLearn")
    Call<LearnResponse> getLearn(@HeaderMap Map<String, String> headers);

    @POST("getLearnText")
    Call<LearnTextResponse> getLearnText(@Body LearnIdRequest request, @HeaderMap Map<String, String> headers);
}
