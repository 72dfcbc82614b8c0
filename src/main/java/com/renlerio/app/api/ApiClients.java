/*
 * Builds the Retrofit instances the app uses, each with a Gson converter and an OkHttp client.
 * createStoreClient, createAuthClient and createPlainClient cache their instance in a static field
 * and return it on later calls, so the first call fixes that client for the life of the process.
 * createClient instead builds a new instance on each call. The authenticated clients add a
 * BasicAuthInterceptor whose username and password come from AppConfig values passed through
 * App.decodeValue, from the caller, or from StringTable lookups. Every string constant here is
 * read from io.a.a.StringTable when the class is initialized.
 */
package com.renlerio.app.api;

import com.renlerio.app.App;
import com.renlerio.app.lib.ApiCredentials;
import com.renlerio.app.lib.BasicAuthInterceptor;
import com.renlerio.app.model.config.AppConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClients {

    public static final String uriPrimary = io.a.a.StringTable.get(8263311041705568997L);
    public static final String uriSecondary = io.a.a.StringTable.get(8263310960101190373L);
    public static final String uriTertiary = io.a.a.StringTable.get(8263311368123083493L);
    public static final String uriQuaternary = io.a.a.StringTable.get(8263311226389162725L);
    public static String uriAlternate = io.a.a.StringTable.get(8263310577849101029L);
    private static Retrofit storeClient = null;
    private static Retrofit customClient = null;
    private static Retrofit authClient = null;
    private static Retrofit plainClient = null;
    public static String paymentUri = io.a.a.StringTable.get(8263310539194395365L);
    public static String packageName = io.a.a.StringTable.get(8263310912856550117L);
    public static String mediaUri = io.a.a.StringTable.get(8263310736762890981L);
    private static String authUser = io.a.a.StringTable.get(8263310650863545061L);
    private static String authPassword = io.a.a.StringTable.get(8263309912129170149L);






    /**
     * Once storeClient is set, later calls return it and ignore the config passed in. On the first
     * call the interceptor takes slider2 and slider3 from config, each run through
     * App.decodeValue, as username and password.
     */
    public static Retrofit createStoreClient(AppConfig config) {
        if (storeClient != null) {
            return storeClient;
        }

        // The built credentials are not used
        new ApiCredentials.CredentialsBuilder()
                .username(authUser)
                .password(authPassword)
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(App.decodeValue(config.getSlider2()),App.decodeValue(config.getSlider3()))).build();

        storeClient = new Retrofit.Builder()
                .baseUrl(io.a.a.StringTable.get(8263307897789508325L))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();


        return storeClient;

    }


    /**
     * Builds a fresh client and Retrofit on each call and overwrites customClient. Instances
     * returned earlier keep their own OkHttp client and the credentials given when they were
     * built.
     */
    public static Retrofit createClient(String username,String password) {

       

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(username,password)).build();

    customClient = new Retrofit.Builder()
                .baseUrl(io.a.a.StringTable.get(8263307206299773669L))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();



        return customClient;

    }
    /**
     * Both the credentials and the base URL come from StringTable lookups, so the cached instance
     * is the same whichever caller creates it first.
     */
    public static Retrofit createAuthClient() {

       if(authClient!=null)
           return authClient;


        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(io.a.a.StringTable.get(8263307614321666789L),io.a.a.StringTable.get(8263307524127353573L))).build();

        authClient = new Retrofit.Builder()
                .baseUrl(io.a.a.StringTable.get(8263307433933040357L))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();



        return authClient;

    }


    /**
     * Uses a default OkHttpClient with no interceptor, so this class adds no Basic auth header to
     * its requests.
     */
    public static Retrofit createPlainClient() {

        if(plainClient!=null)
            return plainClient;

        OkHttpClient client = new OkHttpClient();

        plainClient = new Retrofit.Builder()
                .baseUrl(io.a.a.StringTable.get(8263311140489816805L))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return plainClient;

    }







}
