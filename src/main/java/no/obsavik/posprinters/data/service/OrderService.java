/*
 * Retrofit endpoints for order handling: fetching one order by UUID from either the process-order
 * or the cart path, listing carts not yet printed, setting print or order status, fetching product
 * labels as a string, and reading shop info.
 */
package no.obsavik.posprinters.data.service;

import io.reactivex.Observable;

import java.util.List;

import no.obsavik.posprinters.data.domain.order.ServerOrder;
import no.obsavik.posprinters.data.domain.order.ShopInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderService {

    @GET("/admin/process-order/uuid/{orderID}")
    Observable<ServerOrder> getProcessOrder(@Path("orderID") String orderID);

    @GET("/admin/cart/uuid/{orderID}")
    Observable<ServerOrder> getOrder(@Path("orderID") String orderID);

    @GET("/admin/cart/not-printed")
    Observable<List<ServerOrder>> loadNotPrintedCarts();

    /**
     * This PUT carries no body; taskId and status go as query parameters, and Response<Void>
     * exposes only the HTTP status.
     */
    @PUT("/admin/cart/print/{uuid}")
    Observable<Response<Void>> changePrintStatus(@Path("uuid") String orderID, @Query("taskId") long taskId, @Query("status") int printStatus);

    @PUT("/admin/cart/uuid/{orderID}")
    Observable<Response<Void>> changeStatus(@Path("orderID") String orderID, @Query("status") int orderStatus);

    @GET("/admin/product/{id}/label")
    Observable<String> getProductLabels(@Path("id") String productId, @Query("qty") int qty, @Query("templateId") int templateId);

    @GET("/info/shop")
    Observable<ShopInfo> getShopInfo();

}
