/*
 * Declares the HTTP endpoints as a Retrofit interface. Each relative path resolves against the
 * base URL of whichever Retrofit creates the interface, and Gson maps the JSON replies to the
 * model types. The query parameters written into a path, such as per_page and status, are sent
 * together with the @Query arguments. The list endpoints take a page argument and ask for a fixed
 * page size.
 */
package com.renlerio.app.api;

import com.renlerio.app.model.category.Category;
import com.renlerio.app.checkout.OrderRequest;
import com.renlerio.app.model.config.AppConfig;
import com.renlerio.app.model.coupon.Coupon;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.gateway.PaymentGateway;
import com.renlerio.app.order.Order;
import com.renlerio.app.product.Product;
import com.renlerio.app.model.variation.ProductVariation;
import com.renlerio.app.request.CheckoutForm;
import com.renlerio.app.model.shipping.ShippingMethod;
import com.renlerio.app.model.user.UserResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Asks for 32 products per page. Page 1 covers items 1 to 32, and page 2 starts at the 33rd.
     */
    @GET("products?per_page=32&status=publish")
    Call<List<Product>> getProductsByCategory(@Query("category") int categoryId, @Query("page") int page);

    @GET("products?per_page=32&status=publish")
    Call<List<Product>> getProductsByTag(@Query("tag") int tagId, @Query("page") int page);


    @GET("products?per_page=32&status=publish")
    Call<List<Product>> searchProducts(@Query("search") String query, @Query("page") int page);


    /**
     * ids is sent as a single include value, so several ids must already be joined into one string
     * by the caller.
     */
    @GET("products?per_page=20&status=publish")
    Call<List<Product>> getFeaturedProducts(@Query("include") String ids, @Query("orderby") String orderby);





    @GET("payment_gateways?per_page=20")
    Call<List<PaymentGateway>> getPaymentGateways();



   /**
    * With encoded = true, Retrofit inserts id into the path without percent-encoding it, so the
    * caller must pass a path-safe value. The same holds for the other encoded path parameters
    * below.
    */
   @GET("products/{product_id}/variations?per_page=99")
    Call<List<ProductVariation>> getVariations(@Path(value = "product_id", encoded = true) String id);


    @GET("coupons?per_page=100")
    Call<List<Coupon>> getCoupons();

    /**
     * Returns the raw ResponseBody instead of a mapped model, so the caller parses the reply
     * itself and must close the body.
     */
    @GET("users/me")
    Call<ResponseBody> getCurrentUser();
    @GET("products/categories?per_page=100")
    Call<List<Category>> getCategories(@Query("page") int page);
   
    


    @GET("orders?per_page=32")
    Call<List<Order>> getOrders(@Query("customer") int customer, @Query("page") int page);

    @GET("shipping/zones/{zone_id}/methods")
    Call<List<ShippingMethod>> getShippingMethods(@Path(value = "zone_id", encoded = true) String id);



    /**
     * Sends its argument as the single form field data in a URL-encoded POST body and maps the
     * reply to AppConfig.
     */
    @FormUrlEncoded
    @POST("data.php")
    Call<AppConfig> getAppConfig(@Field("data") String packageName);

        /**
         * Sends the five fields as a form-encoded body. Only the id of the reply is read back,
         * through UserResponse.
         */
        @FormUrlEncoded
    @POST("users")
    Call<UserResponse> registerUser(@Field("username") String userName,@Field("password") String password,@Field("first_name") String firstName,@Field("last_name") String lastName,@Field("email") String email);

    /**
     * The Gson converter of the Retrofit in use serializes CheckoutForm into the JSON request
     * body.
     */
    @POST("customers/{id}")
    Call<Customer> updateCustomer(@Path(value = "id", encoded = true) String id,@Body CheckoutForm checkoutForm);

    @POST("orders")
    Call<Order> createOrder(@Body OrderRequest order);

    /**
     * Sends the customer id as a query parameter alongside the order id in the path.
     */
    @GET("orders/{id}")
    Call<Order> getOrder(@Path(value = "id", encoded = true) String id, @Query("customer") int customer);

    @GET("customers/{id}")
    Call<Customer> getCustomer(@Path(value = "id", encoded = true) String id);



}
