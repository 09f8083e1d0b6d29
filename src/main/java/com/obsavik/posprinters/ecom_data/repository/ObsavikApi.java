/*
 * Declares the server's HTTP endpoints as a Retrofit interface, and each method returns an RxJava
 * Observable that performs its request when subscribed. Arguments fill in path segments, query
 * parameters, a header or a JSON body.
 */
package com.obsavik.posprinters.ecom_data.repository;

import com.obsavik.posprinters.ecom_data.model.LoginData;
import com.obsavik.posprinters.ecom_data.model.LoginResult;
import com.obsavik.posprinters.ecom_data.model.ServerOrder;
import com.obsavik.posprinters.ecom_data.model.ShopInfo;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ObsavikApi {

  /**
   * Credentials travel as the JSON body, and the shop key goes in a dedicated header rather than
   * in the bearer token.
   */
  @POST("/user/auth")
  Observable<LoginResult> login(@Header("X-Shop-Url-Key") String urlKey, @Body LoginData loginData);

  @GET("/admin/cart/uuid/{orderID}")
  Observable<ServerOrder> getOrder(@Path("orderID") String orderID);

  @GET("/admin/process-order/uuid/{orderID}")
  Observable<ServerOrder> getProcessOrder(@Path("orderID") String orderID);

  /**
   * Response<Void> lets callers read the status code without parsing a body.
   */
  @PUT("/admin/cart/uuid/{orderID}")
  Observable<Response<Void>> changeStatus(@Path("orderID") String orderID, @Query("status") int status);

  @GET("/status/ping")
  Observable<Response<Void>> ping();

  @GET("/admin/cart/not-printed")
  Observable<List<ServerOrder>> loadNotPrintedCarts();

  /**
   * A print status is reported for a cart uuid together with a task id.
   */
  @PUT("/admin/cart/print/{uuid}")
  Observable<Response<Void>> changePrintStatus(@Path("uuid") String uuid,
      @Query("taskId") long taskId, @Query("status") int status);

  @GET("/info/shop")
  Observable<ShopInfo> getShopInfo();

  /**
   * The response body is deserialized as a String for the given product id, quantity and template
   * id.
   */
  @GET("/admin/product/{id}/label")
  public Observable<String> getProductLabels(@Path("id") String id, @Query("qty") int qty, @Query("templateId") int templateId);

}
