/*
 * Declares the Retrofit endpoints for the event library: listing, filtering and timeline queries,
 * search options, read, mark and delete updates, a live-view heartbeat and peer connection open
 * and close. Every call is an HTTP POST whose argument, where present, is sent as the request
 * body. Each returns an RxJava 1 Observable, so no request goes out until something subscribes to
 * it.
 */
package com.a4x.a4xlibrary;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import com.a4x.a4xlibrary.model.request.LibraryOptionRequest;
import com.a4x.a4xlibrary.model.request.LibraryOptionRequestBySn;
import com.a4x.a4xlibrary.model.request.LibraryP2PConnectRequest;
import com.a4x.a4xlibrary.model.response.LibraryDeleteRecordResponse;
import com.a4x.a4xlibrary.model.response.LibraryRecordEventResponse;
import com.a4x.a4xlibrary.model.response.LibraryRecordResponse;
import com.a4x.a4xlibrary.model.response.LibraryStatusResponse;
import com.a4x.a4xlibrary.model.response.SingleLibraryResponse;
import com.ai.addx.model.request.DeleteRecordEntry;
import com.ai.addx.model.request.FilterEntry;
import com.ai.addx.model.request.FrpHeartbeatRequest;
import com.ai.addx.model.request.SetMarkEntry;
import com.ai.addx.model.request.SetReadStatueEntry;
import com.ai.addx.model.request.SplitCrossCameraEventEntry;
import com.ai.addx.model.request.TraceIdEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.UserAllAZResponse;
import com.ai.addx.model.response.VideoSearchOptionResponse;

import rx.Observable;

public interface LibraryApi {

    /**
     * Posts to a versioned path, unlike the library calls below, and parses the reply as a plain
     * BaseResponse.
     */
    @POST("/v1/crossEvent/split")
    Observable<BaseResponse> splitCrossCameraEvent(@Body SplitCrossCameraEventEntry entry);

    @POST("/device/queryUserActivityZone")
    Observable<UserAllAZResponse> queryUserActivityZone();

    @POST("/library/newselectlibrary")
    Observable<LibraryRecordResponse> getEventDetail(@Body FilterEntry filterEntry);

    //新版事件列表相关接口
    @POST("library/newselectlibrary/newevent")
    Observable<LibraryRecordEventResponse> getEventRecordByFilter(@Body FilterEntry filterEntry);

    @POST("/library/newselectlibrary/timeline")
    Observable<LibraryRecordResponse> getVideoTimeline(@Body FilterEntry filterEntry);

    /**
     * 接口列出可根据哪些字段筛选视频
     * */
    @POST("/library/queryVideoSearchOption")
    Observable<VideoSearchOptionResponse> queryVideoSearchOption(@Body LibraryOptionRequest request);

    @POST("/library/queryVideoSearchOptionBySn")
    Observable<VideoSearchOptionResponse> queryVideoSearchOptionBySn(@Body LibraryOptionRequestBySn request);

    /**
     * 接口列出可根据traceId来筛选视频
     * */
    @POST("/library/newselectsinglelibrary")
    Observable<SingleLibraryResponse> getLibraryByTraceId(@Body TraceIdEntry request);


    @POST("/library/librarystatus")
    Observable<LibraryStatusResponse> getLibraryStatus(@Body FilterEntry filterEntry);

    /**
     * 标志异常事件的已读未读状态
     */
    @POST("/library/updatemissing")
    Observable<BaseResponse> setReadStatus(@Body SetReadStatueEntry readStatueEntry);

    /**
     * 更改事件的收藏状态
     */
    @POST("/library/updatemarked")
    Observable<BaseResponse> setMarkStatus(@Body SetMarkEntry setMarkEntry);

    /**
     * 删除单个或多个事件
     */
    @POST("/library/deletelibrary/")
    Observable<LibraryDeleteRecordResponse> deleteRecord(@Body DeleteRecordEntry deleteRecordEntry);

    /**
     * 直播相关
     */
    @POST("/heartbeat")
    Observable<BaseResponse> heartbeat(@Header("X-SerialNumber") String sn, @Body FrpHeartbeatRequest request);

    /**
     * Open and close share one request type and both parse the reply as a bare Object, leaving any
     * interpretation to the subscriber.
     */
    @POST("/dc/rtcconnection/close")
    Observable<Object> closeP2PConnection(@Body LibraryP2PConnectRequest request);

    @POST("/dc/rtcconnection/open")
    Observable<Object> openP2PConnection(@Body LibraryP2PConnectRequest request);



}
